/*
 * Holds a lazily built singleton bound to the application context. Its constructor restores every
 * saved value and the reading log, and update() is the one method that moves the battery state
 * forward, persisting all fields with one editor per call. The log lives in memory and is
 * rewritten in full whenever a reading is added. Getters return the fields as last updated, while
 * the preference-screen getters read the shared preferences at each call.
 */
package com.welvoria.batterymonitorpro.data;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.welvoria.batterymonitorpro.R;
import com.welvoria.batterymonitorpro.alert.BatteryUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The battery state, statistics and preferences that the screens, widgets and alerts read. There
 * is one instance; BatteryService hands it every ACTION_BATTERY_CHANGED through update(). Values
 * live in the default shared preferences and the reading log in a file, so both survive a
 * restart. Preferences are read again at each call, so a change shows at once.
 */
public final class AppSettings {

    /** The log keeps this many readings, dropping the oldest. */
    private static final int MAX_READINGS = 1000;
    /**
     * Stored under getFilesDir(), one reading per line: time, level, plugged, voltage and
     * temperature separated by single spaces. The constructor and saveReadings both depend on this
     * order.
     */
    private static final String READINGS_FILE = "readings.txt";
    /** Weekday keys, Monday first; the arrays below use the same index. */
    private static final String[] DAYS = {"MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY", "SUNDAY"};

    /**
     * Created on the first getInstance call and then kept for the life of the process.
     */
    private static AppSettings instance = null;

    /**
     * The application context is kept, so the singleton holds no activity.
     */
    private final Context context;
    private final SharedPreferences preferences;

    /**
     * Until the first broadcast these hold the values saved by the last update.
     */
    private int level;
    private int status;
    private int health;
    /** -1 until the first broadcast, so the first one is not counted as a plug change. */
    private int plugged;
    private int temperature;
    private int voltage;
    private String technology;

    /**
     * Time of the latest switch between unplugged and plugged. previousStatusChangeTime holds the
     * one before it, or the first broadcast's time.
     */
    private long lastStatusChangeTime;
    private long previousStatusChangeTime;
    /**
     * Stays 0 until the first update ever, which sets it to that broadcast's time.
     */
    private long statsStartTime;
    /** Time of the last broadcast of this process; the spans between broadcasts add up. */
    private long lastUpdateTime = 0;

    /**
     * Overall totals, persisted under the same keys that the reload methods read.
     */
    private int totalCharges;
    private long chargingTime;
    private long unpluggedTime;
    private long maxUnpluggedTime;
    private long maxUpTime;
    private int maxTemperature;
    private int minTemperature;
    private int maxVoltage;
    private int minVoltage;

    /**
     * Per weekday, indexed from Monday as 0, matching DAYS.
     */
    private final int[] usage = new int[7];
    private final int[] charges = new int[7];
    private final int[] lowLevel = new int[7];
    private final int[] minTemperatures = new int[7];
    private final int[] maxTemperatures = new int[7];
    /** The date (year * 1000 + day of year) that each weekday's values belong to. */
    private final int[] dates = new int[7];

    private boolean lowBattery;
    private boolean overHeating;
    private boolean completeCharging;

    /**
     * Oldest first, in the order of update calls, with at most MAX_READINGS entries.
     */
    private final ArrayList<BatteryReading> readings = new ArrayList<BatteryReading>();

    private AppSettings(Context context) {
        this.context = context.getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);

        // Defaults apply only before the first update has ever saved a value.
        level = preferences.getInt("LEVEL", 0);
        status = preferences.getInt("STATUS", BatteryManager.BATTERY_STATUS_UNKNOWN);
        health = preferences.getInt("HEALTH", BatteryManager.BATTERY_HEALTH_UNKNOWN);
        // Because plugged is saved, a process started later takes the saved value instead of -1. A
        // switch between unplugged and plugged made while no process ran is then counted as a
        // change at the next broadcast.
        plugged = preferences.getInt("PLUGGED", -1);
        temperature = preferences.getInt("TEMPERATURE", 0);
        voltage = preferences.getInt("VOLTAGE", 0);
        technology = preferences.getString("TECHNOLOGY", "");
        lastStatusChangeTime = preferences.getLong("LAST_STATUS_CHANGE", 0);
        previousStatusChangeTime = preferences.getLong("PREVIOUS_STATUS_CHANGE", 0);
        statsStartTime = preferences.getLong("STATS_START", 0);

