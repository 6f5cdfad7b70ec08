/*
 * Builds HTTP requests for the app's backend and for the YouTube Data API through one shared Get
 * helper held by a singleton. Backend calls name an endpoint with api, add request parameters with
 * param and then call go, which decodes the response into the given class or TypeToken type and
 * reports to an L callback. Because every method writes into the same Get object, each call must
 * run its api, param and go steps in that order. The YouTube calls skip api and pass a full URL to
 * go instead.
 */
package com.fenletia.radiosdechile.controllers;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.google.gson.reflect.TypeToken;
import com.fenletia.radiosdechile.App;
import com.fenletia.radiosdechile.listeners.L;
import com.fenletia.radiosdechile.models.Category;
import com.fenletia.radiosdechile.models.Country;
import com.fenletia.radiosdechile.models.Filter;
import com.fenletia.radiosdechile.models.First;
import com.fenletia.radiosdechile.models.Media;
import com.fenletia.radiosdechile.models.Radio;
import com.fenletia.radiosdechile.models.Search;
import com.fenletia.radiosdechile.models.yt.PopularVideo;
import com.fenletia.radiosdechile.models.yt.SearchVideo;
import com.fenletia.radiosdechile.models.yt.video.VideoBean;
import com.fenletia.radiosdechile.utils.Get;
import com.fenletia.radiosdechile.utils.Util;

import java.util.List;
import java.util.Locale;

public class Api {

    private static final String URL = "https://203.0.113.10/radits/api/";
    /**
     * Shared instance returned by getInstance; newInstance replaces it.
     */
    private static Api instance = null;

    private final Get get;

    private Api() {
        // The system property "api.url" overrides the built-in base URL, for example when pointing
        // the app at another server.
        get = new Get(System.getProperty("api.url", URL));

        // Registered with paramBase once at construction, separately from the per-call params; the
        // device id is read only here, so newInstance is the way to pick up a changed id.
        get.paramBase("app",  "com.fenletia.radiosdechile");
        get.paramBase("id_device", App.getStg().getId_device());
    }

    public static Api getInstance() {
        if (instance == null)
            instance = new Api();

        return instance;
    }

    public static Api newInstance() {
        instance = new Api();
        return instance;
    }

    /**
     * Sends locale, country, device, Android version, app version and the stored Firebase token so
     * the backend can register this install, and decodes the reply as First.
     */
    public void first(Context ctx, L<First> callback){
        get.api("first");
        get.param("language", Locale.getDefault().getLanguage());
        get.param("country", Util.getISO());
        get.param("manufacturer", Build.MANUFACTURER);
        get.param("model", Build.MODEL);
        get.param("android_id", Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID));
        get.param("android_version", Build.VERSION.RELEASE);
        get.param("app_version", Util.getAppVersionName());
        get.param("app_version_code", Util.getAppVersionCode());
        get.param("firebase", App.getPref().getFirebase());
        get.go(First.class, callback);
    }

    public void sendFirebase(String firebase){
        get.api("set_firebase");
        get.param("firebase", firebase);
        get.go();
    }

    public void getRadios(Filter filter, L<List<Radio>> callback){
        get.api("radios");
        get.param("type", filter.getType());
        get.param("data", filter.getQuery());
        get.param("page", filter.getPage());
        // A TypeToken subclass keeps the List<Radio> element type, which a plain class literal
        // would lose to erasure.
        get.go(new TypeToken<List<Radio>>(){}.getType(), callback);
    }

    public void getEvent(int id, L<Media> callback) {
        get.api("event");
        get.param("id", id);
        get.go(Media.class, callback);
    }

    public void getCountries(L<List<Country>> callback){
        get.api("countries");
        get.go(new TypeToken<List<Country>>(){}.getType(), callback);
    }

    public void getCategories(int parent, L<List<Category>> callback){
        get.api("categories");
        get.param("parent", parent);
        get.go(new TypeToken<List<Category>>(){}.getType(), callback);
    }
    
    public void getSuggestions(L<List<Search>> callback){
        get.api("searches");
        get.go(new TypeToken<List<Search>>(){}.getType(), callback);
    }
    
    public void getNews(int page, L<List<Media>> callback){
        get.api("news");
        get.param("page", page);
        get.go(new TypeToken<List<Media>>(){}.getType(), callback);
    }

    /**
     * Calls go with no callback, so the result is not reported back; the shorter overloads fill
     * id_ref with 0 and text with "".
     */
    public void addLog(final String log, final int id_ref, final String text){
        get.api("add_log");
        get.param("type", log);
        get.param("id_ref", id_ref);
        get.param("text", text);
        get.go();
    }

    public void addLog(final String log, final int id_ref){
        this.addLog(log, id_ref, "");
    }

    public void addLog(final String log, final String text){
        this.addLog(log, 0, text);
    }

    public void addLog(final String log){
        this.addLog(log, 0, "");
    }

    public void sendStation(final int id_country, final int id_category, final String name, final String url, final String image, final String website, final String email, final L<Boolean> callback){

        get.api("send_station");
        get.param("id_country", id_country);
        get.param("id_category", id_category);
        get.param("name", name);
        get.param("url", url);
        get.param("email", email);
        get.param("image", image);
        get.param("website", website);
        get.param("email", email);
        get.go(Boolean.class, callback);
    }
    public void getPopular(String iSO, String pageToken, final L<PopularVideo> callback){

        String URL_YOUTUBE = System.getProperty("youtube.url", "https://www.googleapis.com/youtube/v3/") + "videos";
        get.param("chart", "mostPopular");
        get.param("videoCategoryId",10);
        get.param("regionCode", iSO);
        get.param("part", "snippet");
        get.param("maxResults",50);
        get.param("key", Util.getYTKey());
        // With a null token the first page of up to 50 results is requested; a token from a
        // previous reply fetches the next one.
        if (pageToken != null) get.param("pageToken", pageToken);
        // This go overload takes the full URL, which is why no api endpoint name is set here.
        get.go(URL_YOUTUBE, PopularVideo.class, callback);
    }

    public void getSuggests(String videoId, final L<List<VideoBean>> callback) {
        String URL_TAG = System.getProperty("youtube.url", "https://www.googleapis.com/youtube/v3/") + "search";
        get.param("relatedToVideoId", videoId);
        get.param("part", "snippet");
        get.param("maxResults", 30);
        get.param("q", videoId);
        get.param("type", "video");
        get.param("key", Util.getYTKey());
        // Wraps the caller's callback so the raw SearchVideo reply is turned into a
        // List<VideoBean> before success is reported; start and error events pass straight
        // through.
        get.go(URL_TAG, SearchVideo.class, new L<SearchVideo>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(SearchVideo response) {
                callback.onSuccess(VideoBean.getListFromResource(response));
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }
}
