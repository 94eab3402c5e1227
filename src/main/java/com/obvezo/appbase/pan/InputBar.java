/*
 * Builds a text input row, inflated from a layout, with a switch button, an edit field, a send
 * button and an emoji panel that writes into the field. Each text change checks the length against
 * maxLength: empty text disables send, and text over the limit disables it and posts an error
 * message. Send trims the text and collapses runs of newlines before passing it to the
 * InputSendListener. The bar also relays pre-IME key events to an optional listener, and sets the
 * switch icon's image level from the panel state.
 */
package com.obvezo.appbase.pan;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvezo.appbase.R;

public class InputBar extends FrameLayout implements View.OnClickListener, PanelStateListener {

    /**
     * These views are package-private so EmojiPanDialog and its PanelController can reach them
     * directly.
     */
    ImageView switchButton;
    InputText inputEdit;
    TextView sendButton;
    LinearLayout inputLayout;
    EmojiPanLayout emojiPanel;
    private InputSendListener inputListener;
    /**
     * Checked by updateSendState; when it is 0 or less, non-empty text leaves the send button's
     * enabled state as it was.
     */
    private int maxLength = 200;
    private InputText.OnKeyPreImeListener preImeListener;
    private OnTouchListener touchListener;

    public InputBar(Context context) {
        this(context, null);
    }

    public InputBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void setInputListener(InputSendListener inputListener){
        this.inputListener = inputListener;
    }

    private void initViews() {
        View rootView = inflate(getContext(), R.layout.layout_base_input, this);
        switchButton = (ImageView) rootView.findViewById(R.id.input_switch);
        inputEdit = (InputText) rootView.findViewById(R.id.input_edit);
        sendButton = (TextView) rootView.findViewById(R.id.input_send);
        inputLayout = (LinearLayout) rootView.findViewById(R.id.input_layout);
        emojiPanel = (EmojiPanLayout) rootView.findViewById(R.id.emoji_pan_layout);

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including emoji added by the panel and text from
                // setInputContent, so the send state always matches the content.
                updateSendState();
            }
        });

        // The field starts empty, so send starts disabled.
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(this);
        // The key is passed to preImeListener when one is set; otherwise false leaves the key to
        // normal handling.
        inputEdit.setOnKeyPreImeListener(new InputText.OnKeyPreImeListener() {
            @Override
            public boolean onKeyPreIme(int keyCode, KeyEvent event) {
                if (preImeListener != null) {
                    return preImeListener.onKeyPreIme(keyCode, event);
                }
                return false;
            }
        });
        emojiPanel.setEdit(inputEdit);
    }

    public void setInputTouchListener(OnTouchListener touchListener){
        this.touchListener = touchListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // A pending error post is removed so it doesn't run after the view has left the window.
        removeCallbacks(overLimitRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.input_send) {
            if (inputListener != null) {
                // Trims the ends and turns each run of newlines into one; "  hi\n\n\nthere "
                // becomes "hi\nthere".
                String text = inputEdit.getText().toString().trim().replaceAll("\n{1,}", "\n");
                inputListener.onSend(text);
            }
        }
    }

    public void setInputHint(CharSequence hint) {
        inputEdit.setHint(hint);
    }

    public String getInputContent() {
        return inputEdit.getText().toString();
    }

    public void setInputContent(CharSequence hint) {
        inputEdit.setText(hint);
        // Places the cursor at the end of the new text.
        inputEdit.setSelection(hint.length());
    }

    public void setMaxLength(int maxLength) {
        // Goes through applyMaxLength with skipFilter true, so typing isn't truncated and
        // over-long text shows the error instead.
        applyMaxLength(maxLength, true);
    }

    public void applyMaxLength(int length, boolean skipFilter) {
        // A LengthFilter replaces any filters already set and cuts input at the limit, so the
        // over-limit branch can't be reached through typing.
        if (!skipFilter) {
            inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        }
        maxLength = length;
        updateSendState();
    }

    private void updateSendState() {
        // With maxLength 200, 205 characters disable send and post the error with an excess of 5;
        // 150 characters clear the error and enable send.
        int length = inputEdit.length();
        if (length == 0) {
            sendButton.setEnabled(false);
        } else {
            if (maxLength > 0) {
                if (length > maxLength) {
                    // The error is posted to the view's queue instead of being set during the text
                    // change; onDetachedFromWindow removes it if it is still pending.
                    post(overLimitRunnable);
                    sendButton.setEnabled(false);
                } else {
                    inputEdit.setError(null);
                    sendButton.setEnabled(true);
                }
            }
        }
    }

    public void setRightBtnTxt(String txt) {
        // A null or empty label keeps the current button text.
        if (!TextUtils.isEmpty(txt)) {
            sendButton.setText(txt);
        }
    }

    public void setEditTextHint(String hint) {
        inputEdit.setHint(hint);
    }

    /**
     * 输入内容发送监听器
     */
    public interface InputSendListener {
        /**
         * @param input 输入的文本
         */
        void onSend(CharSequence input);
    }

    /**
     * The excess is computed when the runnable runs, from the text length minus maxLength at that
     * moment.
     */
    private Runnable overLimitRunnable = new Runnable() {
        @Override
        public void run() {
            inputEdit.setError(String.format("超出%s个字", inputEdit.getText().length() -
                    maxLength));
        }
    };

    @Override
    public void onPanelStateChanged(int state) {
        // States 0 and 1 both show image level 1 and state 2 shows level 0; any other state leaves
        // the icon unchanged.
        if (state == 0) {
            switchButton.setImageLevel(1);
        } else if (state == 1) {
            switchButton.setImageLevel(1);
        } else if (state == 2) {
            switchButton.setImageLevel(0);
        }
    }
}
