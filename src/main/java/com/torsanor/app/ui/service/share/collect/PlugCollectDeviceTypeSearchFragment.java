/*
 * Lets the user pick a device model, either from up to three recent picks kept in shared
 * preferences or by searching the server by manufacturer or model. A pick is returned to the
 * calling activity as a serializable "deviceFactory" result extra, and the activity is then
 * finished. onCreate loads the recent picks into selectedDevices, which feed the recycler list.
 * searchDevices fetches matches, groupByProducer splits them into the parallel groups and children
 * lists, and DeviceGroupAdapter shows those lists in a pinned-header expandable list with the
 * query highlighted. Adding a new device opens AddDeviceFragment, and its result is passed back to
 * the caller unchanged.
 */
package com.torsanor.app.ui.service.share.collect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.DeviceFactory;
import com.torsanor.app.bean.StationInfo;
import com.torsanor.app.ui.other.PhotoFragment;
import com.torsanor.app.ui.service.ServiceApi;
import com.torsanor.app.ui.service.share.RecyclerItemClickListener;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.appbase.view.PinnedHeaderExpandableListView;
import com.obvezo.utils.FileUtils;
import com.obvezo.utils.LogUtils;
import com.orhanobut.dialogplus.DialogPlus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Serves as the pinned-header listener for its own expandable list, so the floating header shows
 * the group currently at the top.
 */
