/*
 * Checks the dashboard after a fresh launch before every test: the pages and the settings menu,
 * prefix search, hearting words, the Favourites list, speaking and sharing. Rows are read as
 * RecyclerView children, which exist only after a layout pass, so each change that rebinds rows is
 * followed by laidOut. Counts such as seven "ap" words come from the dictionary that the launch
 * imports.
 */
package com.dalravik.marathidictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalravik.marathidictionary.utility.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * The dashboard and its word lists, from a first launch.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private final AppRun run = new AppRun();
    private DashboardActivity dashboard;

    @Before
    public void launch() {
        dashboard = run.launch().get();
    }

    private <T extends Fragment> T page(Class<T> type) {
        return AppRun.page(dashboard, type);
    }

    /** Types into the search box and returns the list, laid out so that its rows are bound. */
    private RecyclerView search(String text) {
        // settle runs any work the text change queued, so the list is final before it is laid out.
        FragmentSearch search = page(FragmentSearch.class);
        search.txtSearch.setText(text);
        run.settle();
        return laidOut(search.mRecyclerView);
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // An exact 480×8000 size lays the list out without a window and leaves it tall enough for
        // the rows these tests read; getChildAt sees only rows that were laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private String fav(String word) {
        // The word goes straight into the SQL, so only words without quotes can be used. fav reads
        // "1" when the word is hearted and "0" when it is not.
        return new DBHelper(dashboard).selectWords("SELECT * FROM hdd WHERE en = '" + word + "'").get(0).fav;
    }

    @Test
    public void showsThreePagesAndOpensSettingsFromTheMenu() {
        ViewPager pager = dashboard.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Search", pager.getAdapter().getPageTitle(0));
        assertEquals("Favourites", pager.getAdapter().getPageTitle(1));
        assertEquals("Games", pager.getAdapter().getPageTitle(2));
        // The pager makes the Games fragment only when page 2 or its neighbour is current; settle
        // lets that finish before the lookup.
        pager.setCurrentItem(2);
        run.settle();
        page(FragmentGames.class);

        shadowOf(dashboard).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchListsUpTo15WordsByPrefix() {
        RecyclerView list = search("ap");
        // Seven words in the imported data start with "ap".
        assertEquals(7, list.getAdapter().getItemCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            assertTrue(text(list.getChildAt(i), R.id.txtWord).startsWith("Ap"));
        }
        // Sorted: Appear (with synonyms), Applause, Apple (none)
        View appear = list.getChildAt(0);
        assertEquals("Appear", text(appear, R.id.txtWord));
        assertEquals("दिसणे", text(appear, R.id.txtMeanings));
        assertEquals("seem, emerge", text(appear, R.id.txtSynonym));
        // The third row has no synonyms, so its synonym block is hidden rather than left empty.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.layoutSynonym).getVisibility());

        // A single letter matches more than 15 words, and the list stops at 15.
        assertEquals(15, search("a").getAdapter().getItemCount());

        FragmentSearch page = page(FragmentSearch.class);
        assertEquals(0, search("zzq").getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page.txtNotAvailable.getVisibility());
        search("ap");
        assertEquals(View.GONE, page.txtNotAvailable.getVisibility());
        // Empty input clears the list instead of listing everything.
        assertEquals(0, search("").getAdapter().getItemCount());
    }

    @Test
    public void heartOnASearchRowMarksTheWordAndRequestsAnAd() {
        RecyclerView list = search("apple");
        list.getChildAt(0).findViewById(R.id.btnFav).performClick();
        // Laying out again rebinds the row, so the heart shows the new state.
        laidOut(list);

        assertEquals("1", fav("apple"));
        ImageView heart = list.getChildAt(0).findViewById(R.id.imgFav);
        assertEquals(R.drawable.fav_red, shadowOf(heart.getDrawable()).getCreatedFromResId());
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());

        ad.dismiss();
        list.getChildAt(0).findViewById(R.id.btnFav).performClick();
        laidOut(list);
        assertEquals("0", fav("apple"));
        heart = list.getChildAt(0).findViewById(R.id.imgFav);
        assertEquals(R.drawable.fav_grey, shadowOf(heart.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void favouritesPageListsHeartedWordsAndDropsUnhearted() {
        ViewPager pager = dashboard.findViewById(R.id.pager);
        FragmentFavorite favourites = page(FragmentFavorite.class);
        assertEquals(View.VISIBLE, favourites.txtNotAvailable.getVisibility());

        search("apple").getChildAt(0).findViewById(R.id.btnFav).performClick();
        // The Favourites page reloads when it comes into view. Hearting on Search first and then
        // switching pages is what brings the row in.
        pager.setCurrentItem(1);
        run.settle();
        RecyclerView list = laidOut(favourites.mRecyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Apple", text(list.getChildAt(0), R.id.txtWord));
        assertEquals(View.GONE, favourites.txtNotAvailable.getVisibility());

        list.getChildAt(0).findViewById(R.id.btnFav).performClick();
        // Unhearting on this page removes the row at once, with no page switch, and stores "0".
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("0", fav("apple"));
    }

    @Test
    public void speakSaysTheEnglishWordAndRequestsAnAd() {
        search("apple").getChildAt(0).findViewById(R.id.btnSpeak).performClick();
        // The engine gets the word in lowercase, not the capitalized label.
        assertEquals("apple", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shareSendsTheMeaningThroughAChooserWithoutAnAd() {
        search("appear").getChildAt(0).findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Meaning of Appear in Marathi:\nदिसणे, seem, emerge\n"));
        // No dialog has appeared at all during this test, so sharing requests no ad.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
