/*
 * Home screen built on BasePlayer, showing four pager tabs whose icon alpha marks the selected one
 * (255 selected, 100 otherwise). The chosen tab is saved in pref on every page change and restored
 * when the screen is built. Broadcast actions refresh the favorites or recents pages, and unknown
 * actions are passed to BasePlayer. Back first collapses the sliding panel and then offers the
 * rate dialog once before closing. The options menu shows the clean item only while the recents
 * page is open and clears recents after confirmation.
 */
package com.fenletia.radiosdechile.activities;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.fenletia.radiosdechile.R;
import com.fenletia.radiosdechile.adapters.AdapterPager;
import com.fenletia.radiosdechile.dialogs.DRate;
import com.fenletia.radiosdechile.listeners.LBoolean;
import com.fenletia.radiosdechile.models.Message;
import com.fenletia.radiosdechile.utils.Ad;
import com.fenletia.radiosdechile.utils.Nav;
import com.fenletia.radiosdechile.utils.Pref;
import com.fenletia.radiosdechile.utils.Util;

public class ActivityMain extends BasePlayer {

    private AdapterPager adapterPager;
    private int colorPrimaryInverse;
    private RelativeLayout mAdBannerCont;
    private TabLayout mTabs;
    private ViewPager mPager;

    /**
     * Limits the rate dialog to once per activity instance, even while the RATE preference is
     * still true.
     */
    private boolean showRateDialog = true;

    protected int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.app_name);
        adapterPager = new AdapterPager(getSupportFragmentManager());
        // Tint shared by the search menu icon and all tab icons.
        colorPrimaryInverse = ContextCompat.getColor(this, R.color.colorPrimaryInverse);

        Util.loadAmung(this);
        // setupPager needs adapterPager and colorPrimaryInverse from above and mPager/mTabs from
        // initViews, so it must come after them.
        setupPager();
        setupPreferences();

        // The interstitial is requested on every creation; the banner is added only when
        // Util.isRadits() is false.
        Ad.getInstance(this).showInterstitial();

        if (!Util.isRadits()) {
            processAd(mAdBannerCont, true);
        }


        {
            Message msg = new Message();
            msg.setType("link");
            msg.setTitle("Mi titulo");
            msg.setContent("Instala Radits FM para disfrutar de miles de radios en todo el mundo, categorías y más! :)");
            msg.setImage("http://www.millenniumparkconcerts.org/wp-content/uploads/2015/07/music-concert.jpg");
            msg.setData("market://details?id=com.example.app");
            msg.setData("http://cms.example/");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (!Util.isRadits()) {
        }
    }

    private void setupPreferences() {
        //If user chose car mode use car mode
        if (pref.carMode()) {
            Nav.openCar(this);
        }
    }

    @Override
    public void processActions(String action) {
        // A null action is ignored; anything other than the two refresh actions goes to
        // BasePlayer.processActions.
        Log.i("ACS","processActions():MAIN:action = "+action);
        if (action != null) {
            switch (action) {
                case "com.radio.radits.UPDATE_FAVORITES":
                    adapterPager.updateFavorites();
                    break;
                case "com.radio.radits.UPDATE_RECENTS":
                    adapterPager.updateRecents();
                    break;
                default:
                    super.processActions(action);
                    break;
            }
        }
    }

    public void onBackPressed() {
        Log.i("ACS","onBackPressed");

        //If panel is expanded collapse it
        if (mSUPL.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            mSUPL.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            //Show the rate dialog once if the user has not rated yet
            if (pref.getBoolean(Pref.RATE,true) && showRateDialog) {
                // Cleared before showing, so the next back press with the panel collapsed reaches
                // super.onBackPressed. Example: first back with RATE true shows the dialog, and
                // the second back closes the screen.
                showRateDialog = false;
                // Choosing "later" closes the screen through finish() rather than
                // super.onBackPressed.
                new DRate(ctx, new DRate.OnLater() {
                    @Override
                    public void onLater() {
                        finish();
                    }
                }).show();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        mTabs = (TabLayout) findViewById(R.id.tabs);
        mPager = (ViewPager) findViewById(R.id.pager);
        mAdBannerCont = (RelativeLayout) findViewById(R.id.adBannerCont);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Tints the search icon with the inverse primary colour so it matches the tab icons.
        menu.findItem(R.id.search)
                .getIcon()
                .setColorFilter(colorPrimaryInverse, PorterDuff.Mode.SRC_ATOP);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Index 2 is the recents tab, and clean only acts on recents; onPageSelected calls
        // invalidateOptionsMenu so this check reruns on every page change.
        if (mPager.getCurrentItem() == 2) {
            menu.findItem(R.id.clean).setVisible(true);
        } else {
            menu.findItem(R.id.clean).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    private void setupPager() {
        mPager.setAdapter(adapterPager);
        mTabs.setupWithViewPager(mPager);

        // The alphas mark tab 0 as selected at start; the listener below keeps them in step with
        // later selections.
        setupTab(0, R.drawable.ic_stations, 255);
        setupTab(1, R.drawable.ic_favorites, 100);
        setupTab(2, R.drawable.ic_recents, 100);
        setupTab(3, R.drawable.ic_menu, 100);

        // Registered before setCurrentItem(pref.getTab()) so that restoring a saved tab also moves
        // the full alpha to it.
        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getIcon().setAlpha(255);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getIcon().setAlpha(100);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                tab.getIcon().setAlpha(255);
            }
        });

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The saved position is read back by setCurrentItem at the end of setupPager on
                // the next creation.
                pref.setTab(position);
                invalidateOptionsMenu();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mPager.setCurrentItem(pref.getTab());
    }

    private void setupTab(int index, @DrawableRes int icon_res, int alpha) {
        Drawable ic = ContextCompat.getDrawable(this, icon_res);
        ic.setAlpha(alpha);
        ic.setColorFilter(colorPrimaryInverse, PorterDuff.Mode.SRC_ATOP);
        // getTabAt(index) is only non-null when the adapter supplies that page, so AdapterPager
        // must provide at least four pages.
        mTabs.getTabAt(index).setIcon(ic);
    }

    /**
     * The indices in these open* helpers must match the setupTab order: 0 stations, 1 favorites, 2
     * recents, 3 menu.
     */
    public void openLocales() {
        mPager.setCurrentItem(0, true);
    }

    public void openFavorites() {
        mPager.setCurrentItem(1, true);
    }

    public void openRecents() {
        mPager.setCurrentItem(2, true);
    }

    public void openMenu() {
        mPager.setCurrentItem(3, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the default branch takes its result from the superclass; every listed item counts
        // as handled.
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.search:
                Nav.openSearch(this);
                break;
            case R.id.clean:
                Util.confirm(ctx, R.string.clean_recent_stations, new LBoolean() {
                    @Override
                    public void onBoolean(boolean state) {
                        // On confirmation, recents are cleared in storage first and then the
                        // adapter reloads them; cancelling changes nothing.
                        if (state) {
                            data.cleanRecents();
                            adapterPager.updateRecents();
                        }
                    }
                });
                break;
            case R.id.car_mode:
                Nav.openCar(this);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
}
