/*
 * Turns raw battery readings into display values and reacts when a reading crosses a limit. The
 * formatting helpers take temperature in tenths of a degree Celsius and voltage in millivolts,
 * plus a unit setting in which "1" means Celsius and any other value means Fahrenheit. The status
 * lookups return a pair of string resource id and color. The three update methods compare a
 * reading with a limit or fixed value, keep a flag both in AppSettings and in the default
 * SharedPreferences, and call showAlarmNotification only when that flag turns from false to true,
 * so a condition that stays true alerts once until it clears.
 */
package com.welvoria.batterymonitorpro.alert;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;

import com.welvoria.batterymonitorpro.R;
import com.welvoria.batterymonitorpro.data.AppSettings;
import com.welvoria.batterymonitorpro.activity.ParentTab;

import java.math.BigDecimal;

public final class BatteryUtils {

    /**
     * Set once in the static block below and read both by the status lookups here and by
     * ChartBuilder for its series tints.
     */
    public static int colorOrangeTint;
    public static int colorOrange;
    public static int colorRedTint;
    public static int colorGreenTint;

    static {
        // Colors
        colorOrangeTint = Color.argb(150, 255, 100, 0);
        colorOrange = Color.rgb(255, 100, 0);
        colorRedTint = Color.argb(80, 255, 0, 0);
        colorGreenTint = Color.argb(80, 0, 255, 0);
    }

