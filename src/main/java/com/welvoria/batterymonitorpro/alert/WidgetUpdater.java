/*
 * Draws the battery state into up to four kinds of home-screen widget and one ongoing status-bar
 * notification, each time the static updateWidgets is called with the level, status,
 * remaining-time text, charger state and temperature. One lazily created instance holds display
 * options. They are read once from the default SharedPreferences and afterwards changed only
 * through its setters, so each later call draws with the values current at that moment.
 * updateWidgets first posts or cancels the notification through showNotification. Then, for each
 * widget provider with at least one placed widget, it builds one RemoteViews and pushes it to
 * every id of that provider. The neon, fuel and circle widgets get bitmaps layered on a Canvas,
 * and the status widget gets coloured text. A tap on any widget or on the notification opens
 * ParentTab.
 */
package com.welvoria.batterymonitorpro.alert;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.os.BatteryManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.welvoria.batterymonitorpro.R;
import com.welvoria.batterymonitorpro.activity.ParentTab;
import com.welvoria.batterymonitorpro.data.AppSettings;
import com.welvoria.batterymonitorpro.widget.BattWidgetProvider;
import com.welvoria.batterymonitorpro.widget.CircleWidgetProvider;
import com.welvoria.batterymonitorpro.widget.FuelWidgetProvider;
import com.welvoria.batterymonitorpro.widget.StatusWidgetProvider;

/**
 * Holds the display options shared by every widget drawing pass and by the notification. The
 * constructor is private, so the only instance is the one getInstance creates and hands out. Every
 * caller therefore reads and changes the same set of options.
 */
public final class WidgetUpdater {

    /**
     * Filled by the first getInstance call and never reset afterwards. The preference values read
     * at that moment last for the life of the process unless a setter replaces them.
     */
    private static WidgetUpdater instance = null;

    /**
     * Text mode for the neon (batt) widget. "2" shows the percentage, "3" the temperature and "4"
     * hides the text view. Any other value shows estRem, or "-" when estRem is longer than ten
     * characters.
     */
    private String showEstimation;
    /**
     * Neon background: "1" selects neon_sfondo_nero, "2" neon_sfondo_trasp and any other value
     * neon_sfondo_bianco.
     */
    private String backNeon;
    /**
     * Neon gauge face: "1" to "7" select seven named gauge drawables and any other value falls
     * back to neon_gauge_nero. pointerNeon uses the same numbering for the pointer drawables,
     * falling back to neon_pointer_nero.
     */
    private String gaugeNeon;
    private String pointerNeon;
    /**
     * When false, showNotification cancels notification id 1 instead of posting it. This flag
     * alone decides whether the status-bar entry exists after an update.
     */
    private boolean batteryStatusBar;

    /**
     * Status widget layout: "2" selects trasp_widget and any other value text_widget. Both are
     * filled through the same view ids.
     */
    private String traspText;
    /**
     * Loaded from the "lowBattery" preference, default true. It is read and replaced through
     * isLowBattery and setLowBattery.
     */
    private boolean lowBattery;
    private boolean overHeating;
    /**
     * Status widget info row. "1" shows the remaining-time label with the estimate. Any other
     * value shows the unplugged-since or charging-since clock time instead.
     */
    private String infoText;
    private boolean completeCharging;

    /**
     * Notification icon family, consulted only below Android 5.0. "1" and "2" pick the circle_nero
     * and circle_bianco tables, each split by charger state. "3" picks the battery_ table, and
     * anything else uses batteryDrawableForLevel.
     */
    private String batteryIcon;

    /**
     * Circle widget text. "1" draws the level number, "2" the temperature with a degree sign and
     * "4" the estimate, or "-" when the estimate is longer than ten characters. Any other value
     * draws an empty string.
     */
    private String showCircle;
    /**
     * Loaded from the "gaugeCircle" preference, default "1", and replaced through setGaugeCircle.
     */
    private String gaugeCircle;
    /**
     * Circle background: "1" to "4" select circle_sfondo_nero, _grigio, _bianco and _trasp, and
     * any other value circle_sfondo_fulltrasp.
     */
    private String backCircle;
    /**
     * Circle text colour scheme. "2" and "3" force fixed outline and fill colours after the
     * ring-based choice has been made. "1" keeps a level-based or temperature-based fill, but only
     * when colorGaugeCircle is also "1".
     */
    private String colorCircle;
    /**
     * Ring family for the circle widget. "2" always uses the _blu rings and "3" always the _rosso
     * rings. Any other value uses _blu while charging and a level-banded mix of suffixes
     * otherwise.
     */
    private String colorGaugeCircle;
    /**
     * Circle text font. "1" uses the default typeface at 55 dp, and "2" to "4" use AppSettings
     * typeface options 2 to 4 at 50 dp. Any other value uses option 5 at 55 dp.
     */
    private String fontCircle;

    /**
     * Same meaning as showEstimation, but read by the fuel widget.
     */
    private String showEstimationFuel;
    /**
     * Fuel gauge face: "1" to "4" select the _azzurro, _arancio, _rosso and _verde faces, and any
     * other value _viola. pointerFuel uses the same numbering for the pointer images.
     */
    private String gaugeFuel;
    private String pointerFuel;
    /**
     * Fuel background: "1" selects fuel_sfondo_grigio, "2" fuel_sfondo_nero and any other value
     * fuel_sfondo_trasp.
     */
    private String backFuel;

    /**
     * Loaded from the "refreshTemp" preference, default false, and exposed through isRefreshTemp
     * and setRefreshTemp.
     */
    private boolean refreshTemp;

