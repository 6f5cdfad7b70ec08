/*
 * Tests two things in VideoAdapter: where it puts ad rows among video rows, and how load-more
 * paging starts and ends. Before each test, setUp stores Settings with an empty native-ad value,
 * then builds the adapter. videos makes n beans that differ only by index. ads renders the item
 * count and the positions typed as ads, for example "4: 3".
 */
package com.fenletia.radiosdechile.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.fenletia.radiosdechile.App;
import com.fenletia.radiosdechile.models.Settings;
import com.fenletia.radiosdechile.models.yt.video.VideoBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoAdapterTest {

    private VideoAdapter adapter;
    /**
     * Counts onLoadMore calls, so a test can prove a load fired only once.
     */
    private int loads;

    @Before
    public void setUp() {
        Settings stg = new Settings();
        stg.setAd_native("");
        // The settings are stored before the adapter is built, so the adapter sees them.
        App.getPref().setSettings(stg);
        adapter = new VideoAdapter(RuntimeEnvironment.getApplication());
    }

    private static List<VideoBean> videos(int n) {
        List<VideoBean> list = new ArrayList<>();
        for (int i = 0; i < n; i++)
            list.add(new VideoBean("v" + i, "t" + i, "", "http://127.0.0.1:9/" + i + ".png", "", "00:00", "", 0));
        return list;
    }

    private String ads() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++)
            if (adapter.getItemViewType(i) == adapter.TYPE_AD) s.append(i).append(' ');
        return adapter.getItemCount() + ": " + s.toString().trim();
    }

    @Test
    public void adsGoAtTheFirstIndexThenAt20And35OfEachList() {
        adapter.setList(videos(3));
        // 3 videos plus one ad at index 3 make 4 rows, so with a short list the first ad ends it.
        assertEquals("4: 3", ads());
        adapter.setList(videos(38));
        // With 38 videos there is still only the ad at 3. At 39 videos the ads at 20 and 35 also
        // appear: 39 + 3 = 42 rows.
        assertEquals("39: 3", ads());
        adapter.setList(videos(39));
        assertEquals("42: 3 20 35", ads());

        adapter.setFirstAdIndex(1);
        // After setFirstAdIndex(1), each list puts its ad at index 1 of its own batch. The first 5
        // videos take rows 0 to 5 with the ad at 1, so the second batch starts at 6 and its ad
        // lands at 7. That gives 10 videos + 2 ads = 12 rows, while getVideos counts only the 10
        // videos.
        adapter.setList(videos(5));
        adapter.addList(videos(5));
        assertEquals("12: 1 7", ads());
        assertEquals(10, adapter.getVideos().size());
    }

    @Test
    public void moreLoadsOnceWhenOneOfTheLastFiveRowsIsBound() {
        adapter.setLoadMoreListener(new VideoAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loads++;
                // setLoading appends a loading row, which marks the adapter as loading until
                // removeLoading.
                adapter.setLoading();
            }
        });
        // 10 videos plus the ad at index 3 make 11 rows, 0 to 10, so the last five are rows 6 to
        // 10.
        adapter.setList(videos(10));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        VideoAdapter.VideoHolder holder = adapter.onCreateViewHolder(parent, adapter.TYPE_MOVIE);

        // Row 5 is outside the last five, so nothing loads.
        adapter.onBindViewHolder(holder, 5);
        assertEquals(0, loads);
        adapter.onBindViewHolder(holder, 6);
        adapter.onBindViewHolder(holder, 7);
        // Row 6 starts one load. Row 7 does not start another, because a load is already in
        // progress.
        assertEquals(1, loads);
        assertEquals(12, adapter.getItemCount());
        // The loading row is appended at index 11.
        assertEquals(adapter.TYPE_LOAD, adapter.getItemViewType(11));

        final int[] removed = {-1};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int start, int count) {
                removed[0] = start;
            }
        });
        adapter.removeLoading();
        // removeLoading reports the removal at the loading row's position, 11, and clears
        // isLoading.
        assertEquals(11, removed[0]);
        assertFalse(adapter.isLoading);
        assertEquals(11, adapter.getItemCount());
        adapter.addList(videos(10));
        adapter.onBindViewHolder(holder, 10);
        // After 10 more videos, row 10 is no longer among the last five rows, but row 17 is, so
        // only the second bind loads again.
        assertEquals(1, loads);
        adapter.onBindViewHolder(holder, 17);
        assertEquals(2, loads);
    }
}
