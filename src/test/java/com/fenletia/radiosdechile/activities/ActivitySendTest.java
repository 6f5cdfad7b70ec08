/*
 * Robolectric test of the form for proposing a new station. The name and stream URL are typed, the
 * country and category are chosen through the picker screens, and send must refuse until every
 * field is filled. pick opens a picker for result, filters and picks through
 * ActivityCountriesTest.filterAndPick, and hands the picker's result back to the form.
 */
package com.fenletia.radiosdechile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.fenletia.radiosdechile.Loop;
import com.fenletia.radiosdechile.R;
import com.fenletia.radiosdechile.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ActivitySendTest {

    @Before
    public void setUp() throws Exception {
        Start.freshPref();
        Start.splash();
    }

    private static void pick(ActivitySend a, int button, Class<? extends Activity> screen, int rows, String filter, String name) {
        a.findViewById(button).performClick();
        // The picker must be opened for result; its Intent is reused both to build the picker and
        // to route the result back.
        ShadowActivity.IntentForResult open = shadowOf(a).getNextStartedActivityForResult();
        Activity picker = buildActivity(screen, open.intent).setup().get();
        ActivityCountriesTest.filterAndPick(picker, rows, filter, name);
        assertTrue(picker.isFinishing());
        // Delivers the finished picker's result code and Intent to the form, then the picked name
        // must appear as the button's text.
        shadowOf(a).receiveResult(open.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(name, ((Button) a.findViewById(button)).getText().toString());
    }

    // Sending disables the button until the answer comes.
    private static void send(ActivitySend a, boolean refused) {
        a.findViewById(R.id.send_button).performClick();
        // A refused send leaves the button enabled and shows the send_required toast, while an
        // accepted one disables it.
        assertEquals(refused, a.findViewById(R.id.send_button).isEnabled());
        if (refused) assertEquals(a.getString(R.string.send_required), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requestWithPickedCountryAndCategoryIsSentAndIncompleteOnesRefused() {
        ActivitySend a = buildActivity(ActivitySend.class).setup().get();
        ((EditText) a.findViewById(R.id.send_name)).setText("Radio Nueva");
        EditText url = a.findViewById(R.id.send_url);
        url.setText("http://127.0.0.1/nueva.mp3");
        send(a, true);
        pick(a, R.id.send_country, ActivityCountries.class, 7, "ARGEN", "Argentina");
        send(a, true);
        pick(a, R.id.send_category, ActivityCategories.class, 10, "rock", "Rock");
        // A URL of a single space is refused even after both picks were made.
        url.setText(" ");
        send(a, true);

        url.setText("http://127.0.0.1/nueva.mp3");
        send(a, false);
        // After an accepted send, the form finishes once the answer arrives and shows the
        // send_done toast.
        Loop.until(a::isFinishing);
        assertEquals(a.getString(R.string.send_done), ShadowToast.getTextOfLatestToast());
    }
}
