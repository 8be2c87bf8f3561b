/*
 * Static helpers for Android bitmaps and image files: rendering a view into a bitmap, fetching a
 * drawable through a URL connection, decoding images from files or byte arrays, scaling and
 * rotating them with a Matrix, writing raw or JPEG-encoded bytes to disk, and clearing files from
 * directories. The path and byte-array overloads of resizeBitmap decode through getImage, then run
 * the same scale-matrix step through the private createBitmap wrapper. No state is kept between
 * calls. Most I/O failures are printed and turned into a null, false or silent return instead of
 * being thrown.
 */
package com.ls.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class ImageHelper {

    /**
     * Measures the view against the full display size using the caller's spec modes, lays it out
     * at the origin, then draws it onto a new ARGB_8888 bitmap of the measured size. With
     * MeasureSpec.EXACTLY both sides equal the screen's; with AT_MOST or UNSPECIFIED the view's
     * own measurement decides. The measure-then-layout order lets a view that was never attached
     * get a size before drawing. A measured width or height of zero makes Bitmap.createBitmap
     * throw.
     */
    public static Bitmap loadBitmapFromView(View view, int widthSpecMode, int heightSpecMode) {
        DisplayMetrics dm = view.getContext().getResources().getDisplayMetrics();
        view.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, widthSpecMode),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, heightSpecMode));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Uses a 2-second connect timeout, so only connection setup is bounded and reading the body is
     * not. A malformed URL or any I/O error is printed and yields null. The stream is closed in
     * finally even when decoding throws.
     */
    public static Drawable loadDrowable(String urlPath) {

        Drawable d = null;
        try {
            URL url = new URL(urlPath);
            URLConnection conn = url.openConnection();
            conn.setConnectTimeout(2000);
            InputStream is = conn.getInputStream();
            try {
                d = Drawable.createFromStream(is, null);
            } finally {
                is.close();
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return d;
    }

    /**
     * Each axis is scaled on its own, so the aspect ratio is not kept. For example, a 200x100
     * bitmap resized to 100x100 gets factors 0.5 and 1.0. The source bitmap is not modified and
     * stays with the caller.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int newWidth, int newHeight) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = createBitmap(bitmap, 0, 0, width, height,
                matrix, true);
        return resizedBitmap;
    }

    /**
     *
     * @param absolutePath - abs path to loaded image
     * @return resized bitmap (or null if time out of memory)
     */
    public static Bitmap resizeBitmap(String absolutePath, int newWidth, int newHeight) {
        // Returns null when the path is empty or the file cannot be decoded. The full-size decoded
        // bitmap is only needed until the scaled copy exists, and the scaling matches the Bitmap
        // overload.
        Bitmap bitmap = getImage(absolutePath);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        SoftReference<Bitmap> resizedBitmap = new SoftReference<Bitmap>(createBitmap(bitmap, 0, 0, width, height,
                matrix, true));
        return resizedBitmap.get();
    }

    /**
     *
     * @param resource - byte array rep for previously loaded image
     * @return resized bitmap
     */
    public static Bitmap resizeBitmap(byte[] resource, int newWidth, int newHeight) {
        // A null array or bytes that do not decode give null. Otherwise this behaves like the path
        // overload.
        Bitmap bitmap = getImage(resource);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        SoftReference<Bitmap> resizedBitmap = new SoftReference<Bitmap>(createBitmap(bitmap, 0, 0, width, height,
                matrix, true));
        return resizedBitmap.get();
    }

    /**
     * The source region always starts at the top-left corner, whatever x and y are passed, and
     * spans the given width and height. With filter true, the scaled pixels are bilinearly
     * filtered.
     */
    private static Bitmap createBitmap(Bitmap bitmap, int x, int y, int width, int height,
                                       Matrix matrix, boolean filter) {
        SoftReference<Bitmap> resizedBitmap = new SoftReference<Bitmap>(Bitmap.createBitmap(bitmap, 0, 0, width, height,
                matrix, filter));

        return resizedBitmap.get();
    }

    /**
     * Copies in 50-byte chunks and overwrites any existing file. The caller's input stream is
     * closed here.
     */
    public static void saveImage(FileInputStream input, String name) {
        // An error opening or writing the output is printed and swallowed, so the caller cannot
        // tell whether the file is complete. The output stream closes in its own finally, before
        // the outer finally closes the input.
        try {
            FileOutputStream fo = new FileOutputStream(name);
            try {
                byte[] b = new byte[50];
                int count;

                while ((count = input.read(b)) != -1) {
                    fo.write(b, 0, count);
                }

                fo.flush();
            } finally {
                fo.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Writes the bytes unchanged, with no decoding or format check, and replaces any existing
     * file. A null array throws NullPointerException, which is not caught here.
     */
    public static void saveImage(byte[] content, String fileName) {
        try {
            FileOutputStream stream = new FileOutputStream(fileName);
            try {
                stream.write(content);
            } finally {
                stream.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public static boolean saveImageAsJpg(byte[] content, String fileName) {
        // Bytes that do not decode give a null bitmap, which the delegate reports as false. A null
        // array throws at content.length.
        return saveImageAsJpg(BitmapFactory.decodeByteArray(content, 0, content.length, null), fileName);
    }

    /**
     * Encodes at JPEG quality 100, which drops any alpha channel. The boolean from compress is not
     * checked, so true only means no IOException occurred. Closing bos also closes stream; the
     * second close in finally releases the file handle when compress or flush throws first.
     */
    public static boolean saveImageAsJpg(Bitmap bitmap, String fileName) {

        if (bitmap == null) {
            return false;
        }
        try {
            FileOutputStream stream = new FileOutputStream(fileName);
            BufferedOutputStream bos = new BufferedOutputStream(stream);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
            } finally {
                stream.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * A null file, a missing file or undecodable content all give null.
     */
    public static Bitmap getImage(File imageFile) {

        if (imageFile != null) {
            SoftReference<Bitmap> bitmap = new SoftReference<Bitmap>(BitmapFactory.decodeFile(imageFile.getAbsolutePath()));
            return bitmap.get();
        }

        return null;

    }

    public static Bitmap getImage(String imageFileName) {

        // TextUtils.isEmpty treats both null and "" as empty, so neither reaches the decoder.
        if (!TextUtils.isEmpty(imageFileName)) {
            SoftReference<Bitmap> bitmap = new SoftReference<Bitmap>(BitmapFactory.decodeFile(imageFileName));
            return bitmap.get();
        }

        return null;

    }

    public static Bitmap getImage(byte[] content) {

        if (content != null) {
            SoftReference<Bitmap> bitmap = new SoftReference<Bitmap>(
                    BitmapFactory.decodeByteArray(content, 0, content.length));
            return bitmap.get();
        }

        return null;

    }

    /**
     * Deletes a single file
     *
     * @return true - if successfully deleted
     */
    public static boolean deleteFile(File fileToDelete) {
        if (fileToDelete != null) {
            // File.delete also returns false for a non-empty directory or a missing file.
            return fileToDelete.delete();
        }

        return false;
    }

    /**
     * Removes only plain files directly inside dir; subdirectories and their contents stay.
     * Returns true once deletion has been attempted, even if single deletes fail.
     */
    public static boolean deleteFilesFromDir(File dir) {

        if (dir != null && dir.exists() && dir.isDirectory()) {

            // delete the files directly inside the directory
            doDeleteFilesFromDir(dir);
            return true;
        }

        return false;
    }

    public static File[] getFiles(File dir) {

        File[] files = null;
        // Returns null when dir is not a directory. dir itself must be non-null.
        if (dir.isDirectory()) {
            files = dir.listFiles();
        }

        return files;

    }

    /**
     * Rotates the loading image on certain angle.
     *
     * @param content     - image content
     * @param degree      - rotate angle
     * @return rotated JPG image
     */
    public static byte[] setSide(byte[] content, int degree) {
        // The output is JPEG at quality 100 whatever the input format was. createBitmap sizes the
        // result to the rotated bounds, so 90 degrees on a 400x300 image gives 300x400. Content
        // that fails to decode leaves original null, and getWidth then throws.
        Bitmap original = BitmapFactory.decodeByteArray(content, 0,
                content.length);

        Matrix mat = new Matrix();
        mat.postRotate(degree);
        Bitmap bMapRotate = Bitmap.createBitmap(original, 0, 0,
                original.getWidth(), original.getHeight(), mat, true);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bMapRotate.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();

    }

    /**
     * Returns the raw file bytes without decoding any image, reading 50 bytes at a time into
     * memory. Returns null if the file cannot be opened or read.
     */
    public static byte[] decodeFile(String fileName) {
        // Read file

        byte[] content = null;
        try {

            FileInputStream input = new FileInputStream(fileName);
            ByteArrayOutputStream bas = new ByteArrayOutputStream();
            byte[] b = new byte[50];
            int count;

            try {
                while ((count = input.read(b)) != -1) {
                    bas.write(b, 0, count);
                }
            } finally {
                input.close();
            }
            content = bas.toByteArray();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return content;

    }

    public static byte[] decodeFileAsJpg(Bitmap bitmap) {
        // Encodes at JPEG quality 100 into memory only; no file is written.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Callers check beforehand that dir exists and is a directory. Results of the single deletes
     * are ignored.
     */
    private static void doDeleteFilesFromDir(File dir) {

        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file != null && files[i].isFile()) {
                file.delete();
            }
        }
    }


    public static boolean isSdPresent() {

        // A read-only mount reports MEDIA_MOUNTED_READ_ONLY, so it counts as absent here.
        return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }

    public static File createCacheDir(Context context, String name) {
        final File cacheDir;
        // getExternalCacheDir returns null when shared storage is unavailable; the internal cache
        // dir is the fallback.
        File extCacheDir = context.getExternalCacheDir();
        if (extCacheDir == null) {
            cacheDir = context.getCacheDir();
        } else {
            cacheDir = extCacheDir;
        }
        File file = new File(cacheDir, name);
        // The result of mkdirs is ignored: an existing directory is fine, and the File is returned
        // even if creation failed.
        file.mkdirs();
        return file;
    }
}
