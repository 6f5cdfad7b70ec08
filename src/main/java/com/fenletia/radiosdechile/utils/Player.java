/*
 * Static helpers that send commands to the SPlayer service as start intents carrying an action
 * and, for some commands, a video. Most commands are posted 50 ms later on the caller's Looper.
 * addQueue and minimize are sent only while the service is already running.
 */
package com.fenletia.radiosdechile.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.fenletia.radiosdechile.App;
import com.fenletia.radiosdechile.models.yt.video.VideoBean;
import com.fenletia.radiosdechile.services.SPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Afecta el player de videos
 **/
public class Player {

	/**
	 * Holds the list handed over by playAll; the list travels here rather than in the intent.
	 */
	public static List<VideoBean> tmpList = new ArrayList<>();


	/**
	 * Reproducir video
	 */
	public static void playAt(final VideoBean video) {
		// Requires a Looper on the calling thread; the start happens 50 ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Context ctx = App.getContext();
				Intent intent = new Intent(ctx, SPlayer.class);
				intent.putExtra("VIDEO_DATA", video);
				intent.setAction("com.deli.partner.video.service.action.PLAY");
				ctx.startService(intent);
			}
		}, 50);
	}

	/**
	 * Remplaza la lista temporal de videos y pide al servicio reproducirlos
	 */
	public static void playAll(final List<VideoBean> videos) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Copied and assigned inside the runnable, just before the start. Later changes to
				// the caller's list therefore do not reach it, and the list is in place when the
				// intent is sent.
				tmpList = new ArrayList<>(videos);
				Context ctx = App.getContext();
				Intent intent = new Intent(ctx, SPlayer.class);
				intent.setAction("com.deli.partner.video.service.action.PLAY_ALL");
				ctx.startService(intent);
			}
		}, 50);
	}

	/**
	 * Agrega el video a la cola de videos
	 */
	public static void addQueue(final VideoBean video) {
		Context ctx = App.getContext();
		// When the service is not running, the video is dropped instead of starting a player.
		if (Util.isRunningService(ctx, SPlayer.class)) {
			Intent intent = new Intent(ctx, SPlayer.class);
			intent.setAction("com.deli.partner.video.service.action.ADDQUEUE");
			intent.putExtra("VIDEO_DATA", video);
			ctx.startService(intent);
		}
	}

	/**
	 * Minimiza el player
	 */
	public static void minimize() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Context ctx = App.getContext();
				// Checked after the delay, so a service that stopped in the meantime is not
				// started just to collapse.
				if (Util.isRunningService(ctx, SPlayer.class)) {
					Intent intent = new Intent(ctx, SPlayer.class);
					intent.setAction("com.deli.partner.video.service.action.COLLAPSE");
					ctx.startService(intent);
				}
			}
		}, 50);
	}

}
