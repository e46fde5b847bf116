/*
 * Exercises utility under Robolectric: its styling of calendar cells for the screen and for the
 * widget, its stored last-sync text, and its ad calls. The cell helpers build a fresh cell, let
 * utility style it, and leave the result for the asserts to read. Each call to cell() replaces
 * row, number and label, so later asserts always see the newest cell. Cases are told apart by
 * drawable resource ids, colour values, text and typeface.
 */
package com.quaredex.islamicccalendar.classes;

import android.app.Application;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.quaredex.islamicccalendar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {
    private Application app;
    /**
     * Built anew before each test from the Robolectric application, so no state carries over
     * between tests.
     */
    private utility util;
    private RelativeLayout row;
    /**
     * Reassigned by every call to cell(); the asserts after a call read these.
     */
    private TextView number, label;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        util = new utility(app);
    }

    private int color(int id) {
        // Resolves a colour resource to its ARGB int so it can be compared with
        // getCurrentTextColor().
        return app.getResources().getColor(id);
    }

    private static int background(View view) {
        // Gives the id of the resource that Robolectric recorded the background drawable as
        // created from, or 0 when there is none, as at 76.
        return view.getBackground() == null ? 0 : shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** A calendar screen's cell: a RelativeLayout holding the number and the label. */
    private void cell(int day, boolean today, boolean festday, boolean thismonth) {
        row = new RelativeLayout(app);
        number = new TextView(app);
        label = new TextView(app);
        // The number text is set before styling so the asserts can see whether setFest cleared it,
        // as for days 1 and 15, or kept it, as for 13.
        number.setText("" + day);
        label.setText("Fest");
        row.addView(number);
        row.addView(label);
        // number and label are added to row before the call, so setFest acts on views that already
        // sit in their row.
        util.setFest(number, label, day, today, festday, thismonth, row);
    }

    /** The widget layout with setFestWidget's actions applied: l1 as the row, txtdate and event as number and label. */
    private View widgetCell(int day, boolean today, boolean festday, boolean thismonth) {
        RemoteViews views = new RemoteViews(app.getPackageName(), R.layout.widget);
        // The date text is set first, as on a real widget, so clearing it shows up after apply.
        views.setTextViewText(R.id.txtdate, "" + day);
        util.setFestWidget(R.id.l1, R.id.event, R.id.txtdate, day, today, festday, thismonth, views);
        // apply inflates R.layout.widget under a throwaway FrameLayout and runs the queued
        // actions, giving real views to inspect.
        return views.apply(app, new FrameLayout(app));
    }

    @Test
    public void setFestStylesListedCodesDay15UnlistedCodesAndTheColourOrder() {
        // Day 1, today, this month: the row gets the current drawable, the label turns white and
        // bold, and the number text is emptied.
        cell(1, true, false, true);
        assertEquals(R.drawable.current, background(row));
        assertEquals(color(R.color.white), label.getCurrentTextColor());
        assertEquals("", number.getText().toString());
        assertEquals(Typeface.create(util.font_shruti_B, Typeface.BOLD), label.getTypeface());

        // Day 15 moves the marker onto the number itself, with the new_year drawable, and leaves
        // the row with no background.
        cell(15, false, false, true);
        assertEquals(R.drawable.new_year, background(number));
        assertEquals(0, background(row));
        assertEquals("", number.getText().toString());

        // Day 13, today but not this month, still gets the current row, but its number text stays
        // and both texts turn white.
        cell(13, true, false, false);
        assertEquals(R.drawable.current, background(row));
        assertEquals(color(R.color.white), number.getCurrentTextColor());
        assertEquals(color(R.color.white), label.getCurrentTextColor());
        assertEquals("13", number.getText().toString());

        // A fest day colours its text sun, whether or not it falls in this month; a plain day, as
        // at 89, is black.
        cell(13, false, true, true);
        assertEquals(color(R.color.sun), number.getCurrentTextColor());
        cell(14, false, true, false);
        assertEquals(color(R.color.sun), label.getCurrentTextColor());
        cell(18, false, false, false);
        assertEquals(color(R.color.black), number.getCurrentTextColor());
        assertEquals(color(R.color.black), label.getCurrentTextColor());
        assertEquals(Typeface.create(util.font_shruti_B, Typeface.BOLD), label.getTypeface());
    }

    @Test
    public void setFestWidgetAppliesTheSameRulesToRemoteViewIds() {
        View listedToday = widgetCell(2, true, false, true);
        // In the widget, the today marker is cur_grid_widget_size on l1 rather than the screen's
        // current drawable.
        assertEquals(R.drawable.cur_grid_widget_size, background(listedToday.findViewById(R.id.l1)));
        assertEquals(color(R.color.white), ((TextView) listedToday.findViewById(R.id.event)).getCurrentTextColor());
        assertEquals("", ((TextView) listedToday.findViewById(R.id.txtdate)).getText().toString());

        View day15 = widgetCell(15, false, false, false);
        assertEquals(R.drawable.new_year, background(day15.findViewById(R.id.txtdate)));
        assertEquals("", ((TextView) day15.findViewById(R.id.txtdate)).getText().toString());

        View unlistedToday = widgetCell(13, true, false, false);
        assertEquals(color(R.color.white), ((TextView) unlistedToday.findViewById(R.id.txtdate)).getCurrentTextColor());
        assertEquals("13", ((TextView) unlistedToday.findViewById(R.id.txtdate)).getText().toString());

        assertEquals(color(R.color.sun), ((TextView) widgetCell(13, false, true, false).findViewById(R.id.event)).getCurrentTextColor());
        assertEquals(color(R.color.black), ((TextView) widgetCell(13, false, false, false).findViewById(R.id.event)).getCurrentTextColor());
    }

    @Test
    public void lastSyncIsReadBackUnderItsKeyAndNeverSetReadsNotSync() {
        // Stored under an arbitrary key and read back, so that two keys can be shown not to mix.
        utility.setLastSync("lastRefresh", "17-12-2026 10:15", app);

        assertEquals("17-12-2026 10:15", utility.getLastsync("lastRefresh", app));
        // A key that was never written reads as "Not sync" rather than null.
        assertEquals("Not sync", utility.getLastsync("otherKey", app));
    }

    @Test
    public void adCallsRunThroughWithoutShowingAnything() {
        util.InterstitialAds();
        utility.displayInterstitial();
        util.BannerAds();
        utility.displayInterstitial();

        // With the ad SDK in this build, nothing ever loads, so the display calls must show
        // nothing and start no activity.
        assertFalse(utility.mInterstitialAd.isLoaded());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
