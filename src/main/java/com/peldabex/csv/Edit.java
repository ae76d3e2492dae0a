/*
 * An EditText whose only change in behaviour is in onKeyPreIme; the three constructors mirror the
 * platform ones and each keeps the context in mContext.
 */
package com.peldabex.csv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText that consumes the back key before the IME sees it.
 */
public class Edit extends EditText {

    Context mContext;

    public Edit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public Edit(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public Edit(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Returning true claims the back key at this stage; every other key returns false, so
        // dispatch continues normally.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
