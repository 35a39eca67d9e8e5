/*
 * Shows a parcel's tracking details as text. The screen title comes from the "title" extra. One
 * text view holds the carrier label and the carrier name that ExpressCompanies looks up from the
 * "type" extra, then a line break, then the number label and the tracking number from the "id"
 * extra.
 */
package com.ixdelin.mobile.module.common.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.utils.ExpressCompanies;
import com.ixdelin.mobile.module.product.R;

/**
 * The tracking of a parcel, titled "title": its carrier ("type", a carrier code) and tracking
 * number ("id").
 */
public class ExpressWebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcommon_activity_express_web);
        setTitle(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.express_info)).setText(
                getString(R.string.text_express_comply) + " " + ExpressCompanies.getName(getIntent().getStringExtra("type")) + "\n"
                        + getString(R.string.text_express_number) + " " + getIntent().getStringExtra("id"));
    }
}
