/*
 * Drives the app's user-centre screens end to end under Robolectric on a 1280x720 landscape
 * screen, through a Host whose launch, click, press, advance and waitFor calls act on the activity
 * on top. Each test reaches the centre from the welcome screen or from TestLogin through the menu
 * bar, then checks views, toasts and the login state that UserLoginHelper holds across activities.
 * The private steps at the end fill a form's fields by id and click its button without waiting, so
 * callers follow them with until when the answer comes from the server. The file "tmp" in the
 * app's files directory carries a login from one start of the app to the next.
 */
package com.letv.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.letv.tv.activity.LoginActivty;
import com.letv.tv.activity.MainPageActivity;
import com.letv.tv.activity.PlayActivity;
import com.letv.tv.activity.UserActivity;
import com.letv.tv.activity.WelcomeActivity;
import com.letv.tv.dao.PlayRecordsDAO;
import com.letv.tv.dao.UserLoginDAO;
import com.letv.tv.dao.UserLogoutDAO;
import com.letv.tv.dao.model.LoginResultModel;
import com.letv.tv.test.TestLogin;
import com.letv.tv.utils.UserLoginHelper;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The user centre's jobs (issue 12), from the menu bar through the app's own screens to the stand-in's
 * sign-in and (unpaid) billing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class UserJobsTest {

    /** The account the stand-in ships with. */
    private static final String USER = "letvtest", PASSWORD = "123456";

    /**
     * Used to resolve the string resources that toasts are compared with and to find the files
     * directory holding the saved login.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Rebuilt before each test and again inside autoLoginAtTheNextStart to model a fresh start;
     * every step helper works on host.top().
     */
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
    }

    @Test
    public void logInFromTheMenuBar() {
        // Kept so the failed login below can be shown to leave this same screen on top.
        TestLogin login = openUserCentreLoggedOut();

        // The first three checks read the toast at once, with no until, so these faults must be
        // caught on the device: empty name, too-short name, too-short password.
        logIn("", "");
        assertEquals(app.getString(R.string.name_empty), lastToast());
        logIn("abc", PASSWORD);
        assertEquals(app.getString(R.string.name_length), lastToast());
        logIn(USER, "123");
        assertEquals(app.getString(R.string.psd_length), lastToast());
        // A well-formed but wrong password reaches the server, so the test waits for the server's
        // toast instead of reading it at once.
        logIn(USER, "654321");
        until(() -> "用户名或密码错误".equals(lastToast()));
        assertTrue(host.top() == login && !UserLoginHelper.isLogin());

        logIn(USER, PASSWORD);
        // A good login, with a centre beneath TestLogin, lands on UserActivity and shows the
        // login_success toast.
        until(() -> host.top() instanceof UserActivity);
        assertEquals(app.getString(R.string.login_success), lastToast());
        assertLoggedInCentre(USER);
    }

    @Test
    public void registerFromTheUserCentre() {
        openUserCentreLoggedOut();
        // Back on TestLogin leaves the logged-out UserActivity on top, the one screen that shows
        // the register button.
        host.press(KeyEvent.KEYCODE_BACK);
        UserActivity centre = (UserActivity) host.top();
        assertEquals(View.VISIBLE, centre.findViewById(R.id.user_reg_btn).getVisibility());

        host.click(R.id.user_reg_btn);
        // The register button reopens TestLogin with its flipper on page 1, the register form.
        until(() -> host.top() instanceof TestLogin);
        ViewFlipper flipper = host.top().findViewById(R.id.login_flipper);
        assertEquals(1, flipper.getDisplayedChild());
        // USER already exists on the server, so this register is refused with a server toast.
        register(USER, "abcdef");
        until(() -> "该用户名已被注册".equals(lastToast()));

        register("ucreg01", "abcdef");
        // Flipper page 2 is shown only after a register that also logged the new name in.
        until(() -> flipper.getDisplayedChild() == 2 && UserLoginHelper.isLogin());
        assertEquals("ucreg01", UserLoginHelper.getLoginResultModel().getUsername());
        host.click(R.id.join_now);
        // The test demands a new UserActivity instance, not the logged-out centre from before.
        until(() -> host.top() instanceof UserActivity && host.top() != centre);
        assertLoggedInCentre("ucreg01");
    }

    @Test
    public void autoLoginAtTheNextStart() {
        // TestLogin is launched with nothing beneath it, so after the login it finishes and top()
        // becomes null; the saved file is what the next start relies on.
        host.launch(TestLogin.class);
        logIn(USER, PASSWORD);
        File saved = new File(app.getFilesDir(), "tmp");
        until(() -> host.top() == null && saved.exists());

        // A fresh Host and a logged-out UserLoginHelper mean the login seen after the welcome
        // screen has to come from the start-up path.
        host = new Host(); // the next start of the app
        assertFalse(UserLoginHelper.isLogin());
        host.launch(WelcomeActivity.class);
        until(() -> host.top() instanceof MainPageActivity && UserLoginHelper.isLogin());
        openUserCentreFromMenu();
        until(() -> host.top() instanceof UserActivity);
        assertLoggedInCentre(USER);
        // created logged in, the centre loads its strips from onCreate and again from onResume: each title once
        ViewGroup likes = host.top().findViewById(R.id.useryexunihuixihuantiaoscroll_linear);
        // The wait ends at the first filled strip; the extra second lets the second load land
        // before titles are counted.
        until(() -> likes.getChildCount() > 0);
        host.advance(1000);
        Set<String> titles = new HashSet<String>();
        // HashSet.add returns false for a title already seen, so a strip filled twice fails here.
        for (int i = 0; i < likes.getChildCount(); i++) {
            assertTrue(titles.add(((TextView) likes.getChildAt(i).findViewById(R.id.userxihuan_name)).getText().toString()));
        }
    }

    @Test
    public void loginActivityTakesOverWhenTheServerAsksForALogin() throws Exception {
        openUserCentreLoggedOut();
        host.click(R.id.login_fast_regist);
        // Registers a fresh user through the fast-register link and returns to the logged-in
        // centre.
        registerAndReturn("KEYS135", "135790");
        UserActivity centre = (UserActivity) host.top();
        // the server forgets the session (it ended elsewhere)
        LoginResultModel model = UserLoginHelper.getLoginResultModel();
        // Ends the session on the server with its own username and login time, so the app still
        // believes it is logged in while the server does not.
        new UserLogoutDAO().logout(model.getUsername(), model.getLoginTime());

        // The recharge records request now meets a server that asks for a login, and LoginActivty
        // is opened over the centre.
        host.click(R.id.userconsume_textview);
        host.click(R.id.consume_recharge_btn);
        until(() -> host.top() instanceof LoginActivty);
        LoginActivty login = (LoginActivty) host.top();
        assertEquals(View.VISIBLE, login.findViewById(R.id.LandingLinearlaytout).getVisibility());

        // The keys must spell exactly "KEYS135", checked two lines down; the password keys must
        // give the registered 135790 for the login to succeed.
        typeOnKeyboard(R.id.LodingUserName, R.id.keyboard_k, R.id.keyboard_e, R.id.keyboard_y, R.id.keyboard_s,
                R.id.keyboard_ass, R.id.keyboard_1, R.id.keyboard_3, R.id.keyboard_5);
        typeOnKeyboard(R.id.LodingPassWordd, R.id.keyboard_ass, R.id.keyboard_1, R.id.keyboard_3, R.id.keyboard_5,
                R.id.keyboard_7, R.id.keyboard_9, R.id.keyboard_0);
        assertEquals("KEYS135", ((EditText) login.findViewById(R.id.LodingUserName)).getText().toString());
        // A good login here goes back to the same centre with a new login time, unlike the ended
        // one.
        host.click(R.id.LodingButton);
        until(() -> host.top() == centre);
        assertTrue(!model.getLoginTime().equals(UserLoginHelper.getLoginResultModel().getLoginTime()));
        assertLoggedInCentre("KEYS135");

        // the records now answer (empty), with no second login screen
        ListView recharges = centre.findViewById(R.id.user_recharge_record_listview);
        // A new adapter object is the sign that the records request answered.
        Object before = recharges.getAdapter();
        host.click(R.id.userconsume_textview);
        host.click(R.id.consume_recharge_btn);
        until(() -> recharges.getAdapter() != before);
        assertTrue(host.top() == centre && recharges.getAdapter().getCount() == 0);
    }

    @Test
    public void centreTabStripsAndPlay() throws Exception {
        // a play of 10001 recorded on the server, as the player does for a logged-in user
        LoginResultModel earlier = new UserLoginDAO().login(USER, PASSWORD);
        // The record is posted under an earlier session; the UI login below starts another one,
        // and the record must still be listed.
        new PlayRecordsDAO().updatePlayRecordToServer(USER, earlier.getLoginTime(), "10001", "1", "120", "1", "350");

        openUserCentreLoggedOut();
        logIn(USER, PASSWORD);
        until(() -> host.top() instanceof UserActivity);
        ViewGroup records = host.top().findViewById(R.id.userbofangjilutiaoscroll_linear);
        ViewGroup likes = host.top().findViewById(R.id.useryexunihuixihuantiaoscroll_linear);
        ViewGroup reviews = host.top().findViewById(R.id.useryingpingtiaolistviewlinear);
        // The play-records strip must hold exactly the one album posted above.
        until(() -> records.getChildCount() == 1 && likes.getChildCount() > 0 && reviews.getChildCount() > 0);
        assertEquals("龙城决战", ((TextView) records.getChildAt(0).findViewById(R.id.userjilu_name)).getText().toString());

        View likesScroll = host.top().findViewById(R.id.useryexunihuixihuantiaoscroll);
        host.advance(100);
        // The right arrow must move the likes strip off its starting scroll position of 0.
        host.click(R.id.useryuxinihuixihuantiaorighttu);
        assertTrue(likesScroll.getScrollX() > 0);

        // Opening a play record starts PlayActivity with the album id and a "from" extra of "6" in
        // its intent.
        records.getChildAt(0).findViewById(R.id.userjilu_image).performClick();
        until(() -> host.top() instanceof PlayActivity);
        Intent play = host.top().getIntent();
        assertEquals("10001", play.getStringExtra("iptvAlbumId"));
        assertEquals("6", play.getStringExtra("from"));
    }

    @Test
    public void settingsTabProfilePasswordAndLogout() {
        openUserCentreLoggedOut();
        // Registers ucset01 with password abcdef so the password change below has a known old
        // password.
        host.click(R.id.login_fast_regist);
        registerAndReturn("ucset01", "abcdef");
        host.click(R.id.usersetting_textview);
        until(() -> text(R.id.usersettingdatemoduleid).equals("ucset01"));

        host.click(R.id.usersettingrecomposepassword);
        // "gh!" is refused on the device, read without waiting; a wrong old password is refused by
        // the server and needs until; the right pair ends with the finish toast.
        changePassword("abcdef", "gh!");
        assertEquals(app.getString(R.string.new_password_far), lastToast());
        changePassword("000000", "ghijkl");
        until(() -> app.getString(R.string.password_save_fill_after).equals(lastToast()));
        changePassword("abcdef", "ghijkl");
        until(() -> app.getString(R.string.finish).equals(lastToast()));

        // The saved login exists after the change; logging out must delete it and hide the
        // logged-in tabs.
        File saved = new File(app.getFilesDir(), "tmp");
        until(saved::exists);
        host.click(R.id.userlogin_back);
        until(() -> !UserLoginHelper.isLogin());
        assertFalse(saved.exists());
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.userinformation).getVisibility());
        assertEquals(View.GONE, host.top().findViewById(R.id.usersetting_textview).getVisibility());

        // the new password is the one that logs in now
        host.click(R.id.userlogin_into);
        until(() -> host.top() instanceof TestLogin);
        logIn("ucset01", "ghijkl");
        until(() -> host.top() instanceof UserActivity && UserLoginHelper.isLogin());
    }

    @Test
    public void consumeTabWithBillingUnpaid() {
        openUserCentreLoggedOut();
        logIn(USER, PASSWORD);
        until(() -> host.top() instanceof UserActivity);
        host.click(R.id.userconsume_textview);
        Activity centre = host.top();
        assertEquals(View.VISIBLE, centre.findViewById(R.id.userconsume).getVisibility());
        // A new account's billing shows an unopened status and a balance containing 0.
        until(() -> text(R.id.userconsumepurchasemoduletotalzhaungtai).contains("未开通"));
        assertTrue(text(R.id.userconsumepurchasemoduletotalzhanghuyue).contains("0"));

        ViewGroup packages = centre.findViewById(R.id.userconsumepurchasemodulejigetiao);
        // Three packages are listed; the first opens its details with an order number of "LT" and
        // digits and a price of 25.
        until(() -> packages.getChildCount() == 3);
        packages.getChildAt(0).performClick();
        host.pump();
        assertEquals(View.VISIBLE, centre.findViewById(R.id.userconsumepurchasemodule_tcxx).getVisibility());
        assertTrue(text(R.id.userconsumepurchasemoduletaocanxiangxiname).contains("包月服务"));
        until(() -> text(R.id.userconsumepurchasemoduletaocanxiangxidingdan).matches("订单号：LT\\d+"));
        assertEquals("价格：25元", text(R.id.userconsumepurchasemoduletaocanxiangxijiage));

        // Paying from a zero balance opens the insufficient-balance panel.
        host.click(R.id.button_leshika_chongzhi);
        until(() -> centre.findViewById(R.id.userconsumepurchasemodule_tc_yebz).getVisibility() == View.VISIBLE);
        assertTrue(text(R.id.userconsumepurchasemoduletaocanyuebuzhudnagqianledian).contains("0"));

        // A made-up card and PIN are refused by the server, and the recharge-success panel stays
        // hidden.
        host.click(R.id.letv_chongzhi_userconsume);
        ((EditText) centre.findViewById(R.id.ChongZhiKa_KaHao)).setText("1234567890");
        ((EditText) centre.findViewById(R.id.ChongZhiKa_MiMa)).setText("888888");
        host.click(R.id.button_letv_chogzhika_chongzhi);
        until(() -> "充值卡号或密码错误，充值失败".equals(lastToast()));
        assertEquals(View.GONE, centre.findViewById(R.id.userconsumepurchasemodule_tc_yebz_czcg).getVisibility());

        ListView consumed = centre.findViewById(R.id.consume_record_listview);
        ListView recharges = centre.findViewById(R.id.user_recharge_record_listview);
        // Both record lists answer empty while the valid session stays on the centre, with no
        // login screen.
        host.click(R.id.consume_record_btn);
        until(() -> consumed.getAdapter() != null);
        host.click(R.id.consume_recharge_btn);
        until(() -> recharges.getAdapter() != null);
        assertTrue(host.top() == centre && consumed.getAdapter().getCount() == 0 && recharges.getAdapter().getCount() == 0);
    }

    @Test
    public void informationTabWhenLoggedOut() {
        openUserCentreLoggedOut();
        host.press(KeyEvent.KEYCODE_BACK);
        Activity centre = host.top();
        assertTrue(centre instanceof UserActivity && !UserLoginHelper.isLogin());
        // Logged out, the centre hides its centre tab.
        assertEquals(View.GONE, centre.findViewById(R.id.usercenter_textview).getVisibility());

        host.click(R.id.userinformation_textview);
        assertEquals(View.VISIBLE, centre.findViewById(R.id.userinformation).getVisibility());
        until(() -> listSize(R.id.userinfo_update_list_layout) > 0);
        host.advance(1000); // both loads of the update log (onCreate, onResume) are in
        // The count is checked only after both loads, so a second load that added to the list
        // instead of replacing it would give more than 3.
        assertEquals(3, listSize(R.id.userinfo_update_list_layout));
        host.click(R.id.userinformationnotice);
        until(() -> listSize(R.id.userinfo_public_message_layout) > 0);
        assertEquals(3, listSize(R.id.userinfo_public_message_layout));
        host.click(R.id.userinformationabout);
        until(() -> text(R.id.about_us_txt).contains("乐视TV客户端"));
    }

    // ------------------------------------------------------------------ steps

    /** Starts from the launcher and chooses the user centre on the menu bar; logged out, it opens TestLogin. */
    private TestLogin openUserCentreLoggedOut() {
        // Precondition: nobody is logged in, or the menu leads to UserActivity and the wait for
        // TestLogin never ends.
        host.launch(WelcomeActivity.class);
        until(() -> host.top() instanceof MainPageActivity);
        openUserCentreFromMenu();
        until(() -> host.top() instanceof TestLogin);
        return (TestLogin) host.top();
    }

    /** The menu bar's middle button, then its item 3 (user centre). */
    private void openUserCentreFromMenu() {
        host.click(R.id.menu_btn);
        host.click(R.id.menu_user_center);
    }

    /**
     * Fills and submits TestLogin's login form; it does not wait, so the caller chooses what to
     * wait for.
     */
    private void logIn(String name, String password) {
        ((EditText) host.top().findViewById(R.id.login_input_name)).setText(name);
        ((EditText) host.top().findViewById(R.id.login_input_password)).setText(password);
        host.click(R.id.login_button);
    }

    /**
     * The same password goes into both password fields so a confirm check cannot be the reason for
     * a refusal.
     */
    private void register(String name, String password) {
        ((EditText) host.top().findViewById(R.id.regist_input_name)).setText(name);
        ((EditText) host.top().findViewById(R.id.regist_input_password)).setText(password);
        ((EditText) host.top().findViewById(R.id.regist_input_password_again)).setText(password);
        host.click(R.id.regist_button);
    }

    /** Registers on TestLogin's register page, then goes back to the user centre logged in. */
    private void registerAndReturn(String name, String password) {
        // Taken before register so the wait can watch the same flipper for page 2.
        ViewFlipper flipper = host.top().findViewById(R.id.login_flipper);
        register(name, password);
        until(() -> flipper.getDisplayedChild() == 2 && UserLoginHelper.isLogin());
        // join_cancel is followed by whichever UserActivity is then on top;
        // registerFromTheUserCentre uses join_now, which opens a new one.
        host.click(R.id.join_cancel);
        until(() -> host.top() instanceof UserActivity);
        assertLoggedInCentre(name);
    }

    private void changePassword(String old, String password) {
        ((EditText) host.top().findViewById(R.id.PassWord_Old_PassWord)).setText(old);
        ((EditText) host.top().findViewById(R.id.PassWord_New_PassWord)).setText(password);
        ((EditText) host.top().findViewById(R.id.PassWord_New_PassWord_Again)).setText(password);
        host.click(R.id.PassWord_Save_Button);
    }

    /** OK on a field brings up the on-screen keyboard; then its keys, then its back key. */
    private void typeOnKeyboard(int field, int... keys) {
        // The field needs focus first, since Enter acts on the focused view.
        host.top().findViewById(field).requestFocus();
        host.press(KeyEvent.KEYCODE_ENTER);
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.loginKeyBoardView).getVisibility());
        for (int key : keys) {
            host.click(key);
        }
        // keyboard_back ends typing before the next field or the login button is used.
        host.click(R.id.keyboard_back);
    }

    /**
     * A logged-in centre shows all four tabs, the user's name and the centre panel.
     */
    private void assertLoggedInCentre(String name) {
        Activity centre = host.top();
        assertTrue(UserLoginHelper.isLogin());
        for (int tab : new int[] {R.id.usercenter_textview, R.id.usersetting_textview, R.id.userconsume_textview,
                R.id.userinformation_textview}) {
            assertEquals(View.VISIBLE, centre.findViewById(tab).getVisibility());
        }
        assertEquals(name, text(R.id.userlogin_name));
        assertEquals(View.VISIBLE, centre.findViewById(R.id.usercenter).getVisibility());
    }

    /** Waits as time passes on the box: delayed messages (the welcome screen's, polls) run too. */
    private void until(BooleanSupplier condition) {
        // Every wait in these tests goes through here with the same two values passed to
        // Host.waitFor.
        host.waitFor(condition, 100, 20000);
    }

    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    private int listSize(int layout) {
        ViewGroup g = host.top().findViewById(layout);
        // -1 when the layout has no children or its first child is not a ListView, so a list that
        // has not been built yet keeps until waiting instead of throwing.
        return g.getChildCount() == 0 || !(g.getChildAt(0) instanceof ListView) ? -1
                : ((ListView) g.getChildAt(0)).getAdapter().getCount();
    }

    /** The text of the last toast, plain or drawn from the app's toast_text layout. */
    private static String lastToast() {
        Toast t = ShadowToast.getLatestToast();
        // null when no toast has been shown, so comparisons against an expected text fail instead
        // of throwing.
        if (t == null) {
            return null;
        }
        View v = t.getView();
        // A toast built from a custom view carries its text in toast_text; otherwise ShadowToast's
        // plain text is used.
        TextView custom = v == null ? null : (TextView) v.findViewById(R.id.toast_text);
        return custom != null ? custom.getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