    /**
     * Copies every display option from the default SharedPreferences into fields, so drawing
     * passes never touch storage. Each default in getString or getBoolean applies only when that
     * key has never been stored. Later preference edits reach this object only through the
     * setters.
     */
    private WidgetUpdater(final Context context) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // With nothing stored, gaugeNeon "2" draws neon_gauge_blu and pointerNeon "4" draws
        // neon_pointer_giallo. backNeon "1" gives the neon_sfondo_nero background.
        this.gaugeNeon = preferences.getString("gaugeNeon", "2");
        this.pointerNeon = preferences.getString("pointerNeon", "4");
        this.backNeon = preferences.getString("backNeon", "1");
        // Defaults to true, so the notification is posted until the stored preference says
        // otherwise.
        this.batteryStatusBar = preferences.getBoolean("batteryStatusBar", true);
        this.showEstimation = preferences.getString("showEstimation", "2");
        this.gaugeFuel = preferences.getString("gaugeFuel", "1");
        this.pointerFuel = preferences.getString("pointerFuel", "3");
        this.backFuel = preferences.getString("backFuel", "1");
        this.gaugeCircle = preferences.getString("gaugeCircle", "1");
        this.backCircle = preferences.getString("backCircle", "4");
        this.showCircle = preferences.getString("showCircle", "1");
        this.colorCircle = preferences.getString("colorCircle", "1");
        this.colorGaugeCircle = preferences.getString("colorGaugeCircle", "1");
        this.fontCircle = preferences.getString("fontCircle", "1");
        this.showEstimationFuel = preferences.getString("showEstimationFuel", "2");
        this.batteryIcon = preferences.getString("batteryIcon", "1");
        this.traspText = preferences.getString("traspText", "1");
        this.infoText = preferences.getString("infoText", "1");
        this.lowBattery = preferences.getBoolean("lowBattery", true);
        this.completeCharging = preferences.getBoolean("completeCharging", false);
        this.overHeating = preferences.getBoolean("overHeating", true);
        this.refreshTemp = preferences.getBoolean("refreshTemp", false);
    }

    /**
     * Execute the notification and widget updates
     *
     * @param context        context
     * @param level          battery level in percent
     * @param status         battery status
     * @param statRem        label of the remaining time estimate
     * @param estRem         remaining time estimate
     * @param chargerPlugged 0 when the charger is unplugged
     * @param temperature    battery temperature
     */
    public static void updateWidgets(final Context context, final int level, final int status, final String statRem, final String estRem,
                                     final int chargerPlugged, final int temperature) {

        // Each getAppWidgetIds query returns the ids of placed widgets for one provider class. An
        // empty array means that kind has no instance anywhere, and its whole drawing block below
        // is skipped, so none of its bitmaps are decoded.
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        final int[] appWidgetIdsBatt = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), BattWidgetProvider.class.getName()));
        boolean battWidget = false;
        // The flag only records that the array is non-empty. The id array itself is kept and later
        // receives the finished RemoteViews.
        if (appWidgetIdsBatt.length != 0) {
            battWidget = true;
        }

        final int[] appWidgetIdsStatus = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), StatusWidgetProvider.class.getName()));
        boolean statusWidget = false;
        if (appWidgetIdsStatus.length != 0) {
            statusWidget = true;
        }

        final int[] appWidgetIdsFuel = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), FuelWidgetProvider.class.getName()));
        boolean fuelWidget = false;
        if (appWidgetIdsFuel.length != 0) {
            fuelWidget = true;
        }

        final int[] appWidgetIdsCircle = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), CircleWidgetProvider.class.getName()));
        boolean circleWidget = false;
        if (appWidgetIdsCircle.length != 0) {
            circleWidget = true;
        }

        // The first call creates the shared options from this context's preferences. Later calls
        // return that same instance and do not read preferences again.
        final WidgetUpdater widgetUpdater = WidgetUpdater.getInstance(context);
        // The notification is handled before any widget and runs even when no widgets are placed.
        // Its outcome depends on batteryStatusBar, not on which widgets exist.
        widgetUpdater.showNotification(context, level, status, statRem, estRem, chargerPlugged, temperature);

        // if one app widget exists
        if (battWidget) {

            // set batt widget layout
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.batt_widget);
            // A default Paint is enough here, because every layer is a whole bitmap drawn at the
            // origin. Layers stack in call order: background, gauge, pointer, then the optional
            // charging overlay.
            Paint paint = new Paint();

            // decodeResource returns immutable bitmaps, and a Canvas can only draw into a mutable
            // one. The background is therefore copied as a mutable ARGB_8888 bitmap. That copy
            // collects every later layer and is the image finally sent to the widget.
            final Bitmap widgetBackground = BitmapFactory.decodeResource(context.getResources(), widgetUpdater.backNeon.equals("1") ? R.drawable.neon_sfondo_nero : widgetUpdater.backNeon.equals("2") ? R.drawable.neon_sfondo_trasp : R.drawable.neon_sfondo_bianco).copy(
                    Bitmap.Config.ARGB_8888, true);
            // All drawing below goes into widgetBackground through this canvas, so the order of
            // the draw calls is the order the layers appear from bottom to top.
            final Canvas canvas = new Canvas(widgetBackground);
            canvas.drawBitmap(widgetBackground, 0, 0, paint);

            // remLabel is only used when the status is unknown.
            String remLabel = context.getResources().getString(R.string.battery);

            // Decodes the gauge face chosen by gaugeNeon. It is drawn immediately after the
            // background, so the pointer and overlays land above it.
            final Bitmap battgau = BitmapFactory.decodeResource(context.getResources(), widgetUpdater.gaugeNeon.equals("1") ? R.drawable.neon_gauge_azzurro
                    : widgetUpdater.gaugeNeon.equals("2") ? R.drawable.neon_gauge_blu
                    : widgetUpdater.gaugeNeon.equals("3") ? R.drawable.neon_gauge_bianco
                    : widgetUpdater.gaugeNeon.equals("4") ? R.drawable.neon_gauge_giallo
                    : widgetUpdater.gaugeNeon.equals("5") ? R.drawable.neon_gauge_rosso
                    : widgetUpdater.gaugeNeon.equals("6") ? R.drawable.neon_gauge_verde
                    : widgetUpdater.gaugeNeon.equals("7") ? R.drawable.neon_gauge_viola
                    : R.drawable.neon_gauge_nero);

            canvas.drawBitmap(battgau, 0, 0, paint);

            // Starts false so that an unknown status hides the text view. A known status sets it
            // true, and showEstimation "4" clears it again.
            boolean visibility = false;

            //	Battery.STATUS_UNKNOWN
            if (status == BatteryManager.BATTERY_STATUS_UNKNOWN) {
                // With BATTERY_STATUS_UNKNOWN no pointer is drawn; neon_battery_na is layered over
                // the gauge instead. The text is set to the battery label, but visibility stays
                // false, so the view ends up GONE.
                final Bitmap battunk = BitmapFactory.decodeResource(context.getResources(), R.drawable.neon_battery_na);
                canvas.drawBitmap(battunk, 0, 0, paint);
                remoteViews.setTextViewText(R.id.textBatt, remLabel);
            } else {
                // From here the status is known, so a pointer is drawn and the text view is shown
                // unless the text mode hides it.
                visibility = true;
                float battlevel = level;
                // Levels below 2 are raised to 2 before the angle is computed, so 0 and 1 put the
                // pointer at the same place as 2.
                if (battlevel < 2) battlevel = 2;
                // Maps the level onto a 260 degree sweep centred on zero. Level 2 gives
                // 2*260/100-130 = -124.8 degrees, 50 gives 0, 75 gives 65 and 100 gives 130.
                // battlevel is a float, so fractional degrees are kept.
                final float pointerAngle = (battlevel * 260 / 100) - 130;

                // save and the matching restore confine the rotation to the pointer bitmap. The
                // charging overlay drawn later is painted unrotated.
                canvas.save();
                // The pointer image follows the same "1" to "7" numbering as the gauge, falling
                // back to neon_pointer_nero.
                final Bitmap battind = BitmapFactory.decodeResource(context.getResources(), widgetUpdater.pointerNeon.equals("1") ? R.drawable.neon_pointer_azzurro
                        : widgetUpdater.pointerNeon.equals("2") ? R.drawable.neon_pointer_blu
                        : widgetUpdater.pointerNeon.equals("3") ? R.drawable.neon_pointer_bianco
                        : widgetUpdater.pointerNeon.equals("4") ? R.drawable.neon_pointer_giallo
                        : widgetUpdater.pointerNeon.equals("5") ? R.drawable.neon_pointer_rosso
                        : widgetUpdater.pointerNeon.equals("6") ? R.drawable.neon_pointer_verde
                        : widgetUpdater.pointerNeon.equals("7") ? R.drawable.neon_pointer_viola
                        : R.drawable.neon_pointer_nero);

                // The pivot is the centre of the pointer bitmap, so the needle turns about the
                // middle of the canvas only when the pointer image matches the background's size.
                // getWidth()/2 and getHeight()/2 use integer division before being passed as
                // floats.
                canvas.rotate(pointerAngle, battind.getWidth() / 2, battind.getHeight() / 2);
                canvas.drawBitmap(battind, 0, 0, paint);
                // Undoes the rotation, leaving the canvas upright for anything drawn afterwards.
                canvas.restore();

                // estRem is the fallback text. It is kept for showEstimation "1", or any other
                // unlisted value, as long as the estimate is at most ten characters long.
                String text = estRem;
                if (widgetUpdater.showEstimation.equals("2")) { // %
                    text = level + "%";
                } else if (widgetUpdater.showEstimation.equals("4")) { // nothing
                    text = "";
                    visibility = false;
                } else if (widgetUpdater.showEstimation.equals("3")) { // temperature
                    // AppSettings supplies the unit passed to formatTemperature and the symbol
                    // appended after a space.
                    final AppSettings appSettings = AppSettings.getInstance(context);
                    // get battery temperature
                    text = BatteryUtils.formatTemperature(temperature, appSettings.getTemperatureUnit()) + " " + appSettings.getTemperatureSymbol();
                } else if (estRem.length() > 10) { // remaining time estimate
                    // A long estimate is replaced rather than shown. A twelve-character estimate
                    // becomes "-", while a six-character one is displayed unchanged.
                    text = "-";
                }
                // The text goes to the textBatt view, which is separate from the composed image
                // set on immagineBatt below.
                remoteViews.setTextViewText(R.id.textBatt, text);
                // While charging, neon_battery_charging is painted last: unrotated and above the
                // pointer.
                if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                    final Bitmap battindChar = BitmapFactory.decodeResource(context.getResources(), R.drawable.neon_battery_charging);
                    canvas.drawBitmap(battindChar, 0, 0, paint);
                }
            }

            // The bitmap is handed to RemoteViews only after every layer has been drawn, because
            // RemoteViews carries the bitmap to the widget host as it is at that point.
            remoteViews.setImageViewBitmap(R.id.immagineBatt, widgetBackground);

            // GONE rather than INVISIBLE, so a hidden text view takes up no room in the widget
            // layout.
            if (visibility) {
                remoteViews.setViewVisibility(R.id.textBatt, View.VISIBLE);
            } else {
                remoteViews.setViewVisibility(R.id.textBatt, View.GONE);
            }

            // Tapping the widget opens ParentTab.
            final Intent aIntent = new Intent(context, ParentTab.class);
            // With CLEAR_TOP and SINGLE_TOP, an existing ParentTab in the task is reused and
            // receives the intent, rather than another copy being stacked on top.
            aIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 and flags 0 are shared by every widget and by the notification. The
            // system matches PendingIntents by intent and request code, so all of them resolve to
            // one pending intent.
            PendingIntent pending = PendingIntent.getActivity(context, 0, aIntent, 0);
            // The same RemoteViews, with this click binding, is then pushed unchanged to every
            // neon widget id.
            remoteViews.setOnClickPendingIntent(R.id.batt_widget, pending);

            // Instruct the widget manager to update the widget
            for (int widgetId : appWidgetIdsBatt)
                appWidgetManager.updateAppWidget(widgetId, remoteViews);

        }

        // if one app widget exists
        if (fuelWidget) {

            // set fuel widget layout
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.fuel_widget);
            // Fuel widget, built like the neon one but with fuel_ drawables, an 85 degree sweep
            // with no lower clamp, and an off-centre pivot. Every variable is local to this block.
            Paint paint = new Paint();

            // Copied to a mutable ARGB_8888 bitmap for the same reason as the neon background: the
            // Canvas paints into it and it is the image sent to the widget.
            final Bitmap widgetBackground = BitmapFactory.decodeResource(context.getResources(), widgetUpdater.backFuel.equals("1") ? R.drawable.fuel_sfondo_grigio
                    : widgetUpdater.backFuel.equals("2") ? R.drawable.fuel_sfondo_nero : R.drawable.fuel_sfondo_trasp).copy(
                    Bitmap.Config.ARGB_8888, true);
            final Canvas canvas = new Canvas(widgetBackground);
            canvas.drawBitmap(widgetBackground, 0, 0, paint);

            String remLabel = context.getResources().getString(R.string.battery);

            // gaugeFuel picks the face. It is drawn before the pointer so the needle stays visible
            // above it.
            final Bitmap battgau = BitmapFactory.decodeResource(context.getResources(), widgetUpdater.gaugeFuel.equals("1") ? R.drawable.fuel_gauge_azzurro
                    : widgetUpdater.gaugeFuel.equals("2") ? R.drawable.fuel_gauge_arancio
                    : widgetUpdater.gaugeFuel.equals("3") ? R.drawable.fuel_gauge_rosso
                    : widgetUpdater.gaugeFuel.equals("4") ? R.drawable.fuel_gauge_verde : R.drawable.fuel_gauge_viola);

            // The gauge is drawn unrotated at the origin, so the face image lines up with the
            // background's frame.
            canvas.drawBitmap(battgau, 0, 0, paint);

            // Follows the neon rules: false for an unknown status or showEstimationFuel "4", true
            // otherwise.
            boolean visibility = false;

            //	Battery.STATUS_UNKNOWN
            if (status == BatteryManager.BATTERY_STATUS_UNKNOWN) {
                // Unknown status: fuel_battery_na is drawn over the gauge with no pointer, and the
                // text view stays hidden.
                final Bitmap battunk = BitmapFactory.decodeResource(context.getResources(), R.drawable.fuel_battery_na);
                canvas.drawBitmap(battunk, 0, 0, paint);
                remoteViews.setTextViewText(R.id.textBatt, remLabel);
            } else {
                // A known status shows the text view unless the fuel text mode hides it below.
                visibility = true;
                // Casts the level to float and maps it onto an 85 degree sweep. Level 0 gives -42
                // degrees, 30 gives 25.5-42 = -16.5, 50 gives 0.5 and 100 gives 43. Unlike the
                // neon gauge, level 0 and 1 are not raised first.
                final float pointerAngle = ((float) level * 85 / 100) - 42;

                // save and restore limit the rotation to the pointer, so the charging overlay
                // stays upright.
                canvas.save();
                // pointerFuel uses the gauge numbering, with fuel_pointer_viola for any unlisted
                // value.
                final Bitmap battind = BitmapFactory.decodeResource(context.getResources(), widgetUpdater.pointerFuel.equals("1") ? R.drawable.fuel_pointer_azzurro
                        : widgetUpdater.pointerFuel.equals("2") ? R.drawable.fuel_pointer_arancio
                        : widgetUpdater.pointerFuel.equals("3") ? R.drawable.fuel_pointer_rosso
                        : widgetUpdater.pointerFuel.equals("4") ? R.drawable.fuel_pointer_verde
                        : R.drawable.fuel_pointer_viola);

                // The pivot is at 76% of the pointer bitmap's width and half its height, so the
                // needle swings about a hub right of centre. For a 200 px wide pointer the pivot x
                // is 200*76/100 = 152. Integer arithmetic truncates before the value becomes a
                // float.
                canvas.rotate(pointerAngle, battind.getWidth() * 76 / 100, battind.getHeight() / 2);
                canvas.drawBitmap(battind, 0, 0, paint);
                canvas.restore();

                // Text choice repeats the neon rules with showEstimationFuel: "2" percent, "4"
                // hidden, "3" temperature, otherwise estRem or "-" when it is longer than ten
                // characters.
                String text = estRem;
                if (widgetUpdater.showEstimationFuel.equals("2")) { // %
                    text = level + "%";
                } else if (widgetUpdater.showEstimationFuel.equals("4")) { // nothing
                    text = "";
                    visibility = false;
                } else if (widgetUpdater.showEstimationFuel.equals("3")) { // temperature
                    // The temperature text is built exactly as on the neon widget: the formatted
                    // value, a space, then the symbol from AppSettings.
                    final AppSettings appSettings = AppSettings.getInstance(context);
                    // get battery temperature
                    text = BatteryUtils.formatTemperature(temperature, appSettings.getTemperatureUnit()) + " " + appSettings.getTemperatureSymbol();
                } else if (estRem.length() > 10) { // remaining time estimate
                    text = "-";
                }
                // The chosen text is set even when the mode is "4"; there it is the empty string
                // and the view is also hidden.
                remoteViews.setTextViewText(R.id.textBatt, text);
                // fuel_battery_charging is painted after restore, so it is not rotated with the
                // pointer.
                if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                    final Bitmap battindChar = BitmapFactory.decodeResource(context.getResources(), R.drawable.fuel_battery_charging);
                    canvas.drawBitmap(battindChar, 0, 0, paint);
                }
            }

            // The finished composition is handed over once, after every layer is drawn.
            remoteViews.setImageViewBitmap(R.id.immagineBatt, widgetBackground);
            // A hidden text view uses GONE, just as on the neon widget.
            if (visibility) {
                remoteViews.setViewVisibility(R.id.textBatt, View.VISIBLE);
            } else {
                remoteViews.setViewVisibility(R.id.textBatt, View.GONE);
            }

            // Same ParentTab intent, flags and request code as the other widgets, so the same
            // pending intent is used.
            final Intent aIntent = new Intent(context, ParentTab.class);
            aIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pending = PendingIntent.getActivity(context, 0, aIntent, 0);
            // The tap target is the fuel_widget view, and the updated views then go to every fuel
            // widget id.
            remoteViews.setOnClickPendingIntent(R.id.fuel_widget, pending);

            // Instruct the widget manager to update the widget
            for (int widgetId : appWidgetIdsFuel)
                appWidgetManager.updateAppWidget(widgetId, remoteViews);

        }

        // if one app widget exists
        if (circleWidget) {
            // The circle widget draws its text twice: stroked as an outline with outlinePaint, then
            // filled on top with fillPaint.
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.circle_widget);

            // Set paints for the text outline and the text fill
            Paint outlinePaint = new Paint();
            // Both paints centre text on the x coordinate given to drawText and use anti-aliasing
            // with fake bold. The outline paint strokes a 5 px band that straddles each glyph
            // edge.
            outlinePaint.setTextAlign(Align.CENTER);
            outlinePaint.setAntiAlias(true);
            outlinePaint.setFakeBoldText(true);
            outlinePaint.setStyle(Paint.Style.STROKE);
            outlinePaint.setStrokeWidth(5.0f);

            // fillPaint is also passed to the bitmap draws below. Those draws happen before its
            // colour and size are set, and they only use its default opaque alpha.
            Paint fillPaint = new Paint();
            fillPaint.setTextAlign(Align.CENTER);
            fillPaint.setAntiAlias(true);
            fillPaint.setFakeBoldText(true);

            // sfondoInt holds the background resource id chosen by backCircle. Any value outside
            // "1" to "4" gives circle_sfondo_fulltrasp.
            final int sfondoInt = widgetUpdater.backCircle.equals("1") ? R.drawable.circle_sfondo_nero
                    : widgetUpdater.backCircle.equals("2") ? R.drawable.circle_sfondo_grigio
                    : widgetUpdater.backCircle.equals("3") ? R.drawable.circle_sfondo_bianco
                    : widgetUpdater.backCircle.equals("4") ? R.drawable.circle_sfondo_trasp : R.drawable.circle_sfondo_fulltrasp;

            // Mutable ARGB_8888 copy, so the Canvas can paint the ring and the text into it.
            final Bitmap widgetBackground = BitmapFactory.decodeResource(context.getResources(), sfondoInt).copy(Bitmap.Config.ARGB_8888,
                    true);
            final Canvas canvas = new Canvas(widgetBackground);
            canvas.drawBitmap(widgetBackground, 0, 0, fillPaint);

            // Unknown status draws circle_battery_na and nothing more: no ring, no text and no
            // font setup.
            if (status == BatteryManager.BATTERY_STATUS_UNKNOWN) {
                final Bitmap battgau = BitmapFactory.decodeResource(context.getResources(), R.drawable.circle_battery_na);
                canvas.drawBitmap(battgau, 0, 0, fillPaint);
            } else {
                // cerchio receives the ring drawable id for the current level. Each branch decodes
                // it into battgau, whose size later positions the text.
                int cerchio = 0;
                Bitmap battgau;
                // "2" always uses the _blu rings from circleDrawableForLevel, whether or not the
                // battery is charging.
                if (widgetUpdater.colorGaugeCircle.equals("2")) {
                    // circleDrawableForLevel returns circle_sfondo_fulltrasp for level 0 or 1, so
                    // an almost empty battery shows no ring at all.
                    cerchio = circleDrawableForLevel(level);
                    battgau = BitmapFactory.decodeResource(context.getResources(), cerchio);
                    canvas.drawBitmap(battgau, 0, 0, fillPaint);
                } else if (widgetUpdater.colorGaugeCircle.equals("3")) {
                    // Ring set with only _rosso images, using the same level steps as
                    // circleDrawableForLevel. Level 1 or below gives the fully transparent
                    // background. Level 47 falls in the <= 48 step and gives circle_46_rosso, and
                    // anything above 98 gives circle_100_rosso.
                    cerchio = ((level <= 1) ? R.drawable.circle_sfondo_fulltrasp : (level <= 6) ? R.drawable.circle_5_rosso : (level <= 10) ? R.drawable.circle_9_rosso : (level <= 14) ? R.drawable.circle_13_rosso : (level <= 18) ? R.drawable.circle_17_rosso
                            : (level <= 23) ? R.drawable.circle_21_rosso : (level <= 26) ? R.drawable.circle_25_rosso : (level <= 30) ? R.drawable.circle_29_rosso : (level <= 34) ? R.drawable.circle_33_rosso : (level <= 38) ? R.drawable.circle_37_rosso
                            : (level <= 42) ? R.drawable.circle_41_rosso : (level <= 48) ? R.drawable.circle_46_rosso : (level <= 51) ? R.drawable.circle_50_rosso : (level <= 55) ? R.drawable.circle_54_rosso : (level <= 59) ? R.drawable.circle_58_rosso
                            : (level <= 63) ? R.drawable.circle_62_rosso : (level <= 68) ? R.drawable.circle_67_rosso : (level <= 73) ? R.drawable.circle_71_rosso : (level <= 76) ? R.drawable.circle_75_rosso : (level <= 80) ? R.drawable.circle_79_rosso
                            : (level <= 84) ? R.drawable.circle_83_rosso : (level <= 88) ? R.drawable.circle_87_rosso : (level <= 92) ? R.drawable.circle_91_rosso : (level <= 98) ? R.drawable.circle_96_rosso
                            : R.drawable.circle_100_rosso);
                    // The ring is decoded and drawn straight over the background, both at the
                    // origin.
                    battgau = BitmapFactory.decodeResource(context.getResources(), cerchio);
                    canvas.drawBitmap(battgau, 0, 0, fillPaint);
                } else {
                    // Default ring: the _blu set while charging, otherwise a chain whose suffix
                    // follows the level. It uses _rosso up to 14, _arancio from 15 to 25, _giallo
                    // from 26 to 41 and _verde from 42. The extra steps at 26 and 42 reuse the
                    // previous image in the next band, so level 26 gives circle_25_giallo and
                    // level 42 gives circle_41_verde.
                    cerchio = status == BatteryManager.BATTERY_STATUS_CHARGING ? circleDrawableForLevel(level)
                            : ((level <= 1) ? R.drawable.circle_sfondo_fulltrasp : (level <= 6) ? R.drawable.circle_5_rosso : (level <= 10) ? R.drawable.circle_9_rosso : (level <= 14) ? R.drawable.circle_13_rosso : (level <= 18) ? R.drawable.circle_17_arancio
                            : (level <= 23) ? R.drawable.circle_21_arancio : (level <= 25) ? R.drawable.circle_25_arancio : (level <= 26) ? R.drawable.circle_25_giallo : (level <= 30) ? R.drawable.circle_29_giallo : (level <= 34) ? R.drawable.circle_33_giallo
                            : (level <= 38) ? R.drawable.circle_37_giallo : (level <= 41) ? R.drawable.circle_41_giallo : (level <= 42) ? R.drawable.circle_41_verde : (level <= 48) ? R.drawable.circle_46_verde : (level <= 51) ? R.drawable.circle_50_verde
                            : (level <= 55) ? R.drawable.circle_54_verde : (level <= 59) ? R.drawable.circle_58_verde : (level <= 63) ? R.drawable.circle_62_verde : (level <= 68) ? R.drawable.circle_67_verde : (level <= 73) ? R.drawable.circle_71_verde
                            : (level <= 76) ? R.drawable.circle_75_verde : (level <= 80) ? R.drawable.circle_79_verde : (level <= 84) ? R.drawable.circle_83_verde : (level <= 88) ? R.drawable.circle_87_verde : (level <= 92) ? R.drawable.circle_91_verde
                            : (level <= 98) ? R.drawable.circle_96_verde : R.drawable.circle_100_verde);

                    // As in the other branches, battgau keeps the decoded ring, and its width and
                    // height place the text further down.
                    battgau = BitmapFactory.decodeResource(context.getResources(), cerchio);
                    canvas.drawBitmap(battgau, 0, 0, fillPaint);
                }

                // text defaults to the empty string. showCircle "3", or any unlisted value,
                // therefore draws nothing visible, although the paints are still set up.
                String text = "";
                // Fetched once here for the temperature unit and for the typefaces chosen below.
                final AppSettings appSettings = AppSettings.getInstance(context);
                if (widgetUpdater.showCircle.equals("1")) {
                    // The number is drawn without a percent sign, so level 57 draws "57".
                    text = String.valueOf(level);
                } else if (widgetUpdater.showCircle.equals("2")) {
                    // Temperature followed only by a degree sign, unlike the other widgets, which
                    // append the unit symbol after a space.
                    text = BatteryUtils.formatTemperature(temperature, appSettings.getTemperatureUnit()) + "°";
                } else if (widgetUpdater.showCircle.equals("4")) {
                    text = estRem;
                    // Same ten-character limit as the other widgets. The short "-" then also gets
                    // the larger 2/3 scale further down.
                    if (estRem.length() > 10) { // remaining time estimate
                        text = "-";
                    }
                }

                // Colours are first chosen from the ring family. colorCircle "2" or "3" then
                // overwrites both paints, so those schemes win over anything this block sets.
                if (widgetUpdater.colorGaugeCircle.equals("1")) {
                    // Only colorCircle "1" sets colours in this branch. Any other value leaves the
                    // paints as they are until the override block below.
                    if (widgetUpdater.colorCircle.equals("1")) {
                        outlinePaint.setARGB(255, 0, 0, 0);
                        // When the level or estimate is shown, the fill is cyan while charging and
                        // BatteryUtils.getLevelColor otherwise. When the temperature is shown
                        // (mode "2"), getTemperatureColor sets the fill instead.
                        if (!widgetUpdater.showCircle.equals("2"))
                            fillPaint.setColor((status == BatteryManager.BATTERY_STATUS_CHARGING) ? Color.CYAN : BatteryUtils
                                    .getLevelColor(level));
                        else
                            fillPaint.setColor(BatteryUtils.getTemperatureColor(temperature));
                    }
                } else if (widgetUpdater.colorGaugeCircle.equals("2")) {
                    // With the _blu rings: black outline and cyan fill, whatever the level or
                    // charging state.
                    outlinePaint.setARGB(255, 0, 0, 0);
                    fillPaint.setColor(Color.CYAN);
                } else { // any other gauge color
                    // Any other ring family, including the _rosso rings of "3": black outline and
                    // red fill.
                    outlinePaint.setARGB(255, 0, 0, 0);
                    fillPaint.setColor(Color.RED);
                }

                // Applied last, so it overrides the ring-based colours. "2" gives a white outline
                // around black text, and "3" a black outline around white text.
                if (widgetUpdater.colorCircle.equals("2")) {
                    outlinePaint.setARGB(255, 255, 255, 255);
                    fillPaint.setColor(Color.BLACK);
                } else if (widgetUpdater.colorCircle.equals("3")) {
                    outlinePaint.setARGB(255, 0, 0, 0);
                    fillPaint.setColor(Color.WHITE);
                }

                // The size ends up in pixels: dpToPx converts the dp base for the screen density.
                // The rules after the font choice only shrink it.
                float textSize = 0;

                if (widgetUpdater.fontCircle.equals("1")) {
                    // Font "1" keeps the default typeface and uses the larger 55 dp base.
                    textSize = BatteryUtils.dpToPx(context, 55);
                } else if (widgetUpdater.fontCircle.equals("2")) {
                    textSize = BatteryUtils.dpToPx(context, 50);
                    // The same typeface goes to both paints, so the stroked outline traces exactly
                    // the glyphs that the fill covers.
                    outlinePaint.setTypeface(appSettings.getTypefaceOption2());
                    fillPaint.setTypeface(appSettings.getTypefaceOption2());
                } else if (widgetUpdater.fontCircle.equals("3")) {
                    textSize = BatteryUtils.dpToPx(context, 50);
                    outlinePaint.setTypeface(appSettings.getTypefaceOption3());
                    fillPaint.setTypeface(appSettings.getTypefaceOption3());
                } else if (widgetUpdater.fontCircle.equals("4")) {
                    textSize = BatteryUtils.dpToPx(context, 50);
                    outlinePaint.setTypeface(appSettings.getTypefaceOption4());
                    fillPaint.setTypeface(appSettings.getTypefaceOption4());
                } else {
                    // Any font value outside "1" to "4" uses typeface option 5 on a 55 dp base.
                    textSize = BatteryUtils.dpToPx(context, 55);
                    outlinePaint.setTypeface(appSettings.getTypefaceOption5());
                    fillPaint.setTypeface(appSettings.getTypefaceOption5());
                }

                // Level 100 is drawn at 2/3 size in every mode except "2" and "4", which scale on
                // their own below. With font "1" that takes 55 dp down to about 36.7 dp.
                if ((level == 100) && (!widgetUpdater.showCircle.equals("2")) && (!widgetUpdater.showCircle.equals("4"))) textSize = textSize * 2 / 3;
                // Temperature text is halved, so a 50 dp base becomes 25 dp.
                if (widgetUpdater.showCircle.equals("2")) textSize = textSize / 2;
                // Estimate text shrinks according to its length: under four characters to 2/3,
                // otherwise to 2/5. On a 50 dp base, "-" gets about 33.3 dp and a six-character
                // estimate 20 dp.
                if ((widgetUpdater.showCircle.equals("4"))) {
                    if (text.length() < 4)
                        textSize = textSize * 2 / 3;
                    else
                        textSize = textSize * 2 / 5;
                }

                // Both paints must share a size, or the outline and the fill glyphs would not line
                // up.
                outlinePaint.setTextSize(textSize);
                fillPaint.setTextSize(textSize);
                // x is the ring bitmap's centre, which Align.CENTER turns into the centre of the
                // string. y moves the baseline a third of the text size below the vertical centre,
                // so the glyphs sit near the middle. A 200 px tall ring with 60 px text gives a
                // baseline at 100 + 20 = 120.
                canvas.drawText(text, battgau.getWidth() / 2, battgau.getHeight() / 2 + textSize / 3, outlinePaint);
                // The fill is drawn second, at the same position, so it covers the inner half of
                // the stroke and leaves only the outer rim of the outline showing.
                canvas.drawText(text, battgau.getWidth() / 2, battgau.getHeight() / 2 + textSize / 3, fillPaint);
            }

            // Set outside the status check, so the unknown-status image is sent as well.
            remoteViews.setImageViewBitmap(R.id.immagineBatt, widgetBackground);

            final Intent aIntent = new Intent(context, ParentTab.class);
            aIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pending = PendingIntent.getActivity(context, 0, aIntent, 0);
            // Same shared ParentTab pending intent, bound to the circle_widget view before the
            // views go to every circle widget id.
            remoteViews.setOnClickPendingIntent(R.id.circle_widget, pending);

            // Instruct the widget manager to update the widget
            for (int widgetId : appWidgetIdsCircle)
                appWidgetManager.updateAppWidget(widgetId, remoteViews);

        }

        // if one app widget exists
        if (statusWidget) {
            // Text-only widget: no bitmaps are composed. Each value goes into a TextView of the
            // chosen layout with its own colour.
            int idLayout = R.layout.text_widget;
            // traspText "2" swaps in trasp_widget. Both layouts are filled through the same view
            // ids below.
            if (widgetUpdater.traspText.equals("2")) idLayout = R.layout.trasp_widget;
            RemoteViews views = new RemoteViews(context.getPackageName(), idLayout);

            // Percentage such as "57%", coloured by BatteryUtils.getLevelColor from the same
            // level.
            views.setTextViewText(R.id.wtextbatt, "" + level + "%");
            views.setTextColor(R.id.wtextbatt, BatteryUtils.getLevelColor(level));

            // getBatteryStatusInfo returns a pair. Index 0 is a string resource id for the status
            // name, and index 1 is the colour applied to it.
            int[] batteryStatusInfo = BatteryUtils.getBatteryStatusInfo(status);
            views.setTextViewText(R.id.wtextstatus, context.getResources().getString(batteryStatusInfo[0]));
            views.setTextColor(R.id.wtextstatus, batteryStatusInfo[1]);

            // AppSettings provides the temperature unit and symbol, the remaining-time label and
            // the last status-change time.
            final AppSettings appSettings = AppSettings.getInstance(context);

            // Temperature with its unit symbol after a space, coloured by getTemperatureColor from
            // the raw value passed in.
            views.setTextViewText(R.id.wtexttemp, BatteryUtils.formatTemperature(temperature, appSettings.getTemperatureUnit()) + " " + appSettings.getTemperatureSymbol());
            views.setTextColor(R.id.wtexttemp, BatteryUtils.getTemperatureColor(temperature));
            views.setTextColor(R.id.wtextbattlabel, Color.WHITE);

            // show residual or charge
            if (widgetUpdater.infoText.equals("1")) {
                // Mode "1" hides the since pair and shows the remaining-time pair labelled by
                // AppSettings.getRemainingTime. An estimate longer than ten characters shows as
                // "-".
                views.setViewVisibility(R.id.wtextsincelabel, View.GONE);
                views.setViewVisibility(R.id.wtextsince, View.GONE);
                views.setViewVisibility(R.id.wtextresiduolabel, View.VISIBLE);
                views.setViewVisibility(R.id.wtextresiduo, View.VISIBLE);
                views.setTextViewText(R.id.wtextresiduolabel, appSettings.getRemainingTime());
                views.setTextViewText(R.id.wtextresiduo, estRem.length() > 10 ? "-" : estRem);
                views.setTextColor(R.id.wtextresiduo, Color.GREEN);
                views.setTextColor(R.id.wtextresiduolabel, Color.WHITE);
            } else {
                // Any other mode shows the since pair instead. Its label depends on
                // chargerPlugged, where 0 selects the unplugged-since string and any other value
                // the charging-since string.
                views.setViewVisibility(R.id.wtextsincelabel, View.VISIBLE);
                views.setViewVisibility(R.id.wtextsince, View.VISIBLE);
                views.setViewVisibility(R.id.wtextresiduolabel, View.GONE);
                views.setViewVisibility(R.id.wtextresiduo, View.GONE);
                views.setTextViewText(R.id.wtextsincelabel, chargerPlugged == 0 ? context.getResources().getString(R.string.unpluggedsincehour)
                        : context.getResources().getString(R.string.chargingsincehour));
                // FORMAT_SHOW_TIME prints only the clock time of getLastStatusChangeTime, so a
                // change on an earlier day shows no date.
                views.setTextViewText(R.id.wtextsince, DateUtils.formatDateTime(context, appSettings.getLastStatusChangeTime(), DateUtils.FORMAT_SHOW_TIME));
                views.setTextColor(R.id.wtextsincelabel, Color.WHITE);
                views.setTextColor(R.id.wtextsince, Color.GREEN);
            }

            final Intent aIntent = new Intent(context, ParentTab.class);
            aIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pending = PendingIntent.getActivity(context, 0, aIntent, 0);
            // The tap target is the text_widget view id, used for both layouts.
            views.setOnClickPendingIntent(R.id.text_widget, pending);

            // Instruct the widget manager to update the widget
            for (int w : appWidgetIdsStatus) {
                // The same RemoteViews goes to every status widget id, so all copies show
                // identical content.
                appWidgetManager.updateAppWidget(w, views);
            }

        }

    }

    /**
     * Returns the shared instance, building it on the first call from the given context's default
     * preferences. Later calls return that object, and its setters keep it current.
     */
    public static WidgetUpdater getInstance(Context context) {
        if (instance == null) {
            instance = new WidgetUpdater(context);
        }
        return instance;
    }

    /**
     * Maps a level from 0 to 100 to battery_white_<level>. Any other value, such as -1 or 101,
     * reaches default and returns battery_unknown2. The default label can stand before the cases
     * because a switch tries every case label before using default.
     */
    private static int batteryDrawableForLevel(final int level) {
        switch (level) {
            default:
                return R.drawable.battery_unknown2;
            case 0:
                return R.drawable.battery_white_0;
            case 1:
                return R.drawable.battery_white_1;
            case 2:
                return R.drawable.battery_white_2;
            case 3:
                return R.drawable.battery_white_3;
            case 4:
                return R.drawable.battery_white_4;
            case 5:
                return R.drawable.battery_white_5;
            case 6:
                return R.drawable.battery_white_6;
            case 7:
                return R.drawable.battery_white_7;
            case 8:
                return R.drawable.battery_white_8;
            case 9:
                return R.drawable.battery_white_9;
            case 10:
                return R.drawable.battery_white_10;
            case 11:
                return R.drawable.battery_white_11;
            case 12:
                return R.drawable.battery_white_12;
            case 13:
                return R.drawable.battery_white_13;
            case 14:
                return R.drawable.battery_white_14;
            case 15:
                return R.drawable.battery_white_15;
            case 16:
                return R.drawable.battery_white_16;
            case 17:
                return R.drawable.battery_white_17;
            case 18:
                return R.drawable.battery_white_18;
            case 19:
                return R.drawable.battery_white_19;
            case 20:
                return R.drawable.battery_white_20;
            case 21:
                return R.drawable.battery_white_21;
            case 22:
                return R.drawable.battery_white_22;
            case 23:
                return R.drawable.battery_white_23;
            case 24:
                return R.drawable.battery_white_24;
            case 25:
                return R.drawable.battery_white_25;
            case 26:
                return R.drawable.battery_white_26;
            case 27:
                return R.drawable.battery_white_27;
            case 28:
                return R.drawable.battery_white_28;
            case 29:
                return R.drawable.battery_white_29;
            case 30:
                return R.drawable.battery_white_30;
            case 31:
                return R.drawable.battery_white_31;
            case 32:
                return R.drawable.battery_white_32;
            case 33:
                return R.drawable.battery_white_33;
            case 34:
                return R.drawable.battery_white_34;
            case 35:
                return R.drawable.battery_white_35;
            case 36:
                return R.drawable.battery_white_36;
            case 37:
                return R.drawable.battery_white_37;
            case 38:
                return R.drawable.battery_white_38;
            case 39:
                return R.drawable.battery_white_39;
            case 40:
                return R.drawable.battery_white_40;
            case 41:
                return R.drawable.battery_white_41;
            case 42:
                return R.drawable.battery_white_42;
            case 43:
                return R.drawable.battery_white_43;
            case 44:
                return R.drawable.battery_white_44;
            case 45:
                return R.drawable.battery_white_45;
            case 46:
                return R.drawable.battery_white_46;
            case 47:
                return R.drawable.battery_white_47;
            case 48:
                return R.drawable.battery_white_48;
            case 49:
                return R.drawable.battery_white_49;
            case 50:
                return R.drawable.battery_white_50;
            case 51:
                return R.drawable.battery_white_51;
            case 52:
                return R.drawable.battery_white_52;
            case 53:
                return R.drawable.battery_white_53;
            case 54:
                return R.drawable.battery_white_54;
            case 55:
                return R.drawable.battery_white_55;
            case 56:
                return R.drawable.battery_white_56;
            case 57:
                return R.drawable.battery_white_57;
            case 58:
                return R.drawable.battery_white_58;
            case 59:
                return R.drawable.battery_white_59;
            case 60:
                return R.drawable.battery_white_60;
            case 61:
                return R.drawable.battery_white_61;
            case 62:
                return R.drawable.battery_white_62;
            case 63:
                return R.drawable.battery_white_63;
            case 64:
                return R.drawable.battery_white_64;
            case 65:
                return R.drawable.battery_white_65;
            case 66:
                return R.drawable.battery_white_66;
            case 67:
                return R.drawable.battery_white_67;
            case 68:
                return R.drawable.battery_white_68;
            case 69:
                return R.drawable.battery_white_69;
            case 70:
                return R.drawable.battery_white_70;
            case 71:
                return R.drawable.battery_white_71;
            case 72:
                return R.drawable.battery_white_72;
            case 73:
                return R.drawable.battery_white_73;
            case 74:
                return R.drawable.battery_white_74;
            case 75:
                return R.drawable.battery_white_75;
            case 76:
                return R.drawable.battery_white_76;
            case 77:
                return R.drawable.battery_white_77;
            case 78:
                return R.drawable.battery_white_78;
            case 79:
                return R.drawable.battery_white_79;
            case 80:
                return R.drawable.battery_white_80;
            case 81:
                return R.drawable.battery_white_81;
            case 82:
                return R.drawable.battery_white_82;
            case 83:
                return R.drawable.battery_white_83;
            case 84:
                return R.drawable.battery_white_84;
            case 85:
                return R.drawable.battery_white_85;
            case 86:
                return R.drawable.battery_white_86;
            case 87:
                return R.drawable.battery_white_87;
            case 88:
                return R.drawable.battery_white_88;
            case 89:
                return R.drawable.battery_white_89;
            case 90:
                return R.drawable.battery_white_90;
            case 91:
                return R.drawable.battery_white_91;
            case 92:
                return R.drawable.battery_white_92;
            case 93:
                return R.drawable.battery_white_93;
            case 94:
                return R.drawable.battery_white_94;
            case 95:
                return R.drawable.battery_white_95;
            case 96:
                return R.drawable.battery_white_96;
            case 97:
                return R.drawable.battery_white_97;
            case 98:
                return R.drawable.battery_white_98;
            case 99:
                return R.drawable.battery_white_99;
            case 100:
                return R.drawable.battery_white_100;
        }
    }

    /**
     * Maps a level to a _blu ring in 24 steps, plus an empty step. Level 1 or below, negatives
     * included, returns circle_sfondo_fulltrasp. Level 47 falls in the <= 48 step and returns
     * circle_46_blu, and 99 or above returns circle_100_blu.
     */
    private static int circleDrawableForLevel(final int level) {
        return level <= 1 ? R.drawable.circle_sfondo_fulltrasp : (level <= 6) ? R.drawable.circle_5_blu : (level <= 10) ? R.drawable.circle_9_blu : (level <= 14) ? R.drawable.circle_13_blu
                : (level <= 18) ? R.drawable.circle_17_blu : (level <= 23) ? R.drawable.circle_21_blu : (level <= 26) ? R.drawable.circle_25_blu : (level <= 30) ? R.drawable.circle_29_blu : (level <= 34) ? R.drawable.circle_33_blu
                        : (level <= 38) ? R.drawable.circle_37_blu : (level <= 42) ? R.drawable.circle_41_blu : (level <= 48) ? R.drawable.circle_46_blu : (level <= 51) ? R.drawable.circle_50_blu : (level <= 55) ? R.drawable.circle_54_blu
                                : (level <= 59) ? R.drawable.circle_58_blu : (level <= 63) ? R.drawable.circle_62_blu : (level <= 68) ? R.drawable.circle_67_blu : (level <= 73) ? R.drawable.circle_71_blu : (level <= 76) ? R.drawable.circle_75_blu
                                        : (level <= 80) ? R.drawable.circle_79_blu : (level <= 84) ? R.drawable.circle_83_blu : (level <= 88) ? R.drawable.circle_87_blu : (level <= 92) ? R.drawable.circle_91_blu : (level <= 98) ? R.drawable.circle_96_blu
                                                : R.drawable.circle_100_blu;
    }

    // show NotificationBar
    private void showNotification(final Context context, final int level, final int status, final String statRem, final String estRem,
                                  final int chargerPlugged, final int temperature) {

        // Posts or removes the single ongoing battery notification under id 1. The manager is
        // fetched before the branch because both posting and cancelling need it. When posting, the
        // icon is chosen first, then the title and body text, and the builder runs last.
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (batteryStatusBar) {
            // Show Notification
            int iconBattery = 0;

            // Battery.STATUS_UNKNOWN
            if (status == BatteryManager.BATTERY_STATUS_UNKNOWN) {
                // Unknown status uses battery_unknown on every API level and skips the per-level
                // tables.
                iconBattery = R.drawable.battery_unknown;
            } else {
                // Below Android 5.0, batteryIcon selects one of four icon families. From 5.0 on,
                // the branch further down always uses batteryDrawableForLevel.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    if (batteryIcon.equals("1")) {
                        // Unplugged (chargerPlugged 0) picks the level-banded circle_nero images.
                        // Any other charger value picks the _blu table below.
                        if (chargerPlugged == 0) {
                            // One case for each level from 0 to 100. Levels 0 and 1 use images
                            // without a colour suffix, and any value outside 0 to 100 reaches
                            // default and battery_unknown.
                            switch (level) {
                                case 0:
                                    iconBattery = R.drawable.circle_nero_0;
                                    break;
                                case 1:
                                    iconBattery = R.drawable.circle_nero_1;
                                    break;
                                // Levels 2 to 14 use the _rosso images.
                                case 2:
                                    iconBattery = R.drawable.circle_nero_2_rosso;
                                    break;
                                case 3:
                                    iconBattery = R.drawable.circle_nero_3_rosso;
                                    break;
                                case 4:
                                    iconBattery = R.drawable.circle_nero_4_rosso;
                                    break;
                                case 5:
                                    iconBattery = R.drawable.circle_nero_5_rosso;
                                    break;
                                case 6:
                                    iconBattery = R.drawable.circle_nero_6_rosso;
                                    break;
                                case 7:
                                    iconBattery = R.drawable.circle_nero_7_rosso;
                                    break;
                                case 8:
                                    iconBattery = R.drawable.circle_nero_8_rosso;
                                    break;
                                case 9:
                                    iconBattery = R.drawable.circle_nero_9_rosso;
                                    break;
                                case 10:
                                    iconBattery = R.drawable.circle_nero_10_rosso;
                                    break;
                                case 11:
                                    iconBattery = R.drawable.circle_nero_11_rosso;
                                    break;
                                case 12:
                                    iconBattery = R.drawable.circle_nero_12_rosso;
                                    break;
                                case 13:
                                    iconBattery = R.drawable.circle_nero_13_rosso;
                                    break;
                                case 14:
                                    iconBattery = R.drawable.circle_nero_14_rosso;
                                    break;
                                // From 15 to 25 the suffix is _arancio.
                                case 15:
                                    iconBattery = R.drawable.circle_nero_15_arancio;
                                    break;
                                case 16:
                                    iconBattery = R.drawable.circle_nero_16_arancio;
                                    break;
                                case 17:
                                    iconBattery = R.drawable.circle_nero_17_arancio;
                                    break;
                                case 18:
                                    iconBattery = R.drawable.circle_nero_18_arancio;
                                    break;
                                case 19:
                                    iconBattery = R.drawable.circle_nero_19_arancio;
                                    break;
                                case 20:
                                    iconBattery = R.drawable.circle_nero_20_arancio;
                                    break;
                                case 21:
                                    iconBattery = R.drawable.circle_nero_21_arancio;
                                    break;
                                case 22:
                                    iconBattery = R.drawable.circle_nero_22_arancio;
                                    break;
                                case 23:
                                    iconBattery = R.drawable.circle_nero_23_arancio;
                                    break;
                                case 24:
                                    iconBattery = R.drawable.circle_nero_24_arancio;
                                    break;
                                case 25:
                                    iconBattery = R.drawable.circle_nero_25_arancio;
                                    break;
                                // From 26 to 41 the suffix is _giallo.
                                case 26:
                                    iconBattery = R.drawable.circle_nero_26_giallo;
                                    break;
                                case 27:
                                    iconBattery = R.drawable.circle_nero_27_giallo;
                                    break;
                                case 28:
                                    iconBattery = R.drawable.circle_nero_28_giallo;
                                    break;
                                case 29:
                                    iconBattery = R.drawable.circle_nero_29_giallo;
                                    break;
                                case 30:
                                    iconBattery = R.drawable.circle_nero_30_giallo;
                                    break;
                                case 31:
                                    iconBattery = R.drawable.circle_nero_31_giallo;
                                    break;
                                case 32:
                                    iconBattery = R.drawable.circle_nero_32_giallo;
                                    break;
                                case 33:
                                    iconBattery = R.drawable.circle_nero_33_giallo;
                                    break;
                                case 34:
                                    iconBattery = R.drawable.circle_nero_34_giallo;
                                    break;
                                case 35:
                                    iconBattery = R.drawable.circle_nero_35_giallo;
                                    break;
                                case 36:
                                    iconBattery = R.drawable.circle_nero_36_giallo;
                                    break;
                                case 37:
                                    iconBattery = R.drawable.circle_nero_37_giallo;
                                    break;
                                case 38:
                                    iconBattery = R.drawable.circle_nero_38_giallo;
                                    break;
                                case 39:
                                    iconBattery = R.drawable.circle_nero_39_giallo;
                                    break;
                                case 40:
                                    iconBattery = R.drawable.circle_nero_40_giallo;
                                    break;
                                case 41:
                                    iconBattery = R.drawable.circle_nero_41_giallo;
                                    break;
                                // From 42 up to 100 the suffix is _verde. These bands match the
                                // circle widget's default ring chain.
                                case 42:
                                    iconBattery = R.drawable.circle_nero_42_verde;
                                    break;
                                case 43:
                                    iconBattery = R.drawable.circle_nero_43_verde;
                                    break;
                                case 44:
                                    iconBattery = R.drawable.circle_nero_44_verde;
                                    break;
                                case 45:
                                    iconBattery = R.drawable.circle_nero_45_verde;
                                    break;
                                case 46:
                                    iconBattery = R.drawable.circle_nero_46_verde;
                                    break;
                                case 47:
                                    iconBattery = R.drawable.circle_nero_47_verde;
                                    break;
                                case 48:
                                    iconBattery = R.drawable.circle_nero_48_verde;
                                    break;
                                case 49:
                                    iconBattery = R.drawable.circle_nero_49_verde;
                                    break;
                                case 50:
                                    iconBattery = R.drawable.circle_nero_50_verde;
                                    break;
                                case 51:
                                    iconBattery = R.drawable.circle_nero_51_verde;
                                    break;
                                case 52:
                                    iconBattery = R.drawable.circle_nero_52_verde;
                                    break;
                                case 53:
                                    iconBattery = R.drawable.circle_nero_53_verde;
                                    break;
                                case 54:
                                    iconBattery = R.drawable.circle_nero_54_verde;
                                    break;
                                case 55:
                                    iconBattery = R.drawable.circle_nero_55_verde;
                                    break;
                                case 56:
                                    iconBattery = R.drawable.circle_nero_56_verde;
                                    break;
                                case 57:
                                    iconBattery = R.drawable.circle_nero_57_verde;
                                    break;
                                case 58:
                                    iconBattery = R.drawable.circle_nero_58_verde;
                                    break;
                                case 59:
                                    iconBattery = R.drawable.circle_nero_59_verde;
                                    break;
                                case 60:
                                    iconBattery = R.drawable.circle_nero_60_verde;
                                    break;
                                case 61:
                                    iconBattery = R.drawable.circle_nero_61_verde;
                                    break;
                                case 62:
                                    iconBattery = R.drawable.circle_nero_62_verde;
                                    break;
                                case 63:
                                    iconBattery = R.drawable.circle_nero_63_verde;
                                    break;
                                case 64:
                                    iconBattery = R.drawable.circle_nero_64_verde;
                                    break;
                                case 65:
                                    iconBattery = R.drawable.circle_nero_65_verde;
                                    break;
                                case 66:
                                    iconBattery = R.drawable.circle_nero_66_verde;
                                    break;
                                case 67:
                                    iconBattery = R.drawable.circle_nero_67_verde;
                                    break;
                                case 68:
                                    iconBattery = R.drawable.circle_nero_68_verde;
                                    break;
                                case 69:
                                    iconBattery = R.drawable.circle_nero_69_verde;
                                    break;
                                case 70:
                                    iconBattery = R.drawable.circle_nero_70_verde;
                                    break;
                                case 71:
                                    iconBattery = R.drawable.circle_nero_71_verde;
                                    break;
                                case 72:
                                    iconBattery = R.drawable.circle_nero_72_verde;
                                    break;
                                case 73:
                                    iconBattery = R.drawable.circle_nero_73_verde;
                                    break;
                                case 74:
                                    iconBattery = R.drawable.circle_nero_74_verde;
                                    break;
                                case 75:
                                    iconBattery = R.drawable.circle_nero_75_verde;
                                    break;
                                case 76:
                                    iconBattery = R.drawable.circle_nero_76_verde;
                                    break;
                                case 77:
                                    iconBattery = R.drawable.circle_nero_77_verde;
                                    break;
                                case 78:
                                    iconBattery = R.drawable.circle_nero_78_verde;
                                    break;
                                case 79:
                                    iconBattery = R.drawable.circle_nero_79_verde;
                                    break;
                                case 80:
                                    iconBattery = R.drawable.circle_nero_80_verde;
                                    break;
                                case 81:
                                    iconBattery = R.drawable.circle_nero_81_verde;
                                    break;
                                case 82:
                                    iconBattery = R.drawable.circle_nero_82_verde;
                                    break;
                                case 83:
                                    iconBattery = R.drawable.circle_nero_83_verde;
                                    break;
                                case 84:
                                    iconBattery = R.drawable.circle_nero_84_verde;
                                    break;
                                case 85:
                                    iconBattery = R.drawable.circle_nero_85_verde;
                                    break;
                                case 86:
                                    iconBattery = R.drawable.circle_nero_86_verde;
                                    break;
                                case 87:
                                    iconBattery = R.drawable.circle_nero_87_verde;
                                    break;
                                case 88:
                                    iconBattery = R.drawable.circle_nero_88_verde;
                                    break;
                                case 89:
                                    iconBattery = R.drawable.circle_nero_89_verde;
                                    break;
                                case 90:
                                    iconBattery = R.drawable.circle_nero_90_verde;
                                    break;
                                case 91:
                                    iconBattery = R.drawable.circle_nero_91_verde;
                                    break;
                                case 92:
                                    iconBattery = R.drawable.circle_nero_92_verde;
                                    break;
                                case 93:
                                    iconBattery = R.drawable.circle_nero_93_verde;
                                    break;
                                case 94:
                                    iconBattery = R.drawable.circle_nero_94_verde;
                                    break;
                                case 95:
                                    iconBattery = R.drawable.circle_nero_95_verde;
                                    break;
                                case 96:
                                    iconBattery = R.drawable.circle_nero_96_verde;
                                    break;
                                case 97:
                                    iconBattery = R.drawable.circle_nero_97_verde;
                                    break;
                                case 98:
                                    iconBattery = R.drawable.circle_nero_98_verde;
                                    break;
                                case 99:
                                    iconBattery = R.drawable.circle_nero_99_verde;
                                    break;
                                case 100:
                                    iconBattery = R.drawable.circle_nero_100_verde;
                                    break;
                                // Reached for any level outside 0 to 100.
                                default:
                                    iconBattery = R.drawable.battery_unknown;
                                    break;
                            }
                        } else {
                            // Plugged in: every level from 2 up uses its _blu image with no
                            // banding. Levels 0 and 1 share the images without a suffix from the
                            // unplugged table.
                            switch (level) {
                                case 0:
                                    iconBattery = R.drawable.circle_nero_0;
                                    break;
                                case 1:
                                    iconBattery = R.drawable.circle_nero_1;
                                    break;
                                case 2:
                                    iconBattery = R.drawable.circle_nero_2_blu;
                                    break;
                                case 3:
                                    iconBattery = R.drawable.circle_nero_3_blu;
                                    break;
                                case 4:
                                    iconBattery = R.drawable.circle_nero_4_blu;
                                    break;
                                case 5:
                                    iconBattery = R.drawable.circle_nero_5_blu;
                                    break;
                                case 6:
                                    iconBattery = R.drawable.circle_nero_6_blu;
                                    break;
                                case 7:
                                    iconBattery = R.drawable.circle_nero_7_blu;
                                    break;
                                case 8:
                                    iconBattery = R.drawable.circle_nero_8_blu;
                                    break;
                                case 9:
                                    iconBattery = R.drawable.circle_nero_9_blu;
                                    break;
                                case 10:
                                    iconBattery = R.drawable.circle_nero_10_blu;
                                    break;
                                case 11:
                                    iconBattery = R.drawable.circle_nero_11_blu;
                                    break;
                                case 12:
                                    iconBattery = R.drawable.circle_nero_12_blu;
                                    break;
                                case 13:
                                    iconBattery = R.drawable.circle_nero_13_blu;
                                    break;
                                case 14:
                                    iconBattery = R.drawable.circle_nero_14_blu;
                                    break;
                                case 15:
                                    iconBattery = R.drawable.circle_nero_15_blu;
                                    break;
                                case 16:
                                    iconBattery = R.drawable.circle_nero_16_blu;
                                    break;
                                case 17:
                                    iconBattery = R.drawable.circle_nero_17_blu;
                                    break;
                                case 18:
                                    iconBattery = R.drawable.circle_nero_18_blu;
                                    break;
                                case 19:
                                    iconBattery = R.drawable.circle_nero_19_blu;
                                    break;
                                case 20:
                                    iconBattery = R.drawable.circle_nero_20_blu;
                                    break;
                                case 21:
                                    iconBattery = R.drawable.circle_nero_21_blu;
                                    break;
                                case 22:
                                    iconBattery = R.drawable.circle_nero_22_blu;
                                    break;
                                case 23:
                                    iconBattery = R.drawable.circle_nero_23_blu;
                                    break;
                                case 24:
                                    iconBattery = R.drawable.circle_nero_24_blu;
                                    break;
                                case 25:
                                    iconBattery = R.drawable.circle_nero_25_blu;
                                    break;
                                case 26:
                                    iconBattery = R.drawable.circle_nero_26_blu;
                                    break;
                                case 27:
                                    iconBattery = R.drawable.circle_nero_27_blu;
                                    break;
                                case 28:
                                    iconBattery = R.drawable.circle_nero_28_blu;
                                    break;
                                case 29:
                                    iconBattery = R.drawable.circle_nero_29_blu;
                                    break;
                                case 30:
                                    iconBattery = R.drawable.circle_nero_30_blu;
                                    break;
                                case 31:
                                    iconBattery = R.drawable.circle_nero_31_blu;
                                    break;
                                case 32:
                                    iconBattery = R.drawable.circle_nero_32_blu;
                                    break;
                                case 33:
                                    iconBattery = R.drawable.circle_nero_33_blu;
                                    break;
                                case 34:
                                    iconBattery = R.drawable.circle_nero_34_blu;
                                    break;
                                case 35:
                                    iconBattery = R.drawable.circle_nero_35_blu;
                                    break;
                                case 36:
                                    iconBattery = R.drawable.circle_nero_36_blu;
                                    break;
                                case 37:
                                    iconBattery = R.drawable.circle_nero_37_blu;
                                    break;
                                case 38:
                                    iconBattery = R.drawable.circle_nero_38_blu;
                                    break;
                                case 39:
                                    iconBattery = R.drawable.circle_nero_39_blu;
                                    break;
                                case 40:
                                    iconBattery = R.drawable.circle_nero_40_blu;
                                    break;
                                case 41:
                                    iconBattery = R.drawable.circle_nero_41_blu;
                                    break;
                                case 42:
                                    iconBattery = R.drawable.circle_nero_42_blu;
                                    break;
                                case 43:
                                    iconBattery = R.drawable.circle_nero_43_blu;
                                    break;
                                case 44:
                                    iconBattery = R.drawable.circle_nero_44_blu;
                                    break;
                                case 45:
                                    iconBattery = R.drawable.circle_nero_45_blu;
                                    break;
                                case 46:
                                    iconBattery = R.drawable.circle_nero_46_blu;
                                    break;
                                case 47:
                                    iconBattery = R.drawable.circle_nero_47_blu;
                                    break;
                                case 48:
                                    iconBattery = R.drawable.circle_nero_48_blu;
                                    break;
                                case 49:
                                    iconBattery = R.drawable.circle_nero_49_blu;
                                    break;
                                case 50:
                                    iconBattery = R.drawable.circle_nero_50_blu;
                                    break;
                                case 51:
                                    iconBattery = R.drawable.circle_nero_51_blu;
                                    break;
                                case 52:
                                    iconBattery = R.drawable.circle_nero_52_blu;
                                    break;
                                case 53:
                                    iconBattery = R.drawable.circle_nero_53_blu;
                                    break;
                                case 54:
                                    iconBattery = R.drawable.circle_nero_54_blu;
                                    break;
                                case 55:
                                    iconBattery = R.drawable.circle_nero_55_blu;
                                    break;
                                case 56:
                                    iconBattery = R.drawable.circle_nero_56_blu;
                                    break;
                                case 57:
                                    iconBattery = R.drawable.circle_nero_57_blu;
                                    break;
                                case 58:
                                    iconBattery = R.drawable.circle_nero_58_blu;
                                    break;
                                case 59:
                                    iconBattery = R.drawable.circle_nero_59_blu;
                                    break;
                                case 60:
                                    iconBattery = R.drawable.circle_nero_60_blu;
                                    break;
                                case 61:
                                    iconBattery = R.drawable.circle_nero_61_blu;
                                    break;
                                case 62:
                                    iconBattery = R.drawable.circle_nero_62_blu;
                                    break;
                                case 63:
                                    iconBattery = R.drawable.circle_nero_63_blu;
                                    break;
                                case 64:
                                    iconBattery = R.drawable.circle_nero_64_blu;
                                    break;
                                case 65:
                                    iconBattery = R.drawable.circle_nero_65_blu;
                                    break;
                                case 66:
                                    iconBattery = R.drawable.circle_nero_66_blu;
                                    break;
                                case 67:
                                    iconBattery = R.drawable.circle_nero_67_blu;
                                    break;
                                case 68:
                                    iconBattery = R.drawable.circle_nero_68_blu;
                                    break;
                                case 69:
                                    iconBattery = R.drawable.circle_nero_69_blu;
                                    break;
                                case 70:
                                    iconBattery = R.drawable.circle_nero_70_blu;
                                    break;
                                case 71:
                                    iconBattery = R.drawable.circle_nero_71_blu;
                                    break;
                                case 72:
                                    iconBattery = R.drawable.circle_nero_72_blu;
                                    break;
                                case 73:
                                    iconBattery = R.drawable.circle_nero_73_blu;
                                    break;
                                case 74:
                                    iconBattery = R.drawable.circle_nero_74_blu;
                                    break;
                                case 75:
                                    iconBattery = R.drawable.circle_nero_75_blu;
                                    break;
                                case 76:
                                    iconBattery = R.drawable.circle_nero_76_blu;
                                    break;
                                case 77:
                                    iconBattery = R.drawable.circle_nero_77_blu;
                                    break;
                                case 78:
                                    iconBattery = R.drawable.circle_nero_78_blu;
                                    break;
                                case 79:
                                    iconBattery = R.drawable.circle_nero_79_blu;
                                    break;
                                case 80:
                                    iconBattery = R.drawable.circle_nero_80_blu;
                                    break;
                                case 81:
                                    iconBattery = R.drawable.circle_nero_81_blu;
                                    break;
                                case 82:
                                    iconBattery = R.drawable.circle_nero_82_blu;
                                    break;
                                case 83:
                                    iconBattery = R.drawable.circle_nero_83_blu;
                                    break;
                                case 84:
                                    iconBattery = R.drawable.circle_nero_84_blu;
                                    break;
                                case 85:
                                    iconBattery = R.drawable.circle_nero_85_blu;
                                    break;
                                case 86:
                                    iconBattery = R.drawable.circle_nero_86_blu;
                                    break;
                                case 87:
                                    iconBattery = R.drawable.circle_nero_87_blu;
                                    break;
                                case 88:
                                    iconBattery = R.drawable.circle_nero_88_blu;
                                    break;
                                case 89:
                                    iconBattery = R.drawable.circle_nero_89_blu;
                                    break;
                                case 90:
                                    iconBattery = R.drawable.circle_nero_90_blu;
                                    break;
                                case 91:
                                    iconBattery = R.drawable.circle_nero_91_blu;
                                    break;
                                case 92:
                                    iconBattery = R.drawable.circle_nero_92_blu;
                                    break;
                                case 93:
                                    iconBattery = R.drawable.circle_nero_93_blu;
                                    break;
                                case 94:
                                    iconBattery = R.drawable.circle_nero_94_blu;
                                    break;
                                case 95:
                                    iconBattery = R.drawable.circle_nero_95_blu;
                                    break;
                                case 96:
                                    iconBattery = R.drawable.circle_nero_96_blu;
                                    break;
                                case 97:
                                    iconBattery = R.drawable.circle_nero_97_blu;
                                    break;
                                case 98:
                                    iconBattery = R.drawable.circle_nero_98_blu;
                                    break;
                                case 99:
                                    iconBattery = R.drawable.circle_nero_99_blu;
                                    break;
                                case 100:
                                    iconBattery = R.drawable.circle_nero_100_blu;
                                    break;
                                // Out-of-range levels fall back to battery_unknown here too.
                                default:
                                    iconBattery = R.drawable.battery_unknown;
                                    break;
                            }
                        }

                    } else if (batteryIcon.equals("2")) {
                        // The circle_bianco family has the same structure as circle_nero: banded
                        // suffixes when unplugged, _blu images when plugged.
                        if (chargerPlugged == 0) {
                            switch (level) {
                                case 0:
                                    iconBattery = R.drawable.circle_bianco_0;
                                    break;
                                case 1:
                                    iconBattery = R.drawable.circle_bianco_1;
                                    break;
                                // Levels 2 to 14 use _rosso images, as in the circle_nero table.
                                case 2:
                                    iconBattery = R.drawable.circle_bianco_2_rosso;
                                    break;
                                case 3:
                                    iconBattery = R.drawable.circle_bianco_3_rosso;
                                    break;
                                case 4:
                                    iconBattery = R.drawable.circle_bianco_4_rosso;
                                    break;
                                case 5:
                                    iconBattery = R.drawable.circle_bianco_5_rosso;
                                    break;
                                case 6:
                                    iconBattery = R.drawable.circle_bianco_6_rosso;
                                    break;
                                case 7:
                                    iconBattery = R.drawable.circle_bianco_7_rosso;
                                    break;
                                case 8:
                                    iconBattery = R.drawable.circle_bianco_8_rosso;
                                    break;
                                case 9:
                                    iconBattery = R.drawable.circle_bianco_9_rosso;
                                    break;
                                case 10:
                                    iconBattery = R.drawable.circle_bianco_10_rosso;
                                    break;
                                case 11:
                                    iconBattery = R.drawable.circle_bianco_11_rosso;
                                    break;
                                case 12:
                                    iconBattery = R.drawable.circle_bianco_12_rosso;
                                    break;
                                case 13:
                                    iconBattery = R.drawable.circle_bianco_13_rosso;
                                    break;
                                case 14:
                                    iconBattery = R.drawable.circle_bianco_14_rosso;
                                    break;
                                // From 15 to 25 the suffix is _arancio.
                                case 15:
                                    iconBattery = R.drawable.circle_bianco_15_arancio;
                                    break;
                                case 16:
                                    iconBattery = R.drawable.circle_bianco_16_arancio;
                                    break;
                                case 17:
                                    iconBattery = R.drawable.circle_bianco_17_arancio;
                                    break;
                                case 18:
                                    iconBattery = R.drawable.circle_bianco_18_arancio;
                                    break;
                                case 19:
                                    iconBattery = R.drawable.circle_bianco_19_arancio;
                                    break;
                                case 20:
                                    iconBattery = R.drawable.circle_bianco_20_arancio;
                                    break;
                                case 21:
                                    iconBattery = R.drawable.circle_bianco_21_arancio;
                                    break;
                                case 22:
                                    iconBattery = R.drawable.circle_bianco_22_arancio;
                                    break;
                                case 23:
                                    iconBattery = R.drawable.circle_bianco_23_arancio;
                                    break;
                                case 24:
                                    iconBattery = R.drawable.circle_bianco_24_arancio;
                                    break;
                                case 25:
                                    iconBattery = R.drawable.circle_bianco_25_arancio;
                                    break;
                                // From 26 to 41 the suffix is _giallo.
                                case 26:
                                    iconBattery = R.drawable.circle_bianco_26_giallo;
                                    break;
                                case 27:
                                    iconBattery = R.drawable.circle_bianco_27_giallo;
                                    break;
                                case 28:
                                    iconBattery = R.drawable.circle_bianco_28_giallo;
                                    break;
                                case 29:
                                    iconBattery = R.drawable.circle_bianco_29_giallo;
                                    break;
                                case 30:
                                    iconBattery = R.drawable.circle_bianco_30_giallo;
                                    break;
                                case 31:
                                    iconBattery = R.drawable.circle_bianco_31_giallo;
                                    break;
                                case 32:
                                    iconBattery = R.drawable.circle_bianco_32_giallo;
                                    break;
                                case 33:
                                    iconBattery = R.drawable.circle_bianco_33_giallo;
                                    break;
                                case 34:
                                    iconBattery = R.drawable.circle_bianco_34_giallo;
                                    break;
                                case 35:
                                    iconBattery = R.drawable.circle_bianco_35_giallo;
                                    break;
                                case 36:
                                    iconBattery = R.drawable.circle_bianco_36_giallo;
                                    break;
                                case 37:
                                    iconBattery = R.drawable.circle_bianco_37_giallo;
                                    break;
                                case 38:
                                    iconBattery = R.drawable.circle_bianco_38_giallo;
                                    break;
                                case 39:
                                    iconBattery = R.drawable.circle_bianco_39_giallo;
                                    break;
                                case 40:
                                    iconBattery = R.drawable.circle_bianco_40_giallo;
                                    break;
                                case 41:
                                    iconBattery = R.drawable.circle_bianco_41_giallo;
                                    break;
                                // From 42 to 100 the suffix is _verde.
                                case 42:
                                    iconBattery = R.drawable.circle_bianco_42_verde;
                                    break;
                                case 43:
                                    iconBattery = R.drawable.circle_bianco_43_verde;
                                    break;
                                case 44:
                                    iconBattery = R.drawable.circle_bianco_44_verde;
                                    break;
                                case 45:
                                    iconBattery = R.drawable.circle_bianco_45_verde;
                                    break;
                                case 46:
                                    iconBattery = R.drawable.circle_bianco_46_verde;
                                    break;
                                case 47:
                                    iconBattery = R.drawable.circle_bianco_47_verde;
                                    break;
                                case 48:
                                    iconBattery = R.drawable.circle_bianco_48_verde;
                                    break;
                                case 49:
                                    iconBattery = R.drawable.circle_bianco_49_verde;
                                    break;
                                case 50:
                                    iconBattery = R.drawable.circle_bianco_50_verde;
                                    break;
                                case 51:
                                    iconBattery = R.drawable.circle_bianco_51_verde;
                                    break;
                                case 52:
                                    iconBattery = R.drawable.circle_bianco_52_verde;
                                    break;
                                case 53:
                                    iconBattery = R.drawable.circle_bianco_53_verde;
                                    break;
                                case 54:
                                    iconBattery = R.drawable.circle_bianco_54_verde;
                                    break;
                                case 55:
                                    iconBattery = R.drawable.circle_bianco_55_verde;
                                    break;
                                case 56:
                                    iconBattery = R.drawable.circle_bianco_56_verde;
                                    break;
                                case 57:
                                    iconBattery = R.drawable.circle_bianco_57_verde;
                                    break;
                                case 58:
                                    iconBattery = R.drawable.circle_bianco_58_verde;
                                    break;
                                case 59:
                                    iconBattery = R.drawable.circle_bianco_59_verde;
                                    break;
                                case 60:
                                    iconBattery = R.drawable.circle_bianco_60_verde;
                                    break;
                                case 61:
                                    iconBattery = R.drawable.circle_bianco_61_verde;
                                    break;
                                case 62:
                                    iconBattery = R.drawable.circle_bianco_62_verde;
                                    break;
                                case 63:
                                    iconBattery = R.drawable.circle_bianco_63_verde;
                                    break;
                                case 64:
                                    iconBattery = R.drawable.circle_bianco_64_verde;
                                    break;
                                case 65:
                                    iconBattery = R.drawable.circle_bianco_65_verde;
                                    break;
                                case 66:
                                    iconBattery = R.drawable.circle_bianco_66_verde;
                                    break;
                                case 67:
                                    iconBattery = R.drawable.circle_bianco_67_verde;
                                    break;
                                case 68:
                                    iconBattery = R.drawable.circle_bianco_68_verde;
                                    break;
                                case 69:
                                    iconBattery = R.drawable.circle_bianco_69_verde;
                                    break;
                                case 70:
                                    iconBattery = R.drawable.circle_bianco_70_verde;
                                    break;
                                case 71:
                                    iconBattery = R.drawable.circle_bianco_71_verde;
                                    break;
                                case 72:
                                    iconBattery = R.drawable.circle_bianco_72_verde;
                                    break;
                                case 73:
                                    iconBattery = R.drawable.circle_bianco_73_verde;
                                    break;
                                case 74:
                                    iconBattery = R.drawable.circle_bianco_74_verde;
                                    break;
                                case 75:
                                    iconBattery = R.drawable.circle_bianco_75_verde;
                                    break;
                                case 76:
                                    iconBattery = R.drawable.circle_bianco_76_verde;
                                    break;
                                case 77:
                                    iconBattery = R.drawable.circle_bianco_77_verde;
                                    break;
                                case 78:
                                    iconBattery = R.drawable.circle_bianco_78_verde;
                                    break;
                                case 79:
                                    iconBattery = R.drawable.circle_bianco_79_verde;
                                    break;
                                case 80:
                                    iconBattery = R.drawable.circle_bianco_80_verde;
                                    break;
                                case 81:
                                    iconBattery = R.drawable.circle_bianco_81_verde;
                                    break;
                                case 82:
                                    iconBattery = R.drawable.circle_bianco_82_verde;
                                    break;
                                case 83:
                                    iconBattery = R.drawable.circle_bianco_83_verde;
                                    break;
                                case 84:
                                    iconBattery = R.drawable.circle_bianco_84_verde;
                                    break;
                                case 85:
                                    iconBattery = R.drawable.circle_bianco_85_verde;
                                    break;
                                case 86:
                                    iconBattery = R.drawable.circle_bianco_86_verde;
                                    break;
                                case 87:
                                    iconBattery = R.drawable.circle_bianco_87_verde;
                                    break;
                                case 88:
                                    iconBattery = R.drawable.circle_bianco_88_verde;
                                    break;
                                case 89:
                                    iconBattery = R.drawable.circle_bianco_89_verde;
                                    break;
                                case 90:
                                    iconBattery = R.drawable.circle_bianco_90_verde;
                                    break;
                                case 91:
                                    iconBattery = R.drawable.circle_bianco_91_verde;
                                    break;
                                case 92:
                                    iconBattery = R.drawable.circle_bianco_92_verde;
                                    break;
                                case 93:
                                    iconBattery = R.drawable.circle_bianco_93_verde;
                                    break;
                                case 94:
                                    iconBattery = R.drawable.circle_bianco_94_verde;
                                    break;
                                case 95:
                                    iconBattery = R.drawable.circle_bianco_95_verde;
                                    break;
                                case 96:
                                    iconBattery = R.drawable.circle_bianco_96_verde;
                                    break;
                                case 97:
                                    iconBattery = R.drawable.circle_bianco_97_verde;
                                    break;
                                case 98:
                                    iconBattery = R.drawable.circle_bianco_98_verde;
                                    break;
                                case 99:
                                    iconBattery = R.drawable.circle_bianco_99_verde;
                                    break;
                                case 100:
                                    iconBattery = R.drawable.circle_bianco_100_verde;
                                    break;
                                // Any level outside 0 to 100 falls back to battery_unknown.
                                default:
                                    iconBattery = R.drawable.battery_unknown;
                                    break;
                            }
                        } else {
                            // Plugged in: circle_bianco_<level>_blu for levels 2 to 100, with the
                            // suffix-free images for 0 and 1.
                            switch (level) {
                                case 0:
                                    iconBattery = R.drawable.circle_bianco_0;
                                    break;
                                case 1:
                                    iconBattery = R.drawable.circle_bianco_1;
                                    break;
                                case 2:
                                    iconBattery = R.drawable.circle_bianco_2_blu;
                                    break;
                                case 3:
                                    iconBattery = R.drawable.circle_bianco_3_blu;
                                    break;
                                case 4:
                                    iconBattery = R.drawable.circle_bianco_4_blu;
                                    break;
                                case 5:
                                    iconBattery = R.drawable.circle_bianco_5_blu;
                                    break;
                                case 6:
                                    iconBattery = R.drawable.circle_bianco_6_blu;
                                    break;
                                case 7:
                                    iconBattery = R.drawable.circle_bianco_7_blu;
                                    break;
                                case 8:
                                    iconBattery = R.drawable.circle_bianco_8_blu;
                                    break;
                                case 9:
                                    iconBattery = R.drawable.circle_bianco_9_blu;
                                    break;
                                case 10:
                                    iconBattery = R.drawable.circle_bianco_10_blu;
                                    break;
                                case 11:
                                    iconBattery = R.drawable.circle_bianco_11_blu;
                                    break;
                                case 12:
                                    iconBattery = R.drawable.circle_bianco_12_blu;
                                    break;
                                case 13:
                                    iconBattery = R.drawable.circle_bianco_13_blu;
                                    break;
                                case 14:
                                    iconBattery = R.drawable.circle_bianco_14_blu;
                                    break;
                                case 15:
                                    iconBattery = R.drawable.circle_bianco_15_blu;
                                    break;
                                case 16:
                                    iconBattery = R.drawable.circle_bianco_16_blu;
                                    break;
                                case 17:
                                    iconBattery = R.drawable.circle_bianco_17_blu;
                                    break;
                                case 18:
                                    iconBattery = R.drawable.circle_bianco_18_blu;
                                    break;
                                case 19:
                                    iconBattery = R.drawable.circle_bianco_19_blu;
                                    break;
                                case 20:
                                    iconBattery = R.drawable.circle_bianco_20_blu;
                                    break;
                                case 21:
                                    iconBattery = R.drawable.circle_bianco_21_blu;
                                    break;
                                case 22:
                                    iconBattery = R.drawable.circle_bianco_22_blu;
                                    break;
                                case 23:
                                    iconBattery = R.drawable.circle_bianco_23_blu;
                                    break;
                                case 24:
                                    iconBattery = R.drawable.circle_bianco_24_blu;
                                    break;
                                case 25:
                                    iconBattery = R.drawable.circle_bianco_25_blu;
                                    break;
                                case 26:
                                    iconBattery = R.drawable.circle_bianco_26_blu;
                                    break;
                                case 27:
                                    iconBattery = R.drawable.circle_bianco_27_blu;
                                    break;
                                case 28:
                                    iconBattery = R.drawable.circle_bianco_28_blu;
                                    break;
                                case 29:
                                    iconBattery = R.drawable.circle_bianco_29_blu;
                                    break;
                                case 30:
                                    iconBattery = R.drawable.circle_bianco_30_blu;
                                    break;
                                case 31:
                                    iconBattery = R.drawable.circle_bianco_31_blu;
                                    break;
                                case 32:
                                    iconBattery = R.drawable.circle_bianco_32_blu;
                                    break;
                                case 33:
                                    iconBattery = R.drawable.circle_bianco_33_blu;
                                    break;
                                case 34:
                                    iconBattery = R.drawable.circle_bianco_34_blu;
                                    break;
                                case 35:
                                    iconBattery = R.drawable.circle_bianco_35_blu;
                                    break;
                                case 36:
                                    iconBattery = R.drawable.circle_bianco_36_blu;
                                    break;
                                case 37:
                                    iconBattery = R.drawable.circle_bianco_37_blu;
                                    break;
                                case 38:
                                    iconBattery = R.drawable.circle_bianco_38_blu;
                                    break;
                                case 39:
                                    iconBattery = R.drawable.circle_bianco_39_blu;
                                    break;
                                case 40:
                                    iconBattery = R.drawable.circle_bianco_40_blu;
                                    break;
                                case 41:
                                    iconBattery = R.drawable.circle_bianco_41_blu;
                                    break;
                                case 42:
                                    iconBattery = R.drawable.circle_bianco_42_blu;
                                    break;
                                case 43:
                                    iconBattery = R.drawable.circle_bianco_43_blu;
                                    break;
                                case 44:
                                    iconBattery = R.drawable.circle_bianco_44_blu;
                                    break;
                                case 45:
                                    iconBattery = R.drawable.circle_bianco_45_blu;
                                    break;
                                case 46:
                                    iconBattery = R.drawable.circle_bianco_46_blu;
                                    break;
                                case 47:
                                    iconBattery = R.drawable.circle_bianco_47_blu;
                                    break;
                                case 48:
                                    iconBattery = R.drawable.circle_bianco_48_blu;
                                    break;
                                case 49:
                                    iconBattery = R.drawable.circle_bianco_49_blu;
                                    break;
                                case 50:
                                    iconBattery = R.drawable.circle_bianco_50_blu;
                                    break;
                                case 51:
                                    iconBattery = R.drawable.circle_bianco_51_blu;
                                    break;
                                case 52:
                                    iconBattery = R.drawable.circle_bianco_52_blu;
                                    break;
                                case 53:
                                    iconBattery = R.drawable.circle_bianco_53_blu;
                                    break;
                                case 54:
                                    iconBattery = R.drawable.circle_bianco_54_blu;
                                    break;
                                case 55:
                                    iconBattery = R.drawable.circle_bianco_55_blu;
                                    break;
                                case 56:
                                    iconBattery = R.drawable.circle_bianco_56_blu;
                                    break;
                                case 57:
                                    iconBattery = R.drawable.circle_bianco_57_blu;
                                    break;
                                case 58:
                                    iconBattery = R.drawable.circle_bianco_58_blu;
                                    break;
                                case 59:
                                    iconBattery = R.drawable.circle_bianco_59_blu;
                                    break;
                                case 60:
                                    iconBattery = R.drawable.circle_bianco_60_blu;
                                    break;
                                case 61:
                                    iconBattery = R.drawable.circle_bianco_61_blu;
                                    break;
                                case 62:
                                    iconBattery = R.drawable.circle_bianco_62_blu;
                                    break;
                                case 63:
                                    iconBattery = R.drawable.circle_bianco_63_blu;
                                    break;
                                case 64:
                                    iconBattery = R.drawable.circle_bianco_64_blu;
                                    break;
                                case 65:
                                    iconBattery = R.drawable.circle_bianco_65_blu;
                                    break;
                                case 66:
                                    iconBattery = R.drawable.circle_bianco_66_blu;
                                    break;
                                case 67:
                                    iconBattery = R.drawable.circle_bianco_67_blu;
                                    break;
                                case 68:
                                    iconBattery = R.drawable.circle_bianco_68_blu;
                                    break;
                                case 69:
                                    iconBattery = R.drawable.circle_bianco_69_blu;
                                    break;
                                case 70:
                                    iconBattery = R.drawable.circle_bianco_70_blu;
                                    break;
                                case 71:
                                    iconBattery = R.drawable.circle_bianco_71_blu;
                                    break;
                                case 72:
                                    iconBattery = R.drawable.circle_bianco_72_blu;
                                    break;
                                case 73:
                                    iconBattery = R.drawable.circle_bianco_73_blu;
                                    break;
                                case 74:
                                    iconBattery = R.drawable.circle_bianco_74_blu;
                                    break;
                                case 75:
                                    iconBattery = R.drawable.circle_bianco_75_blu;
                                    break;
                                case 76:
                                    iconBattery = R.drawable.circle_bianco_76_blu;
                                    break;
                                case 77:
                                    iconBattery = R.drawable.circle_bianco_77_blu;
                                    break;
                                case 78:
                                    iconBattery = R.drawable.circle_bianco_78_blu;
                                    break;
                                case 79:
                                    iconBattery = R.drawable.circle_bianco_79_blu;
                                    break;
                                case 80:
                                    iconBattery = R.drawable.circle_bianco_80_blu;
                                    break;
                                case 81:
                                    iconBattery = R.drawable.circle_bianco_81_blu;
                                    break;
                                case 82:
                                    iconBattery = R.drawable.circle_bianco_82_blu;
                                    break;
                                case 83:
                                    iconBattery = R.drawable.circle_bianco_83_blu;
                                    break;
                                case 84:
                                    iconBattery = R.drawable.circle_bianco_84_blu;
                                    break;
                                case 85:
                                    iconBattery = R.drawable.circle_bianco_85_blu;
                                    break;
                                case 86:
                                    iconBattery = R.drawable.circle_bianco_86_blu;
                                    break;
                                case 87:
                                    iconBattery = R.drawable.circle_bianco_87_blu;
                                    break;
                                case 88:
                                    iconBattery = R.drawable.circle_bianco_88_blu;
                                    break;
                                case 89:
                                    iconBattery = R.drawable.circle_bianco_89_blu;
                                    break;
                                case 90:
                                    iconBattery = R.drawable.circle_bianco_90_blu;
                                    break;
                                case 91:
                                    iconBattery = R.drawable.circle_bianco_91_blu;
                                    break;
                                case 92:
                                    iconBattery = R.drawable.circle_bianco_92_blu;
                                    break;
                                case 93:
                                    iconBattery = R.drawable.circle_bianco_93_blu;
                                    break;
                                case 94:
                                    iconBattery = R.drawable.circle_bianco_94_blu;
                                    break;
                                case 95:
                                    iconBattery = R.drawable.circle_bianco_95_blu;
                                    break;
                                case 96:
                                    iconBattery = R.drawable.circle_bianco_96_blu;
                                    break;
                                case 97:
                                    iconBattery = R.drawable.circle_bianco_97_blu;
                                    break;
                                case 98:
                                    iconBattery = R.drawable.circle_bianco_98_blu;
                                    break;
                                case 99:
                                    iconBattery = R.drawable.circle_bianco_99_blu;
                                    break;
                                case 100:
                                    iconBattery = R.drawable.circle_bianco_100_blu;
                                    break;
                                // Out-of-range levels fall back to battery_unknown.
                                default:
                                    iconBattery = R.drawable.battery_unknown;
                                    break;
                            }
                        }

                    } else if (batteryIcon.equals("3")) {
                        // batteryIcon "3" has one battery_<level> image for each level, used
                        // whether the charger is plugged in or not.
                        switch (level) {
                            case 0:
                                iconBattery = R.drawable.battery_0;
                                break;
                            case 1:
                                iconBattery = R.drawable.battery_1;
                                break;
                            case 2:
                                iconBattery = R.drawable.battery_2;
                                break;
                            case 3:
                                iconBattery = R.drawable.battery_3;
                                break;
                            case 4:
                                iconBattery = R.drawable.battery_4;
                                break;
                            case 5:
                                iconBattery = R.drawable.battery_5;
                                break;
                            case 6:
                                iconBattery = R.drawable.battery_6;
                                break;
                            case 7:
                                iconBattery = R.drawable.battery_7;
                                break;
                            case 8:
                                iconBattery = R.drawable.battery_8;
                                break;
                            case 9:
                                iconBattery = R.drawable.battery_9;
                                break;
                            case 10:
                                iconBattery = R.drawable.battery_10;
                                break;
                            case 11:
                                iconBattery = R.drawable.battery_11;
                                break;
                            case 12:
                                iconBattery = R.drawable.battery_12;
                                break;
                            case 13:
                                iconBattery = R.drawable.battery_13;
                                break;
                            case 14:
                                iconBattery = R.drawable.battery_14;
                                break;
                            case 15:
                                iconBattery = R.drawable.battery_15;
                                break;
                            case 16:
                                iconBattery = R.drawable.battery_16;
                                break;
                            case 17:
                                iconBattery = R.drawable.battery_17;
                                break;
                            case 18:
                                iconBattery = R.drawable.battery_18;
                                break;
                            case 19:
                                iconBattery = R.drawable.battery_19;
                                break;
                            case 20:
                                iconBattery = R.drawable.battery_20;
                                break;
                            case 21:
                                iconBattery = R.drawable.battery_21;
                                break;
                            case 22:
                                iconBattery = R.drawable.battery_22;
                                break;
                            case 23:
                                iconBattery = R.drawable.battery_23;
                                break;
                            case 24:
                                iconBattery = R.drawable.battery_24;
                                break;
                            case 25:
                                iconBattery = R.drawable.battery_25;
                                break;
                            case 26:
                                iconBattery = R.drawable.battery_26;
                                break;
                            case 27:
                                iconBattery = R.drawable.battery_27;
                                break;
                            case 28:
                                iconBattery = R.drawable.battery_28;
                                break;
                            case 29:
                                iconBattery = R.drawable.battery_29;
                                break;
                            case 30:
                                iconBattery = R.drawable.battery_30;
                                break;
                            case 31:
                                iconBattery = R.drawable.battery_31;
                                break;
                            case 32:
                                iconBattery = R.drawable.battery_32;
                                break;
                            case 33:
                                iconBattery = R.drawable.battery_33;
                                break;
                            case 34:
                                iconBattery = R.drawable.battery_34;
                                break;
                            case 35:
                                iconBattery = R.drawable.battery_35;
                                break;
                            case 36:
                                iconBattery = R.drawable.battery_36;
                                break;
                            case 37:
                                iconBattery = R.drawable.battery_37;
                                break;
                            case 38:
                                iconBattery = R.drawable.battery_38;
                                break;
                            case 39:
                                iconBattery = R.drawable.battery_39;
                                break;
                            case 40:
                                iconBattery = R.drawable.battery_40;
                                break;
                            case 41:
                                iconBattery = R.drawable.battery_41;
                                break;
                            case 42:
                                iconBattery = R.drawable.battery_42;
                                break;
                            case 43:
                                iconBattery = R.drawable.battery_43;
                                break;
                            case 44:
                                iconBattery = R.drawable.battery_44;
                                break;
                            case 45:
                                iconBattery = R.drawable.battery_45;
                                break;
                            case 46:
                                iconBattery = R.drawable.battery_46;
                                break;
                            case 47:
                                iconBattery = R.drawable.battery_47;
                                break;
                            case 48:
                                iconBattery = R.drawable.battery_48;
                                break;
                            case 49:
                                iconBattery = R.drawable.battery_49;
                                break;
                            case 50:
                                iconBattery = R.drawable.battery_50;
                                break;
                            case 51:
                                iconBattery = R.drawable.battery_51;
                                break;
                            case 52:
                                iconBattery = R.drawable.battery_52;
                                break;
                            case 53:
                                iconBattery = R.drawable.battery_53;
                                break;
                            case 54:
                                iconBattery = R.drawable.battery_54;
                                break;
                            case 55:
                                iconBattery = R.drawable.battery_55;
                                break;
                            case 56:
                                iconBattery = R.drawable.battery_56;
                                break;
                            case 57:
                                iconBattery = R.drawable.battery_57;
                                break;
                            case 58:
                                iconBattery = R.drawable.battery_58;
                                break;
                            case 59:
                                iconBattery = R.drawable.battery_59;
                                break;
                            case 60:
                                iconBattery = R.drawable.battery_60;
                                break;
                            case 61:
                                iconBattery = R.drawable.battery_61;
                                break;
                            case 62:
                                iconBattery = R.drawable.battery_62;
                                break;
                            case 63:
                                iconBattery = R.drawable.battery_63;
                                break;
                            case 64:
                                iconBattery = R.drawable.battery_64;
                                break;
                            case 65:
                                iconBattery = R.drawable.battery_65;
                                break;
                            case 66:
                                iconBattery = R.drawable.battery_66;
                                break;
                            case 67:
                                iconBattery = R.drawable.battery_67;
                                break;
                            case 68:
                                iconBattery = R.drawable.battery_68;
                                break;
                            case 69:
                                iconBattery = R.drawable.battery_69;
                                break;
                            case 70:
                                iconBattery = R.drawable.battery_70;
                                break;
                            case 71:
                                iconBattery = R.drawable.battery_71;
                                break;
                            case 72:
                                iconBattery = R.drawable.battery_72;
                                break;
                            case 73:
                                iconBattery = R.drawable.battery_73;
                                break;
                            case 74:
                                iconBattery = R.drawable.battery_74;
                                break;
                            case 75:
                                iconBattery = R.drawable.battery_75;
                                break;
                            case 76:
                                iconBattery = R.drawable.battery_76;
                                break;
                            case 77:
                                iconBattery = R.drawable.battery_77;
                                break;
                            case 78:
                                iconBattery = R.drawable.battery_78;
                                break;
                            case 79:
                                iconBattery = R.drawable.battery_79;
                                break;
                            case 80:
                                iconBattery = R.drawable.battery_80;
                                break;
                            case 81:
                                iconBattery = R.drawable.battery_81;
                                break;
                            case 82:
                                iconBattery = R.drawable.battery_82;
                                break;
                            case 83:
                                iconBattery = R.drawable.battery_83;
                                break;
                            case 84:
                                iconBattery = R.drawable.battery_84;
                                break;
                            case 85:
                                iconBattery = R.drawable.battery_85;
                                break;
                            case 86:
                                iconBattery = R.drawable.battery_86;
                                break;
                            case 87:
                                iconBattery = R.drawable.battery_87;
                                break;
                            case 88:
                                iconBattery = R.drawable.battery_88;
                                break;
                            case 89:
                                iconBattery = R.drawable.battery_89;
                                break;
                            case 90:
                                iconBattery = R.drawable.battery_90;
                                break;
                            case 91:
                                iconBattery = R.drawable.battery_91;
                                break;
                            case 92:
                                iconBattery = R.drawable.battery_92;
                                break;
                            case 93:
                                iconBattery = R.drawable.battery_93;
                                break;
                            case 94:
                                iconBattery = R.drawable.battery_94;
                                break;
                            case 95:
                                iconBattery = R.drawable.battery_95;
                                break;
                            case 96:
                                iconBattery = R.drawable.battery_96;
                                break;
                            case 97:
                                iconBattery = R.drawable.battery_97;
                                break;
                            case 98:
                                iconBattery = R.drawable.battery_98;
                                break;
                            case 99:
                                iconBattery = R.drawable.battery_99;
                                break;
                            case 100:
                                iconBattery = R.drawable.battery_100;
                                break;
                            // Outside 0 to 100 this table also falls back to battery_unknown.
                            default:
                                iconBattery = R.drawable.battery_unknown;
                                break;
                        }

                    } else {
                        // Any other batteryIcon value falls back to the battery_white set, whose
                        // out-of-range image is battery_unknown2.
                        iconBattery = batteryDrawableForLevel(level);
                    }
                } else {
                    // Android 5.0 and later always use the battery_white set, whatever batteryIcon
                    // holds.
                    iconBattery = batteryDrawableForLevel(level);
                }
            }

            final Resources res = context.getResources();
            // Same pair as the status widget uses, but only the string id at index 0 is needed
            // here.
            final int[] batteryStatusInfo = BatteryUtils.getBatteryStatusInfo(status);
            final String statusText = res.getString(batteryStatusInfo[0]);

            final AppSettings appSettings = AppSettings.getInstance(context);
            // displayMode chooses the body line: "1" gives the remaining-time label and estimate,
            // "2" the since time, and anything else the temperature.
            final String displayMode = appSettings.getDisplayMode();

            // Title built from the battery string, the level with a percent sign and the status
            // name, for example the battery string followed by "57% " and the status.
            String summary = res.getString(R.string.battery) + " " + level + "% " + statusText;
            String statusDetail = null;

            if (displayMode.equals("1")) {
                // statRem is the label and estRem the value, joined by ": ". Unlike the widgets, a
                // long estimate is shown in full.
                statusDetail = statRem + ": " + estRem;
            } else if (displayMode.equals("2")) {
                // The same clock-time-only formatting of the last status change as on the status
                // widget.
                final String changeTime = DateUtils.formatDateTime(context, appSettings.getLastStatusChangeTime(), DateUtils.FORMAT_SHOW_TIME);
                statusDetail = (chargerPlugged == 0 ? res.getString(R.string.unpluggedsincehour) : res.getString(R.string.chargingsincehour)) + " " + changeTime;
            } else {
                // Temperature line: the temperature string, then the formatted value, then the
                // unit symbol.
                statusDetail = res.getString(R.string.temperature) + ": " + BatteryUtils.formatTemperature(temperature, appSettings.getTemperatureUnit()) + " "
                        + appSettings.getTemperatureSymbol();
            }

            // start app at click
            final Intent aIntent = new Intent(context, ParentTab.class);
            // Same intent flags as the widgets, so opening from the notification reuses an
            // existing ParentTab.
            aIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 again, so this is the same pending intent the widgets use.
            PendingIntent pending = PendingIntent.getActivity(context, 0, aIntent, 0);

            // call notification
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setOngoing(true)
                    .setSmallIcon(iconBattery)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(summary)
                    .setContentText(statusDetail)
                    .setContentIntent(pending);

            // The builder marks the notification ongoing, so the user cannot swipe it away, and
            // stamps it with the time of this update. Posting and cancelling both use id 1, so
            // each update replaces the previous notification in place, and turning
            // batteryStatusBar off removes exactly that one.
            Notification notification = mBuilder.getNotification();

            // show notification
            mNotificationManager.notify(1, notification);

        } else {
            // delete notification
            mNotificationManager.cancel(1);
        }
    }

    /**
     * Changes only the in-memory value; nothing is written to SharedPreferences. The neon widget
     * picks it up on the next updateWidgets call.
     */
    public final void setShowEstimation(String showEstimation) {
        this.showEstimation = showEstimation;
    }

    /**
     * Takes effect on the next updateWidgets call: false cancels notification id 1, and true posts
     * it again.
     */
    public final void setBatteryStatusBar(boolean batteryStatusBar) {
        this.batteryStatusBar = batteryStatusBar;
    }

    /**
     * Returns the value loaded from "lowBattery" at creation, or the last value passed to
     * setLowBattery.
     */
    public final boolean isLowBattery() {
        return lowBattery;
    }

    /**
     * Switches the status widget between trasp_widget ("2") and text_widget at its next update.
     */
    public final void setTraspText(String traspText) {
        this.traspText = traspText;
    }

    /**
     * Replaces the in-memory flag only; the stored preference is left unchanged.
     */
    public final void setLowBattery(boolean lowBattery) {
        this.lowBattery = lowBattery;
    }

    /**
     * Returns the value loaded from "overHeating" (default true), or the last one set.
     */
    public final boolean isOverHeating() {
        return overHeating;
    }

    /**
     * Switches the status widget between the remaining-time row ("1") and the since row at its
     * next update.
     */
    public final void setInfoText(String infoText) {
        this.infoText = infoText;
    }

    /**
     * Replaces the in-memory flag only.
     */
    public final void setOverHeating(boolean overHeating) {
        this.overHeating = overHeating;
    }

    /**
     * Returns the value loaded from "completeCharging" (default false), or the last one set.
     */
    public final boolean isCompleteCharging() {
        return completeCharging;
    }

    /**
     * Affects the notification icon only below Android 5.0, where it selects the icon family at
     * the next update.
     */
    public final void setBatteryIcon(String batteryIcon) {
        this.batteryIcon = batteryIcon;
    }

    /**
     * Replaces the in-memory flag only.
     */
    public final void setCompleteCharging(boolean completeCharging) {
        this.completeCharging = completeCharging;
    }

    /**
     * Returns the value loaded from "refreshTemp" (default false), or the last one set.
     */
    public final boolean isRefreshTemp() {
        return refreshTemp;
    }

    /**
     * The next neon drawing pass decodes the gauge face matching this value, with neon_gauge_nero
     * for anything outside "1" to "7".
     */
    public final void setGaugeNeon(String gaugeNeon) {
        this.gaugeNeon = gaugeNeon;
    }

    /**
     * Replaces the in-memory flag only.
     */
    public final void setRefreshTemp(boolean refreshTemp) {
        this.refreshTemp = refreshTemp;
    }

    /**
     * Selects the neon pointer image at the next update, with neon_pointer_nero for anything
     * outside "1" to "7".
     */
    public final void setPointerNeon(String pointerNeon) {
        this.pointerNeon = pointerNeon;
    }

    /**
     * Selects the neon background at the next update: "1", "2", or the third image for anything
     * else.
     */
    public final void setBackNeon(String backNeon) {
        this.backNeon = backNeon;
    }

    /**
     * Selects the fuel gauge face at the next update, with fuel_gauge_viola for anything outside
     * "1" to "4".
     */
    public final void setGaugeFuel(String gaugeFuel) {
        this.gaugeFuel = gaugeFuel;
    }

    /**
     * Selects the fuel pointer image at the next update, with fuel_pointer_viola for anything
     * outside "1" to "4".
     */
    public final void setPointerFuel(String pointerFuel) {
        this.pointerFuel = pointerFuel;
    }

    /**
     * Selects the fuel background at the next update: "1", "2", or fuel_sfondo_trasp for anything
     * else.
     */
    public final void setBackFuel(String backFuel) {
        this.backFuel = backFuel;
    }

    /**
     * Sets the fuel widget's text mode, with the same values as setShowEstimation.
     */
    public final void setShowEstimationFuel(String showEstimationFuel) {
        this.showEstimationFuel = showEstimationFuel;
    }

    /**
     * Changes what the circle widget writes inside its ring and which size rules apply at the next
     * update.
     */
    public final void setShowCircle(String showCircle) {
        this.showCircle = showCircle;
    }

    /**
     * Stores the new gaugeCircle value in memory only.
     */
    public final void setGaugeCircle(String gaugeCircle) {
        this.gaugeCircle = gaugeCircle;
    }

    /**
     * Selects the circle background at the next update, with circle_sfondo_fulltrasp for anything
     * outside "1" to "4".
     */
    public final void setBackCircle(String backCircle) {
        this.backCircle = backCircle;
    }

    /**
     * Changes the circle text colour scheme; "2" and "3" override the ring-based colours at the
     * next update.
     */
    public final void setColorCircle(String colorCircle) {
        this.colorCircle = colorCircle;
    }

    /**
     * Changes the ring family and the ring-based text colours for the next circle update.
     */
    public final void setColorGaugeCircle(String colorGaugeCircle) {
        this.colorGaugeCircle = colorGaugeCircle;
    }

    /**
     * Changes the circle typeface and base text size for the next update.
     */
    public final void setFontCircle(String fontCircle) {
        this.fontCircle = fontCircle;
    }

}
