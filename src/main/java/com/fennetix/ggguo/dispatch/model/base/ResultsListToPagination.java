package com.fennetix.ggguo.dispatch.model.base;

import java.util.List;

/**
 * 分页列表的接口返回信封，data 为当前页的列表
 */
public class ResultsListToPagination<T> extends ResultsData<List<T>> {
}
