// Stand-in for the YouTube Android Player API's result of the service check (the API is not served
// by Maven Central).
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS
}
