package com.welvoria.batterymonitorpro.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvoria.batterymonitorpro.activity.ParentTab;
import com.welvoria.batterymonitorpro.alert.BatteryService;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric, the host here: it does the system's and the launcher's part
 * and no more. The battery state from the command line (-Dlevel, -Dscale, -Dplugged, -Dstatus,
 * -Dhealth, -Dtemperature, -Dvoltage, -Dtechnology) becomes the sticky ACTION_BATTERY_CHANGED,
 * ParentTab is launched, the service it asks for is started, and each tab's text is printed.
 * Run it with: mvn test -Dtest=Start [-Dlevel=...]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        // Integer.getInteger reads system properties; the defaults are 80 of 100, unplugged and
        // discharging, good health, 31.5 °C and 4012 mV. It is sent before the launch so that
        // ParentTab's receivers find it.
        app.sendStickyBroadcast(battery(Integer.getInteger("level", 80), Integer.getInteger("scale", 100),
                Integer.getInteger("plugged", 0), Integer.getInteger("status", BatteryManager.BATTERY_STATUS_DISCHARGING),
                Integer.getInteger("health", BatteryManager.BATTERY_HEALTH_GOOD), Integer.getInteger("temperature", 315),
                Integer.getInteger("voltage", 4012), System.getProperty("technology", "Li-ion")));

        ParentTab parentTab = launch();
        for (int tab = 0; tab < 3; tab++) {
            parentTab.getTabHost().setCurrentTab(tab);
            // Lets the newly selected tab's activity be created and laid out before it is read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Activity screen = parentTab.getLocalActivityManager().getCurrentActivity();
            System.out.println("== " + parentTab.getTabHost().getCurrentTabTag() + " ==");
            StringBuilder out = new StringBuilder();
            print(screen.getWindow().getDecorView(), out);
            System.out.print(out);
        }
    }

    /** The sticky broadcast that the system keeps for the battery. */
    public static Intent battery(int level, int scale, int plugged, int status, int health, int temperature, int voltage,
            String technology) {
        // Carries the extras that the system's battery broadcast holds.
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_HEALTH, health)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature).putExtra(BatteryManager.EXTRA_VOLTAGE, voltage)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, technology);
    }

    /** Launches ParentTab as the launcher does and starts the service that it asks the system for. */
    public static ParentTab launch() {
        // setup() runs the activity through create, start and resume, and makes it visible.
        ParentTab parentTab = Robolectric.buildActivity(ParentTab.class).setup().get();
        // Robolectric only records a startService call, so the service is started here with the
        // recorded intent.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(BatteryService.class, service).create().startCommand(0, 1);
        // the screens refresh once a second
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return parentTab;
    }

    private static void print(View view, StringBuilder out) {
        // A hidden view and all its children are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped. A chart is summarised by its title, series count and total
        // points.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof GraphicalView) {
            GraphicalView chart = (GraphicalView) view;
            int points = 0;
            for (org.achartengine.model.XYSeries series : chart.dataset.series) {
                points += series.points.size();
            }
            out.append("[chart: ").append(chart.renderer.chartTitle).append(", ").append(chart.dataset.series.size())
                    .append(" series, ").append(points).append(" points]\n");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
