/*
 * Fluent builder for a background HTTP call. The URL and parameters are set first, then send()
 * runs the request in an AsyncTask and hands back the body as a string. An optional progress
 * dialog covers the call. On a null result, an optional error dialog offers a retry that runs the
 * same request again. The start, success and error callbacks fire on the main thread.
 */
package com.fenletia.radiosdechile.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

/**
 * Helper de llamadas http
 **/
public class Post {
	private static final String TAG = "XPost";
	
	private Context ctx;

	private String mParams = "";
	private String mUrl;
	private boolean mLoadingShow = false;
	private String mLoadingText = "Cargando...";
	private OnSuccess mOnSuccess;
	private OnError mOnError;
	private boolean mErrorShow = false;
	private String mErrorText = "No se ha podido procesar la solicitud";
	private OnStart mOnStart;



	public Post(Context context) {
		this.ctx = context;
	}

	public Post setUrl(String url) {
		mUrl = url;
		return this;
	}

	/**
	 * Takes alternating name and value pairs. For example, setParams("id", 5) appends "&id="
	 * followed by "5" as encoded by Util.paramEncode.
	 */
	public Post setParams(Object... params) {
		for (int i = 0; i < params.length; i += 2) {
			addParam(params[i].toString(), params[i+1]);
		}
		return this;
	}

	public Post addParam(String name, Object value) {
		// Each parameter starts with "&", and the string is appended straight to mUrl with no "?"
		// added. mParams is never cleared, so parameters pile up across sends on the same
		// instance.
		mParams += "&";
		mParams += name;
		mParams += "=";
		mParams += Util.paramEncode(value.toString());
		return this;
	}

	public Post setLoading() {
		mLoadingShow = true;
		return this;
	}

	public Post setLoading(String mLoadingText) {
		mLoadingShow = true;
		this.mLoadingText = mLoadingText;
		return this;
	}

	public Post setError() {
		mErrorShow = true;
		return this;
	}

	public Post setError(String mErrorText) {
		mErrorShow = true;
		this.mErrorText = mErrorText;
		return this;
	}

	public Post onStart(OnStart onStart) {
		mOnStart = onStart;
		return this;
	}

	public Post onSuccess(OnSuccess onSuccess) {
		mOnSuccess = onSuccess;
		return this;
	}

	public Post onError(OnError onError) {
		mOnError = onError;
		return this;
	}

	public void send(String url, Object... values) {
		setUrl(url);
		setParams(values);
		_execute();
	}

	public void send() {
		_execute();
	}

	private void _execute() {
		new DownloadTask().execute();
	}


	// Private Classes
	private class DownloadTask extends AsyncTask<Void, Void, String> {
		ProgressDialog dialog;

		DownloadTask() {
			// The dialog is created in this constructor, which _execute runs on the calling
			// thread, so send() needs a thread that can show UI.
			if (mLoadingShow) dialog = ProgressDialog.show(ctx, "", mLoadingText, true);
		}

		@Override protected void onPreExecute() {
			Log.i(TAG, "Post => mUrl: " + mUrl + mParams);
			if (mLoadingShow) dialog.show();
			if (mOnStart != null) mOnStart.start();
		}

		@Override protected String doInBackground(Void... voids) {
			return Util.getUrlContent(mUrl + mParams);
		}

		@Override protected void onPostExecute(String result) {
			Log.i(TAG, "Post Result: " + result);

			if (mLoadingShow) dialog.dismiss();

			// A null from Util.getUrlContent is the only failure signal; an empty body counts as
			// success.
			if (result == null) {
				if (mErrorShow) {
					new AlertDialog.Builder(ctx)
							.setTitle("Error al procesar")
							.setMessage(mErrorText)
							.setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// Retry runs again with the same URL and the accumulated
									// parameters.
									_execute();
								}
							})
							.setNegativeButton("Cancelar", null)
							.show();
				}

				// The message embeds the result, which is always null on this branch.
				if (mOnError != null) mOnError.error("Retorno error, resultado: " + result);

			} else if (mOnSuccess != null) {
				mOnSuccess.success(result);
			}
		}
	}

	// Interfaces 
	public interface OnSuccess {
		void success(String result);
	}
	public interface OnError {
		void error(String error);
	}
	public interface OnStart {
		void start();
	}
}
