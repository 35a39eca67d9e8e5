package com.ixdelin.mobile.module.cms.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.ixdelin.mobile.module.product.R;

/**
 * The content of a home article area: shows the area's "title" ("where" tells where it was opened
 * from).
 */
public class CmsAreaContentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcms_activity_area_content);
        // The same "title" extra fills both the action bar and the area_title view; the "where"
        // extra is not read here.
        setTitle(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.area_title)).setText(getIntent().getStringExtra("title"));
    }
}
