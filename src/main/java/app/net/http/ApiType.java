/*
 * Holds each endpoint the app calls as a shared immutable constant that carries a server base, a
 * path and the GET flag ApiTask reads to build the URL and choose a GET with a query string or a
 * POST with a JSON body. app() covers the common case of the app server, a path under /api, and
 * POST. The nested classes group constants under names, and many entries reuse an existing object
 * instead of making a new one. Since ApiType does not override equals, replies are matched by
 * reference, and that sharing lets different call sites recognise the same reply; a second
 * constant with the same path would not match.
 */
package app.net.http;

/**
 * One server endpoint, compared by identity. Each constant names its server (by the host it had),
 * its path and whether it is a GET with a query string (else a POST with a JSON body). A constant
 * reached under several names is one object, so a reply is recognised under the name a screen
 * compares.
 */
public class ApiType {
    // The app's API (the {code,message,result} envelope), also for the PAYCO membership calls
    public static final String APP = "https://app.brand.example";
    // PAYCO OpenAPI (Bearer access token)
    public static final String PAYCO = "https://apis.sdk-backend.example";
    // PAYCO ID (OAuth token)
    public static final String PAYCO_ID = "https://id.login.example";
    // Kakao Local REST (KakaoAK key)
    public static final String KAKAO = "https://dapi.kakao.com";

    /**
     * Base address; ApiTask passes it through serverUrl, so a system property can replace it.
     */
    public final String server;
    /**
     * Appended to the base with no separator, so it has to start with a slash.
     */
    public final String path;
    /**
     * True means GET with params in the query string; false means POST with params as a JSON body.
     */
    public final boolean get;

    /**
     * Private, so instances are made only in this class and the set of endpoints is fixed.
     */
    private ApiType(String server, String path, boolean get) {
        this.server = server;
        this.path = path;
        this.get = get;
    }

    /**
     * Example: app("/menu/list") gives the path /api/menu/list on the app server, sent as POST.
     */
    private static ApiType app(String path) {
        return new ApiType(APP, "/api" + path, false);
    }

    /**
     * Also reached as Types.EVENT_LOG, APIs.actionLogApi and ApiConfigHolder.menuActionLogApi; all
     * four names are this one object, while Api.CMMN_MENU_ACTION_INSERT is a separate endpoint.
     */
    public static final ApiType ACTION_LOG = app("/common/actionLog");
    public static final ApiType COUPON_DETAIL = app("/membership/coupon/detail");
    public static final ApiType MENU = app("/menu/list");
    public static final ApiType MENU_CAT = app("/menu/categories");
    public static final ApiType PUSH_LIST = app("/membership/push/list");
    public static final ApiType STORE_INFO = app("/store/info");
    /**
     * The same object as Api.MY_KYOCHON_GIFT_INSERT.
     */
    public static final ApiType GIFT_ORDER = app("/gift/order");

    public static class Main {
        /**
         * Also reached as Api.CMMN_APP_VER_AES256.
         */
        public static final ApiType appVersion = app("/main/appVersion");
        public static final ApiType banner = app("/main/popupBanners");
        public static final ApiType MAIN_BANNERS = app("/main/banners");
        public static final ApiType GET_MYPAGE_MAIN = app("/main/mypage");
        public static final ApiType ADULT_AUTH_CHECK = app("/member/adultCheck");
        public static final ApiType MENU_CHECK = app("/menu/check");
        public static final ApiType MOBILE_GIFT_LIST = app("/mobileGift/list");
        public static final ApiType MOBILE_GIFT_HIST_LIST = app("/mobileGift/history");
        public static final ApiType MOBILE_GIFT_REFRESH = app("/mobileGift/refresh");
        /**
         * Also reached as ApiConfigHolder.registCouponCancel.
         */
        public static final ApiType MOBILE_GIFT_UNREGIST = app("/mobileGift/unregist");
    }

