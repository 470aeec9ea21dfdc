/*
 * Holds a parsed page of questionnaires. Each entry holds an id, title, time, a finished flag, a
 * voted flag and a list of options. Options mix server fields (id, image, text, vote count) with
 * client-only selection state, so the same parsed objects also record what the user picks before
 * voting. setIs_comment lets an entry be marked as voted without parsing a new page.
 */
package com.belnetix.model.request;

import java.util.List;

/**
 * 问卷调查列表（Poll/index）。
 */
public class VoteListModel extends GModel {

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

            private int id;                       // 问卷id
            private String title;                 // 标题
            private String addtime;               // 发布时间（时间戳）
            /**
             * An int; any value other than 1, including the default 0 for a key the parser leaves
             * unset, reads as still open.
             */
            private int status;                   // 1 为已结束
            private int is_comment;               // 1 为已投票，投票成功后客户端置 1
            /**
             * Code reading index 4 needs at least five options, since get(4) on a shorter list
             * throws IndexOutOfBoundsException.
             */
            private List<OptionEntity> option;    // 选项，第 5 个（下标 4）是没有图片和文字的"其他"

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getAddtime() {
                return addtime;
            }

            public int getStatus() {
                return status;
            }

            public int getIs_comment() {
                return is_comment;
            }

            /**
             * Changes only this in-memory entry.
             */
            public void setIs_comment(int is_comment) {
                this.is_comment = is_comment;
            }

            public List<OptionEntity> getOption() {
                return option;
            }

            /**
             * 选项；select 之后的字段只在客户端使用。
             */
            public static class OptionEntity {

                private int id;                  // 选项id
                private String img_url;          // 选项图片，空表示"其他"
                private String option;           // 选项文字，空表示"其他"
                /**
                 * The vote count arrives as a string, so parse it, for example "7" to 7, before
                 * comparing or summing.
                 */
                private String sum;              // 票数
                /**
                 * None of the fields from here down come from the reply. After parsing, select is
                 * false, both positions are 0 and customContext is null until a setter runs.
                 */
                private boolean select;          // 是否选中
                private int itemPosition;        // 所在问卷的位置
                private int optionPosition;      // 选项的位置
                private String customContext;    // "其他"里填写的内容

                public int getId() {
                    return id;
                }

                public String getImg_url() {
                    return img_url;
                }

                public String getOption() {
                    return option;
                }

                public String getSum() {
                    return sum;
                }

                public boolean isSelect() {
                    return select;
                }

                public void setSelect(boolean select) {
                    this.select = select;
                }

                public void setItemPosition(int itemPosition) {
                    this.itemPosition = itemPosition;
                }

                public int getOptionPosition() {
                    return optionPosition;
                }

                public void setOptionPosition(int optionPosition) {
                    this.optionPosition = optionPosition;
                }

                public String getCustomContext() {
                    return customContext;
                }

                public void setCustomContext(String customContext) {
                    this.customContext = customContext;
                }
            }
        }
    }
}
