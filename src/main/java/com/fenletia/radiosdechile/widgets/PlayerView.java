package com.fenletia.radiosdechile.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * YouTube video player: a WebView with the YouTube IFrame player page. The page reports its state
 * and progress through the "Android" JavaScript interface, which hands them on the main thread to
 * onStateChange (passed on to the Listener) and onProgress.
 * States are the YouTube player's: -1 unstarted, 0 ended, 1 playing, 2 paused, 3 buffering,
 * 5 cued; -2 while a video is being loaded.
 */
public class PlayerView extends FrameLayout {

    public interface Listener {
        void onStateChange(int state);
    }

    /**
     * A String.format pattern: %s takes the video id, so the literal CSS percents are written %%.
     * Progress is sent every second once the duration is known, as floor(100*current/duration),
     * e.g. 45 s of 180 s gives 25.
     */
    private static final String HTML = "<!DOCTYPE html><html><head>"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
            + "<style>html,body,#player{margin:0;width:100%%;height:100%%;background:#000}</style>"
            + "</head><body><div id=\"player\"></div><script>var player;"
            + "function onYouTubeIframeAPIReady(){player=new YT.Player('player',{videoId:'%s',"
            + "playerVars:{autoplay:1,controls:0,playsinline:1,rel:0},"
            + "events:{onReady:function(e){e.target.playVideo();},"
            + "onStateChange:function(e){Android.onStateChange(e.data);}}});"
            + "setInterval(function(){if(player.getDuration&&player.getDuration()>0)"
            + "Android.onProgress(Math.floor(100*player.getCurrentTime()/player.getDuration()));},1000);}"
            + "</script><script src=\"https://www.youtube.com/iframe_api\"></script></body></html>";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private WebView mWeb;
    /**
     * Reads -1 (unstarted) until the first state is reported.
     */
    private int mState = -1;
    private Listener mListener;

    public PlayerView(Context context) {
        super(context);
        init(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init(Context ctx) {
        mWeb = new WebView(ctx);
        mWeb.getSettings().setJavaScriptEnabled(true);
        // This setting exists from API 17 on; with it false the page's autoplay does not wait for
        // a tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWeb.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        mWeb.setWebChromeClient(new WebChromeClient());
        // "Android" must match the object name the page's script calls.
        mWeb.addJavascriptInterface(new Bridge(), "Android");
        addView(mWeb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Loads the player page for the video; it starts playing once the page is ready.
     */
    public void load(String videoId) {
        // Reported before the page loads, so listeners and getState see -2 until the page reports
        // its first state.
        onStateChange(-2);
        // The youtube.com base URL gives the page that https origin instead of a blank one.
        mWeb.loadDataWithBaseURL("https://www.youtube.com", String.format(HTML, videoId), "text/html", "utf-8", null);
    }

    public void play() {
        // Runs in the loaded page, so it only works once the page has created player.
        js("player.playVideo()");
    }

    public void pause() {
        js("player.pauseVideo()");
    }

    /**
     * Seeks to a percent of the video's duration.
     */
    public void seekTo(int percent) {
        // The page does the arithmetic because only it knows the duration: 50 on a 200 s video
        // seeks to 100 s.
        js("player.seekTo(player.getDuration()*" + percent + "/100,true)");
    }

    public int getState() {
        return mState;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void destroy() {
        mWeb.destroy();
    }

    /**
     * Called with each state the player page reports.
     */
    public void onStateChange(int state) {
        // Stored before the listener runs, so getState inside the listener already returns the new
        // state.
        mState = state;
        if (mListener != null) mListener.onStateChange(state);
    }

    /**
     * Called about once a second with the played percent of the video; Videov passes it on.
     */
    public void onProgress(int percent) {
    }

    private void js(String code) {
        mWeb.loadUrl("javascript:" + code);
    }

    /**
     * The page calls these on a WebView thread; they are passed on to the main thread.
     */
    private class Bridge {
        @JavascriptInterface
        public void onStateChange(final int state) {
            // Posted to the main looper so that listeners can touch views.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    PlayerView.this.onStateChange(state);
                }
            });
        }

        @JavascriptInterface
        public void onProgress(final int percent) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    PlayerView.this.onProgress(percent);
                }
            });
        }
    }
}
