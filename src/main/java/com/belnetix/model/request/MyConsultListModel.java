/*
 * Holds the parsed page of consultations the user posted. Each entry holds the question text,
 * category and time. It may also carry a nested CommentEntity with the counselor's answer and its
 * time.
 */
package com.belnetix.model.request;

import java.util.List;

/**
 * 我发布的咨询（Usercore/my_consult）。
 */
public class MyConsultListModel extends GModel {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    /**
     * 分页结果：GTurnPage 通过 getResult().getList() 取出当前页的数据。
     */
    public static class ResultEntity {

        private List<ListEntity> list;    // 当前页数据

        public List<ListEntity> getList() {
            return list;
        }

        public static class ListEntity {

            private String content;           // 咨询内容
            private String classify_name;     // 咨询类别
            private String addtime;           // 咨询时间（时间戳）
            /**
             * In the counselor reply list, an empty comment_content marks a missing answer. Here
             * the whole object is null instead, so check getComment() before reading its fields.
             */
            private CommentEntity comment;    // 咨询师回答，没有回答时为空

            public String getContent() {
                return content;
            }

            public String getClassify_name() {
                return classify_name;
            }

            public String getAddtime() {
                return addtime;
            }

            public CommentEntity getComment() {
                return comment;
            }

            public static class CommentEntity {

                private String content;    // 回答内容
                private String addtime;    // 回答时间（时间戳）

                public String getContent() {
                    return content;
                }

                public String getAddtime() {
                    return addtime;
                }
            }
        }
    }
}
