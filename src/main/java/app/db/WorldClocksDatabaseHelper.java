/*
 * Opens the settings database, whose file name comes from DbUtil, at fixed schema version 1. It
 * creates a single settings table whose rows hold time-zone, city, display, alarm and other
 * per-setting columns.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mitevan.worldclocksfree.db.DbUtil;

public class WorldClocksDatabaseHelper extends SQLiteOpenHelper {

    public WorldClocksDatabaseHelper(Context context) {
        // Database file name comes from DbUtil.getAutoDbPathName with the value 70000.
        super(context, DbUtil.getAutoDbPathName(context, "worldclocks.db", 70000), null, 1);
    }

    /**
     * SQLiteOpenHelper calls this only when the database file is first created.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Create settings table.
        db.execSQL("CREATE TABLE 'settings' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT, 'setting_name' TEXT, 'usr_id' INTEGER, 'tz_id' TEXT, 'city' TEXT, 'display' INTEGER, 'unreal_tz_id' TEXT, 'unreal_era_ad' BOOLEAN, 'unreal_year' TEXT, 'unreal_month' TEXT, 'unreal_day' TEXT, 'unreal_hour' TEXT, 'unreal_min' TEXT, 'unreal_sec' TEXT, 'display_format' TEXT, 'dest_list' INTEGER, 'sys_alarm_id' TEXT, 'alarm_descriptor' TEXT)");
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and recreates it with the same schema, so all stored
        // settings rows are lost.
        db.execSQL("DROP TABLE 'settings'");
        db.execSQL("CREATE TABLE 'settings' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT, 'setting_name' TEXT, 'usr_id' INTEGER, 'tz_id' TEXT, 'city' TEXT, 'display' INTEGER, 'unreal_tz_id' TEXT, 'unreal_era_ad' BOOLEAN, 'unreal_year' TEXT, 'unreal_month' TEXT, 'unreal_day' TEXT, 'unreal_hour' TEXT, 'unreal_min' TEXT, 'unreal_sec' TEXT, 'display_format' TEXT, 'dest_list' INTEGER, 'sys_alarm_id' TEXT, 'alarm_descriptor' TEXT)");
    }
}
