/*
 * Holds the parsed news categories, where result is a bare array of id and name pairs.
 */
package com.belnetix.model.request;

import java.util.List;

/**
 * 新闻分类（new/classify）：result 是分类数组。
 */
public class NewsClassifyModel extends GModel {

    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public static class ResultEntity {

        /**
         * Numeric but stored as a string, so for example "3" needs Integer.parseInt before any
         * numeric use.
         */
        private String id;      // 分类id，数字字符串
        private String name;    // 分类名

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
