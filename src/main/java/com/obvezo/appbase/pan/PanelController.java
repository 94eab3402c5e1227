/*
 * Keeps one of four states for the area under an input row and makes the views and the soft
 * keyboard match it: hiding and showing the panels, focusing the field and raising or lowering the
 * keyboard. The keyboard is never observed directly. A global layout listener on the root view
 * compares the window's visible frame with the root height, learns the keyboard's height, and
 * stores it as the panel height for the next panel shown. Layout changes caused by the user, such
 * as a tap on the field or back closing the keyboard, move the state too. Every real state change
 * is reported once to the PanelStateListener. setEditText, setInputLayout and setRootView must be
 * called for touches and keyboard tracking to work.
 */
package com.obvezo.appbase.pan;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;

import com.obvezo.utils.FileUtils;

/**
 * Switches what shows under an input row: nothing, the soft keyboard, the emoji panel or a further
 * panel. The emoji panel takes the keyboard's height, so the row stays put when one replaces the
 * other. States are those of PanelStateListener.
 */
public class PanelController {
    /**
     * These values are what onPanelStateChanged receives.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_KEYBOARD = 1;
    private static final int STATE_EMOJI = 2;
    private static final int STATE_EXTRA = 3;

    /**
     * The panel height until the keyboard has been seen once.
     */
    private static final float DEFAULT_PANEL_HEIGHT_DP = 250f;
    /**
     * Less than this covered at the bottom of the window counts as no keyboard.
     */
    private static final float MIN_KEYBOARD_HEIGHT_DP = 100f;

    private final Activity activity;
    private final View emojiPanel;
    private final View extraPanel;
    private EditText editText;
    private Window window;
    private PanelStateListener panelStateListener;

    private int state = STATE_NONE;
    /**
     * Starts at the 250dp default and is overwritten by each keyboard height measured while the
     * keyboard is up.
     */
    private int panelHeight;
    /**
     * What the window loses at the bottom with no keyboard up (e.g. the navigation bar); -1 until
     * measured.
     */
    private int coveredWithoutKeyboard = -1;
    /**
     * The keyboard state from the last layout; only a change in it moves the state.
     */
    private boolean keyboardUp;
    private final Rect visibleFrame = new Rect();

