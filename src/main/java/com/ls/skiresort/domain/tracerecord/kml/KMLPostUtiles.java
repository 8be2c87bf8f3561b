/*
 * Writes KML text to one fixed-name file in the app's external cache directory, and builds a
 * chooser intent that shares it together with a screenshot through FileProvider URIs.
 * getTemporaryFile resolves the same path on every call, so each export overwrites the last and
 * removeTemporaryFile deletes it. Both do nothing useful when the cache directory is missing or
 * not writable.
 */
package com.ls.skiresort.domain.tracerecord.kml;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.ls.logger.L;
import com.ls.skiresort.App;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class KMLPostUtiles {
    private static final String KML_FILE_NAME = "run.kml";

    /**
     * Returns the written file, or null when the cache directory is unusable or writing fails.
     */
    public static File createTemporaryFile(String kmlString) {
        File fileToShare = KMLPostUtiles.getTemporaryFile();
        if (fileToShare != null) {
            FileWriter fWriter = null;
            try {
                fWriter = new FileWriter(fileToShare);
                fWriter.write(kmlString);
                // Closing here flushes the buffered text before the file is returned, so a failed
                // flush is caught below and null is returned.
                fWriter.close();
                return fileToShare;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing an already closed writer has no effect, so this close only matters when
                // write or the first close threw.
                if (fWriter != null) {
                    try {
                        fWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            L.e("External file directory isn't writable");
        }
        return null;
    }

    /**
     * Both files must lie where the FileProvider with this authority is configured to serve,
     * otherwise getUriForFile throws IllegalArgumentException. screeshotFile must be non-null, as
     * its path is read first.
     */
    public static Intent getPostKmlIntent(Context context, File kmlFileToShare, File screeshotFile) {
        Log.e("TrailTap", "screenahot path:" + screeshotFile.getAbsolutePath());
        ArrayList<Uri> filesUris = new ArrayList<>();
        filesUris.add(FileProvider.getUriForFile(context, "com.appstem.mammoth.fileprovider",  kmlFileToShare));
        filesUris.add(FileProvider.getUriForFile(context, "com.appstem.mammoth.fileprovider",  screeshotFile));
        Log.e("TrailTap", "uris to share:" + filesUris);

        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // The MIME type is the KML type for the whole bundle, even though an image is also
        // attached.
        shareIntent.setType("application/vnd.google-earth.kml+xml");
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, filesUris);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Run Trace KML");
        // Wrapping in a chooser makes the user pick the target app on every share.
        return Intent.createChooser(shareIntent, "Send Email:");
    }

    public static void removeTemporaryFile() {
        File temporaryFile = KMLPostUtiles.getTemporaryFile();
        if (temporaryFile != null) {
            // The delete result is ignored, and a missing file is not an error.
            temporaryFile.delete();
        }
    }

    /**
     * Resolves the directory through App.getContext(), so no caller context is needed.
     */
    private static File getTemporaryFile() {
        File parentDirectory = App.getContext().getExternalCacheDir();
        if (parentDirectory != null && parentDirectory.canWrite()) {
            return new File(parentDirectory, KML_FILE_NAME);
        }
        return null;
    }
}
