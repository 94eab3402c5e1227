/*
 * Declares the order endpoints as a Retrofit interface. Each method is a form-encoded POST whose
 * arguments become form fields, and whose JSON reply is mapped onto a wrapper class and emitted
 * through an RxJava Observable. The nested wrappers extend BaseModel and add a single data field
 * for the payload, which callers read through getData(). The offline-order wrapper reads its
 * payload through BtOrderBookTypeAdapter instead of plain field mapping. The request only goes out
 * once the returned Observable is subscribed.
 */
package com.torsanor.app.order;

import com.torsanor.app.bean.ActualPriceBean;
import com.torsanor.app.bean.BaseBean;
import com.torsanor.app.bean.BtOrderBook;
import com.torsanor.app.bean.CouponListBean;
import com.torsanor.app.bean.Message;
import com.torsanor.app.bean.Order;
import com.torsanor.app.bean.OrderChargingInfo;
import com.torsanor.app.bean.OrderFee;
import com.torsanor.app.bean.OrderStatusInfo;
import com.torsanor.app.bean.RootBean;
import com.torsanor.app.json.BtOrderBookTypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.obvezo.appbase.http.BaseModel;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface OrderApi {

    /**
     * The path starts with a slash, so Retrofit resolves it against the host of the base URL and
     * drops any path segment the base URL has; the same holds for every endpoint here. Passing
     * null for page, pageSize or category leaves that field out of the form body.
     */
    @FormUrlEncoded
    @POST("/order/orderList")
    Observable<OrderList> getOrderList(@Field("page") Integer page, @Field("pageSize") Integer pageSize, @Field("category") Integer category);

    @FormUrlEncoded
    @POST("/order/orderRealtimeInfo")
    Observable<OrderRealtimeInfo> getOrderRealtimeInfo(@Field("orderId") String orderId);

    /**
     * The coupon and price calls pass the user id as an explicit field, and their replies are
     * wrapped in RootBean rather than in one of the BaseModel subclasses below.
     */
    @FormUrlEncoded
    @POST("/api/user/getCanUseCoupon")
    Observable<RootBean<CouponListBean>> getCanUseCoupon(@Field("userId") String userId, @Field("orderId") String orderId);

    @FormUrlEncoded
    @POST("/api/activity/getActualPrice")
    Observable<RootBean<ActualPriceBean>> getActualPrice(@Field("userId") String userId, @Field("orderId") String orderId, @Field("couponId") String couponId);

    /**
     * The reply's Data carries the same order count, count type and OrderStatusInfo values that
     * OrderManager keeps through its setters.
     */
    @FormUrlEncoded
    @POST("/system/pollingMessage")
    Observable<PollingMessage> pollingMessage(@Field("orderId") String orderId);

    @FormUrlEncoded
    @POST("/order/orderDetail")
    Observable<OrderDetail> getOrderDetail(@Field("orderId") String orderId);

    /**
     * Sends only the order id, and the reply is a bare BaseModel with no payload field.
     */
    @FormUrlEncoded
    @POST("/order/changeStatus")
    Observable<BaseModel> changeOrderStatus(@Field("orderId") String orderId);

    /**
     * Uploads an order a charger ran over Bluetooth: data is the order book's JSON, encrypted with
     * the default key and Base64-encoded. The reply carries the stored order book.
     */
    @FormUrlEncoded
    @POST("/order/submitOfflineOrder")
    Observable<OfflineOrder> submitOfflineOrder(@Field("data") String data);

    /**
     * Wrapper for the polling reply; its data object bundles order counters with the latest order
     * status and a message.
     */
    class PollingMessage extends BaseModel {

        private Data data;

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        public class Data extends BaseBean {
            private int orderCount;

            private int countType;

            private OrderStatusInfo orderStatusInfo;

            private Message message;

            public int getOrderCount() {
                return orderCount;
            }

            public void setOrderCount(int orderCount) {
                this.orderCount = orderCount;
            }

            public int getCountType() {
                return countType;
            }

            public void setCountType(int countType) {
                this.countType = countType;
            }

            public OrderStatusInfo getOrderStatusInfo() {
                return orderStatusInfo;
            }

            public void setOrderStatusInfo(OrderStatusInfo orderStatusInfo) {
                this.orderStatusInfo = orderStatusInfo;
            }

            public Message getMessage() {
                return message;
            }

            public void setMessage(Message message) {
                this.message = message;
            }
        }
    }

    class OfflineOrder extends BaseModel {

        /**
         * Gson hands this field to BtOrderBookTypeAdapter, so the JSON shape accepted here is
         * whatever that adapter reads, not the BtOrderBook fields directly.
         */
        @JsonAdapter(BtOrderBookTypeAdapter.class)
        private BtOrderBook data;

        public BtOrderBook getData() {
            return data;
        }

        public void setData(BtOrderBook data) {
            this.data = data;
        }
    }

    /**
     * Wrapper whose payload is a single OrderStatusInfo, the same type OrderManager holds as its
     * current order state.
     */
    class OrderStatusInfoResponse extends BaseModel {
        private OrderStatusInfo data;

        public OrderStatusInfo getData() {
            return data;
        }

        public void setData(OrderStatusInfo data) {
            this.data = data;
        }
    }

    class OrderDetail extends BaseModel {

        private Order data;


        public Order getData() {
            return data;
        }

        public void setData(Order data) {
            this.data = data;
        }
    }

    /**
     * Reply to getOrderList: data holds the orders of the requested page.
     */
    class OrderList extends BaseModel {

        private List<Order> data;


        public List<Order> getData() {
            return data;
        }

        public void setData(List<Order> data) {
            this.data = data;
        }
    }


    class OrderRealtimeInfo extends BaseModel {

        private Data data;


        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        /**
         * Live figures for one order as returned by getOrderRealtimeInfo: a time value, the list
         * of fee items and the charging info.
         */
        public static class Data extends BaseBean {

            private long curTime;

            private List<OrderFee> orderFees;

            private OrderChargingInfo chargingInfo;



            public long getCurTime() {
                return curTime;
            }

            public void setCurTime(long curTime) {
                this.curTime = curTime;
            }

            public List<OrderFee> getOrderFees() {
                return orderFees;
            }

            public void setOrderFees(List<OrderFee> orderFees) {
                this.orderFees = orderFees;
            }

            public OrderChargingInfo getChargingInfo() {
                return chargingInfo;
            }

            public void setChargingInfo(OrderChargingInfo chargingInfo) {
                this.chargingInfo = chargingInfo;
            }

        }
    }
}
