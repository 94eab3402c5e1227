/*
 * Collects feedback text and sends it with sendFeedback. The submit button is enabled only while
 * the trimmed text is non-empty. Submitting shows a progress dialog and runs the request on an io
 * thread, handling the reply on the fragment's handler. On success it shows a confirmation, hides
 * the keyboard and finishes the activity. On failure it shows the server message or a network
 * error.
 */
package com.torsanor.app.ui.my.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.FileUtils;
import com.obvezo.utils.LogUtils;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FeedbackFragment extends BaseFragment {

	@Bind(R.id.content)
	EditText mContent;

	@Bind(R.id.submit)
	TextView submit;

	@Override
	protected String getPageName() {
		return "意见反馈";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TranslucentStatusBar.setTranslucent(getActivity());
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.content_feedback, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		AppUtil.setStatusBarDark(this, true);
		AppUtil.addTitleView(getActivity(), getToolbar(), "意见反馈");

		getToolbar().setNavigationIcon(R.drawable.ic_toolbar_back_black);
		getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().finish();
				// Runs after finish(), which only schedules the activity to close, so mContent and
				// the context are still available.
				FileUtils.hideSoftKeyboard(getContext(), mContent);
			}
		});

		// Starts disabled and is re-evaluated on every text change below.
		submit.setEnabled(false);
		mContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Blank input such as "   " trims to empty and disables submit. Any visible
				// character enables it.
				if (TextUtils.isEmpty(mContent.getText().toString().trim())) {
					submit.setEnabled(false);
				} else {
					submit.setEnabled(true);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitFeedback();
			}
		});
	}

	private void submitFeedback() {
		// The text is sent untrimmed, so leading and trailing spaces reach the server.
		String content = mContent.getText().toString();
		if (TextUtils.isEmpty(content)) {
			Toaster.showMessage("内容为空，还是说点什么吧");
		} else {
            final BaseDialog baseDialog = BaseDialog.create(getContext()).show();
			// The second sendFeedback argument is passed as null. subscribeOn still moves the
			// request to the io thread even though it comes after observeOn.
			addSubscription(ApiFactory.myApi().sendFeedback(content, null)
                    .observeOn(HandlerScheduler.of(getHandler()))
					.subscribeOn(Schedulers.io())
					.subscribe(new Action1<BaseModel>() {
						@Override
						public void call(BaseModel resp) {
							handleResult(resp);
						}

						public void handleResult(BaseModel resp) {
                            // Dismissed first, so the dialog closes on success and on a
                            // server-reported failure alike.
                            baseDialog.getDialog().dismiss();
                            if (resp.isSuccess()) {
								Toaster.showMessage("反馈成功");
								FileUtils.hideSoftKeyboard(getContext(), mContent);
								getActivity().finish();
							} else {
								Toaster.showMessage(resp.getMessage());
							}
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							handleError(throwable);
						}

						public void handleError(Throwable throwable) {
                            // The error path also dismisses the dialog before showing the network
                            // error.
                            baseDialog.getDialog().dismiss();
                            Toaster.showNetworkError();
							LogUtils.error(throwable);
						}
					}));
		}
	}
}
