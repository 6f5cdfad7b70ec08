/*
 * Checks what Data stores locally. Favourites toggle on and off. Recents list the newest first and
 * keep the favourite flag. Clearing recents keeps favourites and the station record. The search
 * history keeps each query once and finds it from partial words. JUnit builds a new test instance
 * for each test, so each test gets its own Data object.
 */
package com.fenletia.radiosdechile.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenletia.radiosdechile.models.Radio;
import com.fenletia.radiosdechile.models.Search;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    private final Data data = new Data(RuntimeEnvironment.getApplication());
    private final Radio aurora = new Radio(1, "Radio Aurora", "Música", "http://127.0.0.1/stream/1.mp3", "http://127.0.0.1/img/1.png");
    private final Radio lenga = new Radio(7, "Radio Lenga", "Noticias", "http://127.0.0.1/stream/7.mp3", "http://127.0.0.1/img/7.png");

    private static List<String> names(List<Radio> radios) {
        List<String> out = new ArrayList<>();
        for (Radio r : radios) out.add(r.getName());
        return out;
    }

    @Test
    public void favouriteTogglesOnAndOff() {
        // Lenga is only a recent, so it must not show up among the favourites.
        data.addRadioRecent(lenga);
        // toggleRadioFavorite returns the new state: true when added, false when removed.
        assertTrue(data.toggleRadioFavorite(aurora));
        assertTrue(data.isRadioFavorite(aurora));
        assertEquals("[Radio Aurora]", names(data.getFavoriteRadios()).toString());

        assertFalse(data.toggleRadioFavorite(aurora));
        assertFalse(data.isRadioFavorite(aurora));
        assertTrue(data.getFavoriteRadios().isEmpty());
    }

    @Test
    public void recentsKeepTheFavouriteFlagAndCleanRecentsEmptiesThem() throws Exception {
        data.toggleRadioFavorite(aurora);
        data.addRadioRecent(lenga);
        // The pause keeps the two recents from being added at the same moment, so the later one,
        // Aurora, is listed first.
        Thread.sleep(5);
        data.addRadioRecent(aurora);
        assertEquals("[Radio Aurora, Radio Lenga]", names(data.getRecentRadios()).toString());
        // Adding Aurora as a recent must not clear its favourite flag.
        assertTrue(data.isRadioFavorite(aurora));

        data.cleanRecents();
        assertTrue(data.getRecentRadios().isEmpty());
        assertEquals("[Radio Aurora]", names(data.getFavoriteRadios()).toString());
        // getRadio still finds Lenga after cleanRecents, so clearing recents does not delete the
        // station itself.
        assertEquals("Radio Lenga", data.getRadio(7).getName());
    }

    @Test
    public void searchHistoryMatchesAPartialQueryAndKeepsEachQueryOnce() {
        data.addSearch("rock chileno");
        data.addSearch("noticias");
        // Adding the same query again must not add a second entry, so 2 remain.
        data.addSearch("rock chileno");
        List<String> all = new ArrayList<>();
        for (Search s : data.getSearches("")) all.add(s.getQuery());
        assertEquals(2, all.size());

        // Each fragment of "roc chil" begins a word of "rock chileno", and neither begins a word
        // of "noticias".
        List<Search> found = data.getSearches("roc chil");
        assertEquals(1, found.size());
        assertEquals("rock chileno", found.get(0).getQuery());
        data.clearSearches();
        // getSearches accepts a null query; after clearSearches it returns an empty list.
        assertTrue(data.getSearches(null).isEmpty());
    }
}
