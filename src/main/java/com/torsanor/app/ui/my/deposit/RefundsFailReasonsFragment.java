/*
 * Dialog that tells the user a deposit refund failed, showing the message passed in its arguments.
 * On confirm it reports the acknowledgement to the server for the current account. Only a
 * successful response notifies the target fragment with RESULT_OK and closes the dialog. Any
 * pending request is cancelled when the view is destroyed.
 */
package com.torsanor.app.ui.my.deposit;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.rx.BeanTransformer;
import com.obvezo.appbase.http.HttpHelper;

import rx.Subscription;
import rx.functions.Action1;

public class RefundsFailReasonsFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // No custom dialog is built; the default one hosts the view from onCreateView.
        return super.onCreateDialog(savedInstanceState);
    }

    @Bind(R.id.title) TextView title;
    @Bind(R.id.content) TextView content;
    @Bind(R.id.negative) TextView negative;
    @Bind(R.id.positive) TextView positive;
    @Bind(R.id.root) LinearLayout root;

    /**
     * Holds the confirm request so that onDestroyView can cancel it; null until the button is
     * first tapped.
     */
    private Subscription subscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_center_dialog, container,false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title.setText("退保证金失败提示");
        // Expects the caller to supply an arguments bundle that holds a content string.
        content.setText(getArguments().getString("content"));
        // Only the confirm button is shown.
        negative.setVisibility(View.GONE);
    }


    @OnClick({R.id.positive})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.positive:
                // Sends the logged-in user's id; failed calls are retried as HttpHelper decides,
                // and the response passes through BeanTransformer before it reaches the callbacks.
                subscription = ApiFactory.myApiSecondary().updateRefundsFailReasons(App.getAccountUser().getId())
                        .retry(HttpHelper.shouldRetry())
                        .compose(new BeanTransformer())
                        .subscribe(new Action1<Object>() {
                            @Override
                            public void call(Object obj) {
                                // Dismissed only on success. Failures go to ErrorConsumer, so the
                                // dialog stays open. The page that showed it shows the new state.
                                if (getTargetFragment() != null) {
                                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
                                }
                                dismiss();
                            }
                        }, ErrorConsumer.getInstance());
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing before the views are unbound keeps a late response from calling dismiss or
        // the target on a torn-down fragment.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

}
