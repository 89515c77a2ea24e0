/*
 * Checks the helpers in BatteryUtils and ChartBuilder against hand-worked numbers, with no service
 * or broadcast involved. The unit groups cover durations, temperatures in tenths of a degree,
 * voltages in millivolts, level percentages and colour bands. The chart groups build datasets from
 * small logs and check their series points and axis limits, which ChartBuilder writes into an
 * array passed in by the caller. Only the temperature chart reads a preference, so that test
 * resets the singletons first.
 */
package com.welvoria.batterymonitorpro.alert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.os.BatteryManager;
import android.preference.PreferenceManager;

import com.welvoria.batterymonitorpro.R;
import com.welvoria.batterymonitorpro.data.BatteryReading;
import com.welvoria.batterymonitorpro.host.Host;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the screens, widgets and alerts rest on: BatteryUtils and ChartBuilder. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void formatting() {
        // Milliseconds are truncated, so 59999 shows as 59 s.
        assertEquals("59s", BatteryUtils.formatDuration(59999));
        // Lower units are still shown once a larger unit is present, even when zero.
        assertEquals("1m 0s", BatteryUtils.formatDuration(60000));
        // 3725000 ms is 3725 s, which is 1 h, 2 min and 5 s.
        assertEquals("1h 2m 5s", BatteryUtils.formatDuration(3725000));
        // 90000000 ms is 25 h, so a day unit appears.
        assertEquals("1d 1h 0m 0s", BatteryUtils.formatDuration(90000000));
        // 315 tenths is 31.5 °C under unit "1", and 31.5 × 1.8 + 32 = 88.7 under unit "2".
        assertEquals("31.5", BatteryUtils.formatTemperature(315, "1"));
        assertEquals("88.7", BatteryUtils.formatTemperature(315, "2"));
        assertEquals("°F", BatteryUtils.getTemperatureUnit("2"));
        assertEquals(88.7, BatteryUtils.convertTemperature(315, "2"), 1e-9);
        // 4123 mV shown in volts with three decimals.
        assertEquals("4.123 V", BatteryUtils.formatVoltage(4123));
    }

    @Test
    public void percentage() {
        // 57 of 60 is 95 %. The next two lines expect -1 for a zero scale or a negative level.
        assertEquals(95, BatteryUtils.getPercentage(57, 60));
        assertEquals(-1, BatteryUtils.getPercentage(50, 0));
        assertEquals(-1, BatteryUtils.getPercentage(-1, 100));
    }

    @Test
    public void colourBandsAndStatusTexts() {
        // Boundaries of the level bands: 25 is orange, 26 to 41 yellow, 42 green.
        assertArrayEquals(new int[] {BatteryUtils.colorOrange, Color.YELLOW, Color.YELLOW, Color.GREEN}, new int[] {
                BatteryUtils.getLevelColor(25), BatteryUtils.getLevelColor(26),
                BatteryUtils.getLevelColor(41), BatteryUtils.getLevelColor(42)});
        // Boundaries in tenths of a degree: 199 is cyan, 349 green, 399 yellow, 400 orange.
        assertArrayEquals(new int[] {Color.CYAN, Color.GREEN, Color.YELLOW, BatteryUtils.colorOrange}, new int[] {
                BatteryUtils.getTemperatureColor(199), BatteryUtils.getTemperatureColor(349),
                BatteryUtils.getTemperatureColor(399), BatteryUtils.getTemperatureColor(400)});
        assertArrayEquals(new int[] {R.string.batthealth7, Color.CYAN}, BatteryUtils.getHealthStatusInfo(BatteryManager.BATTERY_HEALTH_COLD));
        // Each info helper returns a string resource and a colour. A code it does not know gives
        // the first string and red.
        assertArrayEquals(new int[] {R.string.batthealth1, Color.RED}, BatteryUtils.getHealthStatusInfo(99));
        assertArrayEquals(new int[] {R.string.battstatus5, Color.CYAN}, BatteryUtils.getBatteryStatusInfo(BatteryManager.BATTERY_STATUS_FULL));
        assertArrayEquals(new int[] {R.string.battstatus1, Color.RED}, BatteryUtils.getBatteryStatusInfo(99));
        assertEquals(R.string.battunplugged, BatteryUtils.getPlugStatusInfo(BatteryManager.BATTERY_PLUGGED_WIRELESS)[0]);
    }

    /**
     * Reads a dataset's series by index through its public fields.
     */
    private static List<double[]> points(XYMultipleSeriesDataset dataset, int series) {
        return dataset.series.get(series).points;
    }

    @Test
    public void chartSeriesSplitAtPlugChanges() {
        // Three readings: unplugged, plugged with AC, then unplugged again.
        ArrayList<BatteryReading> log = new ArrayList<BatteryReading>();
        log.add(new BatteryReading(1000, 80, 0, 4000, 300));
        log.add(new BatteryReading(2000, 79, 1, 4100, 310));
        log.add(new BatteryReading(3000, 81, 0, 4050, 320));
        int[] extremes = new int[2];
        XYMultipleSeriesDataset dataset = ChartBuilder.buildVoltageChart(log, extremes);

        // unplugged: the value, dropping to 0 just after the plug-in, rising just before the unplug
        assertArrayEquals(new double[] {1000, 4000, 2000, 4100, 2001, 0, 2999, 0, 3000, 4050}, flat(points(dataset, 0)), 0);
        // The plugged series mirrors the unplugged one. It is 0 until 1 ms before the plug-in,
        // follows the values while plugged, and returns to 0 1 ms after the unplug.
        assertArrayEquals(new double[] {1000, 0, 1999, 0, 2000, 4100, 3000, 4050, 3001, 0}, flat(points(dataset, 1)), 0);
        // The third series holds every reading, whatever the plug state.
        assertEquals(3, points(dataset, 2).size());
        // The measured range 4000 to 4100 is widened to 3900 and 4200.
        assertArrayEquals(new int[] {3900, 4200}, extremes);
    }

    /**
     * Interleaves x and y so a whole series can be compared in one array assertion.
     */
    private static double[] flat(List<double[]> points) {
        double[] flat = new double[points.size() * 2];
        for (int i = 0; i < points.size(); i++) {
            flat[2 * i] = points.get(i)[0];
            flat[2 * i + 1] = points.get(i)[1];
        }
        return flat;
    }

    @Test
    public void levelChartKeepsTheLast15ReadingsAndPadsByThree() {
        ArrayList<BatteryReading> log = new ArrayList<BatteryReading>();
        // Twenty readings one second apart, with levels falling from 90 to 71.
        for (int i = 0; i < 20; i++) {
            log.add(new BatteryReading(i * 1000, 90 - i, 0, 4000, 300));
        }
        int[] extremes = new int[2];
        XYSeries main = ChartBuilder.buildLevelChart(log, extremes).series.get(2);
        assertEquals(15, main.points.size());
        // Only readings 5 to 19 are kept, so the first x is 5 × 1000.
        assertEquals(5000, main.points.get(0)[0], 0);
        // The kept levels run from 85 down to 71; padding by three gives 68 and 88.
        assertArrayEquals(new int[] {68, 88}, extremes);

        ChartBuilder.buildLevelChart(new ArrayList<BatteryReading>(), extremes);
        // An empty log still fills the limits, with -4 and 2.
        assertArrayEquals(new int[] {-4, 2}, extremes);
    }

    @Test
    public void temperatureChartIsInTheChosenScaleAndWeeklyChartHasHeadroom() throws Exception {
        // Resets AppSettings, so the unit preference written next is the one read.
        Host.restart();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("temperatureUnit", "2").commit();
        ArrayList<BatteryReading> log = new ArrayList<BatteryReading>();
        log.add(new BatteryReading(1000, 80, 0, 4000, 300));
        log.add(new BatteryReading(2000, 79, 0, 4000, 400));
        double[] extremes = new double[2];
        XYMultipleSeriesDataset dataset = ChartBuilder.buildTemperatureChart(log, extremes, RuntimeEnvironment.getApplication());
        // 400 tenths is 40.0 °C, which is 104.0 °F.
        assertEquals(104.0, points(dataset, 2).get(1)[1], 1e-9);
        // 300 tenths is 86 °F; padding by two on each side of 86 to 104 gives 84 and 106.
        assertArrayEquals(new double[] {84, 106}, extremes, 1e-9);

        int[] limits = new int[2];
        XYSeries week = ChartBuilder.buildCategoryChart(new double[] {10, 50, 0, 0, 20, 0, 5}, limits).series.get(0);
        // Point 1 has x 2, so x is the weekday index plus one, and y keeps the value 50.
        assertArrayEquals(new double[] {2, 50}, week.points.get(1), 0);
        // The largest value, 50, gets headroom up to 65.
        assertArrayEquals(new int[] {0, 65}, limits);
    }
}
