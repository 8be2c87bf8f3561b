/*
 * Plays a video from the intent's "video URL" extra in a VideoView built in code, with a media
 * controller and a loading dialog shown until the player is prepared. Preparing dismisses the
 * dialog. An error dismisses it and shows an alert whose button closes the activity, and reaching
 * the end also finishes the activity. Cancelling the loading dialog ends the screen too, the view
 * pauses when the activity pauses, and a timed Flurry event spans onStart to onStop.
 */
package com.ls.skiresort.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.flurry.android.FlurryAgent;
import com.ls.skiresort.R;
import com.ls.skiresort.ui.dialogs.ProgressBarDialog;

public class VideoPlayerActivity extends ParentActivity implements ProgressBarDialog.Interface {

    private static final String FLURRY_TAG = "User is watching video";
    private static final String CONNECTION_FAILED_TEXT = "Server connection failed";
    private static final String UNKNOWN_ERROR_TEXT = "Unknown playback error";

    private static final int VIDEO_ID = 16011829;

    private VideoView videoView;
    private ProgressBarDialog mProgressBarDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        videoView = new VideoView(this);
        videoView.setId(VIDEO_ID);

        layout.addView(videoView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        MediaController mediaController = new MediaController(this);
        final String videoPath = getIntent().getStringExtra("video URL");

        // With no URL, the controller, path and prepare/error listeners are not set, yet start is
        // still called and the loading dialog stays until cancelled.
        if (videoPath != null) {
            videoView.setMediaController(mediaController);
            videoView.setVideoPath(videoPath);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    dismissProgressDialog();
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    dismissProgressDialog();
                    showErrorNotification(what);
                    // Returning true marks the error as handled, so the player shows no default
                    // error dialog and the completion listener is not called.
                    return true;
                }
            });
        }
        // Playing to the end closes the screen.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });


        setContentView(layout);
        // The loading dialog is shown before start is called; the prepared listener dismisses it
        // once playback can begin.
        initProgressDialog();
        videoView.requestFocus();
        videoView.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.logEvent(FLURRY_TAG, true);
    }

    @Override
    public void onStop() {
        // Ends the timed event before the parent stop runs, pairing with logEvent in onStart.
        FlurryAgent.endTimedEvent(FLURRY_TAG);
        super.onStop();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // onCreate always sets videoView; isPlaying keeps pause from being called on a player that
        // is not running.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    public void onHandleDialogCancel() {
        // Cancelling the loading dialog closes the player before the video is ready.
        dismissProgressDialog();
        finish();
    }

    private void initProgressDialog() {
        // Reuses a dialog that the fragment manager still holds under the tag, for example after
        // recreation, so a second dialog is not stacked; a new one is shown only when none exists.
        if (mProgressBarDialog == null) {
            mProgressBarDialog = (ProgressBarDialog) getSupportFragmentManager().findFragmentByTag("progress_dialog");
        }
        if (mProgressBarDialog == null) {
            mProgressBarDialog = ProgressBarDialog.newInstance(getString(R.string.loading));
            mProgressBarDialog.show(getSupportFragmentManager(), "progress_dialog");
        }
    }

    public void dismissProgressDialog() {
        if (mProgressBarDialog != null) {
            mProgressBarDialog.dismiss();
            // Null after the first dismiss, so later calls from prepare, error or cancel do
            // nothing.
            mProgressBarDialog = null;
        }
    }

    public void showErrorNotification(int what) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Only MEDIA_ERROR_SERVER_DIED gets the connection message and any other code gets the
        // generic one; either way, Ok finishes the activity.
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            builder.setTitle(CONNECTION_FAILED_TEXT);
        } else {
            builder.setTitle(UNKNOWN_ERROR_TEXT);
        }
        builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.create().show();
    }
}
