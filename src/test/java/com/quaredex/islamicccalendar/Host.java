package com.quaredex.islamicccalendar;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.location.Address;
import android.location.Geocoder;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Collections;
import java.util.List;

/**
 * The parts of the host that Robolectric leaves out, named in robolectric.properties.
 */
public class Host {

    /** The system's geocoding service: every Geocoder gets the answer a test or the start gives. */
    @Implements(Geocoder.class)
    public static class GeocoderService {
        public static List<Address> answer = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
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
