/*
 * Drives the channel page under Robolectric on a landscape 1280x720 screen, mostly starting from
 * the welcome screen and waiting until the application's category list is loaded. The helpers
 * always look up views on the activity currently on top, so they read whichever page instance is
 * showing after a jump or a picker returns. Loads finish asynchronously, so checks wait with
 * host.waitFor or waitForFirst before asserting. The tests cover switching tags and categories,
 * D-pad paging, the page-jump picker, the category picker, opening an album's detail, empty
 * results, a page listener that sees a failure and then a success, and the page-cache table.
 */
package com.letv.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.TextView;

import com.letv.tv.activity.ChannelActivity;
import com.letv.tv.adapt.ChannelAlbumAdapter;
import com.letv.tv.activity.ChannelDetailActivity;
import com.letv.tv.activity.ChannelJumpActivity;
import com.letv.tv.activity.WelcomeActivity;
import com.letv.tv.dao.model.CategoryModel;
import com.letv.tv.dao.model.ChannelAlbumModel;
import com.letv.tv.dao.model.ChannelPageAlbumModel;
import com.letv.tv.dao.model.DownLoadInfoBean;
import com.letv.tv.service.TJDownload;
import com.letv.tv.test.ChannelCategoryActivity;
import com.letv.tv.utils.DBUtils;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The channel page's jobs, on the stand-in's catalogue: movie channel (index 0) with tags 热门大片 (9 albums),
 * 经典回顾 (8) and category types 类型 / 地区 / 年代; 20 movies in all.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class ChannelJobsTest {

    /**
     * JUnit makes a new test instance for every test method, so each test gets its own Host.
     */
    private final Host host = new Host();

    /** Start from the launcher and let the service load, as the home page needs. */
    private void start() {
        host.launch(WelcomeActivity.class);
        // The empty-channel test indexes into this list, so waiting for it keeps later launches
        // from racing its load.
        host.waitFor(() -> LeTvApp.getAllCategoryModels() != null);
    }

    /** The channel page as the menu bar opens it, once its first page shows. */
    private ChannelActivity channel(int index) {
        start();
        Intent intent = new Intent();
        // channel_index picks an entry of LeTvApp.getAllCategoryModels(); entry 0 is the movie
        // channel.
        intent.putExtra("channel_index", index);
        host.launch(ChannelActivity.class, intent);
        // Returning before the grid has items would let assertions read an empty adapter.
        host.waitFor(() -> grid().getCount() > 0);
        return (ChannelActivity) host.top();
    }

    private GridView grid() {
        return (GridView) host.top().findViewById(R.id.gridview);
    }

    private List<String> albums() {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid().getCount(); i++) {
            // Names come from the adapter's models, not from child views, so items that are not
            // laid out on screen count too.
            names.add(((ChannelAlbumModel) grid().getItemAtPosition(i)).getName());
        }
        return names;
    }

    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    /** Page shown as "第n" and "m页". */
    private String page() {
        // Joins the two labels with a slash: "第1" and "2页" give "第1/2页", and an empty result gives
        // "第0/0页".
        return text(R.id.channel_sear_result_now) + "/" + text(R.id.channel_sear_result_page);
    }

    private void waitForFirst(String name) {
        // The count check comes first so albums().get(0) is never called on a grid that a reload
        // has emptied, which would throw.
        host.waitFor(() -> grid().getCount() > 0 && name.equals(albums().get(0)));
    }

    /**
     * Moves the focused category bar's cursor, as D-pad left/right does (the key itself starts Gallery's fling,
     * whose frames never end on a looper whose clock stands still), and stays there past the loading delay.
     */
    private void moveCategoryBarTo(int position) {
        Gallery categories = (Gallery) host.top().findViewById(R.id.channel_sear_condition);
        categories.requestFocus();
        categories.setSelection(position);
        // The first, short advance lets the selection change run; the second passes the loading
        // delay, 700 ms in all.
        host.advance(100);
        host.advance(600);
    }

    @Test
    public void openChannelFromHomeShowsItsTagsCategoriesAndFirstPage() throws InterruptedException {
        host.launch(WelcomeActivity.class);
        // Goes through the home screen and its menu button rather than launching the channel page,
        // so the button's intent is what gets tested.
        Start.toHome(host);
        host.click(R.id.menu_btn1);
        host.waitFor(() -> host.top() instanceof ChannelActivity && grid().getCount() > 0);

        assertEquals("电影", text(R.id.channel_left_txt));
        ViewGroup tags = (ViewGroup) host.top().findViewById(R.id.channel_label_layout);
        assertEquals(3, tags.getChildCount());
        assertEquals("热门大片", ((TextView) tags.getChildAt(0)).getText().toString());
        assertTrue(tags.getChildAt(0).isSelected());
        Gallery categories = (Gallery) host.top().findViewById(R.id.channel_sear_condition);
        // The bar starts on 全部 while the first tag's list is shown.
        assertEquals("全部", ((CategoryModel) categories.getSelectedItem()).getName());
        // the first tag's albums, names and posters
        assertEquals(Arrays.asList("龙城决战", "星际远航", "开心大掌柜", "笑傲镖局", "深海危机", "无间对决", "胡同里的春天",
                "熊猫大侠", "末日孤城"), albums());
        // 9 albums fit on one page of 16, so the label reads 第1/1页.
        assertEquals("第1/1页", page());
        View first = grid().getChildAt(0);
        assertEquals("龙城决战", ((TextView) first.findViewById(R.id.channel_grid_txt)).getText().toString());
        // the poster is asked of the image loader by its address (loaded only in a JVM's first test: Robolectric
        // calls Application.onTerminate after each, which shuts TPManager's pool for good)
        assertEquals("http://tvportal.example/poster/10001_b.png", first.findViewById(R.id.channel_grid_img).getTag());
    }

    @Test
    public void changingTagOrCategoryRefillsTheGrid() {
        channel(0);
        ((ViewGroup) host.top().findViewById(R.id.channel_label_layout)).getChildAt(1).performClick();
        // The second tag's list starts with a different album than the first tag's, which is how
        // the wait knows the reload happened.
        waitForFirst("夏日恋曲");
        assertEquals(8, grid().getCount());

        // along the category bar: after a short stay the category under the cursor loads
        moveCategoryBarTo(1);
        // Category 1's list starts with 龙城决战 as the first tag's did, but it holds 8 albums, not 9.
        waitForFirst("龙城决战");
        assertEquals(Arrays.asList("龙城决战", "追风少年", "笑傲镖局", "无间对决", "熊猫大侠", "末日孤城", "港口行动", "少林小子"),
                albums());
        // Once a category drives the grid, the tag that was clicked earlier must no longer be
        // selected.
        assertTrue(!((ViewGroup) host.top().findViewById(R.id.channel_label_layout)).getChildAt(1).isSelected());
    }

    @Test
    public void dpadPastTheLastRowTurnsPagesAndJumpChoosesOne() {
        channel(0);
        // all 20 movies: 16 a page
        moveCategoryBarTo(1);
        moveCategoryBarTo(0);
        // 20 movies at 16 a page: page one holds 16 and page two the remaining 4, hence 第1/2页.
        host.waitFor(() -> grid().getCount() == 16);
        assertEquals("第1/2页", page());

        grid().requestFocus();
        // Focus must be on the grid for the key presses to reach it; two downs are expected to
        // leave the last row and turn to page 2.
        host.press(KeyEvent.KEYCODE_DPAD_DOWN);
        host.press(KeyEvent.KEYCODE_DPAD_DOWN);
        waitForFirst("失踪的女人");
        assertEquals(4, grid().getCount());
        assertEquals("第2/2页", page());
        // Up from page 2's top row goes back to page 1.
        host.press(KeyEvent.KEYCODE_DPAD_UP);
        waitForFirst("龙城决战");
        assertEquals("第1/2页", page());

        host.click(R.id.channel_jump);
        assertTrue(host.top() instanceof ChannelJumpActivity);
        GridView pages = (GridView) host.top().findViewById(R.id.channel_jump_grid);
        assertEquals(2, pages.getCount());
        // The jump picker lists one entry per page, 2 here; position 1 picks the second page.
        pages.performItemClick(null, 1, 0);
        host.pump();
        assertTrue(host.top() instanceof ChannelActivity);
        waitForFirst("失踪的女人");
        assertEquals("第2/2页", page());
        ChannelAlbumAdapter shown = (ChannelAlbumAdapter) grid().getAdapter();
        shown.clearListView(); // the page kept for a later visit stays
        // Checked against page 2, the page just shown; getCount still reports its 4 albums after
        // the clear.
        assertTrue(shown.isCanShowWhenCache(2));
        assertEquals(4, shown.getCount());
    }

    /** Picks category typeIndex/itemIndex in ChannelCategoryActivity. */
    private void pick(int typeIndex, int itemIndex) {
        // typeIndex counts the picker's type rows (0 类型, 1 地区, 2 年代) and itemIndex the entries in
        // that row's grid; the same number is passed as both position and id.
        host.click(R.id.channel_cate_ser);
        assertTrue(host.top() instanceof ChannelCategoryActivity);
        ViewGroup types = (ViewGroup) host.top().findViewById(R.id.channel_detail_content_layout);
        AdapterView<?> items = (AdapterView<?>) types.getChildAt(typeIndex).findViewById(R.id.channel_detail_gridview);
        items.performItemClick(null, itemIndex, itemIndex);
        // pump lets the picker deliver its choice and finish, so the channel page is on top again.
        host.pump();
        assertTrue(host.top() instanceof ChannelActivity);
    }

    @Test
    public void categoryPickedInThePickerIsSelectedAndLoaded() {
        channel(0);
        // Type 1 (地区), entry 3 is 美国; its five movies must load and the bar must show it as
        // selected.
        pick(1, 3);
        waitForFirst("星际远航");
        assertEquals(Arrays.asList("星际远航", "时间旅人", "深海危机", "熊猫大侠", "末日孤城"), albums());
        Gallery categories = (Gallery) host.top().findViewById(R.id.channel_sear_condition);
        assertEquals("美国", ((CategoryModel) categories.getSelectedItem()).getName());
    }

    @Test
    public void categoryPickerStartedAgainShowsEachTypeOnce() {
        channel(0);
        host.click(R.id.channel_cate_ser);
        // The container is kept from before the picker is covered, so the check below looks at the
        // same view after it resumes.
        ViewGroup types = (ViewGroup) host.top().findViewById(R.id.channel_detail_content_layout);
        host.launch(Activity.class); // another screen over the picker, then back: the picker starts again
        host.top().finish();
        host.pump();
        // Refilling on restart must not add the three type rows again, which would make six.
        assertEquals(3, types.getChildCount());
    }

    @Test
    public void choosingAnAlbumOpensItsDetailWithTheTag() {
        channel(0);
        // Position 2 of the first tag's list is 开心大掌柜; its detail intent must carry the album id,
        // the tag's subject id and the channel flag.
        grid().performItemClick(grid().getChildAt(2), 2, 0);
        host.pump();
        assertTrue(host.top() instanceof ChannelDetailActivity);
        Intent intent = host.top().getIntent();
        assertEquals("10004", intent.getStringExtra("detail_album_id"));
        assertEquals("101", intent.getStringExtra("detail_subject_id"));
        assertTrue(intent.getBooleanExtra("click_from_channel", false));
    }

    @Test
    public void categoryWithNoAlbumsShowsTheEmptyMessage() {
        channel(0);
        pick(1, 5); // 地区 台湾: no movie
        host.waitFor(() -> host.top().findViewById(R.id.channel_no_data).getVisibility() == View.VISIBLE);
        // The grid is hidden rather than gone, the empty message shows instead, and the label
        // reads zero of zero.
        assertEquals(View.INVISIBLE, grid().getVisibility());
        assertEquals("第0/0页", page());
    }

    @Test
    public void channelWithNoTagsNorCategoriesShowsTheEmptyMessage() {
        start();
        // Clearing entry 8 after the load but before the page launches leaves that channel with no
        // tags and no categories.
        LeTvApp.getAllCategoryModels().set(8, null); // what the service keeps for such a channel
        Intent intent = new Intent();
        intent.putExtra("channel_index", 8);
        host.launch(ChannelActivity.class, intent);
        host.waitFor(() -> host.top().findViewById(R.id.channel_no_data).getVisibility() == View.VISIBLE);
        assertEquals("第0/0页", page());
    }

    @Test
    public void aFailedPageLeavesNoFailureOnTheNext() throws Exception {
        start();
        LinkedBlockingQueue<Object[]> answers = new LinkedBlockingQueue<Object[]>();
        // The listener queues each completion's result and exception, so the test can block on
        // each answer in turn.
        TJDownload.OnGetPageDataCompletionListener listener = (result, mpd, isChange, exception) ->
                answers.add(new Object[] {result, exception});
        // a tag without a list address fails; the next page of a real tag must not carry that failure
        host.service().getPageDataByTJ(new TJDownload.SomePageData(null, null, null, "1", "1", "", true), listener, true);
        // poll returns null after 20 seconds without an answer, and the next line would then fail
        // on that null.
        Object[] failed = answers.poll(20, TimeUnit.SECONDS);
        assertTrue(failed[1] instanceof com.letv.tv.error.EmptyResultDataAccessException);
        // The address of the movie channel's first tag, whose list holds 9 albums.
        String url = LeTvApp.getAllCategoryModels().get(0).getChannelTagModels().get(0).getUrl();
        host.service().getPageDataByTJ(new TJDownload.SomePageData(null, null, null, "1", "1", url, true), listener, true);
        Object[] next = answers.poll(20, TimeUnit.SECONDS);
        assertEquals(9, ((ChannelPageAlbumModel) next[0]).getChannelAlbumModels().size());
        // A null exception shows the earlier failure was not carried into this request.
        assertNull(next[1]);
    }

    @Test
    public void pageCacheRecordIsUpdatedCountedAndCleared() {
        // Robolectric gives each test a fresh application data directory, so the counts below see
        // only the row saved here.
        DBUtils db = new DBUtils(RuntimeEnvironment.getApplication());
        DownLoadInfoBean page = new DownLoadInfoBean();
        page.setChannelCode("dy");
        page.setCategoryID("1");
        page.setPage("1");
        page.setPath("/cache/dy_1_1");
        page.setStatus("0");
        db.save(page);
        page.setStatus("2"); // the page is cached now
        db.update(page);
        // The lookup is by path, the same path that was saved.
        assertEquals(1, db.findCompltedCache("/cache/dy_1_1").getCount());
        assertEquals(1, db.select().getCount());
        assertEquals(1, db.getCount());
        // deleteAll empties the table, so the count falls from 1 to 0.
        db.deleteAll();
        assertEquals(0, db.getCount());
    }
}
