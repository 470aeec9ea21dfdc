/*
 * Holds the parsed counselor consultation list. GModel supplies status and err_msg, and result
 * wraps one page as a list of entries. Each entry pairs a question with the counselor's answer,
 * and both times are kept as strings.
 */
package com.belnetix.model.request;

import java.util.List;

/**
 * 咨询回复列表（consult/consult_list）。
 */
public class CounselorReplyListModel extends GModel {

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

            private String content;            // 咨询内容
            /**
             * Timestamps stay strings here, so any date formatting or numeric parsing is left to
             * the caller.
             */
            private String addtime;            // 咨询时间（时间戳）
            private String comment_content;    // 咨询师回答，空表示暂未回答
            private String comment_addtime;    // 回答时间（时间戳），空或 0 表示暂未回答

            public String getContent() {
                return content;
            }

            public String getAddtime() {
                return addtime;
            }

            public String getComment_content() {
                return comment_content;
            }

            public String getComment_addtime() {
                return comment_addtime;
            }
        }
    }
}
