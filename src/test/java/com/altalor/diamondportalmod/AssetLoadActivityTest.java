/*
 * Drives AssetLoadActivity through its start button and its progress. It checks that the packaged
 * asset is copied byte for byte into the app's files directory, under the item's file name. It
 * then checks that Done opens LoadingActivity with the same five extras. A second case passes a
 * file name with no asset behind it and expects the progress to finish anyway, with no file
 * created.
 */
package com.altalor.diamondportalmod;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** The item screen copies its asset during the two-phase progress, then Done opens LoadingActivity. */
@RunWith(RobolectricTestRunner.class)
public class AssetLoadActivityTest extends ScreenTest {

    /**
     * Clicks start and expects the first status text at once. It then idles until the second
     * status text appears, by which point the percentage must read 100% and the forward button
     * must be visible.
     */
    private void runProgress(AssetLoadActivity activity) throws InterruptedException {
        activity.findViewById(R.id.kb6nwwutv).performClick();
        TextView status = activity.findViewById(R.id.jnlpgopz);
        assertEquals(app.getString(R.string.Dkhru50fwm6g1fzlc), status.getText().toString());
        idleUntilStatus(status, app.getString(R.string.m5crxcf78yar7lhtt));
        assertEquals("100%", ((TextView) activity.findViewById(R.id.hos5vpdwyq13ci)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ive78wfehyeu).getVisibility());
    }

    @Test
    public void startCopiesTheAssetAndDoneOpensLoading() throws Exception {
        AssetLoadActivity activity = start(AssetLoadActivity.class, ITEM);
        // The image comes from drawable eaii3wthj64esidn2a; LoadingActivityTest expects
        // eaii3wthj64esidn2b on the same view id.
        assertEquals(R.drawable.eaii3wthj64esidn2a, shadowOf(((ImageView) activity.findViewById(R.id.Yt7vg9j0itsfjhrys)).getDrawable()).getCreatedFromResId());
        assertEquals(ITEM[1], ((TextView) activity.findViewById(R.id.netdlfuspna)).getText().toString());

        runProgress(activity);

        byte[] asset;
        // The expected bytes come from asset 2.pack, while the copy is named by ITEM[4], so source
        // and destination names differ.
        try (InputStream in = app.getAssets().open("2.pack")) {
            asset = in.readAllBytes();
        }
        assertArrayEquals(asset, Files.readAllBytes(new File(app.getFilesDir(), ITEM[4]).toPath()));

        activity.findViewById(R.id.ive78wfehyeu).performClick();
        idle();
        assertItemExtras(shadowOf(activity).getNextStartedActivity(), LoadingActivity.class, ITEM);
        // Done opens the next screen without finishing this one.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void missingAssetIsOnlyLoggedAndProgressStillEnds() throws Exception {
        // Values given directly: code "9", empty subtitle and details, and a file name that no
        // asset matches.
        AssetLoadActivity activity = start(AssetLoadActivity.class, "9", "No item", "", "", "missing.pack");
        runProgress(activity);
        // A failed copy leaves no file, not even an empty one.
        assertFalse(new File(app.getFilesDir(), "missing.pack").exists());
    }
}