    /**
     * Held in a field so the same instance can be removed when the root view is detached.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener keyboardWatcher = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            onWindowLayout();
        }
    };

    /**
     * @param extraPanel a further panel sharing the place, or null
     */
    public PanelController(Activity activity, View emojiPanel, View extraPanel) {
        this.activity = activity;
        this.emojiPanel = emojiPanel;
        this.extraPanel = extraPanel;
        this.window = activity.getWindow();
        panelHeight = FileUtils.dpToPx(activity, DEFAULT_PANEL_HEIGHT_DP);
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
        // Touching the field while a panel shows brings the keyboard back in its place.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the field handle the touch itself, moving its cursor and
                // taking focus as usual.
                if (event.getAction() == MotionEvent.ACTION_UP && state == STATE_EMOJI) {
                    showKeyboard();
                }
                return false;
            }
        });
    }

    /**
     * The row holding the field and its buttons. A tap on it is a tap on the field, never on what
     * lies behind it.
     */
    public void setInputLayout(View inputLayout) {
        inputLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });
    }

    /**
     * The view holding the row and the panels; while it is attached, its layouts tell when the
     * keyboard comes and goes.
     */
    public void setRootView(View rootView) {
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.getViewTreeObserver().addOnGlobalLayoutListener(keyboardWatcher);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardWatcher);
            }
        });
        // A view that is already attached gets no attach callback, so the listener is added here
        // for that case.
        if (rootView.getWindowToken() != null) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardWatcher);
        }
    }

    /**
     * The window the keyboard resizes; the activity's by default.
     */
    public void setWindow(Window window) {
        this.window = window;
    }

    public void setPanelStateListener(PanelStateListener listener) {
        this.panelStateListener = listener;
    }

    public void showEmojiPanel() {
        if (extraPanel != null) {
            extraPanel.setVisibility(View.GONE);
        }
        // The panel is given the last keyboard height before it shows, so it fills the space the
        // keyboard leaves.
        ViewGroup.LayoutParams params = emojiPanel.getLayoutParams();
        params.height = panelHeight;
        emojiPanel.setLayoutParams(params);
        emojiPanel.setVisibility(View.VISIBLE);
        if (editText != null) {
            // The field keeps its cursor, so emojis go in where the user was typing.
            editText.requestFocus();
            FileUtils.hideSoftKeyboard(activity, editText);
        }
        setState(STATE_EMOJI);
    }

    public void showKeyboard() {
        hidePanels();
        if (editText != null) {
            FileUtils.showSoftKeyboard(activity, editText);
        }
        setState(STATE_KEYBOARD);
    }

    public void hideAll() {
        hidePanels();
        if (editText != null) {
            FileUtils.hideSoftKeyboard(activity, editText);
        }
        setState(STATE_NONE);
    }

    public boolean isEmojiPanelShowing() {
        return state == STATE_EMOJI;
    }

    /**
     * Shows the further panel in the emoji panel's place, at the keyboard's height.
     */
    public void showExtraPanel() {
        if (extraPanel == null) {
            return;
        }
        // Only one panel shows at a time, so the emoji panel goes before the other takes the
        // space.
        emojiPanel.setVisibility(View.GONE);
        ViewGroup.LayoutParams params = extraPanel.getLayoutParams();
        params.height = panelHeight;
        extraPanel.setLayoutParams(params);
        extraPanel.setVisibility(View.VISIBLE);
        if (editText != null) {
            FileUtils.hideSoftKeyboard(activity, editText);
        }
        setState(STATE_EXTRA);
    }

    public boolean isExtraPanelShowing() {
        return state == STATE_EXTRA;
    }

    public boolean isKeyboardShowing() {
        return state == STATE_KEYBOARD;
    }

    /**
     * The keyboard's height as last measured, which the panels take too.
     */
    public int getPanelHeight() {
        return panelHeight;
    }

    private void hidePanels() {
        emojiPanel.setVisibility(View.GONE);
        if (extraPanel != null) {
            extraPanel.setVisibility(View.GONE);
        }
    }

    private void onWindowLayout() {
        View decorView = window.getDecorView();
        decorView.getWindowVisibleDisplayFrame(visibleFrame);
        // The part of the window hidden at the bottom: root height minus the bottom of the visible
        // frame.
        int covered = decorView.getRootView().getHeight() - visibleFrame.bottom;
        // The smallest covered value seen is taken as the bar alone. For example, with a
        // 1920-pixel root and a visible bottom of 1776, the first layout records 144. With the
        // keyboard up the visible bottom drops to 1000, so covered is 920 and the keyboard height
        // is 776.
        if (coveredWithoutKeyboard < 0 || covered < coveredWithoutKeyboard) {
            coveredWithoutKeyboard = covered;
        }
        int keyboardHeight = covered - coveredWithoutKeyboard;
        // At density 3 the threshold is 300 pixels, so 776 counts as a keyboard and becomes the
        // panel height; small changes at the bottom of the window do not.
        boolean up = keyboardHeight >= FileUtils.dpToPx(activity, MIN_KEYBOARD_HEIGHT_DP);
        if (up) {
            panelHeight = keyboardHeight;
        }
        // Layouts that do not open or close the keyboard leave the state alone, apart from
        // refreshing the panel height.
        if (up == keyboardUp) {
            return;
        }
        keyboardUp = up;
        if (up) {
            // The keyboard came up, e.g. from a tap on the field: the panels give way to it.
            if (state != STATE_KEYBOARD) {
                hidePanels();
                setState(STATE_KEYBOARD);
            }
        } else if (state == STATE_KEYBOARD) {
            // Closed by the user, e.g. with back; going down for a panel is no change.
            setState(STATE_NONE);
        }
    }

    /**
     * Repeating a state does nothing, so the listener hears each change once.
     */
    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            if (panelStateListener != null) {
                panelStateListener.onPanelStateChanged(newState);
            }
        }
    }
}
