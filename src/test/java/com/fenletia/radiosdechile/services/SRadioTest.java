/*
 * Tests SRadio playback from a tap on a home list row through the notification controls, and a
 * stream that fails. The public static helpers start, play and panel let other tests reuse the
 * same setup. start opens the splash and then the main screen. play taps a home row and drives the
 * started service by hand until SRadio.state is PLAYING.
 */
package com.fenletia.radiosdechile.services;

import static com.fenletia.radiosdechile.Start.list;
import static com.fenletia.radiosdechile.Start.logged;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.fenletia.radiosdechile.Loop;
import com.fenletia.radiosdechile.R;
import com.fenletia.radiosdechile.StandIn;
import com.fenletia.radiosdechile.Start;
import com.fenletia.radiosdechile.activities.ActivityMain;
import com.fenletia.radiosdechile.controllers.Api;
import com.fenletia.radiosdechile.controllers.Data;
import com.fenletia.radiosdechile.fragments.FragmentHome;
import com.fenletia.radiosdechile.fragments.FragmentRecents;
import com.fenletia.radiosdechile.functions.FRadio;
import com.fenletia.radiosdechile.models.Radio;
import com.fenletia.radiosdechile.utils.Pref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SRadioTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Run before each test, so every test gets a newly built API client.
        StandIn.start();
        Api.newInstance();
    }

    /** The splash, then the main screen it opens, on the favourites tab (home and recents alive). */
    public static ActivityMain start() throws Exception {
        // Stored before the splash runs, so the main screen reads it when it opens.
        Pref.getInstance(RuntimeEnvironment.getApplication()).setTab(1);
        return Start.main(Start.splash());
    }

    /** Taps a row of the home list and runs the service it starts until it plays. */
    public static ServiceController<SRadio> play(ActivityMain main, int row) {
        RecyclerView home = list(main, FragmentHome.class);
        // Waits until the list holds the row before tapping it.
        Loop.until(() -> home.getAdapter().getItemCount() > row);
        home.findViewHolderForAdapterPosition(row).itemView.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ServiceController<SRadio> sc = Robolectric.buildService(SRadio.class, intent).create();
        sc.get().onStartCommand(intent, 0, 0); // the main looper waits, so the player is not ready yet
        assertEquals(SRadio.State.LOADING, SRadio.state);
        Loop.until(() -> SRadio.state == SRadio.State.PLAYING);
        return sc;
    }

    /** The player panel (list rows reuse its ids). */
    public static View panel(ActivityMain main) {
        return ((ViewGroup) main.findViewById(R.id.sliding_layout)).getChildAt(1);
    }

    private View notification(int id) {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Inflates the custom content view of notification 101 so its buttons can be found and
        // clicked.
        return shadowOf(nm).getNotification(101).contentView.apply(app, null).findViewById(id);
    }

    /** Taps a notification button and hands the intent it sends to the service, the main looper waiting. */
    private void tap(ServiceController<SRadio> sc, int id) {
        notification(id).performClick();
        // The intent the button sent is taken from the started services and passed straight to
        // onStartCommand.
        sc.get().onStartCommand(shadowOf(app).getNextStartedService(), 0, 0);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void rowTapPlaysTheStationAndSavesItToRecents() throws Exception {
        ActivityMain main = start();
        RecyclerView recents = list(main, FragmentRecents.class);
        ServiceController<SRadio> sc = play(main, 3); // row 0 is an ad

        // While playing, the notification shows its pause button.
        assertEquals(View.VISIBLE, notification(R.id.pause).getVisibility());
        View panel = panel(main);
        assertEquals("Radio Maqui", text(panel, R.id.name));
        assertEquals("Radio Maqui", text(panel, R.id.name2));
        assertEquals(FRadio.getRadio().getCategory(), text(panel, R.id.gender));
        // Meanwhile the images of the earlier notifications arrive; none may bring back its state.
        Loop.until(() -> ((ImageView) panel.findViewById(R.id.image)).getDrawable() != null);
        assertEquals(2, recents.getAdapter().getItemCount()); // an ad row and the station
        // The visit is logged with the station id 3 as its reference.
        assertTrue(logged("api=add_log&type=visit_station&id_ref=3&"));
        // A seek rebuffers and the stream is READY again: the visit is not recorded twice.
        java.lang.reflect.Field exo = SRadio.class.getDeclaredField("mExo");
        exo.setAccessible(true);
        SimpleExoPlayer player = (SimpleExoPlayer) exo.get(sc.get());
        player.seekTo(0);
        Loop.until(() -> player.getPlaybackState() == Player.STATE_READY);
        // Still exactly one UPDATE_RECENTS broadcast after the stream is READY a second time.
        assertEquals(1, shadowOf(app).getBroadcastIntents().stream().filter(i -> "com.radio.radits.UPDATE_RECENTS".equals(i.getAction())).count());

        tap(sc, R.id.pause);
        assertEquals(View.VISIBLE, notification(R.id.play).getVisibility());
        tap(sc, R.id.play);
        // Play after pause shows the loading button first while the stream restarts.
        assertEquals(View.VISIBLE, notification(R.id.load).getVisibility());
        tap(sc, R.id.close);
        // Close makes the service stop itself.
        assertTrue(shadowOf(sc.get()).isStoppedBySelf());
    }

    @Test
    public void failingStreamEndsStoppedWithToastLogAndRemoval() {
        Radio broken = new Radio(13, "Radio Tamarugo", "Rock", StandIn.base + "/stream/13.mp3", StandIn.base + "/img/radio13.png");
        // Stored as a favourite first so its removal on failure can be checked.
        new Data(app).addRadioFavorite(broken);
        Robolectric.buildService(SRadio.class, FRadio.getIntent(app, "com.radio.radits.PLAY", broken)).create().startCommand(0, 0);
        Loop.until(() -> SRadio.state == SRadio.State.STOPPED);
        assertEquals(app.getString(R.string.error_station), ShadowToast.getTextOfLatestToast());
        // The failed station is removed from stored data.
        assertNull(new Data(app).getRadio(13));
        // The error_station log arrives later than the toast, so the test polls for it.
        Loop.until(() -> logged("api=add_log&type=error_station&id_ref=13&"));
    }
}