    public static float dpToPx(Context context, float dp) {

        float scale = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 and truncating rounds to the nearest whole pixel before widening back to
        // float: 10 dp at density 1.5 is 15.5, which becomes 15.0.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Input is the level in percent. 25 or below gives orange, 26 to 41 gives yellow, and
     * anything above 41 stays green.
     */
    public static int getLevelColor(int level) {
        int color = Color.GREEN;

        if (level <= 25) {
            color = colorOrange;
        } else if (level <= 41) {
            color = Color.YELLOW;
        }

        return color;
    }

    public static int getPercentage(int level, int scale) {
        // -1 marks an unusable reading, meaning a negative level or a scale of zero or less; the
        // scale check also keeps the division from dividing by zero. Integer division drops the
        // fraction, so level 149 of scale 200 gives 74, not 74.5.
        int percentage = -1;

        if (level >= 0 && scale > 0) {
            percentage = (level * 100) / scale;
        }
        return percentage;

    }

    public static String formatTemperature(int temperature, String scale) {
        // temperature is in tenths of degree Celcius
        double temp;

        // "1" selects Celsius, the same rule getTemperatureUnit uses; scale must not be null
        // because equals is called on it.
        if (scale.equals("1")) {
            temp = (temperature / 10.0);
        } else {
            // Worked example: 316 gives 31.6 °C, and 32 + 9 × 31.6 / 5 = 88.88 °F.
            temp = 32 + (9 * (temperature / 10.0) / 5);
        }

        // Building the BigDecimal from the string form of the double rounds the printed decimal
        // rather than the binary value; setScale then keeps one decimal, rounding halves up, so
        // 88.88 becomes "88.9".
        BigDecimal temperatureBD = new BigDecimal(String.valueOf(temp));
        temperatureBD = temperatureBD.setScale(1, BigDecimal.ROUND_HALF_UP);

        return temperatureBD.toString();
    }

    public static String formatDuration(long duration) {
        String formattedTime;

        // Picks the largest unit the duration reaches and shows every smaller unit after it, each
        // reduced modulo the next unit: 90061000 ms is one day plus 3661000 ms, giving "1d 1h 1m
        // 1s". Anything under one second gives "0s".
        if (duration >= DateUtils.DAY_IN_MILLIS) {
            formattedTime = String.format("%dd %dh %dm %ds", (int) (duration / DateUtils.DAY_IN_MILLIS),
                    (int) ((duration / DateUtils.HOUR_IN_MILLIS) % 24),
                    (int) ((duration / DateUtils.MINUTE_IN_MILLIS) % 60),
                    (int) ((duration / DateUtils.SECOND_IN_MILLIS) % 60));
        } else if (duration >= DateUtils.HOUR_IN_MILLIS) {
            formattedTime = String.format("%dh %dm %ds", (int) (duration / DateUtils.HOUR_IN_MILLIS),
                    (int) ((duration / DateUtils.MINUTE_IN_MILLIS) % 60),
                    (int) ((duration / DateUtils.SECOND_IN_MILLIS) % 60));
        } else if (duration >= DateUtils.MINUTE_IN_MILLIS) {
            formattedTime = String.format("%dm %ds", (int) ((duration / DateUtils.MINUTE_IN_MILLIS) % 60),
                    (int) ((duration / DateUtils.SECOND_IN_MILLIS) % 60));
        } else {
            formattedTime = String.format("%ds", (int) ((duration / DateUtils.SECOND_IN_MILLIS) % 60));
        }

        return formattedTime;
    }

    public static String formatVoltage(int voltage) {
        // voltage is in millivolts
        // Float division keeps the fraction, so 4123 mV becomes 4.123 V. Float-to-string can show
        // extra digits for some values.
        float volts = (voltage / 1000.0f);
        return volts + " V";
    }

    public static int[] getHealthStatusInfo(int health) {
        // Slot 0 holds a string resource id and slot 1 a color int; callers read them by position.
        int[] healthStatus = new int[2];

        switch (health) {
            case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                healthStatus[0] = R.string.batthealth1;
                healthStatus[1] = Color.RED;
                break;
            case BatteryManager.BATTERY_HEALTH_DEAD:
                healthStatus[0] = R.string.batthealth2;
                healthStatus[1] = Color.RED;
                break;
            case BatteryManager.BATTERY_HEALTH_GOOD:
                healthStatus[0] = R.string.batthealth3;
                healthStatus[1] = Color.GREEN;
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                healthStatus[0] = R.string.batthealth4;
                healthStatus[1] = colorOrange;
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                healthStatus[0] = R.string.batthealth5;
                healthStatus[1] = colorOrange;
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                healthStatus[0] = R.string.batthealth6;
                healthStatus[1] = Color.RED;
                break;
            case BatteryManager.BATTERY_HEALTH_COLD:
                healthStatus[0] = R.string.batthealth7;
                healthStatus[1] = Color.CYAN;
                break;
            // Any value not listed gets the same pair as BATTERY_HEALTH_UNKNOWN.
            default:
                healthStatus[0] = R.string.batthealth1;
                healthStatus[1] = Color.RED;
                break;
        }

        return healthStatus;

    }

    public static int[] getBatteryStatusInfo(int status) {

        // Same [string id, color] layout as getHealthStatusInfo. Discharging and not charging are
        // green like charging, and only full is cyan.
        int[] batteryStatus = new int[2];

        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                batteryStatus[0] = R.string.battstatus2;
                batteryStatus[1] = Color.GREEN;
                break;
            case BatteryManager.BATTERY_STATUS_UNKNOWN:
                batteryStatus[0] = R.string.battstatus1;
                batteryStatus[1] = Color.RED;
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                batteryStatus[0] = R.string.battstatus5;
                batteryStatus[1] = Color.CYAN;
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                batteryStatus[0] = R.string.battstatus3;
                batteryStatus[1] = Color.GREEN;
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                batteryStatus[0] = R.string.battstatus4;
                batteryStatus[1] = Color.GREEN;
                break;
            // Any status not listed gets the same pair as BATTERY_STATUS_UNKNOWN.
            default:
                batteryStatus[0] = R.string.battstatus1;
                batteryStatus[1] = Color.RED;
                break;

        }

        return batteryStatus;

    }

