/*
 * Starts LoadingActivity with ITEM and checks its image and its hidden Continue button. It then
 * clicks start and idles until the ready status text shows. Continue must then be visible, and
 * clicking it opens PortalInfoActivity with the same extras.
 */
package com.altalor.diamondportalmod;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The loading screen runs its two-phase progress, then Continue opens PortalInfoActivity. */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest extends ScreenTest {

    @Test
    public void startRunsToReadyAndContinueOpensPortalInfo() throws Exception {
        LoadingActivity activity = start(LoadingActivity.class, ITEM);
        assertEquals(R.drawable.eaii3wthj64esidn2b, shadowOf(((ImageView) activity.findViewById(R.id.Yt7vg9j0itsfjhrys)).getDrawable()).getCreatedFromResId());
        View continueButton = activity.findViewById(R.id.ive78wfehyeu);
        assertEquals(View.INVISIBLE, continueButton.getVisibility());

        activity.findViewById(R.id.deodev0yt).performClick();
        idleUntilStatus(activity.findViewById(R.id.jnlpgopz), app.getString(R.string.Pjcdntdqarbae));
        assertEquals(View.VISIBLE, continueButton.getVisibility());

        continueButton.performClick();
        // Leaving waits for the interstitial, as AdsAndMenuTest checks, so the next screen is
        // started only after the looper runs.
        idle();
        assertItemExtras(shadowOf(activity).getNextStartedActivity(), PortalInfoActivity.class, ITEM);
    }
}
