/*
 * Holds the parsed hot-search reply, where result is a bare array of objects that each carry one
 * keyword in name.
 */
package com.belnetix.model.request;

import java.util.List;

/**
 * 热门搜索（books/hot_search）：result 是关键字数组。
 */
public class HotSearchListModel extends GModel {

    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public static class ResultEntity {

        private String name;    // 关键字

        public String getName() {
            return name;
        }
    }
}
