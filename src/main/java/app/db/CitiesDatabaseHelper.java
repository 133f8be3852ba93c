package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mitevan.worldclocksfree.db.DbUtil;

import java.io.File;

/**
 * Opens a previously downloaded cities database in place; it never creates or upgrades tables.
 */
public class CitiesDatabaseHelper extends SQLiteOpenHelper {
    
    // Path of an existing cities database, or null if none is found.
    private static String cityDatabasePath(Context context) {
        String path = null;
        File f = context.getDatabasePath("cities.db");
        if (f.exists()) {
            path = f.getAbsolutePath();
        } else {
            // Falls back to a second location only when DbUtil.isSdPresent() holds.
            if (DbUtil.isSdPresent()) {
                f = DbUtil.sdCardDbFile(context, "cities.db");
                if (f.exists()) {
                    path = f.getAbsolutePath();
                }
            }
        }
        return path;
    }
    
    public CitiesDatabaseHelper(Context context) {
        // A null path makes SQLiteOpenHelper use an in-memory database, so no file is created when
        // none is found.
        super(context, cityDatabasePath(context), null, 1);
    }

    // Nothing to do, but the method needs to be implemented.
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
