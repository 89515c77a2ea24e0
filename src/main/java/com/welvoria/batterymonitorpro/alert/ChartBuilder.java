/*
 * Turns a battery log into achartengine datasets and a renderer to draw them. Each time-chart
 * builder walks the readings in list order and fills three TimeSeries. The first holds the value
 * while unplugged and zero while plugged, the second does the reverse, and the third is the plain
 * value line; extra points at plug changes keep the first two as separate filled areas. Y-axis
 * limits go into the array the caller passes, padded around the smallest and largest value seen.
 * buildRenderer creates three series renderers in the same order as those series.
 */
package com.welvoria.batterymonitorpro.alert;

import android.content.Context;
import android.graphics.Color;

import com.welvoria.batterymonitorpro.data.AppSettings;
import com.welvoria.batterymonitorpro.data.BatteryReading;
import com.welvoria.batterymonitorpro.activity.ParentTab;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public final class ChartBuilder {

    /**
     * temperatureExtremes needs at least two slots. Values are in the unit chosen in AppSettings,
     * so the limits and every point share that unit.
     */
    public static XYMultipleSeriesDataset buildTemperatureChart(ArrayList<BatteryReading> batteryLog, double[] temperatureExtremes, Context context) {
        XYMultipleSeriesDataset series = new XYMultipleSeriesDataset();

        TimeSeries batterySeries1 = new TimeSeries("");
        TimeSeries batterySeries2 = new TimeSeries("");
        TimeSeries batterySeries3 = new TimeSeries("");

        AppSettings appSettings = AppSettings.getInstance(context);

        // -1000 means "no reading yet"; with an empty log nothing replaces it, and the limits come
        // out as -1002 and -998.
        double minTemperature = -1000;
        double maxTemperature = -1000;
        double temp;

        BatteryReading previousReading = null;
        for (BatteryReading batteryReading : batteryLog) {

            temp = BatteryUtils.convertTemperature(batteryReading.getTemperature(), appSettings.getTemperatureUnit());

            // On a plug state change, extra zero points 1 ms apart close the previous area
            if (batteryReading.getPlugged() == 0) {
                // Example: a plugged reading of 50 at t=1000 followed by an unplugged 48 at t=2000
                // gives series 1 the points (1000,0), (1999,0), (2000,48) and series 2 the points
                // (1000,50), (2000,48), (2001,0). The plugged area ends with a vertical edge at
                // 2000, and the unplugged area starts there.
                if (previousReading != null && previousReading.getPlugged() != 0) {
                    batterySeries1.add(new Date(batteryReading.getTime() - 1), 0);
                    batterySeries1.add(new Date(batteryReading.getTime()), temp);
                    batterySeries2.add(new Date(batteryReading.getTime()), temp);
                    batterySeries2.add(new Date(batteryReading.getTime() + 1), 0);
                } else {
                    // With no plug change, or for the first reading, each series gets one point,
                    // and the inactive one stays at zero.
                    batterySeries1.add(new Date(batteryReading.getTime()), temp);
                    batterySeries2.add(new Date(batteryReading.getTime()), 0);
                }

            } else {
                // Mirror of the case above for a change from unplugged to plugged: series 1 drops
                // to zero 1 ms after the reading, and series 2 rises from zero 1 ms before it.
                if (previousReading != null && previousReading.getPlugged() == 0) {
                    batterySeries1.add(new Date(batteryReading.getTime()), temp);
                    batterySeries1.add(new Date(batteryReading.getTime() + 1), 0);
                    batterySeries2.add(new Date(batteryReading.getTime() - 1), 0);
                    batterySeries2.add(new Date(batteryReading.getTime()), temp);
                } else {
                    batterySeries1.add(new Date(batteryReading.getTime()), 0);
                    batterySeries2.add(new Date(batteryReading.getTime()), temp);
                }
            }

            // The third series gets exactly one point per reading, whatever the plug state.
            batterySeries3.add(new Date(batteryReading.getTime()), temp);

            if (minTemperature == -1000 || temp < minTemperature) {
                minTemperature = temp;
            }

            if (maxTemperature == -1000 || temp > maxTemperature) {
                maxTemperature = temp;
            }

            previousReading = batteryReading;
        }


        series.addSeries(batterySeries1);
        series.addSeries(batterySeries2);
        series.addSeries(batterySeries3);

        // Two units of padding on each side keep the line off the top and bottom edges.
        temperatureExtremes[0] = minTemperature - 2;
        temperatureExtremes[1] = maxTemperature + 2;

        return series;

    }

    /**
     * Same three-series layout as buildTemperatureChart, using the level as the value.
     * batteryExtremes needs two slots, and the padding here is 3.
     */
    public static XYMultipleSeriesDataset buildLevelChart(ArrayList<BatteryReading> batteryLog, int[] batteryExtremes) {
        XYMultipleSeriesDataset series = new XYMultipleSeriesDataset();

        TimeSeries batterySeries1 = new TimeSeries("");
        TimeSeries batterySeries2 = new TimeSeries("");
        TimeSeries batterySeries3 = new TimeSeries("");

        int minLevel = -1;
        int maxLevel = -1;

        // Only the last 15 readings are charted
        List<BatteryReading> batteryLogReduced;
        if (batteryLog.size() > 15) {
            // subList is a view backed by batteryLog, not a copy, so batteryLog must not change
            // size while the loop runs. For 20 readings the view covers positions 5 to 19.
            batteryLogReduced = batteryLog.subList(batteryLog.size() - 15, batteryLog.size());
        } else {
            // clone gives a shallow copy of the list, so the readings themselves are still shared;
            // the cast is needed because clone returns Object.
            batteryLogReduced = (List<BatteryReading>) batteryLog.clone();
        }

        BatteryReading previousReading = null;
        for (BatteryReading batteryReading : batteryLogReduced) {

            if (batteryReading.getPlugged() == 0) {
                if (previousReading != null && previousReading.getPlugged() != 0) {
                    batterySeries1.add(new Date(batteryReading.getTime() - 1), 0);
                    batterySeries1.add(new Date(batteryReading.getTime()), batteryReading.getLevel());
                    batterySeries2.add(new Date(batteryReading.getTime()), batteryReading.getLevel());
                    batterySeries2.add(new Date(batteryReading.getTime() + 1), 0);
                } else {
                    batterySeries1.add(new Date(batteryReading.getTime()), batteryReading.getLevel());
                    batterySeries2.add(new Date(batteryReading.getTime()), 0);
                }

            } else {
                if (previousReading != null && previousReading.getPlugged() == 0) {
                    batterySeries1.add(new Date(batteryReading.getTime()), batteryReading.getLevel());
                    batterySeries1.add(new Date(batteryReading.getTime() + 1), 0);
                    batterySeries2.add(new Date(batteryReading.getTime() - 1), 0);
                    batterySeries2.add(new Date(batteryReading.getTime()), batteryReading.getLevel());
                } else {
                    batterySeries1.add(new Date(batteryReading.getTime()), 0);
                    batterySeries2.add(new Date(batteryReading.getTime()), batteryReading.getLevel());
                }
            }

            batterySeries3.add(new Date(batteryReading.getTime()), batteryReading.getLevel());

            // -1 means "no reading yet"; an empty log gives limits of -4 and 2 after padding.
            if (minLevel == -1 || batteryReading.getLevel() < minLevel) {
                minLevel = batteryReading.getLevel();
            }

            if (maxLevel == -1 || batteryReading.getLevel() > maxLevel) {
                maxLevel = batteryReading.getLevel();

            }

            previousReading = batteryReading;
        }

        series.addSeries(batterySeries1);
        series.addSeries(batterySeries2);
        series.addSeries(batterySeries3);

        // Example: levels from 40 to 80 give limits of 37 and 83.
        minLevel -= 3;
        batteryExtremes[0] = minLevel;

        maxLevel += 3;
        batteryExtremes[1] = maxLevel;

        return series;

    }

    /**
     * Same three-series layout, using the voltage as the reading returns it, with no unit
     * conversion. Unlike buildLevelChart, every reading in the log is plotted.
     */
    public static XYMultipleSeriesDataset buildVoltageChart(
            ArrayList<BatteryReading> batteryLog, int[] batteryExtremes) {
        XYMultipleSeriesDataset series = new XYMultipleSeriesDataset();

        TimeSeries batterySeries1 = new TimeSeries("");
        TimeSeries batterySeries2 = new TimeSeries("");
        TimeSeries batterySeries3 = new TimeSeries("");

        int minVoltage = -1;
        int maxVoltage = -1;

        BatteryReading previousReading = null;
        for (BatteryReading batteryReading : batteryLog) {

            if (batteryReading.getPlugged() == 0) {
                if (previousReading != null && previousReading.getPlugged() != 0) {
                    batterySeries1.add(new Date(batteryReading.getTime() - 1), 0);
                    batterySeries1.add(new Date(batteryReading.getTime()), batteryReading.getVoltage());
                    batterySeries2.add(new Date(batteryReading.getTime()), batteryReading.getVoltage());
                    batterySeries2.add(new Date(batteryReading.getTime() + 1), 0);
                } else {
                    batterySeries1.add(new Date(batteryReading.getTime()), batteryReading.getVoltage());
                    batterySeries2.add(new Date(batteryReading.getTime()), 0);
                }

            } else {
                if (previousReading != null && previousReading.getPlugged() == 0) {
                    batterySeries1.add(new Date(batteryReading.getTime()), batteryReading.getVoltage());
                    batterySeries1.add(new Date(batteryReading.getTime() + 1), 0);
                    batterySeries2.add(new Date(batteryReading.getTime() - 1), 0);
                    batterySeries2.add(new Date(batteryReading.getTime()), batteryReading.getVoltage());
                } else {
                    batterySeries1.add(new Date(batteryReading.getTime()), 0);
                    batterySeries2.add(new Date(batteryReading.getTime()), batteryReading.getVoltage());
                }
            }

            batterySeries3.add(new Date(batteryReading.getTime()), batteryReading.getVoltage());

            // For voltages from 3900 to 4200 the loop ends with 3900 and 4200, and the padding
            // below turns them into 3800 and 4300.
            if (minVoltage == -1 || batteryReading.getVoltage() < minVoltage) {
                minVoltage = batteryReading.getVoltage();
            }

            if (maxVoltage == -1 || batteryReading.getVoltage() > maxVoltage) {
                maxVoltage = batteryReading.getVoltage();

            }

            previousReading = batteryReading;
        }

        series.addSeries(batterySeries1);
        series.addSeries(batterySeries2);
        series.addSeries(batterySeries3);

        // Voltage gets a padding of 100 on each side. -1 as "unset" also matches a real voltage of
        // -1.
        minVoltage -= 100;
        batteryExtremes[0] = minVoltage;

        maxVoltage += 100;
        batteryExtremes[1] = maxVoltage;

        return series;

    }

    /**
     * Reads exactly the first seven entries of statValues, so the array needs at least seven.
     * percentageLimits needs two slots and receives 0 and the maximum plus 30%.
     */
    public static XYMultipleSeriesDataset buildCategoryChart(double[] statValues, int[] percentageLimits) {

        XYMultipleSeriesDataset series = new XYMultipleSeriesDataset();
        CategorySeries categorySeries = new CategorySeries("Category");
        int maxValue = -1;
        for (int i = 0; i < 7; i++) {
            double value = statValues[i];
            categorySeries.add(value);

            // maxValue is an int, so each new maximum is truncated when stored: 12.7 is kept as
            // 12.
            if (maxValue == -1 || value > maxValue) {
                maxValue = (int) value;
            }
        }

        series.addSeries(categorySeries.a());

        percentageLimits[0] = 0;
        // Integer arithmetic: a maximum of 50 gives 65, and 7 gives 7 + 210 / 100 = 9.
        percentageLimits[1] = maxValue + ((maxValue * 30) / 100);
        return series;

    }


    public static XYMultipleSeriesRenderer buildRenderer(String chartTitle, String xAxisTitle, String yAxisTitle, int minYRange,
                                                          int maxYRange, boolean showTitle, boolean addTransparentPoint) {
        // Chart and background colors come from the static fields of ParentTab. minYRange and
        // maxYRange are widened to double, so the int extremes from buildLevelChart and
        // buildVoltageChart can be passed directly.
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();

        renderer.a(chartTitle);

        renderer.d(ParentTab.chartColor);
        renderer.a((double) minYRange);
        renderer.b((double) maxYRange);
        renderer.a(ParentTab.chartBackground);
        renderer.b(ParentTab.chartColor);

        renderer.ad();
        renderer.U();

        renderer.b(xAxisTitle);
        renderer.c(yAxisTitle);

        renderer.R();
        renderer.H();

        renderer.a(showTitle);

        // The three series renderers are built in the same order as the series the builders add:
        // red tint for the unplugged area, green tint for the plugged area, then white for the
        // plain line.
        XYSeriesRenderer rendererLow = new XYSeriesRenderer();
        rendererLow.a(BatteryUtils.colorRedTint);
        rendererLow.setPointStyle(PointStyle.POINT);
        rendererLow.a(true);
        rendererLow.b(BatteryUtils.colorRedTint);
        rendererLow.o();
        renderer.a(rendererLow);

        XYSeriesRenderer rendererHigh = new XYSeriesRenderer();
        rendererHigh.a(BatteryUtils.colorGreenTint);
        rendererHigh.setPointStyle(PointStyle.POINT);
        rendererHigh.a(true);
        rendererHigh.b(BatteryUtils.colorGreenTint);
        rendererHigh.o();
        renderer.a(rendererHigh);

        XYSeriesRenderer rendererMain = new XYSeriesRenderer();
        rendererMain.a(Color.WHITE);
        rendererMain.s();

        // addTransparentPoint only chooses the point style of the white line, CIRCLE when true and
        // POINT otherwise; the two area renderers always use POINT.
        if (addTransparentPoint) {
            rendererMain.setPointStyle(PointStyle.CIRCLE);
        } else {
            rendererMain.setPointStyle(PointStyle.POINT);
        }
        rendererMain.a(false);
        rendererMain.o();
        renderer.a(rendererMain);

        renderer.g();
        renderer.i();
        renderer.p();

        return renderer;

    }

}
