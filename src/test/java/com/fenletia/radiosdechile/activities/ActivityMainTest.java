/*
 * Robolectric tests of the main screen: its tab pager, toolbar actions, sliding player panel, the
 * rate prompt on back, car mode at start, and the empty and filled favorites and recents lists.
 * start() is the shared entry: it resets preferences, runs the splash and builds the main activity
 * the splash opened. Other test classes reuse start along with view, started and box. Data written
 * before start, or before an update broadcast, is what the fragments are expected to show. Some
 * state carries from one start() to the next within a test, such as the selected tab and the rate
 * choice.
 */
package com.fenletia.radiosdechile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fenletia.radiosdechile.Loop;
import com.fenletia.radiosdechile.R;
import com.fenletia.radiosdechile.Start;
import com.fenletia.radiosdechile.controllers.Data;
import com.fenletia.radiosdechile.dialogs.DRate;
import com.fenletia.radiosdechile.fragments.FragmentFavorites;
import com.fenletia.radiosdechile.fragments.FragmentRecents;
import com.fenletia.radiosdechile.models.Radio;
import com.fenletia.radiosdechile.utils.Pref;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    /**
     * From the launcher, as a user starts the app: the splash registers and opens the main screen.
     * Pref keeps one instance per process: it is rebuilt on this test's preferences.
     */
    public static ActivityMain start() throws Exception {
        Start.freshPref();
        return Start.main(Start.splash());
    }

    /**
     * Returns the root view of the first attached fragment of the given class. It throws
     * AssertionError naming the class when none matches, so a missing fragment fails the test at
     * once.
     */
    public static View view(ActivityMain main, Class<?> fragment) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (fragment.isInstance(f)) return f.getView();
        throw new AssertionError(fragment);
    }

    /**
     * Each call consumes one started Intent from the shadow, so two calls in a row see two
     * different launches. It returns null when nothing more was started.
     */
    public static String started(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * The tests expect alpha 255 on the selected tab's icon and 100 on the others.
     */
    static int alpha(ActivityMain main, int tab) {
        return ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(tab).getIcon().getAlpha();
    }

    @Test
    public void tabsActionsAndSavedTab() throws Exception {
        // A recent station is stored before start so the clean action has something to remove.
        new Data(RuntimeEnvironment.getApplication()).addRadioRecent(new Radio(1, "Uno", "Pop", "u", "i"));
        ActivityMain main = start();
        assertEquals(4, ((TabLayout) main.findViewById(R.id.tabs)).getTabCount());
        assertEquals(255, alpha(main, 0));
        assertEquals(100, alpha(main, 2));
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // Clean stays hidden while tab 0 is selected and shows only once recents, tab 2, is open.
        assertFalse(menu.findItem(R.id.clean).isVisible());

        main.openRecents();
        Loop.until(() -> menu.findItem(R.id.clean).isVisible());
        assertEquals(255, alpha(main, 2));
        assertEquals(100, alpha(main, 0));
        shadowOf(main).clickMenuItem(R.id.clean);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming the dialog empties the stored recents, and the recents fragment falls back to
        // its visible empty box.
        assertEquals(0, new Data(main).getRecentRadios().size());
        assertEquals(View.VISIBLE, view(main, FragmentRecents.class).findViewById(R.id.box).getVisibility());

        shadowOf(main).clickMenuItem(R.id.search);
        assertEquals(ActivitySearch.class.getName(), started(main));
        shadowOf(main).clickMenuItem(R.id.car_mode);
        assertEquals(ActivityCar.class.getName(), started(main));

        // A second start() opens on tab 2, the last one selected. The choice therefore outlives
        // both the activity and the rebuilt Pref.
        ActivityMain again = start();
        assertEquals(2, ((ViewPager) again.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(255, alpha(again, 2));
        assertEquals(100, alpha(again, 0));
    }

    @Test
    public void backCollapsesThePanelThenAsksToRateOnce() throws Exception {
        ActivityMain main = start();
        SlidingUpPanelLayout panel = main.findViewById(R.id.sliding_layout);
        // The OPEN_PLAYER broadcast is what expands the panel. The loop below checks it until the
        // slide settles in EXPANDED.
        main.sendBroadcast(new Intent("com.radio.radits.OPEN_PLAYER"));
        // Robolectric draws no frames: computeScroll is what each frame runs for the slide.
        Loop.until(() -> { panel.computeScroll(); return panel.getPanelState() == PanelState.EXPANDED; });
        // The first back only collapses the open panel; no dialog may appear and the activity
        // stays.
        main.onBackPressed();
        Loop.until(() -> { panel.computeScroll(); return panel.getPanelState() == PanelState.COLLAPSED; });
        assertNull(ShadowDialog.getLatestDialog());

        // With the panel collapsed, back shows DRate instead of finishing.
        main.onBackPressed();
        DRate rate = (DRate) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing() && !main.isFinishing());
        // Cancelling the prompt lets the next back finish without a new dialog, since the latest
        // dialog is still the cancelled one.
        rate.cancel();
        main.onBackPressed();
        assertTrue(main.isFinishing() && ShadowDialog.getLatestDialog() == rate);

        // The next start shows the prompt again, because cancelling recorded no choice. Tapping
        // never finishes the activity, and any later start then finishes on the first back with no
        // prompt.
        ActivityMain next = start();
        next.onBackPressed();
        DRate again = (DRate) ShadowDialog.getLatestDialog();
        assertTrue(again != rate && again.isShowing());
        again.findViewById(R.id.never).performClick();
        assertTrue(next.isFinishing());
        ActivityMain last = start();
        last.onBackPressed();
        assertTrue(last.isFinishing() && ShadowDialog.getLatestDialog() == again);
    }

    @Test
    public void carModeOpensAtStartWhenSet() throws Exception {
        ActivityMain main = start();
        // Nothing is started while car_mode is unset; once set, the next start() launches
        // ActivityCar by itself.
        assertNull(started(main));
        Pref.getInstance(main).setBoolean("car_mode", true);
        assertEquals(ActivityCar.class.getName(), started(start()));
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Returns the name in the list's second child only when the list has exactly two children, and
     * an empty string otherwise. The check can only pass once one station row follows the first
     * child.
     */
    static String name(View tab) {
        RecyclerView list = tab.findViewById(R.id.list);
        return list.getChildCount() != 2 ? "" : text(list.getChildAt(1).findViewById(R.id.name));
    }

    /** The box children: 1 icon, 2 title, 3 subtitle, 4 button. */
    public static View box(View tab, int child) {
        return ((ViewGroup) tab.findViewById(R.id.box)).getChildAt(child);
    }

    @Test
    public void emptyStatesThenListsFromTheLocalDatabase() throws Exception {
        ActivityMain main = start();
        // Opening recents makes sure both fragments have views before their empty boxes are read.
        main.openRecents();
        View favorites = view(main, FragmentFavorites.class);
        View recents = view(main, FragmentRecents.class);
        assertEquals(main.getString(R.string.empty_favorites_title), text(box(favorites, 2)));
        assertEquals(main.getString(R.string.empty_recents_subtitle), text(box(recents, 3)));
        // The recents box hides its button, while the favorites box shows an explore button that
        // opens search.
        assertEquals(View.GONE, box(recents, 4).getVisibility());
        assertEquals(main.getString(R.string.explore), text(box(favorites, 4)));
        box(favorites, 4).performClick();
        assertEquals(ActivitySearch.class.getName(), started(main));

        Data data = new Data(main);
        data.addRadioFavorite(new Radio(3, "Radio Sol", "Pop", "u", "i"));
        data.addRadioRecent(new Radio(4, "Radio Luna", "Rock", "u", "i"));
        // Writes to Data alone do not refresh the screens; these two broadcasts are what make each
        // fragment show the new rows.
        main.sendBroadcast(new Intent("com.radio.radits.UPDATE_FAVORITES"));
        main.sendBroadcast(new Intent("com.radio.radits.UPDATE_RECENTS"));
        Loop.until(() -> name(favorites).equals("Radio Sol") && name(recents).equals("Radio Luna"));
        // Once each list holds a row, its empty box is hidden.
        assertEquals(View.GONE, favorites.findViewById(R.id.box).getVisibility());
        assertEquals(View.GONE, recents.findViewById(R.id.box).getVisibility());
    }

    @Test
    public void aRecreatedMainStillUpdatesItsFavorites() throws Exception {
        Start.freshPref();
        // The main activity is built from the Intent the splash started, then recreate() destroys
        // it and builds a new instance. The update broadcast must still reach the favorites
        // fragment of the new instance.
        ActivityController<ActivityMain> c = Robolectric.buildActivity(ActivityMain.class, shadowOf(Start.splash()).getNextStartedActivity()).setup().recreate();
        new Data(c.get()).addRadioFavorite(new Radio(3, "Radio Sol", "Pop", "u", "i"));
        c.get().sendBroadcast(new Intent("com.radio.radits.UPDATE_FAVORITES"));
        View favorites = view(c.get(), FragmentFavorites.class);
        Loop.until(() -> name(favorites).equals("Radio Sol"));
    }
}
