/*
 * Checks what the home page does once the app has gone from WelcomeActivity to it: opening album
 * and single-video tiles, menu-bar navigation, scrolling the channel buttons, BACK and the exit
 * dialog, the first-run guide, and a start with no network. setUp creates a fresh Host and resets
 * LeTvApp's static channel offset and index, so each test starts from the same static values.
 * startToHome relies on Start.toHome to wait for the newest-titles list. The menu, openNewest and
 * text helpers all act on host.top().
 */
package com.letv.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.letv.tv.activity.ChannelActivity;
import com.letv.tv.activity.ChannelDetailActivity;
import com.letv.tv.activity.HistoryActivity;
import com.letv.tv.activity.MainPageActivity;
import com.letv.tv.activity.PlayActivity;
import com.letv.tv.activity.SearchActivity;
import com.letv.tv.activity.UserActivity;
import com.letv.tv.activity.WelcomeActivity;
import com.letv.tv.dao.model.SubjectModel;
import com.letv.tv.test.TestLogin;
import com.obbetia.onlinemovie.letv.csapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The home page's jobs, from the launcher on the stand-in's catalogue (the start itself is {@link Start}):
 * open a title, the menu bar, BACK and exit, the first-run guide, and the start without a network.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class StartJobsTest {

    /**
     * home is set only by startToHome or by the first-run test. It still points at the first home
     * page after that page has been replaced.
     */
    private Host host;
    private Activity home;

    @Before
    public void setUp() {
        host = new Host();
        // These statics are not reset by a new Host. Without this step, a channel scroll left over
        // from an earlier test would shift the channel buttons.
        LeTvApp.mChannelOffset = 0;
        LeTvApp.mChannelIndex = -1;
    }

    /** From the launcher to the home page; the first key takes the first-run guide away. */
    private void startToHome() throws InterruptedException {
        host.launch(WelcomeActivity.class);
        home = Start.toHome(host);
        // The first key removes the first-run guide, so later key presses reach the page itself.
        host.press(KeyEvent.KEYCODE_DPAD_DOWN);
    }

    /** Selects the first newest title of the kind in the list and presses OK on it. */
    private SubjectModel openNewest(boolean album) {
        // Scans from index 0 for the first title of the requested kind. The list must hold at
        // least one title of that kind; Start asserts that both kinds appear.
        ListView list = Start.newest(home);
        int i = 0;
        while (((SubjectModel) list.getItemAtPosition(i)).isAlbum() != album) {
            i++;
        }
        // The list needs focus and the selection before DPAD_CENTER is pressed. pump lets the
        // selection take effect first, so OK acts on index i.
        list.requestFocus();
        list.setSelection(i);
        host.pump();
        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        // Returns the chosen model so the caller can compare it with the extras of the page that
        // opened.
        return (SubjectModel) list.getItemAtPosition(i);
    }

    /** MENU opens the menu bar (the first press brings the focus to its button when it is elsewhere), then an item. */
    private void menu(int item) {
        // When focus is elsewhere, the first MENU press may only move focus to the menu button, so
        // a second press is sent. The assertion confirms the bar is selected either way.
        host.press(KeyEvent.KEYCODE_MENU);
        if (!host.top().findViewById(R.id.menu_btn).isSelected()) {
            host.press(KeyEvent.KEYCODE_MENU);
        }
        assertTrue(host.top().findViewById(R.id.menu_btn).isSelected());
        assertEquals(View.VISIBLE, host.top().findViewById(item).getVisibility());
        host.click(item);
    }

    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    @Test
    public void albumTileOpensItsDetailPage() throws Exception {
        startToHome();
        SubjectModel album = openNewest(true);

        assertTrue(host.top() instanceof ChannelDetailActivity);
        // An album's detail page receives its recommended id as detail_album_id.
        assertEquals(album.getRecommendedId(), host.top().getIntent().getStringExtra("detail_album_id"));
    }

    @Test
    public void singleVideoTilePlaysIt() throws Exception {
        startToHome();
        SubjectModel video = openNewest(false);

        assertTrue(host.top() instanceof PlayActivity);
        assertEquals(video.getRecommendedId(), host.top().getIntent().getStringExtra("iptvAlbumId"));
        assertEquals(video.getName(), host.top().getIntent().getStringExtra("videoName"));
        // Defaults to true, so a missing isAlbum extra fails the check instead of passing.
        assertFalse(host.top().getIntent().getBooleanExtra("isAlbum", true));
    }

    @Test
    public void menuBarItemsSwitchPages() throws Exception {
        startToHome();
        menu(R.id.menu_history);
        assertTrue(host.top() instanceof HistoryActivity);
        // Switching pages from the menu bar leaves the home page destroyed rather than kept
        // underneath.
        assertTrue(home.isDestroyed());
        menu(R.id.menu_search);
        assertTrue(host.top() instanceof SearchActivity);
        menu(R.id.menu_home);
        assertTrue(host.top() instanceof MainPageActivity);
        menu(R.id.menu_user_center);
        assertTrue(host.top() instanceof UserActivity);
        // logged out, the user centre asks for a login first
        host.pump();
        assertTrue(host.top() instanceof TestLogin);
    }

    @Test
    public void channelButtonsScrollAndOpenTheChannel() throws Exception {
        startToHome();
        assertEquals("电影", text(R.id.menu_btn1));
        assertEquals(View.VISIBLE, home.findViewById(R.id.menu_btn_right_bg).getVisibility());
        // on the last channel button, RIGHT brings the next channel in
        home.findViewById(R.id.menu_btn8).requestFocus();
        host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("电视剧", text(R.id.menu_btn1));
        assertEquals("少儿", text(R.id.menu_btn8));
        assertEquals(View.VISIBLE, home.findViewById(R.id.menu_btn_left_bg).getVisibility());

        host.click(R.id.menu_btn1);
        assertTrue(host.top() instanceof ChannelActivity);
        // After one shift, btn1 holds the second channel, so its channel_index is 1.
        assertEquals(1, host.top().getIntent().getIntExtra("channel_index", -1));
    }

    @Test
    public void backGoesHomeThenExitStopsTheService() throws Exception {
        startToHome();
        // BACK from search brings up a new MainPageActivity, because the original home was
        // destroyed when the pages switched.
        menu(R.id.menu_search);
        host.press(KeyEvent.KEYCODE_BACK);
        assertTrue(host.top() instanceof MainPageActivity);

        // Kept because the exit dialog and finish belong to this new home, not the field home.
        Activity newHome = host.top();
        host.press(KeyEvent.KEYCODE_BACK);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(newHome.getString(R.string.exit_message), shadowOf(dialog).getMessage().toString());
        // Confirming the exit and advancing 500 ms lets the home finish; after that,
        // host.service() returns null.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.advance(500);
        assertTrue(newHome.isFinishing());
        assertNull(host.service());
    }

    @Test
    public void firstRunGuideGoesOnAKey() throws Exception {
        host.launch(WelcomeActivity.class);
        home = Start.toHome(host);
        // The guide shows on the first run. A key press sets it to GONE and moves focus to the
        // menu button.
        View guide = home.findViewById(R.id.guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        host.press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(View.GONE, guide.getVisibility());
        assertTrue(home.findViewById(R.id.menu_btn).isFocused());

        // shown on the first run only
        host.launch(MainPageActivity.class);
        // A later launch leaves the guide INVISIBLE, which is a different state from GONE after a
        // key press.
        assertEquals(View.INVISIBLE, host.top().findViewById(R.id.guide).getVisibility());
    }

    @Test
    public void withoutNetworkWelcomeSaysSoInsteadOfLoading() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, WelcomeActivity finds no network.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity welcome = host.launch(WelcomeActivity.class);
        // Three seconds of main-looper time lets the welcome page make its network check and show
        // the dialog.
        host.advance(3000);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(welcome.getString(R.string.network_unavailable), shadowOf(dialog).getMessage().toString());
        assertNull(host.service());
        // No service was started and no channel list was loaded.
        assertNull(LeTvApp.getChannelModels());
        // Confirming the dialog finishes the welcome page once pump runs the queued work.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.pump();
        assertTrue(welcome.isFinishing());
    }
}
