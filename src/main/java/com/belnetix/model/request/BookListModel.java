/*
 * Parsed reply for a page of books, shared by three book-list requests. result wraps the current
 * page in list. Each entry carries the id, cover, name, genre, publisher, count and author for one
 * list row, plus a label flag that the client sets itself.
 */
package com.belnetix.model.request;

import java.util.List;

/**
 * 图书列表（books/books_list、books/p_books、books/ebook_list）。
 */
public class BookListModel extends GModel {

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
             * The book id, handed to the detail page when a row is opened.
             */
            private String id;             // 图书id
            private String book_img;       // 封面
            private String book_name;      // 书名
            private String book_genre;     // 图书类型
            private String book_press;     // 出版社
            /**
             * The same field means borrow count or view count, depending on which list the reply
             * came from.
             */
            private String count;          // 借阅/观看次数
            private String book_writer;    // 作者
            /**
             * Defaults to false after parsing. Only setLabel turns it on, which the home screen
             * does for its first item.
             */
            private boolean label;         // 客户端字段：首页第一条显示"热门图书"标签

            public String getId() {
                return id;
            }

            public String getBook_img() {
                return book_img;
            }

            public String getBook_name() {
                return book_name;
            }

            public String getBook_genre() {
                return book_genre;
            }

            public String getBook_press() {
                return book_press;
            }

            public String getCount() {
                return count;
            }

            public String getBook_writer() {
                return book_writer;
            }

            public boolean isLabel() {
                return label;
            }

            public void setLabel(boolean label) {
                this.label = label;
            }
        }
    }
}
