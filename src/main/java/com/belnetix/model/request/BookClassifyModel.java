/*
 * Parsed reply for the book categories. Each entry pairs the id, which is passed to the category
 * page, with the name shown for it.
 */
package com.belnetix.model.request;

import java.util.List;

/**
 * 图书分类（books/classify）：result 是分类数组。
 */
public class BookClassifyModel extends GModel {

    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public static class ResultEntity {

        private String id;               // 分类id，作为 params_book_type_id 传给分类页
        private String classify_name;    // 分类名

        public String getId() {
            return id;
        }

        public String getClassify_name() {
            return classify_name;
        }
    }
}
