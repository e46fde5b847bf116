/*
 * Runs the app once under Robolectric as its launcher would. It grants location permission and
 * sets a GPS fix and a geocoder answer through Host. It launches Splash from a launcher intent,
 * builds whichever activity Splash started, and then places a widget. Last, it prints the saved
 * location preferences and the widget's texts. Place and address come from system properties with
 * defaults, so a run can use another location without any code change.
 */
package com.quaredex.islamicccalendar;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.view.View;
import android.widget.TextView;

import com.quaredex.islamicccalendar.activity.Splash;
import com.quaredex.islamicccalendar.activity.Widget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host would: run by the README's start command, not by `mvn test`.
 * Place and address come from -Dlatitude, -Dlongitude and -Daddress="line, locality, country".
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // The defaults apply only when a property is unset; a value that isn't a number makes
        // parseDouble throw before anything starts.
        double latitude = Double.parseDouble(System.getProperty("latitude", "23.2420"));
        double longitude = Double.parseDouble(System.getProperty("longitude", "69.6669"));
        // Splits on a comma plus any spaces into at most three parts, so "A, B, C, D" gives line
        // "A", locality "B" and country "C, D"; missing parts are set to null below.
        String[] parts = System.getProperty("address", "Station Road, Bhuj, India").split(",\\s*", 3);

        // The user grants the location permission; the device has a fix and a geocoder answer.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Host.gpsFix(app, latitude, longitude);
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, parts[0]);
        address.setLocality(parts.length > 1 ? parts[1] : null);
        address.setCountryName(parts.length > 2 ? parts[2] : null);
        Host.GeocoderService.answer = Collections.singletonList(address);

        // The launcher opens Splash, then the activity it starts.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, Splash.class);
        Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        Intent opened = shadowOf(splash).getNextStartedActivity();
        // The class is read from the started intent rather than fixed, so the run follows
        // whichever activity Splash chose; if Splash started nothing, opened is null and the run
        // ends with an exception.
        Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup();

        SharedPreferences saved = app.getSharedPreferences("MyPrefsLoc", Context.MODE_PRIVATE);
        // The coordinates are saved as raw long bits, so longBitsToDouble turns them back; an
        // absent key reads as 0 bits, which prints as 0.0.
        System.out.println("MyPrefsLoc: latitude=" + Double.longBitsToDouble(saved.getLong("latitude", 0))
                + ", longtitude=" + Double.longBitsToDouble(saved.getLong("longtitude", 0))
                + ", city=" + saved.getString("city", null));
        System.out.println("Opened: " + opened.getComponent().getClassName());

        // The home screen places the widget.
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(Widget.class, R.layout.widget);
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
        System.out.println("Widget: date=" + text(widget, R.id.txtdate) + ", weekday=" + text(widget, R.id.txteng)
                + ", event=" + text(widget, R.id.event) + ", sunrise=" + text(widget, R.id.sunrise)
                + ", sunset=" + text(widget, R.id.sunset) + ", note=" + text(widget, R.id.Note)
                + ", detail=" + text(widget, R.id.detail));
    }

    /**
     * The id must name a TextView in the widget's views, or the cast fails.
     */
    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }
}
