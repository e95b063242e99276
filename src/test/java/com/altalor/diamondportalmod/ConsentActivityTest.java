/*
 * Runs the launcher consent screen with status UNKNOWN and the location in the EEA or unknown. In
 * that case it must show the form and wait; the chosen answer is then written to the app's consent
 * flag before MainActivity opens and the screen finishes. When a status is already stored, or the
 * location is outside the EEA, the form must be skipped and the flag stored directly.
 */
package com.altalor.diamondportalmod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The launcher resolves the consent status, stores it and opens MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ConsentActivityTest extends ScreenTest {

    private ConsentActivity start() {
        // setup() takes the activity through to resume; idle() then runs the posted consent
        // update, so the outcome is settled when this returns.
        ConsentActivity activity = Robolectric.buildActivity(ConsentActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void assertOpenedMain(ConsentActivity activity) {
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void freshStartShowsFormAndStoresTheChoice() {
        ConsentActivity activity = start();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        assertFalse(activity.isFinishing());

        // The negative button is ConsentForm's non-personalized choice, hence TRUE below.
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        assertEquals(Boolean.TRUE, storedNonPersonalized());
        assertOpenedMain(activity);
    }

    @Test
    public void storedStatusOrLocationOutsideEeaIsStoredWithoutForm() {
        ConsentInformation info = ConsentInformation.getInstance(app);
        info.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        assertOpenedMain(start());
        assertEquals(Boolean.TRUE, storedNonPersonalized());

        // The consent status persists in preferences, so each new start reads what was set just
        // before it.
        info.setConsentStatus(ConsentStatus.PERSONALIZED);
        assertOpenedMain(start());
        assertEquals(Boolean.FALSE, storedNonPersonalized());

        info.setConsentStatus(ConsentStatus.UNKNOWN);
        // Preset to true so that the FALSE below proves the flag was rewritten, not left over.
        storeNonPersonalized(true);
        // With status UNKNOWN, the location alone decides; outside the EEA no form is needed and
        // the flag becomes false.
        info.setRequestLocationInEeaOrUnknown(false);
        assertOpenedMain(start());
        assertEquals(Boolean.FALSE, storedNonPersonalized());
        // Null means none of the three starts in this test showed a dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
