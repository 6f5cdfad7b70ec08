/*
 * Runs a floating video window as a started service. onCreate inflates the layout, puts a
 * PlayerView in the video wrapper, wires the queue and suggestion lists and adds the window
 * through WindowManager. Intents to onStartCommand then queue and play videos, or switch the
 * window between expanded and collapsed. play loads a video, refreshes the titles and the queue
 * list, stops the radio and fetches suggestions, and onStateChange moves on through the queue when
 * a video ends. The static player and wrappers exist only between onCreate and onDestroy.
 */
package com.fenletia.radiosdechile.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenletia.radiosdechile.R;
import com.fenletia.radiosdechile.activities.ActivityFullScreen;
import com.fenletia.radiosdechile.adapters.VideoAdapter;
import com.fenletia.radiosdechile.adapters.ViewPagerAdapter;
import com.fenletia.radiosdechile.controllers.Api;
import com.fenletia.radiosdechile.functions.FRadio;
import com.fenletia.radiosdechile.listeners.L;
import com.fenletia.radiosdechile.models.yt.video.VideoBean;
import com.fenletia.radiosdechile.utils.Player;
import com.fenletia.radiosdechile.utils.Util;
import com.fenletia.radiosdechile.widgets.BackGroundView;
import com.fenletia.radiosdechile.widgets.PlayerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Floating video player: a window holding an action bar, the video wrapper and a bottom bar with
 * the play queue and the suggestions. ActivityFullScreen borrows the video wrapper through the
 * static getters and gives it back before it sends FULL_BACKPRESS or FULL_SCREENHOMEPRESS.
 */
public class SPlayer extends Service implements PlayerView.Listener {

    /**
     * Every action an intent sends is this prefix plus a suffix such as "PLAY"; a sender using any
     * other prefix matches no case.
     */
    private static final String ACTION = "com.deli.partner.video.service.action.";
    /**
     * Extra key for the VideoBean that PLAY and ADDQUEUE read.
     */
    private static final String VIDEO_DATA = "VIDEO_DATA";

    /**
     * Static so ActivityFullScreen can reach them without binding; null before onCreate and after
     * onDestroy.
     */
    private static PlayerView player;
    private static LinearLayout wrapWindowPlayer;
    private static FrameLayout wrapPlayer;

    private WindowManager wm;
    private WindowManager.LayoutParams params;
    private BackGroundView root;
    private View bottomBar;
    private TextView mTitle;
    private Button mCollapse;
    private ViewPagerAdapter mPagerAdapter;
    private VideoAdapter mQueueAdapter, mSuggestAdapter;

    /**
     * Insertion order is playback order; contains and indexOf rely on VideoBean equality to find a
     * video.
     */
    private List<VideoBean> queue = new ArrayList<>();
    /**
     * The video now loaded; null until the first play, which is why the share button checks it.
     */
    private VideoBean video;
    /**
     * Chooses what the collapse button does next.
     */
    private boolean collapsed;

    /**
     * Null while the service is not running, so callers must check.
     */
    public static PlayerView getPlayer() {
        return player;
    }

    public static ViewGroup getWrapWindowPlayer() {
        return wrapWindowPlayer;
    }

