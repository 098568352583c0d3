/*
 * Generic envelope whose data field holds the typed payload; it stays null when the reply carries
 * none.
 */
package com.fennetix.ggguo.dispatch.model.base;

import com.fennetix.ggguo.dispatch.model.ResultsDataWithoutData;

/**
 * 带数据的接口返回信封
 */
public class ResultsData<T> extends ResultsDataWithoutData {
    private T data;

    public T getData() {
        return data;
    }
}
