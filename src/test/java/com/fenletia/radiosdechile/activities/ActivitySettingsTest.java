/*
 * Robolectric test that settings changed on the settings screen are saved in Pref and acted on at
 * the next start. It flips three switches and picks a home country through ActivityCountries. It
 * then runs the splash again and checks that the recent station is played, car mode opens and the
 * home list shows that country's stations. tearDown resets preferences so the changed settings do
 * not reach later tests.
 */
package com.fenletia.radiosdechile.activities;

import static com.fenletia.radiosdechile.activities.ActivitySearchTest.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenletia.radiosdechile.Loop;
import com.fenletia.radiosdechile.R;
import com.fenletia.radiosdechile.Start;
import com.fenletia.radiosdechile.controllers.Data;
import com.fenletia.radiosdechile.fragments.FragmentHome;
import com.fenletia.radiosdechile.models.Radio;
import com.fenletia.radiosdechile.services.SRadio;
import com.fenletia.radiosdechile.utils.Pref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ActivitySettingsTest {

    @Before
    public void setUp() throws Exception {
        Start.freshPref();
        Start.splash();
    }

    @After
    public void tearDown() throws Exception {
        Start.freshPref();
    }

    @Test
    public void settingsAreStoredAndActedOnAtNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Station 5 is stored as recent so that play_last has a station to restart at the next
        // start.
        new Data(app).addRadioRecent(new Radio(5, "Radio Copihue", "Pop", "u", "i"));

        ActivitySettings s = buildActivity(ActivitySettings.class).setup().get();
        // One click per switch: afterwards play_last and car_mode read true and ntf_push reads
        // false, so the first two started off and ntf_push started on.
        for (int id : new int[]{R.id.play_last, R.id.ntf_push, R.id.car_mode}) s.findViewById(id).performClick();
        s.findViewById(R.id.home_country).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(s).getNextStartedActivityForResult();
        ActivityCountries c = buildActivity(ActivityCountries.class, pick.intent).setup().get();
        ActivityCountriesTest.filterAndPick(c, 7, "arg", "Argentina");
        shadowOf(s).receiveResult(pick.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        assertEquals("Argentina", ((TextView) s.findViewById(R.id.home_country_name)).getText().toString());
        Pref pref = Pref.getInstance(app);
        // Picking Argentina stores country id 2, the same query the country filter carried in
        // ActivityCountriesTest.
        assertEquals(asList(true, false, true, 2), asList(pref.playLast(), pref.ntfPush(), pref.carMode(), pref.getIdCountry()));

        // Next start: last station played, car mode, Argentina's stations.
        ActivitySplash splash = Start.splash();
        // The new splash starts SRadio with the recent Radio, id 5, as its radio extra.
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals(asList(SRadio.class.getName(), 5), asList(play.getComponent().getClassName(), ((Radio) play.getSerializableExtra("radio")).getId()));
        ActivityMain main = Start.main(splash);
        assertEquals(ActivityCar.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Loop.until(() -> Start.list(main, FragmentHome.class) != null);
        RecyclerView home = Start.list(main, FragmentHome.class);
        // The home list must hold five names including Radio Ombú, one of Argentina's five
        // stations.
        Loop.until(() -> texts(home, R.id.name).contains("Radio Ombú") && texts(home, R.id.name).size() == 5);
    }
}
