/*
 * Checks saving, loading and deleting named sets of clocks, both through the save, load and delete
 * screens and through MainActivity.saveSetting and loadSetting. rowsOf counts a name's rows
 * straight from the settings table, with one row per clock saved. The reserved name __startup__
 * holds one row of its own and cannot be saved over. The load and delete screens show the same
 * empty-list hint.
 */
package com.mitevan.worldclocksfree;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.bratedor.BrateDor;
import app.clock.ClockItem;
import app.db.WorldClocksDatabaseHelper;

import com.mitevan.worldclocksfree.deletesetting.DeleteSettingActivity;
import com.mitevan.worldclocksfree.loadsetting.LoadSettingActivity;
import com.mitevan.worldclocksfree.savesetting.SaveSettingActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Jobs 9 to 11: the clocks saved under a name, loaded back and deleted. */
public class SettingsTest extends AppTest {

    private static int rowsOf(String name) {
        // Opens its own helper on each call and reads the count from the single row that count(*)
        // returns; the name goes in as a bind argument.
        SQLiteDatabase db = new WorldClocksDatabaseHelper(context()).getReadableDatabase();
        Cursor c = db.rawQuery("SELECT count(*) FROM settings WHERE setting_name=?", new String[]{name});
        c.moveToFirst();
        int rows = c.getInt(0);
        db.close();
        return rows;
    }

