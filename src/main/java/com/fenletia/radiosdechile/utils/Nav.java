/*
 * Static helpers that open each screen of the app with the extras it expects. Filters, titles and
 * Media travel as intent extras. The country and category pickers are started for a result, with a
 * flag telling them whether a result is wanted.
 */
package com.fenletia.radiosdechile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenletia.radiosdechile.activities.ActivityCar;
import com.fenletia.radiosdechile.activities.ActivityCategories;
import com.fenletia.radiosdechile.activities.ActivityCountries;
import com.fenletia.radiosdechile.activities.ActivityMedia;
import com.fenletia.radiosdechile.activities.ActivitySearch;
import com.fenletia.radiosdechile.activities.ActivitySettings;
import com.fenletia.radiosdechile.activities.ActivityStations;
import com.fenletia.radiosdechile.models.Filter;
import com.fenletia.radiosdechile.models.Media;

/**
 * Helper de navegación entre las pantallas de la app.
 **/
public class Nav {

	public static void openSearch(Context ctx) {
		Intent intent = new Intent(ctx, ActivitySearch.class);
		ctx.startActivity(intent);
	}

	public static void openStations(Context ctx, Filter filter, String title) {
		Intent intent = new Intent(ctx, ActivityStations.class);
		intent.putExtra("filter", filter);
		intent.putExtra("title", title);
		ctx.startActivity(intent);
	}

	public static void openMedia(Context ctx, Media event) {
		Intent intent = new Intent(ctx, ActivityMedia.class);
		// The media travels under the "media" key, the same key SVideo uses for the ActivityMedia
		// intent in its notification.
		intent.putExtra("media", event);
		ctx.startActivity(intent);
	}

	public static void openCountries(Activity ctx, int requestCode) {
		Intent intent = new Intent(ctx, ActivityCountries.class);
		// A request code of -1 means no result is wanted. for_result becomes false, and
		// startActivityForResult with a negative code delivers no result, so it acts like a plain
		// start.
		intent.putExtra("for_result", requestCode > -1);
		ctx.startActivityForResult(intent, requestCode);
	}
	public static void openCountries(Activity ctx) {
		openCountries(ctx, -1);
	}

	public static void openCategories(Activity ctx, int parent, int requestCode) {
		Intent intent = new Intent(ctx, ActivityCategories.class);
		intent.putExtra("for_result", requestCode > -1);
		// parent selects which level of categories to list; the shortest overload passes 0.
		intent.putExtra("parent", parent);
		ctx.startActivityForResult(intent, requestCode);
	}
	public static void openCategories(Activity ctx, int parent) {
		openCategories(ctx, parent, -1);
	}
	public static void openCategories(Activity ctx) {
		openCategories(ctx, 0, -1);
	}

	public static void openSettings(Context ctx) {
		Intent intent = new Intent(ctx, ActivitySettings.class);
		ctx.startActivity(intent);
	}

	public static void openCar(Context ctx) {
		Intent intent = new Intent(ctx, ActivityCar.class);
		ctx.startActivity(intent);
	}

}
