/*
 * Drives the search page on a landscape TV-sized screen. Each test reaches SearchActivity through
 * toSearch, enters a keyword, waits for the results, and then checks the result header, the result
 * list and the recommendation list; the first test also opens a result. Every helper reads
 * host.top(), so views are always looked up on the activity that is currently on top.
 */
package com.letv.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.letv.tv.activity.ChannelDetailActivity;
import com.letv.tv.activity.SearchActivity;
import com.letv.tv.activity.WelcomeActivity;
import com.letv.tv.dao.model.AlbumListItemModel;
import com.obbetia.onlinemovie.letv.csapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The search page (menu bar, middle item 2): results and recommendations on the stand-in's catalogue,
 * editor picks when nothing matches, open a result. Arriving with a keyword (the history page's search box)
 * runs in HistoryJobsTest.searchBoxOpensSearchWithTheKeyword.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class SearchJobsTest {

    /**
     * JUnit builds a new test instance for each method, so each test gets its own Host. Views
     * taken from host.top() before a page change still belong to the old activity.
     */
    private final Host host = new Host();

    @Test
    public void typedKeywordShowsResultsAndRecommendationsAndOpensAResult() {
        toSearch();
        // Submits through the keyboard's search action on the returned InputConnection rather than
        // the search button. This covers the editor-action path; the other tests cover the button.
        type(R.id.ser_top_text, "王").performEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Results arrive asynchronously, so the checks below must not run until waitForResults
        // sees the content shown and at least one row laid out.
        waitForResults();

        assertEquals("“王”共找到7个结果", text(R.id.ser_result_txt));
        assertEquals(7, list(R.id.ser_result_list).getCount());
        // getChildAt(0) is the first laid-out row view, not an adapter item. It exists only
        // because waitForResults required getChildCount() > 0.
        View first = list(R.id.ser_result_list).getChildAt(0);
        assertEquals("龙城决战", text(first, R.id.searchvideoliftlist_videoname));
        assertEquals("林国栋", text(first, R.id.searchvideoliftlist_videodirector));
        assertEquals("陈志豪 李晓薇", text(first, R.id.searchvideoliftlist_videoprotagonist));
        assertEquals("香港", text(first, R.id.searchvideoliftlist_videodistrict));
        assertEquals("2013-07-12", text(first, R.id.searchvideoliftlist_videodate));
        assertEquals(3, list(R.id.ser_recommend_list).getCount()); // recommendations for the first result

        // Focus moves from the search box into the list, and the index then reads position/count.
        // The first row of 7 reads "1/7".
        host.press(KeyEvent.KEYCODE_DPAD_DOWN); // into the results: the position shows
        assertTrue(host.top().findViewById(R.id.ser_result_index).isShown());
        assertEquals("1/7", text(R.id.ser_result_index));
        // OK on the first result opens its detail page, which carries that result's album id as an
        // extra.
        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        host.waitFor(() -> host.top() instanceof ChannelDetailActivity);
        assertEquals("10001", host.top().getIntent().getStringExtra("detail_album_id"));
    }

    @Test
    public void nothingMatchingShowsTheEditorsPicks() {
        toSearch();
        type(R.id.ser_top_text, "没有这部片");
        // Submits with the search button instead of the keyboard action.
        host.click(R.id.ser_top_btn);
        waitForResults();

        assertEquals("没有找到“没有这部片”的相关结果，为您推荐以下内容", text(R.id.ser_result_txt));
        ListView picks = list(R.id.ser_result_list);
        assertEquals(4, picks.getCount());
        assertEquals("地球的脉搏", ((AlbumListItemModel) picks.getItemAtPosition(0)).getName()); // best rated first
        assertEquals(3, list(R.id.ser_recommend_list).getCount());
    }

    @Test
    public void resultsStayWhenTheyHaveNoRecommendations() {
        toSearch();
        type(R.id.ser_top_text, "若墨");
        host.click(R.id.ser_top_btn);
        waitForResults();

        // the only title of its channel: nothing to recommend, the result still shows
        assertEquals("“若墨”共找到1个结果", text(R.id.ser_result_txt));
        View first = list(R.id.ser_result_list).getChildAt(0);
        assertEquals("若墨钢琴音乐会", text(first, R.id.searchvideoliftlist_videoname));
        // Without a director, both the value and its label are GONE rather than left as empty
        // text.
        assertEquals(View.GONE, first.findViewById(R.id.searchvideoliftlist_videodirector).getVisibility()); // no director
        assertEquals(View.GONE, first.findViewById(R.id.searchvideoliftlist_videodirectorbiaoti).getVisibility());
        assertEquals(0, list(R.id.ser_recommend_list).getCount());
    }

    @Test
    public void emptyKeywordSearchesNothing() {
        toSearch();
        host.click(R.id.ser_top_btn);
        // Gives the main looper 500 ms so the posted toast can appear. There is nothing to wait
        // for in the results, because the content layout stays INVISIBLE.
        host.advance(500);
        assertEquals(string(R.string.keyword_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, host.top().findViewById(R.id.play_search_content_layout).getVisibility());
        assertEquals(0, list(R.id.ser_result_list).getCount());
    }

    /** The app started from outside onto the history page, then the menu bar's search (middle item 2). */
    private void toSearch() {
        // The launch intent carries isSearch = 2 so the app starts as if opened from outside.
        Intent launch = new Intent("com.letv.external_launch");
        launch.putExtra("isSearch", 2);
        host.launch(WelcomeActivity.class, launch);
        // Each poll advances the main looper's clock by 500 ms so WelcomeActivity's delayed steps
        // can run. Polling stops once another page is on top.
        host.waitFor(() -> {
            host.advance(500);
            return !(host.top() instanceof WelcomeActivity);
        });
        // Opens the menu bar first; the search item is only clicked after that.
        host.click(R.id.menu_btn);
        host.click(R.id.menu_search);
        host.waitFor(() -> host.top() instanceof SearchActivity);
    }

    /** Types into a box as the on-screen keyboard does; the keyboard's connection is returned for its action key. */
    private InputConnection type(int id, String text) {
        // An input connection built with a fresh EditorInfo stands for the on-screen keyboard.
        // commitText with 1 leaves the cursor after the inserted text.
        InputConnection keyboard = ((EditText) host.top().findViewById(id)).onCreateInputConnection(new EditorInfo());
        keyboard.commitText(text, 1);
        return keyboard;
    }

    private void waitForResults() {
        // isShown also requires every ancestor to be visible. Both conditions together mean the
        // page has switched to results and the list has laid out rows.
        host.waitFor(() -> host.top().findViewById(R.id.play_search_content_layout).isShown()
                && list(R.id.ser_result_list).getChildCount() > 0);
    }

    private ListView list(int id) {
        return (ListView) host.top().findViewById(id);
    }

    private String text(int id) {
        // Searches from the window's decor view so any view in the activity's window can be found.
        return text(host.top().getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String string(int id) {
        // Resolves the string through the application, the same resources the app's toast uses.
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