    @Test
    public void savingStoresTheClocksUnderANewNameAndRefusesAnEmptyOrReservedName() {
        startMain();
        menu(R.id.action_addRealView);
        SaveSettingActivity save = openSave();
        // An empty name and the reserved __startup__ each get an alert and leave the screen open;
        // only a real name is saved.
        enter(save, "");
        assertEquals(text(R.string.save_settings_empty_hint), dialogMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        enter(save, "__startup__");
        assertEquals(text(R.string.save_settings_default_override_hint, "__startup__"), dialogMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(save.isFinishing());

        enter(save, "Home");
        back(save, main);
        // Two clocks were showing, so Home gets two rows.
        assertEquals(2, rowsOf("Home"));
    }

    @Test
    public void savingUnderAnExistingNameAsksBeforeItOverwrites() {
        startMain();
        saveAs("Home");
        // One clock gives one row now. After the overwrite below, Home holds 2 rows rather than 3,
        // so the old rows are replaced, not added to.
        assertEquals(1, rowsOf("Home"));

        menu(R.id.action_addRealView);
        SaveSettingActivity save = openSave();
        enter(save, "Home");
        // An existing name brings up an overwrite question, and the screen stays open until it is
        // answered.
        assertEquals(text(R.string.save_settings_override_hint, "Home"), dialogMessage());
        assertFalse(save.isFinishing());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        back(save, main);
        assertEquals(2, rowsOf("Home"));
    }

    @Test
    public void loadingASavedSettingRestoresItsClocks() {
        startMain();
        menu(R.id.action_addRealView);
        ClockItem second = main.primaryAdapter.getItem(1);
        // Changes the second clock's zone, city path and display mode before saving, so the load
        // is checked against values a new clock would not have.
        main.updateLocation(second.order, "Asia/Tokyo", "Asia/Japan/Tokyo");
        clickRow(1, 1, R.id.analog_id);
        saveAs("Trip");
        // Removing the clock after saving lets the load be told apart from the current list.
        clickRow(1, 1, R.id.remove_id);
        assertEquals(1, main.primaryAdapter.getCount());

        LoadSettingActivity load = openList(R.id.action_loadSetting, 4, LoadSettingActivity.class);
        // Picking the saved entry asks before replacing the current clocks; confirming restores
        // both.
        pick(load, 0);
        assertEquals(text(R.string.load_settings_override_hint, "Trip"), dialogMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        back(load, main);

        assertEquals(2, main.primaryAdapter.getCount());
        ClockItem loaded = main.primaryAdapter.getItem(1);
        assertEquals("Asia/Tokyo", loaded.getZoneId());
        assertEquals("Asia/Japan/Tokyo", rowText(1, 1, R.id.time_city_id));
        assertEquals(1, loaded.displayMode);
    }

    @Test
    public void anEmptyLoadListShowsItsHint() {
        startMain();
        LoadSettingActivity load = openList(R.id.action_loadSetting, 4, LoadSettingActivity.class);
        assertEquals(text(R.string.load_settings_empty_list_hint), dialogMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(load.isFinishing());
    }

    @Test
    public void theSettingListsComeWhenTheirScreenWasLeftAndShownAgainBeforeTheyLoaded() {
        // A paused executor holds the AsyncTask work, so both screens go through pause, stop,
        // restart and resume before their cursor loads run. runAll then lets the loads finish, and
        // the wait checks that each adapter still gets its cursor.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityController<LoadSettingActivity> load = build(LoadSettingActivity.class, new Intent());
        ActivityController<SaveSettingActivity> save = build(SaveSettingActivity.class, new Intent());
        load.pause().stop().restart().resume();
        save.pause().stop().restart().resume();
        idle();
        background.runAll();
        waitFor(() -> load.get().cursorAdapter.getCursor() != null
                && save.get().cursorAdapter.getCursor() != null);
    }

    @Test
    public void deletingASavedSettingRemovesItFromTheLoadList() {
        startMain();
        saveAs("Old");
        DeleteSettingActivity delete = openList(R.id.action_deleteSetting, 6, DeleteSettingActivity.class);
        // Only Old is listed; __startup__ is not offered even though it has a row.
        assertEquals(1, delete.cursorAdapter.getCount());
        pick(delete, 0);
        assertEquals(text(R.string.delete_settings_confirm_hint, "Old"), dialogMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        back(delete, main);
        // Deleting Old leaves the __startup__ row, and the load list shows its empty hint again.
        assertEquals(0, rowsOf("Old"));
        assertEquals(1, rowsOf("__startup__"));

        openList(R.id.action_loadSetting, 4, LoadSettingActivity.class);
        assertEquals(text(R.string.load_settings_empty_list_hint), dialogMessage());
    }

    @Test
    public void anEmptyDeleteListShowsItsHint() {
        startMain();
        DeleteSettingActivity delete = openList(R.id.action_deleteSetting, 6, DeleteSettingActivity.class);
        assertEquals(text(R.string.load_settings_empty_list_hint), dialogMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(delete.isFinishing());
    }

    @Test
    public void theSettingsTableKeepsEveryFieldOfAClock() {
        startMain();
        // Sets each stored field away from its default, saves under Rome, clears the list, loads
        // it back and compares field by field.
        ClockItem clock = main.primaryAdapter.getItem(0);
        main.updateLocation(clock.order, "Asia/Tokyo", "Asia/Japan/Tokyo");
        clock.displayMode = 3;
        clock.label = "||5|7|30|0|wake";
        // The year is 44 with isAd false; second is never set here and loads back as an empty
        // string.
        BrateDor idesOfMarch = new BrateDor();
        idesOfMarch.isAd = false;
        idesOfMarch.year = "44";
        idesOfMarch.month = "3";
        idesOfMarch.day = "15";
        idesOfMarch.hour = "12";
        main.primaryAdapter.setCustomZone("Europe/Rome", idesOfMarch);
        main.saveSetting("Rome");
        main.primaryAdapter.clear();

        main.loadSetting("Rome");
        ClockItem loaded = main.primaryAdapter.getItem(0);
        assertEquals(clock.uniqueKey, loaded.uniqueKey);
        assertEquals("Asia/Tokyo", loaded.getZoneId());
        assertEquals("Asia/Japan/Tokyo", loaded.getCity());
        assertEquals(3, loaded.displayMode);
        assertEquals("||5|7|30|0|wake", loaded.label);
        assertEquals(clock.timeFormat, loaded.timeFormat);
        assertEquals("Europe/Rome", loaded.customZone);
        assertFalse(loaded.dateTime.isAd);
        assertEquals("44", loaded.dateTime.year);
        assertEquals("15", loaded.dateTime.day);
        assertEquals("12", loaded.dateTime.hour);
        assertEquals("", loaded.dateTime.second);
        assertFalse(main.isRealTime);
    }
}
