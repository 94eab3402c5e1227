/*
 * Edits one profile value, chosen by the integer "modifyType" argument. That argument selects the
 * page title, the prompt shown when nothing is entered, the keyboard type, and the
 * updateDetailProfile parameter that receives the text. Type 1 sends the text as the seventh
 * argument and keeps the old account info on the returned user. Types 2, 3 and 4 build the same
 * call with the text as the second argument, and store the returned user unchanged. Save is
 * enabled by the first edit. The request runs on an io thread and the result is handled on the
 * fragment handler. Success sets RESULT_OK and finishes the activity.
 */
package com.torsanor.app.ui.my.setting;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.ui.my.MyApi;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.orhanobut.dialogplus.DialogPlus;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class EditInfoFragment extends BaseFragment {

	@Bind(R.id.nick_edit)
	EditText mNickEdit;
	private TextView saveButton;
	/**
	 * Overwritten in onCreate. Bundle.getInt returns 0 when the key is absent, and 0 takes the
	 * default branch of every switch on this value.
	 */
	private int modifyType = 1;
	/**
	 * May be null when no "data" argument was passed.
	 */
	private String initialContent = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TranslucentStatusBar.setTranslucent(getActivity());
		modifyType = getArguments().getInt("modifyType");
		initialContent = getArguments().getString("data");
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@Override
	protected String getPageName() {
		String pageName;
		switch (modifyType){
			case 2:
				pageName = "修改微信账号";
				break;
			case 4:
				pageName = "修改QQ账号";
				break;
			case 3:
				pageName = "修改微博账号";
				break;
			case 1:
				pageName = "修改挪车电话";
				break;
			default:
				pageName = "修改资料";
				break;
		}
		return pageName;
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.content_edit_nick, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Toolbar toolbar = getToolbar();
		AppUtil.setStatusBarDark(this, true);
		AppUtil.addTitleView(getActivity(), toolbar, getPageName());

		LayoutInflater mInflater = getLayoutInflater(savedInstanceState);
		saveButton = (TextView) mInflater.inflate(R.layout.header_save,
				getToolbar(), false);
		((Toolbar.LayoutParams) saveButton.getLayoutParams()).gravity = Gravity.END;
		getToolbar().addView(saveButton);

		toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().onBackPressed();
			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving is allowed if there was an initial value or the trimmed input is
				// non-blank, so an existing value can be cleared. For example, initial "abc" with
				// the field emptied saves "". Initial null with input "  " shows the prompt
				// instead.
				if(!TextUtils.isEmpty(initialContent) || !mNickEdit.getText().toString().trim().equals("")){
					saveInfo();
				}
				else {
					String text;
					switch (modifyType){
						case 2:
							text = "请填写微信账号";
							break;
						case 4:
							text = "请填写QQ账号";
							break;
						case 3:
							text = "请填写微博账号";
							break;
						case 1:
							text = "请填写挪车电话";
							break;
						default:
							text = "请填写资料";
							break;
					}
					Toaster.showMessage(text);
				}
			}
		});

		mNickEdit.setText(initialContent);
		// Moves the cursor to the end of the pre-filled text.
		mNickEdit.setSelection(mNickEdit.getText().toString().length());

		if(modifyType == 1){
			// Only type 1 switches to a phone-number keyboard. The other types keep the layout's
			// input type.
			mNickEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		}

		// Attached after setText, so pre-filling does not trigger the watcher and enable Save.
		mNickEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				saveButton.setEnabled(Boolean.TRUE);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		AppUtil.bindClearButton(mNickEdit, mDelete);

		// Disabled last, after every setup step, so Save starts off until the user types.
		saveButton.setEnabled(false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		saveButton = null;
	}

	@Bind(R.id.delete)
	ImageView mDelete;

	private void saveInfo() {
		BaseDialog baseDialog = BaseDialog.create(getActivity()).show();
		final DialogPlus dialog = baseDialog.getDialog();
		Observable<MyApi.Account> observable = null;

		switch (modifyType){
			case 1:
				// Type 1 puts the trimmed text in the seventh argument. It subscribes with its own
				// handlers, which carry the old account info over.
				observable = ApiFactory.myApi()
						.updateDetailProfile(null, null, null, null, null, null, mNickEdit.getText().toString().trim());
				addSubscription(observable
						.subscribeOn(Schedulers.io())
						.observeOn(HandlerScheduler.of(getHandler()))
						.subscribe(new Action1<Object>() {
							public void call(Object rsp) {
								handleAccount((MyApi.Account) rsp);
							}

							public void handleAccount(MyApi.Account rsp) {
								if (rsp.isSuccess()) {
									AccountUser oldUser = App.getAccountUser();
									AccountUser newUser = rsp.getData();
									newUser.setAccountInfo(oldUser.getAccountInfo());
									App.setAccountUser(newUser);
									getActivity().setResult(Activity.RESULT_OK);
									getActivity().finish();
								} else {
									Toaster.showMessage(rsp.getMessage());
								}
								dialog.dismiss();
							}
						}, new Action1<Throwable>() {
							public void call(Throwable throwable) {
								handleError(throwable);
							}

							public void handleError(Throwable throwable) {
								dialog.dismiss();
								Toaster.showNetworkError();
							}
						}));
				// Returns so the shared subscription below is not run a second time for type 1.
				return;
			case 2:
				observable = ApiFactory.myApi()
						.updateDetailProfile(null, mNickEdit.getText().toString().trim(), null, null, null, null, null);
				break;
			case 3:
				observable = ApiFactory.myApi()
						.updateDetailProfile(null, mNickEdit.getText().toString().trim(), null, null, null, null, null);
				break;
			case 4:
				observable = ApiFactory.myApi()
						.updateDetailProfile(null, mNickEdit.getText().toString().trim(), null, null, null, null, null);
				break;

		}

		// Shared by types 2, 3 and 4, whose three case branches build the same request.
		addSubscription(observable
				.subscribeOn(Schedulers.io())
				.observeOn(HandlerScheduler.of(getHandler()))
				.subscribe(new Action1<Object>() {
					public void call(Object rsp) {
						handleAccount((MyApi.Account) rsp);
					}

					public void handleAccount(MyApi.Account rsp) {
						if (rsp.isSuccess()) {
							// Stores the returned user as is, without copying the old account info
							// as the type 1 path does.
							App.setAccountUser(rsp.getData());
							getActivity().setResult(Activity.RESULT_OK);
							getActivity().finish();
						} else if (!rsp.isExpire()) {
							Toaster.showMessage(rsp.getMessage());
						}
						dialog.dismiss();
					}
				}, new Action1<Throwable>() {
					public void call(Throwable throwable) {
						handleError(throwable);
					}

					public void handleError(Throwable throwable) {
						dialog.dismiss();
						Toaster.showNetworkError();
					}
				}));

	}
}
