/*
 * Drives the album detail page under Robolectric on a landscape 1280x720 screen, launching it with
 * an album id once the welcome screen has loaded the categories, then waiting for its episode grid
 * to fill. episodes() returns whichever of the two episode grids the page inflated, so the same
 * helpers work for series, movie and variety albums. The tests check the album's info and its
 * stream choice, paging of episodes and suggestions by D-pad and the jump picker, playing an
 * episode from a channel, and the error toast for an unknown album.
 */
package com.letv.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.letv.tv.activity.ChannelActivity;
import com.letv.tv.activity.ChannelDetailActivity;
import com.letv.tv.activity.ChannelJumpActivity;
import com.letv.tv.activity.PlayActivity;
import com.letv.tv.activity.StreamActivity;
import com.letv.tv.activity.WelcomeActivity;
import com.letv.tv.dao.model.ChannelDetailMayLikeModel;
import com.letv.tv.dao.model.ChannelDetailPlayInfoModel;
import com.obbetia.onlinemovie.letv.csapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The album detail page's jobs, on the stand-in's catalogue: 10001 龙城决战 (a movie, all five streams),
 * 20001 宫墙柳 (40 episodes), 40001 快乐星期六 (variety, 12 programmes).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class DetailJobsTest {

    private final Host host = new Host();

    /** Start from the launcher and let the service load the channels the menu bar shows. */
    private void start() {
        host.launch(WelcomeActivity.class);
        host.waitFor(() -> LeTvApp.getAllCategoryModels() != null);
    }

    /** The detail page as a home tile opens it, once its episodes show. */
    private void detail(String albumId) {
        start();
        Intent intent = new Intent();
        intent.putExtra("detail_album_id", albumId);
        host.launch(ChannelDetailActivity.class, intent);
        // The null check comes first, since the grid may not exist until the page has set up the
        // layout for the album's kind.
        host.waitFor(() -> episodes() != null && episodes().getCount() > 0);
    }

    private GridView episodes() {
        View grid = host.top().findViewById(R.id.detail_episode_grid);
        // The variety grid is used only when detail_episode_grid is missing; if neither exists the
        // cast gives null, which the waits check for.
        return (GridView) (grid != null ? grid : host.top().findViewById(R.id.detail_variety_grid));
    }

    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    /**
     * Reads a TextView inside a given item view, such as a grid row, instead of the top activity.
     */
    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    private String seriesNum(int position) {
        // The episode's number as a string; paging is checked by the first and last numbers shown.
        return ((ChannelDetailPlayInfoModel) episodes().getItemAtPosition(position)).getSeriesNum();
    }

    /** Selects an item of a grid on top and presses a key on it, as the remote would. */
    private void pressOn(GridView grid, int position, int keyCode) {
        grid.requestFocus();
        grid.setSelection(position);
        // Focus first so the key reaches the grid, then pump so the selection settles before the
        // key arrives.
        host.pump();
        host.press(keyCode);
    }

    @Test
    public void albumInfoAndFirstEnabledStreamShow() {
        detail("10001");
        assertEquals("龙城决战", text(R.id.detail_movie_title));
        assertEquals("警探陈锋为追查跨境走私案只身潜入龙城，在枪林弹雨中揭开一桩尘封二十年的旧案。", text(R.id.detail_movie_intro));
        assertEquals("导演：林国栋", text(R.id.detail_movie_director));
        assertEquals("主演：陈志豪,李晓薇,王大川", text(R.id.detail_movie_actor));
        assertEquals("地区：香港", text(R.id.detail_movie_zone));
        assertEquals("上映：2013-07-12", text(R.id.detail_movie_date));
        assertEquals("8.6", text(R.id.detail_rating_num));
        // The 8.6 score shown as stars: 8.6 of 10 is 4.3 of 5, checked within half a star.
        assertEquals(4.3f, ((RatingBar) host.top().findViewById(R.id.detail_rating_star)).getRating(), 0.5f);
        assertEquals("流畅", text(R.id.detail_movie_stream));
    }

    @Test
    public void chosenStreamIsTheOneItsEpisodesPlayIn() {
        detail("10001");
        host.click(R.id.detail_movie_stream);
        assertTrue(host.top() instanceof StreamActivity);
        GridView streams = (GridView) host.top().findViewById(R.id.stream_grid_view);
        // The rows are laid out after the picker starts, so the test waits for them; four of the
        // five streams show.
        host.waitFor(() -> streams.getChildCount() == 4); // 3D (ifgetDown) left out
        assertEquals("流畅(免费)", text(streams.getChildAt(0), R.id.stream_txt) + text(streams.getChildAt(0), R.id.stream_free));
        assertEquals("超清", text(streams.getChildAt(2), R.id.stream_txt) + text(streams.getChildAt(2), R.id.stream_free));
        assertEquals("1080P", text(streams.getChildAt(3), R.id.stream_txt));
        // Renders row 2 into the view made for row 0, which showed 免费; the free label must be
        // cleared, not left over from the reuse.
        View reused = streams.getAdapter().getView(2, streams.getAdapter().getView(0, null, streams), streams);
        assertEquals("", text(reused, R.id.stream_free)); // a row that showed a free stream, reused for a charged one
        streams.performItemClick(streams.getChildAt(3), 3, 0); // disabled: stays
        host.pump();
        assertTrue(host.top() instanceof StreamActivity);
        // Row 1 (高清) is enabled, so choosing it closes the picker and the page shows the new
        // stream.
        streams.performItemClick(streams.getChildAt(1), 1, 0);
        host.pump();
        assertTrue(host.top() instanceof ChannelDetailActivity);
        assertEquals("高清", text(R.id.detail_movie_stream));

        host.waitFor(() -> episodes().getCount() > 0);
        episodes().performItemClick(episodes().getChildAt(0), 0, 0);
        host.pump();
        assertTrue(host.top() instanceof PlayActivity);
        ChannelDetailPlayInfoModel played = (ChannelDetailPlayInfoModel) host.top().getIntent()
                .getSerializableExtra("ChannelDetailPlayInfoModel");
        // The episode plays in the stream that was chosen, so the play intent carries that
        // stream's code.
        assertEquals("1000", played.getStreamCode());
    }

    @Test
    public void episodesTurnPageAtTheEndsAndJumpChoosesOne() {
        detail("20001");
        // 40 episodes at 20 a page: page one shows 1 to 20.
        assertEquals(20, episodes().getCount());
        assertEquals("1", seriesNum(0));
        // Right on the last item, position 19, loads the next page, 21 to 40.
        pressOn(episodes(), 19, KeyEvent.KEYCODE_DPAD_RIGHT);
        host.waitFor(() -> "21".equals(seriesNum(0)));
        assertEquals("40", seriesNum(19));
        // Left on the first item goes back to 1 to 20.
        pressOn(episodes(), 0, KeyEvent.KEYCODE_DPAD_LEFT);
        host.waitFor(() -> "1".equals(seriesNum(0)));

        // The jump picker shows one entry per page: 2 pages for 40 episodes.
        host.click(R.id.channel_epi_right);
        assertTrue(host.top() instanceof ChannelJumpActivity);
        GridView pages = (GridView) host.top().findViewById(R.id.channel_jump_grid);
        assertEquals(2, pages.getCount());
        pages.performItemClick(null, 1, 0);
        host.pump();
        assertTrue(host.top() instanceof ChannelDetailActivity);
        host.waitFor(() -> "21".equals(seriesNum(0)));
    }

    @Test
    public void varietyAlbumShowsProgrammesWithImageTitleAndDuration() {
        detail("40001");
        assertEquals(R.id.detail_variety_grid, episodes().getId());
        // 12 programmes at 4 a page gives 4 items here, and right on the last one shows programme
        // 5 first.
        assertEquals(4, episodes().getCount());
        host.waitFor(() -> episodes().getChildCount() == 4);
        View first = episodes().getChildAt(0);
        assertEquals("快乐星期六 2013-09-07 第1期", text(first, R.id.detail_variety_grid_txt));
        assertEquals("01:30:00", text(first, R.id.detail_variety_grid_duration));
        // The image view's tag holds the address asked of the image loader, so the test reads it
        // without loading any image.
        assertEquals("http://tvportal.example/poster/40001001_s.png", first.findViewById(R.id.detail_variety_grid_image).getTag());
        pressOn(episodes(), 3, KeyEvent.KEYCODE_DPAD_RIGHT);
        host.waitFor(() -> "5".equals(seriesNum(0)));
    }

    private String mayLike(int position) {
        GridView grid = (GridView) host.top().findViewById(R.id.detail_suggest_grid);
        // A suggestion's album id, used to compare pages and to check which album opens.
        return ((ChannelDetailMayLikeModel) grid.getItemAtPosition(position)).getIptvAlbumId();
    }

    @Test
    public void mayLikeTurnsNineAtATimeAndOpensTheChosenAlbum() {
        detail("10001");
        GridView suggest = (GridView) host.top().findViewById(R.id.detail_suggest_grid);
        // 12 suggestions at nine a page: 9 on page one and 3 on page two, 2 pages in all.
        assertEquals(9, suggest.getCount());
        assertEquals("1/2", text(R.id.may_like_current) + "/" + text(R.id.may_like_total));
        String firstOfPage1 = mayLike(0);
        pressOn(suggest, 8, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(3, suggest.getCount());
        assertEquals("2/2", text(R.id.may_like_current) + "/" + text(R.id.may_like_total));
        pressOn(suggest, 0, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(9, suggest.getCount());
        // Back on page 1 the same album leads, so turning pages does not reshuffle the list.
        assertEquals(firstOfPage1, mayLike(0));

        String chosen = mayLike(1);
        suggest.performItemClick(suggest.getChildAt(1), 1, 0);
        host.pump();
        assertTrue(host.top() instanceof ChannelDetailActivity);
        assertEquals(chosen, host.top().getIntent().getStringExtra("detail_album_id"));
        // The final wait makes sure the newly opened album loads.
        host.waitFor(() -> episodes() != null && episodes().getCount() > 0);
    }

    @Test
    public void choosingAnEpisodeFromAChannelAlbumPlaysIt() {
        start();
        Intent intent = new Intent();
        intent.putExtra("channel_index", 1);
        host.launch(ChannelActivity.class, intent);
        GridView albums = (GridView) host.top().findViewById(R.id.gridview);
        host.waitFor(() -> albums.getCount() > 0);
        // Launched straight onto channel 1; the detail page must keep the tag the album came from.
        albums.performItemClick(albums.getChildAt(0), 0, 0); // 宫墙柳, tag 热播剧
        host.pump();
        host.waitFor(() -> host.top() instanceof ChannelDetailActivity && episodes() != null && episodes().getCount() > 0);

        episodes().performItemClick(episodes().getChildAt(2), 2, 0);
        host.pump();
        assertTrue(host.top() instanceof PlayActivity);
        ChannelDetailPlayInfoModel played = (ChannelDetailPlayInfoModel) host.top().getIntent()
                .getSerializableExtra("ChannelDetailPlayInfoModel");
        assertEquals("20001", played.getIptvAlbumId());
        // Position 2 is the third episode, so its video id ends in 003; no stream was chosen here.
        assertEquals("20001003", played.getVideoInfoId());
        assertEquals("350", played.getStreamCode());
        // The subject id is that of the channel tag the album was opened from.
        assertEquals("201", played.getSubjectId());
    }

    @Test
    public void unknownAlbumShowsTheServerErrorMessage() {
        start();
        Intent intent = new Intent();
        intent.putExtra("detail_album_id", "99999");
        host.launch(ChannelDetailActivity.class, intent);
        // Waits for any toast, then checks its text and that the page stays open.
        host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("服务器异常，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof ChannelDetailActivity);
    }
}
