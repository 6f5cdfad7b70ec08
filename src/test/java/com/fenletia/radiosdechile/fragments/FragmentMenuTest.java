/*
 * Checks rows of the side menu in the main activity: share, comment, the terms and policies links,
 * the local stations tab, and rating with its later and now choices. setUp opens the menu in a
 * started main activity. tap scrolls a row into view, checks its title and taps it, so a moved row
 * fails on the title check, not on a wrong action.
 */
package com.fenletia.radiosdechile.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fenletia.radiosdechile.Loop;
import com.fenletia.radiosdechile.R;
import com.fenletia.radiosdechile.Start;
import com.fenletia.radiosdechile.activities.ActivityMain;
import com.fenletia.radiosdechile.activities.ActivityMainTest;
import com.fenletia.radiosdechile.dialogs.DRate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FragmentMenuTest {

    private ActivityMain main;

    @Before
    public void setUp() throws Exception {
        main = ActivityMainTest.start();
        main.openMenu();
    }

    /** Taps the menu row at pos, after checking its title; returns what the tap started. */
    private Intent tap(final int pos, int title) {
        final RecyclerView list = (RecyclerView) ActivityMainTest.view(main, FragmentMenu.class);
        list.scrollToPosition(pos);
        // scrollToPosition binds rows only after layout, so the test waits until a holder exists
        // for pos.
        Loop.until(() -> list.findViewHolderForAdapterPosition(pos) != null);
        View row = list.findViewHolderForAdapterPosition(pos).itemView;
        assertEquals(main.getString(title), ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.performClick();
        // Returns the next started activity; for rows that only open a dialog, the caller reads
        // the dialog instead.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void shareCommentLinksAndLocalTab() {
        Intent chooser = tap(10, R.string.share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text ends with the app's store path.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.fenletia.radiosdechile"));

        tap(14, R.string.contact);
        MaterialDialog comment = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The send button stays disabled until a comment is typed.
        assertFalse(comment.getActionButton(DialogAction.POSITIVE).isEnabled());
        comment.getInputEditText().setText("Muy buena");
        comment.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Gracias por tu opinión", ShadowToast.getTextOfLatestToast());
        // The comment is logged form-encoded, so its space is sent as '+'.
        assertTrue(Start.logged("api=add_log&type=comment&id_ref=0&text=Muy+buena"));

        assertEquals(main.getString(R.string.url_terms), tap(18, R.string.terms).getDataString());
        assertEquals(main.getString(R.string.url_polices), tap(19, R.string.polices).getDataString());
        tap(1, R.string.local_stations);
        // The local stations row switches the pager to its first page.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void rateLaterKeepsTheDialogNowOpensTheStore() throws Exception {
        tap(13, R.string.qualify);
        ((DRate) ShadowDialog.getLatestDialog()).findViewById(R.id.later).performClick();
        // Choosing later does not finish the activity.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        DRate rate = (DRate) ShadowDialog.getLatestDialog();
        // A back press then shows the rate dialog again.
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.now).performClick();
        assertEquals("market://details?id=com.fenletia.radiosdechile", shadowOf(main).getNextStartedActivity().getDataString());

        ActivityMain next = ActivityMainTest.start();
        next.onBackPressed();
        // Once "now" was chosen, back in a new main activity finishes it without opening another
        // rate dialog, so the latest dialog is still the old one.
        assertTrue(next.isFinishing() && ShadowDialog.getLatestDialog() == rate);
    }
}
