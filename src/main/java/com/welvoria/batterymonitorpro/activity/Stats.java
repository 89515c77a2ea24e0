/*
 * Shows battery statistics held by the AppSettings singleton and refreshes them once per second
 * while the screen is visible. onCreate binds every view, writes the fixed weekday names and wires
 * the reset button. onResume posts message 1 to refreshHandler, whose handler rewrites every text,
 * highlights today's row and posts message 1 again after 1000 ms. That loop runs until onPause
 * removes the pending message. The reset dialog writes defaults for the overall totals straight
 * into the default SharedPreferences, then asks AppSettings to reload each of those values so the
 * next tick shows them.
 */
package com.welvoria.batterymonitorpro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvoria.batterymonitorpro.R;
import com.welvoria.batterymonitorpro.data.AppSettings;
import com.welvoria.batterymonitorpro.alert.BatteryUtils;

import java.util.Calendar;

/**
 * Activity whose only state is the bound views plus lastDayOfWeek; all updates run on the main
 * thread through refreshHandler, so no locking is needed.
 */
public class Stats extends Activity {

    /**
     * Holds the relative time of the last plug or unplug; chargingSinceTitle supplies which of the
     * two meanings applies, chosen from getPlugged() on each tick.
     */
    private TextView chargingSinceValue;//unplugged since and now charging since
    private TextView chargingSinceTitle;//label
    /**
     * Shows when statistics collection started (getStatsStartTime), as a relative date with
     * hour-level transition.
     */
    private TextView sinceText;
    private TextView chargeCountText;//number of charges
    /**
     * Only meaningful while plugged in; the refresh hides its enclosing lastchargelayout whenever
     * getPlugged() is 0.
     */
    private TextView lastChargeText;// last discharge duration
    private TextView chargingTimeText;
    private TextView unpluggedTimeText;//non cariche
    private TextView unchargedDurationText;//senza ricariche
    private TextView screenOnTimeText;

    /**
     * Shows "min / max" followed by the unit symbol; either side becomes "-" while it still holds
     * its reset default.
     */
    private TextView tempHighLowText;
    private TextView voltageHighLowText;

    /**
     * The seven day-name labels are filled once in onCreate and never touched by the refresh loop.
     */
    private TextView dayNameMonText;
    private TextView dayNameTueText;
    private TextView dayNameWedText;
    private TextView dayNameThuText;
    private TextView dayNameFriText;
    private TextView dayNameSatText;
    private TextView dayNameSunText;

    /**
     * The weekly block has four texts per day (usage, charges, low level, min/max temperature),
     * and all 28 are rewritten on every tick.
     */
    private TextView totalUsageMonText;
    private TextView totalUsageTueText;
    private TextView totalUsageWedText;
    private TextView totalUsageThuText;
    private TextView totalUsageFriText;
    private TextView totalUsageSatText;
    private TextView totalUsageSunText;
    private TextView chargeCountMonText;
    private TextView chargeCountTueText;
    private TextView chargeCountWedText;
    private TextView chargeCountThuText;
    private TextView chargeCountFriText;
    private TextView chargeCountSatText;
    private TextView chargeCountSunText;
    private TextView lowLevelMonText;
    private TextView lowLevelTueText;
    private TextView lowLevelWedText;
    private TextView lowLevelThuText;
    private TextView lowLevelFriText;
    private TextView lowLevelSatText;
    private TextView lowLevelSunText;
    private TextView minMaxTempMonText;
    private TextView minMaxTempTueText;
    private TextView minMaxTempWedText;
    private TextView minMaxTempThuText;
    private TextView minMaxTempFriText;
    private TextView minMaxTempSatText;
    private TextView minMaxTempSunText;

    /**
     * One row container per weekday; only its background colour changes, black for other days and
     * the green tint for today.
     */
    private LinearLayout dayLayoutMon;
    private LinearLayout dayLayoutTue;
    private LinearLayout dayLayoutWed;
    private LinearLayout dayLayoutThu;
    private LinearLayout dayLayoutFri;
    private LinearLayout dayLayoutSat;
    private LinearLayout dayLayoutSun;

