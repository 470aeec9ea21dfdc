/*
 * Holds the parsed page of the user's borrowing records. Each entry identifies the record and the
 * book, and gives the cover, title and author. It also carries the apply, borrow and return times
 * as strings, plus a numeric status and a comment flag. status and is_comment are the only
 * non-string fields, so a record missing either reads as 0.
 */
package com.belnetix.model.request;

import java.util.List;

/**
 * 我的借阅（Usercore/my_borrow_status）。
 */
public class MyBorrowListModel extends GModel {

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

            /**
             * Distinct from book_id below, which identifies the book rather than the borrow
             * record.
             */
            private String id;                // 借阅记录id，删除借阅时用
            private String book_id;           // 图书id
            private String book_img;          // 封面
            private String subscribe_time;    // 申请时间（时间戳）
            private int status;               // 借阅状态，见 BorrowStatusEnum
            private String book_name;         // 书名
            private String book_writer;       // 作者
            private String addtime;           // 借阅日期（时间戳）
            private String return_time;       // 归还日期（时间戳）
            /**
             * Any non-zero value counts as commented, so 1 or 2 both mean commented. A 0, or a key
             * the parser leaves unset, means not yet.
             */
            private int is_comment;           // 0未评价 其他已评价

            public String getId() {
                return id;
            }

            public String getBook_id() {
                return book_id;
            }

            public String getBook_img() {
                return book_img;
            }

            public String getSubscribe_time() {
                return subscribe_time;
            }

            public int getStatus() {
                return status;
            }

            public String getBook_name() {
                return book_name;
            }

            public String getBook_writer() {
                return book_writer;
            }

            public String getAddtime() {
                return addtime;
            }

            public String getReturn_time() {
                return return_time;
            }

            public int getIs_comment() {
                return is_comment;
            }
        }
    }
}
