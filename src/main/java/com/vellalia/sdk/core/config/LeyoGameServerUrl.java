/*
 * Holds the game server's endpoints as constants. Every URL is built by appending a path to one
 * base host, read once from the leyo.host.url system property with a default when it is unset. The
 * paths fall into groups: index (config, login, parameters, online time, logs, events), payment,
 * redeem code, and user (cloud saves, logout, mail). The mail paths use the v1 prefix and all the
 * others use v2.
 */
package com.vellalia.sdk.core.config;

public class LeyoGameServerUrl {

    /**
     * The system property leyo.host.url, when set, points every request at another host, e.g.
     * http://127.0.0.1:PORT.
     */
    public static final String LEYO_HOST_URL = System.getProperty("leyo.host.url", "https://data.sdkserver.example");

    public static final String LEYO_SECRET = "YOUR_SECRET";

    /**
     * Index group: app config, the two login variants, parameter upload and online-time reporting.
     */
    public static final String LEYO_CONFIG_URL = LEYO_HOST_URL + "/api/v2.index/config";         //首页配置
    public static final String LEYO_LOGIN_URL = LEYO_HOST_URL + "/api/v2.index/login";           //登录接口
    public static final String LEYO_LY_LOGIN_URL = LEYO_HOST_URL + "/api/v2.index/lyLogin";           //乐游登录接口

    public static final String LEYO_PARAMS_URL = LEYO_HOST_URL + "/api/v2.index/params";         //上传参数接口

    public static final String LEYO_ONLINE_URL = LEYO_HOST_URL + "/api/v2.index/online";         //在线时长统计接口

    /**
     * Reporting endpoints for logs, general events and payment events, plus the message-flow path.
     */
    public static final String LEYO_LOG_URL = LEYO_HOST_URL + "/api/v2.index/bxLog";           //日志上传
    public static final String LEYO_EVENT_URL = LEYO_HOST_URL + "/api/v2.index/eventLog";           //事件上报
    public static final String LEYO_PAY_EVENT_URL = LEYO_HOST_URL + "/api/v2.index/eventPay";           //支付事件上报
    public static final String LEYO_FLOW_URL = LEYO_HOST_URL + "/api/v2.index/messageFlow";

    /**
     * Payment group: aggregated and native order creation, order query, payment-way lookup, status
     * check and cost.
     */
    public static final String LEYO_PAY_UNIFIED_ORDER_URL = LEYO_HOST_URL + "/api/v2.payment/unifiedOrder";           //支付聚合下单接口
    public static final String LEYO_PAY_QUERY_ORDER_URL = LEYO_HOST_URL + "/api/v2.payment/queryOrder";           //查询订单接口
    public static final String LEYO_PAY_GET_PAY_WAY_URL = LEYO_HOST_URL + "/api/v2.payment/getPayWay";           //获取支付方式接口
    public static final String LEYO_PAY_CREATE_ORDER_URL = LEYO_HOST_URL + "/api/v2.payment/createOrder";           //原生支付下单接口
    public static final String LEYO_PAY_CHECK_ORDER_URL = LEYO_HOST_URL + "/api/v2.payment/checkOrder";           //支付状态通知接口
    public static final String LEYO_PAY_COST_ORDER_URL = LEYO_HOST_URL + "/api/v2.payment/cost";

    /**
     * Redeem-code group: a check on whether redemption is open, and the submission itself.
     */
    public static final String LEYO_REDEEM_CODE_CHECK_URL = LEYO_HOST_URL + "/api/v2.Code/checkOpen";   //兑换码开关检查接口
    public static final String LEYO_REDEEM_CODE2_URL = LEYO_HOST_URL + "/api/v2.Code/sub";           //兑换码接口

    public static final String LEYO_SAVE_FILE_URL = LEYO_HOST_URL + "/api/v2.user/saveFile";  //保存云端存档
    public static final String LEYO_GET_FILE_URL = LEYO_HOST_URL + "/api/v2.user/getFile";    //获取云端存档
    /**
     * Despite its DELETE_FILE name, this constant points at the user logout path.
     */
    public static final String LEYO_DELETE_FILE_URL = LEYO_HOST_URL + "/api/v2.user/logout"; //注销
    /**
     * LeyoEmail sends the list request as a GET and the read, receive and delete requests as JSON
     * POSTs.
     */
    public static final String LEYO_EMAIL_LIST_URL = LEYO_HOST_URL + "/api/v1.user/email_list"; //邮件列表
    public static final String LEYO_EMAIL_READ_URL = LEYO_HOST_URL + "/api/v1.user/email_read"; //阅读邮件
    public static final String LEYO_EMAIL_RECEIVE_URL = LEYO_HOST_URL + "/api/v1.user/email_receive"; //接收邮件
    public static final String LEYO_EMAIL_DEL_URL = LEYO_HOST_URL + "/api/v1.user/email_del"; //删除邮件
}
