/*
 * Checks PlayActivity's own behaviour. Each test reaches the player as the app does, from the
 * detail page's episode grid, a home tile, the search overlay or the overlay lists. awaitPlaying
 * waits until the VideoView holds the expected media path. prepared() and ended() then play the
 * decoder's part by setting duration and position and firing the VideoView's listeners. Results
 * are read back from the VideoView, AudioManager, preferences, the local history database, the
 * server's play records, broadcast intents and recorded requests. After each test the box flag is
 * reset to false, so tests that need the live playlist set it first.
 */
package com.letv.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.ViewFlipper;

import com.letv.stubs.Stubs;
import com.letv.tv.activity.ChannelDetailActivity;
import com.letv.tv.activity.MainPageActivity;
import com.letv.tv.activity.PlayActivity;
import com.letv.tv.adapt.LiveAdapter;
import com.letv.tv.dao.PlayRecordsDAO;
import com.letv.tv.dao.UserLoginDAO;
import com.letv.tv.dao.model.AlbumListItemModel;
import com.letv.tv.dao.model.LoginResultModel;
import com.letv.tv.dao.model.PlayRecordModel;
import com.letv.tv.dao.model.SocialModel;
import com.letv.tv.dao.model.SubjectModel;
import com.letv.tv.test.AlienCharacteristicActivity;
import com.letv.tv.test.MyPlayEpisode;
import com.letv.tv.test.PlayEpisode;
import com.letv.tv.test.Search;
import com.letv.tv.test.TestLogin;
import com.letv.tv.utils.HistoryDBUtils;
import com.letv.tv.utils.SharedPreferenceUtils;
import com.letv.tv.utils.TvUtils;
import com.letv.tv.utils.UserLoginHelper;
import com.letv.tv.widget.ScrollListView;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The player's jobs: PlayActivity started as the app starts it, the play URL from the stand-in, and
 * Robolectric's VideoView told by the test (as the box's decoder would) that the media is prepared or done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class PlayerJobsTest {

    /**
     * Expected media paths are this prefix plus the file name. awaitPlaying compares the whole
     * string.
     */
    private static final String MEDIA = "http://tvportal.example/media/";

    private final Host host = new Host();

    @After
    public void notABox() {
        // Tests that need the live playlist set the flag to true, and this reset keeps that
        // setting from reaching later tests.
        LeTvApp.IS_LETV_BOX = false;
    }

    // ------------------------------------------------------------------ play

    @Test
    public void playsAnAlbumEpisodeFromTheDetailPageAndAnAlbumById() {
        openDetail("20001");
        // Grid position 1 is episode 2, hence the file 20001002 and the title 第 2 集.
        playEpisode(1);
        awaitPlaying("20001002_350.mp4");
        assertEquals("宫墙柳 第 2 集", text(R.id.play_title_text));
        // The loading indicator stays visible until the decoder reports the media prepared.
        assertEquals(View.VISIBLE, visibility(R.id.play_now_loading));
        // 2700000 ms, 45 minutes, is the duration used for every album episode in these tests.
        prepared(2700000);
        assertEquals(View.INVISIBLE, visibility(R.id.play_now_loading));
        assertTrue(videoView().isPlaying());

        // a tile naming an album by id (user centre) plays its first episode
        host.press(KeyEvent.KEYCODE_BACK);
        // From the detail page again, a play by album id without an episode starts episode 1.
        TvUtils.play(host.top(), "20003", "一家七口", null);
        host.pump();
        awaitPlaying("20003001_350.mp4");
    }

    @Test
    public void playsASingleVideoFromAHomeTile() {
        host.launch(MainPageActivity.class);
        ListView tiles = ((ScrollListView) host.top().findViewById(R.id.main_image_list)).getListView();
        host.waitFor(() -> tiles.getCount() > 0);
        int video = 0;
        // Steps past album tiles to the first single-video tile.
        while (((SubjectModel) tiles.getItemAtPosition(video)).isAlbum()) {
            video++;
        }
        SubjectModel tile = (SubjectModel) tiles.getItemAtPosition(video);
        tiles.performItemClick(null, video, video);
        host.pump();
        // A single video's file is named by its recommended id alone, with no episode part.
        awaitPlaying(tile.getRecommendedId() + "_350.mp4");
        assertEquals(tile.getName(), text(R.id.play_title_text));
        prepared(245000);
        assertEquals(View.INVISIBLE, visibility(R.id.play_now_loading));
        assertEquals(View.GONE, visibility(R.id.play_down_epi_layout)); // no episodes to choose
    }

    // ------------------------------------------------------------------ controls

    @Test
    public void okPausesAndPlaysLeftRightSeekMenuAndBackShowAndHideTheBar() {
        startEpisode("20001", 0, "20001001_350.mp4");
        VideoView video = videoView();
        // OK pauses the video and a second OK plays it again.
        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(video.isPlaying());
        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(video.isPlaying());

        // the first press shows the progress, the next ones seek by a hundredth
        host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        host.advance(300);
        // One hundredth of 2700000 is 27000. The first RIGHT only shows the progress and the next
        // two seek, giving 2 × 27000 = 54000 once 300 ms of clock has let the seek land.
        assertEquals(2 * 27000, video.getCurrentPosition());
        host.press(KeyEvent.KEYCODE_DPAD_LEFT);
        host.advance(300);
        assertEquals(27000, video.getCurrentPosition());

        host.press(KeyEvent.KEYCODE_MENU);
        assertEquals(View.VISIBLE, visibility(R.id.play_control_layout));
        host.advance(1000); // the bar shows the progress
        // the bar's seek bar: RIGHT moves it, the player follows once the key is let go
        host.top().findViewById(R.id.play_ctl_seek_bar).requestFocus();
        host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        host.advance(1300);
        // On the bar's seek bar one RIGHT moves a twentieth, 2700000 / 20 = 135000, so the
        // position becomes 27000 + 135000 = 162000 after the key-up delay.
        assertEquals(27000 + 2700000 / 20, video.getCurrentPosition());
        host.press(KeyEvent.KEYCODE_BACK);
        // BACK with the bar open hides the bar, and the player stays on top.
        assertEquals(View.INVISIBLE, visibility(R.id.play_control_layout));
        assertTrue(host.top() instanceof PlayActivity);
    }

    @Test
    public void volumeMuteScaleAndSkipOpening() {
        // The preferences are written before the player starts, so it applies both settings to the
        // first episode.
        SharedPreferenceUtils.getDefaultPreference().edit().putBoolean("skip_opening", true)
                .putString("scale", "scale_original_scale").commit();
        startEpisode("20001", 0, "20001001_350.mp4");
        VideoView video = videoView();
        assertEquals(60000, video.getCurrentPosition()); // the stand-in's videoHeadTime
        // Width × 3 equal to height × 4 means a 4:3 picture.
        assertEquals(video.getLayoutParams().width * 3, video.getLayoutParams().height * 4);

        AudioManager audio = (AudioManager) host.top().getSystemService(android.content.Context.AUDIO_SERVICE);
        host.press(KeyEvent.KEYCODE_MENU);
        int before = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        host.click(R.id.play_ctl_vol_up_btn);
        // The test sends the volume-change broadcast itself, and the player refreshes its level
        // display from it.
        volumeChanged();
        // A step is the maximum divided by 10 in integers, for example 1 when the maximum is 15.
        assertEquals(before + audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(View.VISIBLE, visibility(R.id.play_vol_layout));
        // The shown number is the level in tenths, times 10. For example, 8 of 15 gives 10 × 8 /
        // 15 ≈ 5.33, rounded to 5, shown as 50.
        int level = Math.round(10f * audio.getStreamVolume(AudioManager.STREAM_MUSIC) / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        assertEquals(String.valueOf(level * 10), text(R.id.play_vol_num_textview));
        host.click(R.id.play_ctl_vol_down_btn);
        volumeChanged();
        assertEquals(before, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        host.click(R.id.play_ctl_silent_btn);
        volumeChanged();
        assertEquals("0", text(R.id.play_vol_num_textview));
        host.click(R.id.play_ctl_silent_btn);
        // The second mute click restores the earlier volume, checked on AudioManager without a
        // broadcast.
        assertEquals(before, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // the overlay's scale setting reaches the player at once, the bar's button toggles it back
        int width = host.top().getWindowManager().getDefaultDisplay().getWidth();
        host.click(R.id.play_ctl_alien_btn);
        host.click(R.id.play_alien_setting);
        host.waitFor(() -> host.top().findViewById(R.id.alien_setting_scale_group) != null);
        host.click(R.id.alien_setting_full_scale);
        // Full scale stretches the video to the display's width while the overlay is still open.
        assertEquals(width, video.getLayoutParams().width);
        host.press(KeyEvent.KEYCODE_BACK);
        // BACK closes the settings overlay. The second of clock lets it finish before the bar
        // button is clicked.
        host.advance(1000);
        host.click(R.id.play_ctl_full_screen_btn);
        // The bar's full-screen button switches back to the 4:3 picture.
        assertEquals(video.getLayoutParams().width * 3, video.getLayoutParams().height * 4);
    }

    // ------------------------------------------------------------------ episodes, streams, search

    @Test
    public void nextEpisodeAtTheEndAndThePlayerClosesAfterTheLast() {
        // Grid position 2 of album 40005 is episode 3.
        startEpisode("40005", 2, "40005003_350.mp4");
        ended();
        awaitPlaying("40005004_350.mp4");
        assertTrue(text(R.id.play_title_text).endsWith("第 4 集"));
        prepared(2700000);
        // prepared() resets the position to 0, so this shows the player does not carry the old
        // episode's end position into the next one.
        assertEquals(0, videoView().getCurrentPosition()); // from its start, not where the last one ended
        ended();
        // Episode 4 is the album's last, so its end closes the player and returns to the detail
        // page.
        assertTrue(host.top() instanceof ChannelDetailActivity);
    }

    @Test
    public void episodeChooserAndItsOtherFormPlayTheChosenEpisode() {
        startEpisode("20001", 0, "20001001_350.mp4");
        host.press(KeyEvent.KEYCODE_MENU);
        host.click(R.id.play_down_epi_layout);
        assertTrue(host.top() instanceof MyPlayEpisode);
        GridView grid = host.top().findViewById(R.id.episode_grid);
        View row = grid.getAdapter().getView(0, null, grid);
        // The chooser's first tile shows its episode's length as hours, minutes and seconds.
        assertEquals("00:45:00", ((TextView) row.findViewById(R.id.play_ep_small_image_time_text)).getText().toString());
        // The chooser's intent is kept so the other chooser form can be started with the same
        // extras.
        Intent chooser = host.top().getIntent();
        host.click(R.id.epi_arrow_right); // second page of 16
        // On the second page of 16, position 3 is episode 16 + 3 + 1 = 20.
        grid.performItemClick(null, 3, 3);
        host.pump();
        awaitPlaying("20001020_350.mp4");
        assertTrue(text(R.id.play_title_text).endsWith("第 20 集"));

        PlayActivity player = (PlayActivity) host.top();
        // Started with the player's episode request code, so the other form's result goes through
        // the same handling as the first chooser's.
        player.startActivityForResult(new Intent(chooser).setClass(player, PlayEpisode.class), PlayActivity.REQUEST_CODE_EPISODE);
        host.pump();
        host.click(R.id.epi_right); // next column: episode 3
        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        awaitPlaying("20001003_350.mp4");
    }

    @Test
    public void episodeChooserStartedAgainPlaysTheEpisodeItShows() {
        startEpisode("20001", 0, "20001001_350.mp4");
        host.press(KeyEvent.KEYCODE_MENU);
        host.click(R.id.play_down_epi_layout);
        host.click(R.id.epi_arrow_right); // second page of 16
        host.launch(Activity.class); // another screen over the chooser, then back: the chooser starts again
        host.top().finish();
        host.pump();
        GridView grid = host.top().findViewById(R.id.episode_grid);
        // The restarted chooser shows the first page again, so position 3 is episode 4 rather than
        // the second page's episode 20.
        grid.performItemClick(null, 3, 3); // the first page again: episode 4
        host.pump();
        awaitPlaying("20001004_350.mp4");
    }

    @Test
    public void streamChangeResumesAtTheSamePosition() {
        startEpisode("20001", 0, "20001001_350.mp4");
        // Ten minutes is 600000 ms, the position the new stream must resume at.
        videoView().seekTo(600000); // the decoder has played ten minutes
        ViewGroup streams = openStreams();
        assertEquals("高清", ((TextView) streams.getChildAt(0)).getText().toString());
        streams.getChildAt(0).performClick();
        host.pump();
        // The first stream choice, 高清, is stream 1000 of the same episode.
        awaitPlaying("20001001_1000.mp4");
        prepared(2700000);
        assertEquals(600000, videoView().getCurrentPosition());
        // After the switch, the bar's stream button carries the new stream's name.
        assertEquals("高清", text(R.id.play_ctl_choose_stream_radio));
    }

    @Test
    public void refusedPlayEndsInTheAppsMessage() {
        startEpisode("20001", 0, "20001001_350.mp4");
        ViewGroup streams = openStreams();
        for (int i = 0; i < streams.getChildCount(); i++) {
            if ("超清".equals(((TextView) streams.getChildAt(i)).getText().toString())) {
                streams.getChildAt(i).performClick(); // a charged stream: the stand-in answers NotAllow
            }
        }
        // The refusal message is looked up from the app's resources, and the wait below compares
        // the dialog's message against it.
        String refused = host.top().getString(R.string.canplay_notallow);
        host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && refused.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the refusal dialog closes the player and returns to the detail page.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.pump();
        assertTrue(host.top() instanceof ChannelDetailActivity);
    }

    @Test
    public void searchOverlayPlaysTheChosenResultAndBackChangesNothing() {
        startEpisode("20001", 0, "20001001_350.mp4");
        host.press(KeyEvent.KEYCODE_MENU);
        host.click(R.id.play_up_search_layout);
        assertTrue(host.top() instanceof Search);
        host.press(KeyEvent.KEYCODE_BACK);
        assertTrue(host.top() instanceof PlayActivity);
        // Leaving the search overlay with BACK keeps the same media and keeps it playing.
        assertEquals(MEDIA + "20001001_350.mp4", shadowOf(videoView()).getVideoPath());
        assertTrue(videoView().isPlaying());

        videoView().seekTo(120000);
        host.click(R.id.play_up_search_layout);
        ListView results = (ListView) host.top().findViewById(R.id.ser_result_list);
        ((EditText) host.top().findViewById(R.id.ser_top_text)).setText("若墨"); // a result without recommendations
        host.click(R.id.ser_top_btn);
        host.waitFor(() -> results.getCount() == 1);
        ((EditText) host.top().findViewById(R.id.ser_top_text)).setText("潜伏");
        host.click(R.id.ser_top_btn);
        // The result list still shows the earlier search until the new one arrives, so the wait
        // requires its first item to change from the 若墨 concert.
        host.waitFor(() -> results.getCount() > 0 && !"若墨钢琴音乐会".equals(((AlbumListItemModel) results.getItemAtPosition(0)).getName()));
        results.performItemClick(null, 0, 0);
        host.pump();
        // The first 潜伏 result is album 20009, played from episode 1.
        awaitPlaying("20009001_350.mp4");
        // Switching titles saves the album being left, at the 120000 set before the search.
        assertEquals("120000", new HistoryDBUtils(host.top()).queryByID("20001").getPlayTime()); // the one left is saved
    }

    // ------------------------------------------------------------------ login, history, statistics

    @Test
    public void loginWhenTheServerAsksThenThePlayIsRetriedAndCancelClosesThePlayer() {
        UserLoginHelper.setLoginResultModel(expiredLogin());
        openDetail("20001");
        // The server refuses the expired login, so the player opens the login screen instead of
        // playing.
        playEpisode(0);
        host.waitFor(() -> host.top() instanceof TestLogin);
        ((EditText) host.top().findViewById(R.id.login_input_name)).setText("letvtest");
        ((EditText) host.top().findViewById(R.id.login_input_password)).setText("123456");
        host.click(R.id.login_button);
        awaitPlaying("20001001_350.mp4");
        // After login the same episode is retried, and the player's static user name is the one
        // just logged in.
        assertEquals("letvtest", PlayActivity.mUserName);

        host.press(KeyEvent.KEYCODE_BACK);
        UserLoginHelper.setLoginResultModel(expiredLogin());
        playEpisode(1);
        host.waitFor(() -> host.top() instanceof TestLogin);
        // Cancel on the login screen closes the player as well, returning to the detail page.
        host.click(R.id.cancel_button);
        host.waitFor(() -> host.top() instanceof ChannelDetailActivity);
    }

    @Test
    public void cancelOnTheJoinPageAfterRegisteringClosesThePlayerAsCancelDoes() {
        UserLoginHelper.setLoginResultModel(expiredLogin());
        openDetail("20001");
        playEpisode(0);
        host.waitFor(() -> host.top() instanceof TestLogin);
        host.click(R.id.login_fast_regist);
        // The modulo keeps the numeric suffix to at most eight digits.
        String name = "join" + System.nanoTime() % 100000000;
        for (int field : new int[] {R.id.regist_input_name, R.id.regist_input_password, R.id.regist_input_password_again}) {
            ((EditText) host.top().findViewById(field)).setText(field == R.id.regist_input_name ? name : "123456");
        }
        host.click(R.id.regist_button);
        ViewFlipper flipper = host.top().findViewById(R.id.login_flipper);
        // Child 2 of the flipper is the page shown after registering. The helper must already hold
        // the new user before cancel is pressed there.
        host.waitFor(() -> flipper.getDisplayedChild() == 2 && name.equals(UserLoginHelper.getLoginResultModel().getUsername()));
        host.click(R.id.join_cancel);
        host.waitFor(() -> host.top() instanceof ChannelDetailActivity);
    }

    @Test
    public void leavingSavesThePositionLocallyOrOnTheServerAndStatisticsAreSent() throws Exception {
        // Clears the recorded requests, so the statistics check below sees only this test's
        // requests.
        Stubs.clearRecorded();
        startEpisode("20001", 2, "20001003_350.mp4");
        videoView().seekTo(300000);
        host.press(KeyEvent.KEYCODE_BACK);
        // Leaving the player ends the process, which Robolectric's process shadow records, and the
        // saves are checked after that.
        host.waitFor(() -> ShadowProcess.wasKilled(Process.myPid())); // the player saves, then ends the process
        // Polls the local database until the record for album 20001 exists.
        PlayRecordModel local = await(() -> new HistoryDBUtils(host.top()).queryByID("20001"));
        assertEquals("300000", local.getPlayTime());
        assertEquals("3", local.getSeriesNum());
        List<Intent> changes = historyBroadcasts();
        // The last history-change broadcast carries the record that was saved, with the same
        // position.
        assertEquals("300000", ((PlayRecordModel) changes.get(changes.size() - 1).getSerializableExtra("PlayRecordModel")).getPlayTime());
        // A statistics request naming the album and the episode's video id is expected among the
        // recorded requests.
        host.waitFor(() -> Stubs.recorded().stream().anyMatch(r -> r.contains("dc.stats.example/tv/p?") && r.contains("20001_20001003_-")));

        LoginResultModel me = new UserLoginDAO().login("letvtest", "123456");
        UserLoginHelper.setLoginResultModel(me);
        // Logged in this time, grid position 3 plays episode 4, and leaving it must update the
        // server instead of the local database.
        playEpisode(3);
        awaitPlaying("20001004_350.mp4");
        prepared(2700000);
        videoView().seekTo(400000);
        host.press(KeyEvent.KEYCODE_BACK);
        // Polls the server until its newest record shows 400000. A failing call or an empty list
        // count as not yet saved.
        PlayRecordModel kept = await(() -> {
            try {
                List<PlayRecordModel> records = new PlayRecordsDAO().getPlayRecordsFromServer(me.getUsername(), me.getLoginTime(), 1, 10, 0);
                return records.isEmpty() || !"400000".equals(records.get(0).getPlayTime()) ? null : records.get(0);
            } catch (Exception e) {
                return null;
            }
        });
        assertEquals("20001", kept.getIptvAlbumId());
        assertEquals("4", kept.getSeriesNum());
    }

    // ------------------------------------------------------------------ from the overlays

    @Test
    public void socialAndLivePlaysFromTheOverlaysPlayTheirUrlWithNoHistory() {
        LeTvApp.IS_LETV_BOX = true;
        startEpisode("20001", 0, "20001001_350.mp4");
        host.waitFor(() -> LeTvApp.getHomeLiveModel() != null); // the service loads the day's playlist on the box
        host.click(R.id.play_ctl_alien_btn);
        host.click(R.id.play_alien_characteristic);
        host.waitFor(() -> host.top() instanceof AlienCharacteristicActivity);
        ListView clips = (ListView) host.top().findViewById(R.id.alien_character_list);
        host.waitFor(() -> clips.getCount() > 0);
        SocialModel clip = (SocialModel) clips.getItemAtPosition(0);
        clips.performItemClick(null, 0, 0);
        // An overlay clip plays the file named by its mmsid, under the clip's title.
        awaitPlaying(clip.getMmsid() + "_350.mp4");
        assertEquals(clip.getTitle(), text(R.id.play_title_text));
        // Broadcasts are counted before the decoder reports ready, so any history save after that
        // would raise the count.
        int broadcasts = historyBroadcasts().size();
        prepared(185000);

        host.click(R.id.play_ctl_alien_btn);
        host.click(R.id.play_alien_interact);
        ListView live = (ListView) host.top().findViewById(R.id.alien_tv_list);
        host.waitFor(() -> live.getCount() > 0);
        // getPlayingPos is the airing programme, whose item click starts the live stream.
        int now = ((LiveAdapter) live.getAdapter()).getPlayingPos();
        live.performItemClick(null, now, now);
        awaitPlaying("live/letv.m3u8");
        // Live play has no stream choice, so the stream button is made INVISIBLE.
        assertEquals(View.INVISIBLE, visibility(R.id.play_ctl_choose_stream_radio));
        // Neither the clip nor the live play sent a history-change broadcast.
        assertEquals(broadcasts, historyBroadcasts().size());
    }

    // ------------------------------------------------------------------ helpers

    /** The detail page's episode grid (it picks one of two by the album's display template). */
    private GridView episodeGrid() {
        View grid = host.top().findViewById(R.id.detail_episode_grid);
        // Only one of the two grid ids exists on a given detail page, so the other is looked up
        // when the first is absent.
        return (GridView) (grid != null ? grid : host.top().findViewById(R.id.detail_variety_grid));
    }

    private void openDetail(String albumId) {
        host.launch(ChannelDetailActivity.class, new Intent().putExtra("detail_album_id", albumId));
        // The detail page loads its episodes asynchronously, so the wait requires a grid with
        // items before any click.
        host.waitFor(() -> episodeGrid() != null && episodeGrid().getCount() > 0);
    }

    /** OK on an episode of the detail page's grid. */
    private void playEpisode(int position) {
        // Also covers returning from the player, when the detail page may not yet be on top again.
        host.waitFor(() -> host.top() instanceof ChannelDetailActivity);
        episodeGrid().performItemClick(null, position, position);
        host.pump();
    }

    private void startEpisode(String albumId, int position, String media) {
        openDetail(albumId);
        playEpisode(position);
        awaitPlaying(media);
        // Every episode started this way is given 45 minutes, the duration the seek arithmetic
        // above relies on.
        prepared(2700000);
    }

    private VideoView videoView() {
        return (VideoView) host.top().findViewById(R.id.play_videoview);
    }

    private void awaitPlaying(String media) {
        host.waitFor(() -> host.top() instanceof PlayActivity && (MEDIA + media).equals(shadowOf(videoView()).getVideoPath()));
    }

    /** The decoder opens the media at its start and reports it prepared. */
    private void prepared(int duration) {
        shadowOf(videoView()).setDuration(duration);
        // Resets the position left by earlier media before onPrepared. The player may then seek on
        // its own, for a resume or a skipped opening.
        videoView().seekTo(0);
        shadowOf(videoView()).getOnPreparedListener().onPrepared(null);
        host.pump();
    }

    /** The decoder plays to the end and reports it complete. */
    private void ended() {
        // The position is set to the duration first, so anything the completion handling saves
        // reflects a finished video.
        videoView().seekTo(videoView().getDuration());
        shadowOf(videoView()).getOnCompletionListener().onCompletion(null);
        host.pump();
    }

    /** Android announces a change of the volume. */
    private void volumeChanged() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        host.pump();
    }

    private ViewGroup openStreams() {
        host.press(KeyEvent.KEYCODE_MENU);
        host.click(R.id.play_ctl_choose_stream_radio);
        ViewGroup streams = (ViewGroup) host.top().findViewById(R.id.play_ctl_choose_stream_group);
        // The stream list must be showing its first choice, or the callers' clicks on children
        // would hit hidden views.
        assertEquals(View.VISIBLE, streams.getChildAt(0).getVisibility());
        return streams;
    }

    private List<Intent> historyBroadcasts() {
        List<Intent> sent = new ArrayList<Intent>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Keeps only the history-change broadcasts, in the order they were sent.
            if ("com.letv.change.history".equals(intent.getAction())) {
                sent.add(intent);
            }
        }
        return sent;
    }

    private static LoginResultModel expiredLogin() {
        LoginResultModel model = new LoginResultModel();
        model.setUsername("letvtest");
        model.setLoginTime("1"); // a login the server no longer knows
        return model;
    }

    private <T> T await(Supplier<T> value) {
        // A one-element array holds the value because a lambda cannot assign a local variable. The
        // wait's last call supplies the returned value, so value is not called again.
        Object[] got = new Object[1];
        host.waitFor(() -> (got[0] = value.get()) != null);
        @SuppressWarnings("unchecked")
        T t = (T) got[0];
        return t;
    }

    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return host.top().findViewById(id).getVisibility();
    }
}
