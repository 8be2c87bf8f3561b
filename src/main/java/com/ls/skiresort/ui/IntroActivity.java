/*
 * Plays the bundled raw "intro" video in the layout's VideoView, then hands off to SplashActivity
 * when the video ends, when playback reports an error, or as soon as the user touches the screen.
 * Every hand-off goes through launchSplashActivity, which also finishes this activity so Back does
 * not return to the intro.
 */
package com.ls.skiresort.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.VideoView;

import com.ls.skiresort.R;

public class IntroActivity extends RawActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_view);

        // The android.resource URI points at the raw resource named intro inside this app's own
        // package.
        Uri videoUri = Uri.parse("android.resource://" + getPackageName() + "/raw/intro");

        if (videoUri != null) {
            initPlayback(videoUri);
        } else {
            launchSplashActivity();
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        launchSplashActivity();// user interrupted the intro video, proceed to Splash screen
    }

    private void initPlayback(Uri uri) {
        VideoView mVideoView = findViewById(R.id.VideoView);
        mVideoView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mVideoView.setVideoURI(uri);

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                launchSplashActivity();
            }
        });

        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e("IntroActivity", "Error occured. Code: " + what);
                launchSplashActivity();
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own and the move to the splash screen goes ahead.
                return true;
            }
        });

        mVideoView.start();
    }

    private void launchSplashActivity() {
        Intent loadingIntent = new Intent(this, SplashActivity.class);
        // REORDER_TO_FRONT brings an existing SplashActivity in the task to the front instead of
        // creating a second one.
        loadingIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(loadingIntent);
        finish();
    }
}
