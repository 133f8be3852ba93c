/*
 * Opens the downloaded, ready-made cities database and publishes its file name, download URL,
 * space requirement, and the table and column names that queries use. The constructor gets its
 * path from DbUtil.getExistingDbPathName, which checks internal storage before the SD card. If
 * neither file exists it passes null, which SQLiteOpenHelper treats as an in-memory database. The
 * schema comes with the file, so onCreate and onUpgrade do nothing.
 */
package com.mitevan.worldclocksfree.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CitiesDb extends SQLiteOpenHelper {

    private static final int DB_VERSION = 1;

    /**
     * 5,000,000 bytes, counted in decimal megabytes.
     */
    public static final long DB_MIN_SPACE = 5*1000*1000;  //5 MB
    public static final String DB_NAME = "cities.db";
    public static final String JOURNAL_POSTFIX = "-journal";
    /**
     * Name of the SQLite rollback journal kept beside the database, which works out to
     * cities.db-journal.
     */
    public static final String JOURNAL_NAME = DB_NAME + JOURNAL_POSTFIX;
    public static final String DB_URL = "http://downloads.example/android/worldclocks/cities.db";

    public static final String TIME_ZONES_TABLE_NAME = "time_zones";
    public static final String TIME_ZONES_TABLE_IDX_COL = "_id";
    public static final String TIME_ZONES_TABLE_ID_COL = "name";

    public static final String CITIES_TABLE_NAME = "loc_cities";
    public static final String CITIES_TABLE_CITY_COL = "city";
    public static final String CITIES_TABLE_TZ_COL = "tz";
    public static final String CITIES_TABLE_CONTINENT_COL = "continent";
    public static final String CITIES_TABLE_COUNTRY_COL = "country";
    public static final String CITIES_TABLE_SUBDIV2_COL = "subdiv2";
    public static final String CITIES_TABLE_SUBDIV1_COL = "subdiv1";

    public static final String CONTINENTS_TABLE_NAME = "continents";
    public static final String CONTINENTS_TABLE_ID_COL = "short_name";
    public static final String CONTINENTS_TABLE_CONTINENT_COL = "long_name";

    public static final String COUNTRIES_TABLE_NAME = "countries";
    public static final String COUNTRIES_TABLE_ID_COL = "short_name";
    public static final String COUNTRIES_TABLE_COUNTRY_COL = "long_name";

    public CitiesDb(Context context) {
        super(context, DbUtil.getExistingDbPathName(context, DB_NAME), null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        //nothing to create: the db file is downloaded ready-made
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldV, int newV) {
        //nothing to upgrade: the db file is downloaded ready-made
    }
}
