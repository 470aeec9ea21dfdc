/*
 * Holds a parsed page of suggestions, shared by the public list and the user's own list. Each
 * entry has a title, time, content and a list of image addresses. It may also carry a nested
 * CommentEntity with the handling time and result.
 */
package com.belnetix.model.request;

import java.util.List;

/**
 * 建议列表（Suggest/suggest_list，我的建议 Usercore/my_suggest）。
 */
public class SuggestionListModel extends GModel {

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

            private String title;             // 标题
            private String addtime;           // 提交时间（时间戳）
            private String content;           // 内容
            /**
             * A list of plain strings rather than objects; it is null when the parser leaves it
             * unset and may also be empty.
             */
            private List<String> img_url;     // 图片
            private CommentEntity comment;    // 处理结果，未处理时为空

            public String getTitle() {
                return title;
            }

            public String getAddtime() {
                return addtime;
            }

            public String getContent() {
                return content;
            }

            public List<String> getImg_url() {
                return img_url;
            }

            public CommentEntity getComment() {
                return comment;
            }

            public static class CommentEntity {

                /**
                 * Unlike the other addtime fields this is a long, so a value the parser leaves
                 * unset is 0 and stays hidden; any positive value passes the check.
                 */
                private long addtime;      // 处理时间（时间戳），大于 0 才显示
                private String content;    // 处理结果

                public long getAddtime() {
                    return addtime;
                }

                public String getContent() {
                    return content;
                }
            }
        }
    }
}
