package com.fenletia.radiosdechile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenletia.radiosdechile.Loop;
import com.fenletia.radiosdechile.R;
import com.fenletia.radiosdechile.StandIn;
import com.fenletia.radiosdechile.Start;
import com.fenletia.radiosdechile.controllers.Data;
import com.fenletia.radiosdechile.models.Radio;
import com.fenletia.radiosdechile.services.SRadio;
import com.fenletia.radiosdechile.utils.Pref;
import com.fenletia.radiosdechile.widgets.PlayPause;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ActivityCarTest {

    @BeforeClass
    public static void standIn() throws Exception {
        StandIn.start();
    }

    @Test
    public void carModePlaysAFavouriteWithAPlayPauseThatFollowsTheRadio() throws Exception {
        // Stored before the screens start so the car list has this radio.
        new Data(RuntimeEnvironment.getApplication()).addRadioFavorite(new Radio(2, "Cordillera FM", "Rock", StandIn.base + "/stream/2.mp3", StandIn.base + "/img/radio2.png"));
        Pref pref = Pref.getInstance(RuntimeEnvironment.getApplication());
        // Set before main is built so it opens the car screen on its own, then set back.
        pref.setBoolean("car_mode", true);
        ActivityMain main = Start.main(Start.splash());
        pref.setBoolean("car_mode", false);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityCar.class.getName(), open.getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.car_mode);
        assertEquals(ActivityCar.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        ActivityCar car = Robolectric.buildActivity(ActivityCar.class, open).setup().get();
        ((RecyclerView) car.findViewById(R.id.car_list)).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent play = shadowOf(main).getNextStartedService();
        assertEquals(2, ((Radio) play.getSerializableExtra("radio")).getId());

        // Robolectric does not run started services, so SRadio is built from the captured intent
        // with start id 1.
        ServiceController<SRadio> radio = Robolectric.buildService(SRadio.class, play).create().startCommand(0, 1);
        PlayPause button = car.findViewById(R.id.car_play_pause);
        Loop.until(() -> button.getState() == PlayPause.State.PAUSE);
        assertEquals("Cordillera FM", ((TextView) car.findViewById(R.id.car_name)).getText().toString());

        button.performClick();
        // The click only sends a new intent, delivered by hand with start id 2 before waiting for
        // PLAY.
        radio.withIntent(shadowOf(main).getNextStartedService()).startCommand(0, 2);
        Loop.until(() -> button.getState() == PlayPause.State.PLAY);
        radio.destroy();

        car.onBackPressed();
        assertTrue(car.isFinishing());
    }
}