    /**
     * -1 matches no Calendar.DAY_OF_WEEK value (1 to 7), so the first tick after creation always
     * paints the highlight; later ticks repaint only when the day changes.
     */
    private int lastDayOfWeek = -1;

    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, the main
     * thread, so handleMessage may touch views directly.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            // Only what == 1 is handled; any other message is ignored and does not reschedule the
            // loop.
            switch (msg.what) {
                case 1:

                    // last change since
                    AppSettings theSettings = AppSettings.getInstance(getApplicationContext());
                    // Zero is treated as unplugged; any non-zero value counts as charging for both
                    // the title and the last-charge row.
                    int plugged = theSettings.getPlugged();
                    // getRelativeDateTimeString shows a relative phrase with second resolution for
                    // times under a day old, and past one day it shows the date with the time
                    // (FORMAT_SHOW_TIME).
                    chargingSinceValue.setText(DateUtils.getRelativeDateTimeString(getApplicationContext(),
                            theSettings.getLastStatusChangeTime(), DateUtils.SECOND_IN_MILLIS, DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_SHOW_TIME));
                    Resources res = getResources();
                    String unpluggedsince = res.getString(R.string.unpluggedsince);
                    String chargingsince = res.getString(R.string.chargingsince);

                    // The same time value gets a different label: "unplugged since" when plugged
                    // is 0, otherwise "charging since".
                    if (plugged == 0) {
                        chargingSinceTitle.setText(unpluggedsince);
                    } else {
                        chargingSinceTitle.setText(chargingsince);
                    }

                    // Uses an hour transition and no flags, so the start time turns into a date
                    // sooner than the charging-since value and shows no time of day.
                    sinceText.setText(DateUtils.getRelativeDateTimeString(getApplicationContext(),
                            theSettings.getStatsStartTime(), DateUtils.SECOND_IN_MILLIS, DateUtils.HOUR_IN_MILLIS, 0));
                    // Concatenating with "" turns the int into text; calling setText(int) directly
                    // would look up a string resource id instead.
                    chargeCountText.setText("" + theSettings.getTotalCharges());
                // While charging, the last status change marks when charging began and the
                // previous change marks the unplug before it, so their difference is the length of
                // the last discharge period.
                if (plugged != 0) {
                    // Example: previous change at 1,000,000 ms and last change at 4,600,000 ms
                    // give 3,600,000 ms, one hour, passed to formatDuration.
                    lastChargeText.setText(BatteryUtils.formatDuration(theSettings.getLastStatusChangeTime() - theSettings.getPreviousStatusChangeTime()));


                        ((LinearLayout) Stats.this.findViewById(R.id.lastchargelayout)).setVisibility(View.VISIBLE);

                } else {

                        ((LinearLayout) Stats.this.findViewById(R.id.lastchargelayout)).setVisibility(View.GONE);

                }
                    // The next four fields are millisecond totals or maxima from AppSettings, each
                    // formatted by the same formatDuration helper.
                    chargingTimeText.setText(BatteryUtils.formatDuration(theSettings.getChargingTime()));
                    unpluggedTimeText.setText(BatteryUtils.formatDuration(theSettings.getUnpluggedTime()));
                    unchargedDurationText.setText(BatteryUtils.formatDuration(theSettings.getMaxUnpluggedTime()));
                    screenOnTimeText.setText(BatteryUtils.formatDuration(theSettings.getMaxUpTime()));

                    // The unit symbol is added once after both values, while formatTemperature
                    // gets the unit so it can convert each value.
                    String tempStr = theSettings.getTemperatureSymbol();
                    String maxTemp = "-";
                    String minTemp = "-";
                    // 1000 for the minimum and 0 for the maximum are the values the reset dialog
                    // writes, so a side that still holds one shows "-"; right after a reset the
                    // text reads "- / - " plus the symbol.
                    if (theSettings.getMinTemperature() != 1000) {
                        minTemp = BatteryUtils.formatTemperature(theSettings.getMinTemperature(), theSettings.getTemperatureUnit());
                    }
                    if (theSettings.getMaxTemperature() != 0) {
                        maxTemp = BatteryUtils.formatTemperature(theSettings.getMaxTemperature(), theSettings.getTemperatureUnit());
                    }

                    tempHighLowText.setText(minTemp + " / " + maxTemp + " " + tempStr);

                    String maxVoltage = "-";
                    String minVoltage = "-";
                    // Voltages are shown as raw integers with an "mV" suffix; 10000 and 0 are the
                    // reset defaults, e.g. min 3700 and max 4200 give "3700 / 4200 mV".
                    if (theSettings.getMinVoltage() != 10000) {
                        minVoltage = "" + theSettings.getMinVoltage();
                    }
                    if (theSettings.getMaxVoltage() != 0) {
                        maxVoltage = "" + theSettings.getMaxVoltage();
                    }

                    voltageHighLowText.setText(minVoltage + " / " + maxVoltage + " mV");

                    // weekly stats
                    totalUsageMonText.setText(theSettings.getUsageMonday() == 0 ? "-" : theSettings.getUsageMonday() + "%");
                    totalUsageTueText.setText(theSettings.getUsageTuesday() == 0 ? "-" : theSettings.getUsageTuesday() + "%");
                    totalUsageWedText.setText(theSettings.getUsageWednesday() == 0 ? "-" : theSettings.getUsageWednesday() + "%");
                    totalUsageThuText.setText(theSettings.getUsageThursday() == 0 ? "-" : theSettings.getUsageThursday() + "%");
                    totalUsageFriText.setText(theSettings.getUsageFriday() == 0 ? "-" : theSettings.getUsageFriday() + "%");
                    totalUsageSatText.setText(theSettings.getUsageSaturday() == 0 ? "-" : theSettings.getUsageSaturday() + "%");
                    totalUsageSunText.setText(theSettings.getUsageSunday() == 0 ? "-" : theSettings.getUsageSunday() + "%");
                    // Charge counts follow the same rule: 0 gives "-", anything else is shown as a
                    // bare number.
                    chargeCountMonText.setText(theSettings.getChargesMonday() == 0 ? "-" : "" + theSettings.getChargesMonday());
                    chargeCountTueText.setText(theSettings.getChargesTuesday() == 0 ? "-" : "" + theSettings.getChargesTuesday());
                    chargeCountWedText.setText(theSettings.getChargesWednesday() == 0 ? "-" : "" + theSettings.getChargesWednesday());
                    chargeCountThuText.setText(theSettings.getChargesThursday() == 0 ? "-" : "" + theSettings.getChargesThursday());
                    chargeCountFriText.setText(theSettings.getChargesFriday() == 0 ? "-" : "" + theSettings.getChargesFriday());
                    chargeCountSatText.setText(theSettings.getChargesSaturday() == 0 ? "-" : "" + theSettings.getChargesSaturday());
                    chargeCountSunText.setText(theSettings.getChargesSunday() == 0 ? "-" : "" + theSettings.getChargesSunday());
                    // For the daily low level, 100 is the value shown as "-"; 23 shows "23%".
                    lowLevelMonText.setText(theSettings.getLowLevelMonday() == 100 ? "-" : theSettings.getLowLevelMonday() + "%");
                    lowLevelTueText.setText(theSettings.getLowLevelTuesday() == 100 ? "-" : theSettings.getLowLevelTuesday() + "%");
                    lowLevelWedText.setText(theSettings.getLowLevelWednesday() == 100 ? "-" : theSettings.getLowLevelWednesday() + "%");
                    lowLevelThuText.setText(theSettings.getLowLevelThursday() == 100 ? "-" : theSettings.getLowLevelThursday() + "%");
                    lowLevelFriText.setText(theSettings.getLowLevelFriday() == 100 ? "-" : theSettings.getLowLevelFriday() + "%");
                    lowLevelSatText.setText(theSettings.getLowLevelSaturday() == 100 ? "-" : theSettings.getLowLevelSaturday() + "%");
                    lowLevelSunText.setText(theSettings.getLowLevelSunday() == 100 ? "-" : theSettings.getLowLevelSunday() + "%");

                    // Per-day temperatures use the same 1000 and 0 defaults as the overall pair
                    // but join the values with "/" and no spaces.
                    String maxTempMon = "-";
                    String minTempMon = "-";
                    if (theSettings.getMinTemperatureMonday() != 1000) {
                        minTempMon = BatteryUtils.formatTemperature(theSettings.getMinTemperatureMonday(), theSettings.getTemperatureUnit());
                    }
                    if (theSettings.getMaxTemperatureMonday() != 0) {
                        maxTempMon = BatteryUtils.formatTemperature(theSettings.getMaxTemperatureMonday(), theSettings.getTemperatureUnit());
                    }
                    minMaxTempMonText.setText(minTempMon + "/" + maxTempMon + " " + tempStr);

                    String maxTempTue = "-";
                    String minTempTue = "-";
                    if (theSettings.getMinTemperatureTuesday() != 1000) {
                        minTempTue = BatteryUtils.formatTemperature(theSettings.getMinTemperatureTuesday(), theSettings.getTemperatureUnit());
                    }
                    if (theSettings.getMaxTemperatureTuesday() != 0) {
                        maxTempTue = BatteryUtils.formatTemperature(theSettings.getMaxTemperatureTuesday(), theSettings.getTemperatureUnit());
                    }
                    minMaxTempTueText.setText(minTempTue + "/" + maxTempTue + " " + tempStr);

                    String maxTempWed = "-";
                    String minTempWed = "-";
                    if (theSettings.getMinTemperatureWednesday() != 1000) {
                        minTempWed = BatteryUtils.formatTemperature(theSettings.getMinTemperatureWednesday(), theSettings.getTemperatureUnit());
                    }
                    if (theSettings.getMaxTemperatureWednesday() != 0) {
                        maxTempWed = BatteryUtils.formatTemperature(theSettings.getMaxTemperatureWednesday(), theSettings.getTemperatureUnit());
                    }
                    minMaxTempWedText.setText(minTempWed + "/" + maxTempWed + " " + tempStr);

                    String maxTempThu = "-";
                    String minTempThu = "-";
                    if (theSettings.getMinTemperatureThursday() != 1000) {
                        minTempThu = BatteryUtils.formatTemperature(theSettings.getMinTemperatureThursday(), theSettings.getTemperatureUnit());
                    }
                    if (theSettings.getMaxTemperatureThursday() != 0) {
                        maxTempThu = BatteryUtils.formatTemperature(theSettings.getMaxTemperatureThursday(), theSettings.getTemperatureUnit());
                    }
                    minMaxTempThuText.setText(minTempThu + "/" + maxTempThu + " " + tempStr);


                    String maxTempFri = "-";
                    String minTempFri = "-";
                    if (theSettings.getMinTemperatureFriday() != 1000) {
                        minTempFri = BatteryUtils.formatTemperature(theSettings.getMinTemperatureFriday(), theSettings.getTemperatureUnit());
                    }
                    if (theSettings.getMaxTemperatureFriday() != 0) {
                        maxTempFri = BatteryUtils.formatTemperature(theSettings.getMaxTemperatureFriday(), theSettings.getTemperatureUnit());
                    }
                    minMaxTempFriText.setText(minTempFri + "/" + maxTempFri + " " + tempStr);

                    String maxTempSat = "-";
                    String minTempSat = "-";
                    if (theSettings.getMinTemperatureSaturday() != 1000) {
                        minTempSat = BatteryUtils.formatTemperature(theSettings.getMinTemperatureSaturday(), theSettings.getTemperatureUnit());
                    }
                    if (theSettings.getMaxTemperatureSaturday() != 0) {
                        maxTempSat = BatteryUtils.formatTemperature(theSettings.getMaxTemperatureSaturday(), theSettings.getTemperatureUnit());
                    }
                    minMaxTempSatText.setText(minTempSat + "/" + maxTempSat + " " + tempStr);

                    String maxTempSun = "-";
                    String minTempSun = "-";
                    if (theSettings.getMinTemperatureSunday() != 1000) {
                        minTempSun = BatteryUtils.formatTemperature(theSettings.getMinTemperatureSunday(), theSettings.getTemperatureUnit());
                    }
                    if (theSettings.getMaxTemperatureSunday() != 0) {
                        maxTempSun = BatteryUtils.formatTemperature(theSettings.getMaxTemperatureSunday(), theSettings.getTemperatureUnit());
                    }
                    // Sunday is filled last in the text block, but the highlight below follows
                    // Calendar's order, where Sunday is 1.
                    minMaxTempSunText.setText(minTempSun + "/" + maxTempSun + " " + tempStr);


                    // Calendar.getInstance uses the device's default time zone, so the highlighted
                    // day follows local midnight.
                    Calendar cal = Calendar.getInstance();
                    int dayOfWeekNow = cal.get(Calendar.DAY_OF_WEEK);

                    // Example: the activity opens on a Tuesday, paints Tuesday, then skips this
                    // block on every tick until DAY_OF_WEEK becomes Wednesday.
                    if (dayOfWeekNow != lastDayOfWeek) {
                        lastDayOfWeek = dayOfWeekNow;
                        // Every row is set back to black first, which clears the previous day's
                        // highlight before the new one is applied.
                        dayLayoutMon.setBackgroundColor(Color.BLACK);
                        dayLayoutTue.setBackgroundColor(Color.BLACK);
                        dayLayoutWed.setBackgroundColor(Color.BLACK);
                        dayLayoutThu.setBackgroundColor(Color.BLACK);
                        dayLayoutFri.setBackgroundColor(Color.BLACK);
                        dayLayoutSat.setBackgroundColor(Color.BLACK);
                        dayLayoutSun.setBackgroundColor(Color.BLACK);

                        // The switch covers all seven Calendar day constants, so exactly one row
                        // is tinted after each day change.
                        switch (dayOfWeekNow) {
                            case Calendar.SUNDAY:
                                dayLayoutSun.setBackgroundColor(BatteryUtils.colorGreenTint);
                                break;
                            case Calendar.MONDAY:
                                dayLayoutMon.setBackgroundColor(BatteryUtils.colorGreenTint);
                                break;
                            case Calendar.TUESDAY:
                                dayLayoutTue.setBackgroundColor(BatteryUtils.colorGreenTint);
                                break;
                            case Calendar.WEDNESDAY:
                                dayLayoutWed.setBackgroundColor(BatteryUtils.colorGreenTint);
                                break;
                            case Calendar.THURSDAY:
                                dayLayoutThu.setBackgroundColor(BatteryUtils.colorGreenTint);
                                break;
                            case Calendar.FRIDAY:
                                dayLayoutFri.setBackgroundColor(BatteryUtils.colorGreenTint);
                                break;
                            case Calendar.SATURDAY:
                                dayLayoutSat.setBackgroundColor(BatteryUtils.colorGreenTint);
                                break;
                        }
                    }

                    // Each tick schedules the next one, giving a one-second loop that lasts until
                    // onPause removes message 1.
                    refreshHandler.sendEmptyMessageDelayed(1, 1000);
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must run before the findViewById calls below, or they would all return
        // null.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.stats);

        // Each cast assumes the layout gives that id the matching widget type; a mismatch throws
        // ClassCastException here.
        chargingSinceValue = (TextView) findViewById(R.id.chargingsince);
        chargingSinceTitle = (TextView) findViewById(R.id.chargingsincetitle);
        sinceText = (TextView) findViewById(R.id.since);
        chargeCountText = (TextView) findViewById(R.id.ricariche);
        chargingTimeText = (TextView) findViewById(R.id.incarica);
        lastChargeText = (TextView) findViewById(R.id.lastcharge);
        unpluggedTimeText = (TextView) findViewById(R.id.noncarica);
        unchargedDurationText = (TextView) findViewById(R.id.senzaricarica);
        screenOnTimeText = (TextView) findViewById(R.id.acceso);
        tempHighLowText = (TextView) findViewById(R.id.tempaltabassa);
        voltageHighLowText = (TextView) findViewById(R.id.voltaltobasso);

        dayNameMonText = (TextView) findViewById(R.id.giornolun);
        dayNameTueText = (TextView) findViewById(R.id.giornomar);
        dayNameWedText = (TextView) findViewById(R.id.giornomer);
        dayNameThuText = (TextView) findViewById(R.id.giornogio);
        dayNameFriText = (TextView) findViewById(R.id.giornoven);
        dayNameSatText = (TextView) findViewById(R.id.giornosab);
        dayNameSunText = (TextView) findViewById(R.id.giornodom);

        totalUsageMonText = (TextView) findViewById(R.id.totaleconsumolun);
        totalUsageTueText = (TextView) findViewById(R.id.totaleconsumomar);
        totalUsageWedText = (TextView) findViewById(R.id.totaleconsumomer);
        totalUsageThuText = (TextView) findViewById(R.id.totaleconsumogio);
        totalUsageFriText = (TextView) findViewById(R.id.totaleconsumoven);
        totalUsageSatText = (TextView) findViewById(R.id.totaleconsumosab);
        totalUsageSunText = (TextView) findViewById(R.id.totaleconsumodom);

        chargeCountMonText = (TextView) findViewById(R.id.numcarichelun);
        chargeCountTueText = (TextView) findViewById(R.id.numcarichemar);
        chargeCountWedText = (TextView) findViewById(R.id.numcarichemer);
        chargeCountThuText = (TextView) findViewById(R.id.numcarichegio);
        chargeCountFriText = (TextView) findViewById(R.id.numcaricheven);
        chargeCountSatText = (TextView) findViewById(R.id.numcarichesab);
        chargeCountSunText = (TextView) findViewById(R.id.numcarichedom);

        lowLevelMonText = (TextView) findViewById(R.id.lowlevellun);
        lowLevelTueText = (TextView) findViewById(R.id.lowlevelmar);
        lowLevelWedText = (TextView) findViewById(R.id.lowlevelmer);
        lowLevelThuText = (TextView) findViewById(R.id.lowlevelgio);
        lowLevelFriText = (TextView) findViewById(R.id.lowlevelven);
        lowLevelSatText = (TextView) findViewById(R.id.lowlevelsab);
        lowLevelSunText = (TextView) findViewById(R.id.lowleveldom);

        minMaxTempMonText = (TextView) findViewById(R.id.minmaxtemplun);
        minMaxTempTueText = (TextView) findViewById(R.id.minmaxtempmar);
        minMaxTempWedText = (TextView) findViewById(R.id.minmaxtempmer);
        minMaxTempThuText = (TextView) findViewById(R.id.minmaxtempgio);
        minMaxTempFriText = (TextView) findViewById(R.id.minmaxtempven);
        minMaxTempSatText = (TextView) findViewById(R.id.minmaxtempsab);
        minMaxTempSunText = (TextView) findViewById(R.id.minmaxtempdom);

        dayLayoutMon = (LinearLayout) findViewById(R.id.lun);
        dayLayoutTue = (LinearLayout) findViewById(R.id.mar);
        dayLayoutWed = (LinearLayout) findViewById(R.id.mer);
        dayLayoutThu = (LinearLayout) findViewById(R.id.gio);
        dayLayoutFri = (LinearLayout) findViewById(R.id.ven);
        dayLayoutSat = (LinearLayout) findViewById(R.id.sab);
        dayLayoutSun = (LinearLayout) findViewById(R.id.dom);


        // getDayOfWeekString takes the Calendar constants and LENGTH_LONG to give full localized
        // day names; they never change, so they are set only here.
        dayNameMonText.setText(DateUtils.getDayOfWeekString(Calendar.MONDAY, DateUtils.LENGTH_LONG));
        dayNameTueText.setText(DateUtils.getDayOfWeekString(Calendar.TUESDAY, DateUtils.LENGTH_LONG));
        dayNameWedText.setText(DateUtils.getDayOfWeekString(Calendar.WEDNESDAY, DateUtils.LENGTH_LONG));
        dayNameThuText.setText(DateUtils.getDayOfWeekString(Calendar.THURSDAY, DateUtils.LENGTH_LONG));
        dayNameFriText.setText(DateUtils.getDayOfWeekString(Calendar.FRIDAY, DateUtils.LENGTH_LONG));
        dayNameSatText.setText(DateUtils.getDayOfWeekString(Calendar.SATURDAY, DateUtils.LENGTH_LONG));
        dayNameSunText.setText(DateUtils.getDayOfWeekString(Calendar.SUNDAY, DateUtils.LENGTH_LONG));


        // The reset entry is a clickable view that opens a confirmation dialog instead of
        // resetting at once.
        View resetStatsView = findViewById(R.id.resetstats);
        resetStatsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Resources res = getResources();

                String popuptitle = res.getString(R.string.resettitle);
                String popupmessage = res.getString(R.string.resetmessage);

                // The dialog is built on Stats.this because AlertDialog needs an activity context
                // to show its window.
                new AlertDialog.Builder(Stats.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(popuptitle)
                        .setMessage(popupmessage)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // Clear statistic data by writing defaults
                                SharedPreferences mainBatteryStats = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor theSettings = mainBatteryStats.edit();
                                // The maxima are reset to 0 and the minima to 1000 and 10000, the
                                // same values the refresh code treats as "no reading yet".
                                theSettings.putInt("CARICHE_TOTALI", 0);
                                theSettings.putLong("TEMPO_CARICA", 0);
                                theSettings.putLong("TEMPO_NON_CARICA", 0);
                                theSettings.putLong("MAX_NON_CARICA", 0);
                                theSettings.putLong("MAX_TIME_UP", 0);
                                theSettings.putInt("MAX_TEMPERATURE", 0);
                                theSettings.putInt("MIN_TEMPERATURE", 1000);
                                theSettings.putInt("MAX_VOLTAGE", 0);
                                theSettings.putInt("MIN_VOLTAGE", 10000);
                                // commit() writes synchronously, so the preferences hold the
                                // defaults before any reload call below runs.
                                theSettings.commit();
                                // Each reload targets one of the keys just written; the next tick
                                // reads these values from AppSettings.
                                AppSettings theSettingsAS = AppSettings.getInstance(getApplicationContext());
                                theSettingsAS.reloadTotalCharges();
                                theSettingsAS.reloadChargingTime();
                                theSettingsAS.reloadUnpluggedTime();
                                theSettingsAS.reloadMaxUnpluggedTime();
                                theSettingsAS.reloadMaxUpTime();
                                theSettingsAS.reloadMaxTemperature();
                                theSettingsAS.reloadMinTemperature();
                                theSettingsAS.reloadMaxVoltage();
                                theSettingsAS.reloadMinVoltage();
                            }
                        }
                )
                        .setNegativeButton(R.string.no, null)
                        .show();

            }

        });
        // The standard list selector gives the reset view a pressed highlight like a list item.
        resetStatsView.setBackgroundResource(android.R.drawable.list_selector_background);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing message 1 breaks the self-posting chain; without it the loop would keep
        // updating hidden views every second.
        refreshHandler.removeMessages(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posting with zero delay starts the loop, but the first tick runs only after onResume
        // returns and the looper reaches the message.
        refreshHandler.sendEmptyMessageDelayed(1, 0);
    }

}
