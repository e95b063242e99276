/*
 * Covers PortalInfoActivity's buttons and its rating prompt. With no launcher activity in the game
 * package, the launch button shows a dialog titled Ll66pupdalup; once one is registered, it starts
 * that package in a new task. Continue leads to MainActivity once the looper runs. The rating
 * prompt appears on start and not again on a later start. Five stars open a market URI; four open
 * an http page when the market URI cannot be handled. After its preferences file q7qonczea is
 * cleared, three stars give a thank-you toast.
 */
package com.altalor.diamondportalmod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** Item info (launch the game, continue) and the one-time rating prompt. */
@RunWith(RobolectricTestRunner.class)
public class PortalInfoActivityTest extends ScreenTest {

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    @Test
    public void launchStartsTheGameOrSaysItIsMissingAndContinueOpensMain() {
        PortalInfoActivity activity = start(PortalInfoActivity.class, ITEM);
        // The rating prompt appears on start and is dismissed first, so latestDialog() below sees
        // the launch dialog.
        latestDialog().dismiss();
        activity.findViewById(R.id.Ril8lrlwd81p).performClick();
        assertEquals(app.getString(R.string.Ll66pupdalup), title(latestDialog()));
        // With the game absent nothing is started; only the dialog reports it.
        assertNull(shadowOf(activity).getNextStartedActivity());

        String game = app.getString(R.string.cc49vgszjlmn);
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // The class name is made up; only the package and its MAIN/LAUNCHER filter matter for the
        // lookup.
        ComponentName gameMain = new ComponentName(game, game + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addActivityIfNotPresent(gameMain);
        packages.addIntentFilterForActivity(gameMain, launcher);
        activity.findViewById(R.id.Ril8lrlwd81p).performClick();
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals(game, launch.getComponent().getPackageName());
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        activity.findViewById(R.id.a2fzmmton).performClick();
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Starts the screen, sets the prompt's rating bar to the given stars and presses its positive
     * button. It idles so that the store visit or the toast has already happened when this
     * returns.
     */
    private PortalInfoActivity rate(float stars) {
        PortalInfoActivity activity = start(PortalInfoActivity.class, ITEM);
        AlertDialog prompt = latestDialog();
        assertEquals(app.getString(R.string.oajjvthkac11yew), title(prompt));
        ((RatingBar) prompt.findViewById(R.id.hzlxbho1s)).setRating(stars);
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return activity;
    }

    @Test
    public void ratingPromptShowsOnceAndSendsHighRatingsToTheStore() {
        Intent store = shadowOf(rate(5)).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), store.getData());

        // Clears the record of dialogs so that a null below means the second start showed none.
        ShadowDialog.reset();
        // This is the same test, so the state written by the first rating is still stored.
        start(PortalInfoActivity.class, ITEM);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void ratingPromptUsesTheWebStoreWithoutMarketAppAndThanksLowRatings() {
        // With activity checking on, starting an intent that no activity handles throws, which
        // makes the market URI fail here.
        shadowOf(app).checkActivities(true);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        // A browser handling only http VIEW intents, so the fallback has somewhere to go.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        assertEquals("http", shadowOf(rate(4)).getNextStartedActivity().getData().getScheme());

        // Clears the rating state left by the first rate() so the prompt shows again for the next
        // one.
        app.getSharedPreferences("q7qonczea", 0).edit().clear().commit();
        // Three stars must open no store page; the answer is toast text btfrhwnxin9b.
        rate(3);
        assertEquals(app.getString(R.string.btfrhwnxin9b), ShadowToast.getTextOfLatestToast());
    }
}
