package com.welvoria.batterymonitorpro.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.welvoria.batterymonitorpro.alert.BatteryService;

/** Makes sure the battery service runs; it draws every placed widget through WidgetUpdater. */
public class BattWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Starting a running service calls its onStartCommand, which draws all widgets once a
        // reading exists.
        context.startService(new Intent(context, BatteryService.class));
    }
}
