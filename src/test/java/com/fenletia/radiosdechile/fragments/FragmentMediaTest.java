/*
 * Tests the news list in FragmentMedia, hosted in a bare AppCompatActivity after the splash flow.
 * It covers paging until an empty page, liking once, sharing, and retrying the same page after a
 * failed request. requests reads the request URLs from the XPost log and is public so other tests
 * can reuse it. One test points api.url elsewhere, so the After method restores it and rebuilds
 * Api after every test.
 */
package com.fenletia.radiosdechile.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenletia.radiosdechile.Loop;
import com.fenletia.radiosdechile.R;
import com.fenletia.radiosdechile.StandIn;
import com.fenletia.radiosdechile.Start;
import com.fenletia.radiosdechile.controllers.Api;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FragmentMediaTest {

    @BeforeClass
    public static void standIn() throws Exception {
        StandIn.start();
    }

    @After
    public void backToStandIn() {
        // Api reads the address when it is rebuilt, so the property has to be set before
        // newInstance.
        System.setProperty("api.url", StandIn.base + "/radits/api/");
        Api.newInstance();
    }

    public static List<String> requests(String query) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("XPost"))
            if (item.msg.startsWith("url: ") && item.msg.contains(query)) out.add(item.msg.substring(item.msg.indexOf("api=")));
        return out;
    }

    private static RecyclerView newsList(AppCompatActivity host) {
        // commitNow attaches the fragment at once, so the list view can be found on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentMedia()).commitNow();
        return host.findViewById(R.id.list);
    }

    public static RecyclerView startedNewsList() throws Exception {
        Start.splash();
        return newsList(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
    }

    private static void scrollToEnd(RecyclerView list) {
        // The small upward scroll before the large downward one makes the list move on every call,
        // even when it already sits at its end.
        list.scrollBy(0, -100);
        list.scrollBy(0, 1000000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newsListPagesLikesOnceAndShares() throws Exception {
        RecyclerView list = startedNewsList();
        Loop.until(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(11, list.getAdapter().getItemCount()); // 10 news and the ad row at index 1
        // View type 111 marks the ad row.
        assertEquals(111, list.getAdapter().getItemViewType(1));
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Nuevo estudio para Radio Aurora", ((TextView) row.findViewById(R.id.name)).getText().toString());
        row.findViewById(R.id.like).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The row is looked up again because the like may have rebound the holder to a new view.
        row = list.findViewHolderForAdapterPosition(0).itemView;
        ImageView icon = (ImageView) ((ViewGroup) row.findViewById(R.id.like)).getChildAt(0);
        assertEquals(R.drawable.ic_like_on, shadowOf(icon.getDrawable()).getCreatedFromResId());
        row.findViewById(R.id.like).performClick();
        // The second tap on like sends nothing more: only one like_media request for news 3 is
        // logged.
        assertEquals(1, requests("type=like_media&id_ref=3&").size());

        row.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is the news title, a space, and the news URL on the server's base.
        assertEquals("Nuevo estudio para Radio Aurora " + StandIn.base + "/news/3.html", text);
    }

    @Test
    public void pagingEndsAtAnEmptyPageAndAnErrorRetriesTheSamePage() throws Exception {
        RecyclerView list = startedNewsList();
        Loop.until(() -> list.getAdapter().getItemCount() > 0);
        scrollToEnd(list);
        Loop.until(() -> list.getAdapter().getItemCount() > 11);
        assertEquals(111, list.getAdapter().getItemViewType(12)); // page 2: its ad row, 4 news
        scrollToEnd(list);
        // The third request returns an empty page.
        Loop.until(() -> requests("api=news").size() == 3);
        // After the empty page, the loading box is hidden.
        Loop.until(() -> list.getRootView().findViewById(R.id.box).getVisibility() == View.GONE);
        scrollToEnd(list);
        // A further scroll to the end asks for nothing more; the requests are still the same
        // three.
        assertEquals("[api=news&page=1, api=news&page=2, api=news&page=3]", requests("api=news").toString());
        // 11 rows from page 1, plus page 2's ad row and 4 news, make 16.
        assertEquals(16, list.getAdapter().getItemCount());

        // The new list's request to this address fails, so its box shows the retry.
        System.setProperty("api.url", "http://127.0.0.1:1/radits/api/");
        Api.newInstance();
        ViewGroup box = newsList(Robolectric.buildActivity(AppCompatActivity.class).setup().get()).getRootView().findViewById(R.id.box);
        // Child 4 of the box is the retry view.
        Loop.until(() -> box.getChildAt(4).getVisibility() == View.VISIBLE);
        box.getChildAt(4).performClick();
        Loop.until(() -> requests("api=news").size() == 5);
        // The fourth request was the failed page 1, and the retry's fifth request asks for page 1
        // again.
        assertEquals("api=news&page=1", requests("api=news").get(4));
    }
}
