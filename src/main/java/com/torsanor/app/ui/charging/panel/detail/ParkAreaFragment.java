/*
 * Lets the user correct a spot's list of parking-area names and submit it. The list starts as one
 * editable row per park in the spot's details; each row has its own delete button, and the add
 * button appends blank rows up to ten. Submit joins the trimmed, non-empty row texts into one
 * remark and posts it, showing a progress dialog until the server answers. On success the host
 * activity is closed.
 */
package com.torsanor.app.ui.charging.panel.detail;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.ChargingParkingArea;
import com.torsanor.app.bean.Spot;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import android.support.v4.widget.SwipeRefreshLayout;
import com.orhanobut.dialogplus.DialogPlus;

import java.util.List;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ParkAreaFragment extends BaseFragment {

  @Bind(R.id.park_root)
  LinearLayout mParkRoot;
  @Bind(R.id.refresh_layout)
  SwipeRefreshLayout mRefreshLayout;

  private Spot spot;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    TranslucentStatusBar.setTranslucent(getActivity());
    // Read before super.onCreate; onViewCreated and submit both dereference it, so the arguments
    // must carry "notice_spot".
    spot = (Spot) getArguments().getSerializable("notice_spot");
    super.onCreate(savedInstanceState);
  }

  @Override
  protected String getPageName() {
    return "车位区域纠错";
  }

  @Override
  protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.content_park_area, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    getRootView().setFitsSystemWindows(true);
    // Content is pushed down by the status bar height because the status bar is translucent.
    getContentView().setPadding(0, getStatusBarHeight(), 0, 0);
    Toolbar toolbar = getToolbar();
    AppUtil.setStatusBarDark(this, true);
    AppUtil.addTitleView(getActivity(), toolbar, getPageName());
    toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getActivity().onBackPressed();
      }
    });
    mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // Pull-to-refresh reloads nothing; it only stops the spinner straight away.
        mRefreshLayout.setRefreshing(false);
      }

      public void a(float v) {

      }
    });
    // getDetailInfo() must be non-null here; a null park list just starts the screen with no rows.
    List<ChargingParkingArea> parks = spot.getDetailInfo().getParks();
    if (parks != null) {
      for (int i = 0; i < parks.size(); i++) {
        addParkRow(parks.get(i).getName());
      }
    }
  }

  private void addParkRow(String name) {
    // Inflated against mParkRoot for its layout params but not attached, so addView below adds it
    // exactly once.
    final View row = getActivity().getLayoutInflater().inflate(R.layout.item_park, mParkRoot, false);
    EditText editText = (EditText) row.findViewById(R.id.park_text);
    editText.setText(name);
    row.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Each delete button removes only the row it was created with.
        mParkRoot.removeView(row);
      }
    });
    mParkRoot.addView(row);
  }

  @OnClick({R.id.submit, R.id.add_item})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.add_item:
        // Counts every child of mParkRoot as a row: with 10 rows the toast shows and nothing is
        // added.
        if (mParkRoot.getChildCount() >= 10) {
          Toaster.showMessage("车位区域最多只能添加10个");
        } else {
          addParkRow("");
        }
        break;
      case R.id.submit:
        VerifyInfo feedback = new VerifyInfo();
        feedback.setSpotId(spot.getId());
        feedback.setStationId(3);
        StringBuilder remark = new StringBuilder();
        for (int i = 0; i < mParkRoot.getChildCount(); i++) {
          View row = mParkRoot.getChildAt(i);
          EditText editText = (EditText) row.findViewById(R.id.park_text);
          String name = editText.getText().toString().trim();
          if (!TextUtils.isEmpty(name)) {
            // Each name is followed by a full-width comma, e.g. rows "A", "" and "B" give "A，B，"
            // with the trailing comma kept.
            remark.append(name + "，");
          }
        }
        feedback.setRemark(remark.toString());
        // Empty when there are no rows or every row is blank, and then nothing is sent.
        if (TextUtils.isEmpty(remark.toString())) {
          Toaster.showMessage("您没有填写车位情况");
        } else {
          submitParkInfo(feedback);
        }
        break;
    }

  }

  /**
   * 提交车位区域纠错
   */
  private void submitParkInfo(VerifyInfo feedback) {
    // The dialog is dismissed in both callbacks; the request runs on IO, is retried per
    // HttpHelper.shouldRetry, and answers on the handler.
    final DialogPlus dialog = BaseDialog.create(getActivity()).show().getDialog();
    addSubscription(ApiFactory.plugAdviceApi().submitParkingUpdate(
        feedback.getSpotId(),
        String.valueOf(feedback.getStationId()),
        feedback.getCollectUser(),
        feedback.getRemark())
        .subscribeOn(Schedulers.io())
        .retry(HttpHelper.shouldRetry())
        .observeOn(HandlerScheduler.of(getHandler()))
        .subscribe(new Action1<BaseModel>() {
          @Override
          public void call(BaseModel baseModel) {
            dialog.dismiss();
            if (baseModel.isSuccess()) {
              Toaster.showMessage("感谢您的反馈");
              getActivity().finish();
            } else {
              Toaster.showMessage(baseModel.getMessage());
            }
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            dialog.dismiss();
            Toaster.showMessage("提交失败\n请检查网络连接是否正常");
          }
        }));
  }
}
