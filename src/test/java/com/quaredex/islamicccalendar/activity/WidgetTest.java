/*
 * Checks what Widget draws and does under Robolectric through ShadowAppWidgetManager. Each test
 * first seeds the calendar table, the local note table, the saved location preferences or the
 * cloud database. It then creates widget instances and reads TextView texts from their views.
 * Helpers build days relative to today and zero-pad days and months as the tables store them, so
 * the rows match on any day the tests run. Expected sunrise and sunset come from the same
 * SunriseSunsetCalculator and time zone and are turned into twelve-hour text. Other tests cover
 * the click intent, the time-tick service, cloud-note changes and the intent helper.
 */
package com.quaredex.islamicccalendar.activity;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;
import com.luckycatlabs.sunrisesunset.dto.Location;
import com.quaredex.islamicccalendar.R;
import com.quaredex.islamicccalendar.adapter.DataAdapter;
import com.quaredex.islamicccalendar.adapter.DataHelper_Note;
import com.quaredex.islamicccalendar.classes.Note_Firebase_Model;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private Application app;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    /**
     * Signs out after each test so that the user signed in by the cloud-note test doesn't carry
     * into the next test.
     */
    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    private String text(int widgetId, int viewId) {
        return ((TextView) widgets.getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    /**
     * Calendar.add rolls month and year over, so day(1) on a month's last day gives the 1st of the
     * next month.
     */
    private static Calendar day(int offset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, offset);
        return day;
    }

    /**
     * Pads to two digits, e.g. 5 gives "05", the form that text columns and cloud fields are
     * compared in.
     */
    private static String two(int value) {
        return String.format("%02d", value);
    }

    private void addLocalNote(Calendar from, Calendar to, String title, String detail) {
        ContentValues values = new ContentValues();
        values.put("n_date", two(from.get(Calendar.DAY_OF_MONTH)));
        // Calendar.MONTH starts at 0, hence the +1: January becomes "01".
        values.put("n_month", two(from.get(Calendar.MONTH) + 1));
        // The year goes in as a number, matching the INTEGER column.
        values.put("n_year", from.get(Calendar.YEAR));
        values.put("to_date", two(to.get(Calendar.DAY_OF_MONTH)));
        values.put("to_month", two(to.get(Calendar.MONTH) + 1));
        values.put("to_year", to.get(Calendar.YEAR));
        values.put("note_hour", 9);
        values.put("note_min", 30);
        values.put("reminder", "yes");
        values.put("note_title", title);
        values.put("note_detail", detail);
        new DataHelper_Note(app).getWritableDatabase().insert("note", null, values);
    }

    private static Note_Firebase_Model cloudNote(Calendar from, Calendar to, String title, String detail) {
        Note_Firebase_Model note = new Note_Firebase_Model();
        note.date = two(from.get(Calendar.DAY_OF_MONTH));
        note.month = two(from.get(Calendar.MONTH) + 1);
        note.year = "" + from.get(Calendar.YEAR);
        note.todate = two(to.get(Calendar.DAY_OF_MONTH));
        note.tomonth = two(to.get(Calendar.MONTH) + 1);
        note.toyear = "" + to.get(Calendar.YEAR);
        note.title = title;
        note.detail = detail;
        return note;
    }

    /**
     * Turns the calculator's 24-hour text into the widget's form, e.g. "18:42" into "06:42 PM";
     * the AM/PM text follows the default locale.
     */
    private static String twelveHour(String time) throws Exception {
        return new SimpleDateFormat("hh:mm aa").format(new SimpleDateFormat("H:mm").parse(time));
    }

    private static SunriseSunsetCalculator calculator(double latitude, double longitude) {
        // Uses the device's time-zone id, as Search_City does, so the expected times line up with
        // the widget's.
        return new SunriseSunsetCalculator(new Location(latitude, longitude), TimeZone.getDefault().getID());
    }

    @Test
    public void widgetShowsTodaysDateWeekdayEventAndTheLastLocalNoteCoveringToday() {
        Calendar today = day(0);
        ContentValues event = new ContentValues();
        event.put("n_date", two(today.get(Calendar.DAY_OF_MONTH)));
        event.put("n_month", two(today.get(Calendar.MONTH) + 1));
        event.put("n_year", "" + today.get(Calendar.YEAR));
        event.put("n_event", "Eid al-Fitr");
        new DataAdapter(app).getWritableDatabase().insert("calendar", null, event);
        // The first note spans yesterday to tomorrow, the second covers only today and the third
        // starts tomorrow. The widget must show the second: the last note covering today, skipping
        // one that hasn't started.
        addLocalNote(day(-1), day(1), "Fast", "Three days");
        addLocalNote(day(0), day(0), "Visit", "Family");
        addLocalNote(day(1), day(2), "Later", "Not today");

        int id = widgets.createWidget(Widget.class, R.layout.widget);

        // The date is shown as dd-MM-yyyy and the weekday in English whatever the device locale
        // is.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(today.getTime()), text(id, R.id.txtdate));
        assertEquals(new SimpleDateFormat("EEEE", Locale.ENGLISH).format(today.getTime()), text(id, R.id.txteng));
        assertEquals("Eid al-Fitr", text(id, R.id.event));
        assertEquals("Visit", text(id, R.id.Note));
        assertEquals("Family", text(id, R.id.detail));
    }

    @Test
    public void dayWithoutEventOrNoteShowsNoEventAndNoteNotFound() {
        int id = widgets.createWidget(Widget.class, R.layout.widget);

        // A day with no event row and no note shows empty event and detail texts and "Note not
        // found".
        assertEquals("", text(id, R.id.event));
        assertEquals("Note not found", text(id, R.id.Note));
        assertEquals("", text(id, R.id.detail));
    }

    @Test
    public void calendarDataShipsTheObservancesAndOtherDaysHaveNoEvent() {
        DataAdapter calendar = new DataAdapter(app);
        // These rows come from the bundled CSV, loaded the first time the database opens; the
        // following day has no row and gives DataBeans' empty event.
        assertEquals("Eid al-Fitr", calendar.getdata("20", "03", "2026").getN_event());
        assertEquals("Eid al-Adha", calendar.getdata("16", "05", "2027").getN_event());
        assertEquals("", calendar.getdata("21", "03", "2026").getN_event());
    }

    @Test
    public void sunriseAndSunsetAreForTheDefaultPlaceThenForTheSavedFix() throws Exception {
        Calendar today = day(0);
        int before = widgets.createWidget(Widget.class, R.layout.widget);
        // With no saved preferences, the widget computes sunrise and sunset for its default
        // coordinates.
        assertEquals(twelveHour(calculator(23.2420, 69.6669).getOfficialSunriseForDate(today)), text(before, R.id.sunrise));
        assertEquals(twelveHour(calculator(23.2420, 69.6669).getOfficialSunsetForDate(today)), text(before, R.id.sunset));

        // Saved as raw long bits under "latitude" and "longtitude", the same keys Splash writes;
        // an instance created after the write uses the saved place.
        app.getSharedPreferences("MyPrefsLoc", Context.MODE_PRIVATE).edit()
                .putLong("latitude", Double.doubleToRawLongBits(51.5072))
                .putLong("longtitude", Double.doubleToRawLongBits(-0.1276)).commit();
        int after = widgets.createWidget(Widget.class, R.layout.widget);

        assertEquals(twelveHour(calculator(51.5072, -0.1276).getOfficialSunriseForDate(today)), text(after, R.id.sunrise));
        assertEquals(twelveHour(calculator(51.5072, -0.1276).getOfficialSunsetForDate(today)), text(after, R.id.sunset));
    }

    @Test
    public void clickOnTheWidgetOpensMainActivity() {
        int id = widgets.createWidget(Widget.class, R.layout.widget);

        // A click on the l1 view must start MainActivity from the application context.
        widgets.getViewFor(id).findViewById(R.id.l1).performClick();

        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInUsersCloudNoteCoveringTodayShowsOnEveryInstanceAndFollowsChanges() {
        // The signed-in uid "user-1" matches the users/user-1 path the notes are written under.
        FirebaseAuth.getInstance().signInForTest("user-1");
        DatabaseReference notes = FirebaseDatabase.getInstance().getReference().child("users").child("user-1");
        notes.child("a").setValue(cloudNote(day(-1), day(2), "Hajj", "Makkah"));
        notes.child("b").setValue(cloudNote(day(3), day(4), "Trip", "Not today"));

        int[] ids = widgets.createWidgets(Widget.class, R.layout.widget, 2);
        // Idling delivers the database listener's callbacks, so both instances have drawn the
        // cloud note.
        shadowOf(Looper.getMainLooper()).idle();

        for (int id : ids) {
            assertEquals("Hajj", text(id, R.id.Note));
            assertEquals("Makkah", text(id, R.id.detail));
        }
        // a and b now both cover today, and the widget shows b's note.
        notes.child("b").setValue(cloudNote(day(0), day(0), "Umrah", "Today"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Umrah", text(ids[1], R.id.Note));
        // Setting both children to null removes them, and the widget falls back to "Note not
        // found".
        notes.child("a").setValue(null);
        notes.child("b").setValue(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Note not found", text(ids[0], R.id.Note));
    }

    @Test
    public void enablingStartsTheTimeServiceWhoseTickRefreshesEveryInstance() {
        // Each update rebuilds the view from its RemoteViews, so the texts read are those of the
        // latest update alone.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        int[] ids = widgets.createWidgets(Widget.class, R.layout.widget, 2);
        // Enabling the widget starts UpdateTimeService; the started intent is kept to build that
        // service below.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(Widget.UpdateTimeService.class.getName(), started.getComponent().getClassName());
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(day(0).getTime()), text(ids[0], R.id.txtdate));

        // Robolectric doesn't run a started service by itself, so the service is created and
        // started here, before the time-tick broadcast is sent.
        Robolectric.buildService(Widget.UpdateTimeService.class, started).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();

        for (int id : ids) {
            assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(day(0).getTime()), text(id, R.id.txtdate));
            assertEquals("Note not found", text(id, R.id.Note));
        }
        // The disable broadcast must stop the same service.
        new Widget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertEquals(Widget.UpdateTimeService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void explicitIntentOnlyWhenExactlyOneServiceMatches() {
        // The implicit intent becomes an explicit one only when exactly one service matches it;
        // the action is kept, and no match gives null.
        Intent explicit = Widget.createExplicitFromImplicitIntent(app, new Intent(Widget.UpdateTimeService.UPDATE_TIME));

        assertEquals(Widget.UpdateTimeService.class.getName(), explicit.getComponent().getClassName());
        assertEquals(Widget.UpdateTimeService.UPDATE_TIME, explicit.getAction());
        assertNull(Widget.createExplicitFromImplicitIntent(app, new Intent("no.such.ACTION")));
    }
}
