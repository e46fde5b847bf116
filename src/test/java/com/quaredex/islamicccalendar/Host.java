package com.quaredex.islamicccalendar;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The parts of the host that Robolectric leaves out, named in robolectric.properties, and the
 * device's GPS fix.
 */
public class Host {

    /** Turns GPS on with a last known fix at the given place. */
    public static void gpsFix(Context context, double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * The system's geocoding service: every Geocoder gets the answer a test or the start gives; a
     * null answer means the service can't be reached.
     */
    @Implements(Geocoder.class)
    public static class GeocoderService {
        public static List<Address> answer = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            if (answer == null) {
                throw new IOException("The geocoding service can't be reached");
            }
            return answer.subList(0, Math.min(maxResults, answer.size()));
        }
    }

    /** The launcher's app-widget service: an update for a provider reaches each of its instances. */
    @Implements(AppWidgetManager.class)
    public static class AppWidgetService extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }
}
