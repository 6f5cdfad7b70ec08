/*
 * Menu screen: a vertical list of IMenu entries from AdapterMenu whose clicks are dispatched by
 * menu id to ActivityMain screens, Nav helpers, dialogs, links, sharing or ActivitySend. The click
 * handler is set once in onCreate and holds the host as ActivityMain, so the fragment must be
 * attached to that activity; onCreateView only attaches the same adapter to a new list. Ids with
 * no matching case do nothing.
 */
package com.fenletia.radiosdechile.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fenletia.radiosdechile.R;
import com.fenletia.radiosdechile.activities.ActivityMain;
import com.fenletia.radiosdechile.activities.ActivitySend;
import com.fenletia.radiosdechile.adapters.AdapterMenu;
import com.fenletia.radiosdechile.controllers.Api;
import com.fenletia.radiosdechile.dialogs.DAlarm;
import com.fenletia.radiosdechile.dialogs.DRate;
import com.fenletia.radiosdechile.listeners.LL;
import com.fenletia.radiosdechile.models.Filter;
import com.fenletia.radiosdechile.models.IMenu;
import com.fenletia.radiosdechile.utils.Analytics;
import com.fenletia.radiosdechile.utils.Nav;
import com.fenletia.radiosdechile.utils.Util;

public class FragmentMenu extends Fragment {

    private static final String TAG = "ACSMenu";
    private Context ctx;
    /**
     * Cast of the host activity; a host of another type makes onCreate throw a ClassCastException.
     */
    private ActivityMain atv;

    private AdapterMenu mAdapter;
    private RecyclerView mList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "FragmentFavorites::onCreate()");
        ctx = getContext();
        atv = (ActivityMain)getActivity();
        mAdapter = new AdapterMenu(ctx);

        // Registered once per fragment instance, before any view exists, so every rebuilt list
        // keeps the same handler.
        mAdapter.onClick(new LL<IMenu>() {
            @Override
            public void onSuccess(IMenu iMenu) {
                switch (iMenu.getId()) {
                    // Favorites, recents and local stations go through ActivityMain's own methods,
                    // while the remaining screens are opened through Nav.
                    case R.id.favorites: atv.openFavorites(); break;
                    case R.id.recents: atv.openRecents(); break;
                    case R.id.local: atv.openLocales(); break;
                    case R.id.countries: Nav.openCountries(atv); break;
                    // Music, news and sports all open the same categories screen and differ only
                    // in the number passed.
                    case R.id.music: Nav.openCategories(atv, 1); break;
                    case R.id.news: Nav.openCategories(atv, 2); break;
                    case R.id.sports: Nav.openCategories(atv, 3); break;
                    case R.id.settings: Nav.openSettings(atv); break;
                    case R.id.most_played:
                        // Most played opens the station list with a ranking filter and an empty
                        // query, the filter type FragmentRadios maps to its ranking analytics
                        // screen.
                        Nav.openStations(ctx, new Filter("ranking", ""), ctx.getString(R.string.most_player));
                        break;
                    case R.id.alarm: new DAlarm(ctx).show(); break;
                    case R.id.qualify: new DRate(ctx, null).show(); break;
                    case R.id.polices: Util.openLink(ctx, R.string.url_polices); break;
                    case R.id.terms: Util.openLink(ctx, R.string.url_terms); break;
                    case R.id.share: Util.share(); break;
                    case R.id.contact:
                        // A single-line text dialog whose send button hands the text to the
                        // callback; false for allowing empty input means the callback only runs
                        // with some text, and cancel just closes the dialog.
                        new MaterialDialog.Builder(ctx)
                            .title(R.string.menu_comments)
                            .inputType(InputType.TYPE_CLASS_TEXT)
                            .neutralText(R.string.cancel)
                            .positiveText(R.string.send)
                            .input(R.string.write_a_comment_dots, 0, false, new MaterialDialog.InputCallback() {
                                @Override
                                public void onInput(@NonNull MaterialDialog dialog, CharSequence text) {
                                    // The thanks is shown before the comment is sent through
                                    // Api.addLog under the tag comment, so it does not depend on
                                    // that call's outcome.
                                    Util.toast(ctx, "Gracias por tu opinión");
                                    Api.getInstance().addLog("comment", text.toString());
                                }
                            })
                        .show();
                        break;
                    case R.id.request:
                        // Suggesting a station opens ActivitySend as a separate screen started
                        // from this fragment.
                        startActivity(new Intent(ctx, ActivitySend.class));
                        break;
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        View v = inflater.inflate(R.layout.fragment_menu, container, false);

        mList = v.findViewById(R.id.list);
        mList.setHasFixedSize(true);

        LinearLayoutManager llmanager = new LinearLayoutManager(ctx);
        llmanager.setOrientation(LinearLayoutManager.VERTICAL);

        mList.setLayoutManager(llmanager);
        mList.setAdapter(mAdapter);

        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        // A pager calls setUserVisibleHint as pages are shown and hidden, so one menu screen view
        // is recorded each time this tab becomes visible.
        super.setUserVisibleHint(isVisible);

        if (isVisible)
            Analytics.getInstance().screen(Analytics.SCREEN_MENU);
    }
}
