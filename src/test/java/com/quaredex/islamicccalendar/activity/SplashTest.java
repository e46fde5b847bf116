/*
 * Checks Splash's first-run and later-run paths under Robolectric, with Host supplying the GPS fix
 * and the geocoder answer. Each test sets permission and fix before building Splash, because
 * Splash reads them while it is being set up. Results are read from the "MyPrefsLoc" and "login"
 * preference files, the next started intent, toasts and the settings dialog. Where Splash waits,
 * the tests advance the main looper by chosen durations, either past a delay or short of it.
 * getLocationAddress is also checked directly for each of its text forms.
 */
package com.quaredex.islamicccalendar.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.os.Looper;
import android.provider.Settings;

import com.quaredex.islamicccalendar.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // answer is static, so it is reset before each test; an earlier test may have left it
        // empty or null.
        Host.GeocoderService.answer = Collections.singletonList(address("Ajyad", "Mecca", "Saudi Arabia"));
    }

    private void grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static Address address(String line, String locality, String country) {
        Address address = new Address(Locale.getDefault());
        if (line != null) {
            address.setAddressLine(0, line);
        }
        address.setLocality(locality);
        address.setCountryName(country);
        return address;
    }

    private Intent nextStarted(ActivityController<Splash> splash) {
        return shadowOf(splash.get()).getNextStartedActivity();
    }

    @Test
    public void firstLaunchSavesFixAndCityThenOpensMainActivity() {
        grantLocation();
        Host.gpsFix(app, 21.4225, 39.8262);

        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();

        SharedPreferences loc = app.getSharedPreferences("MyPrefsLoc", Context.MODE_PRIVATE);
        // The saved value is the double's raw bits, and a delta of 0 demands the exact fix back.
        assertEquals(21.4225, Double.longBitsToDouble(loc.getLong("latitude", 0)), 0);
        assertEquals(39.8262, Double.longBitsToDouble(loc.getLong("longtitude", 0)), 0);
        // The city is the address line, locality and country joined with ", ".
        assertEquals("Ajyad, Mecca, Saudi Arabia", loc.getString("city", null));
        // "ok" under "tag" marks the first run as done; a later launch with this value skips the
        // location step.
        assertEquals("ok", app.getSharedPreferences("login", Context.MODE_PRIVATE).getString("tag", null));
        assertTrue(splash.get().isFinishing());
        Intent opened = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // The main screen opens with its own layout.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        assertNotNull(main.findViewById(android.R.id.content));
    }

    @Test
    public void withoutPermissionItAsksSavesNothingADenialClosesAndAGrantOpensMainActivity() {
        Host.gpsFix(app, 21.4225, 39.8262);

        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();

        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(splash.get()).getLastRequestedPermission().requestedPermissions[0]);
        // Before permission is granted, nothing is saved even though a fix exists.
        assertFalse(app.getSharedPreferences("MyPrefsLoc", Context.MODE_PRIVATE).contains("latitude"));
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted(splash).getAction());
        // getNextStartedActivity consumes each intent, so this null shows that the permission
        // request was the only thing started.
        assertNull(nextStarted(splash));

        // The test calls the callback itself, as the system would after the user answers.
        splash.get().onRequestPermissionsResult(0, Splash.LOCATION_PERMS, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(nextStarted(splash));
        assertEquals("Please allow location access", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.get().isFinishing());

        // A fresh Splash is built because the first one is already finishing.
        ActivityController<Splash> again = Robolectric.buildActivity(Splash.class).setup();
        again.get().onRequestPermissionsResult(0, Splash.LOCATION_PERMS, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MainActivity.class.getName(), shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noFixPromptsForSettingsAndCancellingItAsksToTurnOnGps() {
        grantLocation();

        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();

        // No gpsFix was set, so no provider gives a fix and Splash shows the settings prompt.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("GPS settings", shadowOf(prompt).getTitle().toString());
        // The prompt waits for the user.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(splash.get().isFinishing());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The looper is advanced so Splash's reaction to the cancel has run before the toast is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("Please turn on GPS", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.get().isFinishing());
        assertNull(nextStarted(splash));
        // The default "notok" lets both a missing key and a "notok" value pass; either way the
        // first run is not marked done.
        assertEquals("notok", app.getSharedPreferences("login", Context.MODE_PRIVATE).getString("tag", "notok"));
    }

    @Test
    public void fixMadeInTheSettingsIsSavedWhenTheUserComesBack() {
        grantLocation();
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        // The positive button leads to the location settings; the intent checked next is that
        // screen's action.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted(splash).getAction());
        // Pause and stop model leaving for the settings. The fix is set only while Splash is
        // stopped, so the saved value can only come from the path that runs on return.
        splash.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Host.gpsFix(app, 23.2420, 69.6669);

        // Restart and resume model the user coming back from the settings.
        splash.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertEquals(23.2420, Double.longBitsToDouble(
                app.getSharedPreferences("MyPrefsLoc", Context.MODE_PRIVATE).getLong("latitude", 0)), 0);
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void laterLaunchOpensMainActivityAfterTheDelay() {
        grantLocation();
        // commit writes at once, so Splash sees the tag when it is set up.
        app.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("tag", "ok").commit();

        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();

        // Nothing opens at once, and MainActivity opens within 200 ms, so Splash's delay is above
        // zero and at most 200 ms.
        assertNull(nextStarted(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void locationAddressGivesLineLocalityCountryOrTheNoAddressText() {
        assertEquals("Ajyad, Mecca, Saudi Arabia", Splash.getLocationAddress(app, 21.4, 39.8));

        Host.GeocoderService.answer = Collections.singletonList(address(null, null, "France"));
        // The pieces are joined as they are: a missing line gives empty text and a missing
        // locality gives "null".
        assertEquals(", null, France", Splash.getLocationAddress(app, 46.0, 2.0));

        Host.GeocoderService.answer = Collections.emptyList();
        // An empty answer from the service gives the no-address text.
        assertTrue(Splash.getLocationAddress(app, 0, 0).startsWith("No address found by the service"));

        // The service can't be reached: no text that could pass for a place.
        Host.GeocoderService.answer = null;
        // A null answer makes the fake service throw IOException, and getLocationAddress then
        // returns null.
        assertNull(Splash.getLocationAddress(app, 21.4, 39.8));
    }
}
