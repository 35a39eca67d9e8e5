/*
 * Adapts NumberInputDialog to the OnNumberSelectedListener interface. Each entered number passes
 * through unchanged, so blank input still calls nothing and the input is limited to nine digits.
 */
package com.ixdelin.mobile.module.common.utils;

import android.content.Context;

/**
 * NumberInputDialog under another name.
 */
public class NumberPickerDialog {

    public interface OnNumberSelectedListener {
        void onNumberSelected(int selected);
    }

    public static void show(Context context, int current, final OnNumberSelectedListener listener) {
        NumberInputDialog.show(context, current, new NumberInputDialog.OnNumberSetListener() {
            @Override
            public void onNumberSet(int number) {
                listener.onNumberSelected(number);
            }
        });
    }
}
