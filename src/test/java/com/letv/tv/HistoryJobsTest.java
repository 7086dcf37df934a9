/*
 * Drives the history page end to end under Robolectric. Each test seeds play records before
 * calling toHistory, either locally through played() and HistoryDBUtils or on the server through
 * PlayRecordsDAO after a fresh logIn(). toHistory reaches the page from the welcome screen and the
 * menu. The test then steers the page with remote keys or clicks and checks its labels, its
 * visibility and what is left in storage. The helpers text, assertEmpty, confirm and video all
 * read from host.top(), so each check applies to whichever screen is on top at that moment.
 */
package com.letv.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.letv.tv.activity.HistoryActivity;
import com.letv.tv.activity.PlayActivity;
import com.letv.tv.activity.SearchActivity;
import com.letv.tv.activity.WelcomeActivity;
import com.letv.tv.dao.PlayRecordsDAO;
import com.letv.tv.dao.SearchDAO;
import com.letv.tv.dao.UserLoginDAO;
import com.letv.tv.dao.UserRegisterDAO;
import com.letv.tv.dao.model.AlbumListItemModel;
import com.letv.tv.dao.model.LoginResultModel;
import com.letv.tv.dao.model.PlayRecordModel;
import com.letv.tv.error.EmptyResultDataAccessException;
import com.letv.tv.utils.HistoryDBUtils;
import com.letv.tv.utils.UserLoginHelper;
import com.letv.tv.view.history.BridgeBottom;
import com.letv.tv.view.history.BridgeTop;
import com.letv.tv.view.history.GallerySetting;
import com.letv.tv.view.history.HistoryRecordView;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The history page (menu bar, middle item 0): what was played, by time range, from the local database when
 * logged out and from the stand-in's play records when logged in; resume, live update, delete all, search box.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class HistoryJobsTest {

    /**
     * JUnit builds a new test instance for each test method, so every test gets its own Host and
     * does not share one with other tests.
     */
    private final Host host = new Host();

    @Test
    public void timeRangesShowWhatWasPlayedInThem() throws Exception {
        // Episode 3 at 754000 ms on stream 1000. 754 s is 12 min 34 s, which is the 12分34秒
        // expected below. The second record uses "-1" as its series, so played() also gives it the
        // video id "-1" and its label carries no episode.
        played("宫墙柳", "3", "754000", "1000");
        played("龙城决战", "-1", "61000", "350");
        HistoryDBUtils db = new HistoryDBUtils(RuntimeEnvironment.getApplication());
        // Back-dates the two records. The test relies on key "1" naming the first record saved and
        // "2" the second, because the week range below must show the first record and the earlier
        // range the second.
        db.updateHistoryDate("1", daysAgo(5));
        db.updateHistoryDate("2", daysAgo(45));
        toHistory();

        // Both records were moved back in time, so the today range has nothing and shows its own
        // empty message.
        assertEmpty(R.string.no_history_now); // today
        host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        // Five and 45 days both lie outside three days, so this range is empty too, with a
        // different message from today's.
        assertEmpty(R.string.no_history); // 3 days
        host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        host.press(KeyEvent.KEYCODE_DPAD_CENTER); // a week: the one of 5 days ago
        // The first UP leaves the time line for the posters, and the second reaches the upper row,
        // whose poster is the one described by the title and time labels.
        host.press(KeyEvent.KEYCODE_DPAD_UP);
        host.press(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("宫墙柳", text(R.id.history_movie_title));
        assertEquals("上次观看：第3集  12分34秒", text(R.id.history_movie_time));

        host.press(KeyEvent.KEYCODE_DPAD_DOWN);
        host.press(KeyEvent.KEYCODE_DPAD_DOWN); // back on the time line, at today
        // Four RIGHT presses from today step over 3 days, a week and one more range, landing on
        // the fifth range, earlier. That range still holds the 5-day record, which is why both
        // records appear there.
        for (int i = 0; i < 4; i++) {
            host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        host.press(KeyEvent.KEYCODE_DPAD_CENTER); // earlier: both, the second one in the lower row
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.history_album_gallery).getVisibility());
        assertEquals("龙城决战", text(R.id.history_movie_title));
        // 61000 ms gives 1分1秒. With no episode, two spaces follow the colon where 第N集 would
        // otherwise stand.
        assertEquals("上次观看：  1分1秒", text(R.id.history_movie_time));
    }

    @Test
    public void okOnAPosterResumesItAndThePageFollowsThePlayer() throws Exception {
        played("宫墙柳", "3", "754000", "1000");
        toHistory();
        host.press(KeyEvent.KEYCODE_DPAD_UP); // time line -> posters
        host.press(KeyEvent.KEYCODE_DPAD_UP); // the upper row holds the latest
        assertEquals("上次观看：第3集  12分34秒", text(R.id.history_movie_time));

        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        // PlayActivity starts asynchronously, so the test waits until it is on top, its VideoView
        // is shown and the view has been given a path.
        host.waitFor(() -> host.top() instanceof PlayActivity && video().isShown() && shadowOf(video()).getVideoPath() != null);
        ShadowVideoView decoder = shadowOf(video());
        // The file name joins the record's video id 20001003 (album 20001, episode 003) with its
        // stream 1000.
        assertTrue(decoder.getVideoPath(), decoder.getVideoPath().endsWith("/20001003_1000.mp4"));
        // Calling the prepared listener with null plays the decoder's part. The half second of
        // clock that follows lets the player seek to the saved 754000.
        decoder.getOnPreparedListener().onPrepared(null);
        host.advance(500);
        assertEquals(754000, video().getCurrentPosition());

        // the episode ends: the player goes on to the next one, then the user goes back
        decoder.getOnCompletionListener().onCompletion(null);
        // Completion makes the player load episode 4 of the same album, 20001004, before the user
        // presses BACK.
        host.waitFor(() -> shadowOf(video()).getVideoPath().contains("/20001004_"));
        host.press(KeyEvent.KEYCODE_BACK);
        host.waitFor(() -> host.top() instanceof HistoryActivity);
        String shown = text(R.id.history_movie_time);
        // Only the episode is checked, because the position saved for episode 4 depends on where
        // the player was when BACK was pressed.
        assertTrue(shown, shown.startsWith("上次观看：第4集"));
    }

    @Test
    public void listResetToOneRecordWhileTheRightColumnIsSelected() throws Exception {
        played("宫墙柳", "3", "754000", "1000");
        played("龙城决战", "-1", "61000", "350");
        played("潜伏", "1", "1000", "350");
        toHistory();
        host.press(KeyEvent.KEYCODE_DPAD_UP);
        host.press(KeyEvent.KEYCODE_DPAD_UP); // the upper row
        host.press(KeyEvent.KEYCODE_DPAD_RIGHT); // its right column
        HistoryRecordView gallery = host.top().findViewById(R.id.history_album_gallery);
        // Swaps the gallery's list for a single record, the one stored under album 20001, while
        // the upper row's right column holds the selection. The assertion checks that the gallery
        // is still shown after the list shrinks under that selection.
        gallery.setNewAlbumList(Collections.singletonList(new HistoryDBUtils(host.top()).queryByID("20001")));
        assertTrue(gallery.isShown());
    }

    @Test
    public void historyRowsCanBeInflatedFromALayout() {
        // Inflation from a layout goes through the (Context, AttributeSet) constructor, so an
        // empty Robolectric attribute set stands in for the layout's attributes.
        AttributeSet attrs = Robolectric.buildAttributeSet().build();
        // Each row builds GallerySetting.size children of its own in that constructor.
        assertEquals(GallerySetting.size, new BridgeTop(RuntimeEnvironment.getApplication(), attrs).getChildCount());
        assertEquals(GallerySetting.size, new BridgeBottom(RuntimeEnvironment.getApplication(), attrs).getChildCount());
    }

    @Test
    public void deleteAllByRemoteEmptiesTheLocalHistory() throws Exception {
        played("宫墙柳", "3", "754000", "1000");
        toHistory();
        // time line -> posters -> upper row -> search box -> edit; edit shows delete-all on its right
        int[] keys = {KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP,
                KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_RIGHT};
        for (int key : keys) {
            host.press(key);
        }
        // The sixth key, RIGHT from edit, must land on delete-all, or the OK that follows would
        // hit another control.
        assertTrue(host.top().findViewById(R.id.hist_del_all_btn).isFocused());
        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        confirm();

        // The deletion finishes after the dialog closes, so the test waits for the empty message
        // before checking it and the database count.
        host.waitFor(() -> host.top().findViewById(R.id.history_no_data_txt).isShown());
        assertEmpty(R.string.no_history_now);
        assertEquals(0, new HistoryDBUtils(RuntimeEnvironment.getApplication()).getCount());
    }

    @Test
    public void loggedInTheServersRecordsAreShownAndDeleted() throws Exception {
        // A freshly registered account holds only the two records written below, so the page shows
        // exactly these.
        LoginResultModel user = logIn();
        PlayRecordsDAO records = new PlayRecordsDAO();
        // as the player saves them: album, episode, position, episode's video, stream
        records.updatePlayRecordToServer(user.getUsername(), user.getLoginTime(), "20001", "3", "754000", "20001003", "1000");
        records.updatePlayRecordToServer(user.getUsername(), user.getLoginTime(), "10001", "1", "61000", "10001001", "350");
        toHistory();
        host.waitFor(() -> host.top().findViewById(R.id.history_album_gallery).isShown());
        assertEquals("宫墙柳", text(R.id.history_movie_title)); // the lower row holds the older one
        assertEquals("上次观看：第3集  12分34秒", text(R.id.history_movie_time));

        // Clicks rather than keys here, because the edit and delete-all buttons are reached
        // directly.
        host.click(R.id.hist_edit_btn);
        host.click(R.id.hist_del_all_btn);
        confirm();
        host.waitFor(() -> host.top().findViewById(R.id.history_no_data_txt).isShown());
        assertEmpty(R.string.no_history_now);
        // The DAO reports an account with no records by throwing EmptyResultDataAccessException,
        // so the throw shows the server copy was emptied too.
        assertThrows(EmptyResultDataAccessException.class,
                () -> records.getPlayRecordsFromServer(user.getUsername(), user.getLoginTime(), 1, 100, 60));
    }

    @Test
    public void searchBoxOpensSearchWithTheKeyword() throws Exception {
        toHistory();
        host.click(R.id.search_btn);
        // An empty keyword only raises a toast, and the history page stays on top.
        assertEquals(string(R.string.keyword_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof HistoryActivity);

        // typed with the on-screen keyboard, then its search key
        InputConnection keyboard = ((EditText) host.top().findViewById(R.id.search_content)).onCreateInputConnection(new EditorInfo());
        // A cursor position of 1 leaves the cursor after the committed text.
        keyboard.commitText("王", 1);
        // The search action goes to the field's editor-action handling. The pump then runs what it
        // posted before the wait for the search page.
        keyboard.performEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.pump();
        host.waitFor(() -> host.top() instanceof SearchActivity
                && ((ListView) host.top().findViewById(R.id.ser_result_list)).getCount() > 0);
        assertEquals("王", ((EditText) host.top().findViewById(R.id.ser_top_text)).getText().toString());
        // The result counter repeats the keyword and the total, seven for 王.
        assertEquals("“王”共找到7个结果", text(R.id.ser_result_txt));
    }

    /** The app started from outside onto the search page, then the menu bar's history (middle item 0). */
    private void toHistory() {
        // The external-launch action with isSearch 0 is what sends the welcome screen on to the
        // search page, where the menu button is.
        Intent launch = new Intent("com.letv.external_launch");
        launch.putExtra("isSearch", 0);
        host.launch(WelcomeActivity.class, launch);
        // Each poll advances the clock 500 ms so the welcome screen's timed steps can run. The
        // loop ends once the search page is on top.
        host.waitFor(() -> {
            host.advance(500);
            return host.top() instanceof SearchActivity;
        });
        host.click(R.id.menu_btn);
        host.click(R.id.menu_history);
        host.waitFor(() -> host.top() instanceof HistoryActivity);
        // A second of clock after the page appears gives its delayed work time to run before any
        // check.
        host.advance(1000);
    }

    /** A record as the player saves it when logged out, from the album's search result. */
    private static void played(String name, String seriesNum, String playTime, String stream) throws Exception {
        // Takes the first album the search returns for the name, so the record carries real album
        // details, including the album id used in media names.
        AlbumListItemModel album = new SearchDAO().getSearchResult(name, 1, 1, 1).getAlbumList().get(0);
        PlayRecordModel model = new PlayRecordModel();
        model.setBigImage(album.getBigImage());
        model.setIptvAlbumId(album.getIptvAlbumId());
        model.setName(album.getName());
        model.setSingleOrAlbum(true);
        model.setSmallImage(album.getBigImage());
        model.setSeriesNum(seriesNum);
        // The video id is the album id plus the episode number padded to three digits, for example
        // 20001 and "3" give 20001003. "-1" marks a record without episodes and is kept as it is.
        // Any other non-numeric series would make parseInt throw.
        model.setVideoInfoId("-1".equals(seriesNum) ? "-1" : album.getIptvAlbumId() + String.format("%03d", Integer.parseInt(seriesNum)));
        model.setPlayTime(playTime);
        model.setStream(stream);
        model.setActor(album.getActor());
        model.setDirector(album.getDirector());
        model.setArea(album.getArea());
        model.setReleaseDate(album.getReleaseDate());
        model.setDescription(album.getDescription());
        new HistoryDBUtils(RuntimeEnvironment.getApplication()).saveHistoryToLocal(model);
    }

    /** A new account on the stand-in, logged in as the login screen does. */
    private static LoginResultModel logIn() throws Exception {
        // nanoTime makes the name differ from run to run, so each call registers a new account
        // with no play records.
        String name = "hist" + System.nanoTime();
        new UserRegisterDAO().register(name, "123456");
        UserLoginHelper.setLoginResultModel(new UserLoginDAO().login(name, "123456"));
        return UserLoginHelper.getLoginResultModel();
    }

    private static String daysAgo(int days) {
        // For 5 days this is now minus 5 × 86 400 000 ms, formatted in the default time zone as
        // the date string updateHistoryDate receives.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days)));
    }

    /**
     * OK on the dialog the page asked for. Android's showDialog makes it with onCreateDialog(id, args), which the
     * page implements; Robolectric's asks onCreateDialog(id) only, so it is made here as Android makes it.
     */
    private void confirm() throws Exception {
        // onCreateDialog(int, Bundle) is protected on Activity, so it is looked up there and
        // opened with setAccessible. invoke still dispatches to the page's own override.
        Method create = Activity.class.getDeclaredMethod("onCreateDialog", int.class, Bundle.class);
        create.setAccessible(true);
        // The page's last requested dialog id is passed with a null Bundle.
        AlertDialog dialog = (AlertDialog) create.invoke(host.top(), shadowOf(host.top()).getLastShownDialogId(), null);
        dialog.show();
        // Clicking the positive button runs the page's confirm action. The pump then runs the work
        // that click posted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.pump();
    }

    private void assertEmpty(int message) {
        // Checks all three conditions of the empty state: the gallery hidden, the message shown,
        // and the expected message text.
        assertFalse(host.top().findViewById(R.id.history_album_gallery).isShown());
        assertTrue(host.top().findViewById(R.id.history_no_data_txt).isShown());
        assertEquals(string(message), text(R.id.history_no_data_txt));
    }

    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private VideoView video() {
        return (VideoView) host.top().findViewById(R.id.play_videoview);
    }
}
