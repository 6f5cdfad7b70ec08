/*
 * Shows a two-button prompt dialog; both buttons close it, and the now button first passes the
 * package from Util.getRaditsPackage to Util.openPlayStore.
 */
package com.fenletia.radiosdechile.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.fenletia.radiosdechile.R;
import com.fenletia.radiosdechile.utils.Util;

public class DRadits extends Dialog implements View.OnClickListener {

    private Context ctx;
    public DRadits(Context ctx) {
        super(ctx);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_radits);
        this.ctx = ctx;
        initViews();
    }

    private void initViews() {
        findViewById(R.id.later).setOnClickListener(this);
        findViewById(R.id.now).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.now:
                Util.openPlayStore(ctx, Util.getRaditsPackage());
                break;
        }
        dismiss();
    }
}
