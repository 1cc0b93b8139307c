package com.brasanix.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The library's local files: the base folder (the SD card when it is mounted, else the app's own
 * files folder) and the directory, file and save helpers. Paths under the base folder start with
 * FS.
 */
public class MCLibIOUtil {

    public static final String FS = File.separator;

    /**
     * The SD card's folder, or null when no SD card is mounted.
     */
    public static String getSDCardPath() {
        // Only a fully mounted card counts. Read-only or shared states give null.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getBaseLocalLocation(Context context) {
        String sdCardPath = getSDCardPath();
        // The base can change between calls as the card is mounted or removed. Files saved under
        // one base are then looked up under the other.
        return sdCardPath != null ? sdCardPath : context.getFilesDir().getAbsolutePath();
    }

    public static boolean isDirExist(String path) {
        return new File(path).isDirectory();
    }

    public static boolean isFileExist(String path) {
        return new File(path).isFile();
    }

    /**
     * Makes the directory with its parents; true when it exists afterwards.
     */
    public static boolean makeDirs(String path) {
        File dir = new File(path);
        // mkdirs returns false when the directory already exists; the isDirectory check turns that
        // case into true.
        return dir.mkdirs() || dir.isDirectory();
    }

    /**
     * Writes the data to baseLocation + relativePath; false when there is no data or the file
     * cannot be written.
     */
    public static boolean saveFile(byte[] data, String relativePath, String baseLocation) {
        if (data == null) {
            return false;
        }
        try {
            // The two strings are joined as they are, so relativePath must start with FS. The
            // parent folder must already exist.
            FileOutputStream out = new FileOutputStream(baseLocation + relativePath);
            try {
                out.write(data);
            } finally {
                // Closing in finally releases the file even when the write fails. A failing close
                // also returns false.
                out.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Writes the bitmap in the given format to baseLocation + relativePath; a file that cannot
     * be written is left out.
     */
    public static void saveImageFile(Context context, Bitmap bitmap,
            Bitmap.CompressFormat format, String relativePath, String baseLocation) {
        try {
            FileOutputStream out = new FileOutputStream(baseLocation + relativePath);
            try {
                // Quality is 100; PNG ignores the quality value.
                bitmap.compress(format, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
        }
    }
}
