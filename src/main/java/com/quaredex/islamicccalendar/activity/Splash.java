/*
 * Routes app start to MainActivity, first making sure the location permission is granted and, on
 * the first run, that a GPS position has been saved. A "tag" value in the "login" preferences
 * marks the first run as done. Until it reads "ok", onCreate takes a fix from GpsTracker, writes
 * latitude, "longtitude" and a geocoded city to "MyPrefsLoc", and only then opens MainActivity.
 * Without a fix it shows a settings prompt and keeps a retry, which retryAfterPrompt posts once,
 * either when the prompt is cancelled or when onRestart runs on the user's return. Later runs open
 * MainActivity after a short delay.
 */
package com.quaredex.islamicccalendar.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.quaredex.islamicccalendar.R;
import com.quaredex.islamicccalendar.classes.utility;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class Splash extends AppCompatActivity {
    /**
     * Requested as a group with request code 0; onRequestPermissionsResult reads only the first
     * result.
     */
    public static final String[] LOCATION_PERMS = {Manifest.permission.ACCESS_FINE_LOCATION};
    Context context;
    double latitude, longitude;

    /**
     * Delay in milliseconds before later launches open MainActivity; the first run opens it as
     * soon as the location is stored.
     */
    private static int SPLASH_TIME_OUT = 200;
    public static utility util;
    /**
     * The first-run retry, set while the settings prompt waits for the user. It runs once, 300 ms
     * after the user cancels the prompt or comes back from the settings.
     */
    private Runnable retry;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features are fixed once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        util = new utility(getApplicationContext());
        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.ColorPrimaryDark));
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);
        // Without the permission nothing is stored here: the request is made and onCreate returns,
        // leaving the next step to onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(Splash.this, LOCATION_PERMS, 0);
            return;
        } else {

            final SharedPreferences loginPreference = getSharedPreferences("login", Context.MODE_PRIVATE);
            // A missing "tag" reads as "notok", so a fresh install takes the first-run path.
            if (loginPreference.getString("tag", "notok").equals("notok")) {
                final GpsTracker gps = new GpsTracker(Splash.this);
                if (gps.canGetLocation()) {
                    // The flag is committed before the position is read, so once a fix is reported
                    // this path is not taken again, even if geocoding yields no city.
                    SharedPreferences.Editor editor = loginPreference.edit();
                    editor.putString("tag", "ok");
                    editor.commit();

                    latitude = gps.getLatitude();
                    longitude = gps.getLongitude();
                    SharedPreferences prefs = getSharedPreferences("MyPrefsLoc", MODE_PRIVATE);
                    // SharedPreferences has no double type, so the raw bit pattern is stored as a
                    // long and read back by Widget with Double.longBitsToDouble at full precision.
                    // The key spellings, "longtitude" included, must match that reader.
                    prefs.edit().putLong("latitude", Double.doubleToRawLongBits(latitude)).commit();
                    prefs.edit().putLong("longtitude", Double.doubleToRawLongBits(longitude)).commit();
                    // Whatever getLocationAddress returns is stored as "city"; null, when the
                    // service can't be reached, leaves no city.
                    String city = getLocationAddress(context, latitude, longitude);
                    prefs.edit().putString("city", city).commit();

                    Intent intent = new Intent(Splash.this, MainActivity.class);
                    startActivity(intent);
                    finish();

                } else {
                    // There is no fix yet, so this prompts for location settings and retries once
                    // when the user has answered (see retry). If there is still no fix, the
                    // activity finishes without setting "tag", so the next launch tries again.
                    gps.showSettingsAlert(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            retryAfterPrompt();
                        }
                    });
                    // Callbacks from the prompt run on the main thread only after onCreate
                    // returns, so retry is already set when onCancel or onRestart calls
                    // retryAfterPrompt.
                    retry = new Runnable() {
                        @Override
                        public void run() {
                            // Asks the tracker for a fresh position, since the one taken in
                            // onCreate had none.
                            gps.getLocation();
                            if (gps.canGetLocation()) {
                                SharedPreferences.Editor editor = loginPreference.edit();
                                editor.putString("tag", "ok");
                                editor.commit();

                                latitude = gps.getLatitude();
                                longitude = gps.getLongitude();


                                SharedPreferences prefs = getSharedPreferences("MyPrefsLoc", MODE_PRIVATE);
                                prefs.edit().putLong("latitude", Double.doubleToRawLongBits(latitude)).commit();
                                prefs.edit().putLong("longtitude", Double.doubleToRawLongBits(longitude)).commit();
                                String city = getLocationAddress(context, latitude, longitude);
                                // Only a non-null result is shown; a null city is still written
                                // below.
                                if (city != null) {
                                    Toast.makeText(Splash.this, city, Toast.LENGTH_LONG).show();
                                }
                                prefs.edit().putString("city", city).commit();

                                Intent intent = new Intent(Splash.this, MainActivity.class);
                                startActivity(intent);
                                finish();

                            } else {
                                Toast.makeText(Splash.this, "Please turn on GPS", Toast.LENGTH_LONG).show();
                                finish();
                            }

                        }
                    };
                }
            } else if (loginPreference.getString("tag", null).equals("ok")) {

                // This Handler is bound to the main looper, so the delayed start runs on the UI
                // thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Splash.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, SPLASH_TIME_OUT);

            }
        }
    }

    /**
     * Coming back from the settings screen restarts this activity, which fires the pending retry
     * if the prompt was not cancelled first.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        retryAfterPrompt();
    }

    /**
     * Clearing retry right after posting it makes it run at most once, whichever of onCancel and
     * onRestart comes first.
     */
    private void retryAfterPrompt() {
        if (retry != null) {
            new Handler().postDelayed(retry, 300);
            retry = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, which arrives when the request is interrupted, counts as denied.
        // A grant opens MainActivity without storing a location; "tag" stays unset, so the next
        // launch takes the first-run path.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent i = new Intent(Splash.this, MainActivity.class);
            startActivity(i);
            finish();
        } else {
            Toast.makeText(Splash.this, "Please allow location access", Toast.LENGTH_LONG).show();
            finish();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns "line, locality, country" for the first geocoder match, null when the geocoding
     * service can't be reached, or a readable message on bad coordinates or no match. The first
     * address line is used whenever the address has one (getMaxAddressLineIndex() is its last
     * index, -1 for none). A missing locality prints as "null", e.g. ", null, France".
     */
    public static String getLocationAddress(Context context, double lat, double lng) {
        // Uses the device locale, so place names in the result follow the user's language.
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        String result = null;
        List<Address> list = null;
        try {
            // At most one match is asked for, so list.get(0) below is the only candidate.
            list = geocoder.getFromLocation(lat, lng, 1);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalArgumentException e) {
            String errorString = "Illegal arguments " +
                    lat +
                    " , " +
                    lng +
                    " passed to address service";
            e.printStackTrace();
            return errorString;
        }
        if (list != null && list.size() > 0) {
            Address address = list.get(0);
            result = String.format("%s, %s, %s",
                    address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "",
                    address.getLocality(),
                    address.getCountryName());
        } else {
            result = "No address found by the service: Note to the developers, If no address is found by google itself, there is nothing you can do about it. :(";
        }
        return result;
    }
}
