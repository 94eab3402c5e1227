/*
 * Stand-in for the zbar scanner library's ScannerView (com.zbar, not served by any registry): the
 * real view drives the device camera, which doesn't exist here. This one keeps the camera, preview
 * and flash state, and decodes the preview frames it is handed (onPreviewFrame, NV21/YUV data as
 * the camera delivers them) with ZXing, passing each decoded code to the result handler while the
 * preview runs. With no camera no frame arrives, so typing the code is the path that runs.
 */
package com.zbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Collections;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class ScannerView extends FrameLayout {

    public interface ResultHandler {
        void handleResult(ScanResult result);
    }

    private final MultiFormatReader reader = new MultiFormatReader();
    private ResultHandler resultHandler;
    private boolean cameraStarted;
    private boolean previewing;
    private boolean flash;

    public ScannerView(Context context) {
        super(context);
    }

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResultHandler(ResultHandler handler) {
        resultHandler = handler;
    }

    public void startCamera() {
        cameraStarted = true;
        previewing = true;
    }

    public void stopCamera() {
        previewing = false;
        cameraStarted = false;
        flash = false;
    }

    public void stopCameraPreview() {
        previewing = false;
    }

    public void resumeCameraPreview(ResultHandler handler) {
        resultHandler = handler;
        previewing = cameraStarted;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public void setFlash(boolean on) {
        flash = cameraStarted && on;
    }

    public boolean getFlash() {
        return flash;
    }

    public void toggleFlash() {
        setFlash(!flash);
    }

    /**
     * Decodes one preview frame; a code found while the preview runs goes to the handler.
     * Returns whether a code was found.
     */
    public boolean onPreviewFrame(byte[] data, int width, int height) {
        if (!previewing || resultHandler == null) {
            return false;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        Result result;
        try {
            result = reader.decode(bitmap);
        } catch (NotFoundException e) {
            // ZXing's finder misses some codes in clean frames; a code filling the frame is read whole.
            try {
                result = reader.decode(bitmap, Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE));
            } catch (NotFoundException notPure) {
                return false;
            }
        } finally {
            reader.reset();
        }
        resultHandler.handleResult(new ScanResult(result.getText(), result.getBarcodeFormat().toString()));
        return true;
    }
}
