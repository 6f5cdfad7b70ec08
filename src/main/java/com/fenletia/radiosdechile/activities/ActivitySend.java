/*
 * Collects a station request. The country and category buttons open the pick screens for a result.
 * onActivityResult keeps the returned objects and shows their names. send checks the required
 * fields and posts the trimmed values. The send button is disabled while the request is in flight
 * and re-enabled on any failure. Only a confirmed success closes the screen.
 */
package com.fenletia.radiosdechile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenletia.radiosdechile.R;
import com.fenletia.radiosdechile.listeners.L;
import com.fenletia.radiosdechile.models.Category;
import com.fenletia.radiosdechile.models.Country;
import com.fenletia.radiosdechile.utils.Nav;
import com.fenletia.radiosdechile.utils.Util;

/**
 * Station request form: country and category are picked on their screens, the rest is typed, and
 * the request goes to api.sendStation once country, category, name and url are filled.
 */
public class ActivitySend extends Base implements View.OnClickListener {

    /**
     * These request codes tell the two pick results apart in onActivityResult.
     */
    private static final int REQUEST_COUNTRY = 1;
    private static final int REQUEST_CATEGORY = 2;

    private Button mCountry, mCategory, mSend;
    private EditText mName, mUrl, mImage, mWebsite, mEmail;
    private Country country;
    private Category category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.send_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mCountry = (Button) findViewById(R.id.send_country);
        mCategory = (Button) findViewById(R.id.send_category);
        mSend = (Button) findViewById(R.id.send_button);
        mName = (EditText) findViewById(R.id.send_name);
        mUrl = (EditText) findViewById(R.id.send_url);
        mImage = (EditText) findViewById(R.id.send_image);
        mWebsite = (EditText) findViewById(R.id.send_website);
        mEmail = (EditText) findViewById(R.id.send_email);

        mCountry.setOnClickListener(this);
        mCategory.setOnClickListener(this);
        mSend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_country:
                Nav.openCountries(this, REQUEST_COUNTRY);
                break;
            case R.id.send_category:
                // Parent 0 asks for the full category list rather than one group.
                Nav.openCategories(this, 0, REQUEST_CATEGORY);
                break;
            case R.id.send_button:
                send();
                break;
        }
    }

    /**
     * Trimming makes whitespace-only input count as empty in the required-field check and keeps
     * stray spaces out of the request.
     */
    private String text(EditText et) {
        return et.getText().toString().trim();
    }

    private void send() {
        // Country, category, name and url are required. Image, website and email may be sent
        // empty.
        if (country == null || category == null || text(mName).isEmpty() || text(mUrl).isEmpty()) {
            Util.toast(ctx, R.string.send_required);
            return;
        }
        api.sendStation(country.getId(), category.getId(), text(mName), text(mUrl), text(mImage), text(mWebsite), text(mEmail), new L<Boolean>() {
            @Override
            public void onStart() {
                mSend.setEnabled(false);
            }

            @Override
            public void onSuccess(Boolean sent) {
                // A false or null reply is handled like a network error: the button is re-enabled
                // and the error toast is shown.
                if (!Boolean.TRUE.equals(sent)) {
                    onError(null);
                    return;
                }
                Util.toast(ctx, R.string.send_done);
                finish();
            }

            @Override
            public void onError(String error) {
                mSend.setEnabled(true);
                Util.toast(ctx, R.string.send_error);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled pick returns early and keeps any earlier choice and its label.
        if (resultCode != RESULT_OK || intent == null) return;
        if (requestCode == REQUEST_COUNTRY) {
            country = (Country) intent.getSerializableExtra("country");
            // The stored object is what send later reads the id from.
            mCountry.setText(country.getName());
        } else if (requestCode == REQUEST_CATEGORY) {
            category = (Category) intent.getSerializableExtra("category");
            mCategory.setText(category.getName());
        }
    }
}
