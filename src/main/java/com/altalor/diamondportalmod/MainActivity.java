/*
 * Shows the item titles from a string-array resource in a list and, on a tap, starts
 * AssetLoadActivity with five string extras taken from the same position of five parallel string
 * arrays. The list's row position is the only link between a title and its other four values.
 */
package com.altalor.diamondportalmod;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Lists the app's items from resources. Tapping one opens AssetLoadActivity with that item's
 * values under the extra keys that AssetLoadActivity reads.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_list);

        Resources res = getResources();
        // All five arrays are indexed by the tapped row, so they need the same order and at least
        // as many entries as titles; a shorter one throws ArrayIndexOutOfBoundsException when a
        // later row is tapped.
        final String[] codes = res.getStringArray(R.array.item_codes);
        final String[] titles = res.getStringArray(R.array.item_titles);
        final String[] subtitles = res.getStringArray(R.array.item_subtitles);
        final String[] details = res.getStringArray(R.array.item_details);
        final String[] files = res.getStringArray(R.array.item_files);

        ListView itemList = findViewById(R.id.item_list);
        itemList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, AssetLoadActivity.class);
                // ScreenTest.EXTRA_KEYS holds these exact keys in this order, so renaming one here
                // needs the same change there.
                intent.putExtra("Iamoc4fgr", codes[position]);
                intent.putExtra("kkonokqofbbfqre", titles[position]);
                intent.putExtra("Rxncju3hdj9", subtitles[position]);
                intent.putExtra("rukatd9sxrzil", details[position]);
                intent.putExtra("k6g4lkuxhmstzn", files[position]);
                startActivity(intent);
            }
        });
    }
}
