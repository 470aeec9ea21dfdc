/*
 * Holds the parsed list of discussion sections, where result is a bare array rather than a paged
 * object.
 */
package com.belnetix.model.request;

import java.util.List;

/**
 * 交流讨论的栏目（consult/cosult_carte）：result 是栏目数组。
 */
public class DiscussionTitleTypeModel extends GModel {

    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public static class ResultEntity {

        /**
         * An int, so a section whose id the parser leaves unset keeps Java's default of 0.
         */
        private int id;         // 栏目id，DiscussionActivity 按它选择页面
        private String name;    // 栏目名

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
