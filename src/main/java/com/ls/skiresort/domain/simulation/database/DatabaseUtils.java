/*
 * Copies SQLite database files between the app's database directory and outside sources: a folder
 * on external storage, a URL, or an export folder on external storage. Each copy opens its streams
 * or channels, moves the bytes, and closes them in finally. It reports the result with a Toast
 * through postMessageOnUI and returns true only after a completed copy. The small wrappers at the
 * top supply database names, and the import-from-folder path relies on getFoderForImport to create
 * the folder it reads.
 */
package com.ls.skiresort.domain.simulation.database;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.ls.logger.L;
import com.ls.skiresort.domain.simulation.CentralTimer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;

public class DatabaseUtils {
    /**
     * Imports the first name File.list returns from the import folder into the simulation
     * database. File.list gives no guaranteed order, so with several files the chosen one is not
     * predictable. Folder Toasts are suppressed by passing false.
     */
    public static final boolean importSimulationDatabase(final Context context) {
        final String foderPath = getFoderForImport(context, false);
        final File importFolder = new File(foderPath);

        if (importFolder.exists() && importFolder.isDirectory()) {
            final String[] fileList = importFolder.list();


            if (fileList.length > 0) {
                return importDatabase(context, foderPath + "/" + fileList[0], SimulationDatabaseInfo.DATABASE_NAME);
            } else {
                postMessageOnUI(context, "No Database files found. Please, add file to appropriate folder", Toast.LENGTH_LONG);
            }

        } else {
            postMessageOnUI(context, "Can't access to Folder. Please, create import folder and disconnect device", Toast.LENGTH_LONG);
        }

        return false;
    }

    public static final boolean importSimulationDatabaseFromURL(final Context context, final String url) {
        return importDatabaseFromURL(context, url, SimulationDatabaseInfo.DATABASE_NAME);
    }

    public static final boolean importTraceDatabaseFromURL(final Context context, final String url) {
        return importDatabaseFromURL(context, url, "com.trailtap.trace_record_db");
    }

    public static final boolean exportTraceDtabase(final Context context) {
        return DatabaseUtils.exportDatabase(context, "com.trailtap.trace_record_db", "com.trailtap.trace_record_db");
    }

