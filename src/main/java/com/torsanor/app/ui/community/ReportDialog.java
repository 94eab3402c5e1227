/*
 * Builds a DialogPlus list from the report-reason strings, with a title header and a cancel
 * footer. A pick closes the list and starts report, which sends the reason with the model's id and
 * type on an io thread. The reply comes back on the fragment's handler, closes a loading dialog
 * and shows a toast. The request is handed to the fragment through addSubscription.
 */
package com.torsanor.app.ui.community;

import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.SocialModel;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnItemClickListener;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Bottom list of report reasons for a post; picking reason n (1-based, in the order of
 * R.array.report_reasons) sends it with the post's model id and type.
 */
public class ReportDialog {

    private final BaseFragment fragment;
    private final SocialModel model;

    public ReportDialog(BaseFragment fragment, SocialModel model) {
        this.fragment = fragment;
        this.model = model;
    }

    public void show() {
        // No parent is given; the dialog attaches the header itself.
        View header = fragment.getActivity().getLayoutInflater().inflate(R.layout.dialog_list_header, null);
        ((TextView) header.findViewById(R.id.title)).setText(R.string.community_report_title);
        final DialogPlus dialog = DialogPlus.newDialog(fragment.getActivity())
                .setContentHolder(new ListHolder())
                .setHeader(header)
                .setFooter(R.layout.dialog_bottom_footer)
                .setAdapter(new ArrayAdapter<>(fragment.getActivity(), R.layout.item_dialog_list_text,
                        fragment.getResources().getStringArray(R.array.report_reasons)))
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                        dialog.dismiss();
                        // Positions start at 0 and reasons at 1: the third line, position 2, sends
                        // reason 3.
                        report(position + 1);
                    }
                })
                .setGravity(Gravity.BOTTOM)
                .setCancelable(true)
                .create();
        // The cancel button belongs to the footer layout, so it can only be looked up after
        // create.
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // shown in place of the menu that opened it (still closing)
        BaseDialog.show(dialog);
    }

    private void report(int reason) {
        // Shown for the whole request and closed in both outcomes.
        final BaseDialog loading = BaseDialog.create(fragment.getActivity()).show();
        // model must be set, since its modelId and modelType name the post to the server. The work
        // runs on io, and results come back on the fragment's handler, so the dismiss and the
        // toasts run on that handler's thread.
        fragment.addSubscription(ApiFactory.communityApi().reportContent(model.modelId, model.modelType, reason)
                .subscribeOn(Schedulers.io())
                .compose(HttpHelper.<BaseModel>responseTransformer())
                .observeOn(HandlerScheduler.of(fragment.getHandler()))
                .subscribe(new Action1<BaseModel>() {
                    @Override
                    public void call(BaseModel result) {
                        loading.dismiss();
                        // A reply that is not a success shows the server's own message in place of
                        // the success text.
                        Toaster.showMessage(result.isSuccess() ? "举报成功" : result.getMessage());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loading.dismiss();
                        // Every thrown error shows the same network message, whatever its kind.
                        Toaster.showMessage("网络异常");
                    }
                }));
    }
}