    public static class Api {
        public static final ApiType API_UPDATE_DELI_ADDR_INFO = app("/addr/save");
        /**
         * Also reached as API.PAY_DELETE.
         */
        public static final ApiType API_DELETE_PAY_INFO = app("/pay/delete");
        public static final ApiType CMMN_APP_VER_AES256 = Main.appVersion;
        public static final ApiType CMMN_MENU_ACTION_INSERT = app("/common/menuAction");
        /**
         * Shared by Types.ADDR_LIST and ApiConfigHolder.ADDR_LIST.
         */
        public static final ApiType ADDR_LIST = app("/addr/list");
        /**
         * Also reached as Gift.mobileGiftList.
         */
        public static final ApiType MOBILE_ORDER_LIST = app("/gift/mobileOrders");
        public static final ApiType MY_KYOCHON_GIFT_INSERT = GIFT_ORDER;
        /**
         * Order.orderInfoConfig is this object, and Order.paycoCouponConfig is the next one.
         */
        public static final ApiType ORD_ORDER_INSERT = app("/order/info");
        public static final ApiType ORD_ORDER_COUPON_INSERT = app("/order/couponInfo");
        /**
         * StoreSearchDialog matches replies against this object, and ApiConfigHolder.storeListApi
         * is the same object; APIs.storeListApi, despite the same name, is Types.STORE_LIST, a
         * different endpoint.
         */
        public static final ApiType STORE_SEARCH = app("/store/search");
    }

    /**
     * Differs from Api only in letter case; the two are separate classes with separate constants.
     */
    public static class API {
        public static final ApiType PAY_AUTH_CHECK = app("/pay/authCheck");
        /**
         * Also reached as Order.registeredPayConfig.
         */
        public static final ApiType PAY_LIST = app("/pay/list");
        public static final ApiType PAY_DELETE = Api.API_DELETE_PAY_INFO;
        /**
         * Also reached as ApiConfigHolder.paySwitch.
         */
        public static final ApiType PAY_UPDATE = app("/pay/switch");
        public static final ApiType PAY_PASSWORD_CHANGE = app("/pay/password");
        public static final ApiType PAY_LEAVE = app("/pay/leave");
        public static final ApiType PAY_REGISTER = app("/pay/register");
        /**
         * Not the same endpoint as Gift.paperGiftList, which has its own path.
         */
        public static final ApiType paperGiftList = app("/paperGift/items");
        public static final ApiType paperGiftOrder = app("/paperGift/order");
    }

    public static class Types {
        public static final ApiType menuListApi = app("/search/menus");
        public static final ApiType filterListApi = app("/search/filters");
        public static final ApiType popularSearchApi = app("/search/popular");
        public static final ApiType MENU_DETAIL = app("/menu/detail");
        public static final ApiType REGION_STORE = app("/menu/regionStores");
        /**
         * Also reached as ApiConfigHolder.nearbyStoreApi.
         */
        public static final ApiType NEAR_STORE = app("/store/nearby");
        /**
         * Also reached as APIs.storeListApi.
         */
        public static final ApiType STORE_LIST = app("/store/byLocation");
        public static final ApiType ADDR_LIST = Api.ADDR_LIST;
        public static final ApiType ADDR_DELETE = app("/addr/delete");
        public static final ApiType EVENT_LOG = ACTION_LOG;
    }

    /**
     * Contains only aliases and creates no endpoint of its own.
     */
    public static class APIs {
        public static final ApiType storeListApi = Types.STORE_LIST;
        public static final ApiType storeCheckApi = STORE_INFO;
        public static final ApiType saveAddrApi = Api.API_UPDATE_DELI_ADDR_INFO;
        public static final ApiType actionLogApi = ACTION_LOG;
    }

    /**
     * Mostly aliases; only MEMBER_LOOKUP, expiryExtend, buyCancel and refundRequest are new
     * endpoints.
     */
    public static class ApiConfigHolder {
        public static final ApiType menuCategories = MENU_CAT;
        public static final ApiType menuList = MENU;
        public static final ApiType ADDR_LIST = Api.ADDR_LIST;
        public static final ApiType ADDR_DELETE = Types.ADDR_DELETE;
        public static final ApiType MEMBER_LOOKUP = app("/member/lookup");
        public static final ApiType expiryExtend = app("/mobileGift/extend");
        public static final ApiType registCouponCancel = Main.MOBILE_GIFT_UNREGIST;
        public static final ApiType buyCancel = app("/mobileGift/buyCancel");
        public static final ApiType refundRequest = app("/mobileGift/refund");
        public static final ApiType paySwitch = API.PAY_UPDATE;
        public static final ApiType storeListApi = Api.STORE_SEARCH;
        public static final ApiType nearbyStoreApi = Types.NEAR_STORE;
        public static final ApiType menuActionLogApi = ACTION_LOG;
    }

