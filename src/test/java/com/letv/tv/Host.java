package com.letv.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.letv.stubs.Stubs;
import com.letv.tv.service.LeTvService;
import com.letv.tv.service.TJDownload;
import com.letv.tv.utils.TPManager;
import com.letv.tv.utils.UserLoginHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

/**
 * Plays Android's part for the app under Robolectric, and no more: starts the stand-in servers,
 * creates LeTvService when the app starts or binds it, launches each Activity the app asks for,
 * delivers results, presses keys and idles the main looper while the app's own threads work.
 */
public class Host {

    /** One screen on the back stack, with the request code it was started for (-1: none). */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        boolean stopped;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private final List<Screen> stack = new ArrayList<Screen>();
    private ServiceController<LeTvService> service;

    public Host() {
        try {
            Stubs.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        // a new app process: the app's static state starts empty
        LeTvApp.setChannelModels(null);
        LeTvApp.setAllCategoryModels(null);
        LeTvApp.setHomeLiveModel(null);
        LeTvApp.mChannelIndex = -1;
        LeTvApp.mFunctionIndex = -1;
        LeTvApp.mChannelOffset = 0;
        UserLoginHelper.doLogout(app);
        TJDownload.getInstance(app).stopTJThread();
        // the last app's onTerminate shut its image loader down; a new process makes a new one
        try {
            java.lang.reflect.Constructor<TPManager> loader = TPManager.class.getDeclaredConstructor();
            loader.setAccessible(true);
            java.lang.reflect.Field instance = TPManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, loader.newInstance());
            LeTvApp.mTpManager = TPManager.getInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Launches an Activity as the launcher or another app would. */
    public Activity launch(Class<? extends Activity> cls, Intent intent) {
        intent.setComponent(new ComponentName(app, cls));
        if (service == null && com.letv.tv.activity.LetvActivity.class.isAssignableFrom(cls)) {
            // the app's pages open only once WelcomeActivity has seen the service load the menu and categories
            startService(new Intent(app, LeTvService.class));
            waitFor(() -> LeTvApp.getChannelModels() != null && LeTvApp.getAllCategoryModels() != null);
        }
        return start(intent, -1);
    }

    public Activity launch(Class<? extends Activity> cls) {
        return launch(cls, new Intent(Intent.ACTION_MAIN));
    }

    private Activity start(Intent intent, int requestCode) {
        for (int i = 0; singleTask(intent) && i < stack.size(); i++) {
            if (stack.get(i).controller.get().getClass() == classOf(intent)) {
                return bringToFront(i, intent);
            }
        }
        if (service == null && com.letv.tv.activity.LetvActivity.class.isAssignableFrom(classOf(intent))) {
            startService(new Intent(app, LeTvService.class));
        }
        if (!stack.isEmpty()) {
            top(stack).controller.pause();
            // below a translucent screen (the player's overlays) the screen is paused, not stopped
            if (!translucent(intent)) {
                top(stack).controller.stop();
                top(stack).stopped = true;
            }
        }
        @SuppressWarnings("unchecked")
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(classOf(intent), intent);
        stack.add(new Screen(controller, intent, requestCode));
        controller.setup();
        return controller.get();
    }

    /** A singleTask screen already running: the screens above it close and it gets the intent in onNewIntent. */
    private Activity bringToFront(int index, Intent intent) {
        top(stack).controller.pause();
        while (stack.size() > index + 1) {
            Screen above = stack.remove(stack.size() - 1);
            if (!above.stopped) {
                above.controller.stop();
            }
            above.controller.destroy();
        }
        Screen screen = stack.get(index);
        if (screen.stopped) {
            screen.controller.restart();
            screen.stopped = false;
        }
        screen.controller.newIntent(intent).resume();
        return screen.controller.get();
    }

    private ActivityInfo info(Intent intent) {
        try {
            return app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private boolean singleTask(Intent intent) {
        return info(intent) != null && info(intent).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
    }

    private boolean translucent(Intent intent) {
        if (info(intent) == null) {
            return false;
        }
        Resources.Theme theme = app.getResources().newTheme();
        theme.applyStyle(info(intent).getThemeResource(), true);
        TypedArray a = theme.obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent});
        boolean translucent = a.getBoolean(0, false);
        a.recycle();
        return translucent;
    }

    private Class<? extends Activity> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void startService(Intent intent) {
        service = Robolectric.buildService(LeTvService.class, intent).create().startCommand(0, 1);
        shadowApp.setComponentNameAndServiceForBindService(new ComponentName(app, LeTvService.class),
                service.get().onBind(intent));
    }

    public LeTvService service() {
        return service == null ? null : service.get();
    }

    /** The Activity on top, the one the user sees. */
    public Activity top() {
        return stack.isEmpty() ? null : top(stack).controller.get();
    }

    private static Screen top(List<Screen> stack) {
        return stack.get(stack.size() - 1);
    }

    /** Runs what is due on the main looper, then does what the app asked of Android. */
    public void pump() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        while ((started = shadowApp.getNextStartedService()) != null) {
            if (service == null) {
                startService(started);
            }
        }
        if (shadowApp.getNextStoppedService() != null && service != null) {
            service.destroy();
            service = null;
        }
        List<ShadowActivity.IntentForResult> asked = new ArrayList<ShadowActivity.IntentForResult>();
        ShadowActivity.IntentForResult next;
        while ((next = shadowApp.getNextStartedActivityForResult()) != null) {
            shadowApp.getNextStartedActivity();
            asked.add(0, next);
        }
        for (ShadowActivity.IntentForResult a : asked) {
            // an implicit intent goes to the activity of the manifest whose filter takes it, as Android resolves it
            android.content.pm.ResolveInfo resolved = a.intent.getComponent() != null ? null
                    : app.getPackageManager().resolveActivity(a.intent, 0);
            if (resolved != null) {
                a.intent.setComponent(new ComponentName(resolved.activityInfo.packageName, resolved.activityInfo.name));
            }
            if (a.intent.getComponent() != null) {
                start(a.intent, a.requestCode);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            if (screen.controller.get().isFinishing()) {
                finish(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void finish(int index) {
        Screen screen = stack.remove(index);
        boolean wasTop = index == stack.size();
        ShadowActivity finished = shadowOf(screen.controller.get());
        if (wasTop) {
            screen.controller.pause();
        }
        if (!screen.stopped) {
            screen.controller.stop();
        }
        screen.controller.destroy();
        if (wasTop && !stack.isEmpty()) {
            ActivityController<? extends Activity> below = top(stack).controller;
            if (screen.requestCode >= 0) {
                shadowOf(below.get()).receiveResult(screen.intent, finished.getResultCode(), finished.getResultIntent());
            }
            if (top(stack).stopped) {
                below.restart();
                top(stack).stopped = false;
            }
            below.resume();
        }
    }

    /** Pumps until the condition holds, letting the app's threads and the stand-in work. */
    public void waitFor(BooleanSupplier condition) {
        waitFor(condition, 0, 20000);
    }

    /**
     * Pumps until the condition holds, within timeout ms; each round the main looper's clock first moves on
     * by step ms, as time passes on a device (WelcomeActivity's poll and other delayed messages run).
     */
    public void waitFor(BooleanSupplier condition, long step, long timeout) {
        long end = System.currentTimeMillis() + timeout;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            pump();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on " + top());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets time pass on the main looper, as delayed messages (polls, animations) need. */
    public void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        pump();
    }

    /** Presses and releases a key of the remote on the screen on top. */
    public void press(int keyCode) {
        Activity activity = top();
        if (!activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode))) {
            moveFocus(activity, keyCode);
        }
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        pump();
    }

    /** A D-pad key the screen left alone moves the focus that way, as ViewRootImpl does. */
    private static void moveFocus(Activity activity, int keyCode) {
        int direction = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT
                : keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                : keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : 0;
        View focused = activity.getWindow().getDecorView().findFocus();
        View next = direction == 0 || focused == null ? null : focused.focusSearch(direction);
        if (next != null) {
            next.requestFocus(direction);
        }
    }

    /** Clicks a view of the screen on top. */
    public void click(int id) {
        View v = top().findViewById(id);
        v.performClick();
        pump();
    }
}
