/*
 * Drives the popular-videos screen end to end under Robolectric. FragmentVideos loads a paged
 * list, and the like and share buttons act on a row. Tapping a card starts SPlayer, whose floating
 * window, queue, suggestions, minimising and full-screen switching are then checked step by step.
 * The single test keeps app, service and full in fields so the helpers can reach the running
 * service and the current full-screen activity. Intents the app sends to SPlayer are not delivered
 * on their own, so every Player call is followed by deliver() before its result is asserted.
 */
package com.fenletia.radiosdechile.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenletia.radiosdechile.App;
import com.fenletia.radiosdechile.Loop;
import com.fenletia.radiosdechile.R;
import com.fenletia.radiosdechile.StandIn;
import com.fenletia.radiosdechile.activities.ActivityFullScreen;
import com.fenletia.radiosdechile.adapters.ViewPagerAdapter;
import com.fenletia.radiosdechile.controllers.Api;
import com.fenletia.radiosdechile.models.Settings;
import com.fenletia.radiosdechile.models.yt.video.VideoBean;
import com.fenletia.radiosdechile.services.SPlayer;
import com.fenletia.radiosdechile.utils.Player;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FragmentVideosTest {

    private Application app;
    private ServiceController<SPlayer> service;
    private ActivityController<ActivityFullScreen> full;

    @BeforeClass
    public static void standIn() throws Exception {
        StandIn.start();
    }

    @Test
    public void popularVideosPlayInTheFloatingPlayerAndFullScreen() {
        app = RuntimeEnvironment.getApplication();
        // The network country is set to cl before the API client is built, so the page checked
        // below is the one of Chile.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("cl");
        // The settings the splash keeps from api=first: no ad units.
        Settings stg = new Settings();
        stg.setAd_native("");
        stg.setAd_native_big("");
        App.getPref().setSettings(stg);
        Api.newInstance();

        // A page of 10 popular videos of Chile with an ad row second; scrolling to the end adds the
        // last 5 (ad second), and then asks nothing more.
        ShadowLog.clear();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentVideos()).commitNow();
        RecyclerView list = host.findViewById(R.id.list);
        // Loop.until waits for the background load; 11 is the 10 videos plus the one ad row.
        Loop.until(() -> list.getAdapter().getItemCount() == 11);
        // lay() forces a measure and layout so the holder at position 0 exists without a real
        // window.
        View row = lay(list).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Canción del Puerto", text(row, R.id.name));
        // Scrolling far past the end triggers the next page: 17 is 11 plus the 5 new videos and
        // their ad row.
        list.scrollBy(0, 100000);
        Loop.until(() -> list.getAdapter().getItemCount() == 17);
        list.scrollToPosition(11);
        assertEquals("Tarde de Domingo", text(lay(list).findViewHolderForAdapterPosition(11).itemView, R.id.name));
        list.scrollToPosition(16);
        assertEquals("Último Tren", text(lay(list).findViewHolderForAdapterPosition(16).itemView, R.id.name));
        list.scrollToPosition(0);
        // A second scroll to the end after the last page must not fetch again, so the XPost log
        // still holds only 2 mostPopular requests.
        lay(list).scrollBy(0, 100000);
        assertEquals(2, ShadowLog.getLogsForTag("XPost").stream().filter(l -> l.msg.contains("chart=mostPopular")).count());

        // Like once (logged), share.
        list.scrollToPosition(0);
        row = lay(list).findViewHolderForAdapterPosition(0).itemView;
        ShadowLog.clear();
        View like = row.findViewById(R.id.like);
        like.performClick();
        // The repeated click must not send another request: the log shows one like_media and the
        // preference stays liked.
        like.performClick();
        assertTrue(App.getPref().isLikeVideo("clvid000001"));
        assertEquals(1, ShadowLog.getLogsForTag("XPost").stream().filter(l -> l.msg.contains("type=like_media")).count());
        row.findViewById(R.id.share).performClick();
        // Share opens a system chooser rather than a specific app.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());

        // Tap: SPlayer shows the video, its details, the queue and the suggestions.
        row.findViewById(R.id.card).performClick();
        // The card tap starts SPlayer later, so the test waits for the service intent and builds
        // the service from it by hand.
        Loop.until(() -> shadowOf(app).peekNextStartedService() != null);
        // The controller is kept in the service field; deliver() feeds every later intent through
        // it.
        service = Robolectric.buildService(SPlayer.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        ViewGroup window = SPlayer.getWrapWindowPlayer();
        View root = window.getRootView();
        assertEquals("Canción del Puerto", text(root, R.id.player_title));
        assertEquals("Estudio Norte", text(root, R.id.view_video_details_views));
        ViewPagerAdapter pages = (ViewPagerAdapter) ((ViewPager) root.findViewById(R.id.player_pager)).getAdapter();
        RecyclerView queue = pages.getQueueList(), suggests = pages.getSuggestList();
        // Only the tapped video is queued at first; suggestions arrive later, hence the wait
        // below.
        assertEquals(1, queue.getAdapter().getItemCount());
        Loop.until(() -> suggests.getAdapter().getItemCount() > 3);

        // Queueing reaches the service only while Android reports it running.
        VideoBean second = video("clvid000002", "Noche en Valparaíso");
        Player.addQueue(second);
        // While ActivityManager reports no running SPlayer, addQueue sends no intent at all.
        assertNull(shadowOf(app).peekNextStartedService());
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, SPlayer.class);
        // Reporting SPlayer as running makes the next addQueue send its intent to the service.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
        Player.addQueue(second);
        deliver();
        assertEquals(2, queue.getAdapter().getItemCount());
        // After onStateChange(0) the title moves to the second queued video, as the next assert
        // shows.
        SPlayer.getPlayer().onStateChange(0);
        assertEquals(second.getVideoTitle(), text(root, R.id.player_title));

        lay(suggests).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Sesión en vivo", text(root, R.id.player_title));
        // Playing a suggestion grows the queue from 2 to 4 entries.
        assertEquals(4, queue.getAdapter().getItemCount());

        Player.playAll(Arrays.asList(video("clvid000003", "Lluvia de Verano")));
        deliver();
        assertEquals("Lluvia de Verano", text(root, R.id.player_title));
        // playAll replaces the queue: one entry left after four.
        assertEquals(1, queue.getAdapter().getItemCount());

        // Collapse through Player and through the window's back key.
        View bottom = root.findViewById(R.id.player_bottom_bar);
        Player.minimize();
        deliver();
        // Minimising through Player hides the bottom bar.
        assertEquals(View.GONE, bottom.getVisibility());
        // The collapse button and a full back key press, down then up, leave the bar hidden.
        root.findViewById(R.id.player_collapse).performClick();
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        deliver();
        assertEquals(View.GONE, bottom.getVisibility());

        // Full screen and back by the back key, the home key and backApp.
        View video = SPlayer.getWrapPlayer();
        // fullScreen() moves the video view into the full-screen activity; back returns it to the
        // window with the bottom bar shown again.
        fullScreen(root, video).onBackPressed();
        deliver();
        assertWindowed(window, video);
        assertEquals(View.VISIBLE, bottom.getVisibility());

        fullScreen(root, video);
        // The home key reaches the app as a CLOSE_SYSTEM_DIALOGS broadcast with reason homekey; it
        // returns the video, hides the bar and finishes the activity.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        deliver();
        assertWindowed(window, video);
        assertEquals(View.GONE, bottom.getVisibility());
        assertTrue(full.get().isFinishing());
        full.destroy();
        // Destroying the finished activity clears its static active flag.
        assertFalse(ActivityFullScreen.active);

        // backApp() is the third way back to the window.
        fullScreen(root, video).backApp();
        deliver();
        assertWindowed(window, video);
    }

    /**
     * Measures and lays out at a fixed 480x800, so findViewHolderForAdapterPosition finds holders
     * for rows inside that area; callers scroll first so the wanted row is there.
     */
    private static RecyclerView lay(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the full-screen button, builds the started ActivityFullScreen from its intent and
     * checks that the video view now hangs under layout_fullscreen. The controller is kept in full
     * so the test can later destroy it.
     */
    private ActivityFullScreen fullScreen(View root, View video) {
        root.findViewById(R.id.player_fullscreen).performClick();
        full = Robolectric.buildActivity(ActivityFullScreen.class, shadowOf(app).getNextStartedActivity()).setup();
        assertSame(full.get().findViewById(R.id.layout_fullscreen), video.getParent());
        return full.get();
    }

    /**
     * Windowed means three children with the video back in the middle slot, and a visible window
     * root.
     */
    private void assertWindowed(ViewGroup window, View video) {
        assertEquals(3, window.getChildCount());
        assertSame(video, window.getChildAt(1));
        assertEquals(View.VISIBLE, window.getRootView().getVisibility());
    }

    /** Hands the intents the app started for SPlayer to the running service, as Android would. */
    private void deliver() {
        // Waits for at least one intent first, since it may be sent after the Player call returns,
        // then drains all queued intents in order.
        Loop.until(() -> shadowOf(app).peekNextStartedService() != null);
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null)
            service.withIntent(intent).startCommand(0, 2);
    }

    /**
     * Only the id, the title and a thumbnail path under StandIn.base are set; the duration is
     * 00:00 and the rest empty or 0.
     */
    private static VideoBean video(String id, String title) {
        return new VideoBean(id, title, "", StandIn.base + "/img/yt_" + id + "_medium.png", "", "00:00", "", 0);
    }
}
