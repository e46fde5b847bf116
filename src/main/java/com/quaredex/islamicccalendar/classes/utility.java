/*
 * Styles calendar day cells and loads and shows Google Mobile Ads interstitials, with two helpers
 * that save and read strings in the app's default shared preferences. A utility instance holds one
 * Context, and its constructor loads the typeface that setFest later applies, so the object must
 * be built before any cell is styled. setFest styles in-app grid cells through real TextView and
 * View objects, while setFestWidget applies the same day rules to a home-screen widget by queuing
 * calls on RemoteViews against view ids. The ad methods share the static mInterstitialAd:
 * InterstitialAds or BannerAds must run before displayInterstitial, which reads it. setLastSync
 * and getLastsync are static and pair up only through the preference key they are given.
 */
package com.quaredex.islamicccalendar.classes;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.quaredex.islamicccalendar.R;
import com.quaredex.islamicccalendar.adapter.DataAdapter;

/**
 * Non-static members need an instance, which the constructor ties to one Context; the static
 * members can be called without any instance, and their state is shared by every instance.
 */
public class utility {

    /**
     * Set once in the constructor; assets, resources, colors and ad objects in every non-static
     * method are resolved through it.
     */
    private Context context;
    /**
     * Filled by setFont during construction and applied in bold to each festival label at the end
     * of setFest; setFestWidget does not use it.
     */
    public Typeface font_shruti_B;
    /**
     * Built once per instance from the same Context that the constructor receives.
     */
    DataAdapter dba;
    /**
     * Holds the view last passed to setFest, so it is overwritten on each call and only ever
     * refers to the most recent cell that was styled.
     */
    RelativeLayout GridViewItems;
    public static int month;
    public static int year;
    public static String clickdate;
    /**
     * Static and reassigned to the default preferences of the given Context on every setLastSync
     * or getLastsync call, so it holds the preferences of whichever Context was used last.
     */
    public static SharedPreferences sharedPref;
    /**
     * Static, so one ad object is shared by all instances; InterstitialAds and BannerAds each
     * replace it, and displayInterstitial reads it, which throws NullPointerException if neither
     * has run yet.
     */
    public static InterstitialAd mInterstitialAd;

    /**
     * Stores the Context before anything else because setFont and the DataAdapter both depend on
     * it.
     */
    public utility(Context controller) {
        this.context = controller;
        // Must come after the context assignment above, since createFromAsset reads the assets
        // through context; the font is therefore ready before any setFest call.
        setFont();
        dba = new DataAdapter(context);
    }

