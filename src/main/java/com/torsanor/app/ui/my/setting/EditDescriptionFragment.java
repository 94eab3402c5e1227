/*
 * Edits a single text value, titled as the signature. The value is pre-filled from the "data"
 * argument and saved through updateDetailProfile. The activity result starts as RESULT_CANCELED. A
 * Save button added to the toolbar stays disabled until the text changes. Saving shows a progress
 * dialog and sends the trimmed text as updateDetailProfile's fifth argument on an io thread. The
 * response is handled on the fragment's handler. On success the stored account user is replaced,
 * the result becomes RESULT_OK and the activity finishes. Otherwise the server message or a
 * network error is shown.
 */
package com.torsanor.app.ui.my.setting;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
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
import com.obvezo.utils.LogUtils;
import com.orhanobut.dialogplus.DialogPlus;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class EditDescriptionFragment extends BaseFragment {

    @Bind(R.id.nick_edit)
    EditText mNickEdit;
    /**
     * Created in onViewCreated and cleared in onDestroyView, so it is non-null only while the view
     * exists.
     */
    private TextView saveButton;

    @Override
    protected String getPageName() {
        return "修改签名";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        // The default result, so leaving by back or the toolbar arrow reports a cancel. Only a
        // successful save switches it to RESULT_OK.
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_edit_description, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = getToolbar();
        AppUtil.setStatusBarDark(this, true);
        AppUtil.addTitleView(getActivity(), toolbar, getPageName());
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);

        LayoutInflater mInflater = getLayoutInflater(savedInstanceState);
        // Inflated with the toolbar as parent but not attached. This gives it
        // Toolbar.LayoutParams, which the cast on the next line requires, before addView attaches
        // it.
        saveButton = (TextView) mInflater.inflate(R.layout.header_save, getToolbar(), false);
        ((Toolbar.LayoutParams) saveButton.getLayoutParams()).gravity = Gravity.END;
        getToolbar().addView(saveButton);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNickname();
            }
        });
        // Save starts disabled and is enabled by the text watcher below.
        saveButton.setEnabled(false);

        // getArguments() must be non-null here. Without a "data" key the field starts empty.
        if (getArguments().containsKey("data")) {
            mNickEdit.setText(getArguments().getString("data"));
            // Places the cursor after the pre-filled text.
            mNickEdit.setSelection(mNickEdit.getText().toString().length());
        }
        // The watcher is added after setText, so pre-filling does not enable Save. Only user edits
        // do.
        mNickEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change enables Save, including clearing the field or typing the original
                // value back. The button is never disabled again.
                saveButton.setEnabled(Boolean.TRUE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // mDelete is bound by ButterKnife even though its field is declared further down.
        AppUtil.bindClearButton(mNickEdit, mDelete);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        saveButton = null;
    }

    @Bind(R.id.delete)
    ImageView mDelete;


    private void saveNickname() {
        // The progress dialog is dismissed on both the success and the error path.
        BaseDialog baseDialog = BaseDialog.create(getActivity()).show();
        final DialogPlus dialog = baseDialog.getDialog();

        addSubscription(ApiFactory.myApi()
                .updateDetailProfile(null, null, null, null, mNickEdit.getText().toString().trim(), null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object rsp) {
                        // The response is cast to MyApi.Account, the type handleAccount expects.
                        handleAccount((MyApi.Account) rsp);
                    }

                    public void handleAccount(MyApi.Account rsp) {
                        if (rsp.isSuccess()) {

                            AccountUser oldUser = App.getAccountUser();
                            AccountUser newUser = rsp.getData();
                            // The returned user is given the old user's account info before it
                            // replaces the stored user.
                            newUser.setAccountInfo(oldUser.getAccountInfo());

                            App.setAccountUser(newUser);
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        } else {
                            Toaster.showMessage(rsp.getMessage());
                        }
                        // Runs after finish() on success too, so the dialog is dismissed in every
                        // response case.
                        dialog.dismiss();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        LogUtils.error(throwable);
                        Toaster.showNetworkError();
                        dialog.dismiss();
                    }
                }));
    }
}
