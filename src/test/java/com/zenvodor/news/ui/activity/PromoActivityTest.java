/*
 * Opens the promo screen and checks its seven entries, in order, against expected title,
 * description and icon resources. It then clicks the first two and checks the view intent each one
 * starts. The recycler view's first child is a container whose rows each hold one or more item
 * views, so the items are flattened row by row before comparing.
 */
package com.zenvodor.news.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.extremeenjoy.news.R;
import com.zenvodor.news.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PromoActivityTest {

    @Test
    public void showsTheSevenEntriesAndOpensTheBrowserOrTheStore() {
        Activity promo = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), PromoActivity.class));
        // Idling lets the list lay out its items before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        int[][] entries = {
                {R.string.promo_matrimony_title, R.string.promo_matrimony_desc, R.mipmap.ic_matrimony},
                {R.string.promo_matrimony_site_title, R.string.promo_matrimony_site_desc, R.mipmap.ic_matrimony},
                {R.string.promo_timepass_chat_title, R.string.promo_timepass_chat_desc, R.mipmap.ic_timepass_chat},
                {R.string.promo_samayal_title, R.string.promo_samayal_desc, R.mipmap.ic_samayal},
                {R.string.promo_thamizhinfo_title, R.string.promo_thamizhinfo_desc, R.mipmap.ic_tamizhinfo},
                {R.string.promo_broker_title, R.string.promo_broker_desc, R.mipmap.ic_broker},
                {R.string.promo_broker_site_title, R.string.promo_broker_site_desc, R.mipmap.ic_broker}};
        List<View> items = new ArrayList<>();
        // Flattening row first, then child, keeps the on-screen order, so items[i] lines up with
        // entries[i] however many items a row holds.
        ViewGroup rows = (ViewGroup) ((ViewGroup) promo.findViewById(R.id.recyclerView)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                items.add(row.getChildAt(j));
            }
        }
        // Equal counts ensure the loop below neither skips shown items nor runs past them.
        assertEquals(entries.length, items.size());
        for (int i = 0; i < entries.length; i++) {
            View item = items.get(i);
            assertEquals(promo.getString(entries[i][0]), ((TextView) item.findViewById(R.id.promoTitle)).getText());
            assertEquals(promo.getString(entries[i][1]), ((TextView) item.findViewById(R.id.promoDescription)).getText());
            ImageView icon = item.findViewById(R.id.imageView);
            // getCreatedFromResId gives the resource the drawable was loaded from, so the icon
            // check compares resource ids, not pixels; entries may share an icon.
            assertEquals(entries[i][2], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // The first item opens a store page and the second a website; each is a view intent,
        // compared as action plus data.
        String[] opened = {"market://details?id=com.zenvodor.matrimony", "https://www.site-one.example"};
        for (int i = 0; i < opened.length; i++) {
            items.get(i).performClick();
            Intent intent = shadowOf(promo).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW + " " + opened[i], intent.getAction() + " " + intent.getData());
        }
    }
}
