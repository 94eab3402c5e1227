/*
 * Binds one page of emoji into a grid, with a single backspace cell inserted among them. The item
 * count is the emoji count plus one. getItemViewType puts the backspace at index backspacePosition
 * - 1, or at the end when the page holds fewer emoji than that. onBindViewHolder shifts the emoji
 * index down by one for the positions after the backspace. Emoji taps come back through the
 * adapter's own onClick, which reads the Emojicon from the view tag; the backspace cell calls
 * onBackspace.
 */
package com.obvezo.appbase.pan;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvezo.appbase.R;
import com.rockerhieu.emojicon.EmojiconHandler;
import com.rockerhieu.emojicon.emoji.Emojicon;

class EmojiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private final Context context;
    /**
     * A null array gives a count of 0, so no cell is bound.
     */
    private Emojicon[] emojis;

    private boolean plainText = false;
    /**
     * One-based: the backspace cell sits at index backspacePosition - 1. EmojiPagerAdapter passes
     * the column count here, which puts it at the end of the first row.
     */
    private int backspacePosition;
    private EmojiClickListener listener;

    public EmojiAdapter(Context context, Emojicon[] emojis, boolean plainText, int backspacePosition, EmojiClickListener listener) {
        this.context = context;
        this.emojis = emojis;
        this.plainText = plainText;
        this.backspacePosition = backspacePosition;
        this.listener = listener;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            // View type 1 is the backspace cell; getItemViewType returns 2 for every emoji cell,
            // which falls to the default case.
            case 1:
                View backView = LayoutInflater.from(context).inflate(R.layout.item_base_emojicon_back, parent, false);
                holder = new BackspaceHolder(backView);
                break;
            default:
                View view = LayoutInflater.from(context).inflate(R.layout.item_base_emojicon, parent, false);
                holder = new EmojiHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case 1:
                ((BackspaceHolder) viewHolder).backIcon.setImageResource(R.drawable.ic_emoji_backspace);
                ((BackspaceHolder) viewHolder).backIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onBackspace();
                        }
                    }
                });
                break;
            default:
                // Positions at or after backspacePosition are shifted by the backspace cell. With
                // backspacePosition 6, positions 0 to 4 show emojis[0..4], position 5 is the
                // backspace and position 6 shows emojis[5].
                Emojicon emojiconImpl = emojis[position >= backspacePosition ? position - 1 : position];
                TextView emojiText = ((EmojiHolder) viewHolder).emojiText;
                // The text size in pixels, cut to int, is used as the emoji image size, so images
                // match the surrounding text.
                int textSize = (int) emojiText.getTextSize();
                CharSequence emoji;
                // plainText shows the raw string. Otherwise the text is wrapped in a
                // SpannableString and handed to EmojiconHandler, which draws the emoji as an image
                // at the cell's pixel text size.
                if (plainText) {
                    emoji = emojiconImpl.getEmoji();
                } else {
                    SpannableString spannable = new SpannableString(emojiconImpl.getEmoji());
                    emoji = spannable;
                    EmojiconHandler.addEmojis(context, spannable, textSize, textSize);
                }
                emojiText.setText(emoji);
                // The tag carries the Emojicon to onClick, so one listener serves every cell.
                emojiText.setTag(emojiconImpl);
                emojiText.setOnClickListener(this);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // One extra cell for the backspace.
        return emojis == null ? 0 : emojis.length + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // 回退按钮的位置，或者最后一个
        if (position == backspacePosition - 1 || (emojis.length < backspacePosition && position == emojis.length)) {
            return 1;
        }
        return 2;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The tag was set to this cell's Emojicon when it was bound.
            listener.onEmojiClick((Emojicon) v.getTag());
        }
    }

    private static class EmojiHolder extends RecyclerView.ViewHolder {
        TextView emojiText;

        public EmojiHolder(View itemView) {
            super(itemView);
            emojiText = (TextView) itemView.findViewById(R.id.emojicon_icon);
        }
    }

    private static class BackspaceHolder extends RecyclerView.ViewHolder {
        ImageView backIcon;

        public BackspaceHolder(View itemView) {
            super(itemView);
            backIcon = (ImageView) itemView.findViewById(R.id.emojicon_back);
        }
    }
}
