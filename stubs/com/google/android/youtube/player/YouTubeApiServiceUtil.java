// Stand-in for the YouTube Android Player API's service check: the YouTube app is taken to be
// there, so the videos open through YouTubeStandalonePlayer's intents.
package com.google.android.youtube.player;

import android.content.Context;

public final class YouTubeApiServiceUtil {

    private YouTubeApiServiceUtil() {
    }

    public static YouTubeInitializationResult isYouTubeApiServiceAvailable(Context context) {
        return YouTubeInitializationResult.SUCCESS;
    }
}