        // Same keys and defaults as the public reload methods, so the constructor and a reload
        // agree.
        reloadTotalCharges();
        reloadChargingTime();
        reloadUnpluggedTime();
        reloadMaxUnpluggedTime();
        reloadMaxUpTime();
        reloadMaxTemperature();
        reloadMinTemperature();
        reloadMaxVoltage();
        reloadMinVoltage();

        for (int i = 0; i < 7; i++) {
            usage[i] = preferences.getInt("USAGE_" + DAYS[i], 0);
            charges[i] = preferences.getInt("CHARGES_" + DAYS[i], 0);
            // Start values for the running minimums and maximums: the first real reading below 100
            // or 1000, or above 0, replaces them.
            lowLevel[i] = preferences.getInt("LOW_LEVEL_" + DAYS[i], 100);
            minTemperatures[i] = preferences.getInt("MIN_TEMPERATURE_" + DAYS[i], 1000);
            maxTemperatures[i] = preferences.getInt("MAX_TEMPERATURE_" + DAYS[i], 0);
            dates[i] = preferences.getInt("DATE_" + DAYS[i], 0);
        }

        lowBattery = preferences.getBoolean("LOW_BATTERY", false);
        overHeating = preferences.getBoolean("OVER_HEATING", false);
        completeCharging = preferences.getBoolean("CHARGING_COMPLETE", false);

