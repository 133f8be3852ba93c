/*
 * Opens the app's own settings database, worldclocks.db. DbUtil.getAutoDbPathName picks its
 * location: an existing file first, otherwise external storage when it has at least 70,000 bytes
 * free. onCreate builds the single settings table, and onUpgrade drops and recreates it, so any
 * version change discards the stored settings.
 */
package com.mitevan.worldclocksfree.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WorldClocksDb  extends SQLiteOpenHelper {

    private static final int DB_VERSION = 1;

    public static final String DB_NAME = "worldclocks.db";
    private static final int DB_MIN_SD_CARD_SIZE = 70*1000;

    public static final String SETTINGS_TABLE_NAME = "settings";
    public static final String SETTINGS_COL_SETTING_NAME = "setting_name";

    public WorldClocksDb(Context context) {
        super(context, DbUtil.getAutoDbPathName(context, DB_NAME, DB_MIN_SD_CARD_SIZE), null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // _id is AUTOINCREMENT, so SQLite never reuses the id of a deleted settings row.
        sqLiteDatabase.execSQL("CREATE TABLE '" + SETTINGS_TABLE_NAME + "' " +
                "('_id' INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "'" + SETTINGS_COL_SETTING_NAME + "' TEXT, " +
                "'usr_id' INTEGER, " +
                "'tz_id' TEXT, " +
                "'city' TEXT, " +
                "'display' INTEGER, " +
                "'unreal_tz_id' TEXT, " +
                "'unreal_era_ad' BOOLEAN, " +
                "'unreal_year' TEXT, " +
                "'unreal_month' TEXT, " +
                "'unreal_day' TEXT, " +
                "'unreal_hour' TEXT, " +
                "'unreal_min' TEXT, " +
                "'unreal_sec' TEXT, " +
                "'display_format' TEXT, " +
                "'dest_list' INTEGER, " +
                "'sys_alarm_id' TEXT, " +
                "'alarm_descriptor' TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldV, int newV) {
        // Has to run before onCreate, because CREATE TABLE fails while the table still exists.
        sqLiteDatabase.execSQL("DROP TABLE '" + SETTINGS_TABLE_NAME + "'");
        onCreate(sqLiteDatabase);
    }

}
