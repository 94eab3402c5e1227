package com.torsanor.app.utils;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.EditText;

import com.torsanor.app.R;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.bean.SocialModel;
import com.obvezo.utils.span.LinkSpan;

public class SocialTextUtils {

    /**
     * Keeps a copy of the current text in a scratch EditText, replaces the field with the topic
     * span, then appends the copy, so the topic lands at the start and the cursor moves to the
     * end. Returns the span's link, built from the bracketed name plus buildTopicUrl.
     */
    public static String insertTopicLink(Context context, SocialModel model, EditText editText) {
        EditText tempEdit = new EditText(context);
        tempEdit.setText(editText.getText());

        String linkText = " #" + model.name + "# ";
        LinkSpan urlSpan = new LinkSpan("[#" + model.name + "#]" + buildTopicUrl(model.modelId),
                ResourcesCompat.getColor(context.getResources(), R.color.linked, context.getTheme()), 0, 0, false);
        urlSpan.setDisplayText(" #" + model.name + "# ");
        SpannableString spanString = new SpannableString(linkText);
        spanString.setSpan(urlSpan, 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setText("");
        editText.setText(spanString);
        editText.append(tempEdit.getText());
        editText.setSelection(editText.getText().length());
        return urlSpan.getLink();
    }

    public static String buildTopicUrl(String topicId) {
        return "(cl://social/topic?tid=" + topicId + ")";
    }

    /**
     * Unlike insertTopicLink, this appends the mention after the existing text and does not set
     * the selection itself.
     */
    public static void insertUserMention(Context context, AccountUser user, EditText editText){
        String linkText = " @" + user.getNickname() + " ";
        LinkSpan urlSpan = new LinkSpan("[@" + user.getNickname() + "]" + "(cl://user/pf?uid=" + user.getId() + ")",
                ResourcesCompat.getColor(context.getResources(), R.color.linked, context.getTheme()), 0, 0, false);
        urlSpan.setDisplayText(" @" + user.getNickname() + " ");
        SpannableString spanString = new SpannableString(linkText);
        spanString.setSpan(urlSpan, 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.append(spanString);
    }
}