    public static class Payco {
        public static final ApiType ALL_GET_COUPONLIST = app("/membership/coupon/list");
        public static final ApiType GET_MEMBER_INFO = app("/membership/member");
        /**
         * An alias of GET_MEMBER_INFO.
         */
        public static final ApiType memberInfoConfig = GET_MEMBER_INFO;
        /**
         * A POST to the PAYCO constant's server; also reached as LegacyApiType.MEMBER_PROFILE.
         */
        public static final ApiType profile = new ApiType(PAYCO, "/payco/member/profile", false);
        public static final ApiType receiptList = app("/membership/receipt/list");
        /**
         * The only endpoint on the PAYCO_ID server, and a GET, so its params travel in the query
         * string.
         */
        public static final ApiType TOKEN = new ApiType(PAYCO_ID, "/id/oauth2.0/token", true);
    }

    public static class ApiResultCode {
        public static final ApiType INVITATION_INFO = app("/membership/invitation");
        public static final ApiType MEMBERSHIP_RECEIPT = app("/membership/receipt");
        public static final ApiType STAMP_HOLD_LIST = app("/membership/stamp/holdList");
        public static final ApiType STAMP_EXPIRY_LIST = app("/membership/stamp/expiryList");
        public static final ApiType STAMP_TRADE_LIST = app("/membership/stamp/tradeList");
    }

    public static class Event {
        public static final ApiType REGIST_EVENT_COUPON = app("/membership/coupon/regist");
    }

    public static class Gift {
        public static final ApiType REGIST_GIFT_COUPON = app("/mobileGift/regist");
        public static final ApiType mobileGiftDetail = app("/gift/mobileOrderDetail");
        public static final ApiType paperGiftDetail = app("/gift/paperOrderDetail");
        public static final ApiType mobileGiftList = Api.MOBILE_ORDER_LIST;
        public static final ApiType paperGiftList = app("/gift/paperOrders");
    }

    public static class Registry {
        public static final ApiType EVENT_LIST = app("/event/list");
        public static final ApiType EVENT_DETAIL = app("/event/detail");
        public static final ApiType NOTICE_LIST = app("/notice/list");
        public static final ApiType NOTICE_DETAIL = app("/notice/detail");
        public static final ApiType USE_INFO_LIST = app("/useInfo/list");
    }

    /**
     * All five go to the PAYCO constant's server as POST; MEMBER_PROFILE is the same object as
     * Payco.profile.
     */
    public static class LegacyApiType {
        public static final ApiType MEMBER_PROFILE = Payco.profile;
        public static final ApiType MEMBER_EMAIL_UPDATE = new ApiType(PAYCO, "/payco/member/email", false);
        public static final ApiType CHANGE_PASSWORD = new ApiType(PAYCO, "/payco/ticket/password", false);
        public static final ApiType CHANGE_PHONE = new ApiType(PAYCO, "/payco/ticket/phone", false);
        public static final ApiType CONFIRM_PASSWORD = new ApiType(PAYCO, "/payco/ticket/confirmPassword", false);
    }

    public static class Membership {
        public static final ApiType memberNo = app("/membership/memberNo");
        public static final ApiType pushToken = app("/membership/pushToken");
        public static final ApiType pushConfig = app("/membership/push/config");
        public static final ApiType pushConfigUpdate = app("/membership/push/configUpdate");
        public static final ApiType withdraw = app("/membership/withdraw");
    }

    public static class Order {
        public static final ApiType orderInfoConfig = Api.ORD_ORDER_INSERT;
        public static final ApiType paycoCouponConfig = Api.ORD_ORDER_COUPON_INSERT;
        public static final ApiType payConfig = app("/order/pay");
        public static final ApiType registeredPayConfig = API.PAY_LIST;
    }

    public static class Values {
        /**
         * Values.MOBILE_GIFT_LIST and Main.MOBILE_GIFT_LIST share a name but have different paths
         * and are different objects.
         */
        public static final ApiType GIFT_BANNER_LIST = app("/gift/banners");
        public static final ApiType MOBILE_GIFT_LIST = app("/gift/list");
    }

    public static class Point {
        public static final ApiType BALANCE = app("/membership/point/balance");
        public static final ApiType HISTORY = app("/membership/point/history");
    }

    /**
     * Both are GETs to the KAKAO base, so their params go into the query string; together with
     * Payco.TOKEN they are the only GET endpoints.
     */
    public static class kakaoApi {
        public static final ApiType addressSearch = new ApiType(KAKAO, "/kakao/v2/local/search/address.json", true);
        public static final ApiType coordToAddress = new ApiType(KAKAO, "/kakao/v2/local/geo/coord2address.json", true);
    }
}
