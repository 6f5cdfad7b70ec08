/*
 * Base activity that hosts a sliding-up player panel for the screens that extend it. It inflates
 * the subclass layout, binds the mini and full player views, and keeps them in step with the
 * playback state reported by FRadio. The launching intent's action, and any broadcast received
 * while the screen is resumed, go through processActions. That method expands the panel, refreshes
 * the player or syncs the volume bar. Control clicks act on FRadio's current radio and are ignored
 * when there is none. Panel state changes show or hide the mini player and, through
 * onPlayerChanged, load a banner on expand and drop it on collapse.
 */
package com.fenletia.radiosdechile.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;
import com.fenletia.radiosdechile.App;
import com.fenletia.radiosdechile.R;
import com.fenletia.radiosdechile.dialogs.DTimer;
import com.fenletia.radiosdechile.functions.FRadio;
import com.fenletia.radiosdechile.models.Radio;
import com.fenletia.radiosdechile.utils.Analytics;
import com.fenletia.radiosdechile.utils.Util;
import com.fenletia.radiosdechile.widgets.PlayPause;
import com.fenletia.radiosdechile.widgets.ToggleIcon;

abstract class BasePlayer extends Base implements View.OnClickListener {

    /**
     * Compact player row, visible only while the panel is COLLAPSED; panelSlideListener switches
     * it.
     */
    private View mMiniPlayer;
    /**
     * One play/pause button per player view. updatePlayer always sets both to the same state, and
     * onClick reads only mPlayPause to choose between play and stop.
     */
    private PlayPause mPlayPause;
    private PlayPause mPlayPause2;
    private ImageView mRadioImage;
    private TextView mRadioName;
    private TextView mRadioName2;
    private TextView mRadioGender;
    private ToggleIcon mFavorite;
    private ToggleIcon mReport;
    private ToggleIcon mShortcut;
    private View mShare;
    private View mSleep;
    /**
     * Container that processAd fills with a banner while the panel is expanded and empties on
     * collapse.
     */
    private RelativeLayout mAdViewCont;

    /**
     * Progress values are used directly as STREAM_MUSIC volume indexes, both when read from and
     * when written to the AudioManager.
     */
    private SeekBar mVolume;
    private AudioManager mAudioManager;
    /**
     * Protected so subclasses can read or change the panel. It must be assigned before
     * processActions or updatePlayer run, because both call into it.
     */
    protected SlidingUpPanelLayout mSUPL;




    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // getLayout must contain every id looked up here and in initViews; a missing one leaves a
        // null view, and the next call on it throws.
        setContentView( getLayout() );
        Toolbar toolbar = (Toolbar) findViewById( R.id.toolbar );
        setSupportActionBar( toolbar );
        // Must be assigned before initViews, which reads the current music volume into the seek
        // bar.
        mAudioManager = (AudioManager) getSystemService( Context.AUDIO_SERVICE );
        initViews();

        // Looked up after initViews but before processActions, which may expand the panel.
        mSUPL = (SlidingUpPanelLayout) findViewById( R.id.sliding_layout );
        mSUPL.addPanelSlideListener( panelSlideListener );

