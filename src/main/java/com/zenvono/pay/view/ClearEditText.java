/*
 * An EditText that puts a clear icon in its right compound drawable slot while it is focused and
 * holds text. Text changes update the icon only while focused, and focus changes update it too. A
 * release of a touch over the icon's strip empties the text and calls the listener instead of
 * reaching EditText.
 */
package com.zenvono.pay.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear icon at its right end, shown while it has focus and holds text. Tapping
 * the icon empties the field and tells the ClearTextListener.
 */
public class ClearEditText extends EditText {

    public interface ClearTextListener {
        void onTextClear();
    }

    private final Drawable clearIcon;
    private ClearTextListener clearTextListener;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearIcon = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel, null);
        // Icon side is 1.2 times the text size in pixels; e.g. 40 px text gives a 48 px square.
        int size = (int) (getTextSize() * 1.2f);
        // setCompoundDrawables draws with the bounds as set, so they must be set before the icon
        // is first shown.
        clearIcon.setBounds(0, 0, size, size);
        setClearIconVisible(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text set while unfocused, e.g. from code, leaves the icon alone; onFocusChanged
                // decides it when focus arrives.
                if (hasFocus()) {
                    setClearIconVisible(s.length() > 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setClearTextListener(ClearTextListener listener) {
        clearTextListener = listener;
    }

    public void setClearIconVisible(boolean visible) {
        // Keeps the other three drawables; index 2 is the right slot.
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearIcon : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setClearIconVisible(focused && length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a release counts, and only while the icon is shown; down and move events go to
        // EditText as usual.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // Icon's left edge is width minus right padding minus icon width; e.g. 600 − 20 − 48 =
            // 532, so a release at x ≥ 532 clears. Only x is tested, so any height in that strip
            // counts.
            int iconLeft = getWidth() - getPaddingRight() - clearIcon.getBounds().width();
            if (event.getX() >= iconLeft) {
                setText("");
                if (clearTextListener != null) {
                    clearTextListener.onTextClear();
                }
                // Returning true keeps this release from EditText's own handling.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
