package com.ls.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.ls.skiresort.R;

/**
 * Tells the user that YouTube videos cannot be played on this device, and why (the YouTube
 * service's initialization result).
 */
public class YoutubeErrorDialog extends DialogFragment {

    private static final String ARG_RESULT = "result";

    /**
     * @param requestCode not used: the dialog only informs and starts no recovery activity
     */
    public static YoutubeErrorDialog newInstance(YouTubeInitializationResult result, int requestCode) {
        YoutubeErrorDialog dialog = new YoutubeErrorDialog();
        Bundle args = new Bundle();
        args.putString(ARG_RESULT, String.valueOf(result));
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.youtube_error_title)
                .setMessage(getString(R.string.youtube_error_message, getArguments().getString(ARG_RESULT)))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
