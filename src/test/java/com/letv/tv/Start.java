package com.letv.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.letv.tv.activity.MainPageActivity;
import com.letv.tv.activity.WelcomeActivity;
import com.letv.tv.dao.model.SubjectModel;
import com.letv.tv.utils.TPManager;
import com.letv.tv.widget.ScrollListView;
import com.obbetia.onlinemovie.letv.csapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher would, on the stand-in servers, and shows what the home page shows:
 * prints the channel buttons, the newest titles, the selected title and the counters, and saves the
 * screen as target/home.png. Run it with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * The menu bar's eight channel buttons, left to right. Their visible texts are compared, in
     * this order, with the first eight channels in the catalogue file.
     */
    private static final int[] CHANNEL_BUTTONS = {
            R.id.menu_btn1, R.id.menu_btn2, R.id.menu_btn3, R.id.menu_btn4,
            R.id.menu_btn5, R.id.menu_btn6, R.id.menu_btn7, R.id.menu_btn8
    };

    @Test
    public void startToHome() throws Exception {
        Host host = new Host();
        host.launch(WelcomeActivity.class);
        // toHome returns only once the top activity is the home page and its newest list has at
        // least one entry, so the reads below never see an empty list.
        Activity home = toHome(host);
        // the first-run guide covers the home page until a key is pressed, as it says
        host.press(KeyEvent.KEYCODE_DPAD_DOWN);
        // the selected title's big image, through the app's image loader
        until(host, () -> bigImageShown(home));

        List<String> channels = new ArrayList<String>();
        for (int id : CHANNEL_BUTTONS) {
            TextView button = (TextView) home.findViewById(id);
            // Hidden buttons are skipped. With fewer than eight channels the list is shorter,
            // which matches the min(8, size) cut in the assertion below.
            if (button.getVisibility() == View.VISIBLE) {
                channels.add(button.getText().toString());
            }
        }
        ListView list = newest(home);
        List<String> titles = new ArrayList<String>();
        // Holds each title's isAlbum value. The assertion that its size is 2 needs at least one
        // album and one single video in the list.
        Set<Boolean> kinds = new HashSet<Boolean>();
        for (int i = 0; i < list.getCount(); i++) {
            SubjectModel title = (SubjectModel) list.getItemAtPosition(i);
            titles.add(title.getName() + (title.isAlbum() ? " (album " : " (video ") + title.getRecommendedId() + ")");
            kinds.add(title.isAlbum());
        }
        String current = text(home, R.id.main_suggest_current);
        String all = text(home, R.id.main_suggest_all);
        // The counter counts from 1, so a counter of "3" means list position 2. parseInt throws if
        // the counter is not a number.
        SubjectModel selected = (SubjectModel) list.getItemAtPosition(Integer.parseInt(current) - 1);

        System.out.println("Home page (" + home.getClass().getSimpleName() + ")  " + text(home, R.id.top_date) + " "
                + text(home, R.id.top_time));
        System.out.println("  channels: " + String.join(" | ", channels));
        System.out.println("  newest titles:");
        for (String t : titles) {
            System.out.println("    " + t);
        }
        System.out.println("  selected: " + selected.getName() + "   " + current + "/" + all);
        File png = screenshot(home, new File("target/home.png"));
        System.out.println("  screen saved to " + png.getPath());

        // what the stand-in serves: its channels on the menu bar but 3dfilm, its newest titles, both kinds
        JSONObject catalogue = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/catalogue.json")),
                StandardCharsets.UTF_8));
        List<String> served = new ArrayList<String>();
        JSONArray servedChannels = catalogue.getJSONArray("channels");
        for (int i = 0; i < servedChannels.length(); i++) {
            JSONObject c = servedChannels.getJSONObject(i);
            // 3dfilm is in the catalogue but not on the menu bar, so it is left out of the
            // expected names.
            if (!"3dfilm".equals(c.getString("channelcode"))) {
                served.add(c.getString("name"));
            }
        }
        // Only eight buttons exist. With ten channels served, only the first eight are expected,
        // and in catalogue order.
        assertEquals(served.subList(0, Math.min(8, served.size())), channels);
        Set<String> names = new HashSet<String>();
        for (String kind : new String[] {"albums", "videos"}) {
            JSONArray items = catalogue.getJSONArray(kind);
            for (int i = 0; i < items.length(); i++) {
                names.add(items.getJSONObject(i).getString("name"));
            }
        }
        assertTrue(list.getCount() > 0);
        for (int i = 0; i < list.getCount(); i++) {
            assertTrue(names.contains(((SubjectModel) list.getItemAtPosition(i)).getName()));
        }
        assertEquals(2, kinds.size());
        // The second counter must equal the list's length, and the first must be the selected
        // position plus one.
        assertEquals(String.valueOf(list.getCount()), all);
        assertEquals(String.valueOf(list.getSelectedItemPosition() + 1), current);
        assertTrue(png.length() > 0);
    }

    /** Lets the app load from the stand-in until the home page lists the newest titles. */
    static Activity toHome(Host host) throws InterruptedException {
        until(host, () -> host.top() instanceof MainPageActivity && newest(host.top()).getCount() > 0);
        return host.top();
    }

    /** Lets the app's threads, the stand-in and the main looper's clock (WelcomeActivity polls) run until the condition holds. */
    static void until(Host host, BooleanSupplier condition) throws InterruptedException {
        // The same waitFor is used by StartJobsTest through toHome. UserJobsTest's own until
        // passes 100 and 20000 instead.
        host.waitFor(condition, 250, 30000);
    }

    /** The middle image shows the selected title's big poster, as the image loader fetched it from the stand-in. */
    private static boolean bigImageShown(Activity home) {
        int selected = newest(home).getSelectedItemPosition();
        // Before anything is selected, the position is -1 (ListView.INVALID_POSITION). Reading
        // item -1 would fail, so this returns false and the wait goes on.
        if (selected < 0) {
            return false;
        }
        String url = ((SubjectModel) newest(home).getItemAtPosition(selected)).getBigImage();
        SoftReference<Bitmap> loaded = TPManager.getImageCache().get(url);
        Drawable shown = ((ImageView) home.findViewById(R.id.middle_play_imageview)).getDrawable();
        // This compares identity, not content: the ImageView must hold the very bitmap the loader
        // cached for this URL. If the soft reference has been cleared, get() is null and the check
        // fails.
        return loaded != null && shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap() == loaded.get();
    }

    static ListView newest(Activity home) {
        return ((ScrollListView) home.findViewById(R.id.main_image_list)).getListView();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static File screenshot(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. A zero width or height makes
        // createBitmap throw, so this runs only after the page is up. Native graphics mode makes
        // draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Creates target/ when it is absent. The result is ignored, because mkdirs also returns
        // false for a directory that already exists.
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        // The stream is closed even when compress throws. PNG is lossless, so the quality value
        // 100 does not change the output.
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file;
    }
}
