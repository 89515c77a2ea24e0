/*
 * Places each home-screen widget through Robolectric's AppWidgetManager shadow, then starts the
 * BatteryService its provider asks for, and reads the view drawn for that widget id. Battery state
 * is usually sent first through Host as a sticky broadcast, so the started service draws the
 * widget from it. Later broadcasts and preference commits redraw the same widget, and the tests
 * read the view again without placing it anew. setUp clears the app's singletons, so each test
 * starts from stored state only.
 */
package com.welvoria.batterymonitorpro.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvoria.batterymonitorpro.R;
import com.welvoria.batterymonitorpro.alert.BatteryService;
import com.welvoria.batterymonitorpro.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private Application app;
    private SharedPreferences preferences;
    /**
     * Creates widget instances and returns the view last drawn for each id.
     */
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        Host.restart();
        app = RuntimeEnvironment.getApplication();
        preferences = PreferenceManager.getDefaultSharedPreferences(app);
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    /** Places the widget as the home screen does; its provider asks for the service, which the system starts. */
    private View place(Class<? extends AppWidgetProvider> provider, int layout) {
        // Creating the widget runs the provider, which asks for the service; the request is
        // recorded by the application shadow and read on the next line.
        int id = widgets.createWidget(provider, layout);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BatteryService.class.getName(), service.getComponent().getClassName());
        // The service is started with the intent that was actually requested.
        Robolectric.buildService(BatteryService.class, service).create().startCommand(0, 1);
        return widgets.getViewFor(id);
    }

    /**
     * Looks up a text field in the widget's drawn view.
     */
    private static TextView text(View widget, int id) {
        return (TextView) widget.findViewById(id);
    }

    @Test
    public void neonWidgetTextFollowsShowEstimation() {
        // Sent before placing, so the service starts with this reading as the sticky state.
        Host.battery(80, 0, BatteryManager.BATTERY_STATUS_DISCHARGING, 315, 4000);
        View widget = place(BattWidgetProvider.class, R.layout.batt_widget);
        assertEquals("80%", text(widget, R.id.textBatt).getText().toString());
        assertNotNull(((ImageView) widget.findViewById(R.id.immagineBatt)).getDrawable());

        // a style preference changed while the service runs reaches the next drawing
        preferences.edit().putString("showEstimation", "3").commit();
        assertEquals("31.5 °C", text(widget, R.id.textBatt).getText().toString());
        preferences.edit().putString("showEstimation", "1").commit();
        // With only one reading, this style shows "-", as the status widget's time-left field does
        // below.
        assertEquals("-", text(widget, R.id.textBatt).getText().toString());

        Host.battery(80, 0, BatteryManager.BATTERY_STATUS_UNKNOWN, 315, 4000);
        // For an unknown status the text falls back to "Battery" and is hidden.
        assertEquals("Battery", text(widget, R.id.textBatt).getText().toString());
        assertEquals(View.GONE, text(widget, R.id.textBatt).getVisibility());
    }

    @Test
    public void fuelWidgetHidesItsTextForNothing() {
        // Style "4" leaves the text empty and hides the field.
        preferences.edit().putString("showEstimationFuel", "4").commit();
        Host.battery(50, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING, 300, 4000);
        View widget = place(FuelWidgetProvider.class, R.layout.fuel_widget);
        assertEquals("", text(widget, R.id.textBatt).getText().toString());
        assertEquals(View.GONE, text(widget, R.id.textBatt).getVisibility());
    }

    @Test
    public void circleWidgetIsDrawnWithTheRingOfItsLevel() {
        Host.battery(64, 0, BatteryManager.BATTERY_STATUS_DISCHARGING, 300, 4000);
        View widget = place(CircleWidgetProvider.class, R.layout.circle_widget);
        Bitmap drawn = ((BitmapDrawable) ((ImageView) widget.findViewById(R.id.immagineBatt)).getDrawable()).getBitmap();
        // the green ring of 64 %, from 12 o'clock round
        assertEquals(0xFF14C828, drawn.getPixel(drawn.getWidth() / 2 + 10, drawn.getHeight() / 2 - 60));
    }

    @Test
    public void statusWidgetShowsLevelStatusTemperatureAndItsInfoText() {
        // 420 tenths is 42.0 °C.
        Host.battery(80, 0, BatteryManager.BATTERY_STATUS_DISCHARGING, 420, 4000);
        View widget = place(StatusWidgetProvider.class, R.layout.text_widget);
        assertEquals("80%", text(widget, R.id.wtextbatt).getText().toString());
        // 80 % is above the 42 boundary of the green level band.
        assertEquals(Color.GREEN, text(widget, R.id.wtextbatt).getCurrentTextColor());
        assertEquals("Discharging", text(widget, R.id.wtextstatus).getText().toString());
        assertEquals("42.0 °C", text(widget, R.id.wtexttemp).getText().toString());
        assertEquals(0xFFFF6400, text(widget, R.id.wtexttemp).getCurrentTextColor());
        assertEquals("Time left", text(widget, R.id.wtextresiduolabel).getText().toString());
        assertEquals("-", text(widget, R.id.wtextresiduo).getText().toString());
        // In the default info mode the time-left pair shows and the since field is hidden.
        assertEquals(View.GONE, text(widget, R.id.wtextsince).getVisibility());

        // Info mode "2" swaps them: the since label and value appear, and the time-left value is
        // hidden.
        preferences.edit().putString("infoText", "2").commit();
        assertEquals("Unplugged since", text(widget, R.id.wtextsincelabel).getText().toString());
        assertEquals(View.VISIBLE, text(widget, R.id.wtextsince).getVisibility());
        assertEquals(View.GONE, text(widget, R.id.wtextresiduo).getVisibility());
    }
}
