/*
 * Chooses where a database file lives, either internal app database storage or the app's external
 * files directory, and measures free space there. getAutoDbPathName prefers an existing file,
 * checking internal storage first. Otherwise it picks external storage only when that is mounted
 * and has enough free bytes. getExistingDbPathName only finds existing files and returns null when
 * there are none, and citiesDbPresent tests both locations for the cities database.
 */
package com.mitevan.worldclocksfree.db;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class DbUtil {

    /**
     * True only when external storage is mounted with read and write access.
     */
    static public boolean isSdPresent() {

        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    static public File internalDbFile(Context context, String dbExplicitName) {
        return context.getDatabasePath(dbExplicitName);
    }

    static public File sdCardDbFile(Context context, String filename) {
        return new File(context.getExternalFilesDir(null), filename);
    }

    /**
     * Returns the free bytes on the file system that holds forFile, capped at Integer.MAX_VALUE.
     */
    static public int freeBytes(File forFile) {
        // in order to get meaningful value, find closest down parent that actually exist
        File f = forFile;

        // Walks up to the nearest existing ancestor because StatFs needs a path that exists; for
        // example, a file not yet created resolves to its directory.
        while (!f.exists()) {
            f = f.getParentFile();
        }

        StatFs stats  = new StatFs(f.getAbsolutePath());
        int    intAvailBlocks = stats.getAvailableBlocks();
        int    intBlockSize   = stats.getBlockSize();

        // Multiplied as long so the int values cannot overflow: 1,000,000 blocks of 4096 bytes is
        // 4,096,000,000, which the next line clamps to 2,147,483,647.
        long free = (long) intAvailBlocks * intBlockSize;

        // clamp values that don't fit into an int
        int result = free > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) free;

        return result;
    }

    static public String getAutoDbPathName(Context context, String dbPureName, int sdCardMinSize) {
        File dbInternalFile = internalDbFile(context, dbPureName);
        File dbSdCardFile   = sdCardDbFile(context, dbPureName);

        String dbPathName;

        if (dbInternalFile.exists()) {
            dbPathName = dbInternalFile.getAbsolutePath();
        }
        else if (isSdPresent() && dbSdCardFile.exists()) {
            dbPathName = dbSdCardFile.getAbsolutePath();
        }
        else {
            // file doesn't exist yet: use the SD card if it has at least sdCardMinSize bytes free,
            // otherwise internal storage

            boolean useSdCard = false;

            if (DbUtil.isSdPresent()) {
                try {
                    int sdCardFree = DbUtil.freeBytes(dbSdCardFile);
                    // For example, with sdCardMinSize 70000 and no file in either location, a
                    // mounted card with 50000 bytes free gives the internal path.
                    if (sdCardFree >= sdCardMinSize)
                        useSdCard = true;
                } catch (Exception e) {
                    // on any error fall back to internal storage
                }
            }

            dbPathName = useSdCard ? dbSdCardFile.getAbsolutePath() : dbInternalFile.getAbsolutePath();
        }

        return dbPathName;
    }

    static public String getExistingDbPathName(Context context, String dbPureName) {
        String dbPathName = null;

        File dbInternalFile = internalDbFile(context, dbPureName);

        if (dbInternalFile.exists()) {
            dbPathName = dbInternalFile.getAbsolutePath();
        }
        else if (isSdPresent()) {
            File dbSdCardFile = sdCardDbFile(context, dbPureName);
            if (dbSdCardFile.exists()) {
                dbPathName = dbSdCardFile.getAbsolutePath();
            }
        }

        return dbPathName;
    }

    /**
     * Checks internal storage first and returns true if either location has the cities database
     * file.
     */
    static public boolean citiesDbPresent(Context context) {
        boolean result = false;

        File dbInternalFile = internalDbFile(context, CitiesDb.DB_NAME);
        if (dbInternalFile.exists()) {
            result = true;
        } else {
            File dbSdCardFile = sdCardDbFile(context, CitiesDb.DB_NAME);
            if (dbSdCardFile.exists()) {
                result = true;
            }
        }

        return result;
    }
}
