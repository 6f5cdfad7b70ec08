/*
 * Robolectric tests of the search screen. They cover queries sent through the keyboard's search
 * action, the empty result state, the stored query history with its filter and clear button,
 * paging after the result fragment is rebuilt, and a late empty answer after that fragment is
 * removed. texts is shared with the other activity tests.
 */
package com.fenletia.radiosdechile.activities;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.fenletia.radiosdechile.Loop;
import com.fenletia.radiosdechile.R;
import com.fenletia.radiosdechile.Start;
import com.fenletia.radiosdechile.controllers.Data;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivitySearchTest {

    /**
     * Gathers, in child order, the text of the view with the given id in each laid-out row; rows
     * without that id are skipped. Only attached children count, so the result can be shorter than
     * the adapter.
     */
    static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    @Before
    public void setUp() throws Exception {
        Start.freshPref();
        Start.splash();
    }

    @Test
    public void queryListsStationsJoinsHistoryAndSuggestionsAndHistoryClears() {
        ActivitySearch a = buildActivity(ActivitySearch.class).setup().get();
        View content = search(a, "aurora");
        Loop.until(() -> texts((RecyclerView) content.findViewById(R.id.list), R.id.name).equals(asList("Radio Aurora")));
        // "zzz" matches no station, so the content box's fourth child must switch to the empty
        // search subtitle.
        search(a, "zzz");
        TextView subtitle = (TextView) ((ViewGroup) content.findViewById(R.id.box)).getChildAt(3);
        Loop.until(() -> a.getString(R.string.empty_search_subtitle).equals(subtitle.getText().toString()));
        search(a, "aurora");

        // A new activity reads the history the first one stored. "aurora" was searched twice but
        // appears once, ahead of "zzz".
        ActivitySearch b = buildActivity(ActivitySearch.class).setup().get();
        RecyclerView history = b.findViewById(R.id.history);
        Loop.until(() -> texts((RecyclerView) b.findViewById(R.id.suggestions), R.id.query).containsAll(asList("aurora", "zzz")));
        assertEquals(asList("aurora", "zzz"), texts(history, R.id.query));
        ((EditText) b.findViewById(R.id.search_query)).setText("AUR");
        Loop.until(() -> texts(history, R.id.query).equals(asList("aurora")));

        // Clear must empty the stored searches in Data, not just the view, and the history list
        // then loses all its rows.
        b.findViewById(R.id.clear).performClick();
        assertTrue(new Data(b).getSearches("").isEmpty());
        Loop.until(() -> history.getChildCount() == 0);
    }

    /** Types the query and sends it as the keyboard's search action; returns the results' container. */
    private static View search(ActivitySearch a, String text) {
        EditText query = a.findViewById(R.id.search_query);
        query.setText(text);
        // Sending IME_ACTION_SEARCH runs the query as the keyboard's search key would. Setting the
        // text alone does not search.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return a.findViewById(R.id.content);
    }

    @Test
    public void aRebuiltListGoesOnWithTheLastQuery() {
        ActivitySearch a = buildActivity(ActivitySearch.class).setup().get();
        View content = search(a, "aurora");
        Loop.until(() -> texts((RecyclerView) content.findViewById(R.id.list), R.id.name).equals(asList("Radio Aurora")));
        search(a, "radio");
        Loop.until(() -> texts((RecyclerView) content.findViewById(R.id.list), R.id.name).size() > 2);
        FragmentManager fm = a.getSupportFragmentManager();
        Fragment f = fm.findFragmentById(R.id.content);
        // Detaching and attaching the content fragment rebuilds its view. The rebuilt list must
        // reload its rows and keep paging with the last query.
        fm.beginTransaction().detach(f).commitNow();
        fm.beginTransaction().attach(f).commitNow();
        RecyclerView list = content.findViewById(R.id.list);
        Loop.until(() -> list.getChildCount() > 2);
        list.scrollBy(0, 100000);
        // Scrolling far down asks for page 2, and the logged request must carry "radio", the
        // latest query, rather than "aurora".
        Loop.until(() -> Start.logged("&page=2"));
        assertTrue(Start.logged("data=radio&page=2"));
    }

    @Test
    public void anEmptySearchAnsweredAfterLeavingIsShownWithoutACrash() {
        ActivitySearch a = buildActivity(ActivitySearch.class).setup().get();
        TextView subtitle = (TextView) ((ViewGroup) search(a, "zzz").findViewById(R.id.box)).getChildAt(3);
        FragmentManager fm = a.getSupportFragmentManager();
        // The content fragment is removed right after sending "zzz". The subtitle view held from
        // before must still receive the empty subtitle when the answer arrives, without an
        // exception.
        fm.beginTransaction().remove(fm.findFragmentById(R.id.content)).commitNow();
        Loop.until(() -> a.getString(R.string.empty_search_subtitle).equals(subtitle.getText().toString()));
    }
}
