/*
 * ORMLite entity for the book table, with one row for each downloaded e-book. A row stores the
 * user id and token from download time, the book id, the download address, the local file path and
 * the last page read. The column-name constants are what queries use to filter rows by user and
 * book.
 */
package com.belnetix.model.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 已下载的电子书：记录下载地址、本地文件和阅读到的页码，按用户区分（见 BookDao）。
 */
@DatabaseTable(tableName = "book")
public class Book {

    /**
     * 列名，BookDao 查询时使用，必须与下面字段的 columnName 一致。
     */
    public static final String COLUMN_NAME_ID = "id";
    /**
     * Queries filter on this column to keep one user's downloads apart from another's.
     */
    public static final String COLUMN_NAME_USER_ID = "userId";
    public static final String COLUMN_NAME_BOOK_ID = "bookId";

    /**
     * ORMLite assigns the id on insert; until then a new Book has id 0.
     */
    @DatabaseField(generatedId = true, columnName = COLUMN_NAME_ID)
    private int id;                 // 自增主键
    @DatabaseField(columnName = COLUMN_NAME_USER_ID)
    private String userId;          // 下载时登录的用户id
    @DatabaseField
    private String userToken;       // 下载时的登录令牌
    @DatabaseField(columnName = COLUMN_NAME_BOOK_ID)
    private String bookId;          // 图书id
    @DatabaseField
    private String bookPath;        // 本地文件路径
    @DatabaseField
    private String bookUrl;         // 下载地址
    /**
     * An int column, so a row saved without a bookmark reads back as 0, meaning start from the
     * first page.
     */
    @DatabaseField
    private int bookmark;           // 书签：上次阅读的页码，0 表示从头开始

    /**
     * ORMLite needs a no-argument constructor to build Book objects from query rows.
     */
    public Book() {
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookPath() {
        return bookPath;
    }

    public void setBookPath(String bookPath) {
        this.bookPath = bookPath;
    }

    public String getBookUrl() {
        return bookUrl;
    }

    public void setBookUrl(String bookUrl) {
        this.bookUrl = bookUrl;
    }

    public int getBookmark() {
        return bookmark;
    }

    public void setBookmark(int bookmark) {
        this.bookmark = bookmark;
    }
}
