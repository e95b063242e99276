/*
 * Builds MainActivity from the real resources, expects three rows with ITEM's title in row 1, and
 * taps row 1 to check all five extras sent to AssetLoadActivity.
 */
package com.altalor.diamondportalmod;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The item list opens AssetLoadActivity with the tapped item's five extras. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ScreenTest {

    @Test
    public void listsItemsAndTapOpensAssetLoadWithTheItem() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.item_list);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(ITEM[1], list.getAdapter().getItem(1));

        // The view may be null, because MainActivity's listener reads only the position.
        list.performItemClick(null, 1, 1);

        assertItemExtras(shadowOf(activity).getNextStartedActivity(), AssetLoadActivity.class, ITEM);
    }
}
