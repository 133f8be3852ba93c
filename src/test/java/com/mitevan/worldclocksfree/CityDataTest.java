/*
 * Drives the city-data screens end to end under Robolectric. A local CityDataServer built from its
 * SQL file serves cities.db, and the download screen is pointed at it through shared preferences.
 * The tests check where the file lands, what each dialog says, and whether the city search and
 * delete screens see the file. Tests get the file either by building it directly with
 * cityDataPresent or by fetching it with serve and then download. serve must come first, so the
 * URL and the free-space figures are in place when the download screen opens. The @After hook
 * stops whatever server a test left in the server field.
 */
package com.mitevan.worldclocksfree;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import citydataserver.CityDataServer;

import com.mitevan.worldclocksfree.citydata.DeleteCityDataActivity;
import com.mitevan.worldclocksfree.citydata.DownloadCityDataActivity;
import com.mitevan.worldclocksfree.db.DbUtil;
import com.mitevan.worldclocksfree.tz.SelectCityActivity;
import com.mitevan.worldclocksfree.tz.TzSrcChooserActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/** Jobs 13, 14 and 6 by city: the city data from the stand-in server, its delete and its use. */
public class CityDataTest extends AppTest {

    /**
     * Set by serve and stopped after each test. A test that stops it itself sets it back to null,
     * so the hook does not stop it a second time.
     */
    private CityDataServer server;

    @After
    public void stopServer() {
        // Tests that never call serve leave this null, so the hook does nothing for them.
        if (server != null) {
            server.stop();
        }
    }

    /** Points the download at the stand-in server, with this much free space in blocks. */
    private void serve(int freeBlocks) throws Exception {
        // The address comes back from url() rather than being built here, and it is written into
        // the download preferences so the download screen fetches from this server.
        server = new CityDataServer(0, new File(CityDataServer.SQL));
        context().getSharedPreferences("com.mitevan.worldclocks.Download", Context.MODE_PRIVATE)
                .edit().putString("CITIES_DB_URL", server.url()).commit();
        // Registers the same count for total, free and available blocks at the root path. The
        // count decides the outcome: with 10000 blocks the download succeeds, while with 100 the
        // no_mem_error_msg alert appears.
        ShadowStatFs.registerStats("/", freeBlocks, freeBlocks, freeBlocks);
    }

    /**
     * Kept so a test can drive the download screen's lifecycle after the dialog, as
     * aDownloadOfUnknownLengthIsKept does by pausing and stopping it.
     */
    private ActivityController<DownloadCityDataActivity> downloadScreen;

    private DownloadCityDataActivity download() {
        startMain();
        menu(R.id.action_download_city_db);
        downloadScreen = open(main, -1, DownloadCityDataActivity.class);
        // The download's outcome shows as a dialog, so the helper waits until one exists before
        // returning; callers then read its message with dialogMessage.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return downloadScreen.get();
    }

    /**
     * cities.db in the app's database directory: where cityDataPresent builds the file and where
     * the delete test checks that it is gone.
     */
    private static File citiesDb() {
        return context().getDatabasePath("cities.db");
    }

    private static void cityDataPresent() throws Exception {
        // The databases directory may not exist yet in a fresh test context, so it is created
        // before the database is built into it.
        citiesDb().getParentFile().mkdirs();
        CityDataServer.buildDatabase(new File(CityDataServer.SQL), citiesDb());
    }

    @Test
    public void theDownloadLandsTheCityDataWhereDbUtilPutsIt() throws Exception {
        serve(10000);
        // Computed before the download with the size argument 5000000, so the path the activity
        // picks can be compared with DbUtil's answer for the same free space.
        String expected = DbUtil.getAutoDbPathName(context(), "cities.db", 5000000);
        DownloadCityDataActivity download = download();
        assertEquals(text(R.string.city_data_download_success), dialogMessage());
        assertEquals(expected, download.dbPath);
        assertTrue(new File(expected).length() > 0);
        // A complete download leaves the progress bar at 100.
        assertEquals(100, download.progressBar.getProgress());
        assertTrue(DbUtil.citiesDbPresent(context()));
        // Confirming the success dialog closes the download screen.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(download.isFinishing());
    }

