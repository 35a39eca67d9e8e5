/*
 * Displays one picture from the "pics" list at the index in the "position" extra, loaded through
 * ImageUrlBuilder with a placeholder, and sets its caption from the same index of "texts".
 */
package com.ixdelin.mobile.module.common.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.ImageUrlBuilder;
import com.ixdelin.mobile.module.product.R;

import java.util.ArrayList;

/**
 * The picture at "position" of "pics" with its caption from "texts"; with "show_number" the title
 * shows which picture of how many it is.
 */
public class ImageSlideViewerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcommon_activity_image_slide_viewer);
        ArrayList<String> pics = getIntent().getStringArrayListExtra("pics");
        ArrayList<String> texts = getIntent().getStringArrayListExtra("texts");
        // Defaults to 0. Both lists must be present and must hold this index, or the get calls
        // below throw.
        int position = getIntent().getIntExtra("position", 0);
        ImageLoader.with(this).load(ImageUrlBuilder.buildImageUrl(this, pics.get(position), 0, 0))
                .placeholder(R.drawable.def_item).into(findViewById(R.id.slide_image));
        ((TextView) findViewById(R.id.slide_text)).setText(texts.get(position));
        if (getIntent().getBooleanExtra("show_number", false)) {
            // Numbering is one-based: position 2 in a list of 5 pictures shows "3/5".
            setTitle((position + 1) + "/" + pics.size());
        }
    }
}
