/*
 * Checks the home fragment. It shows the events pager above the country's radio list, loads
 * further pages as the scroll reaches the bottom, and ends paging on an empty page. It also shows
 * an empty state for a country with no stations, and a retry that asks for the failed page again.
 * The helpers are static so other tests can reuse them; pages reads the api=radios requests that
 * the XPost log tag recorded.
 */
package com.fenletia.radiosdechile.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenletia.radiosdechile.App;
import com.fenletia.radiosdechile.Loop;
import com.fenletia.radiosdechile.R;
import com.fenletia.radiosdechile.StandIn;
import com.fenletia.radiosdechile.activities.ActivityMainTest;
import com.fenletia.radiosdechile.adapters.AdapterEvents;
import com.fenletia.radiosdechile.models.Media;
import com.fenletia.radiosdechile.utils.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

@RunWith(RobolectricTestRunner.class)
public class FragmentHomeTest {

    static View home() throws Exception {
        return ActivityMainTest.view(ActivityMainTest.start(), FragmentHome.class);
    }

    static int rows(View home) {
        return ((RecyclerView) home.findViewById(R.id.list)).getAdapter().getItemCount();
    }

    static void scroll(View home, boolean bottom) {
        NestedScrollView s = home.findViewById(R.id.scroll);
        // The bottom offset is the content height minus the viewport height, the largest value the
        // scroll view can reach.
        s.scrollTo(0, bottom ? s.getChildAt(0).getMeasuredHeight() - s.getMeasuredHeight() : 0);
    }

    /** The pages of api=radios asked for, in order. */
    static String pages() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("XPost"))
            if (l.msg.contains("api=radios")) out.add(l.msg.replaceAll(".*&page=(\\d+).*", "$1"));
        return out.toString();
    }

    @Test
    public void homeCountryPageByPageUnderTheEvents() throws Exception {
        View home = home();
        // The first page settles at 11 rows.
        Loop.until(() -> rows(home) == 11);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ev_cont).getVisibility());
        assertEquals(2, ((ViewPager) home.findViewById(R.id.ev_pager)).getAdapter().getCount());
        assertEquals(2, ((CircleIndicator) home.findViewById(R.id.ev_indicator)).getChildCount());
        ViewPager events = home.findViewById(R.id.ev_pager);
        Media second = App.getEvents().get(1);
        ((AdapterEvents) events.getAdapter()).setItems(Collections.singletonList(second));
        Loop.until(() -> events.getChildCount() == 1);
        assertEquals(second.getTitle(), ((TextView) events.getChildAt(0).findViewById(R.id.title)).getText().toString());

        scroll(home, true);
        scroll(home, false);
        // Going down, up and down again must still ask for page 2 only once, as the final pages
        // list shows.
        scroll(home, true);
        Loop.until(() -> rows(home) == 22);
        scroll(home, true);
        // The third page is shorter, taking the list from 22 to 29 rows.
        Loop.until(() -> rows(home) == 29);
        scroll(home, true);
        // Page 4 adds no rows, and the box at the list's end is then hidden.
        Loop.until(() -> home.findViewById(R.id.box).getVisibility() == View.GONE);
        assertEquals(29, rows(home));
        // Each page was asked for exactly once, in order.
        assertEquals("[1, 2, 3, 4]", pages());
    }

    @Test
    public void countryWithoutStationsShowsTheEmptyState() throws Exception {
        // Country 6 has no stations on the server, so the list stays empty.
        new Pref(RuntimeEnvironment.getApplication()).setIdCountry(6);
        View home = home();
        // In the box, child 1 is the empty state and child 4 the retry, which must stay hidden
        // here.
        Loop.until(() -> ActivityMainTest.box(home, 1).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, ActivityMainTest.box(home, 4).getVisibility());
        assertEquals(0, rows(home));
    }

    @Test
    public void stoppedServerShowsTheErrorAndRetryAsksThatPageAgain() throws Exception {
        View home = home();
        Loop.until(() -> rows(home) == 11);
        String port = StandIn.base.substring(StandIn.base.lastIndexOf(':') + 1);
        StandIn.stop();
        scroll(home, true);
        View retry = ActivityMainTest.box(home, 4);
        Loop.until(() -> retry.getVisibility() == View.VISIBLE);
        assertTrue(home.findViewById(R.id.box).getTop() >= home.findViewById(R.id.list).getBottom()); // at the list's end

        // Starts the server again in a separate JVM on the same port with the same data file.
        Process again = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "apistandin.ApiServer", port, "stubs/apistandin/data.json").start();
        try {
            // Reading its first output line blocks until the new process has printed it, which is
            // taken as the sign that it is ready.
            new BufferedReader(new InputStreamReader(again.getInputStream())).readLine();
            retry.performClick();
            Loop.until(() -> rows(home) == 22);
            // Page 2 appears twice: once failed, once retried.
            assertEquals("[1, 2, 2]", pages());
        } finally {
            // The child process is always killed and awaited, so it does not outlive the test or
            // hold the port.
            again.destroy();
            again.waitFor();
        }
    }
}
