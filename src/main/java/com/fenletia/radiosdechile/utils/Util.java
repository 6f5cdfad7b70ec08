/*
 * Static helpers for the rest of the app: query-string pieces, a blocking HTTP GET, device and app
 * details, toasts and a confirm dialog, share intents, a pinned shortcut, store and link intents,
 * image download and crop, and a running-service check. Several read App.getContext(), so they
 * need the application object in place first. getUrlContent and the ImageLoader call block, so
 * they must run off the main thread, as loadAmung and getBitmap arrange.
 */
package com.fenletia.radiosdechile.utils;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fenletia.radiosdechile.App;
import com.fenletia.radiosdechile.R;
import com.fenletia.radiosdechile.activities.ActivityMain;
import com.fenletia.radiosdechile.listeners.LBitmap;
import com.fenletia.radiosdechile.listeners.LBoolean;
import com.fenletia.radiosdechile.models.Radio;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class Util {
    private static final String TAG = "ACS.Util";
    /**
     * Web store page prefix; the package name is appended after it.
     */
    private static final String PLAY_STORE = "https://play.google.com/store/apps/details?id=";

    /**
     * "&name=value" with the value URL-encoded, ready to append to a query string.
     */
    public static String buildParam(String name, Object value) {
        // Example: buildParam("page", 2) gives "&page=2" and buildParam("q", "a b") gives
        // "&q=a+b"; a null value becomes the text "null". The leading '&' means it appends to a
        // query that already exists.
        return "&" + name + "=" + paramEncode(String.valueOf(value));
    }

    public static String paramEncode(String value) {
        // UTF-8 is a charset every Java platform must support, so the raw-value fallback is not
        // reached in practice.
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Blocking GET; the body as text, or null on failure.
     */
    public static String getUrlContent(String url) {
        try {
            // A new OkHttpClient per call; the body comes back for any HTTP status, since execute
            // throws only when no response arrives.
            return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        } catch (Exception e) {
            Log.e(TAG, "getUrlContent()::" + e.getMessage());
            // Null on any failure, including a malformed URL or a call on the main thread, where
            // Android refuses network access.
            return null;
        }
    }

    /**
     * Upper-case country code of the mobile network, else of the default locale.
     */
    public static String getISO() {
        TelephonyManager tm = (TelephonyManager) App.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Empty without a SIM or network, hence the locale fallback.
        String iso = tm.getNetworkCountryIso();
        if (iso == null || iso.isEmpty()) iso = Locale.getDefault().getCountry();
        // Example: "cl" becomes "CL"; Locale.US keeps the casing free of locale rules such as the
        // Turkish dotted i. The result can still be empty when the locale has no country.
        return iso.toUpperCase(Locale.US);
    }

    public static String getAppVersionName() {
        Context ctx = App.getContext();
        try {
            // The app's own package, so NameNotFoundException is not expected; the name falls back
            // to "".
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getAppVersionCode() {
        Context ctx = App.getContext();
        try {
            // Same lookup as the version name, falling back to 0.
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * YouTube Data API key, from the system property "youtube.key".
     */
    public static String getYTKey() {
        // Empty when the property is unset, so callers get "" rather than null.
        return System.getProperty("youtube.key", "");
    }

    public static void toast(Context ctx, int resId) {
        Toast.makeText(ctx, resId, Toast.LENGTH_SHORT).show();
    }

    public static void toast(Context ctx, String text) {
        Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks to confirm msg; the callback gets true on accept, false on cancel.
     */
    public static void confirm(Context ctx, int msg, final LBoolean callback) {
        // msg is a string resource id; each of the two buttons reports its own result to the
        // callback.
        new MaterialDialog.Builder(ctx)
                .content(msg)
                .positiveText(android.R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        callback.onBoolean(true);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        callback.onBoolean(false);
                    }
                })
                .show();
    }

    /**
     * Shares the app's Play Store page.
     */
    public static void share() {
        Context ctx = App.getContext();
        // The text names the app and ends with the store page address for this package.
        share(String.format("Escucha las mejores radios con %s: %s%s", ctx.getString(R.string.app_name), PLAY_STORE, ctx.getPackageName()));
    }

    public static void share(String text) {
        Context ctx = App.getContext();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, ctx.getString(R.string.share));
        // The application context is no activity, so the chooser needs a new task to start.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(chooser);
    }

    public static void shareRadio(Context ctx, Radio radio) {
        // ctx supplies the app name here, while share sends through the application context.
        share(String.format("Estoy escuchando %s en %s: %s%s", radio.getName(), ctx.getString(R.string.app_name), PLAY_STORE, ctx.getPackageName()));
    }

    /**
     * Pins a launcher shortcut that opens ActivityMain, which plays the station with this id.
     */
    public static void createShortcut(Context ctx, Radio radio) {
        Intent intent = new Intent(ctx, ActivityMain.class);
        // The action lets the launcher keep the intent, and ActivityMain reads the station from
        // the "id" extra.
        intent.setAction("com.radio.radits.SHORTCUT");
        intent.putExtra("id", radio.getId());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With NEW_TASK, CLEAR_TASK makes a tap start ActivityMain in a fresh task rather than on
        // top of an old one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The shortcut id is "radio_" plus the station id, so pinning the same station again
        // reuses that id.
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(ctx, "radio_" + radio.getId())
                .setShortLabel(radio.getName())
                .setIcon(IconCompat.createWithResource(ctx, R.mipmap.ic_launcher))
                .setIntent(intent)
                .build();
        // Launchers that cannot pin make this return false, which is ignored here.
        ShortcutManagerCompat.requestPinShortcut(ctx, shortcut, null);
    }

    public static void openPlayStore(Context ctx, String packageName) {
        try {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE + packageName)));
        }
    }

    public static void openLink(Context ctx, int url) {
        // url is a string resource id holding the address.
        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ctx.getString(url))));
    }

    public static String getRaditsPackage() {
        return "com.radio.radits";
    }

    /**
     * Whether the app of getRaditsPackage is installed.
     */
    public static boolean isRadits() {
        try {
            // getPackageInfo throws NameNotFoundException when that package is absent, which
            // becomes false.
            App.getContext().getPackageManager().getPackageInfo(getRaditsPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Counts a visit on the counter whose base address is the system property "amung.url"; no
     * call is made while it is unset.
     */
    public static void loadAmung(Context ctx) {
        final String url = System.getProperty("amung.url");
        // Null property means no call at all.
        if (url == null) return;
        // The counter address is the property value followed by the encoded package name.
        final String page = url + paramEncode(ctx.getPackageName());
        // Runs on a new thread because getUrlContent blocks; the response is ignored.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getUrlContent(page);
            }
        }).start();
    }

    /**
     * Downloads the image off the main thread; the callback runs on the main thread, with null on
     * failure.
     */
    public static void getBitmap(final String url, final LBitmap callback) {
        // The thread pool lets several downloads run at once, instead of one by one on AsyncTask's
        // default serial executor.
        new AsyncTask<Void, Void, Bitmap>() {
            @Override protected Bitmap doInBackground(Void... voids) {
                return new ImageLoader(App.getContext()).getBitmap(url);
            }

            @Override protected void onPostExecute(Bitmap bitmap) {
                // onPostExecute runs on the main thread, so the callback may touch views; the
                // bitmap is null on failure.
                callback.onBitmap(bitmap);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Scales source to cover newWidth x newHeight and crops the overflow evenly on both sides.
     */
    public static Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // newHeight comes before newWidth in the parameters. Example: a 400x200 source into
        // 100x100 gives scale max(0.25, 0.5) = 0.5, so 200x100 scaled, left -50 and top 0; the
        // middle 100 px stay and 50 px fall off each side.
        float scale = Math.max((float) newWidth / sourceWidth, (float) newHeight / sourceHeight);
        float scaledWidth = scale * sourceWidth;
        float scaledHeight = scale * sourceHeight;
        float left = (newWidth - scaledWidth) / 2;
        float top = (newHeight - scaledHeight) / 2;

        // A new bitmap each call; source is left unchanged.
        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        new Canvas(dest).drawBitmap(source, null, new RectF(left, top, left + scaledWidth, top + scaledHeight), null);
        return dest;
    }

    public static boolean isRunningService(Context ctx, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares full class names; from Android O getRunningServices lists only the caller's own
        // services, which is enough for this app's own service classes.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) return true;
        }
        return false;
    }
}
