/*
 * Runs Api against the server that StandIn starts. The first call registers the device and returns
 * settings and events, and a country's radios arrive ten per page. A request sent while the server
 * is stopped must reach onError. call turns Api's callback style into a list and waits in
 * Loop.until until a callback has added to it.
 */
package com.fenletia.radiosdechile.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.fenletia.radiosdechile.Loop;
import com.fenletia.radiosdechile.StandIn;
import com.fenletia.radiosdechile.listeners.L;
import com.fenletia.radiosdechile.models.Filter;
import com.fenletia.radiosdechile.models.First;
import com.fenletia.radiosdechile.models.Radio;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    /**
     * One server serves the whole class; the error test restarts it in its finally block.
     */
    @BeforeClass
    public static void standIn() throws Exception {
        StandIn.start();
    }

    /** What a call handed to its callback: [result] on success, [null, error] on error. */
    private static <T> List<Object> call(Consumer<L<T>> request) {
        final List<Object> out = new ArrayList<>();
        request.accept(new L<T>() {
            @Override public void onStart() { }
            @Override public void onSuccess(T obj) { out.add(obj); }
            @Override public void onError(String error) { out.add(null); out.add(error); }
        });
        // onStart adds nothing, so the wait ends only on success or error.
        Loop.until(() -> !out.isEmpty());
        return out;
    }

    @SuppressWarnings("unchecked")
    private static List<Radio> radios(Api api, Filter filter) {
        // Only element 0 is read, so an error comes back as null instead of failing here.
        return (List<Radio>) call((L<List<Radio>> l) -> api.getRadios(filter, l)).get(0);
    }

    @Test
    public void firstRegistersTheDeviceThenCountryStationsComePageByPage() {
        Api api = Api.newInstance();
        First first = (First) call((L<First> l) -> api.first(RuntimeEnvironment.getApplication(), l)).get(0);
        assertNotEquals(0, first.getSettings().getId_device());
        assertEquals(1, first.getSettings().getId_country());
        assertTrue(first.getEvents().size() > 0);

        // The filter uses the country id from the registration response, so the pages follow what
        // the server assigned.
        Filter chile = new Filter("country", String.valueOf(first.getSettings().getId_country()));
        List<Radio> page1 = radios(api, chile);
        // sumPage moves the filter to the next page before the second request; without it, page 2
        // would repeat page 1.
        chile.sumPage();
        List<Radio> page2 = radios(api, chile);
        assertEquals(10, page1.size());
        assertEquals("Radio Aurora", page1.get(0).getName());
        assertEquals(10, page2.size());
        assertEquals("Radio Chañar", page2.get(0).getName());
        // Stream URLs are built on the server's own base address.
        assertTrue(page2.get(0).getUrl().startsWith(StandIn.base + "/stream/"));
    }

    @Test
    public void aStoppedServerReachesOnError() throws Exception {
        Api api = Api.newInstance();
        // The server is stopped before the request, so the connection fails.
        StandIn.stop();
        try {
            List<Object> out = call((L<List<Radio>> l) -> api.getRadios(new Filter("country", "1"), l));
            // The error path adds two entries, null and the message, as call documents.
            assertEquals(2, out.size());
            assertEquals(null, out.get(0));
        } finally {
            // The server and a new Api are restored even if an assertion fails, so the other test
            // in the class still reaches the server.
            StandIn.start();
            Api.newInstance();
        }
    }
}
