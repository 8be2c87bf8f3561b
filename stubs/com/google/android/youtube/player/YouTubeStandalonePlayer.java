// Stand-in for the YouTube Android Player API's standalone player: the intents it makes view the
// video or playlist page, which the YouTube app or a browser opens.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class YouTubeStandalonePlayer {

    private YouTubeStandalonePlayer() {
    }

    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId) {
        return view("https://www.youtube.com/watch?v=" + Uri.encode(videoId));
    }

    public static Intent createPlaylistIntent(Activity activity, String developerKey, String playlistId) {
        return view("https://www.youtube.com/playlist?list=" + Uri.encode(playlistId));
    }

    private static Intent view(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}
