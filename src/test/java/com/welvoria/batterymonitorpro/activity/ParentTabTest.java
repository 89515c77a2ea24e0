/*
 * Drives the whole app through ParentTab under Robolectric. Each test restarts the Host, sends a
 * sticky battery broadcast at 80 of 100, unplugged, discharging, 315 tenths of °C and 4012 mV, and
 * then launches the tab activity. Tests switch tabs through the TabHost, run the main looper for
 * posted work and the one-second refresh, and check view text, colours, started intents and chart
 * data. Host.battery is how later tests change the battery state midway.
 */
package com.welvoria.batterymonitorpro.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.ListPreference;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvoria.batterymonitorpro.R;
import com.welvoria.batterymonitorpro.alert.BatteryUtils;
import com.welvoria.batterymonitorpro.host.Host;
import com.welvoria.batterymonitorpro.host.Start;

import java.time.Duration;
import java.util.Calendar;

import org.achartengine.GraphicalView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Robolectric supplies the Android framework, so the activities, tabs and service run on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ParentTabTest {

    /**
     * A fresh instance comes from setUp before each test.
     */
    private ParentTab parentTab;

    @Before
    public void setUp() throws Exception {
        Host.restart();
        // Sent as sticky before launch, so BatteryService gets this state when it registers and
        // the first screen already shows it.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(Start.battery(80, 100, 0,
                BatteryManager.BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_HEALTH_GOOD, 315, 4012, "Li-ion"));
        parentTab = Start.launch();
    }

    /**
     * Switching the tab creates or resumes its activity; the refresh lets it draw before the
     * current activity is returned.
     */
    private Activity tab(int index) {
        parentTab.getTabHost().setCurrentTab(index);
        refresh();
        return parentTab.getLocalActivityManager().getCurrentActivity();
    }

    /** What is posted now runs first, then the screens' one-second refresh. */
    private static void refresh() {
        // idle() runs what is already queued; idleFor then advances the clock one second so the
        // timed refresh fires.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static TextView text(Activity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    @Test
    public void standardTabShowsTheBatteryAndItsLinksOpenTheirAddresses() {
        // Index 0 is the first tab added in ParentTab.onCreate.
        Activity standard = tab(0);
        assertTrue(standard instanceof Standard);
        assertEquals("80% ", text(standard, R.id.level).getText().toString());
        assertEquals(Color.GREEN, text(standard, R.id.level).getCurrentTextColor());
        assertEquals(80, ((ProgressBar) standard.findViewById(R.id.progressBatt)).getProgress());
        assertEquals("Discharging", text(standard, R.id.status).getText().toString());
        // The broadcast gives 315 tenths of °C and 4012 mV, shown as 31.5 °C and 4.012 V.
        assertEquals("31.5 °C", text(standard, R.id.temp).getText().toString());
        assertEquals(Color.GREEN, text(standard, R.id.temp).getCurrentTextColor());
        assertEquals("Good", text(standard, R.id.health).getText().toString());
        assertEquals("Unplugged", text(standard, R.id.plugged).getText().toString());
        assertEquals("4.012 V", text(standard, R.id.voltage).getText().toString());
        assertEquals("Li-ion", text(standard, R.id.technology).getText().toString());
        assertEquals("Time left", text(standard, R.id.rem).getText().toString());

        // Each link at index i must start an ACTION_VIEW intent whose data is the address at the
        // same index.
        int[] links = {R.id.rateit, R.id.facebook, R.id.gplus, R.id.share, R.id.apps};
        String[] addresses = {"market://details?id=com.sampledev.batterymonitorpro", "http://www.facebook.com/sampledev",
                "http://plus.google.com/100000000000000000000", "http://twitter.com/sampledev", "market://search?q=pub:sampledev"};
        for (int i = 0; i < links.length; i++) {
            standard.findViewById(links[i]).performClick();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(addresses[i], intent.getDataString());
        }
    }

    @Test
    public void statsTabShowsTheStatisticsTodayAndTheLastChargeOnlyWhilePlugged() {
        // Index 1 is the statistics tab; the first broadcast is unplugged, so the last-charge
        // block stays hidden.
        Activity stats = tab(1);
        assertEquals("Unplugged since", text(stats, R.id.chargingsincetitle).getText().toString());
        assertEquals(View.GONE, stats.findViewById(R.id.lastchargelayout).getVisibility());
        assertEquals("31.5 / 31.5 °C", text(stats, R.id.tempaltabassa).getText().toString());
        assertEquals("4012 / 4012 mV", text(stats, R.id.voltaltobasso).getText().toString());

        int[] rows = {R.id.dom, R.id.lun, R.id.mar, R.id.mer, R.id.gio, R.id.ven, R.id.sab};
        // DAY_OF_WEEK runs from 1 on Sunday, so subtracting 1 gives the index into rows, whose
        // first entry belongs to Sunday.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        for (int i = 0; i < 7; i++) {
            int color = ((ColorDrawable) stats.findViewById(rows[i]).getBackground()).getColor();
            assertEquals(i == today ? BatteryUtils.colorGreenTint : Color.BLACK, color);
        }
        LinearLayout todayRow = (LinearLayout) stats.findViewById(rows[today]);
        assertEquals("-", ((TextView) todayRow.getChildAt(2)).getText().toString());
        assertEquals("80%", ((TextView) todayRow.getChildAt(3)).getText().toString());
        assertEquals("31.5/31.5 °C", ((TextView) todayRow.getChildAt(4)).getText().toString());

        // A switch from unplugged to USB counts as one charge in AppSettings.update, both overall
        // and for today.
        Host.battery(79, BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_STATUS_CHARGING, 330, 4100);
        refresh();
        assertEquals("Charging since", text(stats, R.id.chargingsincetitle).getText().toString());
        assertEquals(View.VISIBLE, stats.findViewById(R.id.lastchargelayout).getVisibility());
        // The total goes from 0 to 1; the first broadcast never counts, since plugged was -1 then.
        assertEquals("1", text(stats, R.id.ricariche).getText().toString());
        assertEquals("1", ((TextView) todayRow.getChildAt(2)).getText().toString());
    }

    @Test
    public void resetAsksFirstAndClearsTheCountersOnlyOnYes() {
        Activity stats = tab(1);
        Host.battery(79, BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_STATUS_CHARGING, 330, 4100);

        stats.findViewById(R.id.resetstats).performClick();
        // The negative button must leave the counters as they were.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        refresh();
        assertEquals("1", text(stats, R.id.ricariche).getText().toString());
        // The plug-in raised the maximum to 330 tenths, shown as 33.0, while the minimum stays at
        // 31.5.
        assertEquals("31.5 / 33.0 °C", text(stats, R.id.tempaltabassa).getText().toString());

        stats.findViewById(R.id.resetstats).performClick();
        assertEquals("Reset statistics", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Only the positive button clears the statistics.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        refresh();
        assertEquals("0", text(stats, R.id.ricariche).getText().toString());
        // After the reset no extreme is known, so both sides show a dash.
        assertEquals("- / - °C", text(stats, R.id.tempaltabassa).getText().toString());
        assertEquals("- / - mV", text(stats, R.id.voltaltobasso).getText().toString());
        assertEquals("0s", text(stats, R.id.incarica).getText().toString());
    }

    @Test
    public void chartsTabBuildsFiveChartsFromTheReadingsOnce() {
        // Sent before the charts tab opens, so the log holds two readings, the second a plug
        // change.
        Host.battery(79, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING, 320, 4100);
        Activity charts = tab(2);
        int[] containers = {R.id.chart, R.id.chart2, R.id.chart3, R.id.chart4, R.id.chart5};
        String[] titles = {"Battery level", "Battery temperature", "Battery voltage", "Weekly usage", "Last 15 readings"};
        for (int i = 0; i < containers.length; i++) {
            LinearLayout container = (LinearLayout) charts.findViewById(containers[i]);
            // Each container holds exactly one chart view.
            assertEquals(1, container.getChildCount());
            assertEquals(titles[i], ((GraphicalView) container.getChildAt(0)).renderer.chartTitle);
        }
        // two readings, the second a plug change: each split series gets its 1 ms edge
        GraphicalView level = (GraphicalView) ((LinearLayout) charts.findViewById(R.id.chart)).getChildAt(0);
        assertEquals(3, level.dataset.series.get(0).points.size());
        assertEquals(3, level.dataset.series.get(1).points.size());
        assertEquals(2, level.dataset.series.get(2).points.size());

        // Leaving the tab and coming back must not add a second chart to any container.
        tab(0);
        tab(2);
        for (int container : containers) {
            assertEquals(1, ((LinearLayout) charts.findViewById(container)).getChildCount());
        }
    }

    @Test
    public void menuOpensThePreferencesWhoseIconChoiceIsTheWhiteBattery() {
        // Item 1 is the preferences entry added in ParentTab.onCreateOptionsMenu.
        shadowOf((Activity) parentTab).clickMenuItem(1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyPreferences.class.getName(), intent.getComponent().getClassName());

        // Builds the started preference screen from the captured intent to inspect its list.
        MyPreferences preferences = Robolectric.buildActivity(MyPreferences.class, intent).setup().get();
        ListPreference icon = (ListPreference) preferences.findPreference("batteryIcon");
        // The icon list must offer exactly one entry, stored as "4".
        assertArrayEquals(new CharSequence[] {"White battery"}, icon.getEntries());
        assertArrayEquals(new CharSequence[] {"4"}, icon.getEntryValues());
    }
}
