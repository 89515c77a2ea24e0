package com.welvoria.batterymonitorpro.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.BatteryManager;
import android.os.Looper;

import com.welvoria.batterymonitorpro.alert.WidgetUpdater;
import com.welvoria.batterymonitorpro.data.AppSettings;

import org.robolectric.RuntimeEnvironment;

/** What the tests do in the system's place: battery broadcasts, and a restart of the app's process. */
public final class Host {

    /**
     * Holds only static helpers.
     */
    private Host() {
    }

    /** A process restart: the app's singletons are built again from what was stored. */
    public static void restart() throws Exception {
        // Depends on each class keeping a static field named "instance"; a rename makes
        // getDeclaredField throw. Stored preferences and files stay.
        for (Class<?> c : new Class<?>[] {AppSettings.class, WidgetUpdater.class}) {
            java.lang.reflect.Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** The system's ACTION_BATTERY_CHANGED, delivered to the registered receivers. */
    public static void battery(int level, int plugged, int status, int temperature, int voltage) {
        // Scale 100, good health and Li-ion are fixed. The broadcast is sticky, so a service
        // registered later still receives it.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(Start.battery(level, 100, plugged, status,
                BatteryManager.BATTERY_HEALTH_GOOD, temperature, voltage, "Li-ion"));
        // Runs the receivers before returning, so callers can assert on their results right away.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
