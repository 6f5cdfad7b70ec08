package com.fenletia.radiosdechile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenletia.radiosdechile.activities.ActivityMain;
import com.fenletia.radiosdechile.activities.ActivitySplash;
import com.fenletia.radiosdechile.controllers.Api;
import com.fenletia.radiosdechile.fragments.FragmentHome;
import com.fenletia.radiosdechile.utils.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start command (see README, "Start"): starts the API stand-in, opens the launcher, follows
 * the screens it opens to the main screen, waits for the home list, prints the visible texts and
 * writes target/start.png. Not a test: Surefire's default includes leave this name out. Its static
 * methods are the steps the tests share.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

    /** From the launcher to the main screen with its home list loaded. */
    public static ActivityMain launch() throws Exception {
        ActivityMain main = main(splash());
        final RecyclerView list = list(main, FragmentHome.class);
        // Needs both adapter items and laid-out rows: a loaded adapter alone does not mean the
        // list has drawn.
        Loop.until(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return main;
    }

    /** The launcher on the stand-in, run until it finishes: the device registered, the settings kept. */
    public static ActivitySplash splash() throws Exception {
        // Must come first so the address properties are set before the Api is rebuilt.
        StandIn.start();
        // As in a new process, the api is built on the stand-in's address.
        Api.newInstance();
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // The splash finishes itself once its start-up work is done.
        Loop.until(splash::isFinishing);
        return splash;
    }

    /** The main screen the finished splash opened. */
    public static ActivityMain main(ActivitySplash splash) {
        // Builds the activity from the intent the splash started; the splash must have started
        // one.
        return Robolectric.buildActivity(ActivityMain.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /** Pref keeps one instance per process: dropped, so it is rebuilt on this test's preferences. */
    public static void freshPref() throws Exception {
        Field pref = Pref.class.getDeclaredField("instance");
        pref.setAccessible(true);
        // Static field, hence the null receiver.
        pref.set(null, null);
    }

    /** The list of the main screen's fragment of that type, null while it has no view. */
    public static RecyclerView list(AppCompatActivity main, Class<? extends Fragment> type) {
        // Only a fragment that already has a view counts; launch's wait relies on the home
        // fragment's view existing by then.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.getView() != null) return f.getView().findViewById(R.id.list);
        return null;
    }

    /** Whether the app asked the API for a url holding these params (Get logs each url). */
    public static boolean logged(String query) {
        // Reads back the lines logged under the "XPost" tag.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("XPost")) if (l.msg.contains(query)) return true;
        return false;
    }

    /** The texts of the TextViews shown on screen, in view-tree order. */
    public static void visibleTexts(View v, List<String> out) {
        // A view that is hidden or entirely off-screen is skipped together with all its children.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        // Empty texts are left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) visibleTexts(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void start() throws Exception {
        ActivityMain main = launch();
        View root = main.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        visibleTexts(root, texts);
        for (String t : texts) System.out.println(t);

        // Native graphics mode lets draw render real pixels into the bitmap, at the decor view's
        // size.
        Bitmap png = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(png));
        // Creates target so the write also works on a clean checkout.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless; the quality value is ignored for it.
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("target/start.png " + root.getWidth() + "x" + root.getHeight());
        // Only checks that an image was written, not what it shows.
        assertTrue(new File("target/start.png").length() > 0);
    }
}
