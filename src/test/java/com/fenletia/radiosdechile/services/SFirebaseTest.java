/*
 * Tests how SFirebase handles each push message type, and how SFirebaseID stores a refreshed
 * token. push() wraps a Message as JSON under the "message" extra and runs it through a freshly
 * built SFirebase. tap() waits for the first posted notification and returns the intent its
 * content PendingIntent holds. Each test runs after Start.splash(), and ntf_push is set back to
 * true afterwards so turning it off does not carry into the next test.
 */
package com.fenletia.radiosdechile.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.fenletia.radiosdechile.App;
import com.fenletia.radiosdechile.Loop;
import com.fenletia.radiosdechile.StandIn;
import com.fenletia.radiosdechile.Start;
import com.fenletia.radiosdechile.activities.ActivityMain;
import com.fenletia.radiosdechile.activities.ActivityMedia;
import com.fenletia.radiosdechile.activities.ActivitySplash;
import com.fenletia.radiosdechile.controllers.Data;
import com.fenletia.radiosdechile.models.Media;
import com.fenletia.radiosdechile.models.Message;
import com.fenletia.radiosdechile.models.Radio;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class SFirebaseTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = app.getSystemService(NotificationManager.class);
    /**
     * A serialized station with id 2, used as the data of the notification and play_station
     * messages.
     */
    private final String station = new Gson().toJson(new Radio(2, "Cordillera FM", "Rock", StandIn.base + "/stream/2.mp3", StandIn.base + "/img/radio2.png"));

    @BeforeClass
    public static void standIn() throws Exception {
        StandIn.start();
    }

    @Before
    public void register() throws Exception {
        Start.splash();
    }

    @After
    public void pushOn() {
        App.getPref().setBoolean("ntf_push", true);
    }

    private void push(String type, String data) {
        Message msg = new Message();
        msg.setType(type);
        msg.setImage(StandIn.base + "/img/radio2.png");
        msg.setData(data);
        Intent i = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("message", new Gson().toJson(msg));
        Robolectric.buildService(SFirebase.class, i).create().startCommand(0, 1);
    }

    private Intent tap() {
        Loop.until(() -> shadowOf(nm).size() > 0);
        return shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
    }

    @Test
    public void notificationStoresItsStationAndIsPostedOnlyWhenEnabled() throws Exception {
        App.getPref().setBoolean("ntf_push", false);
        push("notification", station);
        // With no notification expected there is nothing to wait for, so the main looper is idled
        // 20 times, 50 ms apart, before checking that none appeared.
        for (int i = 0; i < 20; i++, Thread.sleep(50)) shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(nm).size());
        // The station is stored even when the notification is suppressed.
        assertEquals("Cordillera FM", new Data(app).getRadio(2).getName());

        App.getPref().setBoolean("ntf_push", true);
        push("notification", station);
        Intent tap = tap();
        assertEquals("com.radio.radits.SHORTCUT", tap.getAction());
        // Opening ActivityMain with the SHORTCUT intent starts the radio service for station 2.
        Robolectric.buildActivity(ActivityMain.class, tap).setup();
        assertEquals(2, ((Radio) shadowOf(app).getNextStartedService().getSerializableExtra("radio")).getId());
    }

    @Test
    public void playStationStoresAndPlaysItWhateverTheSetting() {
        App.getPref().setBoolean("ntf_push", false);
        // play_station ignores ntf_push: with it off, the station is still stored and played.
        push("play_station", station);
        assertEquals("Cordillera FM", new Data(app).getRadio(2).getName());
        assertEquals(2, ((Radio) shadowOf(app).getNextStartedService().getSerializableExtra("radio")).getId());
    }

    @Test
    public void linkOpensItsUrlOrElseTheSplash() {
        push("link", StandIn.base + "/news/1.html");
        assertEquals(StandIn.base + "/news/1.html", tap().getDataString());
        // Cleared so tap() sees the second notification, not the first.
        nm.cancelAll();
        // An empty link falls back to opening ActivitySplash.
        push("link", "");
        assertEquals(ActivitySplash.class.getName(), tap().getComponent().getClassName());
    }

    @Test
    public void eventOpensItsMediaToPlay() {
        // The event data carries only a media id; the notification opens ActivityMedia with PLAY
        // and a Media of that id.
        push("event", "{\"id\":3}");
        Intent tap = tap();
        assertEquals(ActivityMedia.class.getName(), tap.getComponent().getClassName());
        assertEquals("com.radio.radits.PLAY", tap.getAction());
        assertEquals(3, ((Media) tap.getSerializableExtra("media")).getId());
    }

    @Test
    public void tokenRefreshIsStoredAndKeptByTheServerForTheDevice() {
        Robolectric.buildService(SFirebaseID.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, App.getPref().getFirebase());
        // The token is sent for the device, so the test polls get_firebase until it returns the
        // token as a JSON string.
        Loop.until(() -> ("\"" + token + "\"").equals(kept(App.getStg().getId_device())));
    }

    /**
     * Reads the first line of the get_firebase answer for the device. Any failure gives an empty
     * string, so the polling loop simply tries again.
     */
    private static String kept(int device) {
        try (Scanner s = new Scanner(new URL(StandIn.base + "/radits/api/?api=get_firebase&id_device=" + device).openStream())) {
            return s.nextLine();
        } catch (Exception e) {
            return "";
        }
    }
}
