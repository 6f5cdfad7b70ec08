/*
 * Shows a rating prompt whose three buttons all close the dialog and then call the optional
 * OnLater callback. The never and now buttons store false under Pref.RATE, and now also passes the
 * app's own package to Util.openPlayStore; later stores nothing.
 */
package com.fenletia.radiosdechile.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.fenletia.radiosdechile.R;
import com.fenletia.radiosdechile.utils.Pref;
import com.fenletia.radiosdechile.utils.Util;

public class DRate extends Dialog implements View.OnClickListener {

    private Button mNever, mLater, mNow;

    private Context ctx;
    private OnLater callback;
    private Pref pref;

    public DRate(Context context, OnLater callback) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rate);
        ctx = context;
        this.callback = callback;
        pref = new Pref(context);
        initViews();
    }

    private void initViews() {
        mNever = findViewById(R.id.never);
        mLater = findViewById(R.id.later);
        mNow = findViewById(R.id.now);

        mNever.setOnClickListener(this);
        mLater.setOnClickListener(this);
        mNow.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.never:
                pref.setBoolean(Pref.RATE, false);
                break;
            case R.id.now:
                pref.setBoolean(Pref.RATE, false);
                Util.openPlayStore(ctx, ctx.getPackageName());
                break;
        }
        dismiss();
        if (callback != null) {
            callback.onLater();
        }
    }

    /**
     * Called by onClick once the dialog is dismissed, whichever button was pressed.
     */
    public interface OnLater {
        void onLater();
    }
}
