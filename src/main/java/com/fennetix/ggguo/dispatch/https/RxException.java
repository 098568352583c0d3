/*
 * Carries a numeric error code together with a message through the Rx request flow, and turns
 * server status values into user-facing messages. The constructor stores both values, and the
 * getters return them unchanged. RxProgress reads them back when it reports an RxException to its
 * subclass. Negative constants mark failures on the client side, while Address_404 matches the
 * HTTP status of the same number.
 */
package com.fennetix.ggguo.dispatch.https;

public class RxException extends Exception {
    private int errorCode;
    private String message;


    // 错误代码
    public static final int BANNER_CODE = 10001;


    // 是否请求成功
    public static boolean isSuccess(int code){
        // Only a code of exactly 1 counts as success; 0, negatives and every other value return
        // false.
        return code==1?true:false;
    }
    public RxException(int errorCode, String message) {
        super(message);
        // The message is kept in its own field so the overridden getMessage returns exactly what
        // was passed in, null included.
        this.message = message;
        this.errorCode = errorCode;
    }

    @Override
    public String getMessage() {
        return message;
    }
    public int getErrorCode() {
        return errorCode;
    }

    public static final int NET_ERROR = -1; //未知错误
    public static final int NET_BREAK = -2; //网络断裂
    public static final int NET_TIMEOUT = -3;//网络超时
    public static final int DEF_ERROR = -4; //未知错误
    public static final int API_ERROR = -5; //Api错误
    public static final int EMPL_ERROR = -6;//人员错误
    public static final int Address_404 = 404;

    /**
     * 根据不同错误status返回不同的异常
     */

    public static String getApiExMsg(int status, int code) {
        String message;
        // Statuses not listed fall through to default; for example, 7 or 9 get the same retry
        // message as 0 and EMPL_ERROR.
        switch (status) {
            case 2:
                message = "获取失败";
                break;
            case 3:
                message = "传入参数不合法";
                break;
            case 4:
                message = "人员未授权";
                break;
            case 5:
                message = "数据库错误";
                break;
            case 6:
                message = "未授权";
                break;
            case 8:
                message = "签名不合法";
                break;
            case 30:
                message = "终端未注册";
                break;
            case 31:
                message = "终端未授权";
                break;
            case 10:
                message = "无效的卡";
                break;
            case 11:
                message = "卡已挂失";
                break;
            case 12:
                message = "卡已过期";
                break;
            case 13:
                message = "卡已锁定";
                break;
            case 14:
                message = "余额不足";
                break;
            /*
             * 人员类
             */
            case EMPL_ERROR:
                message = "人员信息获取失败，请重试";
                break;
            case 0:
                message = "人员信息获取失败，请重试";
                break;
            //服务器错误
            case NET_ERROR:
                message = "服务器异常";
                break;
            default:
                message = "人员信息获取失败，请重试";
                break;
        }

        return message;
    }
}
