/*
 * Builds Pref on Robolectric's application context and checks the true/false pattern that
 * showInterstitial returns for a fixed period, then for a period of zero.
 */
package com.fenletia.radiosdechile.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrefTest {

    private final Pref pref = new Pref(RuntimeEnvironment.getApplication());

    @Test
    public void interstitialShowsOnEveryPeriodPlusOneCall() {
        List<Boolean> calls = new ArrayList<>();
        for (int i = 0; i < 8; i++) calls.add(pref.showInterstitial(3));
        // Period 3 gives true on the fourth and eighth calls only; the zero-period check below
        // runs after these eight calls.
        assertEquals("[false, false, false, true, false, false, false, true]", calls.toString());
        assertTrue(pref.showInterstitial(0));
    }
}
