package com.welvoria.batterymonitorpro.widget;

/** Placing it starts the battery service as BattWidgetProvider does; WidgetUpdater draws it by this class. */
public class FuelWidgetProvider extends BattWidgetProvider {
}