    /**
     * Replaces the shared ad with a fresh object keyed by the interstitialAd_id string resource
     * and starts loading it, so a later displayInterstitial has something to show; any earlier ad
     * object is dropped.
     */
    public void InterstitialAds() {
        mInterstitialAd = new InterstitialAd(context);
        // The ad unit id has to be set on this object before loadAd is called on it.
        mInterstitialAd.setAdUnitId(context.getString(R.string.interstitialAd_id));
        // A Builder with no options yields a default request with no targeting.
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Static, so callers need no instance, but it depends on the static ad set up by
     * InterstitialAds or BannerAds. It shows the ad when it reports loaded; otherwise it issues a
     * new load request and then shows the ad only if isLoaded returns true at that moment.
     */
    public static void displayInterstitial() {
        // Throws NullPointerException when mInterstitialAd was never assigned.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest); // if ad was not loaded previously we have to requestNew
            // Same check again after the new request; when it is false, nothing is shown on this
            // call and the request stays on the shared object for a later call.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    }

    /**
     * Like InterstitialAds, replaces the shared mInterstitialAd with a new object and starts
     * loading it, but takes the ad unit id from the banner_id string resource; a later
     * displayInterstitial works on whichever of the two methods ran last.
     */
    public void BannerAds() {
        mInterstitialAd = new InterstitialAd(context);
        // Set before loadAd below, as with the interstitial id.
        mInterstitialAd.setAdUnitId(context.getString(R.string.banner_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

    }

    /**
     * Public, so a caller can reload font_shruti_B at any time; the constructor calls it once.
     */
    public void setFont() {
        // The kokila.ttf file must be present in the app's assets folder; the typeface is stored
        // in the field, not returned.
        font_shruti_B = Typeface.createFromAsset(context.getAssets(), "kokila.ttf");
    }

    /**
     * Colors and decorates one day cell of the in-app calendar grid: gridcell holds the day text,
     * festname the label, and v the cell's root view, which must be a RelativeLayout or the cast
     * below throws ClassCastException. day selects the switch branch, today adds the highlight,
     * and thismonth and festday only pick the starting text color of both views.
     */
    public void setFest(TextView gridcell, TextView festname, int day, boolean today, boolean festday, boolean thismonth, View v) {

        // thismonth and festday lead to the same sun color, so the check order does not change the
        // result: sun when either is true, black when both are false. Example: thismonth false,
        // festday true gives sun; both false gives black.
        if (thismonth) {
            gridcell.setTextColor(context.getResources().getColor(R.color.sun));
            festname.setTextColor(context.getResources().getColor(R.color.sun));
        } else if (festday) {
            gridcell.setTextColor(context.getResources().getColor(R.color.sun));
            festname.setTextColor(context.getResources().getColor(R.color.sun));
        } else {
            gridcell.setTextColor(context.getResources().getColor(R.color.black));
            festname.setTextColor(context.getResources().getColor(R.color.black));
        }
        // Stored in the shared field so the switch can set the cell background; the cast needs v
        // to be a RelativeLayout.
        GridViewItems = (RelativeLayout) v;

        // listed days clear the cell text; day 15 also gets the new-year background
        switch (day) {
            // Each listed case below follows one pattern: when today, v gets the current
            // background and festname turns white; in both branches gridcell text is cleared, and
            // gridcell keeps the color chosen above. The listed values run from 1 up to 83, so day
            // is matched beyond 31. Example: day 3, today true, thismonth true: gridcell is
            // emptied and stays sun colored, festname turns white, v gets the current background.
            case 1:
                if (today) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    festname.setTextColor(context.getResources().getColor(R.color.white));
                    // When not today, only the text is cleared; colors and backgrounds stay as
                    // they are.
                    gridcell.setText("");
                } else {
                    gridcell.setText("");
                }
                break;
            case 2:
                if (today) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    festname.setTextColor(context.getResources().getColor(R.color.white));
                    gridcell.setText("");
                } else {
                    gridcell.setText("");
                }
                break;
            case 3:
                if (today) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    festname.setTextColor(context.getResources().getColor(R.color.white));
                    gridcell.setText("");
                } else {
                    gridcell.setText("");
                }
                break;
            case 4:
                if (today) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    festname.setTextColor(context.getResources().getColor(R.color.white));
                    gridcell.setText("");
                } else {
                    gridcell.setText("");
                }
                break;
            case 5:
                if (today) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    festname.setTextColor(context.getResources().getColor(R.color.white));
                    gridcell.setText("");
                } else {
                    gridcell.setText("");
                }
                break;
            case 6:
                if (today) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    festname.setTextColor(context.getResources().getColor(R.color.white));
                    gridcell.setText("");
                } else {
                    gridcell.setText("");
                }
                break;
            case 7:
                if (today) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    festname.setTextColor(context.getResources().getColor(R.color.white));
                    gridcell.setText("");
                } else {
                    gridcell.setText("");
                }
                break;
            case 8:
                if (today) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    festname.setTextColor(context.getResources().getColor(R.color.white));
                    gridcell.setText("");
                } else {
                    gridcell.setText("");
                }
                break;
            case 9:
                if (today) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    festname.setTextColor(context.getResources().getColor(R.color.white));
                    gridcell.setText("");
                } else {
                    gridcell.setText("");
                }
                break;
            case 10:
                if (today) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    festname.setTextColor(context.getResources().getColor(R.color.white));
                    gridcell.setText("");
                } else {
                    gridcell.setText("");
                }
                break;
            case 11:
                if (today) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    festname.setTextColor(context.getResources().getColor(R.color.white));
                    gridcell.setText("");
                } else {
                    gridcell.setText("");
                }
                break;
            case 12:
                if (today) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    festname.setTextColor(context.getResources().getColor(R.color.white));
                    gridcell.setText("");
                } else {
                    gridcell.setText("");
                }
                break;
            // Case 15 is the only listed day that also puts the new_year drawable behind gridcell,
            // in both branches.
            case 15:
                if (today) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    // Set in addition to the current background on v, so a today cell for day 15
                    // carries two drawables, one on the root view and one behind the day text.
                    gridcell.setBackgroundResource(R.drawable.new_year);
                    festname.setTextColor(context.getResources().getColor(R.color.white));
                    gridcell.setText("");
                } else {
                    gridcell.setText("");
                    // Applied even when not today, so day 15 always shows new_year behind its
                    // emptied gridcell.
                    gridcell.setBackgroundResource(R.drawable.new_year);
                }
                break;
            case 16:
                if (today) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    festname.setTextColor(context.getResources().getColor(R.color.white));
                    gridcell.setText("");
                } else {
                    gridcell.setText("");
                }
                break;
            case 17:
                if (today) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    festname.setTextColor(context.getResources().getColor(R.color.white));
                    gridcell.setText("");
                } else {
                    gridcell.setText("");
                }
                break;
            case 19:
                if (today) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    festname.setTextColor(context.getResources().getColor(R.color.white));
                    gridcell.setText("");
                } else {
                    gridcell.setText("");
                }
                break;
            case 21:
                if (today) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    festname.setTextColor(context.getResources().getColor(R.color.white));
                    gridcell.setText("");
                } else {
                    gridcell.setText("");
                }
                break;
            case 22:
                if (today) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    festname.setTextColor(context.getResources().getColor(R.color.white));
                    gridcell.setText("");
                } else {
                    gridcell.setText("");
                }
                break;
            case 25:
                if (today) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    festname.setTextColor(context.getResources().getColor(R.color.white));
                    gridcell.setText("");
                } else {
                    gridcell.setText("");
                }
                break;
            case 26:
                if (today) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    festname.setTextColor(context.getResources().getColor(R.color.white));
                    gridcell.setText("");
                } else {
                    gridcell.setText("");
                }
                break;
            case 27:
                if (today) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    festname.setTextColor(context.getResources().getColor(R.color.white));
                    gridcell.setText("");
                } else {
                    gridcell.setText("");
                }
                break;
            case 28:
                if (today) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    festname.setTextColor(context.getResources().getColor(R.color.white));
                    gridcell.setText("");
                } else {
                    gridcell.setText("");
                }
                break;
            case 31:
                if (today) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    festname.setTextColor(context.getResources().getColor(R.color.white));
                    gridcell.setText("");
                } else {
                    gridcell.setText("");
                }
                break;
            case 32:
                if (today) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    festname.setTextColor(context.getResources().getColor(R.color.white));
                    gridcell.setText("");
                } else {
                    gridcell.setText("");
                }
                break;
            case 33:
                if (today) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    festname.setTextColor(context.getResources().getColor(R.color.white));
                    gridcell.setText("");
                } else {
                    gridcell.setText("");
                }
                break;
            case 41:
                if (today) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    festname.setTextColor(context.getResources().getColor(R.color.white));
                    gridcell.setText("");
                } else {
                    gridcell.setText("");
                }
                break;
            case 44:
                if (today) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    festname.setTextColor(context.getResources().getColor(R.color.white));
                    gridcell.setText("");
                } else {
                    gridcell.setText("");
                }
                break;
            case 47:
                if (today) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    festname.setTextColor(context.getResources().getColor(R.color.white));
                    gridcell.setText("");
                } else {
                    gridcell.setText("");
                }
                break;
            case 49:
                if (today) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    festname.setTextColor(context.getResources().getColor(R.color.white));
                    gridcell.setText("");
                } else {
                    gridcell.setText("");
                }
                break;
            case 50:
                if (today) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    festname.setTextColor(context.getResources().getColor(R.color.white));
                    gridcell.setText("");
                } else {
                    gridcell.setText("");
                }
                break;
            case 52:
                if (today) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    festname.setTextColor(context.getResources().getColor(R.color.white));
                    gridcell.setText("");
                } else {
                    gridcell.setText("");
                }
                break;
            case 55:
                if (today) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    festname.setTextColor(context.getResources().getColor(R.color.white));
                    gridcell.setText("");
                } else {
                    gridcell.setText("");
                }
                break;
            case 56:
                if (today) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    festname.setTextColor(context.getResources().getColor(R.color.white));
                    gridcell.setText("");
                } else {
                    gridcell.setText("");
                }
                break;
            case 57:
                if (today) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    festname.setTextColor(context.getResources().getColor(R.color.white));
                    gridcell.setText("");
                } else {
                    gridcell.setText("");
                }
                break;
            case 67:
                if (today) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    festname.setTextColor(context.getResources().getColor(R.color.white));
                    gridcell.setText("");
                } else {
                    gridcell.setText("");
                }
                break;
            case 68:
                if (today) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    festname.setTextColor(context.getResources().getColor(R.color.white));
                    gridcell.setText("");
                } else {
                    gridcell.setText("");
                }
                break;
            case 71:
                if (today) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    festname.setTextColor(context.getResources().getColor(R.color.white));
                    gridcell.setText("");
                } else {
                    gridcell.setText("");
                }
                break;
            case 72:
                if (today) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    festname.setTextColor(context.getResources().getColor(R.color.white));
                    gridcell.setText("");
                } else {
                    gridcell.setText("");
                }
                break;
            case 74:
                if (today) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    festname.setTextColor(context.getResources().getColor(R.color.white));
                    gridcell.setText("");
                } else {
                    gridcell.setText("");
                }
                break;
            case 80:
                if (today) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    festname.setTextColor(context.getResources().getColor(R.color.white));
                    gridcell.setText("");
                } else {
                    gridcell.setText("");
                }
                break;
            case 81:
                if (today) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    festname.setTextColor(context.getResources().getColor(R.color.white));
                    gridcell.setText("");
                } else {
                    gridcell.setText("");
                }
                break;
            case 83:
                if (today) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    festname.setTextColor(context.getResources().getColor(R.color.white));
                    gridcell.setText("");
                } else {
                    gridcell.setText("");
                }
                break;

            // Any day not listed, such as 13, 14, 18, 20, 23, 24, 29 or 30, keeps its gridcell
            // text. No branch in this switch resets a background, so a drawable set on v or
            // gridcell by an earlier call stays until something else changes it. Example: day 13,
            // today false, thismonth false: both texts black, nothing else changes.
            default:

                // Only in this branch does gridcell itself turn white as well, so the day number
                // stays readable on the current background.
                if (today) {
                    GridViewItems.setBackgroundResource(R.drawable.current);
                    gridcell.setTextColor(context.getResources().getColor(R.color.white));
                    festname.setTextColor(context.getResources().getColor(R.color.white));
                }
                break;

        }
        // Runs after every branch, so festname always ends up bold in font_shruti_B, which the
        // constructor loaded.
        festname.setTypeface(font_shruti_B, Typeface.BOLD);
    }


    /**
     * Widget counterpart of setFest: bgrel, festname and gridcell are view ids inside views rather
     * than views, and each change is queued on the RemoteViews and applied when the caller hands
     * views to the widget host. It uses the same day cases and colors, but the
     * cur_grid_widget_size drawable for today, and sets no typeface.
     */
    public void setFestWidget(int bgrel, int festname, int gridcell, int day, boolean today, boolean festday, boolean thismonth, RemoteViews views) {

        // As in setFest, sun when thismonth or festday is true, black otherwise; the order of the
        // two checks does not affect the color.
        if (thismonth) {
            views.setTextColor(gridcell, context.getResources().getColor(R.color.sun));
            views.setTextColor(festname, context.getResources().getColor(R.color.sun));
        } else if (festday) {
            views.setTextColor(gridcell, context.getResources().getColor(R.color.sun));
            views.setTextColor(festname, context.getResources().getColor(R.color.sun));
        } else {
            views.setTextColor(gridcell, context.getResources().getColor(R.color.black));
            views.setTextColor(festname, context.getResources().getColor(R.color.black));
        }

        // listed days clear the cell text; day 15 also gets the new-year background
        switch (day) {
            // Same per-day pattern as setFest: today adds the widget highlight on bgrel and
            // whitens festname; both branches empty gridcell's text, and gridcell keeps the color
            // set above.
            case 1:
                if (today) {
                    // setInt invokes setBackgroundResource by name on the view with id bgrel when
                    // the RemoteViews is applied; the target view must have that method taking an
                    // int.
                    views.setInt(bgrel, "setBackgroundResource", R.drawable.cur_grid_widget_size);
                    views.setTextColor(festname, context.getResources().getColor(R.color.white));
                    views.setTextViewText(gridcell, "");
                } else {
                    // Not today, so only the text is cleared and no background is queued.
                    views.setTextViewText(gridcell, "");
                }
                break;
            case 2:
                if (today) {
                    views.setInt(bgrel, "setBackgroundResource", R.drawable.cur_grid_widget_size);
                    views.setTextColor(festname, context.getResources().getColor(R.color.white));
                    views.setTextViewText(gridcell, "");
                } else {
                    views.setTextViewText(gridcell, "");
                }
                break;
            case 3:
                if (today) {
                    views.setInt(bgrel, "setBackgroundResource", R.drawable.cur_grid_widget_size);
                    views.setTextColor(festname, context.getResources().getColor(R.color.white));
                    views.setTextViewText(gridcell, "");
                } else {
                    views.setTextViewText(gridcell, "");
                }
                break;
            case 4:
                if (today) {
                    views.setInt(bgrel, "setBackgroundResource", R.drawable.cur_grid_widget_size);
                    views.setTextColor(festname, context.getResources().getColor(R.color.white));
                    views.setTextViewText(gridcell, "");
                } else {
                    views.setTextViewText(gridcell, "");
                }
                break;
            case 5:
                if (today) {
                    views.setInt(bgrel, "setBackgroundResource", R.drawable.cur_grid_widget_size);
                    views.setTextColor(festname, context.getResources().getColor(R.color.white));
                    views.setTextViewText(gridcell, "");
                } else {
                    views.setTextViewText(gridcell, "");
                }
                break;
            case 6:
                if (today) {
                    views.setInt(bgrel, "setBackgroundResource", R.drawable.cur_grid_widget_size);
                    views.setTextColor(festname, context.getResources().getColor(R.color.white));
                    views.setTextViewText(gridcell, "");
                } else {
                    views.setTextViewText(gridcell, "");
                }
                break;
            case 7:
                if (today) {
                    views.setInt(bgrel, "setBackgroundResource", R.drawable.cur_grid_widget_size);
                    views.setTextColor(festname, context.getResources().getColor(R.color.white));
                    views.setTextViewText(gridcell, "");
                } else {
                    views.setTextViewText(gridcell, "");
                }
                break;
            case 8:
                if (today) {
                    views.setInt(bgrel, "setBackgroundResource", R.drawable.cur_grid_widget_size);
                    views.setTextColor(festname, context.getResources().getColor(R.color.white));
                    views.setTextViewText(gridcell, "");
                } else {
                    views.setTextViewText(gridcell, "");
                }
                break;
            case 9:
                if (today) {
                    views.setInt(bgrel, "setBackgroundResource", R.drawable.cur_grid_widget_size);
                    views.setTextColor(festname, context.getResources().getColor(R.color.white));
                    views.setTextViewText(gridcell, "");
                } else {
                    views.setTextViewText(gridcell, "");
                }
                break;
            case 10:
                if (today) {
                    views.setInt(bgrel, "setBackgroundResource", R.drawable.cur_grid_widget_size);
                    views.setTextColor(festname, context.getResources().getColor(R.color.white));
                    views.setTextViewText(gridcell, "");
                } else {
                    views.setTextViewText(gridcell, "");
                }
                break;
            case 11:
                if (today) {
                    views.setInt(bgrel, "setBackgroundResource", R.drawable.cur_grid_widget_size);
                    views.setTextColor(festname, context.getResources().getColor(R.color.white));
                    views.setTextViewText(gridcell, "");
                } else {
                    views.setTextViewText(gridcell, "");
                }
                break;
            case 12:
                if (today) {
                    views.setInt(bgrel, "setBackgroundResource", R.drawable.cur_grid_widget_size);
                    views.setTextColor(festname, context.getResources().getColor(R.color.white));
                    views.setTextViewText(gridcell, "");
                } else {
                    views.setTextViewText(gridcell, "");
                }
                break;
            // As in setFest, day 15 also gets new_year behind gridcell whether or not it is today.
            case 15:
                if (today) {
                    views.setInt(bgrel, "setBackgroundResource", R.drawable.cur_grid_widget_size);
                    views.setTextColor(festname, context.getResources().getColor(R.color.white));
                    // Queued on gridcell, not on bgrel, so a today day-15 cell ends up with both
                    // the highlight and the new_year drawable.
                    views.setInt(gridcell, "setBackgroundResource", R.drawable.new_year);
                    views.setTextViewText(gridcell, "");
                } else {
                    views.setInt(gridcell, "setBackgroundResource", R.drawable.new_year);
                    views.setTextViewText(gridcell, "");
                }
                break;
            case 16:
                if (today) {
                    views.setInt(bgrel, "setBackgroundResource", R.drawable.cur_grid_widget_size);
                    views.setTextColor(festname, context.getResources().getColor(R.color.white));
                    views.setTextViewText(gridcell, "");
                } else {
                    views.setTextViewText(gridcell, "");
                }
                break;
            case 17:
                if (today) {
                    views.setInt(bgrel, "setBackgroundResource", R.drawable.cur_grid_widget_size);
                    views.setTextColor(festname, context.getResources().getColor(R.color.white));
                    views.setTextViewText(gridcell, "");
                } else {
                    views.setTextViewText(gridcell, "");
                }
                break;
            case 19:
                if (today) {
                    views.setInt(bgrel, "setBackgroundResource", R.drawable.cur_grid_widget_size);
                    views.setTextColor(festname, context.getResources().getColor(R.color.white));
                    views.setTextViewText(gridcell, "");
                } else {
                    views.setTextViewText(gridcell, "");
                }
                break;
            case 21:
                if (today) {
                    views.setInt(bgrel, "setBackgroundResource", R.drawable.cur_grid_widget_size);
                    views.setTextColor(festname, context.getResources().getColor(R.color.white));
                    views.setTextViewText(gridcell, "");
                } else {
                    views.setTextViewText(gridcell, "");
                }
                break;
            case 22:
                if (today) {
                    views.setInt(bgrel, "setBackgroundResource", R.drawable.cur_grid_widget_size);
                    views.setTextColor(festname, context.getResources().getColor(R.color.white));
                    views.setTextViewText(gridcell, "");
                } else {
                    views.setTextViewText(gridcell, "");
                }
                break;
            case 25:
                if (today) {
                    views.setInt(bgrel, "setBackgroundResource", R.drawable.cur_grid_widget_size);
                    views.setTextColor(festname, context.getResources().getColor(R.color.white));
                    views.setTextViewText(gridcell, "");
                } else {
                    views.setTextViewText(gridcell, "");
                }
                break;
            case 26:
                if (today) {
                    views.setInt(bgrel, "setBackgroundResource", R.drawable.cur_grid_widget_size);
                    views.setTextColor(festname, context.getResources().getColor(R.color.white));
                    views.setTextViewText(gridcell, "");
                } else {
                    views.setTextViewText(gridcell, "");
                }
                break;
            case 27:
                if (today) {
                    views.setInt(bgrel, "setBackgroundResource", R.drawable.cur_grid_widget_size);
                    views.setTextColor(festname, context.getResources().getColor(R.color.white));
                    views.setTextViewText(gridcell, "");
                } else {
                    views.setTextViewText(gridcell, "");
                }
                break;
            case 28:
                if (today) {
                    views.setInt(bgrel, "setBackgroundResource", R.drawable.cur_grid_widget_size);
                    views.setTextColor(festname, context.getResources().getColor(R.color.white));
                    views.setTextViewText(gridcell, "");
                } else {
                    views.setTextViewText(gridcell, "");
                }
                break;
            case 31:
                if (today) {
                    views.setInt(bgrel, "setBackgroundResource", R.drawable.cur_grid_widget_size);
                    views.setTextColor(festname, context.getResources().getColor(R.color.white));
                    views.setTextViewText(gridcell, "");
                } else {
                    views.setTextViewText(gridcell, "");
                }
                break;
            case 32:
                if (today) {
                    views.setInt(bgrel, "setBackgroundResource", R.drawable.cur_grid_widget_size);
                    views.setTextColor(festname, context.getResources().getColor(R.color.white));
                    views.setTextViewText(gridcell, "");
                } else {
                    views.setTextViewText(gridcell, "");
                }
                break;
            case 33:
                if (today) {
                    views.setInt(bgrel, "setBackgroundResource", R.drawable.cur_grid_widget_size);
                    views.setTextColor(festname, context.getResources().getColor(R.color.white));
                    views.setTextViewText(gridcell, "");
                } else {
                    views.setTextViewText(gridcell, "");
                }
                break;
            case 41:
                if (today) {
                    views.setInt(bgrel, "setBackgroundResource", R.drawable.cur_grid_widget_size);
                    views.setTextColor(festname, context.getResources().getColor(R.color.white));
                    views.setTextViewText(gridcell, "");
                } else {
                    views.setTextViewText(gridcell, "");
                }
                break;
            case 44:
                if (today) {
                    views.setInt(bgrel, "setBackgroundResource", R.drawable.cur_grid_widget_size);
                    views.setTextColor(festname, context.getResources().getColor(R.color.white));
                    views.setTextViewText(gridcell, "");
                } else {
                    views.setTextViewText(gridcell, "");
                }
                break;
            case 47:
                if (today) {
                    views.setInt(bgrel, "setBackgroundResource", R.drawable.cur_grid_widget_size);
                    views.setTextColor(festname, context.getResources().getColor(R.color.white));
                    views.setTextViewText(gridcell, "");
                } else {
                    views.setTextViewText(gridcell, "");
                }
                break;
            case 49:
                if (today) {
                    views.setInt(bgrel, "setBackgroundResource", R.drawable.cur_grid_widget_size);
                    views.setTextColor(festname, context.getResources().getColor(R.color.white));
                    views.setTextViewText(gridcell, "");
                } else {
                    views.setTextViewText(gridcell, "");
                }
                break;
            case 50:
                if (today) {
                    views.setInt(bgrel, "setBackgroundResource", R.drawable.cur_grid_widget_size);
                    views.setTextColor(festname, context.getResources().getColor(R.color.white));
                    views.setTextViewText(gridcell, "");
                } else {
                    views.setTextViewText(gridcell, "");
                }
                break;
            case 52:
                if (today) {
                    views.setInt(bgrel, "setBackgroundResource", R.drawable.cur_grid_widget_size);
                    views.setTextColor(festname, context.getResources().getColor(R.color.white));
                    views.setTextViewText(gridcell, "");
                } else {
                    views.setTextViewText(gridcell, "");
                }
                break;
            case 55:
                if (today) {
                    views.setInt(bgrel, "setBackgroundResource", R.drawable.cur_grid_widget_size);
                    views.setTextColor(festname, context.getResources().getColor(R.color.white));
                    views.setTextViewText(gridcell, "");
                } else {
                    views.setTextViewText(gridcell, "");
                }
                break;
            case 56:
                if (today) {
                    views.setInt(bgrel, "setBackgroundResource", R.drawable.cur_grid_widget_size);
                    views.setTextColor(festname, context.getResources().getColor(R.color.white));
                    views.setTextViewText(gridcell, "");
                } else {
                    views.setTextViewText(gridcell, "");
                }
                break;
            case 57:
                if (today) {
                    views.setInt(bgrel, "setBackgroundResource", R.drawable.cur_grid_widget_size);
                    views.setTextColor(festname, context.getResources().getColor(R.color.white));
                    views.setTextViewText(gridcell, "");
                } else {
                    views.setTextViewText(gridcell, "");
                }
                break;
            case 67:
                if (today) {
                    views.setInt(bgrel, "setBackgroundResource", R.drawable.cur_grid_widget_size);
                    views.setTextColor(festname, context.getResources().getColor(R.color.white));
                    views.setTextViewText(gridcell, "");
                } else {
                    views.setTextViewText(gridcell, "");
                }
                break;
            case 68:
                if (today) {
                    views.setInt(bgrel, "setBackgroundResource", R.drawable.cur_grid_widget_size);
                    views.setTextColor(festname, context.getResources().getColor(R.color.white));
                    views.setTextViewText(gridcell, "");
                } else {
                    views.setTextViewText(gridcell, "");
                }
                break;
            case 71:
                if (today) {
                    views.setInt(bgrel, "setBackgroundResource", R.drawable.cur_grid_widget_size);
                    views.setTextColor(festname, context.getResources().getColor(R.color.white));
                    views.setTextViewText(gridcell, "");
                } else {
                    views.setTextViewText(gridcell, "");
                }
                break;
            case 72:
                if (today) {
                    views.setInt(bgrel, "setBackgroundResource", R.drawable.cur_grid_widget_size);
                    views.setTextColor(festname, context.getResources().getColor(R.color.white));
                    views.setTextViewText(gridcell, "");
                } else {
                    views.setTextViewText(gridcell, "");
                }
                break;
            case 74:
                if (today) {
                    views.setInt(bgrel, "setBackgroundResource", R.drawable.cur_grid_widget_size);
                    views.setTextColor(festname, context.getResources().getColor(R.color.white));
                    views.setTextViewText(gridcell, "");
                } else {
                    views.setTextViewText(gridcell, "");
                }
                break;
            case 80:
                if (today) {
                    views.setInt(bgrel, "setBackgroundResource", R.drawable.cur_grid_widget_size);
                    views.setTextColor(festname, context.getResources().getColor(R.color.white));
                    views.setTextViewText(gridcell, "");
                } else {
                    views.setTextViewText(gridcell, "");
                }
                break;
            case 81:
                if (today) {
                    views.setInt(bgrel, "setBackgroundResource", R.drawable.cur_grid_widget_size);
                    views.setTextColor(festname, context.getResources().getColor(R.color.white));
                    views.setTextViewText(gridcell, "");
                } else {
                    views.setTextViewText(gridcell, "");
                }
                break;
            case 83:
                if (today) {
                    views.setInt(bgrel, "setBackgroundResource", R.drawable.cur_grid_widget_size);
                    views.setTextColor(festname, context.getResources().getColor(R.color.white));
                    views.setTextViewText(gridcell, "");
                } else {
                    views.setTextViewText(gridcell, "");
                }
                break;

            // Unlisted days keep their text; when not today nothing more is queued. Example: day
            // 20, today true: bgrel gets cur_grid_widget_size and both texts turn white.
            default:

                if (today) {
                    views.setInt(bgrel, "setBackgroundResource", R.drawable.cur_grid_widget_size);
                    views.setTextColor(festname, context.getResources().getColor(R.color.white));
                    // As in setFest, only this branch whitens gridcell, so the day number stays
                    // readable on the highlight.
                    views.setTextColor(gridcell, context.getResources().getColor(R.color.white));
                }
                break;

        }
    }


    /**
     * Stores date under key. getLastsync must be given the same key to read it back, and a later
     * call with the same key overwrites the earlier value.
     */
    public static void setLastSync(String key, String date, Context mContext) {
        // Reads the default preferences of whichever Context is passed and keeps them in the
        // static field.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, date);
        // commit writes synchronously and returns whether it succeeded; that result is not checked
        // here, so a failed write goes unreported.
        editor.commit();
    }

    /**
     * Returns the string that setLastSync stored under key, or "Not sync" when the key has never
     * been written. Example: before any setLastSync for key "a", getLastsync("a", ctx) returns
     * "Not sync".
     */
    public static String getLastsync(String key, Context mContext) {
        sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        // getString throws ClassCastException if the key holds a value of another type written
        // elsewhere under the same name.
        return sharedPref.getString(key, "Not sync");
    }

}
