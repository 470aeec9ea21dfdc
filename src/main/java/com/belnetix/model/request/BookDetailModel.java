/*
 * Parsed reply for one book's detail page. It holds the catalogue data as strings, including
 * cover, name, author, translator, publisher, page count, price, barcode, shelf and genre. It also
 * holds three values that decide what the page offers: availability in book_status, the e-book
 * marker in books_e, and the user's own relation to the book in status.
 */
package com.belnetix.model.request;

/**
 * 图书详情（books/detail）。
 */
public class BookDetailModel extends GModel {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    /**
     * status 是当前用户与这本书的关系，0已借阅 1已归还 2已预约，其他值表示没有关系；
     * 字段缺省时按 0（已借阅）处理，所以服务器要始终带上它。
     */
    public static class ResultEntity {

        /**
         * Compared as a string, so "1" means available to borrow and any other text does not.
         */
        private String book_status;        // 图书状态，"1" 为可借
        private String book_stock;         // 库存
        /**
         * The only int in the entity, which is why a missing value becomes 0 (borrowed) and not
         * null.
         */
        private int status;                // 用户借阅状态
        /**
         * A string flag where "0" marks an e-book; any other value is treated as a printed book.
         */
        private String books_e;            // "0" 为电子书
        private String book_img;           // 封面
        private String book_name;          // 书名
        private String book_writer;        // 作者
        private String book_translator;    // 译者
        private String book_press;         // 出版社
        private String book_page;          // 页码
        private String book_price;         // 定价
        /**
         * Kept as a string so leading zeros in the barcode survive.
         */
        private String book_code;          // 条码号
        private String bookcase_id;        // 书架号
        private String book_genre;         // 图书类型
        private String count;              // 借阅次数

        public String getBook_status() {
            return book_status;
        }

        public String getBook_stock() {
            return book_stock;
        }

        public int getStatus() {
            return status;
        }

        public String getBooks_e() {
            return books_e;
        }

        public String getBook_img() {
            return book_img;
        }

        public String getBook_name() {
            return book_name;
        }

        public String getBook_writer() {
            return book_writer;
        }

        public String getBook_translator() {
            return book_translator;
        }

        public String getBook_press() {
            return book_press;
        }

        public String getBook_page() {
            return book_page;
        }

        public String getBook_price() {
            return book_price;
        }

        public String getBook_code() {
            return book_code;
        }

        public String getBookcase_id() {
            return bookcase_id;
        }

        public String getBook_genre() {
            return book_genre;
        }

        public String getCount() {
            return count;
        }
    }
}