public class PlugCollectDeviceTypeSearchFragment extends BaseFragment
        implements PinnedHeaderExpandableListView.OnHeaderUpdateListener
{

    @Bind(R.id.recyclerview)
    RecyclerView recyclerView;
    private PlugCollectDeviceTypeSearchAdapter adapter;

    @Bind(R.id.list)
    PinnedHeaderExpandableListView mListView;
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.empty_layout)
    View mEmptyLayout;
    @Bind(R.id.add_new_device)
    TextView mAddNewDevice;
    @Bind(R.id.addNewDevice)
    TextView addNewDevice;
    @Bind(R.id.search_header)
    View mHeaderView;


    @Bind(R.id.addDeviceLayout)
    View addDeviceLayout;

    @Bind(R.id.nearly_layout)
    View nearlyAddView;

    /**
     * Reads groups and children directly, so the adapter must be notified whenever groupByProducer
     * rebuilds them.
     */
    private DeviceGroupAdapter listAdapter;
    /**
     * One synthetic entry per manufacturer, holding only the producer name and the match count as
     * a string; children holds that group's devices at the same index.
     */
    private ArrayList<DeviceFactory> groups = new ArrayList<>();
    private ArrayList<List<DeviceFactory>> children = new ArrayList<>();
    private DialogPlus loadingDialog;

    /**
     * Filled in onCreate from up to three stored JSON strings and passed to the recycler adapter;
     * groupByProducer clears it after a search.
     */
    private List<DeviceFactory> selectedDevices = new ArrayList<>();

    private SharedPreferences preferences;
    private final String firstDeviceKey = "first_device";
    private final String secondDeviceKey = "second_device";
    private final String threeDeviceKey = "three_device";

    /**
     * Must equal the literal 100 handled in onActivityResult, or results from AddDeviceFragment
     * are ignored.
     */
    private final int requestCode = 100;

    /**
     * Taken from the "developCompany" argument. It is sent as a filter with every search and
     * passed on as "factory" to AddDeviceFragment.
     */
    private String developCompany;

    /**
     * Parses the given JSON text with the app's Gson and returns null when parsing throws. The
     * parameter named key holds the stored JSON itself, not a preference key.
     */
    private static <T> T readCachedObject(String key, Class<T> clazz) {
        T result = null;
        try {
            result = App.getGson().fromJson(key, clazz);
        } catch (Exception ignored) {
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        // Reads three fixed slots in the "device" preferences file. Empty slots are skipped, so
        // the list holds zero to three entries in first, second, third order. A slot whose text
        // fails to parse still adds a null entry.
        preferences = getActivity().getSharedPreferences("device",
                Context.MODE_PRIVATE);
        String first = preferences.getString(firstDeviceKey, "");
        String second = preferences.getString(secondDeviceKey, "");
        String three = preferences.getString(threeDeviceKey, "");
        if (!TextUtils.isEmpty(first)) {
            DeviceFactory thisDeviceFactory = readCachedObject(first, DeviceFactory.class);
            selectedDevices.add(thisDeviceFactory);
        }
        if (!TextUtils.isEmpty(second)) {
            DeviceFactory twoDeviceFactory = readCachedObject(second, DeviceFactory.class);
            selectedDevices.add(twoDeviceFactory);
        }
        if (!TextUtils.isEmpty(three)) {
            DeviceFactory threeDeviceFactory = readCachedObject(three, DeviceFactory.class);
            selectedDevices.add(threeDeviceFactory);
        }
        // Requires the fragment to have been started with an arguments bundle.
        developCompany = getArguments().getString("developCompany");
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_search_factory_refresh_list, null);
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
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the keyboard is hidden without consuming the touch, and list
                // scrolling and clicks still work.
                FileUtils.hideSoftKeyboard(getActivity(), v);
                return false;
            }
        });

        listAdapter = new DeviceGroupAdapter(getActivity());
        mListView.setAdapter(listAdapter);

        // Expands whatever the list counts before any search has run; after each search,
        // searchDevices expands every group again.
        int groupCount = mListView.getCount();
        for (int i = 0; i < groupCount; i++) {
            mListView.expandGroup(i);
        }

        mListView.setOnHeaderUpdateListener(this);
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group clicks, so groups stay expanded and cannot be
                // collapsed by tapping.
                return true;
            }
        });
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                DeviceFactory deviceFactory = children.get(groupPosition).get(childPosition);

                // Group entries built by groupByProducer always carry a total, so the null-total
                // check lets only real device entries be returned as the result.
                if (deviceFactory != null&&deviceFactory.getTotal()==null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("deviceFactory", deviceFactory);
                    intent.putExtras(bundle);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
                return false;
            }
        });

        // Stays hidden until a search returns data; until then, only the recent picks in the
        // recycler view are visible.
        mListView.setVisibility(View.GONE);


        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new PlugCollectDeviceTypeSearchAdapter(getActivity(), selectedDevices);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // Looks up the item by layout position in the adapter built on selectedDevices.
                // The same null and total checks as the child click decide whether it is returned.
                int position = vh.getLayoutPosition();
                DeviceFactory deviceFactory = adapter.getItem(position);
                if (deviceFactory != null&&deviceFactory.getTotal()==null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("deviceFactory", deviceFactory);
                    intent.putExtras(bundle);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }


            }
        });

        final EditText edit = (EditText) mHeaderView.findViewById(R.id.edit_query);
        edit.setHint("输入厂商名称或设备型号进行搜索");
        View delete = mHeaderView.findViewById(R.id.delete);
        AppUtil.bindClearButton(edit, delete);

        TextView search = (TextView) mHeaderView.findViewById(R.id.search);
        search.setVisibility(View.VISIBLE);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String query = edit.getText().toString();
                // A blank or whitespace-only query shows a toast and the add-device option instead
                // of searching. Otherwise the recent list is hidden for good, because no code
                // shown here makes it visible again.
                if (TextUtils.isEmpty(query.trim())) {
                    Toaster.showMessage("请输入关键字");
                    addDeviceLayout.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    searchDevices(query, developCompany);
                }
            }
        });


        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color_normal));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stops the spinner at once, so pulling down triggers no reload.
                mRefreshLayout.setRefreshing(false);
            }
        });


        // Both add buttons start AddDeviceFragment for a result with the current company;
        // onActivityResult forwards the device it returns.
        mAddNewDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("factory", developCompany);
                ActivityNavigator.startFragmentForResult(PlugCollectDeviceTypeSearchFragment.this, AddDeviceFragment.class, bundle, requestCode);
            }
        });

        addNewDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("factory", developCompany);
                ActivityNavigator.startFragmentForResult(PlugCollectDeviceTypeSearchFragment.this, AddDeviceFragment.class, bundle, requestCode);
            }
        });
    }

    /**
     * Buckets devices by producer name in a HashMap, so group order follows hash iteration rather
     * than response order. For example, A(P1), B(P2), C(P1) give groups P1 with total "2" and P2
     * with total "1", and children [A,C] and [B] at the same indices. The filter argument and the
     * local result list do not affect any field.
     */
    private void groupByProducer(List<DeviceFactory> devices, String filter) {
        Map<String, List<DeviceFactory>> map = new HashMap<>();
        for (DeviceFactory store : devices) {
            if (map.containsKey(store.getDeviceProductor())) {
                map.get(store.getDeviceProductor()).add(store);
            } else {
                List<DeviceFactory> values = new ArrayList<>();
                values.add(store);
                map.put(store.getDeviceProductor(), values);

            }
        }

        final List<DeviceFactory> result = new ArrayList<>();

        // Both lists are cleared together, so their indices stay aligned for the adapter's
        // getChildrenCount and getChild.
        groups.clear();
        children.clear();

        for (Map.Entry<String, List<DeviceFactory>> entry : map.entrySet()) {
            List<DeviceFactory> values = entry.getValue();
            DeviceFactory group = new DeviceFactory();
            group.setDeviceProductor(values.get(0).getDeviceProductor());
            group.setTotal("" + values.size());
            groups.add(group);
            result.add(group);
            children.add(values);
            result.addAll(values);
        }

        // Drops the recent picks once search results replace them.
        selectedDevices.clear();


    }

    /**
     * 显示 loadingDialog
     */
    protected void showLoadingDialog() {
        // Builds the dialog on first use and reuses it afterwards; a dialog that is already
        // showing is left alone, so repeated calls do not stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = BaseDialog.create(getActivity())
                    .show()
                    .getDialog();
        } else if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Safe to call before any dialog exists or after it has been dismissed; both cases do nothing.
     */
    protected void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    public void searchDevices(final String query, final String developcompany) {
        showLoadingDialog();
        // The request runs on the IO scheduler, and results are delivered through the fragment's
        // handler, so the callbacks below can update views. The subscription is registered with
        // addSubscription.
        addSubscription(ApiFactory.serviceApi()
                .searchDeviceFactory("companyAndModel", query, developcompany)
                .subscribeOn(Schedulers.io())
                .compose(HttpHelper.responseTransformer())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<ServiceApi.DeviceFactoryList>() {
                    @Override
                    public void call(ServiceApi.DeviceFactoryList data) {
                        hideLoadingDialog();
                        // Any successful response hides the nearby-add view; a failed response
                        // only shows the server message and leaves the layout as it is.
                        if (data.isSuccess()) {
                            nearlyAddView.setVisibility(View.GONE);

                            // A null or empty list hides the result list and offers adding a
                            // device. Non-empty data regroups the list, sets the highlight
                            // keyword, and re-expands each group, because new group positions
                            // start collapsed.
                            if (data.getData() == null || data.getData().size() == 0) {
                                mRefreshLayout.setVisibility(View.GONE);
                                addDeviceLayout.setVisibility(View.VISIBLE);

                            } else {
                                addDeviceLayout.setVisibility(View.VISIBLE);
                                mRefreshLayout.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.VISIBLE);

                                groupByProducer(data.getData(), developcompany);
                                // listAdapter is created in onActivityCreated, so this check only
                                // matters if a search runs before then.
                                if (listAdapter != null) {
                                    listAdapter.setKeyword(query);
                                    listAdapter.notifyDataSetChanged();
                                    int groupCount = groups.size();
                                    for (int i = 0; i < groupCount; i++) {
                                        mListView.expandGroup(i);
                                    }
                                }
                            }
                        } else {
                            Toaster.showMessage(data.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        // On a network or parse error, the loading dialog is closed, the error is
                        // logged, and the user is shown the add-device option in place of results.
                        hideLoadingDialog();
                        Toaster.showNetworkError();
                        LogUtils.logError(error);
                        addDeviceLayout.setVisibility(View.VISIBLE);
                        mRefreshLayout.setVisibility(View.GONE);
                    }
                }));

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 100 (AddDeviceFragment) is handled. Its "deviceFactory" extra is re-wrapped
        // as this activity's own result, and the activity finishes, so the new device counts as
        // the user's pick.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    DeviceFactory deviceFactory = (DeviceFactory) data.getExtras().getSerializable("deviceFactory");
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("deviceFactory", deviceFactory);
                    intent.putExtras(bundle);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected String getPageName() {
        return "搜索设备";
    }


    @Override
    public View getPinnedHeader() {

        // Inflates the same row layout as a group view, so updatePinnedHeader can find factoryName
        // and resultCount in it.
        final View layout = getActivity().getLayoutInflater().inflate(R.layout.item_factory_type, null);
        layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    @Override
    public void updatePinnedHeader(View header, int position) {

        // Skips the update while there are no search results, so the header is never bound to an
        // empty group list.
        if (groups.size() > 0) {
            if (listAdapter.getGroup(position) != null) {
                DeviceFactory deviceFactory = (DeviceFactory) listAdapter.getGroup(position);
                TextView factoryNameTV = (TextView) header.findViewById(R.id.factoryName);
                TextView resultCountTV = (TextView) header.findViewById(R.id.resultCount);


                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.main_color_normal));
                int index;
                // The prefix is three characters, so a match starts at index 3 or later. For
                // example, producer "XABY" with keyword "AB" gives "厂商:XABY", index 4, and the
                // span covers 4 to 6. Text equal to the bare prefix only occurs for an empty
                // producer name, and then nothing is highlighted.
                String factoryName = "厂商:" + deviceFactory.getDeviceProductor();
                if (!"厂商:".equals(factoryName)) {
                    index = factoryName.indexOf(listAdapter.getKeyword());
                    SpannableString spannableString = new SpannableString(factoryName);
                    if (index != -1) {
                        spannableString.setSpan(colorSpan, index, index + listAdapter.getKeyword().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    factoryNameTV.setText(spannableString);
                } else {
                    factoryNameTV.setText("厂商:");
                }
                // The total is the group size that groupByProducer stored as a string.
                resultCountTV.setText(deviceFactory.getTotal() + "个搜索结果");
            }
        }


    }

    /**
     * Shows the outer fragment's groups and children lists and highlights the current search
     * keyword in producer names, device names and descriptions.
     */
    class DeviceGroupAdapter extends BaseExpandableListAdapter {
        private Context context;
        private LayoutInflater inflater;
        private String keyword;

        public DeviceGroupAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }


        /**
         * Stores the query used for highlighting and refreshes the list. searchDevices sets it
         * before the list becomes visible with data.
         */
        private void setKeyword(String keyword) {
            this.keyword = keyword;
            notifyDataSetChanged();
        }

        private String getKeyword() {
            return keyword;
        }


        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return children.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return children.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // IDs are simply positions, so they change whenever groupByProducer reorders or
            // replaces the groups.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;

        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            GroupViewHolder holder;
            if (convertView == null) {
                holder = new GroupViewHolder();
                convertView = inflater.inflate(R.layout.item_factory_type, null);
                holder.factoryName = (TextView) convertView.findViewById(R.id.factoryName);
                holder.resultCount = (TextView) convertView.findViewById(R.id.resultCount);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            // Guards against a recycled call for a position past the current groups, which leaves
            // the reused row's old text in place.
            if (groupPosition < groups.size()) {
                String factoryName = "厂商:" + ((DeviceFactory) getGroup(groupPosition)).getDeviceProductor();

                if (!"厂商:".equals(factoryName)) {
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.main_color_normal));

                    // Highlights only the first occurrence of the keyword, matched
                    // case-sensitively by indexOf.
                    int index = factoryName.indexOf(keyword);
                    SpannableString spannableString = new SpannableString(factoryName);
                    if (index != -1) {
                        spannableString.setSpan(colorSpan, index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    holder.factoryName.setText(spannableString);
                } else {
                    holder.factoryName.setText("厂商:");
                }
                holder.resultCount.setText(((DeviceFactory) getGroup(groupPosition)).getTotal() + "个搜索结果");
            }


            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            ChildViewHolder holder;
            if (convertView == null) {
                holder = new ChildViewHolder();
                convertView = inflater.inflate(R.layout.item_device_type, null);
                holder.icon = ((ImageView) convertView.findViewById(R.id.charger_type_icon));
                holder.title = ((TextView) convertView.findViewById(R.id.title));
                holder.typeName = ((TextView) convertView.findViewById(R.id.typeName));
                holder.typeDesc = ((TextView) convertView.findViewById(R.id.typeDesc));
                holder.searchIconLayout = convertView.findViewById(R.id.search_icon_layout);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            DeviceFactory device = (DeviceFactory) getChild(groupPosition, childPosition);

            if (device != null) {
                // Maps type codes 1 to 4 to a title (DC charger, AC charger, industrial socket,
                // portable charger). Any other code is shown as unknown. Only codes 1 to 3 set an
                // icon.
                switch (device.getDeviceType()) {
                    case 1:
                        holder.title.setText("直流充电桩");
                        holder.icon.setImageResource(R.drawable.ic_charger_dc);
                        break;

                    case 2:
                        holder.title.setText("交流充电桩");
                        holder.icon.setImageResource(R.drawable.ic_charger_ac);
                        break;
                    case 3:
                        holder.title.setText("工业插座");
                        holder.icon.setImageResource(R.drawable.ic_charger_industry_socket);
                        break;
                    case 4:
                        holder.title.setText("便携充");
                        break;
                    default:
                        holder.title.setText("未知");
                        break;

                }

                String name = device.getDeviceName();
                int index;
                // Names and descriptions are rewritten and highlighted only when non-empty, using
                // the same first-match span as the group header.
                if (name != null && !"".equals(name)) {
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.main_color_normal));
                    index = name.indexOf(keyword);
                    final SpannableString spannableString = new SpannableString(name);
                    if (index != -1) {
                        spannableString.setSpan(colorSpan, index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    holder.typeName.setText(spannableString);
                }

                String desc = device.getDeviceDesc();
                if (desc != null && !"".equals(desc)) {
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.main_color_normal));
                    index = desc.indexOf(keyword);
                    SpannableString spannableString = new SpannableString(desc);
                    if (index != -1) {
                        spannableString.setSpan(colorSpan, index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    holder.typeDesc.setText(spannableString);
                }


                final List<StationInfo.Image> finalImages = device.getImages();


                // Resets the listener on each bind, so a reused row opens the images of the device
                // it currently shows. With no images it shows a toast; otherwise it opens
                // PhotoFragment at the first image, using each image's filename.
                holder.searchIconLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (finalImages == null || finalImages.size() == 0) {
                            Toaster.showMessage("设备图片为空");
                        } else {
                            ArrayList<String> urls = new ArrayList<>();
                            for (StationInfo.Image image : finalImages) {
                                urls.add(image.getFilename());
                            }
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList("urls", urls);
                            bundle.putInt("position", 0);
                            ActivityNavigator.startActivityWithArgs(getActivity(), PhotoFragment.class, bundle);
                        }
                    }
                });
            }


            return convertView;
        }

    }


    /**
     * Caches the two text views of a group row in the row's tag, so recycled rows skip
     * findViewById.
     */
    static class GroupViewHolder {
        TextView factoryName;
        TextView resultCount;
    }

    /**
     * Caches a child row's icon, texts and image-button area in the row's tag for reuse across
     * recycled rows.
     */
    static class ChildViewHolder {
        ImageView icon;
        TextView title;
        TextView typeName;
        TextView typeDesc;
        View searchIconLayout;
    }


}
