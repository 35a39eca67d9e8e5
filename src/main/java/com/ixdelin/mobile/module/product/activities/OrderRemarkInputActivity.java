/*
 * Edits the remark of the order item passed as "intent_key_product_item", starting from its
 * current remark. Confirm returns RESULT_OK with the edited text as "remark" and the item's id as
 * "id", the two extras that OrderDetailActivity's request 8 handler reads. Pressing back returns
 * RESULT_CANCELED, which that handler ignores.
 */
package com.ixdelin.mobile.module.product.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.ixdelin.mobile.module.common.models.Item;
import com.ixdelin.mobile.module.product.R;

/**
 * Edits the remark of an order item ("intent_key_product_item"); returns it as "remark", with the
 * item's id as "id".
 */
public class OrderRemarkInputActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_activity_order_remark_input);
        final Item item = (Item) getIntent().getSerializableExtra("intent_key_product_item");
        final EditText remark = findViewById(R.id.remark);
        remark.setText(item.getRemark());
        findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is returned as typed, so an empty remark is sent like any other.
                setResult(RESULT_OK, new Intent()
                        .putExtra("remark", remark.getText().toString())
                        .putExtra("id", item.getId()));
                finish();
            }
        });
    }
}
