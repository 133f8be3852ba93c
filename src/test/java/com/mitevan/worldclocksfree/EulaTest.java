/*
 * Checks the launch path. The launcher intent resolves to MainActivity, and a main screen started
 * with startMain opens no further activity and shows one clock in the device zone. After
 * launchMain, the Eula screen is opened from main. Accepting it keeps the app running and stores
 * EULA_ACCEPTED, while rejecting it finishes MainActivity.
 */
package com.mitevan.worldclocksfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ResolveInfo;

import com.mitevan.worldclocksfree.eula.Eula;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.TimeZone;

/** Job 1 and the start: the launcher opens MainActivity, which asks for the EULA once. */
public class EulaTest extends AppTest {

    @Test
    public void launcherStartsMainActivityWithOneClockInTheDeviceZone() {
        List<ResolveInfo> launchers = context().getPackageManager().queryIntentActivities(launcherIntent(), 0);
        assertEquals(MainActivity.class.getName(), launchers.get(0).activityInfo.name);

        startMain();
        // No activity is started for a result, so no EULA prompt appears on this start.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals(1, main.primaryAdapter.getCount());
        assertEquals(TimeZone.getDefault().getID(), main.primaryAdapter.getItem(0).getZoneId());
    }

    @Test
    public void acceptingTheEulaKeepsTheMainScreenAndIsNotAskedAgain() {
        launchMain();
        ActivityController<Eula> eula = open(main, 8, Eula.class);
        eula.get().findViewById(R.id.eula_accept).performClick();
        back(eula.get(), main);

        // The accept result keeps MainActivity running with its single clock.
        assertFalse(main.isFinishing());
        assertEquals(1, main.primaryAdapter.getCount());
        assertTrue(context().getSharedPreferences("com.mitevan.worldclocks.eula", Context.MODE_PRIVATE)
                .getBoolean("EULA_ACCEPTED", false));

        // After a relaunch, the stored acceptance means no activity is started, so the EULA is not
        // asked for again.
        relaunch();
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void rejectingTheEulaFinishesTheApp() {
        launchMain();
        ActivityController<Eula> eula = open(main, 8, Eula.class);
        eula.get().findViewById(R.id.eula_reject).performClick();
        back(eula.get(), main);

        assertTrue(main.isFinishing());
    }
}