    public static View getWrapPlayer() {
        return wrapPlayer;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null allows starting only; nothing can bind to this service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A Service context has no activity theme, so the layout is inflated through a wrapper
        // with the app theme so that its themed widgets find their attributes.
        Context themed = new ContextThemeWrapper(this, R.style.AppTheme);
        // Null parent, since the view becomes the root of its own window further down.
        root = (BackGroundView) LayoutInflater.from(themed).inflate(R.layout.service_player, null);
        wrapWindowPlayer = (LinearLayout) root.findViewById(R.id.player_window);
        wrapPlayer = (FrameLayout) root.findViewById(R.id.player_video);
        bottomBar = root.findViewById(R.id.player_bottom_bar);
        mTitle = (TextView) root.findViewById(R.id.player_title);
        mCollapse = (Button) root.findViewById(R.id.player_collapse);

        player = new PlayerView(this);
        player.setListener(this);
        // The player fills the wrapper, so resizing the wrapper in setVideoHeight resizes the
        // video.
        wrapPlayer.addView(player, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mPagerAdapter = new ViewPagerAdapter(this);
        // Both lists live in the pager's pages, one per tab.
        mQueueAdapter = newList(mPagerAdapter.getQueueList(), VideoAdapter.TYPE_PLAY_QUEUE);
        mSuggestAdapter = newList(mPagerAdapter.getSuggestList(), VideoAdapter.TYPE_SUGGEST_LIST);
        ViewPager pager = (ViewPager) root.findViewById(R.id.player_pager);
        pager.setAdapter(mPagerAdapter);
        ((TabLayout) root.findViewById(R.id.player_tabs)).setupWithViewPager(pager);
        mPagerAdapter.setShareListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the title followed by a YouTube watch link built from the current video's
                // id.
                if (video != null)
                    Util.share(video.getVideoTitle() + " https://www.youtube.com/watch?v=" + video.getVideoId());
            }
        });

        mCollapse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's text is switched inside expand and collapse, so it always names the
                // opposite state.
                if (collapsed) expand();
                else collapse();
            }
        });
        root.findViewById(R.id.player_fullscreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the window and makes it ignore focus and touch while the full-screen
                // activity borrows the video wrapper; the window stays added, so expand or
                // collapse can show it again.
                setWindow(false, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // A Service is no activity, so the new-task flag is needed to start one.
                startActivity(new Intent(SPlayer.this, ActivityFullScreen.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        root.findViewById(R.id.player_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stopSelf leads to onDestroy, which removes the window and frees the player.
                stopSelf();
            }
        });

        // From Android O an overlay window must use TYPE_APPLICATION_OVERLAY; older releases take
        // TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // Starts full screen with flags 0, so the window takes focus and touches like the expanded
        // state.
        params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                type, 0, PixelFormat.TRANSLUCENT);
        // Anchors the window to the bottom end corner, where the collapsed box then sits.
        params.gravity = Gravity.BOTTOM | Gravity.END;
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.addView(root, params);
    }

    /**
     * Both lists share one click rule: the tapped video goes to the end of the queue if it is not
     * there yet, then plays; a tapped suggestion therefore also joins the queue.
     */
    private VideoAdapter newList(RecyclerView rv, int type) {
        VideoAdapter adapter = new VideoAdapter(this);
        adapter.setType(type);
        adapter.setOnClickItemListener(new VideoAdapter.OnClickItemListener() {
            @Override
            public void onClick(List<VideoBean> list, int position) {
                VideoBean v = list.get(position);
                if (!queue.contains(v)) queue.add(v);
                play(v);
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
        return adapter;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An intent without an action does nothing.
        String action = intent.getAction();
        if (action == null) return START_NOT_STICKY;
        // Read for every action but used only by PLAY and ADDQUEUE.
        VideoBean v = (VideoBean) intent.getSerializableExtra(VIDEO_DATA);

        switch (action) {
            case ACTION + "PLAY":
                // Adding before play means the queue list that play refreshes already shows the
                // video.
                if (!queue.contains(v)) queue.add(v);
                play(v);
                expand();
                break;
            case ACTION + "PLAY_ALL":
                // Replaces the queue with a copy of Player.tmpList and plays its first item; with
                // an empty list nothing plays, but the window still expands.
                queue = new ArrayList<>(Player.tmpList);
                if (!queue.isEmpty()) play(queue.get(0));
                expand();
                break;
            case ACTION + "ADDQUEUE":
                if (!queue.contains(v)) queue.add(v);
                // Only refreshes the list, so the current video keeps playing.
                mQueueAdapter.setList(queue);
                Util.toast(this, R.string.player_queued);
                break;
            case ACTION + "COLLAPSE":
                collapse();
                break;
            case ACTION + "FULL_BACKPRESS":
                // Back from full screen returns to the expanded window, home to the collapsed one.
                expand();
                break;
            case ACTION + "FULL_SCREENHOMEPRESS":
                collapse();
                break;
            case ACTION + "FULL_SCREENOFF":
                // Screen off pauses and unlock resumes, so the video does not play behind a locked
                // screen.
                player.pause();
                break;
            case ACTION + "FULL_SCREENUNLOCK":
                player.play();
                break;
        }
        // Not sticky: after the system kills the service, it is not restarted.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The window is removed before the player is destroyed, and the statics are cleared so the
        // full-screen activity cannot reach dead views.
        wm.removeView(root);
        player.destroy();
        player = null;
        wrapWindowPlayer = null;
        wrapPlayer = null;
    }

    private void play(VideoBean v) {
        // Set first so the share button and onStateChange already see the new video.
        video = v;
        player.load(v.getVideoId());
        mTitle.setText(v.getVideoTitle());
        mPagerAdapter.setVideoTitle(v.getVideoTitle());
        mPagerAdapter.setVideoDetail(v.getChannelTitle());
        mPagerAdapter.setVideoDescript(v.getVideoDescript());
        // Refreshed here because each path that changes the queue before playing relies on play to
        // show it.
        mQueueAdapter.setList(queue);

        // Only one of radio and video plays at a time.
        if (FRadio.getState() == SRadio.State.PLAYING) FRadio.stop(this);

        // Suggestions load asynchronously and replace the suggestion list on success; on error the
        // previous suggestions stay.
        Api.getInstance().getSuggests(v.getVideoId(), new L<List<VideoBean>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<VideoBean> videos) {
                mSuggestAdapter.setList(videos);
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * An ended video (state 0) goes on with the next one in the queue.
     */
    @Override
    public void onStateChange(int state) {
        // Example: queue [A, B, C] with B playing gives next 2, so C plays. A video missing from
        // the queue gives -1 + 1 = 0, which fails next > 0, and the last item gives next equal to
        // the size, so playback stops in both cases.
        int next = queue.indexOf(video) + 1;
        if (state == 0 && next > 0 && next < queue.size()) play(queue.get(next));
    }

    private void expand() {
        // Expanded: the bottom bar is shown, the video is 220 dp tall and the window covers the
        // screen with flags 0, so it takes input.
        collapsed = false;
        mCollapse.setText(R.string.player_collapse);
        bottomBar.setVisibility(View.VISIBLE);
        setVideoHeight(220);
        setWindow(true, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
    }

    /**
     * The collapsed window is a small box in the bottom corner that leaves the rest of the screen
     * usable.
     */
    private void collapse() {
        // Collapsed: the bottom bar is hidden and the video is 120 dp tall.
        collapsed = true;
        mCollapse.setText(R.string.player_expand);
        bottomBar.setVisibility(View.GONE);
        setVideoHeight(120);
        // The width is two thirds of the screen, e.g. 1080 px gives 720 px; NOT_TOUCH_MODAL passes
        // touches outside the box to what lies below, and NOT_FOCUSABLE keeps keys with it.
        setWindow(true, getResources().getDisplayMetrics().widthPixels * 2 / 3, ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }

    private void setVideoHeight(int dp) {
        // dp to pixels, truncated: 220 dp at density 3.0 is 660 px, at density 1.5 it is 330 px.
        int px = (int) (dp * getResources().getDisplayMetrics().density);
        wrapPlayer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px));
    }

    private void setWindow(boolean visible, int width, int height, int flags) {
        // The shared params object is changed in place, and only updateViewLayout makes
        // WindowManager apply the new size and flags; changing params alone shows nothing.
        root.setVisibility(visible ? View.VISIBLE : View.GONE);
        params.width = width;
        params.height = height;
        params.flags = flags;
        wm.updateViewLayout(root, params);
    }
}
