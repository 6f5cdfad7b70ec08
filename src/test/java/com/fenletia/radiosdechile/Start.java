package com.fenletia.radiosdechile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start command (see README, "Start"): starts the API stand-in, opens the launcher, follows
 * the screens it opens to the main screen, waits for the home list, prints the visible texts and
 * writes target/start.png. Not a test: Surefire's default includes leave this name out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

    /** From the launcher to the main screen with its home list loaded. */
    @SuppressWarnings("unchecked")
    public static ActivityMain launch() throws Exception {
        StandIn.start();
        // As in a new process, the api is built on the stand-in's address.
        Api.newInstance();
        Activity current = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        while (!(current instanceof ActivityMain)) {
            final Activity from = current;
            final Intent[] next = new Intent[1];
            Loop.until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
            current = Robolectric.buildActivity(screen, next[0]).setup().get();
        }
        final RecyclerView list = homeList((ActivityMain) current);
        Loop.until(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return (ActivityMain) current;
    }

    public static RecyclerView homeList(AppCompatActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof FragmentHome) return (RecyclerView) f.getView().findViewById(R.id.list);
        throw new AssertionError("no home list");
    }

    /** The texts of the TextViews shown on screen, in view-tree order. */
    public static void visibleTexts(View v, List<String> out) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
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

        Bitmap png = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(png));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("target/start.png " + root.getWidth() + "x" + root.getHeight());
        assertTrue(new File("target/start.png").length() > 0);
    }
}
