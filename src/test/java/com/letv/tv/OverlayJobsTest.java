/*
 * Exercises the overlay screens reached from the player's alien button. Each test starts
 * PlayActivity on an album with TvUtils.play and plays the decoder's part through prepared(). It
 * then opens the hub with openHub() and moves between screens with choose(). From there it checks
 * lists, counters, saved settings and what the player plays next. prepared() stores the player it
 * waited for, and videoView() and video() read that stored player even while an overlay is on top.
 * IS_LETV_BOX is static and shared across tests, so its value is captured per instance and put
 * back after each test.
 */
package com.letv.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.letv.tv.activity.PlayActivity;
import com.letv.tv.activity.SearchActivity;
import com.letv.tv.dao.PlayRecordsDAO;
import com.letv.tv.dao.UserLoginDAO;
import com.letv.tv.dao.model.LoginResultModel;
import com.letv.tv.test.AlienCharacteristicActivity;
import com.letv.tv.test.AlienHistoryActivity;
import com.letv.tv.test.AlienInteractActivity;
import com.letv.tv.test.AlienSearchActivity;
import com.letv.tv.test.AlienSettingActivity;
import com.letv.tv.test.PlayAlienActivity;
import com.letv.tv.utils.SharedPreferenceUtils;
import com.letv.tv.utils.TvUtils;
import com.letv.tv.utils.UserLoginHelper;
import com.obbetia.onlinemovie.letv.csapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The player's overlay ("alien"): from the player's alien button, the hub and its screens, each
 * to its result on the stand-in's data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class OverlayJobsTest {

    /**
     * Expected media paths are this prefix plus the file name. prepared() compares the whole
     * string.
     */
    private static final String MEDIA = "http://tvportal.example/media/";

    private final Host host = new Host();
    /**
     * Read when the test instance is built, before any test changes the flag, so tearDown can
     * restore it.
     */
    private final boolean box = LeTvApp.IS_LETV_BOX;

    @After
    public void tearDown() {
        LeTvApp.IS_LETV_BOX = box;
    }

    @Test
    public void hubOpensEachScreenAndTheirButtonsMoveBetweenThem() {
        play("20001", "宫墙柳");
        openHub();
        int[] buttons = {R.id.play_alien_characteristic, R.id.play_alien_interact, R.id.play_alien_history,
                R.id.play_alien_search, R.id.play_alien_setting};
        Class<?>[] screens = {AlienCharacteristicActivity.class, AlienInteractActivity.class,
                AlienHistoryActivity.class, AlienSearchActivity.class, AlienSettingActivity.class};
        // In each round, button i from the hub opens screen i. That screen's own button for the
        // next screen opens screen next, and its centre button returns to the hub, so every round
        // starts from the hub. For i = 4, next wraps to 0.
        for (int i = 0; i < buttons.length; i++) {
            int next = (i + 1) % buttons.length;
            assertEquals(screens[i], choose(buttons[i]).getClass());
            assertEquals(screens[next], choose(buttons[next]).getClass());
            assertEquals(PlayAlienActivity.class, choose(R.id.play_alien_center).getClass());
        }
        // Centre on the hub closes the hub and returns to the player.
        choose(R.id.play_alien_center);
        assertTrue(host.top() instanceof PlayActivity);
    }

    @Test
    public void socialClipsShowCommentsInTurnAndPlayTheChosenOne() {
        play("20001", "宫墙柳");
        openHub();
        Activity clips = choose(R.id.play_alien_characteristic);
        ListView list = (ListView) clips.findViewById(R.id.alien_character_list);
        // Waits for all five clips and for at least one row to be laid out, because the rows are
        // read as child views.
        host.waitFor(() -> list.getAdapter().getCount() == 5 && list.getChildCount() > 0);
        focus(list);
        View first = list.getChildAt(0);
        assertEquals("街头篮球高手过人集锦", text(first, R.id.alien_cha_name));
        ImageView image = (ImageView) first.findViewById(R.id.alien_cha_image);
        // The image's tag holds the address it loads from, ending in the clip's id with the _b.png
        // suffix.
        assertTrue(image.getTag().toString().endsWith("/70001_b.png"));
        host.waitFor(() -> image.getDrawable() != null);
        String comment = text(first, R.id.alien_cha_comment);
        // Three seconds of clock make the first row show another comment. One of the two comments
        // must be 求背景音乐.
        host.advance(3000);
        String next = text(list.getChildAt(0), R.id.alien_cha_comment);
        assertTrue(comment + " / " + next, !comment.equals(next) && (comment + next).contains("求背景音乐"));

        // the clips without comments (an empty list, none at all) are listed too
        host.press(KeyEvent.KEYCODE_DPAD_DOWN);
        host.press(KeyEvent.KEYCODE_DPAD_DOWN);
        host.press(KeyEvent.KEYCODE_DPAD_DOWN);
        host.press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("5/5", text(clips, R.id.alien_character_list_item_num));
        host.advance(3000);
        // Even after three more seconds, the last row shows no comment text.
        assertEquals("", text(list.getChildAt(list.getChildCount() - 1), R.id.alien_cha_comment));

        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        // OK plays the selected fifth clip, 70005 on stream 350, under its own title.
        PlayActivity player = prepared("70005_350.mp4");
        assertEquals("深夜食堂做面条", text(player, R.id.play_title_text));
    }

    @Test
    public void liveListSelectsTheAiringProgrammeAndPlaysTheLiveUrl() {
        // The day's live playlist is loaded only when the box flag is set, and the live list needs
        // it.
        LeTvApp.IS_LETV_BOX = true;
        play("20001", "宫墙柳");
        host.waitFor(() -> LeTvApp.getHomeLiveModel() != null); // the service loads the day's playlist on the box
        openHub();
        Activity live = choose(R.id.play_alien_interact);
        ListView list = (ListView) live.findViewById(R.id.alien_tv_list);
        assertEquals(8, list.getAdapter().getCount());
        // under Robolectric a view not yet shown counts as in touch mode (a box has no touch screen), so the
        // first focus, in onStart, can't select; the remote goes to the buttons and back to the list
        live.findViewById(R.id.play_alien_center).requestFocus();
        focus(list);
        View airing = list.getSelectedView();
        assertEquals("正在播放", text(airing, R.id.main_text_status));
        // The live counter is the selected row's 1-based position, with spaces around the slash,
        // unlike the clip counter.
        assertEquals((list.getSelectedItemPosition() + 1) + " / 8", text(live, R.id.alien_live_list_item_num));

        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        prepared("live/letv.m3u8");
    }

    @Test
    public void liveListWithoutTheBoxShowsTheNotice() {
        LeTvApp.IS_LETV_BOX = false;
        play("20001", "宫墙柳");
        openHub();
        Activity live = choose(R.id.play_alien_interact);
        assertEquals(View.VISIBLE, live.findViewById(R.id.alien_tv_notice).getVisibility());
        // The list is made INVISIBLE rather than GONE, and the notice is shown in its place.
        assertEquals(View.INVISIBLE, live.findViewById(R.id.alien_tv_list).getVisibility());
    }

    @Test
    public void recentHistoryListsTodaysRecordsAndResumesOne() throws Exception {
        play("20001", "宫墙柳");
        // The position when leaving this title is 300000, which is the value the record resumes at
        // below.
        videoView().seekTo(300000);
        openHub();
        searchAndPlay();
        // the player saved 宫墙柳 when it went on to the next title; the list shows records older than now
        Thread.sleep(1100);
        openHub();
        Activity history = choose(R.id.play_alien_history);
        ListView list = (ListView) history.findViewById(R.id.alien_history_list);
        TextView counter = (TextView) history.findViewById(R.id.alien_history_num);
        // Exactly one record, the 宫墙柳 one, both in the adapter and as a laid-out row.
        host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
        assertEquals("宫墙柳", text(list.getChildAt(0), R.id.searchvideoliftlist_videoname));
        focus(list);
        // The counter is visible only while the list holds the focus, and becomes INVISIBLE when
        // focus moves to the centre button.
        assertEquals(View.VISIBLE, counter.getVisibility());
        assertEquals("1/1", counter.getText().toString());
        history.findViewById(R.id.play_alien_center).requestFocus();
        assertEquals(View.INVISIBLE, counter.getVisibility());
        focus(list);

        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        // OK resumes the record: episode 1 on stream 350 at the saved 300000.
        prepared("20001001_350.mp4");
        assertEquals(300000, videoView().getCurrentPosition());
    }

    @Test
    public void recentHistoryOfALoggedInUserTakesTheFocusWhenItArrives() throws Exception {
        LoginResultModel me = new UserLoginDAO().login("letvtest", "123456");
        UserLoginHelper.setLoginResultModel(me);
        // Puts on the server a record for episode 1 at 300000 ms, so the history screen has data
        // to load for this user.
        new PlayRecordsDAO().updatePlayRecordToServer(me.getUsername(), me.getLoginTime(), "20001", "1", "300000", "20001001", "350");
        play("20001", "宫墙柳");
        openHub();
        Activity history = choose(R.id.play_alien_history);
        ListView list = (ListView) history.findViewById(R.id.alien_history_list);
        host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Focus is taken by the list only when its adapter fills, without any key press.
        assertTrue(list.hasFocus());
    }

    @Test
    public void searchListsResultsAndPlaysTheChosenOne() {
        play("20001", "宫墙柳");
        openHub();
        PlayActivity player = searchAndPlay();
        assertEquals("龙城决战", text(player, R.id.play_title_text));
    }

    @Test
    public void settingsAreSavedAndThePlayerAppliesThem() {
        PlayActivity player = play("20001", "宫墙柳");
        View videoView = player.findViewById(R.id.play_videoview);
        // The video fills the 1280dp-wide configuration before any scale setting is applied.
        assertEquals(1280, videoView.getLayoutParams().width);
        openHub();
        Activity settings = choose(R.id.play_alien_setting);
        settings.findViewById(R.id.alien_setting_jump).performClick();
        settings.findViewById(R.id.alien_setting_original_scale).performClick();
        // The pump lets the clicks' posted work save the preferences and reach the player.
        host.pump();
        SharedPreferences prefs = SharedPreferenceUtils.getDefaultPreference();
        assertTrue(prefs.getBoolean("skip_opening", false));
        assertEquals("scale_original_scale", prefs.getString("scale", null));
        // the scale at once, under the overlay
        assertEquals(960, videoView.getLayoutParams().width);
        assertEquals(720, videoView.getLayoutParams().height);

        // skip opening on the next play: the next episode starts after its opening
        choose(R.id.play_alien_center);
        choose(R.id.play_alien_center);
        video().getOnCompletionListener().onCompletion(null);
        prepared("20001002_350.mp4");
        // With skip-opening saved, episode 2 starts at 60000 ms instead of 0.
        assertEquals(60000, videoView().getCurrentPosition());
    }

    @Test
    public void overlaysCloseWhenThePlayerEnds() {
        Activity screen = host.launch(SearchActivity.class);
        // Plays a single video through TvUtils.play's longer form, so completion has no next
        // episode to go to.
        TvUtils.play(screen, "90001", "龙城决战 终极预告", null, false, "6");
        prepared("90001_350.mp4");
        openHub();
        choose(R.id.play_alien_setting);
        video().getOnCompletionListener().onCompletion(null);
        host.pump();
        // After the player's completion and 1.5 s of clock, the search screen is back on top, so
        // the settings overlay was closed along with the player.
        host.advance(1500);
        assertEquals(screen, host.top());
    }

    // ------------------------------------------------------------------ helpers

    private PlayActivity player;

    /** Plays an album from a screen as the app does; the decoder reports the first episode ready. */
    private PlayActivity play(String albumId, String name) {
        TvUtils.play(host.launch(SearchActivity.class), albumId, name, null);
        // The first episode's file is the album id plus 001 on stream 350.
        return prepared(albumId + "001_350.mp4");
    }

    /** Waits until the player's VideoView is given the media, then tells it the media is prepared. */
    private PlayActivity prepared(String media) {
        host.waitFor(() -> host.top() instanceof PlayActivity
                && (MEDIA + media).equals(shadowOf((VideoView) host.top().findViewById(R.id.play_videoview)).getVideoPath()));
        // Stored before onPrepared, so video() already points at this player when the listener is
        // fetched.
        player = (PlayActivity) host.top();
        video().getOnPreparedListener().onPrepared(null);
        host.pump();
        return player;
    }

    /** The player's VideoView, as the decoder sees it. */
    private ShadowVideoView video() {
        return shadowOf(videoView());
    }

    private VideoView videoView() {
        return (VideoView) player.findViewById(R.id.play_videoview);
    }

    private void openHub() {
        host.click(R.id.play_ctl_alien_btn);
        assertTrue(host.top() instanceof PlayAlienActivity);
        // Gives the hub 700 ms of clock before its buttons are used.
        host.advance(700);
    }

    /** Chooses an overlay button: the screen plays its closing animation and the next one opens. */
    private Activity choose(int button) {
        host.click(button);
        // 1.5 s of clock covers the closing animation, so host.top() is the newly opened screen.
        host.advance(1500);
        return host.top();
    }

    /** The overlay search: a keyword lists its results, OK on the first plays it. */
    private PlayActivity searchAndPlay() {
        Activity search = choose(R.id.play_alien_search);
        ((EditText) search.findViewById(R.id.ser_top_text)).setText("龙城决战");
        // The button starts the search. The wait below covers the asynchronous result load and the
        // row layout.
        host.click(R.id.ser_top_btn);
        ListView results = (ListView) search.findViewById(R.id.ser_result_list);
        host.waitFor(() -> results.getAdapter().getCount() > 0 && results.getChildCount() > 0);
        assertEquals("“龙城决战”共找到1个结果", text(search, R.id.ser_result_txt));
        focus(results);
        // After focus the first result is selected, so the index reads 1/1 and OK plays it.
        assertEquals("1/1", text(search, R.id.ser_result_index));
        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        return prepared("10001001_350.mp4");
    }

    /** The remote moves the focus onto a list. */
    private void focus(ListView list) {
        // Clock is advanced around requestFocus so posted focus and selection changes run before
        // the checks.
        host.advance(100);
        list.requestFocus();
        host.advance(100);
        assertTrue(list.hasFocus());
        // A selected row is required for the DPAD keys that follow to act on a row.
        assertNotNull(list.getSelectedView());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
