/*
 * Calls each DAO over HTTP against servers that Stubs.start brings up before every test, under
 * Robolectric so Android classes such as Parcel work. The tests cover the catalogue, album
 * details, search, play URLs, play records, accounts, terminal registration, the episode
 * Parcelable and billing. Tests that change server state register a user named with
 * System.nanoTime, so a repeat does not clash with an earlier run. Server refusals come back as
 * NeedLoginException or OperationException with the server's message in getDescription.
 */
package com.letv.tv.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.letv.stubs.Stubs;
import com.letv.tv.dao.model.CategoryModel;
import com.letv.tv.dao.model.CategoryTypeModel;
import com.letv.tv.dao.model.ChannelDetailModel;
import com.letv.tv.dao.model.ChannelDetailStreamModel;
import com.letv.tv.dao.model.ChannelDetailStreamUrlListModel;
import com.letv.tv.dao.model.ChannelPageAlbumModel;
import com.letv.tv.dao.model.EpisodesListItemModel;
import com.letv.tv.dao.model.GetConsumptionOrderIdModel;
import com.letv.tv.dao.model.LoginResultModel;
import com.letv.tv.dao.model.PlayInfo;
import com.letv.tv.dao.model.PlayRecordModel;
import com.letv.tv.dao.model.SearchAlbumListModel;
import com.letv.tv.dao.model.TerminalEnterModel;
import com.letv.tv.error.NeedLoginException;
import com.letv.tv.error.OperationException;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The DAOs over HTTP against the stand-in servers: what each job of the app asks of the service.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceDAOTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void channelCategoriesThenOnePageOfAlbums() throws Exception {
        // Takes channel "1"'s first category type and its second category.
        CategoryTypeModel kinds = new ChannelTagAndCategoryDAO().getChannelTagAndCategory("1").getCategoryTypeModels().get(0);
        CategoryModel action = kinds.getCategoryModels().get(1);
        assertEquals("动作", action.getName());

        ChannelPageAlbumModel page = new ChannelCategorySearchDAO().getChannelCategorySearch(action.getSearchType(),
                action.getValue(), kinds.getCategoryId(), "2", "3", "1");
        // 8 albums over 3 pages gives 3 per page (8 / 3 rounded up is 3), matching the 3 albums
        // returned and a next page of 3.
        assertEquals(8, page.getCount());
        assertEquals(3, page.getPageCount());
        assertEquals(3, page.getNextPage());
        assertEquals(3, page.getChannelAlbumModels().size());
    }

    @Test
    public void albumDetailWithUsableStreamsAndAnEpisodePage() throws Exception {
        ChannelDetailModel detail = new ChannelAlbumDetailDAO().getChannelAlbumDetail("20001", "2");
        assertEquals("宫墙柳", detail.getName());
        List<String> codes = new ArrayList<String>();
        for (ChannelDetailStreamModel s : detail.getChannelDetailStreamModels()) {
            codes.add(s.getCode());
        }
        assertEquals("[350, 1000, 720p, 1080p]", codes.toString()); // 3d: ifgetDown "1"

        ChannelDetailStreamUrlListModel episodes = new ChannelDetailStreamUrlListDAO().getChannelDetailStreamUrlList("20001", "2", "12",
                "1000", "2");
        assertEquals("4", episodes.getPageCount());
        assertEquals(12, episodes.getChannelDetailPlayInfoModels().size());
        // A page of 12 whose first episode is 13 is page 2, since page 1 holds episodes 1 to 12;
        // page count comes back as a string.
        assertEquals("13", episodes.getChannelDetailPlayInfoModels().get(0).getSeriesNum());
    }

    @Test
    public void searchFindsAMatchElseRecommends() throws Exception {
        SearchDAO dao = new SearchDAO();
        SearchAlbumListModel found = dao.getSearchResult("龙城", 1, 20, 6);
        assertFalse(found.isRecommendation());
        assertEquals("龙城决战", found.getAlbumList().get(0).getName());

        // With no match, count stays 0 while 6 recommended albums are returned and
        // isRecommendation is set.
        SearchAlbumListModel none = dao.getSearchResult("没有这部片", 1, 20, 6);
        assertTrue(none.isRecommendation());
        assertEquals(0, none.getCount());
        assertEquals(6, none.getAlbumList().size());
    }

    @Test
    public void freePlayUrlAndSecretOneAsksForLogin() throws Exception {
        PlayUrlDAO dao = new PlayUrlDAO();
        PlayInfo play = dao.noLoginAlbumPlayUrl("10001", 1, "movie");
        assertEquals("Allow", play.getCanPlay());
        assertTrue(play.getPlayUrl().endsWith(".mp4"));
        assertEquals(4, play.getStreams().size());

        // A login time the server never issued makes the paid play URL ask for a login.
        assertThrows(NeedLoginException.class, () -> dao.loginAlbumPlayUrl("10001", 1, "letvtest", "not-a-login", "movie"));
    }

    @Test
    public void playRecordUpdatedThenListed() throws Exception {
        String user = "records" + System.nanoTime();
        new UserRegisterDAO().register(user, "pw1");
        String loginTime = new UserLoginDAO().login(user, "pw1").getLoginTime();
        PlayRecordsDAO dao = new PlayRecordsDAO();
        dao.updatePlayRecordToServer(user, loginTime, "20001", "3", "600", "20001003", "1000");

        List<PlayRecordModel> records = dao.getPlayRecordsFromServer(user, loginTime, 1, 10, 0);
        // The fresh user has only the one record just posted.
        assertEquals(1, records.size());
        assertEquals("宫墙柳", records.get(0).getName());
        assertEquals("3", records.get(0).getSeriesNum());
        assertEquals("600", records.get(0).getPlayTime());
        // Updating with a login time that was never issued is refused with NeedLoginException.
        assertThrows(NeedLoginException.class,
                () -> dao.updatePlayRecordToServer(user, "not-a-login", "20001", "3", "700", "20001003", "1000"));
    }

    @Test
    public void registerLoginAndChangePassword() throws Exception {
        String user = "pw" + System.nanoTime();
        // The space, & and + in the passwords must reach the server unchanged for the second login
        // to pass.
        new UserRegisterDAO().register(user, "old pw&1");
        String loginTime = new UserLoginDAO().login(user, "old pw&1").getLoginTime();
        new UpdatePasswordDAO().updatePassword(user, "new pw+2", "old pw&1", loginTime);
        assertEquals(user, new UserLoginDAO().login(user, "new pw+2").getUsername());
    }

    @Test
    public void terminalEnterGivesTheVersionAndBroadcastIds() throws Exception {
        TerminalEnterModel t = new TerminalManageDAO().terminalEnter("letv", "series-1", "unique-1", "00:11:22:33:44:55", "1.0",
                RuntimeEnvironment.getApplication());
        assertEquals("201", t.getVersionId());
        assertEquals("1", t.getBroadcastId());
    }

    @Test
    public void episodeItemKeepsItsNameAndVideoThroughAParcel() {
        EpisodesListItemModel item = new EpisodesListItemModel(2400, "20001", "s.png", 3);
        item.setVideoName("宫墙柳 第3集");
        item.setVideoInfoId("20001003");
        Parcel p = Parcel.obtain();
        item.writeToParcel(p, 0);
        // The read has to start from the beginning of the data just written.
        p.setDataPosition(0);
        EpisodesListItemModel copy = EpisodesListItemModel.CREATOR.createFromParcel(p);
        assertEquals("宫墙柳 第3集", copy.getVideoName());
        assertEquals("20001003", copy.getVideoInfoId());
        assertEquals(3, copy.getSeriesNum());
    }

    @Test
    public void loginWithRightAndWrongPassword() throws Exception {
        UserLoginDAO dao = new UserLoginDAO();
        LoginResultModel login = dao.login("letvtest", "123456");
        assertEquals("letvtest", login.getUsername());
        assertFalse(login.getLoginTime().isEmpty());

        // A wrong password is an OperationException carrying the server's message.
        OperationException e = assertThrows(OperationException.class, () -> dao.login("letvtest", "654321"));
        assertEquals("用户名或密码错误", e.getDescription());
    }

    @Test
    public void anOrderIsMadeButPaymentIsRefused() throws Exception {
        String loginTime = new UserLoginDAO().login("letvtest", "123456").getLoginTime();
        GetConsumptionOrderIdModel order = new GetConsumptionOrderIdDAO()
                .getConsumptionOrderId("letvtest", loginTime, "2", "1", "2500", "包月服务");
        assertEquals("包月服务", order.getProductName());
        assertEquals(2500, order.getAmount(), 0);

        // The order is created, but paying for it from the account's balance is refused.
        OperationException pay = assertThrows(OperationException.class, () -> new ConsumptionByLetvPointDAO()
                .consumptionByLetvPoint("letvtest", loginTime, "2", "1", "25", "1", "包月服务", "by", order.getOrderId()));
        assertEquals("乐点余额不足，扣费失败", pay.getDescription());
    }
}
