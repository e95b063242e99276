/*
 * Checks three things on each of the three item screens. The banner request carries npa "1" just
 * when the stored consent flag says non-personalized. An interstitial runs before the screen goes
 * forward or closes. The options menu reopens the consent form and opens the privacy policy. Each
 * screen starts through ScreenTest with ITEM's extras and an idled main looper. The consent flag
 * lives in the app's preferences for the whole test, so each pass writes it before starting the
 * screen.
 */
package com.altalor.diamondportalmod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** The options menu and the ads, on each of the three item screens. */
@RunWith(RobolectricTestRunner.class)
public class AdsAndMenuTest extends ScreenTest {
    /** Each item screen with the button that leaves it forward. */
    private static final Object[][] SCREENS = {
            {AssetLoadActivity.class, R.id.ive78wfehyeu},
            {LoadingActivity.class, R.id.ive78wfehyeu},
            {PortalInfoActivity.class, R.id.a2fzmmton},
    };

    /**
     * The cast is unchecked because one table holds different activity classes; screen[0] has to
     * be an AppCompatActivity subclass for the returned controller to be used as typed.
     */
    @SuppressWarnings("unchecked")
    private ActivityController<AppCompatActivity> started(Object[] screen) {
        return started((Class<AppCompatActivity>) screen[0], ITEM);
    }

    private AppCompatActivity start(Object[] screen) {
        return started(screen).get();
    }

    @Test
    public void bannerRequestCarriesNpaExactlyWhenStoredNonPersonalized() {
        for (Object[] screen : SCREENS) {
            for (boolean nonPersonalized : new boolean[] {true, false}) {
                // Written before the start, because the banner request is read right after start()
                // returns.
                storeNonPersonalized(nonPersonalized);
                AdView banner = start(screen).findViewById(R.id.bannerAdView);
                assertEquals(View.VISIBLE, banner.getVisibility());
                Bundle extras = banner.getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class);
                // A missing network extras bundle counts as npa absent, so the personalized pass
                // holds with no bundle or with one lacking "1".
                assertEquals(screen[0] + " npa", nonPersonalized, extras != null && "1".equals(extras.getString("npa")));
            }
        }
    }

    @Test
    public void interstitialShowsBeforeLeavingForwardOrBack() {
        for (Object[] screen : SCREENS) {
            AppCompatActivity activity = start(screen);
            View banner = activity.findViewById(R.id.bannerAdView);
            // screen[1] is the forward button from SCREENS; the click hides the banner at once but
            // must not start the next screen yet.
            activity.findViewById((Integer) screen[1]).performClick();
            assertEquals(View.GONE, banner.getVisibility());
            assertNull(screen[0] + " left before its ad", shadowOf(activity).getNextStartedActivity());
            // Only after the main looper runs may the forward screen have been started.
            idle();
            assertTrue(screen[0] + " did not go on", shadowOf(activity).getNextStartedActivity() != null);

            activity = start(screen);
            // back ends in finish(); Robolectric's shadow of onBackPressed would skip the override
            activity.finish();
            // finish() is held back while the ad runs, so isFinishing stays false until idle().
            assertFalse(screen[0] + " closed before its ad", activity.isFinishing());
            idle();
            assertTrue(screen[0] + " did not close", activity.isFinishing());

            // a loaded ad that fails to show (screen not in the foreground) must not hold it open
            AppCompatActivity paused = started(screen).pause().get();
            // No idle() here: the close must take effect within this finish() call.
            paused.finish();
            assertTrue(screen[0] + " did not close after its ad failed", paused.isFinishing());
        }
    }

    @Test
    public void menuChangesConsentAndOpensPrivacyPolicy() {
        for (Object[] screen : SCREENS) {
            // Starts from non-personalized so that the form's positive button visibly flips the
            // flag to false.
            storeNonPersonalized(true);
            AppCompatActivity activity = start(screen);
            RoboMenu menu = new RoboMenu(activity);
            assertTrue(activity.onCreateOptionsMenu(menu));
            // The two entries are the consent item (Efpzqaykxtyh5dm) and the privacy item
            // (ol1gjucftpo0e), both selected below.
            assertEquals(2, menu.size());

            activity.onOptionsItemSelected(new RoboMenuItem(R.id.Efpzqaykxtyh5dm));
            // The consent form's load() posts to the main looper, so its dialog exists only after
            // this idle().
            idle();
            AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(form.isShowing());
            // The positive button is ConsentForm's personalized choice: it sets PERSONALIZED,
            // hence FALSE below.
            form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(screen[0] + " consent", Boolean.FALSE, storedNonPersonalized());

            activity.onOptionsItemSelected(new RoboMenuItem(R.id.ol1gjucftpo0e));
            Intent privacy = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, privacy.getAction());
            assertEquals(Uri.parse(app.getString(R.string.wk4mzna)), privacy.getData());
        }
    }
}
