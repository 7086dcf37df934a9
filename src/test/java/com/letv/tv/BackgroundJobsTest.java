/*
 * Robolectric tests that drive the app through broadcasts, launches and background work on a
 * 1280x720 landscape configuration. Each test sets LeTvApp's static flags or the Stubs server
 * replies, starts from WelcomeActivity or a broadcast, and waits with until for the state it
 * checks. Host launches activities, presses keys and runs the loopers; Stubs records requests and
 * returns replies. resetSettings puts the statics, the login and the default exception handler
 * back after every test, so no test leaves state behind for the next.
 */
package com.letv.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.letv.stubs.Stubs;
import com.letv.tv.activity.ChannelActivity;
import com.letv.tv.activity.HistoryActivity;
import com.letv.tv.activity.MainPageActivity;
import com.letv.tv.activity.SearchActivity;
import com.letv.tv.activity.WelcomeActivity;
import com.letv.tv.dao.model.LoginResultModel;
import com.letv.tv.receiver.ExternalLaunchReceiver;
import com.letv.tv.receiver.LoginResultReceiver;
import com.letv.tv.utils.SerializableUtils;
import com.letv.tv.utils.SharedPreferenceUtils;
import com.letv.tv.utils.SystemUtil;
import com.letv.tv.utils.UserLoginHelper;
import com.letv.tv.widget.ScrollListView;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.time.LocalTime;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Issue 14: jobs that run without a screen of their own, or only under one of LeTvApp's settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class BackgroundJobsTest {

    private final Host host = new Host();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is captured when the test instance is built, before any test can install CrashHandler,
     * so resetSettings can restore the original handler.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void resetSettings() {
        LeTvApp.UPDATE = false;
        LeTvApp.IS_LETV_BOX = false;
        LeTvApp.IS_CNTV_AUTHZ = false;
        LeTvApp.CRASH_REPORT = false;
        LeTvApp.setTvId(null);
        LeTvApp.setIdentifyCode("");
        LeTvApp.setTerminalUuid("");
        LeTvApp.setVersionName("");
        // The stub replies go back to the values the tests assume unless a test sets its own.
        Stubs.setTerminalStatus(7);
        Stubs.setCntvLoginStatus("0");
        UserLoginHelper.doLogout(app);
        // CrashHandler.init replaces the process-wide handler. Without this line, exceptions in
        // later tests would be written as crash reports.
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
    }

    /** Lets the app's threads, the stand-ins and the clock run until the condition holds. */
    private void until(BooleanSupplier condition) throws InterruptedException {
        host.waitFor(condition, 250, 45000);
    }

    private void startToHome() throws InterruptedException {
        host.launch(WelcomeActivity.class);
        until(() -> host.top() instanceof MainPageActivity);
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Pumping after sending lets receivers on the main looper run before the test asserts.
        host.pump();
    }

    private static AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only a dialog that is still showing counts, so an earlier dismissed dialog does not
        // satisfy until.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void externalLaunchWithDataLoadedClosesOpenPagesAndOpensTheChannelOrHistory() throws Exception {
        startToHome();
        Activity home = host.top();
        // Index 1 is used so the check on mChannelIndex shows that the receiver found the code's
        // position in the list.
        String code = LeTvApp.getChannelModels().get(1).getChannelCode();

        broadcast(new Intent(ExternalLaunchReceiver.EXTERNAL_LAUNCH)
                .putExtra(ExternalLaunchReceiver.IS_SEARCH, false).putExtra(ExternalLaunchReceiver.CHANNEL_CODE, code));
        assertTrue(host.top() instanceof ChannelActivity);
        assertEquals(1, LeTvApp.mChannelIndex);
        // The earlier home page must be destroyed, which shows that the external launch closes
        // open pages.
        assertTrue(home.isDestroyed());

        broadcast(new Intent(ExternalLaunchReceiver.EXTERNAL_LAUNCH_HISTORY));
        assertTrue(host.top() instanceof HistoryActivity);
    }

    @Test
    public void externalLaunchBeforeLoadingStartsWelcomeWhichRoutesAfterLoading() throws Exception {
        // No startToHome runs first, so data is not loaded yet and the receiver must open
        // WelcomeActivity with the external-launch action.
        broadcast(new Intent(ExternalLaunchReceiver.EXTERNAL_LAUNCH));
        assertTrue(host.top() instanceof WelcomeActivity);
        assertEquals(LeTvSetting.WELCOME_EXTERNAL_LAUNCH, host.top().getIntent().getAction());

        // The test expects the route taken after loading to end on SearchActivity.
        until(() -> host.top() instanceof SearchActivity);
    }

    @Test
    public void loginBroadcastRecordsTheLoginAndSavesItForAutoLogin() throws Exception {
        LoginResultModel model = new LoginResultModel();
        model.setUsername("letvfan01");
        broadcast(new Intent(LoginResultReceiver.LOGIN_SUCCESS).putExtra(LeTvSetting.LOGIN_SUCCESS_MODE_KEY, model));

        assertTrue(UserLoginHelper.isLogin());
        assertEquals("letvfan01", UserLoginHelper.getLoginResultModel().getUsername());
        File saved = new File(app.getFilesDir(), LeTvSetting.AUTO_LOGIN_FILE_NAME);
        // Saving happens off the test thread, so the test waits for a non-empty file. Reading it
        // back with SerializableUtils confirms the stored form.
        until(() -> saved.length() > 0);
        assertEquals("letvfan01", ((LoginResultModel) SerializableUtils.read(saved)).getUsername());
    }

    @Test
    public void networkLostShowsTheNotice() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the connectivity broadcast is treated as a lost connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(app.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toastFromAWorkerThreadShowsAndTheThreadGoesOn() throws Exception {
        Thread worker = new Thread(() -> SystemUtil.showToast(app, R.string.network_unavailable, Toast.LENGTH_SHORT));
        worker.start();
        worker.join(5000);
        // The worker has no Looper. It finishing within 5 s shows that showToast returns instead
        // of blocking or throwing.
        assertFalse(worker.isAlive());
        // The toast is posted to the main looper, so it shows only after the pump.
        host.pump();
        assertEquals(app.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void terminalRegistrationKeepsTheIdsAndGoesOnToHome() throws Exception {
        LeTvApp.UPDATE = true;
        startToHome();

        String identifyCode = SharedPreferenceUtils.getDefaultPreference().getString("identify_code", "");
        // The identify code is kept in the default preferences with the prefix the test expects,
        // and LeTvApp holds the same value.
        assertTrue(identifyCode.startsWith("IC"));
        assertEquals(identifyCode, LeTvApp.getIdentifyCode());
        assertFalse(LeTvApp.getTerminalUuid().isEmpty());
        assertTrue(Stubs.recorded().toString().contains("terminalEnter"));
    }

    @Test
    public void offeredUpdateDownloadsThePackageToTheSdCardAndReportsIt() throws Exception {
        LeTvApp.UPDATE = true;
        Stubs.setTerminalStatus(6);
        // Clearing first means only requests from this launch are checked.
        Stubs.clearRecorded();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers free blocks for the external storage path, so the space check passes and the
        // download goes to the SD card.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4096, 2048, 2048);
        host.launch(WelcomeActivity.class);
        until(() -> dialog() != null);

        AlertDialog offer = dialog();
        assertNotNull(offer.getButton(AlertDialog.BUTTON_NEGATIVE)); // 6: the user may go on without it
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> host.top() == null); // the package is handed to the installer and the app steps aside

        File apk = new File(Environment.getExternalStorageDirectory(), "letv.apk");
        // 6 * 1024 = 6144 bytes is the package size the test expects the stub to serve.
        assertEquals(6 * 1024, apk.length());
        // The download report request must carry the identify code.
        assertTrue(Stubs.recorded().toString().contains("downloadAppVersionResult?identifyCode=IC"));
    }

    @Test
    public void offeredUpdateWithoutSdCardKeepsThePackageInTheAppsFilesNotWritableByOthers() throws Exception {
        LeTvApp.UPDATE = true;
        Stubs.setTerminalStatus(6);
        // Only the data directory gets space, and external storage is not set to mounted, so the
        // package goes to the app's files directory.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4096, 2048, 2048);
        host.launch(WelcomeActivity.class);
        until(() -> dialog() != null);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> host.top() == null);

        Path apk = new File(app.getFilesDir(), "letv.apk").toPath();
        assertEquals(6 * 1024, Files.size(apk));
        Thread.sleep(1000); // the mode is set by a process of its own
        Set<PosixFilePermission> mode = Files.getPosixFilePermissions(apk);
        assertTrue(mode.toString(), mode.contains(PosixFilePermission.OTHERS_READ)); // the installer reads it
        assertFalse(mode.toString(), mode.contains(PosixFilePermission.OTHERS_WRITE));
    }

    @Test
    public void forcedUpdateWithoutSpaceShowsTheSpaceDialog() throws Exception {
        LeTvApp.UPDATE = true;
        Stubs.setTerminalStatus(5);
        host.launch(WelcomeActivity.class);
        until(() -> dialog() != null);

        AlertDialog forced = dialog();
        // The cancel button is hidden, so a forced update cannot be skipped.
        assertEquals(View.GONE, forced.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        forced.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // No storage space is registered in this test, so pressing OK must hit the
        // not-enough-space path.
        until(() -> app.getString(R.string.not_enough_space).equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog is now a new one whose only positive button reads OK.
        assertEquals(app.getString(R.string.ok), dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void refusedTerminalShowsTheServersMessage() throws Exception {
        LeTvApp.UPDATE = true;
        Stubs.setTerminalStatus(3);
        host.launch(WelcomeActivity.class);
        until(() -> dialog() != null);

        // The dialog shows the message text from the server's refusal reply, and the app stays on
        // WelcomeActivity.
        assertEquals("终端已被停用", shadowOf(dialog()).getMessage().toString());
        assertTrue(host.top() instanceof WelcomeActivity);
    }

    @Test
    public void boxPlaysLiveTvOnHomeAndLeftOpensTheSchedule() throws Exception {
        LeTvApp.IS_LETV_BOX = true;
        // before 00:01 no programme of the day has started yet (the schedule counts whole minutes), and a run from 23:59 may cross midnight: wait both out
        while (LocalTime.now().isAfter(LocalTime.of(23, 59)) || LocalTime.now().isBefore(LocalTime.of(0, 1))) {
            Thread.sleep(1000);
        }
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false); // the box is driven by its remote
        startToHome();
        MainPageActivity home = (MainPageActivity) host.top();
        VideoView middle = (VideoView) home.findViewById(R.id.middle_play_videoview);
        // The middle VideoView plays the live URL from the home live model.
        assertEquals(LeTvApp.getHomeLiveModel().getLive_url(), shadowOf(middle).getVideoPath());

        host.press(KeyEvent.KEYCODE_DPAD_UP); // away with the first-time guide
        assertTrue(home.findViewById(R.id.middle_play_loading).requestFocus()); // the remote moves up to the live picture
        host.press(KeyEvent.KEYCODE_DPAD_LEFT);
        // Advancing the clock 2 s lets the schedule list show before the test reads its rows.
        host.advance(2000);

        ListView schedule = ((ScrollListView) home.findViewById(R.id.live_left_listview)).getListView();
        assertTrue(schedule.isShown());
        // the programmes before the one on now have ended, those after it are to come
        StringBuilder statuses = new StringBuilder();
        String playing = null;
        for (int i = 0; i < schedule.getChildCount(); i++) {
            View row = schedule.getChildAt(i);
            String status = ((TextView) row.findViewById(R.id.main_text_status)).getText().toString();
            // Rows map to E for ended, P for playing and C for coming; any other text gives '?',
            // which fails the match below.
            statuses.append(status.equals("播放结束") ? 'E' : status.equals("正在播放") ? 'P' : status.equals("敬请期待") ? 'C' : '?');
            if (status.equals("正在播放")) {
                playing = ((TextView) row.findViewById(R.id.main_text_time)).getText().toString();
            }
        }
        // For example, "EEPCC" and "P" pass, while "EPEC", "EE" or "EP?" fail, so exactly one row
        // is playing.
        assertTrue(statuses.toString(), statuses.toString().matches("E*PC*"));
        // playing is non-null here because the pattern requires one P. The check compares strings,
        // so it orders correctly only while both texts start with zero-padded hours, for example
        // "20:00" < "20:15:03.123".
        assertTrue(playing.compareTo(LocalTime.now().toString()) < 0);
    }

    @Test
    public void cntvAuthorisationKeepsTheBoxIdAndGoesOn() throws Exception {
        LeTvApp.IS_CNTV_AUTHZ = true;
        startToHome();
        // The box id is compared without regard to letter case.
        assertTrue("LETVBOX0012AB34CD".equalsIgnoreCase(LeTvApp.getTvId()));
    }

    @Test
    public void cntvRefusalShowsTheRetryDialog() throws Exception {
        LeTvApp.IS_CNTV_AUTHZ = true;
        Stubs.setCntvLoginStatus("1");
        host.launch(WelcomeActivity.class);
        until(() -> dialog() != null); // the box is asked ten times, three seconds apart

        assertEquals(app.getString(R.string.isRetryAuthz), shadowOf(dialog()).getMessage().toString());
        // Category models stay null, so loading did not go on after the refusal.
        assertTrue(LeTvApp.getAllCategoryModels() == null);
    }

    @Test
    public void crashIsKeptAndSentAtTheNextStart() throws Exception {
        LeTvApp.CRASH_REPORT = true;
        // With CRASH_REPORT on, this start is expected to install the crash handler.
        app.onCreate(); // the app starts with crash reports on
        Thread crashing = new Thread(() -> {
            // The exception is not caught, so it reaches the default handler, which writes the
            // report file.
            throw new IllegalStateException("box crashed here");
        });
        crashing.start();
        // The uncaught handler runs on the dying thread before it ends, so once join returns, the
        // report has been written.
        crashing.join();
        // Clearing here means the later match can only come from sending at the second start.
        Stubs.clearRecorded();

        app.onCreate(); // the next start
        // The sent request must contain the text of the saved stack trace.
        until(() -> Stubs.recorded().toString().contains("box crashed here"));
        assertTrue(Stubs.recorded().toString().contains("sendErrorMessage"));
    }
}
