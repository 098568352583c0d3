package com.fennetix.ggguo.dispatch.model.base;

import java.util.List;

/**
 * data 为列表的接口返回信封
 */
public class ResultsList<T> extends ResultsData<List<T>> {
}
