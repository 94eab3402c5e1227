/*
 * Runs one payment through either WeChat or Alipay and hands the outcome back to the caller with
 * setResult. start launches it for a result, passing the order data and channel as extras.
 * onCreate picks the branch: the WeChat branch builds a PayReq on a background thread, and the
 * reply arrives in onResp. The Alipay branch runs PayTask on an io thread and posts the result map
 * to resultHandler on the main thread. Each handled outcome returns RESULT_OK with a pay_result
 * extra of success, cancel, fail or invalid, so only that extra tells the outcomes apart.
 */
package com.torsanor.app.pay.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.torsanor.app.R;
import com.torsanor.app.pay.PayResult;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.utils.LogUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created only on the wx branch; onResume and onNewIntent check channel before using it.
     */
    private IWXAPI wxApi;
    /**
     * Read from the intent in onCreate; later callbacks branch on it again.
     */
    private String channel;

    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is the Map returned by payV2 in runAlipayPay; PayResult reads the status and
            // info from it.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String resultInfo = payResult.getResultInfo();
            String resultStatus = payResult.getResultStatus();
            // Only "9000" and "6001" get their own outcome; any other status string falls to fail.
            switch (resultStatus) {
                // 判断resultStatus 为9000则代表支付成功
                case "9000":
                    Intent successIntent = new Intent();
                    successIntent.putExtra("pay_result", "success");
                    LogUtils.debug("支付宝支付结果码: " + resultStatus + "结果信息: " + resultInfo);
                    WXPayEntryActivity.this.setResult(RESULT_OK, successIntent);
                    WXPayEntryActivity.this.finish();
                    break;
                case "6001":
                    // 该笔订单是用户中途取消的
                    Intent cancelIntent = new Intent();
                    cancelIntent.putExtra("pay_result", "cancel");
                    LogUtils.debug("支付宝支付结果码: " + resultStatus + "结果信息: " + resultInfo);
                    WXPayEntryActivity.this.setResult(RESULT_OK, cancelIntent);
                    WXPayEntryActivity.this.finish();
                    break;
                default:
                    // 该笔订单支付可能失败
                    Intent failIntent = new Intent();
                    failIntent.putExtra("pay_result", "fail");
                    LogUtils.debug("支付宝支付结果码: " + resultStatus + "结果信息: " + resultInfo);
                    WXPayEntryActivity.this.setResult(RESULT_OK, failIntent);
                    WXPayEntryActivity.this.finish();
                    break;
            }
        }
    };

    /**
     * Request code 199 is what the fragment's onActivityResult must match; data is the JSON order
     * for wx or the order string passed to payV2 for alipay.
     */
    public static void start(BaseFragment fragment, String data, String channel) {
        Intent intent = new Intent(fragment.getContext(), WXPayEntryActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("channel", channel);
        fragment.startActivityForResult(intent, 199);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        setTheme(R.style.translucent);

        //获取Intent中的参数，调用不同的接口进行支付
        if (getIntent() != null && getIntent().hasExtra("channel") && getIntent().hasExtra("data")) {
            channel = getIntent().getStringExtra("channel");
            // A channel other than wx or alipay leaves the activity open with no payment started
            // and no result set.
            if (channel.equals("wx")) {
                //微信支付
                wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
                // Passes the launching intent to the SDK with this activity as the handler, so any
                // response it carries reaches onResp.
                wxApi.handleIntent(getIntent(), this);
                String data = getIntent().getStringExtra("data");
                startWxPay(data);
            } else if (channel.equals("alipay")) {
                //支付宝支付
                String data = getIntent().getStringExtra("data");
                payWithAlipay(data);
            }
        }
    }

    /**
     * payV2 is a blocking call, so the order string is wrapped in a one-item Observable and
     * runAlipayPay runs on an io thread.
     */
    private void payWithAlipay(String data) {
        //在io线程中启动支付宝支付。
        rx.Observable.just(data).subscribeOn(Schedulers.io()).doOnNext(WXPayEntryActivity.this::runAlipayPay).subscribe();
    }

    void runAlipayPay(String payInfo) {
        PayTask alipay = new PayTask(this);
        // Returns only after the Alipay flow ends; the map is then handed to the main thread
        // through the handler.
        Map<String, String> result = alipay.payV2(payInfo, true);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        resultHandler.sendMessage(msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the one right after onCreate. If the WeChat app is
        // missing, the activity returns invalid at once.
        if (channel.equals("wx")) {
            //微信支付
            if (!wxApi.isWXAppInstalled()) {
                Intent intent = new Intent();
                intent.putExtra("pay_result", "invalid");
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    private void startWxPay(String data) {
        new Thread(() -> sendWxPayRequest(data)).start();
    }

    void sendWxPayRequest(String data) {
        try {
            PayReq request = new PayReq();
            // data must be a JSON object with string keys partnerid, prepayid, noncestr,
            // timestamp, package and sign. A missing key throws JSONException, and no request is
            // sent.
            JSONObject jsonObject = new JSONObject(data);
            request.appId = "YOUR_WX_APP_ID";
            request.partnerId = jsonObject.getString("partnerid");
            request.prepayId = jsonObject.getString("prepayid");
            request.nonceStr = jsonObject.getString("noncestr");
            request.timeStamp = jsonObject.getString("timestamp");
            request.packageValue = jsonObject.getString("package");
            request.sign = jsonObject.getString("sign");
            wxApi.sendReq(request);
        } catch (JSONException e) {
            LogUtils.logException(e);
            // After a parse error, the message is shown but the activity stays open with no result
            // set.
            Toaster.showMessage(e.getMessage());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current, and handleIntent hands the payment response to
        // onResp.
        if (channel.equals("wx")) {
            //微信支付
            setIntent(intent);
            wxApi.handleIntent(intent, this);
        }
    }

    /**
     * Requests from WeChat are ignored; only responses set a result.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent();
        // For type 5, errCode 0 maps to success, -2 to cancel and anything else to fail, and the
        // raw code is returned as error_msg. For example, errCode -1 gives fail with error_msg
        // "-1". Any other response type is reported as fail with no error_msg.
        if (resp.getType() == 5) {
            intent.putExtra("error_msg", String.valueOf(resp.errCode));
            if (resp.errCode == 0) {
                intent.putExtra("pay_result", "success");
            } else if (resp.errCode == -2) {
                intent.putExtra("pay_result", "cancel");
            } else if (resp.errCode == -1) {
                intent.putExtra("pay_result", "fail");
            } else {
                intent.putExtra("pay_result", "fail");
            }
            LogUtils.debug("微信支付结果码: " + resp.errCode + " " + "错误信息: " + resp.errStr);
        } else {
            intent.putExtra("pay_result", "fail");
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back counts as a cancel; setResult runs before super.onBackPressed so the result is in
        // place when the activity closes.
        Intent intent = new Intent();
        intent.putExtra("pay_result", "cancel");
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the superclass; outcomes leave through setResult.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
