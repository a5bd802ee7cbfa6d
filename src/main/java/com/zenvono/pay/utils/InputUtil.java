/*
 * Static helpers for an EditText: one turns it into a masked password field whose two filters cap
 * the length and drop disallowed characters, and the other switches the field between editable and
 * read-only.
 */
package com.zenvono.pay.utils;

import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

public class InputUtil {
    // Passwords are checked as 6 to 20 characters.
    private static final int PASSWORD_MAX_LENGTH = 20;

    /**
     * Hidden password input of at most 20 letters, digits or ASCII symbols, no spaces.
     */
    public static void setupPasswordInput(EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Android runs the filters in array order, so the length cap sees each edit first and the
        // character filter then sees what is left of it.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_MAX_LENGTH),
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end,
                                               android.text.Spanned dest, int dstart, int dend) {
                        StringBuilder kept = new StringBuilder();
                        for (int i = start; i < end; i++) {
                            char c = source.charAt(i);
                            // Keeps only chars 33 to 126, which is printable ASCII without space,
                            // so spaces, control chars and non-ASCII letters are dropped; pasting
                            // "ab c" keeps "abc".
                            if (c > ' ' && c < 127) {
                                kept.append(c);
                            }
                        }
                        // Returning null accepts the source as typed, with its spans; only when a
                        // char was dropped does the shorter plain string replace it.
                        return kept.length() == end - start ? null : kept.toString();
                    }
                }});
    }

    /**
     * Lets the user type in the field, or makes it read-only text.
     */
    public static void setEditable(EditText editText, boolean editable) {
        editText.setFocusable(editable);
        editText.setFocusableInTouchMode(editable);
        editText.setCursorVisible(editable);
        editText.setEnabled(editable);
        // Focus is cleared only when locking, so a focused field lets go; unlocking does not
        // request focus.
        if (!editable) {
            editText.clearFocus();
        }
    }
}
