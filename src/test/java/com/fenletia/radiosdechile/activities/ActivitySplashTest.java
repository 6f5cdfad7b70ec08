/*
 * Checks that launching the app with the device unregistered and no country chosen registers the
 * device, stores country 1 and shows that country's stations in the home list. It resets the
 * shared preferences first, launches through Start, then reads the results back from Pref and from
 * the texts on screen.
 */
package com.fenletia.radiosdechile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.fenletia.radiosdechile.Start;
import com.fenletia.radiosdechile.fragments.FragmentHome;
import com.fenletia.radiosdechile.models.Settings;
import com.fenletia.radiosdechile.utils.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivitySplashTest {

    @Test
    public void splashRegistersTheDeviceAndMainListsItsCountryStations() throws Exception {
        // A device never registered (Pref outlives a test, so this is said here).
        Pref pref = Pref.getInstance(RuntimeEnvironment.getApplication());
        // Both values are reset so the assertions below can only pass on what this launch writes.
        pref.setSettings(new Settings());
        pref.setIdCountry(0);

        ActivityMain main = Start.launch();

        // A non-zero id proves the launch stored the id of a newly registered device.
        assertNotEquals(0, pref.getSettings().getId_device());
        assertEquals(1, pref.getIdCountry());
        List<String> texts = new ArrayList<>();
        // Gathers the texts shown in the home fragment's list; on failure, the assertion message
        // prints all of them.
        Start.visibleTexts(Start.list(main, FragmentHome.class), texts);
        assertTrue(texts.toString(), texts.contains("Radio Aurora"));
        assertTrue(texts.toString(), texts.contains("Cordillera FM"));
    }
}
