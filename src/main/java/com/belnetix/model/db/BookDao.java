/*
 * Keeps Book rows in a local ORMLite table scoped to the signed-in user. Lookups filter on the
 * user id that GUserMsgUtil reads for the stored context, and add() either inserts a row stamped
 * with that id and token or refreshes an existing one. Database errors are printed and swallowed,
 * so callers see null, an empty list or no change.
 */
package com.belnetix.model.db;

import android.content.Context;

import com.belnetix.util.GUserMsgUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;
import com.valsalio.mrmoandroidlib.util.MStringUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BookDao {

    private DatabaseHelper helper;
    private Dao dao;
    private Context context;

    public BookDao(Context context) {
        this.context = context;
        try {
            helper = DatabaseHelper.getHelper(context);
            dao = helper.getDao(Book.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * 增加
     *
     * @param model
     */
    public void add(Book model) {
        // A null model is ignored. If a row with this book id exists for the current user, only
        // its URL and path are replaced, and the model's other fields are not saved.
        if (!MStringUtil.isObjectNull(model)) {
            Book queryBook = query(model.getBookId());
            if (queryBook != null) {
                queryBook.setBookUrl(model.getBookUrl());
                queryBook.setBookPath(model.getBookPath());
                update(queryBook);
            } else {
                try {
                    // Stamping the session user id is what lets query() and queryForAll() find
                    // this row later.
                    model.setUserId(GUserMsgUtil.getUserId(context));
                    model.setUserToken(GUserMsgUtil.getToken(context));
                    dao.create(model);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除
     *
     * @param model
     */
    public void delete(Book model) {
        try {
            dao.delete(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delete(String bookId) {
        try {
            // This goes through query(), so only a row of the current user is removed, and no
            // match is a no-op.
            Book model = query(bookId);
            if (!MStringUtil.isObjectNull(model)) {
                dao.delete(model);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除
     *
     * @param id
     */
    public void delete(int id) {
        try {
            // Deletes by primary key with no user filter, unlike delete(String).
            dao.deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * 修改
     *
     * @param model
     */
    public void update(Book model) {
        try {
            dao.update(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否存在当前数据
     *
     * @param bookId
     * @return
     */
    public boolean isExist(String bookId) {
        // An empty id returns false without touching the database.
        return !MStringUtil.isEmpty(bookId) && !MStringUtil.isObjectNull(query(bookId));
    }

    /**
     * 查询
     *
     * @param bookId
     * @return
     */
    public Book query(String bookId) {
        // Null or empty ids are replaced before binding, so eq() always receives a non-null value.
        if (MStringUtil.isEmpty(bookId)) {
            bookId = "";
        }
        Book book = null;
        try {
            // Sorting by id descending means that if the same user and book id were stored more
            // than once, the row with the highest id is returned.
            Where where = dao.queryBuilder().orderBy(Book.COLUMN_NAME_ID, false).where();
            where.eq(Book.COLUMN_NAME_USER_ID, GUserMsgUtil.getUserId(context));
            where.and().eq(Book.COLUMN_NAME_BOOK_ID, bookId);
            List<Book> books = where.query();
            if (!MStringUtil.isObjectNull(books) && !books.isEmpty()) {
                book = books.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return book;
    }

    /**
     * 查询
     *
     * @return
     */
    public List<Book> queryForAll() {
        // The list is never null: it is empty when nothing matches or the query fails.
        List<Book> list = new ArrayList<Book>();
        try {
            Where where = dao.queryBuilder().orderBy(Book.COLUMN_NAME_ID, false).where();
            where.eq(Book.COLUMN_NAME_USER_ID, GUserMsgUtil.getUserId(context));
            List<Book> books = where.query();
            if (!MStringUtil.isObjectNull(books)) {
                list.addAll(books);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
}
