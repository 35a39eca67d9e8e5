/*
 * Shows an AlertDialog whose EditText starts with the current value and the cursor at its end.
 * Only the OK button reads the field, and it calls the listener just once per press.
 */
package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

import com.ixdelin.mobile.module.product.R;

/**
 * A dialog with a number field, filled with the current value; OK hands a non-empty number to the
 * listener.
 */
public class NumberInputDialog {

    public interface OnNumberSetListener {
        void onNumberSet(int number);
    }

    public static void show(Context context, int current, final OnNumberSetListener listener) {
        final EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Nine digits at most means any input fits in an int (999,999,999 is below 2,147,483,647),
        // so parseInt cannot overflow here.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        input.setText(String.valueOf(current));
        // Puts the cursor after the last digit so typing appends to the value.
        input.setSelection(input.length());
        new AlertDialog.Builder(context)
                .setTitle(R.string.common_number_title)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = input.getText().toString().trim();
                        // A blank field calls nothing. Leading zeros parse away, so "007" gives 7.
                        // The dialog closes either way.
                        if (!text.isEmpty()) listener.onNumberSet(Integer.parseInt(text));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
