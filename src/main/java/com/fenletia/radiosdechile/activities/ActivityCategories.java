/*
 * Lists the categories fetched from the api for the intent's parent and filters them locally as
 * the user types. loadCategories moves the AcsBox through loading and then empty, hidden or error.
 * The box's retry calls loadCategories again. The for_result flag decides what a tapped category
 * does: either it is returned to the caller and the screen finishes, or it opens the stations
 * filtered by that category's id.
 */
package com.fenletia.radiosdechile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.fenletia.radiosdechile.R;
import com.fenletia.radiosdechile.adapters.AdapterCategories;
import com.fenletia.radiosdechile.listeners.L;
import com.fenletia.radiosdechile.listeners.LString;
import com.fenletia.radiosdechile.listeners.LCategory;
import com.fenletia.radiosdechile.models.Category;
import com.fenletia.radiosdechile.models.Filter;
import com.fenletia.radiosdechile.utils.Nav;
import com.fenletia.radiosdechile.widgets.AcsBox;

import java.util.List;

/**
 * Categories under the "parent" extra, with a filter box. With "for_result" a pick is returned in
 * the "category" extra, otherwise it opens the category's stations.
 */
public class ActivityCategories extends Base implements LCategory, AcsBox.OnRetrying {

    private AdapterCategories mAdapter;
    private AcsBox mBox;
    private boolean forResult;
    private int parent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        forResult = getIntent().getBooleanExtra("for_result", false);
        // 1 music, 2 news, 3 sports; 0 lists every category.
        parent = getIntent().getIntExtra("parent", 0);
        // Any other parent value gets the generic title but is still sent to the api unchanged.
        switch (parent) {
            case 1: getSupportActionBar().setTitle(R.string.music); break;
            case 2: getSupportActionBar().setTitle(R.string.news); break;
            case 3: getSupportActionBar().setTitle(R.string.sports); break;
            default: getSupportActionBar().setTitle(R.string.categories_title); break;
        }
        mAdapter = new AdapterCategories(ctx, this);

        mBox = (AcsBox) findViewById(R.id.box);
        mBox.onRetrying(this);

        RecyclerView list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(ctx));
        list.setAdapter(mAdapter);

        // Each text change filters the adapter's current list without a new api call.
        onTextChanged((EditText) findViewById(R.id.filter), new LString() {
            @Override
            public void onString(String text) {
                mAdapter.filter(text);
            }
        });

        loadCategories();
    }

    private void loadCategories() {
        // Each successful call replaces the adapter's list.
        api.getCategories(parent, new L<List<Category>>() {
            @Override
            public void onStart() {
                mBox.setLoading();
            }

            @Override
            public void onSuccess(List<Category> categories) {
                mAdapter.setCategories(categories);
                // An empty result shows the box's empty state instead of a blank list.
                if (categories.size() == 0)
                    mBox.setEmpty();
                else
                    mBox.hide();
            }

            @Override
            public void onError(String error) {
                mBox.setError();
            }
        });
    }

    @Override
    public void onCategory(Category category) {
        if (forResult) {
            Intent intent = new Intent();
            // The Category travels as a Serializable extra, which ActivitySend reads back with
            // getSerializableExtra.
            intent.putExtra("category", category);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // The id is turned into a string for a Filter keyed "category", and the category's
            // name is passed along with it.
            Nav.openStations(ctx, new Filter("category", String.valueOf(category.getId())), category.getName());
        }
    }

    @Override
    public void onRetrying() {
        loadCategories();
    }
}
