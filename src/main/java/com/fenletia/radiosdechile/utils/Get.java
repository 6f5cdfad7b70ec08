/*
 * Builds GET requests from a base URL plus query parameters, downloads them on the AsyncTask
 * thread pool and parses the body with Gson into the caller's class or type. Base parameters
 * persist across calls, while per-call parameters are cleared after each go(). Every go() starts
 * its download immediately. Results reach the callback on the main thread as onSuccess, or as
 * onError when the download or parsing throws or the parse yields null.
 */
package com.fenletia.radiosdechile.utils;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.fenletia.radiosdechile.listeners.L;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Type;

public class Get {
	private static final String TAG = "XPost";

	private String mUrl;
	/**
	 * Appended to every request this instance makes.
	 */
	private String mParamsBase = "";
	/**
	 * Appended only to the next request, then reset by go().
	 */
	private String mParams = "";
	private Gson gson;


	public Get(String urlBase) {
		this.mUrl = urlBase;
		this.gson = new Gson();
	}

	public void paramBase(String name, Object value) {
		mParamsBase += Util.buildParam(name, value);
	}

	public void param(String name, Object value) {
		mParams += Util.buildParam(name, value);
	}

	public void api(String api) {
		param("api", api);
	}


	public void go(String url) {
		// The query holds the base parameters followed by the per-call ones. This overload has no
		// callback, so the response is fetched and discarded.
		new DownloadTask(url + "?" + mParamsBase + mParams);
		mParams = "";
	}

	public <T> void go(String url, Class<T> classOfT, L<T> callback) {
		new DownloadTask(url + "?" + mParamsBase + mParams, classOfT, callback);
		mParams = "";
	}

	public <T> void go(String url, Type typeOfT, L<T> callback) {
		new DownloadTask(url + "?" + mParamsBase + mParams, typeOfT, callback);
		mParams = "";
	}

	public <T> void go() {
		go(mUrl);
	}
	public <T> void go(Class<T> classOfT, L<T> callback) {
		go(mUrl, classOfT, callback);
	}
	public <T> void go(Type typeOfT, L<T> callback) {
		go(mUrl, typeOfT, callback);
	}


	// Private Classes
	private class DownloadTask<T> {
		private final String url;
		private final L<T> callback;
		private final Class<T> classOfT;
		private final Type typeOfT;
		/**
		 * Written on the background thread and read in onPostExecute; AsyncTask orders the two, so
		 * the message is visible there.
		 */
		private String error;

		private DownloadTask(String url) {
			this.url = url;
			this.callback = null;
			this.classOfT = null;
			this.typeOfT = null;
			this.error = null;
			loadNow();
		}

		private DownloadTask(String url, Class<T> classOfT, final L<T> callback) {
			this.url = url;
			this.callback = callback;
			this.classOfT = classOfT;
			this.typeOfT = null;
			this.error = null;
			loadNow();
		}

		private DownloadTask(String url, Type typeOfT, final L<T> callback) {
			this.url = url;
			this.callback = callback;
			this.classOfT = null;
			this.typeOfT = typeOfT;
			this.error = null;
			loadNow();
		}

		private void loadNow() {
			Log.i(TAG, "url: " + url);

			// executeOnExecutor with the thread pool lets several requests run in parallel instead
			// of queueing on the serial executor.
			new AsyncTask<Void,Void,T>(){
				@Override protected void onPreExecute() {
					// onStart runs on the calling thread before the download begins.
					if (callback != null) callback.onStart();
				}

				@Override protected T doInBackground(Void... voids) {
					try {
						String rsp = OkHttpUtils.get().url(url).build().execute().body().string();
						// typeOfT wins when set, which allows generic types such as lists to be
						// parsed; otherwise classOfT is used.
						return gson.fromJson(rsp, typeOfT != null ? typeOfT : classOfT);
					} catch (Exception e) {
						error = e.getMessage();
						Log.e(TAG, "Error", e);
					}

					return null;
				}

				@Override protected void onPostExecute(T t) {
					if (callback != null) {
						// A null result comes from either an exception or a body that parsed to
						// null. In the second case error stays null and onError receives null.
						if (t != null) {
							callback.onSuccess(t);
						} else {
							Log.e(TAG, "error: " + error);
							callback.onError(error);
						}
					}
				}

			}.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
		}

	}

}
