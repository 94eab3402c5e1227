package com.torsanor.app.ui.my.message.center;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.bean.Message;
import com.torsanor.app.model.ListItem;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.bus.BusEvent;
import com.obvezo.appbase.bus.BusProvider;
import com.squareup.otto.Subscribe;

public class MessageCenterFragment extends BaseFragment implements View.OnClickListener {

    @Bind(R.id.plug_notify_num)
    TextView mPlugNotifyNum;
    @Bind(R.id.system_notify_num)
    TextView mSystemNotifyNum;
    @Bind(R.id.concern_notify_num)
    TextView mConcernNotifyNum;
    @Bind(R.id.dynamic_notify_num)
    TextView mDynamicNotifyNum;
    private Message message;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
    }

    @Override
    protected String getPageName() {
        return "消息中心";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_my_message_center, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtil.setStatusBarDark(this, true);
        Toolbar toolbar = getToolbar();
        AppUtil.addTitleView(getActivity(), toolbar, getPageName());
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        message = App.getMessage();
        updateNotifyNums();
    }

    @OnClick({R.id.system_notify, R.id.plug_notify, R.id.concern_notify, R.id.dynamic_notify})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.system_notify:
                ActivityNavigator.startFragmentForResult(this, MessageSystemFragment.class, 103);
                message.setSystem(0);
                break;
            case R.id.plug_notify:
                ActivityNavigator.startFragmentForResult(this, MessageAddChargerPlugFragment.class, 103);
                message.setNewSpot(0);
                break;
            case R.id.concern_notify:
                ActivityNavigator.startFragmentForResult(this, MessageFollowFragment.class, 103);
                message.setFans(0);
                break;
            case R.id.dynamic_notify:
                ActivityNavigator.startFragmentForResult(this, SocialTipsFragment.class, 103);
                message.setTimeline(0);
                break;
        }
    }


    private void updateNotifyNums() {
        if (message.getSystem() > 0) {
            mSystemNotifyNum.setText(message.getSystem() + "");
            mSystemNotifyNum.setVisibility(View.VISIBLE);
        } else {
            mSystemNotifyNum.setVisibility(View.GONE);
        }
        if (message.getNewSpot() > 0) {
            mPlugNotifyNum.setText(message.getNewSpot() + "");
            mPlugNotifyNum.setVisibility(View.VISIBLE);
        } else {
            mPlugNotifyNum.setVisibility(View.GONE);
        }
        if (message.getFans() > 0) {
            mConcernNotifyNum.setText(message.getFans() + "");
            mConcernNotifyNum.setVisibility(View.VISIBLE);
        } else {
            mConcernNotifyNum.setVisibility(View.GONE);
        }
        if (message.getTimeline() > 0 || message.getAtme() > 0) {
            mDynamicNotifyNum.setText((message.getTimeline() + message.getAtme()) + "");
            mDynamicNotifyNum.setVisibility(View.VISIBLE);
        } else {
            mDynamicNotifyNum.setVisibility(View.GONE);
        }
    }

    @Subscribe
    @Override
    public void onNotify(BusEvent event) {
        super.onNotify(event);
        switch (event.getCode()) {
            case 213:
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        message = App.getMessage();
                        // posted: the views may be gone by now (the page's own 213 on leaving)
                        if (isViewValid()) {
                            updateNotifyNums();
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 103) {
            updateNotifyNums();
        }
    }

    @Override
    public void onDestroyView() {
        BusProvider.getBus().post(new ListItem(213, message));
        super.onDestroyView();
    }
}
