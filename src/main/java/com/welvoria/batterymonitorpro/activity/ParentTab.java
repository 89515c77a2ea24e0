/*
 * Builds the launcher screen in a fixed order. It measures the screen's size class and turns it
 * into pixel chart sizes, starts BatteryService, and only then adds the three tabs, each hosting
 * its own activity through an Intent. The options menu holds one entry with id 1, which
 * onOptionsItemSelected maps to MyPreferences.
 */
package com.welvoria.batterymonitorpro.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;

import com.welvoria.batterymonitorpro.R;
import com.welvoria.batterymonitorpro.alert.BatteryService;
import com.welvoria.batterymonitorpro.alert.BatteryUtils;

/**
 * The program's start: three tabs for Standard, Stats and Charts, a menu item for the
 * preferences, and the battery service started. The statics are the chart sizes and colours that
 * Charts and ChartBuilder read, set before the tabs are made.
 */
public class ParentTab extends TabActivity {

    public static boolean largeScreen;
    public static float chartTextSize;
    public static float chartAxisSize;
    public static float seriesTextSize;
    public static int chartColor = Color.WHITE;
    public static int chartBackground = Color.BLACK;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Masking keeps only the size bits of screenLayout. Any size class at or above LARGE
        // counts, so extra-large screens take the large sizes too.
        largeScreen = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        // Sizes are given in dp and converted to pixels for this display: 20, 16 and 16 dp on
        // large screens, and 14, 11 and 11 dp otherwise.
        chartTextSize = BatteryUtils.dpToPx(this, largeScreen ? 20f : 14f);
        chartAxisSize = BatteryUtils.dpToPx(this, largeScreen ? 16f : 11f);
        seriesTextSize = BatteryUtils.dpToPx(this, largeScreen ? 16f : 11f);

        // Runs on every creation of this activity. Starting the service while it already runs only
        // reaches its onStartCommand, which redraws the widgets once a battery value is known.
        startService(new Intent(this, BatteryService.class));

        TabHost tabHost = getTabHost();
        tabHost.addTab(tabHost.newTabSpec("standard").setIndicator(getString(R.string.tabdetails))
                .setContent(new Intent(this, Standard.class)));
        tabHost.addTab(tabHost.newTabSpec("stats").setIndicator(getString(R.string.tabstats))
                .setContent(new Intent(this, Stats.class)));
        tabHost.addTab(tabHost.newTabSpec("charts").setIndicator(getString(R.string.tabcharts))
                .setContent(new Intent(this, Charts.class)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Id 1 is the value that onOptionsItemSelected tests for.
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.preferences);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            startActivity(new Intent(this, MyPreferences.class));
            return true;
        }
        // Any other item gets the default handling.
        return super.onOptionsItemSelected(item);
    }
}