    /**
     * Returns false without any message when external storage is not writable or the source
     * database file does not exist.
     */
    public static final boolean exportDatabase(final Context context, final String databaseName, final String exportedDatabaseName) {
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;

        try {
            File sd = Environment.getExternalStorageDirectory();

            if (sd.canWrite()) {
                String exportFoldername = "TrailTap/ExportedDatabase/" + context.getPackageName();
                String currentDBPath = context.getDatabasePath(databaseName).toString();

                File currentDB = new File(currentDBPath);
                // The copy is named exportedDatabaseName followed by CentralTimer seconds, so
                // repeated exports keep separate files. A clock reading of 5000123 ms gives the
                // suffix 5000, and a shifted simulation clock shifts the suffix too.
                File exportedFile = new File(new File(sd, exportFoldername), exportedDatabaseName + CentralTimer.currentTimeMillis() / 1000);

                (new File(sd, exportFoldername)).mkdirs();

                if (currentDB.exists()) {
                    inputChannel = new FileInputStream(currentDB).getChannel();
                    // The export folder is created just above because FileOutputStream does not
                    // create missing parent folders.
                    outputChannel = new FileOutputStream(exportedFile).getChannel();
                    outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
                    postMessageOnUI(context, "Base was exported successfully", Toast.LENGTH_SHORT);
                    return true;
                }
            }
        } catch (Exception e) {
            // Any failure, including a read or write error midway, lands here and the method
            // returns false.
            L.e("Exporting exception occured");
            postMessageOnUI(context, "Base export failed", Toast.LENGTH_SHORT);
            e.printStackTrace();
        } finally {
            if (inputChannel != null) {
                try {
                    inputChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputChannel != null) {
                try {
                    outputChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * databasePath is a full file path to copy from, while databaseLocalPath is a database name
     * resolved through getDatabasePath, and the local file is overwritten in place. The readable
     * check applies to the external storage root, whatever path is given.
     */
    public static final boolean importDatabase(final Context context, final String databasePath, final String databaseLocalPath) {
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;

        try {
            File sd = Environment.getExternalStorageDirectory();

            if (sd.canRead()) {
                final File currentDB = new File(databasePath);
                final File localDatabaseFile = context.getDatabasePath(databaseLocalPath);

                L.d("Local database path:" + localDatabaseFile.getAbsolutePath());

                if (currentDB.exists()) {
                    inputChannel = new FileInputStream(currentDB).getChannel();
                    outputChannel = new FileOutputStream(localDatabaseFile).getChannel();
                    outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
                    postMessageOnUI(context, "Database was imported successfully", Toast.LENGTH_LONG);

                    return true;
                } else {
                    L.e("Can't access to Database File");
                    postMessageOnUI(context, "Can't access to Database File. Please, disconnect device", Toast.LENGTH_LONG);
                }
            } else {
                L.e("Can't access to SD");
                postMessageOnUI(context, "Can't access to SD. Please, disconnect device", Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            L.e("Importing exception occured");
            postMessageOnUI(context, "Base import failed", Toast.LENGTH_SHORT);
            e.printStackTrace();
        } finally {
            if (inputChannel != null) {
                try {
                    inputChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputChannel != null) {
                try {
                    outputChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * Downloads databaseUrl into a sibling file with a .download suffix and renames it over the
     * database named localPathName only after the whole body is written. Failures are logged
     * without a Toast and return false.
     */
    public static final boolean importDatabaseFromURL(final Context context, final String databaseUrl, final String localPathName) {
        InputStream input = null;
        OutputStream output = null;
        // Size of the read buffer. Each loop pass copies at most this many bytes, and the total
        // download is not limited by it.
        final int maxFileLenght = 1024;

        try {
            final URL url = new URL(databaseUrl);
            final URLConnection connection = url.openConnection();
            connection.connect();
            postMessageOnUI(context, "Importing database", Toast.LENGTH_LONG);

            input = new BufferedInputStream(connection.getInputStream(), 8192);
            final File localDatabaseFile = context.getDatabasePath(localPathName);
            final File tempDatabaseFile = new File(localDatabaseFile.getPath() + ".download");

            output = new FileOutputStream(tempDatabaseFile);
            final byte data[] = new byte[maxFileLenght];
            int count;

            // If reading fails midway, the existing local file is left untouched.
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }

            output.flush();
            // Closed before the rename so the file is complete and released first; the second
            // close in finally has no effect on a closed FileOutputStream.
            output.close();
            // renameTo reports failure by returning false, so the failure is turned into an
            // exception to reach the shared failure path.
            if (!tempDatabaseFile.renameTo(localDatabaseFile)) {
                throw new IOException("Couldn't replace database file");
            }
            postMessageOnUI(context, "Database was imported successfully", Toast.LENGTH_LONG);

            return true;
        } catch (Exception e) {
            L.e("Importing exception occured");
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * Creates TrailTap/ImportedDatabases/<package> under external storage if needed and returns
     * its absolute path; showMessages only controls the Toasts. A folder that cannot be created
     * throws IllegalStateException, and unwritable storage shows a message and returns an empty
     * string.
     */
    public static final String getFoderForImport(final Context context, final boolean showMessages) {
        final String foldername = "TrailTap/ImportedDatabases/" + context.getPackageName();
        final File sd = Environment.getExternalStorageDirectory();

        if (sd.canWrite()) {
            final File importFolder = new File(sd, foldername);

            if (!importFolder.exists()) {
                if (importFolder.mkdirs() && importFolder.isDirectory()) {
                    if (showMessages) {
                        postMessageOnUI(context, "Folders created successfully", Toast.LENGTH_SHORT);
                    }
                } else {
                    throw new IllegalStateException("Couldn't create directory:" + foldername);
                }

            } else if (showMessages) {
                postMessageOnUI(context, "Folders already exist", Toast.LENGTH_SHORT);
            }

            L.d("Database to import path:" + importFolder.getAbsolutePath());
            return importFolder.getAbsolutePath();
        } else {
            postMessageOnUI(context, "Can't access to SD. Please, disconnect device", Toast.LENGTH_LONG);
        }

        return "";
    }

    /**
     * Toast.makeText throws on a thread without a Looper, and then the message goes to the error
     * log instead.
     */
    public static void postMessageOnUI(final Context context, final String message, final int length) {
        try {
            Toast.makeText(context, message, length).show();
        } catch (Exception e) {
            L.e(message);
        }
    }
}
