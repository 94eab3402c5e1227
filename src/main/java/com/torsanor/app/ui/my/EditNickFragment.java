/*
 * Shows a one-line editor prefilled from the arguments, with a save button added to the toolbar in
 * code that stays disabled until the first edit. Tapping save trims the text and passes it to the
 * overridable save(). On success, the returned user replaces the app's stored account user,
 * keeping the previous session info, and the activity finishes with RESULT_OK. The activity result
 * is set to RESULT_CANCELED in onCreate, so any other way out reports no change. The request runs
 * on the io scheduler and its answer is handled on the fragment's handler, where it is safe to
 * touch views and the activity.
 */
package com.torsanor.app.ui.my;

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
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.LogUtils;
import com.orhanobut.dialogplus.DialogPlus;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Edits the nickname passed under "data" and saves it through updateDetailProfile; the caller
 * gets RESULT_OK after a stored change (the stored user is then App.getAccountUser()).
 */
public class EditNickFragment extends BaseFragment {

    /**
     * Both fields are package-private so EditNickFragment$$ViewBinder can assign them. They are
     * set after the content view is inflated and nulled again on unbind.
     */
    @Bind(R.id.nick_edit)
    EditText mNickEdit;
    @Bind(R.id.delete)
    ImageView mDelete;
    /**
     * Created in onViewCreated, enabled by the text watcher and released in onDestroyView.
     */
    private TextView saveButton;

    @Override
    protected String getPageName() {
        return "修改昵称";
    }

    /**
     * The profile update that stores text.
     */
    protected Observable<MyApi.Account> save(String text) {
        // Only the second argument carries the text. EditChargerNumberFragment overrides this
        // method to send the text in another position.
        return ApiFactory.myApi().updateDetailProfile(null, text, null, null, null, null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        // Set before anything else, so leaving with back or after a failed save hands the caller
        // RESULT_CANCELED. Only a successful submit replaces it.
        getActivity().setResult(Activity.RESULT_CANCELED);
        // Pans the window instead of resizing it when the soft keyboard opens over the editor.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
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
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        // Inflating against the toolbar without attaching it gives the view Toolbar.LayoutParams.
        // The next line relies on that cast to set END gravity before addView.
        saveButton = (TextView) getLayoutInflater(savedInstanceState).inflate(R.layout.header_save, toolbar, false);
        saveButton.setText("保存");
        ((Toolbar.LayoutParams) saveButton.getLayoutParams()).gravity = Gravity.END;
        toolbar.addView(saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // setText below runs before the watcher is attached, so prefilling does not enable saving;
        // only a user edit does.
        saveButton.setEnabled(false);

        Bundle args = getArguments();
        if (args != null && args.containsKey("data")) {
            mNickEdit.setText(args.getString("data"));
            // Puts the cursor after the prefilled text.
            mNickEdit.setSelection(mNickEdit.getText().length());
        }
        mNickEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change enables saving, even one that restores the original text or empties
                // the field. Nothing disables the button again.
                saveButton.setEnabled(true);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Wires mDelete to clear mNickEdit through the shared helper. Clearing is itself a text
        // change, so it also enables saving.
        AppUtil.bindClearButton(mNickEdit, mDelete);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The button belongs to the destroyed toolbar, so the reference is dropped with the view.
        saveButton = null;
    }

    private void submit() {
        // The progress dialog opens before the request and is dismissed first thing in both the
        // success and error callbacks.
        final DialogPlus dialog = BaseDialog.create(getActivity()).show().getDialog();
        // The text is trimmed before sending, so a field of spaces is saved as an empty string.
        addSubscription(save(mNickEdit.getText().toString().trim())
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<MyApi.Account>() {
                    @Override
                    public void call(MyApi.Account rsp) {
                        dialog.dismiss();
                        if (rsp.isSuccess()) {
                            // The update answers without the session part, so the stored one is kept.
                            AccountUser newUser = rsp.getData();
                            newUser.setAccountInfo(App.getAccountUser().getAccountInfo());
                            // Replacing the whole stored user means screens that read
                            // App.getAccountUser, such as MyFragment on its next resume, show the
                            // new value.
                            App.setAccountUser(newUser);
                            // RESULT_OK is set before finish so the caller receives it.
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        } else {
                            // A refused save shows the server's message and keeps the screen open
                            // so the user can edit and retry.
                            Toaster.showMessage(rsp.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        dialog.dismiss();
                        LogUtils.error(throwable);
                        // Network or parsing failures are logged and shown as a generic network
                        // error. The result stays RESULT_CANCELED.
                        Toaster.showNetworkError();
                    }
                }));
    }
}
