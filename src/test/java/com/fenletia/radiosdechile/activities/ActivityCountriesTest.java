/*
 * Robolectric tests for the country and category pickers and the station lists they open. Each
 * test starts from fresh preferences and a splash run. filterAndPick narrows a picker list by
 * typed text and clicks the one row left. stations then checks the Intent that click produced and
 * builds ActivityStations from it. The second test first sends visit logs to the URL in the
 * api.url system property, so the ranking list has an order to show.
 */
package com.fenletia.radiosdechile.activities;

import static com.fenletia.radiosdechile.activities.ActivitySearchTest.texts;
import static java.util.Arrays.asList;
import static java.util.Collections.nCopies;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.fenletia.radiosdechile.Loop;
import com.fenletia.radiosdechile.R;
import com.fenletia.radiosdechile.Start;
import com.fenletia.radiosdechile.fragments.FragmentMenu;
import com.fenletia.radiosdechile.models.Filter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URL;

/**
 * The h1200dp qualifier gives a tall screen, so more rows are laid out as RecyclerView children,
 * and those children are all that texts can read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ActivityCountriesTest {

    @Before
    public void setUp() throws Exception {
        Start.freshPref();
        Start.splash();
    }

    /**
     * Takes the picker's unfiltered row count, the filter text and the single name expected to
     * remain, and returns the Intent the click started. Callers pass mixed-case filters such as
     * "aRG" and "ARGEN", so the filter is expected to ignore case.
     */
    static Intent filterAndPick(Activity a, int rows, String filter, String name) {
        RecyclerView list = a.findViewById(R.id.list);
        // The full list must be loaded before typing, or the filter would act on an empty adapter
        // and the row count check would be meaningless.
        Loop.until(() -> list.getAdapter().getItemCount() == rows);
        ((EditText) a.findViewById(R.id.filter)).setText(filter);
        Loop.until(() -> texts(list, R.id.name).equals(asList(name)));
        // After filtering, exactly one row remains and its total view reads "5". That matches the
        // five stations the callers then expect for both Argentina and Rock.
        assertEquals(asList(1, "5"), asList(list.getAdapter().getItemCount(), texts(list, R.id.total).get(0)));
        list.getChildAt(0).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Checks the title extra and the serialized Filter's type and query, then builds the station
     * screen from that same Intent and returns its list. For example, Argentina must arrive as
     * ("Argentina", "country", "2").
     */
    static RecyclerView stations(Intent intent, String title, String type, String query) {
        Filter filter = (Filter) intent.getSerializableExtra("filter");
        assertEquals(asList(title, type, query), asList(intent.getStringExtra("title"), filter.getType(), filter.getQuery()));
        ActivityStations s = buildActivity(ActivityStations.class, intent).setup().get();
        assertEquals(title, s.getSupportActionBar().getTitle());
        return s.findViewById(R.id.list);
    }

    @Test
    public void countryAndMusicCategoryFilteredAndPickedListTheirStations() {
        ActivityCountries a = buildActivity(ActivityCountries.class).setup().get();
        // Seven countries show before filtering, and clearing the filter on the next line must
        // bring all seven back.
        Intent next = filterAndPick(a, 7, "aRG", "Argentina");
        ((EditText) a.findViewById(R.id.filter)).setText("");
        assertEquals(7, ((RecyclerView) a.findViewById(R.id.list)).getAdapter().getItemCount());

        RecyclerView list = stations(next, "Argentina", "country", "2");
        Loop.until(() -> texts(list, R.id.name).equals(asList("Radio Ombú", "Pampa Noticias", "Radio Jacarandá", "Tango Sur FM", "Cancha Radio")));

        // A parent of 1 opens the music categories, so the bar title must be the music string.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCategories.class).putExtra("parent", 1);
        ActivityCategories c = buildActivity(ActivityCategories.class, intent).setup().get();
        assertEquals(c.getString(R.string.music), c.getSupportActionBar().getTitle());

        // Five category rows sit under parent 1, and picking Rock must yield a category filter
        // with query "12".
        RecyclerView rock = stations(filterAndPick(c, 5, "ROCK", "Rock"), "Rock", "category", "12");
        Loop.until(() -> texts(rock, R.id.gender).equals(nCopies(5, "Rock")));
    }

    /**
     * Station 25 is logged three times, 24 twice and 3 once. The ranking is therefore expected to
     * start with the names of 25, 24 and 3, in that order.
     */
    @Test
    public void mostPlayedFromMenuListsStationsByLoggedVisits() throws Exception {
        // As SRadio logs a station that plays.
        for (int id : new int[]{25, 25, 25, 24, 24, 3})
            new URL(System.getProperty("api.url") + "?api=add_log&type=visit_station&id_ref=" + id).openStream().close();

        ActivityMain main = buildActivity(ActivityMain.class).setup().get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
        // Page 3 of the pager holds FragmentMenu, and more than 8 children means row 8, most
        // played, is laid out and clickable.
        Loop.until(() -> Start.list(main, FragmentMenu.class) != null && Start.list(main, FragmentMenu.class).getChildCount() > 8);
        // Ad, local, divider, countries, music, news, sports, divider, most played.
        RecyclerView menu = Start.list(main, FragmentMenu.class);
        menu.getChildAt(3).performClick();
        Intent countries = shadowOf(main).getNextStartedActivity();
        // The default passed to getBooleanExtra is true, so a missing for_result extra fails just
        // as a true one would.
        assertEquals(asList(ActivityCountries.class.getName(), false), asList(countries.getComponent().getClassName(), countries.getBooleanExtra("for_result", true)));
        // Rows 4 to 6 must open categories with parent 1, 2 and 3 in turn.
        for (int parent = 1; parent <= 3; parent++) {
            menu.getChildAt(3 + parent).performClick();
            assertEquals(parent, shadowOf(main).getNextStartedActivity().getIntExtra("parent", 0));
        }
        menu.getChildAt(8).performClick();

        // The ranking filter carries an empty query, and its title is the most_player string.
        RecyclerView list = stations(shadowOf(main).getNextStartedActivity(), main.getString(R.string.most_player), "ranking", "");
        Loop.until(() -> texts(list, R.id.name).size() > 3);
        assertEquals(asList("Radio Ulmo", "Canal Sur Noticias", "Radio Maqui"), texts(list, R.id.name).subList(0, 3));
    }
}
