/*
 * Holds the parsed reply for one borrowed book's comment. result nests the commenter's avatar and
 * nickname, a CommentEntity with the text and time, and a BookEntity describing the book. No class
 * here has a setter or a constructor, so only the response parser fills the fields. Counts and
 * timestamps stay strings for the caller to format.
 */
package com.belnetix.model.request;

/**
 * 查看借阅图书的评论（BooksBorrow/look_book_comment）：result 是一条评论，
 * 它本身就是列表里的一项，book 由 LookCommentHeaderView 显示。
 */
public class LookBorrowBookCommentModel extends GModel {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {

        private String headimgurl;        // 评论人头像
        private String nickname;          // 评论人昵称
        /**
         * Nothing in this class enforces the non-null rule, so a reply without a comment leaves
         * getComment() returning null.
         */
        private CommentEntity comment;    // 评论，不能为空
        private BookEntity book;          // 被评论的图书

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getNickname() {
            return nickname;
        }

        public CommentEntity getComment() {
            return comment;
        }

        public BookEntity getBook() {
            return book;
        }

        public static class CommentEntity {

            private String content;    // 评论内容
            private String addtime;    // 评论时间（时间戳）

            public String getContent() {
                return content;
            }

            public String getAddtime() {
                return addtime;
            }
        }

        public static class BookEntity {

            private String book_img;       // 封面
            private String book_name;      // 书名
            private String book_genre;     // 图书类型
            private String book_press;     // 出版社
            /**
             * Kept as a string, so a caller doing arithmetic must parse it first.
             */
            private String count;          // 借阅/观看次数
            private String book_writer;    // 作者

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
        }
    }
}
