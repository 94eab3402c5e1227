/*
 * Runs a recharge screen. On creation it fetches a product list, preselects the first product and
 * shows its price, and the user can pick another product from a bottom dialog and one of three pay
 * ways, kept in payWay and mirrored by the check icons. Pressing recharge creates a charge on the
 * server for selectedProduct and payWay, then hands the returned pay info to WXPayEntryActivity.
 * The payment result arrives in onActivityResult, which shows a message and finishes the host
 * activity.
 */
package com.torsanor.app.ui.my.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.PayProduct;
import com.torsanor.app.pay.wxapi.WXPayEntryActivity;
import com.torsanor.app.ui.my.MyApi;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.dialog.BottomDialog;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.text.DecimalFormat;
import java.util.List;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RechargeFragment extends BaseFragment {

    @Bind(R.id.money)
    TextView mMoney;
    @Bind(R.id.image0)
    ImageView mImage0;
    @Bind(R.id.money_layout)
    RelativeLayout mMoneyLayout;
    @Bind(R.id.pay_way_wx)
    TextView mPayWayWx;
    @Bind(R.id.wx_pay_layout)
    LinearLayout mWxPayLayout;
    @Bind(R.id.pay_way_zfb)
    TextView mPayWayZfb;
    @Bind(R.id.zfb_pay_layout)
    LinearLayout mZfbPayLayout;
    @Bind(R.id.pay_way_yl)
    TextView mPayWayYl;
    @Bind(R.id.yl_pay_layout)
    LinearLayout mYlPayLayout;
    @Bind(R.id.recharge)
    TextView mRecharge;
    @Bind(R.id.wx_image)
    ImageView mWxImage;
    @Bind(R.id.zfb_image)
    ImageView mZfbImage;
    @Bind(R.id.yl_image)
    ImageView mYlImage;

    /**
     * Pay way code sent to createCharge; it starts as "wx" to match the only check icon made
     * visible in onViewCreated, and onClick sets it to "wx", "alipay" or "upacp".
     */
    private String payWay = "wx";
    /**
     * Filled by the product load callback; stays null until that call succeeds, and
     * showProductDialog will not open a dialog while it is null or empty.
     */
    private List<PayProduct> products;
    /**
     * Product that recharge charges for; null until products load, and pressing recharge does
     * nothing while it is null.
     */
    private PayProduct selectedProduct;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        loadProducts();
    }

    @Override
    protected String getPageName() {
        return "我要充值";
    }

    private void loadProducts() {
        // Runs the request on the io scheduler, retries as HttpHelper.shouldRetry() decides, and
        // delivers results on the fragment's handler so the callbacks may touch views; the
        // subscription goes to the base fragment through addSubscription.
        addSubscription(ApiFactory.myApi().getProductList("1")
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<MyApi.ProductList>() {
                    @Override
                    public void call(MyApi.ProductList products) {
                        onProductsLoaded(products);
                    }

                    public void onProductsLoaded(MyApi.ProductList products) {
                        RechargeFragment.this.products = products.getData();
                        // An empty or missing list leaves selectedProduct null and the price text
                        // unchanged.
                        if (RechargeFragment.this.products != null && RechargeFragment.this.products.size() > 0) {
                            RechargeFragment.this.selectedProduct = RechargeFragment.this.products.get(0);
                            DecimalFormat df = new DecimalFormat("0.00");//格式化小数
                            // The sale price string is in hundredths: "1999" parses to 1999.0,
                            // divided by 100 gives 19.99, and the 0.00 pattern shows "¥19.99"; "5"
                            // shows "¥0.05".
                            mMoney.setText(String.format("¥%s", df.format(Float.parseFloat(selectedProduct.getSalePrice()) / 100)));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onLoadError(throwable);
                    }

                    public void onLoadError(Throwable e) {
                        Toaster.showNetworkError();
                    }
                }));
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_recharge, container, false);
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
                getActivity().onBackPressed();
            }
        });
        mWxImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 199 is handled; other codes are left to the superclass call above.
        if (requestCode == 199) {
            if (resultCode == Activity.RESULT_OK) {
                boolean flag = false;
                // error_msg from the extras becomes the shown message when pay_result is null or
                // matches none of the known values.
                String result = data.getExtras().getString("pay_result");
                String resultMsg = data.getExtras().getString("error_msg");    // 错误信息
                // Each of the four known values replaces the message with a string resource, and
                // only "success" sets flag.
                if (result != null) {
                    switch (result) {
                        case "success":
                            flag = true;
                            resultMsg = getString(R.string.charge_success);
                            break;
                        case "fail":
                            resultMsg = getString(R.string.charge_fail);
                            break;
                        case "cancel":
                            resultMsg = getString(R.string.charge_cancel);
                            break;
                        case "invalid":
                            resultMsg = getString(R.string.charge_invalid);
                            break;
                        default:
                            break;
                    }
                }

                // Only a success result sets RESULT_OK here; the other outcomes leave the activity
                // result as it already was.
                if (flag) {
                    getActivity().setResult(Activity.RESULT_OK);
                }
                Toaster.showMessage(resultMsg);
            } else {
                Toaster.showMessage(R.string.charge_cancel);
            }
            // Every result for this request code closes the host activity, whatever the outcome.
            getActivity().finish();
        }
    }

    /**
     * Single handler for the five clickable views: the three pay layouts set payWay and refresh
     * the icons, money_layout opens the product picker, and recharge creates a charge.
     */
    @OnClick({R.id.wx_pay_layout, R.id.zfb_pay_layout, R.id.recharge, R.id.money_layout, R.id.yl_pay_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wx_pay_layout:
                payWay = "wx";
                updatePayWayIcons(view.getId());
                break;
            case R.id.zfb_pay_layout:
                payWay = "alipay";
                updatePayWayIcons(view.getId());
                break;
            case R.id.recharge:
                if (selectedProduct != null) {
                    createCharge(selectedProduct.getId(), payWay);
                }
                break;
            case R.id.money_layout:
                showProductDialog();
                break;
            case R.id.yl_pay_layout:
                payWay = "upacp";
                updatePayWayIcons(view.getId());
                break;
            default:
                break;
        }

    }

    private void showProductDialog() {
        if (products == null || products.size() == 0) {
            Toaster.showMessage("商品列表为空");
            return;
        }

        // The content layout is expected to hold a RecyclerView with id list and the footer a view
        // with id cancel, since both are looked up by id below.
        final BottomDialog bottomDialog = new BottomDialog.Builder(getActivity())
                .setFooterLayout(R.layout.dialog_bottom_footer)
                .setContentLayout(R.layout.dialog_content_list).build();

        final DialogPlus dialog = bottomDialog.getDialog();
        RecyclerView mRecyclerView = (RecyclerView) dialog.findViewById(R.id.list);

        // The adapter gets the dialog so a row tap can dismiss it after this listener runs; the
        // listener sets the price text and selectedProduct with the same hundredths formatting as
        // the initial load, e.g. "500" shows "¥5.00".
        RechargeMoneyAdapter mAdapter = new RechargeMoneyAdapter(getActivity(), products, dialog, new OnItemClickListener() {
            @Override
            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                if (item != null) {
                    PayProduct product = (PayProduct) item;
                    DecimalFormat df = new DecimalFormat("0.00");
                    mMoney.setText(String.format("¥%s", df.format(Float.parseFloat(product.getSalePrice()) / 100)));
                    selectedProduct = product;
                }
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerDecoration(ResourcesCompat.getDrawable(getResources(), R.drawable.divider,
                getActivity().getTheme())));
        mRecyclerView.setAdapter(mAdapter);

        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        bottomDialog.show();
    }

    /**
     * Leaves exactly one check icon visible, the one for the tapped pay layout, and makes the
     * other two INVISIBLE so they keep their space; e.g. zfb_pay_layout leaves only mZfbImage
     * showing.
     */
    private void updatePayWayIcons(int id) {
        mWxImage.setVisibility(id == R.id.wx_pay_layout ? View.VISIBLE : View.INVISIBLE);
        mZfbImage.setVisibility(id == R.id.zfb_pay_layout ? View.VISIBLE : View.INVISIBLE);
        mYlImage.setVisibility(id == R.id.yl_pay_layout ? View.VISIBLE : View.INVISIBLE);
    }

    // 创建支付订单，成功后拉起所选方式的支付
    private void createCharge(String productId, final String payWay) {
        // A dialog is shown before the request and is dismissed on both the success and the error
        // path.
        final DialogPlus dialog = BaseDialog.create(getActivity()).show().getDialog();
        addSubscription(ApiFactory.myApi().createCharge(productId, payWay)
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(response -> handleChargeResponse(dialog, payWay, response), throwable -> {
                    dialog.dismiss();
                    Toaster.showNetworkError();
                }));
    }

    /**
     * The charge could not be created: the progress dialog closes and a network error shows.
     */
    static void showChargeError(DialogPlus dialog, Throwable throwable) {
        dialog.dismiss();
        Toaster.showNetworkError();
    }

    /**
     * Dismisses the dialog first on every path. A successful response becomes the string
     * WXPayEntryActivity receives: for "alipay" it is the payString entry of payInfo as is, for
     * the other pay ways the whole payInfo serialized to JSON with the app's Gson. A failed
     * response only shows the server message.
     */
    void handleChargeResponse(DialogPlus dialog, String payWay, MyApi.ChargeCreateResponse response) {
        dialog.dismiss();
        if (response.isSuccess()) {
            String jsonString = (payWay.equals("alipay") ?
                    response.getData().getPayInfo().get("payString") :
                    App.getGson().toJson(response.getData().getPayInfo()));

            WXPayEntryActivity.start(RechargeFragment.this, jsonString, payWay);
            // The host activity's result is set to OK as soon as the payment screen is launched,
            // before any payment result arrives.
            getActivity().setResult(Activity.RESULT_OK);
        } else {
            Toaster.showMessage(response.getMessage());
        }
    }
}
