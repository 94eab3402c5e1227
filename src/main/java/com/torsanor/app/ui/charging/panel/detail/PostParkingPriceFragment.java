/*
 * Lets the user enter a parking fee for one spot, attach up to nine pictures, and upload both as
 * one multipart request. onCreate reads the spot id, and onViewCreated builds the toolbar submit
 * button and the picture grid. The selectedImages list given to ImageChooseAdapter is the same
 * list that onBackPressed checks and submit uploads. The submit button stays disabled until the
 * fee text is non-empty. onActivityResult hands picker results to the adapter, and a successful
 * response finishes the activity.
 */
package com.torsanor.app.ui.charging.panel.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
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
import com.obvezo.appbase.dialog.ConfirmDialog;
import com.obvezo.appbase.dialog.DialogListeners;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.mediapicker.Resource;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.FileUtils;
import com.obvezo.view.recyclerView.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

@Deprecated
public class PostParkingPriceFragment extends BaseFragment
{
    /**
     * Column count shared by the grid layout manager and its spacing decoration, so both agree on
     * the columns.
     */
    private final int spanCount = 5;
    /**
     * Spot the fee belongs to; it is read from the "spotId" argument and sent as the first request
     * field.
     */
    private String spotId;

    @Bind(R.id.edit)
    EditText mEdit;
    @Bind(R.id.list)
    RecyclerView mList;
    @Bind(R.id.length)
    TextView mLength;

    /**
     * Created in onViewCreated and cleared in onDestroyView, because it lives in the toolbar of a
     * view that can be destroyed while the fragment survives.
     */
    private TextView saveButton;

    /**
     * Pictures chosen for upload; the capacity of 9 matches the adapter limit and the nine picture
     * parts built in submit.
     */
    private List<Resource> selectedImages;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Read before super.onCreate, so the spot id is set before any base-class setup runs.
        spotId = getArguments().getString("spotId");
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());

        selectedImages = new ArrayList<>(9);
    }

    @Override
    protected String getPageName()
    {
        return "补充停车费";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.content_post_parking_price, parent, false);
    }

    @Override
    public boolean onBackPressed()
    {
        final boolean wrap;
        // The user can leave straight away only when nothing was entered: the fee text is empty
        // and no picture is selected.
        if (TextUtils.isEmpty(mEdit.getText().toString()) && selectedImages.size() == 0)
        {
            wrap = super.onBackPressed();
        }
        else
        {
            // Returning true consumes the back press, so the page stays open until the user
            // answers the dialog.
            wrap = true;
            ConfirmDialog.showDialog(getActivity(), "提示", "是否退出编辑?", "取消",
                    new DialogListeners.DialogClickListener()
                    {
                        @Override
                        public void onClick(com.orhanobut.dialogplus.DialogPlus dialog, View v)
                        {
                            dialog.dismiss();
                        }
                    }, "确定", new DialogListeners.DialogClickListener()
                    {
                        @Override
                        public void onClick(com.orhanobut.dialogplus.DialogPlus dialog, View v)
                        {
                            // Confirming finishes the whole activity, discarding the fee and
                            // pictures that were not sent.
                            getActivity().finish();
                        }
                    }).show();
        }
        return wrap;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        final Toolbar toolbar = getToolbar();
        AppUtil.setStatusBarDark(this, true);
        AppUtil.addTitleView(getActivity(), toolbar, getPageName());
        // Inflating with the toolbar as parent gives the button Toolbar.LayoutParams, which the
        // cast below relies on. attachToRoot is false, so the button is added explicitly after its
        // gravity is set.
        saveButton = (TextView) getLayoutInflater(savedInstanceState).inflate(R.layout.header_save, getToolbar(), false);
        saveButton.setText("提交");
        Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams) saveButton.getLayoutParams();
        layoutParams.gravity = Gravity.END;
        getToolbar().addView(saveButton);

        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
        // The navigation arrow goes through the activity's back handling instead of finishing the
        // activity directly.
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getActivity().onBackPressed();
            }
        });

        // Disabled until the watcher below sees fee text; selecting pictures alone does not enable
        // it.
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                submit();
            }
        });
        mEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Enabled exactly when the field holds at least one character; for example, typing
                // "5" and then deleting it disables the button again.
                saveButton.setEnabled(s.length() > 0);
            }
        });

        mList.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));
        mList.addItemDecoration(new GridSpacingItemDecoration(spanCount, FileUtils.dpToPx(getActivity(), 10.0F), true));
        mList.setAdapter(new ImageChooseAdapter(this, selectedImages, 9));
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        saveButton = null;
    }

    private void submit()
    {
        // The fee is sent as raw text; this method does not parse it or check its range.
        String fee = mEdit.getText().toString();

        // Progress dialog that both the result callback and the error callback dismiss.
        final BaseDialog dialog = BaseDialog.create(getActivity()).show();
        // Always sends nine picture parts, indexes 0 to 8, whatever the list size;
        // HttpHelper.createPicturePart handles an index past the end of the list. The request runs
        // on the io scheduler, and its callbacks come back on the fragment's handler so they can
        // touch views.
        ApiFactory.chargingApi().collectParkingFee(
                HttpHelper.createTextBody(spotId),
                HttpHelper.createTextBody(fee),
                HttpHelper.createPicturePart(selectedImages, 0),
                HttpHelper.createPicturePart(selectedImages, 1),
                HttpHelper.createPicturePart(selectedImages, 2),
                HttpHelper.createPicturePart(selectedImages, 3),
                HttpHelper.createPicturePart(selectedImages, 4),
                HttpHelper.createPicturePart(selectedImages, 5),
                HttpHelper.createPicturePart(selectedImages, 6),
                HttpHelper.createPicturePart(selectedImages, 7),
                HttpHelper.createPicturePart(selectedImages, 8))
                .subscribeOn(Schedulers.io()).observeOn(HandlerScheduler.of(getHandler())).subscribe(new Action1<BaseModel>()
        {
            @Override
            public void call(BaseModel baseModel)
            {
                // On success the page shows a toast and closes; otherwise it shows the server
                // message and stays open so the user can try again.
                if (baseModel.isSuccess())
                {
                    Toaster.showMessage("提交成功");
                    getActivity().finish();
                }
                else
                {
                    Toaster.showMessage(baseModel.getMessage());
                }
                dialog.getDialog().dismiss();
            }
        }, new Action1<Throwable>()
        {
            @Override
            public void call(Throwable throwable)
            {
                // A network or parsing failure dismisses the dialog and keeps the entered data on
                // screen.
                dialog.getDialog().dismiss();
                Toaster.showNetworkError();
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only request code 11 is handled; every other code is ignored.
        switch (requestCode)
        {
            // result of the image picker
            case 11:
                // A cancelled picker keeps the current selection. On OK, the "select_result" extra
                // is cast unchecked to a collection of Resource and passed to the adapter.
                if (resultCode == Activity.RESULT_OK)
                {
                    ((ImageChooseAdapter) mList.getAdapter())
                            .setSelectedResources((Collection<Resource>) data.getSerializableExtra("select_result"));
                }
                break;
            default:
                break;
        }
    }
}