    @Test
    public void aDownloadOfUnknownLengthIsKept() throws Exception {
        serve(10000);
        // Rewrites the URL serve stored so the request goes through /unsized/, a route whose
        // response gives the download no known length; the file must still be kept.
        context().getSharedPreferences("com.mitevan.worldclocks.Download", Context.MODE_PRIVATE).edit()
                .putString("CITIES_DB_URL", server.url().replace("/cities.db", "/unsized/cities.db")).commit();
        download();
        assertEquals(text(R.string.city_data_download_success), dialogMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Pausing and stopping the screen after the dialog checks that the file stays present past
        // the screen's lifecycle, not only while it is showing.
        downloadScreen.pause().stop();
        assertTrue(DbUtil.citiesDbPresent(context()));
    }

    @Test
    public void aDownloadWithTheServerStoppedFailsAndLeavesNoFile() throws Exception {
        serve(10000);
        // Stopping the server before the download makes the request fail. The null assignment
        // after the asserts keeps the @After hook from stopping it again.
        server.stop();
        DownloadCityDataActivity download = download();
        assertEquals(text(R.string.city_data_download_failure), dialogMessage());
        // dbPath is still set after a failure, so the test can check that no file was left there.
        assertFalse(new File(download.dbPath).exists());
        server = null;
    }

    @Test
    public void presentCityDataIsNotDownloadedAgain() throws Exception {
        // The file is built before serve and download, so the screen reports it as already present
        // instead of fetching it.
        cityDataPresent();
        serve(10000);
        download();
        assertEquals(text(R.string.city_data_already_present), dialogMessage());
    }

    @Test
    public void tooLittleFreeSpaceStopsTheDownload() throws Exception {
        // 100 blocks is too few, while 10000 passes. No file is created, and confirming the alert
        // finishes the screen.
        serve(100);
        DownloadCityDataActivity download = download();
        assertEquals(text(R.string.no_mem_error_msg), dialogMessage());
        assertFalse(DbUtil.citiesDbPresent(context()));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(download.isFinishing());
    }

    private TzSrcChooserActivity openChooser() {
        // Clicks change_tz on the first clock of pane 1 and returns the chooser screen opened from
        // it.
        clickRow(1, 0, R.id.change_tz);
        return open(main, 1, TzSrcChooserActivity.class).get();
    }

    private static void search(SelectCityActivity cities, String text) {
        ((EditText) cities.findViewById(R.id.city_search_search_text)).setText(text);
        cities.findViewById(R.id.city_search_button).performClick();
        // The search finishes asynchronously and sets the progress bar to GONE when done, so
        // results are read only after that.
        waitFor(() -> cities.progressBar.getVisibility() == android.view.View.GONE);
    }

    @Test
    public void aCityFoundByNameOrSubdivisionSetsTheClocksZoneAndPath() throws Exception {
        cityDataPresent();
        startMain();
        TzSrcChooserActivity chooser = openChooser();
        chooser.findViewById(R.id.tz_by_city_button).performClick();
        SelectCityActivity cities = open(chooser, 101, SelectCityActivity.class).get();
        // dbHelper is static and becomes non-null once the city database is open, and the bar goes
        // to GONE when loading ends; both are awaited before any search.
        waitFor(() -> SelectCityActivity.dbHelper != null && cities.progressBar.getVisibility() == android.view.View.GONE);

        // A single letter is below the minimum of 2 named in the hint, so a dialog appears and is
        // dismissed before the next search.
        search(cities, "B");
        assertEquals(text(R.string.city_search_min_len_hint, 2), dialogMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);

        // With subdivision search, Bavaria matches 2 cities in the test data; back on city search,
        // Ber matches 4.
        cities.findViewById(R.id.city_search_radio_subdiv).performClick();
        search(cities, "Bavaria");
        assertEquals(2, cities.cityAdapter.getCount());

        cities.findViewById(R.id.city_search_radio_city).performClick();
        search(cities, "Ber");
        assertEquals(4, cities.cityAdapter.getCount());
        ((ListView) cities.findViewById(android.R.id.list)).performItemClick(null, 1, 0);
        back(cities, chooser);
        back(chooser, main);

        // The zone reaches the adapter asynchronously and the row text refreshes on a tick, so
        // both waits come before reading the row.
        waitFor(() -> "Europe/Berlin".equals(main.primaryAdapter.getItem(0).getZoneId()));
        waitTick();
        // The row shows the zone followed by its GMT offset, and the city line carries the path
        // Europe/Germany/Berlin.
        assertTrue(rowText(1, 0, R.id.text_view_id).startsWith("Europe/Berlin [GMT"));
        assertEquals("Europe/Germany/Berlin", rowText(1, 0, R.id.time_city_id));
    }

    @Test
    public void aCitySearchWorksWhenTheScreenWasLeftAndShownAgain() throws Exception {
        cityDataPresent();
        // Built on its own with a UTC zone extra, without going through MainActivity.
        ActivityController<SelectCityActivity> controller = build(SelectCityActivity.class,
                new Intent().putExtra("EXTRA_SELECTED_TIMEZONE", "UTC"));
        SelectCityActivity cities = controller.get();
        waitFor(() -> SelectCityActivity.dbHelper != null && cities.progressBar.getVisibility() == android.view.View.GONE);
        // Cycles the screen through pause, stop, restart and resume after its database has loaded;
        // a search afterwards must still return the 4 Ber matches.
        controller.pause().stop().restart().resume();
        search(cities, "Ber");
        assertEquals(4, cities.cityAdapter.getCount());
    }

    @Test
    public void deletingTheCityDataRemovesItAndItsJournal() throws Exception {
        cityDataPresent();
        // An empty journal file beside the database checks that delete removes both files, not
        // only cities.db.
        File journal = context().getDatabasePath("cities.db-journal");
        assertTrue(journal.createNewFile());
        startMain();
        menu(R.id.action_drop_city_db);
        DeleteCityDataActivity delete = open(main, -1, DeleteCityDataActivity.class).get();
        assertEquals(text(R.string.delete_city_data_confirm), dialogMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(delete.isFinishing());
        assertFalse(citiesDb().exists());
        assertFalse(journal.exists());

        // Brings MainActivity back after the delete screen closes. The city button then shows the
        // not-available hint because the data is gone.
        mainController.restart().resume();
        TzSrcChooserActivity chooser = openChooser();
        chooser.findViewById(R.id.tz_by_city_button).performClick();
        assertEquals(text(R.string.city_data_not_available_hint), dialogMessage());
    }

    @Test
    public void deletingWithoutCityDataShowsItsAlert() {
        // With no cities.db, the delete screen shows the not-found alert instead of the confirm
        // dialog, and finishes once that alert is confirmed.
        startMain();
        menu(R.id.action_drop_city_db);
        DeleteCityDataActivity delete = open(main, -1, DeleteCityDataActivity.class).get();
        assertEquals(text(R.string.city_data_not_found_hint), dialogMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(delete.isFinishing());
    }
}
