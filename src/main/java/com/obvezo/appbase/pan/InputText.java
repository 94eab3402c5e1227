/*
 * Gives its owner the first chance at every key before the input method handles it, through a
 * single replaceable listener. A listener that returns false leaves the EditText's normal handling
 * unchanged.
 */
package com.obvezo.appbase.pan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText that lets its owner see keys before the input method does, e.g. back while the soft
 * keyboard is up, which the activity never receives.
 */
public class InputText extends EditText {
    /**
     * Only one listener is held; setting another replaces it, and null turns the hook off.
     */
    private OnKeyPreImeListener onKeyPreImeListener;

    public InputText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyPreImeListener(OnKeyPreImeListener listener) {
        this.onKeyPreImeListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // A listener that returns true consumes the key; otherwise the default handling runs.
        if (onKeyPreImeListener != null && onKeyPreImeListener.onKeyPreIme(keyCode, event)) {
            return true;
        }
        // Also runs when the listener declines, so the field still behaves normally.
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * 输入法处理按键之前的回调
     */
    public interface OnKeyPreImeListener {
        /**
         * @return true 拦截该按键
         */
        boolean onKeyPreIme(int keyCode, KeyEvent event);
    }
}
