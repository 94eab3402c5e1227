/*
 * Holds the string keys under which the app stores its values, grouped as account and session,
 * start page, charging-spot data, and community, service and messages. The class has only
 * constants; its private constructor allows no instances.
 */
package com.torsanor.app.ui;

/**
 * Keys of the values the app keeps in {@link com.obvezo.CacheStore}. Each key names one stored value
 * (it is also the base of its file name), so no two keys may share a text. Keys that a caller extends
 * with an id (CREATE_NEW_SPOT_CACHE_KEY + plugId) end in an underscore.
 */
public final class PrefKeys {

    // 账号与会话
    public static final String TOKEN_KEY = "pref_token";
    public static final String USER_KEY = "pref_account_user";
    public static final String ACCOUNT_KEY = "pref_account";
    public static final String ACCOUNT_TYPE_KEY = "pref_account_type";
    public static final String DEVICE_ID_KEY = "pref_device_id";
    public static final String LOCATION_KEY = "pref_location";

    // 启动页
    public static final String BANNER_KEY = "pref_banner";
    public static final String NOTIFY_KEY = "pref_notify";
    public static final String PERMISSION_CHECK_FLAG_KEY = "pref_permission_check_flag";
    public static final String LATEST_APP_RESTART_TIMESTAMP_KEY = "pref_latest_app_restart_timestamp";
    public static final String UPDATE_APK_ID_KEY = "pref_update_apk_id";

    // 充电点数据
    public static final String SPOTS_TIME_KEY = "pref_spots_time";
    public static final String SPOTS_PACKAGES_KEY = "pref_spots_packages";
    public static final String ROUTE_INFO_LIST_KEY = "pref_route_info_list";
    public static final String LIST_MODE_TIPS_KEY = "pref_list_mode_tips";
    public static final String MAP_MODE_TIPS_KEY = "pref_map_mode_tips";
    public static final String SPOT_INTERNAL_TIPS_KEY = "pref_spot_internal_tips";
    public static final String SPOT_REPAIR_TIPS_KEY = "pref_spot_repair_tips";
    /**
     * CREATE_NEW_SPOT_CACHE_KEY followed by the id text "new" gives exactly this key. That id must
     * never be used with the prefix key.
     */
    public static final String CREATE_NEW_SPOT_NEW_CACHE_KEY = "pref_create_new_spot_new";
    /**
     * Used only as a prefix. The caller appends the id, for example pref_create_new_spot_ plus 12
     * gives pref_create_new_spot_12.
     */
    public static final String CREATE_NEW_SPOT_CACHE_KEY = "pref_create_new_spot_";

    // 社区、服务、私信
    public static final String CAR_BRAND_KEY = "pref_car_brand";
    public static final String SERVICE_DATAS_KEY = "pref_service_datas";
    public static final String DRAFT_KEY = "pref_draft";

    /**
     * Private so the class serves only as a holder of constants.
     */
    private PrefKeys() {
    }
}
