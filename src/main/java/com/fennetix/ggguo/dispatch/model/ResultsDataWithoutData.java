/*
 * Base envelope carrying only a status code and message; ResultsData adds a typed data field on
 * top of it.
 */
package com.fennetix.ggguo.dispatch.model;

/**
 * 接口返回的外层信封：statusCode 为 "100000" 表示成功，statusStr 为提示信息
 */
public class ResultsDataWithoutData {
    private String statusCode;
    private String statusStr;

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusStr() {
        return statusStr;
    }
}
