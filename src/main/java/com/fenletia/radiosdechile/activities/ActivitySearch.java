/*
 * Switches between two panels. The search container holds the history and suggestions and shows
 * while the user types. The results area holds a FragmentRadios and shows after a submit.
 * initViews must have run by the time super.onCreate returns, because the view fields are used
 * right after it. Typing filters the stored history. Submitting from the keyboard, the history or
 * a suggestion trims and stores the query, then creates the results fragment once or refilters the
 * existing one. Back first collapses an expanded player panel.
 */
package com.fenletia.radiosdechile.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.fenletia.radiosdechile.R;
import com.fenletia.radiosdechile.adapters.AdapterSearches;
import com.fenletia.radiosdechile.fragments.FragmentRadios;
import com.fenletia.radiosdechile.listeners.L;
import com.fenletia.radiosdechile.listeners.LString;
import com.fenletia.radiosdechile.listeners.LSearch;
import com.fenletia.radiosdechile.models.Filter;
import com.fenletia.radiosdechile.models.Search;

import java.util.List;

/**
 * Search: while typing shows the matching history and the suggestions; a submitted query is saved
 * and its radios are listed below.
 */
public class ActivitySearch extends BasePlayer implements LSearch {

    private AdapterSearches mAdapterHistory;
    private EditText mQuery;
    private FragmentRadios mRadios;
    private RecyclerView mHistory;
    private RecyclerView mSuggestions;
    private View mSearchCont;
    private View mSuggestionsTitle;
    private View mResults;

    /**
     * Supplies the search layout whose ids initViews looks up.
     */
    protected int getLayout() {
        return R.layout.activity_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mAdapterHistory = new AdapterSearches(ctx, this);
        mHistory.setLayoutManager(new LinearLayoutManager(ctx));
        mHistory.setAdapter(mAdapterHistory);
        // Suggestions use a two-column grid. Their adapter is set only when the api answers.
        mSuggestions.setLayoutManager(new GridLayoutManager(ctx, 2));

        onTextChanged(mQuery, new LString() {
            @Override
            public void onString(String text) {
                // Any edit hides the results and shows the history matching the new text. Results
                // reappear only on the next submit.
                loadHistory(text);
                mResults.setVisibility(View.GONE);
                mSearchCont.setVisibility(View.VISIBLE);
            }
        });
        mQuery.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the keyboard's search action or a hardware Enter. event can be null for
                // plain editor actions, so it is checked before its key code is read.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    search(v.getText().toString());
                    return true;
                }
                return false;
            }
        });

        // Starts with the history for an empty query and requests suggestions once per onCreate.
        loadHistory("");
        loadSuggestions();
    }

    @Override
    public void initViews() {
        super.initViews();
        mQuery = (EditText) findViewById(R.id.search_query);
        mHistory = (RecyclerView) findViewById(R.id.history);
        mSuggestions = (RecyclerView) findViewById(R.id.suggestions);
        mSuggestionsTitle = findViewById(R.id.suggestions_title);
        mSearchCont = findViewById(R.id.search_cont);
        mResults = findViewById(R.id.content);
        // The clear button goes to this activity's onClick, which passes every other view on to
        // the superclass.
        findViewById(R.id.clear).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clear) {
            data.clearSearches();
            // Reloads with the current text so the cleared history shows at once.
            loadHistory(mQuery.getText().toString());
        } else {
            super.onClick(v);
        }
    }

    private void loadHistory(String query) {
        mAdapterHistory.setItems(data.getSearches(query));
    }

    private void loadSuggestions() {
        // Start and error are ignored, so after a failure the title and grid stay as the layout
        // set them.
        api.getSuggestions(new L<List<Search>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<Search> searches) {
                mSuggestions.setAdapter(new AdapterSearches(ctx, ActivitySearch.this, searches));
                // Nothing here hides the title and grid again. An empty result leaves them as they
                // were.
                if (searches.size() > 0) {
                    mSuggestionsTitle.setVisibility(View.VISIBLE);
                    mSuggestions.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    @Override
    public void onSearch(Search search) {
        mQuery.setText(search.getQuery());
        // Puts the cursor at the end of the chosen query before running it.
        mQuery.setSelection(mQuery.length());
        search(search.getQuery());
    }

    private void search(String query) {
        // Empty or whitespace-only queries are ignored. Any other query is stored in the history
        // before the search runs.
        query = query.trim();
        if (query.isEmpty()) return;
        data.addSearch(query);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mQuery.getWindowToken(), 0);
        mSearchCont.setVisibility(View.GONE);
        mResults.setVisibility(View.VISIBLE);

        Filter filter = new Filter("search", query);
        // The first search creates the fragment with the filter as its argument. commitNow
        // attaches it synchronously, and later searches call filter on the same instance.
        if (mRadios == null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("filter", filter);
            mRadios = new FragmentRadios();
            mRadios.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.content, mRadios).commitNow();
        } else {
            mRadios.filter(filter);
        }
    }

    @Override
    public void onBackPressed() {
        // Only the EXPANDED panel state is intercepted. In any other state Back behaves normally.
        if (mSUPL.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            mSUPL.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }
}
