/*
 * Lets the user rate and review the charging spot of an order, then offers sharing of the
 * published review. onCreate takes the order from the arguments, or the order and spot from saved
 * state. onViewCreated loads the spot, and only then does setupCommentInput wire the text watcher
 * that enables posting and counts characters. A successful post swaps the form for a success
 * layout whose share icons use the share dialog built from the server's reply. hasInput is shared
 * by the watcher, back handling and the post callback.
 */
package com.torsanor.app.ui.my.order;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.Order;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.dao.DaoManager;
import com.torsanor.app.ui.charging.ChargingApi;
import com.torsanor.app.ui.community.CommunityApi;
import com.torsanor.app.ui.dialog.share.ShareModel;
import com.torsanor.app.ui.dialog.share.SocialShareDialog;
import com.torsanor.app.ui.my.DialogUtils;
import com.torsanor.app.ui.view.edittext.PostEditText;
import com.torsanor.app.utils.SpotLoader;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.orhanobut.dialogplus.DialogPlus;

import java.util.HashMap;
import java.util.Locale;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class OrderPostCommentFragment extends BaseFragment implements View.OnClickListener {
    @Bind(R.id.my_order_status)
    TextView mOrderStatus;

    @Bind(R.id.rating)
    RatingBar mRating;

    @Bind(R.id.order_edit)
    PostEditText mOrderEdit;

    @Bind(R.id.post)
    TextView mPost;

    @Bind(R.id.post_comment_layout)
    LinearLayout mPostCommentLayout;

    @Bind(R.id.success_tip)
    TextView mSuccessTip;

    @Bind(R.id.share_tip)
    TextView mShareTip;

    @Bind(R.id.share_pyq)
    ImageView mSharePyq;

    @Bind(R.id.share_wx)
    ImageView mShareWx;

    @Bind(R.id.share_wb)
    ImageView mShareWb;

    @Bind(R.id.share_qq)
    ImageView mShareQq;

    @Bind(R.id.share_qk)
    ImageView mShareQk;

    @Bind(R.id.post_comment_success_layout)
    RelativeLayout mPostCommentSuccessLayout;

    @Bind(R.id.edit_count)
    TextView mEditCount;

    @Bind(R.id.car_certify_tip)
    TextView mCarCertifyTip;

    @Bind(R.id.hint)
    TextView mHint;

    /**
     * Its spot id drives loadSpot and its order id is sent with the review.
     */
    private Order mOrder;
    /**
     * Null until loadSpot delivers a spot; submitComment and the share model read it.
     */
    private Spot mSpot;
    /**
     * Used only to compute the remaining-character counter.
     */
    private final int maxLength = 300;
    /**
     * The same threshold enables the post button in the watcher and is checked again in
     * submitComment.
     */
    private final int minLength = 10;
    /**
     * Created only after a successful publish, at the same moment the success layout holding the
     * share icons becomes visible.
     */
    private SocialShareDialog shareDialog;
    /**
     * True while the edit text is non-empty, which makes back ask before leaving; cleared after a
     * successful post so back then closes at once.
     */
    private boolean hasInput = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        // On recreation both objects come from the bundle written in onSaveInstanceState; on first
        // creation only the order is passed in, keyed by the class's simple name.
        if (savedInstanceState != null) {
            mOrder = (Order) savedInstanceState.getSerializable(Order.class.getSimpleName());
            mSpot = (Spot) savedInstanceState.getSerializable(Spot.class.getSimpleName());
        } else {
            mOrder = (Order) getArguments().getSerializable(Order.class.getSimpleName());
        }
    }

    @Override
    protected String getPageName() {
        return "充电订单发表点评";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_order_post_comment, container, false);
    }


    /**
     * Always returns true so the back press counts as handled; with text entered, finishing waits
     * for confirmation in the abandon dialog, and both paths set RESULT_OK.
     */
    @Override
    public boolean onBackPressed() {
        if (!hasInput) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else {
            DialogUtils.showAbandonCommentDialog(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            });
        }
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppUtil.setStatusBarDark(this, true);
        // The close icon goes through the activity's back handling rather than finishing directly.
        getToolbar().setNavigationIcon(R.drawable.ic_dialog_close);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        mOrderEdit.setDelete(false);
        // The hint is visible only when the account's certified value is exactly 1; any other
        // value hides it.
        mHint.setVisibility(App.getAccountUser().getAccountInfo().getCertified() != 1 ? View.GONE : View.VISIBLE);

        // The spot is fetched each time the view is created, even when mSpot was restored from
        // saved state.
        loadSpot(mOrder.getOrderSpot().getSpotId());
    }

    private void loadSpot(String spotId) {
        // Shown before the request and dismissed in both the success and error callbacks.
        final BaseDialog dialog = BaseDialog.create(getActivity()).show();
        // A successful reply with data is written to the local database via insertOrReplaceInTx;
        // an unsuccessful reply maps to null, which the filter below drops.
        Observable<Spot> spotApiObservable2 = ApiFactory.chargingApi().getSpot(spotId).map(new Func1<ChargingApi.SpotDetail, Spot>() {
            @Override
            public Spot call(ChargingApi.SpotDetail spot) {
                Spot data = null;
                if (spot.isSuccess()) {
                    if (spot.getData() != null) {
                        DaoManager daoManager = DaoManager.getInstance(App.getInstance());
                        daoManager.getDaoSession().getSpotDao().insertOrReplaceInTx(spot.getData());
                    }
                    data = spot.getData();
                }

                return data;
            }
        });

        // Locally stored spot first, then the network; the first non-null result is used
        addSubscription(Observable.concat(SpotLoader.loadSpot(spotId), spotApiObservable2).filter(HttpHelper.<Spot>isNotNull()).first()
                .subscribeOn(Schedulers.io()).observeOn(HandlerScheduler.of(getHandler())).subscribe(new Action1<Spot>() {
            @Override
            public void call(Spot spot) {
                dialog.dismiss();
                if (spot != null) {
                    mSpot = spot;
                    // Input setup waits for the spot because it reads the spot's charging type.
                    setupCommentInput();
                } else {
                    Toaster.showMessage("获取充点电信息失败");
                    getActivity().finish();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Reached on transport errors and also when neither source yields a non-null spot,
                // because first() on an empty stream signals NoSuchElementException; the screen
                // cannot continue without a spot, so it closes.
                dialog.dismiss();
                Toaster.showMessage("网络异常");
                getActivity().finish();
            }
        }));
    }

    private void setupCommentInput() {
        SocialModel model = new SocialModel();

        // Types 1, 2 and 3 each pick a name and id; any other value falls back to the type 1
        // values.
        switch (mSpot.getSupportChargingType()) {
            case 1:
                model.setName("国标充电站");
                model.setModelId("100063");
                break;
            case 2:
                model.setName("特斯拉充电站");
                model.setModelId("100065");
                break;
            case 3:
                model.setName("通用充电站");
                model.setModelId("100067");
                break;
            default:
                model.setName("国标充电站");
                model.setModelId("100063");
                break;
        }
        model.setModelType(11);

        mOrderEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With 12 characters, post is enabled, the counter reads "288 字" (300 − 12) and
                // hasInput is true; clearing the text disables post, shows "300 字" and sets
                // hasInput false.
                int length = s.toString().length();
                if (length >= minLength) {
                    mPost.setEnabled(true);
                } else {
                    mPost.setEnabled(false);
                }

                mEditCount.setText(String.format(Locale.CHINA, "%d 字", maxLength - s.length() + 0));

                hasInput = length != 0;
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // mSpot is still null here if loading had not finished when the state was saved.
        outState.putSerializable(Spot.class.getSimpleName(), mSpot);
        outState.putSerializable(Order.class.getSimpleName(), mOrder);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            }
        });

        // Shows the full 300 before any typing; the text watcher overwrites it once input starts.
        mEditCount.setText(String.format(Locale.CHINA, "%d 字", maxLength));
    }

    /**
     * Post only submits and keeps the screen open; each share icon calls its share dialog method
     * and then finishes the activity with RESULT_OK right away.
     */
    @Override
    @OnClick({R.id.post, R.id.share_pyq, R.id.share_wx, R.id.share_wb, R.id.share_qq, R.id.share_qk, R.id.share_message})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.post:
                submitComment();
                break;
            case R.id.share_pyq:
                shareDialog.shareToMoments();
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
            case R.id.share_wx:
                shareDialog.shareToWechat();
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
            case R.id.share_wb:
                shareDialog.shareToWeibo();
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
            case R.id.share_qq:
                shareDialog.shareToQq();
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
            case R.id.share_qk:
                shareDialog.shareToQk();
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
            case R.id.share_message:
                shareDialog.shareToMessage();
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
        }
    }

    public void submitComment() {
        String content = mOrderEdit.getText().toString();

        // TextUtils.isEmpty catches null and empty text, and the length check then requires at
        // least 10 characters.
        if (!TextUtils.isEmpty(content) && content.length() >= minLength) {
            // The float rating is truncated: 2.5 stars sends 2, and 0.5 becomes 0, which is
            // rejected below.
            int rating = (int) mRating.getRating();
            if (rating == 0) {
                Toaster.showMessage("请给充电站打分");
            } else {
                final DialogPlus dialog = BaseDialog.create(getActivity()).show().getDialog();
                // Only the text, spot id, integer rating and order id vary; every other argument
                // is a fixed literal.
                addSubscription(ApiFactory.communityApi().publishSpotReview(11, content, new HashMap(0), new HashMap(0), mSpot.getId(), rating, 0, 0, 0, mOrder.getOrderId())
                        .subscribeOn(Schedulers.io()).observeOn(HandlerScheduler.of(getHandler())).subscribe(new Action1<CommunityApi.PublishResult>() {
                            @Override
                            public void call(CommunityApi.PublishResult result) {
                                if (result.isSuccess()) {
                                    // The returned data and the share model both carry the loaded
                                    // spot before the dialog receives the model.
                                    shareDialog = new SocialShareDialog(OrderPostCommentFragment.this);
                                    result.data.spot = mSpot;
                                    ShareModel shareModel = new ShareModel(result.data, 0);
                                    shareModel.mSpot = mSpot;
                                    shareDialog.setShareModel(shareModel);

                                    // Swapping layouts reveals the share icons, whose clicks use
                                    // the shareDialog just built.
                                    mPostCommentLayout.setVisibility(View.GONE);
                                    mPostCommentSuccessLayout.setVisibility(View.VISIBLE);
                                    hasInput = false;
                                    dialog.dismiss();
                                } else {
                                    // The server's message is shown and the form stays filled so
                                    // the user can retry.
                                    Toaster.showWarning(result.getMessage());
                                    dialog.dismiss();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                dialog.dismiss();
                                // On a network failure the loading dialog closes and the form
                                // keeps the entered text for another attempt.
                                Toaster.showNetworkError();
                            }
                        }));
            }
        } else {
            // The message embeds minLength, so changing that field changes the prompt and the
            // enable threshold together.
            Toaster.showMessage(String.format(Locale.CHINA, "评论不能小于%d字", minLength));
        }
    }
}
