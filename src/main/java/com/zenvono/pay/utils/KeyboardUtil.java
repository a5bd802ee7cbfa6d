/*
 * Opens and closes the soft keyboard for a view through the InputMethodManager system service.
 */
package com.zenvono.pay.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token ties the request to the view's window; flag 0 puts no condition on how
        // the keyboard was opened.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Focuses the view and opens the keyboard once the view is laid out in its window.
     */
    public static void showKeyboard(final View view) {
        view.requestFocus();
        // Posting runs the request after the focus change, on the view's queue, once the view is
        // attached and focused.
        view.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }
}
