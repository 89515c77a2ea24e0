/*
 * Runs a started, unbound service that listens for ACTION_BATTERY_CHANGED and for changes to the
 * default shared preferences. Each battery broadcast goes first into the AppSettings singleton,
 * then into the alert checks in BatteryUtils, and last into a redraw through WidgetUpdater, which
 * is skipped when nothing shown has changed. The four last* fields hold the values of the most
 * recent redraw. Both listeners and onStartCommand compare against them, or test lastLevel, to
 * know whether a redraw has happened yet.
 */
package com.welvoria.batterymonitorpro.alert;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.welvoria.batterymonitorpro.data.AppSettings;

/**
 * Follows the battery: every ACTION_BATTERY_CHANGED goes to AppSettings, raises the alerts that
 * are switched on, and redraws the notification and widgets when what they show changed. A
 * changed preference reaches WidgetUpdater's matching setter and redraws them too. ParentTab and
 * every widget provider start it.
 */
public class BatteryService extends Service {

    /**
     * -1 means nothing has been drawn yet; drawWidgets is the only place these are set.
     */
    private int lastLevel = -1;
    private int lastStatus = -1;
    private int lastPlugged = -1;
    private int lastTemperature = -1;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppSettings settings = AppSettings.getInstance(context);
            // The settings take the broadcast before anything reads them, so the alerts and the
            // comparison below see this broadcast's values.
            settings.update(intent);
            WidgetUpdater widgetUpdater = WidgetUpdater.getInstance(context);

            // Each alert check runs only while its preference switch, as mirrored in
            // WidgetUpdater, is on.
            if (widgetUpdater.isLowBattery()) {
                BatteryUtils.updateLowBatteryState(settings.getLevel(), settings.getPlugged(), context);
            }
            if (widgetUpdater.isOverHeating()) {
                BatteryUtils.updateOverHeatingState(settings.getTemperature(), context);
            }
            if (widgetUpdater.isCompleteCharging()) {
                BatteryUtils.updateChargingCompleteState(settings.getLevel(), context);
            }

            // Redraws when level, status or plugged state differ from the last drawn values.
            // Temperature counts only while refreshTemp is on, so a change from 315 to 316 alone
            // draws nothing when it is off. The -1 starting values make the first broadcast draw
            // unless it carries -1 itself.
            if (settings.getLevel() != lastLevel || settings.getStatus() != lastStatus || settings.getPlugged() != lastPlugged
                    || (widgetUpdater.isRefreshTemp() && settings.getTemperature() != lastTemperature)) {
                drawWidgets();
            }
        }
    };

    /** Kept in a field: the preferences hold their listeners weakly. */
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
            // Each known key goes to its setter in WidgetUpdater, read with the given default when
            // the key has no value. The chain stops at the first key that matches.
            WidgetUpdater w = WidgetUpdater.getInstance(BatteryService.this);
            if ("batteryStatusBar".equals(key)) w.setBatteryStatusBar(preferences.getBoolean(key, true));
            else if ("lowBattery".equals(key)) w.setLowBattery(preferences.getBoolean(key, true));
            else if ("overHeating".equals(key)) w.setOverHeating(preferences.getBoolean(key, true));
            else if ("completeCharging".equals(key)) w.setCompleteCharging(preferences.getBoolean(key, false));
            else if ("refreshTemp".equals(key)) w.setRefreshTemp(preferences.getBoolean(key, false));
            else if ("showEstimation".equals(key)) w.setShowEstimation(preferences.getString(key, "2"));
            else if ("gaugeNeon".equals(key)) w.setGaugeNeon(preferences.getString(key, "2"));
            else if ("pointerNeon".equals(key)) w.setPointerNeon(preferences.getString(key, "4"));
            else if ("backNeon".equals(key)) w.setBackNeon(preferences.getString(key, "1"));
            else if ("showEstimationFuel".equals(key)) w.setShowEstimationFuel(preferences.getString(key, "2"));
            else if ("gaugeFuel".equals(key)) w.setGaugeFuel(preferences.getString(key, "1"));
            else if ("pointerFuel".equals(key)) w.setPointerFuel(preferences.getString(key, "3"));
            else if ("backFuel".equals(key)) w.setBackFuel(preferences.getString(key, "1"));
            else if ("showCircle".equals(key)) w.setShowCircle(preferences.getString(key, "1"));
            else if ("backCircle".equals(key)) w.setBackCircle(preferences.getString(key, "4"));
            else if ("colorCircle".equals(key)) w.setColorCircle(preferences.getString(key, "1"));
            else if ("colorGaugeCircle".equals(key)) w.setColorGaugeCircle(preferences.getString(key, "1"));
            else if ("fontCircle".equals(key)) w.setFontCircle(preferences.getString(key, "1"));
            else if ("batteryIcon".equals(key)) w.setBatteryIcon(preferences.getString(key, "1"));
            else if ("traspText".equals(key)) w.setTraspText(preferences.getString(key, "1"));
            else if ("infoText".equals(key)) w.setInfoText(preferences.getString(key, "1"));
            // The statistics and alert states that AppSettings and BatteryUtils store change nothing drawn.
            else if (!"temperatureUnit".equals(key) && !"displayMode".equals(key)) return;
            // Only the forwarded keys, temperatureUnit and displayMode get this far. The redraw
            // waits for the first drawWidgets, since until then the last* fields hold no battery
            // values.
            if (lastLevel != -1) {
                drawWidgets();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The preference listener is registered before the receiver. Registering for the sticky
        // ACTION_BATTERY_CHANGED delivers the current broadcast at once, so the first redraw does
        // not wait for the battery to change.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(preferenceListener);
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /** A widget provider starts the service again when a widget is placed: it is drawn at once. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Before the first battery broadcast there is nothing to draw; the receiver draws then.
        // START_STICKY asks the system to recreate the service after it is killed, and the intent,
        // which may then be null, is not read here.
        if (lastLevel != -1) {
            drawWidgets();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations made in onCreate.
        unregisterReceiver(batteryReceiver);
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(preferenceListener);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service is only started.
        return null;
    }

    /**
     * Records the values being drawn as the baseline for the next comparison in the receiver, then
     * passes them to WidgetUpdater together with the two estimate strings from AppSettings.
     */
    private void drawWidgets() {
        AppSettings settings = AppSettings.getInstance(this);
        lastLevel = settings.getLevel();
        lastStatus = settings.getStatus();
        lastPlugged = settings.getPlugged();
        lastTemperature = settings.getTemperature();
        WidgetUpdater.updateWidgets(this, lastLevel, lastStatus, settings.getRemainingTime(), settings.getRemainingValue(),
                lastPlugged, lastTemperature);
    }
}
