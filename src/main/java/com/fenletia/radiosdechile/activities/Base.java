/*
 * Activity base that fills four shared fields in onCreate, so subclasses must call super.onCreate
 * before they use ctx, api, data or pref. The up arrow goes through onBackPressed, so any override
 * of back, such as a panel collapse, applies to the arrow too. onTextChanged wraps a TextWatcher
 * for text boxes.
 */
package com.fenletia.radiosdechile.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;

import com.fenletia.radiosdechile.controllers.Api;
import com.fenletia.radiosdechile.controllers.Data;
import com.fenletia.radiosdechile.listeners.LString;
import com.fenletia.radiosdechile.utils.Pref;

/**
 * Base of every screen: keeps the context, the api, the local database and the preferences. The
 * toolbar's up arrow acts as back.
 */
public class Base extends AppCompatActivity {

    protected Context ctx;
    protected Api api;
    protected Data data;
    protected Pref pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        // api and pref are shared instances, while data is a new Data per screen.
        api = Api.getInstance();
        data = new Data(this);
        pref = Pref.getInstance(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Routing through onBackPressed keeps the arrow and the back key on the same path.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hands the box's text to the listener after each change.
     */
    protected void onTextChanged(EditText box, final LString listener) {
        // Each call adds another watcher, so calling it twice on one box sends every change to the
        // listener twice.
        box.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The listener gets the whole current text, not the changed part; setText from
                // code fires it as well.
                listener.onString(s.toString());
            }
        });
    }
}
