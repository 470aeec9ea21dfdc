/*
 * Stand-in: the in-memory state of the stand-in library backend (see LibraryServer), seeded from
 * stubs/server/data.json. Field names follow that file; the reply shapes are built in LibraryApi.
 */
package com.belnetix.stubserver;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：替身服务器的数据（内存），启动时从 JSON 数据文件读入
 */
public class LibraryData {

    /** Default data file, relative to the working directory (the project root). */
    public static final String DEFAULT_PATH = "stubs/server/data.json";

    public static class User {
        public int id;
        public String mobile;
        public String password;
        public String nickname;
        /** image path (relative to files/) or "" */
        public String headimgurl;
    }

    public static class BookClassify {
        public int id;
        public String classify_name;
    }

    public static class Book {
        public int id;
        public int cid;
        public String book_name;
        public String book_writer;
        public String book_translator;
        public String book_press;
        public String book_page;
        public String book_price;
        public String book_code;
        public String bookcase_id;
        public String book_genre;
        public String book_img;
        /** "0" = e-book, anything else = paper book */
        public String books_e;
        public int book_stock;
        /** "1" = on the shelf and lendable */
        public String book_status;
        /** times borrowed */
        public int count;
        /** recommended (weighs in the 综合 order); not sent: the app's label marks its section start */
        public boolean label;
        public long addtime;
        /** page count of the generated e-book PDF */
        public int pages;
    }

    /** A comment on a book, a news item or a forum post (the one id that applies is set). */
    public static class Comment {
        public int id;
        public int book_id;
        public int news_id;
        public int bbs_id;
        public int user_id;
        /** forum only: the comment replied to, 0 = top level */
        public int p_id;
        public String content;
        public long addtime;
        public int praise;
        public int stamp;
    }

    public static class Borrow {
        public int id;
        public int user_id;
        public int book_id;
        /** 0 未还, 1 已还, 2 预约, 3 不借了 */
        public int status;
        public long subscribe_time;
        public long addtime;
        /** unix seconds as text, "" while not returned */
        public String return_time;
        public int is_comment;
    }

    public static class BuyRequest {
        public int id;
        public int user_id;
        public String book_name;
        public String book_writer;
        /** 1 = bought (then book_id is the library's copy), 0 = pending */
        public int book_status;
        public int book_id;
        public long addtime;
    }

    public static class ReadEBook {
        public int user_id;
        public int book_id;
        public long addtime;
    }

    public static class HotWord {
        public String name;
        public int count;
    }

    public static class SearchWord {
        public int user_id;
        public String name;
        public long addtime;
    }

    public static class NewsClassify {
        public int id;
        public String name;
    }

    public static class News {
        public int id;
        public int cid;
        public String title;
        public String synopsis;
        public String content;
        public String img_url;
        /** not sent: the app's label marks its section start */
        public boolean label;
        /** views */
        public int count;
        public int praise;
        public long addtime;
    }

    public static class Bbs {
        public int id;
        public int user_id;
        public String content;
        /** image paths */
        public List<String> img = new ArrayList<>();
        public long addtime;
        public int praise;
        /** 0 待审核, 1 审核不通过, 2 审核通过 */
        public int status;
    }

    public static class Option {
        public int id;
        public String option;
        public String img_url;
        public int sum;
    }

    public static class Poll {
        public int id;
        public String title;
        public long addtime;
        /** 1 = closed */
        public int status;
        public List<Option> option = new ArrayList<>();
    }

    public static class Vote {
        public int poll_id;
        public int user_id;
        public int option_id;
        /** text of the free "other" choice */
        public String content;
        public long addtime;
    }

    public static class DiscussionType {
        public int id;
        public String name;
    }

    public static class Counselor {
        public int id;
        public String name;
        public String classify_name;
        public String img_url;
        public String text;
    }

    public static class Consult {
        public int id;
        public int user_id;
        public int counselor_id;
        public String content;
        public long addtime;
        /** the counselor's answer, "" while unanswered */
        public String comment_content;
        public String comment_addtime;
    }

    public static class Reply {
        public String content;
        public long addtime;
    }

    public static class Suggestion {
        public int id;
        public int user_id;
        public String title;
        public String content;
        public List<String> img = new ArrayList<>();
        public long addtime;
        /** the library's answer or null */
        public Reply comment;
    }

    public static class Version {
        public String big_version;
        public String version_content;
        public String and_version_url;
    }

    public List<User> users = new ArrayList<>();
    public List<BookClassify> book_classify = new ArrayList<>();
    public List<Book> books = new ArrayList<>();
    public List<Comment> book_comments = new ArrayList<>();
    public List<Borrow> borrows = new ArrayList<>();
    public List<BuyRequest> buy_requests = new ArrayList<>();
    public List<ReadEBook> read_ebooks = new ArrayList<>();
    public List<HotWord> hot_search = new ArrayList<>();
    public List<SearchWord> search_history = new ArrayList<>();
    public List<NewsClassify> news_classify = new ArrayList<>();
    public List<News> news = new ArrayList<>();
    public List<Comment> news_comments = new ArrayList<>();
    public List<Bbs> bbs = new ArrayList<>();
    public List<Comment> bbs_comments = new ArrayList<>();
    public List<Poll> polls = new ArrayList<>();
    public List<Vote> votes = new ArrayList<>();
    public List<DiscussionType> discussion_types = new ArrayList<>();
    public List<Counselor> counselors = new ArrayList<>();
    public List<Consult> consults = new ArrayList<>();
    public List<Suggestion> suggestions = new ArrayList<>();
    public List<String> carousel = new ArrayList<>();
    public String login_img;
    public String copyright_info;
    public String call_us;
    public Version version;

    /**
     * Reads the data file: the system property {@code stubserver.data} when set, otherwise
     * {@link #DEFAULT_PATH} relative to the working directory.
     */
    public static LibraryData load() {
        String path = System.getProperty("stubserver.data", DEFAULT_PATH);
        try {
            String json = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
            return new Gson().fromJson(json, LibraryData.class);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server: cannot read data file "
                    + new File(path).getAbsolutePath(), e);
        }
    }
}
