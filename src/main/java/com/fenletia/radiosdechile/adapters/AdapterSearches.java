/*
 * Lists Search entries and passes a tapped entry to an LSearch callback. Which constructor is used
 * fixes the mode: the two-argument one starts empty in list mode with row_search rows, and the
 * three-argument one copies a suggestion list and uses row_search_grid rows. onCreateViewHolder
 * picks the layout by that mode, and onBindViewHolder sets the query text and the click listener
 * for each row.
 */
package com.fenletia.radiosdechile.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenletia.radiosdechile.R;
import com.fenletia.radiosdechile.listeners.LSearch;
import com.fenletia.radiosdechile.models.Search;

import java.util.ArrayList;
import java.util.List;

public class AdapterSearches extends RecyclerView.Adapter<AdapterSearches.ViewHolder> {

    /**
     * Set only by the suggestion constructor and never changed afterwards, so the layout and the
     * letter binding stay consistent for the adapter's life.
     */
    private boolean isSuggestions = false;

    private List<Search> mItems = new ArrayList<>();
    private LSearch callback;
    private Context ctx;

    // Constructor
    public AdapterSearches(Context ctx, LSearch callback) {
        this.ctx = ctx;
        this.callback = callback;
    }

    public AdapterSearches(Context ctx, LSearch callback, List<Search> suggestions) {
        this.ctx = ctx;
        this.callback = callback;
        isSuggestions = true;

        // Copied into a new ArrayList, so later changes to the caller's list do not alter these
        // rows.
        this.mItems = new ArrayList<>(suggestions);
    }

    /**
     * Unlike the constructor, this keeps the caller's list object itself, so the caller's later
     * changes show on the next refresh.
     */
    public void setItems(List<Search> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    // Return items amount
    public int getItemCount() {
        return this.mItems.size();
    }

    @Override
    // Set single item data
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Get item at this position
        final Search search = mItems.get(position);
        // Set data for this item
        if (isSuggestions) {
            // In suggestion mode the letter view also gets the full query text; in list mode it is
            // left alone.
            viewHolder.letter.setText(search.getQuery());
        }
        viewHolder.query.setText(search.getQuery());
        // Rebound every time because holders are recycled across entries.
        setButtonEvents(viewHolder, search);
    }

    // Get item event handlers
    private void setButtonEvents(ViewHolder holder, final Search search) {
        // When user clicks "card" button on image item
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback, taps are ignored.
                if (callback != null) {
                    callback.onSearch(search);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v;
        // Layout follows the mode and ignores the view type, since every row here is the same
        // kind.
        if (isSuggestions) {
            v = LayoutInflater.from(ctx).inflate(R.layout.row_search_grid, viewGroup, false);
        } else {
            v = LayoutInflater.from(ctx).inflate(R.layout.row_search, viewGroup, false);
        }
        // Return view holder
        return new ViewHolder(v);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected View card;
        protected TextView letter;
        protected TextView query;

        public ViewHolder(View v) {
            super(v);
            card = v.findViewById(R.id.card);
            letter = (TextView) v.findViewById(R.id.letter);
            query = (TextView) v.findViewById(R.id.query);
        }
    }
}
