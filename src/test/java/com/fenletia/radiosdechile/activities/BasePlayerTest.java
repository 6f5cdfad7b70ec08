/*
 * Drives the main activity's player panel for the station with id 1. The test plays and pauses it
 * through the radio service, syncs volume both ways with the music stream, and shares it. It then
 * favourites it, reports it, opens the sleep timer and pins a shortcut. Each tap drains the main
 * looper. Robolectric only records a service start, so the test hands each start request the panel
 * makes to the ServiceController by hand. The panel then observes the service's new state.
 */
package com.fenletia.radiosdechile.activities;

import static com.fenletia.radiosdechile.Start.list;
import static com.fenletia.radiosdechile.Start.logged;
import static com.fenletia.radiosdechile.services.SRadioTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fenletia.radiosdechile.Loop;
import com.fenletia.radiosdechile.R;
import com.fenletia.radiosdechile.dialogs.DTimer;
import com.fenletia.radiosdechile.fragments.FragmentFavorites;
import com.fenletia.radiosdechile.models.Radio;
import com.fenletia.radiosdechile.services.SRadio;
import com.fenletia.radiosdechile.widgets.PlayPause;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BasePlayerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The panel of the activity under test; it must be set before click is used.
     */
    private View panel;

    /**
     * Taps a panel view, then runs the main looper to idle, so listeners, posted work and toasts
     * finish before the next assertion.
     */
    private void click(int id) {
        panel.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void panelControlsActOnTheStationPlaying() throws Exception {
        ActivityMain main = start();
        panel = panel(main);
        ServiceController<SRadio> sc = play(main, 1); // Radio Aurora, id 1

        PlayPause playPause = panel.findViewById(R.id.play_pause);
        // While a station plays, the button shows PAUSE, the action it offers.
        assertEquals(PlayPause.State.PAUSE, playPause.getState());
        click(R.id.play_pause);
        // The tap only queued a start request; passing it to the service makes the service change
        // state, and the button follows.
        sc.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 0);
        Loop.until(() -> playPause.getState() == PlayPause.State.PLAY);
        // The second play/pause view drives the same service, so the first button flips back to
        // PAUSE.
        click(R.id.play_pause2);
        sc.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 0);
        Loop.until(() -> playPause.getState() == PlayPause.State.PAUSE);

        AudioManager audio = app.getSystemService(AudioManager.class);
        SeekBar volume = panel.findViewById(R.id.volume);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        // Setting the volume sends no broadcast here, so the broadcast the panel listens for is
        // sent by hand.
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        Loop.until(() -> volume.getProgress() == 4);
        // Simulates the user dragging the bar to 9; the listener must write 9 to the music stream.
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 9, true);
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        click(R.id.share);
        // The share tap starts a chooser, and the shared text is in the send intent it wraps.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Radio Aurora"));

        click(R.id.favorite);
        assertTrue(panel.findViewById(R.id.favorite).isSelected());
        assertEquals(app.getString(R.string.favorite_added), ShadowToast.getTextOfLatestToast());
        // The add is also logged to the API with the station id as id_ref.
        assertTrue(logged("api=add_log&type=favorite_station&id_ref=1&"));
        assertEquals(2, list(main, FragmentFavorites.class).getAdapter().getItemCount());
        // A newly built main activity must read the favourite state of the station already
        // playing.
        assertTrue(panel(Robolectric.buildActivity(ActivityMain.class).setup().get()).findViewById(R.id.favorite).isSelected()); // opened while playing
        click(R.id.favorite);
        assertEquals(app.getString(R.string.favorite_removed), ShadowToast.getTextOfLatestToast());

        click(R.id.report);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(logged("api=add_log&type=report_station&id_ref=1&text="));

        click(R.id.sleep);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DTimer);

        click(R.id.shortcut);
        // The tap pins a shortcut, and its intent is read back from the first pinned shortcut.
        Intent shortcut = app.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getIntent();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, shortcut.getFlags()); // a fresh main screen plays it
        // Opening main with the shortcut intent must start the radio service with a PLAY action
        // that carries station 1.
        Robolectric.buildActivity(ActivityMain.class, shortcut).setup();
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals("com.radio.radits.PLAY", play.getAction());
        assertEquals(1, ((Radio) play.getSerializableExtra(SRadio.KEY_RADIO)).getId());
    }
}
