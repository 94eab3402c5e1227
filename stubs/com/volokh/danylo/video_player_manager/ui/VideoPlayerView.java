package com.volokh.danylo.video_player_manager.ui;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for video-player-manager's VideoPlayerView (com.volokh.danylo, not served by Maven
 * Central): a TextureView that plays one source through android.media.MediaPlayer. The player is
 * created on the thread that first needs it (the main thread in the app), so its callbacks, and
 * the listeners they reach, run there.
 */
public class VideoPlayerView extends TextureView implements TextureView.SurfaceTextureListener {

    private final List<MediaPlayerWrapper.MainThreadMediaPlayerListener> listeners = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private boolean prepared;

    public VideoPlayerView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
    }

    public void addMediaPlayerListener(MediaPlayerWrapper.MainThreadMediaPlayerListener listener) {
        listeners.add(listener);
    }

    private MediaPlayer player() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    mp.start();
                    for (MediaPlayerWrapper.MainThreadMediaPlayerListener l : new ArrayList<>(listeners)) {
                        l.onVideoPreparedMainThread();
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    for (MediaPlayerWrapper.MainThreadMediaPlayerListener l : new ArrayList<>(listeners)) {
                        l.onVideoCompletionMainThread();
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    prepared = false;
                    for (MediaPlayerWrapper.MainThreadMediaPlayerListener l : new ArrayList<>(listeners)) {
                        l.onErrorMainThread(what, extra);
                    }
                    return true;
                }
            });
            // Size changes only reach the listeners here, so the picture stretches to the view's
            // bounds; the library's VideoPlayerView also rescales its texture to the video's
            // aspect ratio.
            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    for (MediaPlayerWrapper.MainThreadMediaPlayerListener l : new ArrayList<>(listeners)) {
                        l.onVideoSizeChangedMainThread(width, height);
                    }
                }
            });
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    for (MediaPlayerWrapper.MainThreadMediaPlayerListener l : new ArrayList<>(listeners)) {
                        l.onBufferingUpdateMainThread(percent);
                    }
                }
            });
        }
        return mediaPlayer;
    }

    /**
     * Sets the URL or file path to play. A source that cannot be opened is reported to the
     * listeners as an error.
     */
    public void setDataSource(String path) {
        try {
            player().setDataSource(path);
        } catch (IOException | IllegalStateException | IllegalArgumentException e) {
            for (MediaPlayerWrapper.MainThreadMediaPlayerListener l : new ArrayList<>(listeners)) {
                l.onErrorMainThread(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        }
    }

    /**
     * Prepares the source set last without blocking; playback starts once it is prepared.
     */
    public void prepareAndStart() {
        try {
            player().prepareAsync();
        } catch (IllegalStateException e) {
            for (MediaPlayerWrapper.MainThreadMediaPlayerListener l : new ArrayList<>(listeners)) {
                l.onErrorMainThread(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void start() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void stop() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.stop();
            prepared = false;
            for (MediaPlayerWrapper.MainThreadMediaPlayerListener l : new ArrayList<>(listeners)) {
                l.onVideoStoppedMainThread();
            }
        }
    }

    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            prepared = false;
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }
}
