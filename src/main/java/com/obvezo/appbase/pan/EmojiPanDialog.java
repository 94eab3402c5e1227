/*
 * Shows an InputBar as a dimmed DialogPlus at the bottom of the screen and drives a
 * PanelController that switches between the soft keyboard and the emoji panel. show switches the
 * host window to ADJUST_RESIZE, shows the dialog and opens the keyboard. dismiss hides the panels
 * before closing the dialog, and the dismiss listener then restores the saved input mode and
 * reports a size of 0. As the controller's PanelStateListener, it passes each state change to the
 * input bar and tells an optional size listener the combined height of panel and input row.
 */
package com.obvezo.appbase.pan;

import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.obvezo.appbase.dialog.BackgroundDimDialog;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;

/**
 * Emoji表情面板输入法
 */
public class EmojiPanDialog implements PanelStateListener {
    private DialogPlus dialog;
    private InputBar inputBar;

    private PanelController panelController;

    private PanelSizeListener sizeListener;

    /**
     * The host activity's window, kept so show() can switch its soft input mode each time the
     * dialog opens.
     */
    private Window pageWindow;

    private EmojiPanDialog(Fragment fragment, InputBar.InputSendListener listener) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        inputBar = new InputBar(fragment.getContext());
        inputBar.setLayoutParams(params);
        inputBar.setOnClickListener(null); //明确不要点击事件
        inputBar.setInputListener(listener);
        inputBar.switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch button flips between the two inputs: it opens the emoji panel unless
                // that panel is already showing, in which case it goes back to the keyboard.
                if (!panelController.isEmojiPanelShowing()) {
                    panelController.showEmojiPanel();
                } else {
                    panelController.showKeyboard();
                }
            }
        });
        // Replaces the null listener set above. A tap on the bar's own area, not on a child that
        // handles it, hides the panels and closes the dialog.
        inputBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panelController.hideAll();
                dialog.dismiss();
            }
        });

        // DialogPlus draws inside the activity's window, so that window is the one the keyboard
        // resizes. ADJUST_RESIZE keeps the bar above the keyboard while the dialog shows; the
        // page's own mode comes back when it closes.
        final Window window = fragment.getActivity().getWindow();
        pageWindow = window;
        // Read before show() changes it, so the dismiss listener can put back the page's own mode.
        final int pageSoftInputMode = window.getAttributes().softInputMode;
        dialog = new BackgroundDimDialog.Builder(fragment.getActivity())
                .setContentView(inputBar)
                .setGravity(Gravity.BOTTOM)
                .setAnimation(0)
                .setListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialogPlus) {
                        window.setSoftInputMode(pageSoftInputMode);
                        if (sizeListener != null) {
                            // Reports state 0 and height 0 so the listener can undo any layout it
                            // made for the open panel.
                            sizeListener.onSizeChanged(0, 0);
                        }
                    }
                })
                .build()
                .setDimAmount(0.6f)
                .getDialog();
        dialog.getHolderView().setFitsSystemWindows(true);

        // The controller works on the bar's own emoji panel, edit text and input row, so it can
        // size and switch them inside the dialog.
        panelController = new PanelController(fragment.getActivity(), inputBar.emojiPanel, null);
        panelController.setEditText(inputBar.inputEdit);
        panelController.setInputLayout(inputBar.inputLayout);
        panelController.setRootView(inputBar);
        panelController.setPanelStateListener(this);
        panelController.setWindow(window);
    }

    public static EmojiPanDialog create(Fragment fragment, InputBar.InputSendListener listener) {
        // The constructor is private, so this factory is the way to build one; it builds the whole
        // dialog without showing it.
        return new EmojiPanDialog(fragment, listener);
    }

    public void show() {
        // The mode is set before the dialog and keyboard appear, so the first keyboard opening
        // already resizes the window.
        pageWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.show();
        panelController.showKeyboard();
    }

    public void dismiss() {
        // Panels and keyboard are hidden first; the dismiss listener then restores the input mode
        // and reports 0.
        panelController.hideAll();
        dialog.dismiss();
    }

    public void setInputHint(CharSequence hint) {
        inputBar.setInputHint(hint);
    }

    public void setInputContent(CharSequence content) {
        inputBar.setInputContent(content);
    }

    public String getInputContent() {
        return inputBar.getInputContent();
    }

    /**
     * With skipFilter true, no length filter is installed; text may pass the limit and is flagged
     * rather than cut off.
     */
    public void applyMaxLength(int length, boolean skipFilter) {
        inputBar.applyMaxLength(length, skipFilter);
    }

    /**
     * Told the panel's state and height whenever they change. It returns this for chaining.
     */
    public EmojiPanDialog setSizeListener(PanelSizeListener sizeListener) {
        this.sizeListener = sizeListener;
        return this;
    }

    public void setInputListener(InputBar.InputSendListener listener) {
        inputBar.setInputListener(listener);
    }

    @Override
    public void onPanelStateChanged(int state) {
        inputBar.onPanelStateChanged(state);
        if (sizeListener != null) {
            sizeListener.onSizeChanged(state, panelController.getPanelHeight() + inputBar.inputLayout.getHeight());
        }
    }

    /**
     * EmojPanel尺寸发生改变监听器
     */
    public interface PanelSizeListener {
        /**
         * @param state 面板状态
         * @param panelHeight 输入法的高度
         */
        void onSizeChanged(int state, int panelHeight);
    }
}
