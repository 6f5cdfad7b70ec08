/*
 * Robolectric tests of the media detail screen and video playback. StandIn.start runs once for the
 * class. The first test opens an event from the home pager and checks its details, radios, date
 * and logged visit. The second opens a video news item and starts SVideo from the tap's Intent. It
 * then drives the shared FVideo view through state and progress callbacks, notification buttons
 * and orientation changes, reading the javascript URLs loaded into its WebView. The third feeds a
 * sequence of state codes and records what the screen and notification show for each.
 */
package com.fenletia.radiosdechile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.Gson;
import com.fenletia.radiosdechile.Loop;
import com.fenletia.radiosdechile.R;
import com.fenletia.radiosdechile.StandIn;
import com.fenletia.radiosdechile.Start;
import com.fenletia.radiosdechile.fragments.FragmentMediaTest;
import com.fenletia.radiosdechile.functions.FVideo;
import com.fenletia.radiosdechile.models.Media;
import com.fenletia.radiosdechile.services.SVideo;
import com.fenletia.radiosdechile.widgets.PlayPause;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ActivityMediaTest {

    /**
     * Runs once before all tests rather than before each, so whatever StandIn.start sets up is
     * shared by the three tests.
     */
    @BeforeClass
    public static void standIn() throws Exception {
        StandIn.start();
    }

    @Test
    public void eventInHomePagerOpensItsDetailsAndRadios() throws Exception {
        ActivityMain main = Start.main(Start.splash());
        // The card can only be clicked once the event pager has laid out at least one page.
        Loop.until(() -> ((ViewPager) main.findViewById(R.id.ev_pager)).getChildCount() > 0);
        ViewPager pager = main.findViewById(R.id.ev_pager);
        pager.getChildAt(0).findViewById(R.id.card).performClick();

        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityMedia.class.getName(), open.getComponent().getClassName());
        Media event = (Media) open.getSerializableExtra("media");
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // as after the user's tap
        ActivityController<ActivityMedia> ctl = Robolectric.buildActivity(ActivityMedia.class, open).setup();
        ActivityMedia media = ctl.get();
        RecyclerView list = media.findViewById(R.id.list);
        // Both the radio rows and the event image load after setup, so assertions wait until the
        // adapter has items and the image has a drawable.
        Loop.until(() -> list.getAdapter().getItemCount() > 0
                && ((ImageView) media.findViewById(R.id.ev_image)).getDrawable() != null);

        assertEquals("Festival de la Costa en vivo", ((TextView) media.findViewById(R.id.ev_title)).getText().toString());
        assertTrue(((TextView) media.findViewById(R.id.ev_description)).getText().toString().startsWith("Tres días"));
        View date = media.findViewById(R.id.date);
        assertEquals(View.VISIBLE, date.getVisibility());
        // The date view's second child must show the event start as a relative time span, computed
        // by the same DateUtils call on the Media from the Intent.
        assertEquals(DateUtils.getRelativeTimeSpanString(event.getStart()).toString(),
                ((TextView) ((ViewGroup) date).getChildAt(1)).getText().toString());
        assertEquals(6, list.getAdapter().getItemCount()); // an ad row, then the event's 5 radios
        assertEquals(0, ((View) media.findViewById(R.id.ev_image).getParent().getParent()).getScrollY()); // opens at its top
        assertEquals(View.GONE, media.findViewById(R.id.player).getVisibility());
        // Exactly one visit_media request for this id must be logged. The trailing "&" keeps an id
        // such as 1 from matching a request for 12.
        assertEquals(1, FragmentMediaTest.requests("api=add_log&type=visit_media&id_ref=" + event.getId() + "&").size());
        RuntimeEnvironment.setQualifiers("+land"); // no player to move
        // Nothing is asserted after this change: the rotation passes if rebuilding the event
        // screen does not throw.
        ctl.configurationChange();
    }

    @Test
    public void videoNewsItemPlaysWithControlsAndNotification() throws Exception {
        // The news list comes from FragmentMediaTest, and its context is the host activity whose
        // shadow records the started service and activity.
        RecyclerView news = FragmentMediaTest.startedNewsList();
        Activity host = (Activity) news.getContext();
        Loop.until(() -> news.getAdapter().getItemCount() > 0);
        news.scrollToPosition(7); // [3, ad, 4, 5, 6, 7, 8, 9 (the video), ...]
        // Idling the main looper lets the scroll lay out position 7 before its view holder is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View row = news.findViewHolderForAdapterPosition(7).itemView;
        assertEquals("Sesión acústica en vivo", ((TextView) row.findViewById(R.id.name)).getText().toString());
        row.findViewById(R.id.card).performClick();

        Intent start = shadowOf(host).getNextStartedService();
        assertEquals("com.radio.radits.VIDEO_PLAY_AT", start.getAction());
        // The tap starts SVideo with the VIDEO_PLAY_AT action. The service is built from that
        // Intent with start id 1, and the channel of its foreground notification must be
        // registered with NotificationManager.
        ServiceController<SVideo> svc = Robolectric.buildService(SVideo.class, start).create().startCommand(0, 1);
        String channel = shadowOf(svc.get()).getLastForegroundNotification().getChannelId();
        assertNotNull(host.getSystemService(NotificationManager.class).getNotificationChannel(channel));
        // ActivityMedia is opened from the Intent started alongside the service. For a video it
        // shows the player and holds FVideo's view as player_cont's first child.
        ActivityController<ActivityMedia> ctl = Robolectric.buildActivity(ActivityMedia.class, shadowOf(host).getNextStartedActivity()).setup();
        ActivityMedia media = ctl.get();
        assertEquals(View.VISIBLE, media.findViewById(R.id.player).getVisibility());
        assertEquals(FVideo.getVideo(), ((ViewGroup) media.findViewById(R.id.player_cont)).getChildAt(0));
        PlayPause playPause = media.findViewById(R.id.play_pause_vid);

        // State 1, then progress 40, must put the seek bar at 40 once the looper runs the posted
        // updates.
        FVideo.getVideo().onStateChange(1);
        FVideo.getVideo().onProgress(40);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40, ((SeekBar) media.findViewById(R.id.seek)).getProgress());
        // Notification clicks start a service Intent rather than acting directly, so each one is
        // passed back into svc with a new start id.
        View ntf = notification(svc);
        ntf.findViewById(R.id.pause).performClick();
        svc.withIntent(shadowOf(host).getNextStartedService()).startCommand(0, 2);
        assertEquals("javascript:player.pauseVideo()", lastJs());

        // In state 2 the play/pause button sends playVideo. A user seek to 70 becomes
        // seekTo(player.getDuration()*70/100,true).
        FVideo.getVideo().onStateChange(2);
        shadowOf(Looper.getMainLooper()).idle();
        playPause.performClick();
        assertEquals("javascript:player.playVideo()", lastJs());
        SeekBar seek = media.findViewById(R.id.seek);
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 70, true);
        assertEquals("javascript:player.seekTo(player.getDuration()*70/100,true)", lastJs());
        media.findViewById(R.id.overlay).performClick(); // state 2 showed the controls
        assertEquals(View.GONE, media.findViewById(R.id.controls).getVisibility());

        View player = media.findViewById(R.id.player);
        // Full requests landscape, but the player moves into vid_full only after the configuration
        // change. Pressing full again and returning to portrait moves the same view back into
        // vid_def.
        media.findViewById(R.id.full).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, media.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        ctl.configurationChange();
        assertEquals(R.id.vid_full, ((View) player.getParent()).getId());
        media.findViewById(R.id.full).performClick();
        RuntimeEnvironment.setQualifiers("+port");
        ctl.configurationChange();
        assertEquals(R.id.vid_def, ((View) player.getParent()).getId());

        // Close in the notification, once passed to the service, must stop it and finish
        // ActivityMedia.
        ntf.findViewById(R.id.close).performClick();
        svc.withIntent(shadowOf(media).getNextStartedService()).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(svc.get()).isStoppedBySelf());
        assertTrue(media.isFinishing());
        ctl.pause();
    }

    @Test
    public void stateCodesReachScreenAndNotification() {
        // A video Media is built from JSON and opened with the PLAY action. Here ActivityMedia
        // starts SVideo itself, so the service is built from the activity's started Intent.
        Media video = new Gson().fromJson("{id:9,title:'Video',link:'" + StandIn.base + "/watch?v=clvid000007',is_video:true}", Media.class);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivityMedia.class).setAction("com.radio.radits.PLAY").putExtra("media", video);
        ActivityController<ActivityMedia> ctl = Robolectric.buildActivity(ActivityMedia.class, open).setup();
        ServiceController<SVideo> svc = Robolectric.buildService(SVideo.class, shadowOf(ctl.get()).getNextStartedService()).create().startCommand(0, 1);
        PlayPause playPause = ctl.get().findViewById(R.id.play_pause_vid);
        View controls = ctl.get().findViewById(R.id.controls);
        StringBuilder seen = new StringBuilder();
        // Each entry in seen is the code, the PlayPause state, then three visibilities. For
        // example, -2 and 3 both give LOAD with controls shown, spinner visible and pause gone.
        // Codes 5 and -1 hide all three views but differ in the button: PAUSE for 5, PLAY for -1.
        for (int code : new int[]{-2, 1, 5, 2, 3, 1, -1, 0}) {
            FVideo.getVideo().onStateChange(code);
            shadowOf(Looper.getMainLooper()).idle();
            View ntf = notification(svc);
            seen.append(code).append(playPause.getState()).append(controls.getVisibility())
                    .append(ntf.findViewById(R.id.load).getVisibility()).append(ntf.findViewById(R.id.pause).getVisibility()).append(' ');
        }
        // screen: button and controls (0 shown, 8 gone); notification: spinner and pause (play shows when both are 8)
        assertEquals("-2LOAD008 1PAUSE880 5PAUSE888 2PLAY088 3LOAD008 1PAUSE880 -1PLAY888 0PLAY088 ", seen.toString());
        ctl.pause();
    }

    /**
     * Applies the latest foreground notification's contentView to the application context, which
     * yields a freshly inflated view. It is called after every state change to read the current
     * notification.
     */
    private static View notification(ServiceController<SVideo> svc) {
        return shadowOf(svc.get()).getLastForegroundNotification().contentView.apply(RuntimeEnvironment.getApplication(), null);
    }

    /**
     * FVideo's first child is a WebView, and player commands show up as the last javascript: URL
     * loaded into it.
     */
    private static String lastJs() {
        return shadowOf((WebView) FVideo.getVideo().getChildAt(0)).getLastLoadedUrl();
    }
}
