/*
 * Shows a user's nickname, avatar, signature, charging number and a QR code drawn from the
 * account's QR string, and lets the user save the code card to the gallery. The user comes from
 * the "data" argument, or from the cached App account when that argument is missing or equal to
 * it. If no charging number is set, a link opens the edit screen for a result, and the number from
 * the refreshed cached account is then shown. The toolbar's extra menu button opens a dialog whose
 * item renders the card layout to a JPEG and registers it with the media store.
 */
package com.torsanor.app.ui.my.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.ui.my.EditChargerNumberFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.utils.FileUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChargerCodeFragment extends BaseFragment {
    /**
     * Request code for the edit-charging-number screen; it must match the case label 13 in
     * onActivityResult.
     */
    private final int requestCode=13;
    @Bind(R.id.icon)
    ImageView mIcon;
    @Bind(R.id.user_name_text)
    TextView mUserNameText;
    @Bind(R.id.user_description_text)
    TextView mUserDescriptionText;
    @Bind(R.id.charger_code_image_view)
    ImageView mChargerCodeImageView;
    @Bind(R.id.charger_code_ll)
    LinearLayout mChargerCodeLl;
    @Bind(R.id.charging_code)
    TextView mChargingCode;
    private AccountUser accountUser;
    @Bind(R.id.set_charging_code)
    TextView mSetChargingCode;

    @Override
    protected String getPageName() {
        return "我的充电码";
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        // Defaults the host's result to cancelled, so leaving without any change reports nothing.
        getActivity().setResult(Activity.RESULT_CANCELED);
        Bundle bundle = getArguments();
        if (bundle != null) {
            accountUser = (AccountUser) bundle.getSerializable("data");
            AccountUser account = App.getAccountUser();
            // When the passed user is absent or is the logged-in account, the cached App instance
            // is used instead. With no arguments at all, accountUser stays null and bindUser draws
            // nothing.
            if (accountUser == null || accountUser.equals(account)) {
                accountUser = account;
            }
        }
    }
    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.content_charger_code, container, false);
        return root;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Toolbar toolbar = getToolbar();
        AppUtil.setStatusBarDark(this, true);
        AppUtil.addTitleView(getActivity(), toolbar, getPageName());
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Inflating against the toolbar gives the view Toolbar.LayoutParams, which the cast on the
        // next line relies on. Passing false means it is attached by the addView call below
        // instead.
        View more = getLayoutInflater(savedInstanceState).inflate(R.layout.header_more, toolbar, false);
        Toolbar.LayoutParams lp = (Toolbar.LayoutParams) more.getLayoutParams();
        // END gravity pins the "more" button to the trailing edge of the toolbar.
        lp.gravity = Gravity.END;
        toolbar.addView(more);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> menuList = new ArrayList<Object>();
                menuList.add("保存");
                SaveQrDialog.show(ChargerCodeFragment.this, new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                        // Saves what is currently drawn in the code card layout, including avatar,
                        // name and QR code, rather than only the QR bitmap.
                        File savedFile = FileUtils.createImageFile();
                        FileOutputStream outputStream = null;

                        try {
                            // The bitmap uses the layout's current on-screen size, so the card
                            // must already be measured when the dialog item is tapped.
                            Bitmap bitmap = Bitmap.createBitmap(mChargerCodeLl.getWidth(), mChargerCodeLl.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas cas = new Canvas(bitmap);
                            mChargerCodeLl.draw(cas);
                            outputStream = new FileOutputStream(savedFile);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            outputStream.flush();
                            // The gallery title is the nickname followed by the QR-code suffix,
                            // for example "Tom" + "的二维码".
                            String title = accountUser.getNickname()+"的二维码";

                            MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), savedFile.getAbsolutePath(), title, null);
                            // Asks the media scanner to index the file so it appears in gallery
                            // apps.
                            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(savedFile)));
                            //直接将文件保存到相簿
                            Toaster.showMessage(getActivity().getString(R.string.picture_saved_to_storage, "相册"));
                        } catch (IOException e) {
                            // Only an IOException from writing the file reaches this message.
                            Toaster.showMessage("保存失败");
                        } finally {
                            // Closing happens on both success and failure; outputStream may still
                            // be null here if the file stream was never opened.
                            de.greenrobot.common.io.IoUtils.safeClose(outputStream);
                        }
                    }
                });
            }
        });
        // Fills the views from the account chosen in onCreate.
        bindUser(accountUser);
    }


    private void bindUser(AccountUser user) {
        if (user == null) {
            return;
        }

        if (user != null) {
            mUserNameText.setText(user.getNickname());
            // The QR image is drawn only when the account has a non-empty QR string; otherwise the
            // image view keeps its layout default.
            if (!TextUtils.isEmpty(user.getAccountInfo().getQRCode())) {
                Bitmap bitmap = createQrBitmap(accountUser.getAccountInfo().getQRCode());
                mChargerCodeImageView.setImageBitmap(bitmap);
            }
        }
        // An empty signature falls back to the "no introduction yet" text.
        mUserDescriptionText.setText(TextUtils.isEmpty(user.getSignature()) ? "暂无个人介绍" : user.getSignature());
        if (!TextUtils.isEmpty(user.getImage())) {
            // The avatar is cropped to a circle using Glide's bitmap pool, with the default head
            // image shown while it loads.
            Glide.with(this).load(user.getImage())
                    .bitmapTransform(new Transformation[]{new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(getActivity()).getBitmapPool())})
                    .placeholder(R.drawable.ic_head_default).into(mIcon);
        }
        // An empty eid means no charging number is set yet. The set link is shown and the number
        // text hidden; otherwise the reverse, with the number formatted after a label.
        if (TextUtils.isEmpty(accountUser.getDetailInfo().getEid())) {
            mSetChargingCode.setVisibility(View.VISIBLE);
            mChargingCode.setVisibility(View.GONE);
        } else {
            mSetChargingCode.setVisibility(View.GONE);
            mChargingCode.setVisibility(View.VISIBLE);
            mChargingCode.setText(String.format("充电号：%s", accountUser.getDetailInfo().getEid()));
        }

        mSetChargingCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.startFragmentForResult(ChargerCodeFragment.this, EditChargerNumberFragment.class, requestCode);

            }
        });
    }
    /**
     * Encodes the string as a 500 by 500 QR matrix. It returns null if encoding throws a
     * WriterException, and then the image view is cleared.
     */
    private Bitmap createQrBitmap(String data) {
        BitMatrix matrix;
        Bitmap bitmap = null;
        try {
            // 生成二维码
            matrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, 500, 500);
            bitmap = matrixToBitmap(matrix);

        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private Bitmap matrixToBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // 二维矩阵转为一维像素数组,也就是一直横着排了
        int[] pixels = new int[width * height];
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (matrix.get(x, y)) {
                    // Set modules become opaque black and unset modules opaque white. With width
                    // 500, the point x=2, y=1 lands at index 1*500+2 = 502.
                    pixels[y * width + x] = 0xff000000;
                } else {
                    pixels[y * width + x] = 0xffffffff;
                }
            }
        }
        // RGB_565 has no alpha channel, which is enough because every pixel is opaque black or
        // white.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        // 通过像素数组生成bitmap
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 13 is handled. The number is read from the
        // cached App account, so it shows the value the edit screen stored there.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 13:
                    mSetChargingCode.setVisibility(View.GONE);
                    mChargingCode.setVisibility(View.VISIBLE);
                    mChargingCode.setText(String.format("充电号：%s", App.getAccountUser().getDetailInfo().getEid()));
                    break;

            }
        }
    }
}