        String action = getIntent().getAction();
        // The launching intent's action runs through the same handler as broadcasts, so a shortcut
        // or open-player intent acts at creation, but not again when the system recreates the
        // screen; a null action is ignored.
        if( savedInstanceState == null ) processActions( action );

    }



    /**
     * Inflate into {@link #mAdViewCont}
     * Call when the user open/close the player
     * @param view where process the Ad
     * @param show if show ads or no
     */
    public void processAd( final RelativeLayout view, boolean show ){
        // Any earlier banner is destroyed and removed first, so reopening the player never stacks
        // banners and closing it drops the current one.
        if( view.getChildCount() > 0 ) ( (AdView) view.getChildAt( 0 ) ).destroy();
        view.removeAllViews();
        if( show ){
            // A missing or empty ad unit id from the settings adds no banner, so the container
            // stays empty.
            final String ad_banner = App.getStg().getAd_banner();
            if (ad_banner != null && !ad_banner.isEmpty()){
                final AdView adView = new AdView( this );
                // The banner stays GONE until onAdLoaded, so a failed load takes up no space in
                // the layout.
                adView.setVisibility( View.GONE );
                adView.setAdSize( AdSize.SMART_BANNER );
                adView.setAdUnitId( ad_banner );
                adView.loadAd( new AdRequest.Builder().build() );
                adView.setAdListener( new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        adView.setVisibility( View.VISIBLE );
                    }
                } );
                view.addView( adView );
            }
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Registered here and unregistered in onPause, so broadcasts reach the screen only while
        // it is in the foreground. The pairing must stay balanced, because unregisterReceiver
        // throws for a receiver that is not registered.
        IntentFilter filter = new IntentFilter();
        // System volume changes, for example from the hardware keys, arrive through this action so
        // the seek bar can follow them.
        filter.addAction( "android.media.VOLUME_CHANGED_ACTION" );
        filter.addAction( "com.radio.radits.OPEN_PLAYER" );
        filter.addAction( "com.radio.radits.PLAYER" );
        filter.addAction( "com.radio.radits.UPDATE_FAVORITES" );
        filter.addAction( "com.radio.radits.UPDATE_RECENTS" );
        registerReceiver( receiver, filter );

        /**
         * Actualiza siempre el reproductor base para reflejar
         * los cambios cuando se vuelve de otra activity
         */
        updatePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver( receiver );
    }

    /**
     * Hands each broadcast action to processActions, the same path the launching intent takes in
     * onCreate.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive( Context context, Intent intent ) {
            String action = intent.getAction();
            processActions(action );
        }
    };

    /**
     * Layout used for insert the player
     * @return the layout
     */
    protected abstract int getLayout();

    @CallSuper
    public void initViews(){
        mMiniPlayer = findViewById( R.id.mini_player );
        mPlayPause = (PlayPause) findViewById( R.id.play_pause );
        mPlayPause2 = (PlayPause) findViewById( R.id.play_pause2 );
        mRadioImage = (ImageView) findViewById( R.id.image );
        mRadioName = (TextView) findViewById( R.id.name );
        mRadioName2 = (TextView) findViewById( R.id.name2 );
        mRadioGender = (TextView) findViewById( R.id.gender );

        mVolume = (SeekBar) findViewById( R.id.volume );
        // The bar starts at the current music volume; later outside changes come in through
        // VOLUME_CHANGED_ACTION.
        mVolume.setProgress( mAudioManager.getStreamVolume( AudioManager.STREAM_MUSIC ) );
        mVolume.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser ) {
                // Only user drags set the volume. The setProgress calls in processActions also
                // fire this callback, and they must not be written back to the AudioManager. Flags
                // 0 requests no system volume UI or sound.
                if( fromUser ) {
                    mAudioManager.setStreamVolume( AudioManager.STREAM_MUSIC, progress, 0 );
                }
            }

            @Override
            public void onStartTrackingTouch( SeekBar seekBar ) {

            }

            @Override
            public void onStopTrackingTouch( SeekBar seekBar ) {

            }
        } );

        mShare = findViewById( R.id.share );
        mFavorite = (ToggleIcon) findViewById( R.id.favorite );
        mReport = (ToggleIcon) findViewById( R.id.report );
        mShortcut = (ToggleIcon) findViewById( R.id.shortcut );
        mSleep = findViewById( R.id.sleep );
        mAdViewCont = (RelativeLayout) findViewById( R.id.adMobView );

        // Every clickable control shares this activity's onClick, which dispatches on the view id.
        mPlayPause.setOnClickListener( this );
        mPlayPause2.setOnClickListener( this );
        mShare.setOnClickListener( this );
        mFavorite.setOnClickListener( this );
        // Favourite state is set only from the result of toggleRadioFavorite, so the icon cannot
        // drift from the stored value.
        mFavorite.disableAutomatic(); //Evitar activar manual el estado
        mReport.setOnClickListener( this );
        mShortcut.setOnClickListener( this );
        mSleep.setOnClickListener( this );
    }

    @CallSuper
    @Override
    public void onClick( View v ) {
        Log.i( "ACS", "onClick()::" );
        // Each action needs a current radio; with none loaded, the click does nothing.
        final Radio radio = FRadio.getRadio();
        if( radio != null ){
            switch ( v.getId() ){
                //<editor-fold desc="play_pause">
                case R.id.play_pause:
                case R.id.play_pause2:
                    // Both buttons go by mPlayPause's state: PLAY starts playback and PAUSE stops
                    // it. Any other state falls through the switch with no effect.
                    switch ( mPlayPause.getState() ) {
                        case PLAY:
                            FRadio.play( ctx );
                            break;
                        case PAUSE:
                            FRadio.stop( ctx );
                            break;
                    }
                    break;
                //</editor-fold>
                case R.id.share:
                    Util.shareRadio( ctx, radio );
                    api.addLog( "share", radio.getId() );
                    break;
                case R.id.favorite:
                    // toggleRadioFavorite returns the new state, which then drives the icon, the
                    // log entry and the toast shown.
                    boolean isFavorite = data.toggleRadioFavorite( radio );
                    mFavorite.setState( isFavorite );
                    if( isFavorite ){
                        api.addLog( "favorite_station", radio.getId() );
                        Util.toast( ctx, R.string.favorite_added );
                        Analytics.getInstance().event( Analytics.EVENT_RADIO_FAVORITE, radio.getName() );
                    } else Util.toast( ctx, R.string.favorite_removed );
                    // Tells receivers registered for UPDATE_FAVORITES to refresh. processActions
                    // has no case for this action, so this screen's own receiver ignores it.
                    sendBroadcast( new Intent( "com.radio.radits.UPDATE_FAVORITES" ) );
                    break;
                case R.id.report:
                    // The true argument lets the comment be empty, and the prefill of 0 means no
                    // prefilled text. The report is logged only from the input callback, for the
                    // radio that was current when the dialog opened.
                    new MaterialDialog.Builder( ctx )
                            .title( R.string.report )
                            .inputType( InputType.TYPE_CLASS_TEXT )
                            .neutralText( R.string.cancel )
                            .positiveText( R.string.send )
                            .input( R.string.write_a_comment_dots, 0, true, new MaterialDialog.InputCallback() {
                                @Override
                                public void onInput( @NonNull MaterialDialog dialog, CharSequence input ) {
                                    Util.toast( ctx, "Gracias por colaborar" );
                                    api.addLog( "report_station", radio.getId(), input.toString() );
                                }
                            } )
                            .show();
                    break;
                case R.id.shortcut:
                    Util.createShortcut( ctx, radio );
                    api.addLog( "shortcut", radio.getId() );
                    break;
                case R.id.sleep:
                    DTimer.init( this );
                    break;
            }
        }
    }

    /**
     * Process actions
     * @param action the incoming action
     */
    public void processActions( String action ){
        // A null action is ignored. Unmatched actions do nothing, including UPDATE_FAVORITES and
        // UPDATE_RECENTS, which the receiver is registered for.
        if( action != null ){
            switch ( action ){
                case "com.radio.radits.OPEN_PLAYER":
                    // Once the state actually changes, panelSlideListener hides the mini player
                    // and loads the banner through onPlayerChanged.
                    mSUPL.setPanelState( SlidingUpPanelLayout.PanelState.EXPANDED );
                    break;
                case "com.radio.radits.PLAYER":
                    updatePlayer();
                    break;
                case "android.media.VOLUME_CHANGED_ACTION":
                    mVolume.setProgress( mAudioManager.getStreamVolume( AudioManager.STREAM_MUSIC ) );
                    break;
                case "com.radio.radits.SHORTCUT":
                    /**
                     * Play a radio after that user click at a shortcut
                     */
                    Intent intent = getIntent();
                    // The id comes from the activity's launching intent, not from a broadcast, and
                    // defaults to 0 when the extra is absent. SHORTCUT is not in the receiver's
                    // filter, so this case is reached from onCreate or from a direct call.
                    int id = intent.getIntExtra( "id", 0 );
                    Radio radio = data.getRadio( id );
                    FRadio.play( ctx, radio );
                    break;
            }
        }
    }

    @CallSuper
    public void onPlayerChanged( boolean opened ){
        // Each expand builds a fresh banner and records a player screen view under the station
        // name; collapsing destroys the banner.
        if( opened ){
            processAd( mAdViewCont, true );
            if( FRadio.getRadio() != null ){
                Analytics.getInstance().screen( Analytics.SCREEN_PLAYER, FRadio.getRadio().getName() );
            }
        } else {
            processAd( mAdViewCont, false );
        }
    }

    /**
     * Updates the basic appearance of the player with information from the current radio
     */
    private void updatePlayer(){
        // With no current radio the whole panel is hidden. With one, the views are filled and the
        // panel is shown at least collapsed.
        Radio radio = FRadio.getRadio();
        if( radio != null ) {
            Picasso.with( this )
                    .load( radio.getImage() )
                    .into( mRadioImage );
            mRadioName.setText( radio.getName() );
            mRadioName2.setText( radio.getName() );
            mRadioGender.setText( radio.getCategory() );
            // The favourite icon follows the stored value in every state.
            mFavorite.setState( data.isRadioFavorite( radio ) );
            // Both buttons mirror FRadio's state. Playing shows pause and stopped shows play,
            // which is what lets onClick read the icon state as start or stop.
            switch ( FRadio.getState() ){
                case LOADING:
                    mPlayPause.setLoading();
                    mPlayPause2.setLoading();
                    break;
                case PLAYING:
                    mPlayPause.setPause();
                    mPlayPause2.setPause();
                    break;
                case STOPPED:
                    mPlayPause.setPlay();
                    mPlayPause2.setPlay();
                    break;
            }
            // Only a hidden panel is raised to collapsed; an expanded panel is left as the user
            // set it.
            if( mSUPL.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN )
                mSUPL.setPanelState( SlidingUpPanelLayout.PanelState.COLLAPSED );
        } else {
            mSUPL.setPanelState( SlidingUpPanelLayout.PanelState.HIDDEN );
        }
    }

    private SlidingUpPanelLayout.PanelSlideListener panelSlideListener = new SlidingUpPanelLayout.PanelSlideListener() {
        @Override
        public void onPanelSlide( View panel, float slideOffset ) {
        }

        @Override
        public void onPanelStateChanged( View panel,
                                         SlidingUpPanelLayout.PanelState previousState,
                                         SlidingUpPanelLayout.PanelState newState ) {
            // The mini player shows only in COLLAPSED; every other state, including dragging,
            // hides it.
            if( newState != SlidingUpPanelLayout.PanelState.COLLAPSED ){
                mMiniPlayer.setVisibility( View.GONE );
            } else mMiniPlayer.setVisibility( View.VISIBLE );

            // Only the two settled states touch the banner, so intermediate states such as
            // dragging neither load nor drop it.
            switch ( newState ){
                case EXPANDED:
                    onPlayerChanged( true );
                    break;
                case COLLAPSED:
                    onPlayerChanged( false );
                    break;
            }
        }
    };
}
