/*
 * Binds ChatFragment's view fields to the views in its layout and sends clicks on five of those
 * views to the fragment's single onClick method, which tells them apart by view id.
 */
package com.torsanor.app.ui.my.message.chat;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;
import com.obvezo.appbase.pan.EmojiPanLayout;

/**
 * {@link ChatFragment} 的 ViewBinder.
 */
public class ChatFragment$$ViewBinder<T extends ChatFragment> implements ButterKnife.ViewBinder<T> {

	/**
	 * Each findRequiredView call fails at once if the id is absent from the layout, and castView
	 * checks the view's type, so a layout change shows up here as an error rather than later as a
	 * null field.
	 */
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		target.mEdit = ((EditText) finder.castView((View) finder.findRequiredView(source, R.id.input_edit, "field 'mEdit'"), R.id.input_edit, "field 'mEdit'"));
		target.mEmojiPanLayout = ((EmojiPanLayout) finder.castView((View) finder.findRequiredView(source, R.id.emoji_pan_layout, "field 'mEmojiPanLayout'"), R.id.emoji_pan_layout, "field 'mEmojiPanLayout'"));
		target.mInputBar = ((LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.input_bar, "field 'mInputBar'"), R.id.input_bar, "field 'mInputBar'"));
		View view;
		// The same view is looked up once, then used both for the field and for the click
		// listener.
		view = (View) finder.findRequiredView(source, R.id.input_switch, "field 'mInputSwitch' and method 'onClick'");
		target.mInputSwitch = ((ImageView) finder.castView(view, R.id.input_switch, "field 'mInputSwitch'"));
		// DebouncingOnClickListener ignores quick repeat taps, so one tap sends or opens a panel
		// only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.mInputContainer = ((View) finder.findRequiredView(source, R.id.input, "field 'mInputContainer'"));
		view = (View) finder.findRequiredView(source, R.id.rich_content, "field 'mRichContent' and method 'onClick'");
		target.mRichContent = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.mRichSelect = ((View) finder.findRequiredView(source, R.id.rich_select, "field 'mRichSelect'"));
		view = (View) finder.findRequiredView(source, R.id.input_send, "field 'mInputSend' and method 'onClick'");
		target.mInputSend = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.mList = ((RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.list, "field 'mList'"), R.id.list, "field 'mList'"));
		target.mRefreshLayout = ((SwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'"), R.id.refresh_layout, "field 'mRefreshLayout'"));
		// select_image and select_collect have no field, only a click route into onClick.
		view = (View) finder.findRequiredView(source, R.id.select_image, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.select_collect, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
	}

	@Override
	public void unbind(T target) {
		// Only the fields are cleared; the click listeners stay on the views, which go away with
		// the view tree.
		target.mEdit = null;
		target.mEmojiPanLayout = null;
		target.mInputBar = null;
		target.mInputSwitch = null;
		target.mInputContainer = null;
		target.mRichContent = null;
		target.mRichSelect = null;
		target.mInputSend = null;
		target.mList = null;
		target.mRefreshLayout = null;
	}
}
