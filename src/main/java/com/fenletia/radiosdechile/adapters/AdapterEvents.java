/*
 * Supplies a ViewPager with one card page per Media event, built from a copy of the list given to
 * setItems. instantiateItem inflates a row_event card, fills in the title, content, a relative
 * start date and a Picasso-loaded picture, and wires the tap handler. It then adds the card to the
 * pager and returns the card itself as the page key, which isViewFromObject and destroyItem rely
 * on.
 */
package com.fenletia.radiosdechile.adapters;

import acs.utils.AcsButton;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.fenletia.radiosdechile.R;
import com.fenletia.radiosdechile.functions.FVideo;
import com.fenletia.radiosdechile.models.Media;
import com.fenletia.radiosdechile.utils.Nav;

import java.util.ArrayList;
import java.util.List;

public class AdapterEvents extends PagerAdapter {

    private Context ctx;
    /**
     * Starts empty, so getCount is 0 until setItems is called.
     */
    private List<Media> mEvents = new ArrayList<>();

    public AdapterEvents(Context ctx) {
        this.ctx = ctx;
    }

    public void setItems(List<Media> items) {
        // Copies the list, so later changes to the caller's list reach the pager only through
        // another setItems call.
        mEvents = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mEvents.size();
    }

    /**
     * Every page is built anew after setItems, so no page keeps an earlier event.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by its own root view, so comparing identity is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup view, int position, Object object) {
        view.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup vg, int position) {

        View v = LayoutInflater.from(ctx).inflate(R.layout.row_event, vg, false);
        final ViewHolder vh = new ViewHolder(v);

        final Media event = mEvents.get(position);
        // getStart is read as epoch milliseconds, and the text is relative to now, for example a
        // span such as "2 hours ago".
        String date = DateUtils.getRelativeTimeSpanString(event.getStart()).toString();

        vh.title.setText(event.getTitle());
        vh.description.setText(event.getContent());
        vh.date.setText(date);

        // Scales to 450x250 and crops the centre, with the radio placeholder shown while loading
        // and on failure.
        Picasso.with(ctx)
                .load(event.getImage())
                .resize(450, 250)
                .centerCrop()
                .placeholder(R.drawable.ph_radio)
                .error(R.drawable.ph_radio)
                .into(vh.image);

        setEvents(vh, event);
        vg.addView(v);
        return v;
    }

    private void setEvents(final ViewHolder vh, final Media media) {
        vh.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A video event is started with FVideo and is then also opened with Nav. Other
                // events are only opened.
                if (media.isVideo()) {
                    FVideo.playAt(ctx, media);
                }
                Nav.openMedia(ctx, media);
            }
        });
    }

    static public class ViewHolder {
        // UI
        protected View card;
        protected TextView title;
        protected TextView description;
        protected ImageView image;
        protected AcsButton date;

        public ViewHolder(View v) {
            // UI
            card = v.findViewById(R.id.card);
            title = (TextView) v.findViewById(R.id.title);
            description = (TextView) v.findViewById(R.id.description);
            image = (ImageView) v.findViewById(R.id.image);
            date = (AcsButton) v.findViewById(R.id.date);
        }
    }
}
