package com.fenletia.radiosdechile.activities;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;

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
        EditText query = a.findViewById(R.id.search_query);
        View content = a.findViewById(R.id.content);
        query.setText("aurora");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Loop.until(() -> texts((RecyclerView) content.findViewById(R.id.list), R.id.name).equals(asList("Radio Aurora")));
        query.setText("zzz");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TextView subtitle = (TextView) ((ViewGroup) content.findViewById(R.id.box)).getChildAt(3);
        Loop.until(() -> a.getString(R.string.empty_search_subtitle).equals(subtitle.getText().toString()));
        query.setText("aurora");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        ActivitySearch b = buildActivity(ActivitySearch.class).setup().get();
        RecyclerView history = b.findViewById(R.id.history);
        Loop.until(() -> texts((RecyclerView) b.findViewById(R.id.suggestions), R.id.query).containsAll(asList("aurora", "zzz")));
        assertEquals(asList("aurora", "zzz"), texts(history, R.id.query));
        ((EditText) b.findViewById(R.id.search_query)).setText("AUR");
        Loop.until(() -> texts(history, R.id.query).equals(asList("aurora")));

        b.findViewById(R.id.clear).performClick();
        assertTrue(new Data(b).getSearches("").isEmpty());
        Loop.until(() -> history.getChildCount() == 0);
    }
}
