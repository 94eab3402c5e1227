/*
 * Downloads a video through Glide with progress reporting and plays the downloaded file in a video
 * view sized to the video's aspect ratio. The URL, width and height come from the arguments.
 * onViewCreated sizes the view, starts the download and registers the player callbacks. While the
 * file downloads, the round progress bar shows the percentage; a failed download shows the error
 * icon, and once playback is prepared the overlays are hidden. Tapping the root or the video
 * closes the screen, and both view destruction and back reset the player.
 */
package com.torsanor.app.ui.other;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.torsanor.app.R;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.view.RoundProgressBar;
import com.obvezo.glide.okhttp3.ProgressTarget;
import com.volokh.danylo.video_player_manager.manager.PlayerItemChangeListener;
import com.volokh.danylo.video_player_manager.manager.SingleVideoPlayerManager;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.SimpleMainThreadMediaPlayerListener;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

import java.io.File;

public class MediaPlayerFragment extends BaseFragment {
    @Bind(R.id.tips)
    TextView tips;
    @Bind(R.id.video_view)
    VideoPlayerView mVideoView;
    @Bind(R.id.video_play)
    ImageView mVideoPlay;
    @Bind(R.id.video_loding_error)
    ImageView mVideoError;
    @Bind(R.id.video_loading)
    RoundProgressBar mVideoLoding;
    @Bind(R.id.root)
    View root;

    /**
     * Empty when the data key is missing, and null when there are no arguments at all.
     */
    private String videoUrl;

    /**
     * The width and height defaults of 1 give a 1:1 ratio when there are no arguments; if
     * arguments exist but lack a key, getInt returns 0 instead.
     */
    private int videoWidth = 1;

    private int videoHeight = 1;

    /**
     * One single-player manager drives all playback on this screen; its item-change callback does
     * nothing.
     */
    private VideoPlayerManager<MetaData> player = new SingleVideoPlayerManager(new PlayerItemChangeListener() {
        @Override
        public void onPlayerItemChanged(MetaData item) {

        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            videoUrl = args.getString("data", "");
            videoWidth = args.getInt("width");
            videoHeight = args.getInt("height");
        }
    }

    @Override
    protected String getPageName() {
        return "视频播放界面";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's own size attributes are not turned into
        // layout params here.
        return inflater.inflate(R.layout.content_media_player, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view is sized and the progress bar shown before the download starts, so the first
        // progress callback lands on a visible bar.
        setupVideoLayout();
        SimpleTarget<File> listener = new SimpleTarget<File>() {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                mVideoPlay.setVisibility(View.GONE);
                mVideoError.setVisibility(View.VISIBLE);
                mVideoLoding.setVisibility(View.GONE);
                mVideoView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                // Plays the cached file's path; null is passed as the metadata.
                player.playNewVideo(null, mVideoView, resource.getAbsolutePath());
            }
        };

        // Wraps the file target so download progress is reported for this URL before the file is
        // delivered.
        ProgressTarget progressListener = new ProgressTarget<String, File>(videoUrl, listener) {
            int lastProgress = 0;

            @Override
            protected void onProgress(long totalRead, long contentLength) {
                // The division is done in double before truncating: 3,500,000 of 10,000,000 bytes
                // gives 35. A zero content length makes the quotient infinite or NaN, which the
                // int cast turns into Integer.MAX_VALUE or 0.
                int progress = (int) (totalRead / (double) contentLength * 100);
                // Only a change in the whole percent reaches the progress bar, so many small reads
                // give one update.
                if (progress != lastProgress) {
                    lastProgress = progress;
                    mVideoLoding.setProgress(progress);
                }
            }

            @Override
            protected void onDelivered() {

            }

            @Override
            protected void onStarted() {

            }

            @Override
            protected void onDownloaded() {

            }
        };

        // downloadOnly fetches the file into Glide's cache without decoding it as an image and
        // hands the File to the target.
        Glide.with(getActivity()).load(videoUrl).downloadOnly(progressListener);

        mVideoView.addMediaPlayerListener(new SimpleMainThreadMediaPlayerListener() {
            @Override
            public void onVideoPreparedMainThread() {
                // Views are touched only when isViewValid reports true, since this callback can
                // come some time after the view was set up.
                if (isViewValid()) {
                    mVideoPlay.setVisibility(View.GONE);
                    mVideoError.setVisibility(View.GONE);
                    mVideoLoding.setVisibility(View.GONE);
                    mVideoView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onVideoCompletionMainThread() {

            }

            @Override
            public void onVideoStoppedMainThread() {
                // When playback stops, the video view is reset and the tips text is shown.
                if (isViewValid()) {
                    mVideoView.reset();
                    tips.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    // Fits the video view into the screen while keeping the video's aspect ratio.
    private void setupVideoLayout() {
        mVideoPlay.setVisibility(View.GONE);
        mVideoError.setVisibility(View.GONE);
        mVideoLoding.setVisibility(View.VISIBLE);
        mVideoView.setVisibility(View.VISIBLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        int layoutWidth;
        int layoutHeight;
        // For a 1920x1080 video on a 1080x1920 screen, r is about 1.78 and screenR is 0.5625, so
        // the first branch gives width 1080 and height 607. If width and height are both 0, r is
        // NaN, the comparison is false and the second branch gives width 0 and the full screen
        // height.
        double r = videoWidth / (double) videoHeight;
        double screenR = screenWidth / (double) screenHeight;
        if (r > screenR) {
            layoutWidth = screenWidth;
            layoutHeight = (int) (screenWidth / r);
        } else {
            layoutWidth = (int) (screenHeight * r);
            layoutHeight = screenHeight;
        }
        ViewGroup.LayoutParams layoutParams = mVideoView.getLayoutParams();
        // The params object is set, changed in place and then set again; the last setLayoutParams
        // is the one that requests layout with the new size.
        mVideoView.setLayoutParams(layoutParams);
        layoutParams.width = layoutWidth;
        layoutParams.height = layoutHeight;
        mVideoView.setLayoutParams(layoutParams);
    }

    /**
     * video_play and the error icon are bound as well, but they match no case and do nothing.
     */
    @OnClick({R.id.root, R.id.video_view, R.id.video_play, R.id.video_loding_error})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.root:
            case R.id.video_view:
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // The player manager is a field that outlives the view, so it is reset here to stop
        // playback when the view goes away.
        player.resetMediaPlayer();
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        // Also reset on back so playback stops before the screen closes.
        player.resetMediaPlayer();
        return super.onBackPressed();
    }
}