    public static int[] getPlugStatusInfo(int plugStatus) {

        int[] pluggedStatus = new int[2];

        // Every branch gives green. Only AC and USB get their own text; 0 and any other plug value
        // show as unplugged.
        switch (plugStatus) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                pluggedStatus[0] = R.string.battpluggedac;
                pluggedStatus[1] = Color.GREEN;
                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                pluggedStatus[0] = R.string.battpluggedusb;
                pluggedStatus[1] = Color.GREEN;
                break;
            case 0:
                pluggedStatus[0] = R.string.battunplugged;
                pluggedStatus[1] = Color.GREEN;
                break;
            default:
                pluggedStatus[0] = R.string.battunplugged;
                pluggedStatus[1] = Color.GREEN;
                break;
        }

        return pluggedStatus;

    }

    public static String getTemperatureUnit(String scale) {

        String unit;
        // Uses the same "1" rule as formatTemperature, so the unit label always matches the
        // converted number.
        if (scale.equals("1")) {
            unit = "°C";
        } else {
            unit = "°F";
        }
        return unit;

    }

    /**
     * Same conversion as formatTemperature but without rounding, so ChartBuilder gets the full
     * double: 316 returns 31.6 in Celsius or about 88.88 in Fahrenheit.
     */
    public static double convertTemperature(int temperature, String scale) {
        // temperature is in tenths of degree Celcius
        double temp;

        if (scale.equals("1")) {
            temp = (temperature / 10.0);
        } else {
            temp = (temperature / 10.0) * 9 / 5 + 32;
        }

        return temp;
    }

    public static int getTemperatureColor(int temperature) {

        int temperatureColor;

        // The raw argument is compared without unit conversion, and each bound is exclusive: 199
        // is cyan, 200 to 349 green, 350 to 399 yellow, and 400 and up orange.
        if (temperature < 200) {
            temperatureColor = Color.CYAN;
        } else if (temperature < 350) {
            temperatureColor = Color.GREEN;
        } else if (temperature < 400) {
            temperatureColor = Color.YELLOW;
        } else {
            temperatureColor = colorOrange;
        }

        return temperatureColor;

    }

    public static void updateLowBatteryState(int batteryLevel, int plugged, Context app) {

        AppSettings appSettings = AppSettings.getInstance(app);

        // Low battery is raised only while unplugged (plugged == 0) and with the level at or below
        // the configured limit. Plugging in or rising above the limit clears the flag but leaves
        // any notification already posted in place.
        if (batteryLevel <= appSettings.getLowBatteryLevel()
                && plugged == 0) {

            // The flag check makes this edge-triggered: repeated readings below the limit notify
            // once, and a new alert needs a reading that clears the flag first.
            if (!appSettings.isLowBattery()) {
                appSettings.setLowBattery(true);
                // Id 4 falls into the final branch of showAlarmNotification, which supplies the
                // low-battery title and text.
                showAlarmNotification(app, 4);
                // Update shared preferences
                SharedPreferences.Editor sharedPreferencesEditor = PreferenceManager.getDefaultSharedPreferences(app).edit();
                sharedPreferencesEditor.putBoolean("LOW_BATTERY", true);
                // commit writes synchronously on the caller's thread, so the "LOW_BATTERY" key
                // matches AppSettings as soon as this returns.
                sharedPreferencesEditor.commit();
            }
        } else {
            if (appSettings.isLowBattery()) {
                appSettings.setLowBattery(false);
                // Update shared preferences
                SharedPreferences.Editor sharedPreferencesEditor = PreferenceManager.getDefaultSharedPreferences(app).edit();
                sharedPreferencesEditor.putBoolean("LOW_BATTERY", false);
                sharedPreferencesEditor.commit();
            }
        }
    }

    public static void updateOverHeatingState(int batteryTemperature, Context app) {

        AppSettings appSettings = AppSettings.getInstance(app);

        // The comparison is inclusive, so a reading equal to the configured limit already counts
        // as overheating; id 2 selects the heating title and text.
        if (batteryTemperature >= appSettings.getOverHeatingTemp()) {

            if (!appSettings.isOverHeating()) {
                appSettings.setOverHeating(true);
                showAlarmNotification(app, 2);
                // Update shared preferences
                SharedPreferences.Editor sharedPreferencesEditor = PreferenceManager.getDefaultSharedPreferences(app).edit();
                sharedPreferencesEditor.putBoolean("OVER_HEATING", true);
                sharedPreferencesEditor.commit();
            }
        } else {
            if (appSettings.isOverHeating()) {
                appSettings.setOverHeating(false);
                // Update shared preferences
                SharedPreferences.Editor sharedPreferencesEditor = PreferenceManager.getDefaultSharedPreferences(app).edit();
                sharedPreferencesEditor.putBoolean("OVER_HEATING", false);
                sharedPreferencesEditor.commit();
            }
        }
    }

    public static void updateChargingCompleteState(int batteryLevel, Context app) {

        AppSettings appSettings = AppSettings.getInstance(app);
        // A level of 100 or more counts as complete whatever the plug state. Any lower level
        // clears the flag, so the next full charge alerts again. Id 3 selects the full-charge text
        // and icon.
        if (batteryLevel >= 100) {

            if (!appSettings.isCompleteCharging()) {
                appSettings.setCompleteCharging(true);
                showAlarmNotification(app, 3);
                // Update shared preferences
                SharedPreferences.Editor sharedPreferencesEditor = PreferenceManager.getDefaultSharedPreferences(app).edit();
                sharedPreferencesEditor.putBoolean("CHARGING_COMPLETE", true);
                sharedPreferencesEditor.commit();
            }
        } else {
            if (appSettings.isCompleteCharging()) {
                appSettings.setCompleteCharging(false);
                // Update shared preferences
                SharedPreferences.Editor sharedPreferencesEditor = PreferenceManager.getDefaultSharedPreferences(app).edit();
                sharedPreferencesEditor.putBoolean("CHARGING_COMPLETE", false);
                sharedPreferencesEditor.commit();
            }
        }
    }

    /**
     * The id both selects the text and is passed to notify, so each alarm kind replaces its own
     * earlier notification instead of stacking; every id other than 2 and 3 shows the low-battery
     * text.
     */
    private static void showAlarmNotification(Context context, int notificationId) {
        int icon = R.drawable.battery_alert;
        String title;
        String message;

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Resources resources = context.getResources();

        if (notificationId == 2) {
            title = resources.getString(R.string.alarmheatingtitle);
            message = resources.getString(R.string.alarmheating);
        } else if (notificationId == 3) {
            title = resources.getString(R.string.alarm100title);
            message = resources.getString(R.string.alarm100);
            icon = R.drawable.battery_full_white;
        } else {
            title = resources.getString(R.string.alarmlowtitle);
            message = resources.getString(R.string.alarmlow);
        }

        Intent intent = new Intent(context, ParentTab.class);
        // CLEAR_TOP together with SINGLE_TOP brings an existing ParentTab forward and drops the
        // activities above it instead of starting a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with the same intent means all three alarm kinds share one PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        // Auto-cancel removes the notification when it is tapped. Only-alert-once limits sound and
        // vibration to the first post while a notification with this id is still showing.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setOngoing(false)
                        .setAutoCancel(true)
                        .setOnlyAlertOnce(true)
                        .setSmallIcon(icon)
                        .setTicker(message)
                        .setWhen(System.currentTimeMillis())
                        .setContentTitle(title)
                        .setContentText(message)
                        .setContentIntent(pendingIntent);

        String notificationType = AppSettings.getInstance(context).getNotificationType();

        // Notification type "2" adds sound, "3" adds vibration, and "4" adds both; any other value
        // posts silently.
        if (notificationType.equals("2") || notificationType.equals("4")) {
            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mBuilder.setSound(sound);
        }
        if (notificationType.equals("3") || notificationType.equals("4")) {
            // The first value is the delay before vibrating, and after it on and off times
            // alternate, so this waits 1 s and then gives two 1 s pulses 1 s apart.
            long[] pattern = {1000, 1000, 1000, 1000, 1000};
            mBuilder.setVibrate(pattern);
        }

        notificationManager.notify(notificationId, mBuilder.getNotification());

    }

}