        // A missing file simply leaves the log empty.
        File file = new File(this.context.getFilesDir(), READINGS_FILE);
        if (file.exists()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] v = line.split(" ");
                    // Fields are read in the order saveReadings writes them; a line with fewer
                    // than five fields or a non-number throws a RuntimeException.
                    readings.add(new BatteryReading(Long.parseLong(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]),
                            Integer.parseInt(v[3]), Integer.parseInt(v[4])));
                }
            } catch (IOException e) {
                // On a read error the whole log is dropped, so no partial log remains.
                readings.clear();
            } catch (RuntimeException e) {
                // a last line cut off by a write that did not finish: the readings before it stay
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls cannot build two instances. Only the first
     * caller's context is used.
     */
    public static synchronized AppSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettings(context);
        }
        return instance;
    }

    /**
     * Takes one ACTION_BATTERY_CHANGED: stores the current values, adds up the time plugged and
     * unplugged, counts plug-ins, keeps the extremes and the weekday values, and logs a reading
     * when the level or the plugged state changed.
     */
    public void update(Intent intent) {
        // One time stamp is used for every span, reading and change time of this broadcast.
        long now = System.currentTimeMillis();
        // Level and scale default to -1 when absent; BatteryUtils.getPercentage turns the pair
        // into a percent.
        int newLevel = BatteryUtils.getPercentage(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1),
                intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1));
        // An absent extra counts as 0, unplugged.
        int newPlugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
        temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);

        if (statsStartTime == 0) {
            statsStartTime = now;
        }
        // lastUpdateTime is 0 in a fresh process, so the span before a process's first broadcast
        // is never added. The span goes to the bucket of the old plugged value. Unplugged at one
        // broadcast and plugged at the next five minutes later, the five minutes count as
        // unplugged time.
        if (lastUpdateTime != 0) {
            if (plugged != 0) {
                chargingTime += now - lastUpdateTime;
            } else {
                unpluggedTime += now - lastUpdateTime;
            }
        }
        lastUpdateTime = now;

        // A weekday's values start afresh when that day comes round again.
        Calendar calendar = Calendar.getInstance();
        // Calendar numbers Sunday as 1 through Saturday as 7. Adding 5 modulo 7 maps Monday (2) to
        // 0 and Sunday (1) to 6, matching DAYS.
        int day = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // Unique per calendar day, since DAY_OF_YEAR never exceeds 366; year Y and day 45 give
        // Y*1000 + 45.
        int date = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
        // A slot still holding a date from an earlier week is cleared before today's values go in.
        if (dates[day] != date) {
            dates[day] = date;
            usage[day] = 0;
            charges[day] = 0;
            lowLevel[day] = 100;
            minTemperatures[day] = 1000;
            maxTemperatures[day] = 0;
        }

        // The span unplugged so far, and the percent used in it, up to this broadcast.
        if (plugged == 0) {
            // Both use the values from before this broadcast. The unplugged span is measured from
            // the last plug change, and only drops in level add usage: 80 to 78 adds 2, and a rise
            // adds nothing.
            maxUnpluggedTime = Math.max(maxUnpluggedTime, now - lastStatusChangeTime);
            if (newLevel < level) {
                usage[day] += level - newLevel;
            }
        }
        // Only a switch between zero and nonzero is a change, so moving from AC to USB is not. The
        // first broadcast of a new state (plugged -1) marks a change with both times set to now.
        if (plugged == -1 || (plugged == 0) != (newPlugged == 0)) {
            previousStatusChangeTime = plugged == -1 ? now : lastStatusChangeTime;
            // Counts only a switch to plugged, never the first broadcast.
            if (plugged != -1 && newPlugged != 0) {
                totalCharges++;
                charges[day]++;
            }
            lastStatusChangeTime = now;
        }
        // Time since boot, so the largest uptime seen is kept across broadcasts.
        maxUpTime = Math.max(maxUpTime, SystemClock.elapsedRealtime());
        maxTemperature = Math.max(maxTemperature, temperature);
        minTemperature = Math.min(minTemperature, temperature);
        maxVoltage = Math.max(maxVoltage, voltage);
        minVoltage = Math.min(minVoltage, voltage);
        lowLevel[day] = Math.min(lowLevel[day], newLevel);
        minTemperatures[day] = Math.min(minTemperatures[day], temperature);
        maxTemperatures[day] = Math.max(maxTemperatures[day], temperature);

        // A reading is logged only when the level or plugged state differs from the previous
        // broadcast. Past the cap the oldest entry goes, so the log stays at MAX_READINGS, and the
        // whole file is then rewritten.
        if (newLevel != level || newPlugged != plugged) {
            readings.add(new BatteryReading(now, newLevel, newPlugged, voltage, temperature));
            if (readings.size() > MAX_READINGS) {
                readings.remove(0);
            }
            saveReadings();
        }
        // Set only after all comparisons above, which need the previous level and plugged state.
        level = newLevel;
        plugged = newPlugged;

        // Every field is written on each broadcast. apply() stores asynchronously, and the
        // in-memory fields are already current for readers.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("LEVEL", level);
        editor.putInt("STATUS", status);
        editor.putInt("HEALTH", health);
        editor.putInt("PLUGGED", plugged);
        editor.putInt("TEMPERATURE", temperature);
        editor.putInt("VOLTAGE", voltage);
        editor.putString("TECHNOLOGY", technology);
        editor.putLong("LAST_STATUS_CHANGE", lastStatusChangeTime);
        editor.putLong("PREVIOUS_STATUS_CHANGE", previousStatusChangeTime);
        editor.putLong("STATS_START", statsStartTime);
        // These keys are the ones the reload methods read.
        editor.putInt("CARICHE_TOTALI", totalCharges);
        editor.putLong("TEMPO_CARICA", chargingTime);
        editor.putLong("TEMPO_NON_CARICA", unpluggedTime);
        editor.putLong("MAX_NON_CARICA", maxUnpluggedTime);
        editor.putLong("MAX_TIME_UP", maxUpTime);
        editor.putInt("MAX_TEMPERATURE", maxTemperature);
        editor.putInt("MIN_TEMPERATURE", minTemperature);
        editor.putInt("MAX_VOLTAGE", maxVoltage);
        editor.putInt("MIN_VOLTAGE", minVoltage);
        for (int i = 0; i < 7; i++) {
            editor.putInt("USAGE_" + DAYS[i], usage[i]);
            editor.putInt("CHARGES_" + DAYS[i], charges[i]);
            editor.putInt("LOW_LEVEL_" + DAYS[i], lowLevel[i]);
            editor.putInt("MIN_TEMPERATURE_" + DAYS[i], minTemperatures[i]);
            editor.putInt("MAX_TEMPERATURE_" + DAYS[i], maxTemperatures[i]);
            editor.putInt("DATE_" + DAYS[i], dates[i]);
        }
        editor.apply();
    }

    private void saveReadings() {
        // FileWriter without append truncates the file, so it always holds exactly the in-memory
        // log, oldest first.
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(context.getFilesDir(), READINGS_FILE)))) {
            for (BatteryReading r : readings) {
                writer.println(r.getTime() + " " + r.getLevel() + " " + r.getPlugged() + " " + r.getVoltage() + " " + r.getTemperature());
            }
        } catch (IOException e) {
            // the log is kept in memory and written again with the next reading
        }
    }

    /** The label of the estimate: time left while unplugged, time to a full charge while plugged. */
    public String getRemainingTime() {
        // Only a positive plugged value counts as plugged; -1 before the first broadcast shows the
        // time left.
        return context.getString(plugged > 0 ? R.string.timetofull : R.string.timeleft);
    }

    /**
     * The time the level took per percent since the last plug change, times the percent left to
     * use or to charge. Before the level has moved since the plug change it is a longer word.
     */
    public String getRemainingValue() {
        // Walks back from the newest reading while readings are at or after the last plug change,
        // so first ends as the oldest reading since that change, or null if there is none.
        BatteryReading first = null;
        for (int i = readings.size() - 1; i >= 0 && readings.get(i).getTime() >= lastStatusChangeTime; i--) {
            first = readings.get(i);
        }
        BatteryReading last = readings.isEmpty() ? null : readings.get(readings.size() - 1);
        // Equal levels also prevent a division by zero below. last is never null here, since first
        // was found.
        if (first == null || first.getLevel() == last.getLevel()) {
            return context.getString(R.string.calculating);
        }
        // Example: readings since the change at 80, then 79 ten minutes later, then 78 twenty
        // minutes after the change. That gives 1,200,000 ms / 2 = 600,000 ms per percent;
        // unplugged at level 78, the estimate is 600,000 * 78 ms.
        long perPercent = (last.getTime() - first.getTime()) / Math.abs(first.getLevel() - last.getLevel());
        // While plugged, the percent still to charge (100 - level) is used; otherwise the level
        // left.
        return BatteryUtils.formatDuration(perPercent * (plugged > 0 ? 100 - level : level));
    }

    public ArrayList<BatteryReading> getReadings() {
        // Returns the live log itself, so callers see later readings, and a change made through it
        // changes the log.
        return readings;
    }

    public int getLevel() {
        return level;
    }

    public int getStatus() {
        return status;
    }

    public int getHealth() {
        return health;
    }

    public int getPlugged() {
        return plugged;
    }

    public int getTemperature() {
        return temperature;
    }

    public int getVoltage() {
        return voltage;
    }

    public String getTechnology() {
        return technology;
    }

    public long getLastStatusChangeTime() {
        return lastStatusChangeTime;
    }

    public long getPreviousStatusChangeTime() {
        return previousStatusChangeTime;
    }

    public long getStatsStartTime() {
        return statsStartTime;
    }

    // The overall counters, and their reload from the keys that the reset in Stats writes.

    public int getTotalCharges() { return totalCharges; }
    public long getChargingTime() { return chargingTime; }
    public long getUnpluggedTime() { return unpluggedTime; }
    public long getMaxUnpluggedTime() { return maxUnpluggedTime; }
    public long getMaxUpTime() { return maxUpTime; }
    public int getMaxTemperature() { return maxTemperature; }
    public int getMinTemperature() { return minTemperature; }
    public int getMaxVoltage() { return maxVoltage; }
    public int getMinVoltage() { return minVoltage; }

    /**
     * Each reload reads the value that was last persisted, replacing the in-memory one.
     */
    public void reloadTotalCharges() { totalCharges = preferences.getInt("CARICHE_TOTALI", 0); }
    public void reloadChargingTime() { chargingTime = preferences.getLong("TEMPO_CARICA", 0); }
    public void reloadUnpluggedTime() { unpluggedTime = preferences.getLong("TEMPO_NON_CARICA", 0); }
    public void reloadMaxUnpluggedTime() { maxUnpluggedTime = preferences.getLong("MAX_NON_CARICA", 0); }
    public void reloadMaxUpTime() { maxUpTime = preferences.getLong("MAX_TIME_UP", 0); }
    public void reloadMaxTemperature() { maxTemperature = preferences.getInt("MAX_TEMPERATURE", 0); }
    /**
     * 1000 and 10000 are start values that the first real reading, being lower, replaces.
     */
    public void reloadMinTemperature() { minTemperature = preferences.getInt("MIN_TEMPERATURE", 1000); }
    public void reloadMaxVoltage() { maxVoltage = preferences.getInt("MAX_VOLTAGE", 0); }
    public void reloadMinVoltage() { minVoltage = preferences.getInt("MIN_VOLTAGE", 10000); }

    // Per weekday: percent used while unplugged, plug-ins, lowest level, temperature extremes.

    public int getUsageMonday() { return usage[0]; }
    public int getUsageTuesday() { return usage[1]; }
    public int getUsageWednesday() { return usage[2]; }
    public int getUsageThursday() { return usage[3]; }
    public int getUsageFriday() { return usage[4]; }
    public int getUsageSaturday() { return usage[5]; }
    public int getUsageSunday() { return usage[6]; }

    public int getChargesMonday() { return charges[0]; }
    public int getChargesTuesday() { return charges[1]; }
    public int getChargesWednesday() { return charges[2]; }
    public int getChargesThursday() { return charges[3]; }
    public int getChargesFriday() { return charges[4]; }
    public int getChargesSaturday() { return charges[5]; }
    public int getChargesSunday() { return charges[6]; }

    public int getLowLevelMonday() { return lowLevel[0]; }
    public int getLowLevelTuesday() { return lowLevel[1]; }
    public int getLowLevelWednesday() { return lowLevel[2]; }
    public int getLowLevelThursday() { return lowLevel[3]; }
    public int getLowLevelFriday() { return lowLevel[4]; }
    public int getLowLevelSaturday() { return lowLevel[5]; }
    public int getLowLevelSunday() { return lowLevel[6]; }

    public int getMinTemperatureMonday() { return minTemperatures[0]; }
    public int getMinTemperatureTuesday() { return minTemperatures[1]; }
    public int getMinTemperatureWednesday() { return minTemperatures[2]; }
    public int getMinTemperatureThursday() { return minTemperatures[3]; }
    public int getMinTemperatureFriday() { return minTemperatures[4]; }
    public int getMinTemperatureSaturday() { return minTemperatures[5]; }
    public int getMinTemperatureSunday() { return minTemperatures[6]; }

    public int getMaxTemperatureMonday() { return maxTemperatures[0]; }
    public int getMaxTemperatureTuesday() { return maxTemperatures[1]; }
    public int getMaxTemperatureWednesday() { return maxTemperatures[2]; }
    public int getMaxTemperatureThursday() { return maxTemperatures[3]; }
    public int getMaxTemperatureFriday() { return maxTemperatures[4]; }
    public int getMaxTemperatureSaturday() { return maxTemperatures[5]; }
    public int getMaxTemperatureSunday() { return maxTemperatures[6]; }

    // The alert states that BatteryUtils keeps and writes to preferences itself.

    public boolean isLowBattery() { return lowBattery; }
    public void setLowBattery(boolean lowBattery) { this.lowBattery = lowBattery; }
    public boolean isOverHeating() { return overHeating; }
    public void setOverHeating(boolean overHeating) { this.overHeating = overHeating; }
    public boolean isCompleteCharging() { return completeCharging; }
    public void setCompleteCharging(boolean completeCharging) { this.completeCharging = completeCharging; }

    // Preferences of the preference screen.

    /** The temperature scale code: "1" Celsius, "2" Fahrenheit. */
    public String getTemperatureUnit() {
        return preferences.getString("temperatureUnit", "1");
    }

    public String getTemperatureSymbol() {
        // Maps the scale code to its display symbol through BatteryUtils.
        return BatteryUtils.getTemperatureUnit(getTemperatureUnit());
    }

    /** Percent. */
    public int getLowBatteryLevel() {
        // Stored as a string and parsed on every call; a value that is not a number throws
        // NumberFormatException.
        return Integer.parseInt(preferences.getString("lowBatteryLevel", "15"));
    }

    /** Tenths of °C. */
    public int getOverHeatingTemp() {
        return Integer.parseInt(preferences.getString("overHeatingTemp", "450"));
    }

    /** "1" silent, "2" sound, "3" vibration, "4" both. */
    public String getNotificationType() {
        return preferences.getString("notificationType", "1");
    }

    /** "1" estimate, "2" time since the plug change, others temperature. */
    public String getDisplayMode() {
        return preferences.getString("displayMode", "1");
    }

    /**
     * Fixed platform typefaces for the font choices 2 to 5.
     */
    public Typeface getTypefaceOption2() { return Typeface.SERIF; }
    public Typeface getTypefaceOption3() { return Typeface.MONOSPACE; }
    public Typeface getTypefaceOption4() { return Typeface.SANS_SERIF; }
    public Typeface getTypefaceOption5() { return Typeface.DEFAULT_BOLD; }
}
