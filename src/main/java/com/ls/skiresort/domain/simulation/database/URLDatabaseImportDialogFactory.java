/*
 * Builds a dialog for importing a database from a URL. The dialog holds one editable URL field,
 * prefilled with the URL last saved for the given database name, or with a default URL when none
 * is saved. Import runs DatabaseUtils.importDatabaseFromURL on a new thread. Only a successful
 * import writes the URL back to shared preferences. The result toast is posted through the
 * supplied Handler, so it runs on that handler's thread rather than on the worker thread.
 */
package com.ls.skiresort.domain.simulation.database;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.EditText;
import android.widget.Toast;

/**
 * This factory allows to show an AlertDialog containing UI fields to download
 * and import database.
 *
 */
public class URLDatabaseImportDialogFactory {

    private static final String LOCATIONS_DATABASE_DEFAULT_PATH = "http://storage.example/location-databases/android_db.sqlite3";
    /**
     * Name of the shared preferences file that maps database names to URLs; renaming it orphans
     * every saved URL.
     */
    private static final String LOCATIONS_DATABASE_URL_PREFERENCE_FILE = "locaitons_database_url_preferences";

    public static final Dialog getURLDownoadDialog(Context theContext, Handler messageHandler,String databaseName) {
        // Final copies let the anonymous listener and thread classes below capture these values.
        final Context context = theContext;
        final Handler handler = messageHandler;
        final String dbName = databaseName;
        final EditText urlView = new EditText(context);
        urlView.setText(getURLPath(theContext, databaseName));
        DialogInterface.OnClickListener downloadDatabase = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //a toast appears and dialog disappears automatically, so it is not necessary to handle UI clicks immediately;
                //database import will be performed in a separate thread
                (new Thread() {
                    @Override
                    public void run() {
                        String message = "Import failed";
                        // The URL is read from the field when Import is pressed, so edits made
                        // after the dialog opened are used.
                        if(DatabaseUtils.importDatabaseFromURL(context, urlView.getText().toString(),dbName)) {
                            // Saving only after a successful import keeps a failing URL from
                            // replacing the stored one.
                            saveURLPath(context, urlView.getText().toString(), dbName);
                            message = "Data was imported";
                        }
                        final String toastMessage = message;
                        // The toast is created through the handler, not on this worker thread.
                        handler.post(new Runnable() {
                            public void run() {
                                Toast.makeText(context, toastMessage,Toast.LENGTH_LONG).show();
                            }
                        });
                    };
                }).start();
            }
        };
        DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(theContext).setView(urlView).setPositiveButton("Import", downloadDatabase).setNegativeButton("Cancel", cancel).create();
        return dialog;
    }

    private static final String getURLPath(Context context,String databaseName) {
        SharedPreferences preferences = context.getSharedPreferences(LOCATIONS_DATABASE_URL_PREFERENCE_FILE, Context.MODE_PRIVATE);
        // URLs are stored per database name, so each database remembers its own source.
        return preferences.getString(databaseName, LOCATIONS_DATABASE_DEFAULT_PATH);
    }

    protected static final void saveURLPath(Context context, String url, String databaseName) {
        SharedPreferences preferences = context.getSharedPreferences(LOCATIONS_DATABASE_URL_PREFERENCE_FILE, Context.MODE_PRIVATE);
        // commit() writes synchronously; here it runs on the import thread.
        preferences.edit().putString(databaseName, url).commit();
    }

}
