/*
 * Drives BatteryService under Robolectric by sending battery broadcasts through Host. It then
 * reads back what the service stored, through AppSettings, and what it posted, through the
 * NotificationManager shadow. setUp clears the app's singletons before each test, and a
 * Host.restart in the middle of a test plays a process restart, so AppSettings must be rebuilt
 * from preferences and files alone. Short sleeps between broadcasts give readings distinct
 * timestamps, which the time statistics and estimates are checked against. Notifications are
 * looked up by id: 1 is the status bar entry, 2 overheating, 3 charged and 4 low battery.
 */
package com.welvoria.batterymonitorpro.alert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import com.welvoria.batterymonitorpro.data.AppSettings;
import com.welvoria.batterymonitorpro.data.BatteryReading;
import com.welvoria.batterymonitorpro.host.Host;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class BatteryServiceTest {

    /**
     * Short names for the BatteryManager status codes passed in most broadcasts below.
     */
    private static final int DISCHARGING = BatteryManager.BATTERY_STATUS_DISCHARGING;
    private static final int CHARGING = BatteryManager.BATTERY_STATUS_CHARGING;

    private Application app;
    private SharedPreferences preferences;
    private NotificationManager manager;
    /**
     * Gives access to posted notifications by id; getNotification returns null when nothing is
     * showing under that id.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        // Clears the instance fields of AppSettings and WidgetUpdater, so no singleton carries
        // state from an earlier test into this one.
        Host.restart();
        app = RuntimeEnvironment.getApplication();
        preferences = PreferenceManager.getDefaultSharedPreferences(app);
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications = shadowOf(manager);
    }

    /**
     * Creates the service and delivers one start command with flags 0 and start id 1, as the
     * system would. Tests call this before their own broadcasts.
     */
    private void startService() {
        Robolectric.buildService(BatteryService.class).create().startCommand(0, 1);
    }

    @Test
    public void runOfBroadcastsGivesTheStatisticsAfterARestart() throws Exception {
        startService();
        // Sleeps between broadcasts keep the timestamps apart, so t1 < t2 < t3 < t4 and
        // differences such as t3 - t1 are above zero.
        Host.battery(80, 0, DISCHARGING, 300, 4000);
        Thread.sleep(20);
        Host.battery(79, 0, DISCHARGING, 320, 3950);
        Thread.sleep(20);
        Host.battery(79, BatteryManager.BATTERY_PLUGGED_AC, CHARGING, 340, 4100);
        Thread.sleep(20);
        Host.battery(81, BatteryManager.BATTERY_PLUGGED_AC, CHARGING, 310, 4150);
        // Differs from the previous broadcast only in temperature. The test expects it to update
        // the current values but not to add a fifth reading to the log.
        Host.battery(81, BatteryManager.BATTERY_PLUGGED_AC, CHARGING, 315, 4150);
        // the process ended in the middle of a write: the log's last line is cut off
        try (FileWriter cut = new FileWriter(new File(app.getFilesDir(), "readings.txt"), true)) {
            // Written without a newline, so the file ends in a partial line; reading the log back
            // must skip it and still return exactly the four whole readings.
            cut.write("1765594");
        }

        // Drops the in-memory singleton, so every value below comes from what the service stored.
        Host.restart();
        AppSettings settings = AppSettings.getInstance(app);
        ArrayList<BatteryReading> log = settings.getReadings();
        assertEquals(4, log.size());
        long t1 = log.get(0).getTime(), t2 = log.get(1).getTime(), t3 = log.get(2).getTime(), t4 = log.get(3).getTime();
        // The last logged reading is the fourth broadcast: plugged 1 is BATTERY_PLUGGED_AC, and
        // its temperature is 310 rather than the later 315.
        assertArrayEquals(new int[] {81, 1, 4150, 310},
                new int[] {log.get(3).getLevel(), log.get(3).getPlugged(), log.get(3).getVoltage(), log.get(3).getTemperature()});

        assertEquals(81, settings.getLevel());
        assertEquals(CHARGING, settings.getStatus());
        assertEquals(315, settings.getTemperature());
        assertEquals("Li-ion", settings.getTechnology());
        // One plug-in happened in the run, at t3.
        assertEquals(1, settings.getTotalCharges());
        assertEquals(t1, settings.getStatsStartTime());
        assertEquals(t1, settings.getPreviousStatusChangeTime());
        assertEquals(t3, settings.getLastStatusChangeTime());
        // Unplugged time spans from the first reading to the plug-in at t3.
        assertEquals(t3 - t1, settings.getUnpluggedTime());
        // Only a lower bound, because charging time keeps growing after t4 until this check runs.
        assertTrue(settings.getChargingTime() >= t4 - t3);
        assertEquals(t3 - t1, settings.getMaxUnpluggedTime());
        assertTrue(settings.getMaxUpTime() > 0);
        // Extremes over all five broadcasts: temperatures 300 to 340 and voltages 3950 to 4150.
        // The 315 broadcast is neither extreme.
        assertArrayEquals(new int[] {340, 300, 4150, 3950}, new int[] {settings.getMaxTemperature(),
                settings.getMinTemperature(), settings.getMaxVoltage(), settings.getMinVoltage()});

        // usage, charges, lowest level and temperature extremes of today's weekday
        int[] today = todayValues(settings);
        // In order: usage 1 (80 to 79 while unplugged), charges 1, lowest level 79, and
        // temperatures 300 to 340.
        assertArrayEquals(new int[] {1, 1, 79, 300, 340}, today);

        // charging: two percent took t4 - t3, nineteen are left to charge
        assertEquals("Time to full charge", settings.getRemainingTime());
        // Nineteen is 100 - 81. The per-percent time is divided first, with integer truncation: if
        // t4 - t3 were 41 ms, that gives 20 * 19 = 380 ms.
        assertEquals(BatteryUtils.formatDuration((t4 - t3) / 2 * 19), settings.getRemainingValue());
    }

    /**
     * Picks the five per-weekday getters for the current day, in the order usage, charges, lowest
     * level, minimum and maximum temperature. Sunday falls to the default case.
     */
    private static int[] todayValues(AppSettings s) {
        switch (Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY: return new int[] {s.getUsageMonday(), s.getChargesMonday(), s.getLowLevelMonday(), s.getMinTemperatureMonday(), s.getMaxTemperatureMonday()};
            case Calendar.TUESDAY: return new int[] {s.getUsageTuesday(), s.getChargesTuesday(), s.getLowLevelTuesday(), s.getMinTemperatureTuesday(), s.getMaxTemperatureTuesday()};
            case Calendar.WEDNESDAY: return new int[] {s.getUsageWednesday(), s.getChargesWednesday(), s.getLowLevelWednesday(), s.getMinTemperatureWednesday(), s.getMaxTemperatureWednesday()};
            case Calendar.THURSDAY: return new int[] {s.getUsageThursday(), s.getChargesThursday(), s.getLowLevelThursday(), s.getMinTemperatureThursday(), s.getMaxTemperatureThursday()};
            case Calendar.FRIDAY: return new int[] {s.getUsageFriday(), s.getChargesFriday(), s.getLowLevelFriday(), s.getMinTemperatureFriday(), s.getMaxTemperatureFriday()};
            case Calendar.SATURDAY: return new int[] {s.getUsageSaturday(), s.getChargesSaturday(), s.getLowLevelSaturday(), s.getMinTemperatureSaturday(), s.getMaxTemperatureSaturday()};
            default: return new int[] {s.getUsageSunday(), s.getChargesSunday(), s.getLowLevelSunday(), s.getMinTemperatureSunday(), s.getMaxTemperatureSunday()};
        }
    }

    @Test
    public void weekdayStartsAfreshWhenItComesRoundAgainAndEstimateWaitsForALevelChange() throws Exception {
        startService();
        Host.battery(70, 0, DISCHARGING, 300, 4000);
        Thread.sleep(20);
        Host.battery(68, 0, DISCHARGING, 300, 4000);
        // Two percent used: 70 down to 68 while unplugged.
        assertEquals(2, todayValues(AppSettings.getInstance(app))[0]);

        // the values stored for today's weekday belong to the same day a week ago
        Calendar lastWeek = Calendar.getInstance();
        // Seven days back lands on the same weekday as today.
        lastWeek.add(Calendar.DAY_OF_YEAR, -7);
        // DAY_OF_WEEK runs from 1 for Sunday, so subtracting 1 indexes this array.
        String day = new String[] {"SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY"}[lastWeek.get(Calendar.DAY_OF_WEEK) - 1];
        // The stored date is year * 1000 + day of year, so a day 40 of year Y is Y * 1000 + 40.
        // commit writes synchronously, before the restart reads it.
        preferences.edit().putInt("DATE_" + day, lastWeek.get(Calendar.YEAR) * 1000 + lastWeek.get(Calendar.DAY_OF_YEAR)).commit();
        // Restarting makes AppSettings reread the now week-old date for today's weekday.
        Host.restart();
        startService();
        // Expected afterwards: usage 1 (68 to 67), no charges, lowest 67, and temperatures 290 to
        // 300, the old week's values gone.
        Host.battery(67, 0, DISCHARGING, 290, 4000);
        // the sticky broadcast of 68 % at 30.0 °C reaches the restarted service first
        assertArrayEquals(new int[] {1, 0, 67, 290, 300}, todayValues(AppSettings.getInstance(app)));

        // a plug change: the level has not moved since, so there is no estimate yet
        Host.battery(67, BatteryManager.BATTERY_PLUGGED_USB, CHARGING, 290, 4000);
        AppSettings settings = AppSettings.getInstance(app);
        // No level change since the plug change, so no rate is known yet.
        assertEquals("Calculating…", settings.getRemainingValue());
        Thread.sleep(20);
        // The level drop arrives in the same broadcast as the unplug, so the new discharge period
        // has no level change of its own yet.
        Host.battery(66, 0, DISCHARGING, 290, 4000);
        assertEquals("Time left", settings.getRemainingTime());
        assertEquals("Calculating…", settings.getRemainingValue());
    }

    @Test
    public void alertsArePostedOnEnteringTheirStateOnlyWhileSwitchedOn() throws Exception {
        // lowBattery and overHeating are not set here, yet their alerts post below.
        // notificationType "2" yields sound without vibration (checked at 160), and "3" yields
        // vibration without sound (checked at 168).
        preferences.edit().putBoolean("completeCharging", true).putString("notificationType", "2").commit();
        startService();

        Host.battery(20, 0, DISCHARGING, 300, 4000);
        // 20 % is not low; the drop to 15 % below is what enters the low state.
        assertNull(notifications.getNotification(4));
        Host.battery(15, 0, DISCHARGING, 300, 4000);
        Notification low = notifications.getNotification(4);
        assertEquals("Low battery", shadowOf(low).getContentTitle());
        assertNotNull(low.sound);
        assertNull(low.vibrate);
        // Clears the shade, so any re-post becomes visible.
        manager.cancelAll();
        Host.battery(14, 0, DISCHARGING, 300, 4000);
        assertNull("not again while low", notifications.getNotification(4));
        // Plugging in leaves the low state, so the unplug at 13 % enters it afresh and posts
        // again.
        Host.battery(14, BatteryManager.BATTERY_PLUGGED_AC, CHARGING, 300, 4000);
        // Changed while the service runs; the next alert picks it up.
        preferences.edit().putString("notificationType", "3").commit();
        Host.battery(13, 0, DISCHARGING, 300, 4000);
        assertEquals(5, notifications.getNotification(4).vibrate.length);
        assertNull(notifications.getNotification(4).sound);

        // Temperatures are in tenths of a degree: 450 is 45.0 °C.
        Host.battery(13, 0, DISCHARGING, 450, 4000);
        assertEquals("Battery overheating", shadowOf(notifications.getNotification(2)).getContentTitle());
        Host.battery(100, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_FULL, 300, 4000);
        assertEquals("Battery charged", shadowOf(notifications.getNotification(3)).getContentTitle());

        // switched off: entering the states posts nothing
        manager.cancelAll();
        preferences.edit().putBoolean("lowBattery", false).putBoolean("overHeating", false).putBoolean("completeCharging", false).commit();
        // Leaves the low state at 90 %, so the next broadcast would enter both low and hot states.
        // The nulls below then show the switches at work, not a missing state change.
        Host.battery(90, 0, DISCHARGING, 300, 4000);
        Host.battery(10, 0, DISCHARGING, 460, 4000);
        Host.battery(100, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_FULL, 300, 4000);
        assertNull(notifications.getNotification(4));
        assertNull(notifications.getNotification(2));
        assertNull(notifications.getNotification(3));
    }

    @Test
    public void statusBarNotificationFollowsDisplayModeAndIsRemovedWhenTurnedOff() throws Exception {
        startService();
        // Posted with no preference set, and the title carries level and status.
        Host.battery(80, 0, DISCHARGING, 315, 4000);
        Notification notification = notifications.getNotification(1);
        assertEquals("Battery 80% Discharging", shadowOf(notification).getContentTitle());
        assertEquals("Time left: Calculating…", shadowOf(notification).getContentText());

        // A preference commit alone redraws notification 1; no broadcast follows.
        preferences.edit().putString("displayMode", "2").commit();
        String since = DateUtils.formatDateTime(app, AppSettings.getInstance(app).getLastStatusChangeTime(), DateUtils.FORMAT_SHOW_TIME);
        assertEquals("Unplugged since " + since, shadowOf(notifications.getNotification(1)).getContentText());

        preferences.edit().putString("displayMode", "3").putString("temperatureUnit", "2").commit();
        // 315 tenths is 31.5 °C, and 31.5 × 1.8 + 32 = 88.7 °F.
        assertEquals("Temperature: 88.7 °F", shadowOf(notifications.getNotification(1)).getContentText());

        // a change of the temperature alone redraws only while refreshTemp is on
        Host.battery(80, 0, DISCHARGING, 350, 4000);
        assertEquals("Temperature: 88.7 °F", shadowOf(notifications.getNotification(1)).getContentText());
        preferences.edit().putBoolean("refreshTemp", true).commit();
        Host.battery(80, 0, DISCHARGING, 360, 4000);
        // 36.0 °C × 1.8 + 32 = 96.8 °F.
        assertEquals("Temperature: 96.8 °F", shadowOf(notifications.getNotification(1)).getContentText());

        preferences.edit().putBoolean("batteryStatusBar", false).commit();
        // Turning the preference off removes notification 1 at once.
        assertNull(notifications.getNotification(1));
    }
}
