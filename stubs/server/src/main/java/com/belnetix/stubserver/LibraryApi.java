/*
 * Stand-in: the endpoint handlers of the stand-in library backend (see LibraryServer). Each reply
 * is computed from the in-memory LibraryData; the JSON field names are the app models' field names.
 */
package com.belnetix.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

import com.belnetix.stubserver.LibraryData.Bbs;
import com.belnetix.stubserver.LibraryData.Book;
import com.belnetix.stubserver.LibraryData.Borrow;
import com.belnetix.stubserver.LibraryData.BuyRequest;
import com.belnetix.stubserver.LibraryData.Comment;
import com.belnetix.stubserver.LibraryData.Consult;
import com.belnetix.stubserver.LibraryData.Counselor;
import com.belnetix.stubserver.LibraryData.HotWord;
import com.belnetix.stubserver.LibraryData.News;
import com.belnetix.stubserver.LibraryData.Option;
import com.belnetix.stubserver.LibraryData.Poll;
import com.belnetix.stubserver.LibraryData.ReadEBook;
import com.belnetix.stubserver.LibraryData.SearchWord;
import com.belnetix.stubserver.LibraryData.Suggestion;
import com.belnetix.stubserver.LibraryData.User;
import com.belnetix.stubserver.LibraryData.Vote;

/**
 * 描述：替身服务器的接口实现
 */
public class LibraryApi {

    /** One endpoint: returns the reply's {@code result}, or throws ApiError for status 0. */
    public interface Handler {
        Object handle(Req req);
    }

    /** A failed request: becomes {"status":0,"err_msg":message}. */
    public static class ApiError extends RuntimeException {
        public ApiError(String message) {
            super(message);
        }
    }

    public static class Upload {
        public String filename;
        public String contentType;
        public byte[] data;
    }

    public static class Req {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, List<Upload>> files = new HashMap<>();
        /** the logged-in user, or null when auth_key + user_id do not match an issued token */
        public User user;
    }

    public static class StoredFile {
        public final String contentType;
        public final byte[] data;

        StoredFile(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }

    private static final String NOT_LOGGED_IN = "请先登录";

    private final LibraryData d;
    private final String base;
    private final Map<String, Handler> routes = new HashMap<>();
    /** auth_key -> user id */
    private final Map<String, Integer> tokens = new HashMap<>();
    /** "upload/N.ext" -> file */
    private final Map<String, StoredFile> uploads = new HashMap<>();
    /** e-book download ticket -> {user id, book id} */
    private final Map<String, int[]> tickets = new HashMap<>();
    /** "what:up|down:id:user" of the likes / dislikes given */
    private final Set<String> likes = new HashSet<>();
    private int uploadSeq;

    public LibraryApi(LibraryData data, String baseUrl) {
        this.d = data;
        this.base = baseUrl;

        route("Login/login", this::login);
        route("Login/register", this::register);
        route("Usercore/user_info", this::userInfo);
        route("Usercore/edit_user", this::editUser);
        route("Usercore/edit_pwd", this::editPwd);

        route("HomeInfo/version", q -> m("big_version", d.version.big_version,
                "version_content", d.version.version_content, "and_version_url", url(d.version.and_version_url)));
        route("HomeInfo/login_img", q -> m("img", url(d.login_img)));
        route("HomeInfo/copyright", q -> m("copyright_info", d.copyright_info));
        route("HomeInfo/call_us", q -> m("call_us", d.call_us));
        route("HomeInfo/carousel", q -> map(d.carousel, this::url));
        route("Poll/index", this::pollList);
        route("Poll/do_poll", this::doPoll);

        route("books/books_list", this::bookList);
        route("books/ebook_list", q -> bookListOf(q, true));
        route("books/p_books", q -> bookListOf(q, false));
        route("books/detail", this::bookDetail);
        route("books/classify", q -> map(d.book_classify, c -> m("id", c.id, "classify_name", c.classify_name)));
        route("books/buy", this::buyBook);
        route("books/comment", q -> commentList(q, d.book_comments, c -> c.book_id == intParam(q, "bid"), false));
        route("books/do_comment", this::bookComment);
        route("books/comment_praise", q -> likeComment(q, "book", d.book_comments, "cid", true));
        route("books/comment_stamp", q -> likeComment(q, "book", d.book_comments, "sid", false));
        route("books/hot_search", this::hotSearch);
        route("books/my_search", this::mySearch);
        route("books/look_ebook", this::lookEBook);
        route("BooksBorrow/borrow", this::borrow);
        route("BooksBorrow/look_book_comment", this::lookBookComment);
        route("Usercore/my_borrow_status", this::myBorrow);
        route("Usercore/delete_borrow", this::deleteBorrow);
        route("Usercore/my_buy_book", this::myBuyBook);
        route("Usercore/my_look_ebook", this::myReadEBook);
        route("Usercore/delete_my_ebook", this::deleteReadEBook);

        route("new/classify", q -> map(d.news_classify, c -> m("id", "" + c.id, "name", c.name)));
        route("new/new_list", this::newsList);
        route("new/detail", this::newsDetail);
        route("new/comment", q -> commentList(q, d.news_comments, c -> c.news_id == intParam(q, "nid"), false));
        route("new/do_comment", this::newsComment);
        route("new/new_praise", this::praiseNews);
        route("new/comment_praise", q -> likeComment(q, "news", d.news_comments, "cid", true));
        route("new/comment_stamp", q -> likeComment(q, "news", d.news_comments, "sid", false));

        route("Bbs/bbs_list", q -> page(q, newest(filter(d.bbs, b -> b.status == 2), b -> b.addtime), this::bbsItem));
        route("Bbs/do_bbs", this::publishBbs);
        route("Bbs/bbs_detail", this::bbsDetail);
        route("Bbs/bbs_praise", this::praiseBbs);
        route("Bbs/comment_praise", q -> likeComment(q, "bbs", d.bbs_comments, "cid", true));
        route("Bbs/comment_stamp", q -> likeComment(q, "bbs", d.bbs_comments, "sid", false));
        route("Bbs/do_comment", this::bbsComment);
        route("Bbs/bbs_detail_comment", q -> commentList(q, d.bbs_comments, c -> c.bbs_id == intParam(q, "bbs_id"), true));
        route("Usercore/my_bbs", q -> {
            User user = need(q);
            return page(q, newest(filter(d.bbs, b -> b.user_id == user.id), b -> b.addtime), this::bbsItem);
        });
        route("Usercore/my_comment", this::myReplies);
        route("Usercore/comment_my", this::repliesToMe);

        route("consult/counselor", q -> page(q, new ArrayList<>(d.counselors), this::counselorItem));
        route("consult/counselor_detail", q -> counselorItem(find(d.counselors, c -> c.id == intParam(q, "id"), "咨询师不存在")));
        route("consult/consult_list", q -> page(q, newest(d.consults, c -> c.addtime), this::consultItem));
        route("consult/do_consult", this::doConsult);
        route("consult/cosult_carte", q -> map(d.discussion_types, t -> m("id", t.id, "name", t.name)));
        route("Usercore/my_consult", this::myConsult);

        route("Suggest/suggest_list", q -> page(q, newest(d.suggestions, s -> s.addtime), this::suggestionItem));
        route("Usercore/my_suggest", q -> {
            User user = need(q);
            return page(q, newest(filter(d.suggestions, s -> s.user_id == user.id), s -> s.addtime), this::suggestionItem);
        });
        route("Suggest/do_suggest", this::doSuggest);
    }

    private void route(String path, Handler handler) {
        routes.put(path.toLowerCase(Locale.ROOT), handler);
    }

    /** The handler of an endpoint path such as "books/detail" (case-insensitive), or null. */
    public Handler route(String path) {
        return routes.get(path.toLowerCase(Locale.ROOT));
    }

    /** The user whose issued token is authKey, if that user's id is userId; else null. */
    public User userOf(String userId, String authKey) {
        if (authKey == null || userId == null) {
            return null;
        }
        Integer id = tokens.get(authKey);
        if (id == null || !String.valueOf(id).equals(userId.trim())) {
            return null;
        }
        return userById(id);
    }

    // ------------------------------------------------------------------ user

    private Object login(Req q) {
        String mobile = str(q, "mobile");
        String password = str(q, "password");
        if (mobile.isEmpty()) {
            throw new ApiError("请输入手机号");
        }
        if (password.isEmpty()) {
            throw new ApiError("请输入密码");
        }
        User user = first(d.users, u -> u.mobile.equals(mobile));
        if (user == null || !user.password.equals(password)) {
            throw new ApiError("手机号或密码错误");
        }
        return issueToken(user);
    }

    private Object register(Req q) {
        String mobile = str(q, "mobile");
        String password = str(q, "password");
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiError("请输入正确的手机号");
        }
        if (password.length() < 6) {
            throw new ApiError("密码至少6位");
        }
        if (!password.equals(str(q, "repassword"))) {
            throw new ApiError("两次输入的密码不一致");
        }
        if (first(d.users, u -> u.mobile.equals(mobile)) != null) {
            throw new ApiError("该手机号已注册");
        }
        User user = new User();
        user.id = nextId(d.users, u -> u.id);
        user.mobile = mobile;
        user.password = password;
        user.nickname = "";
        user.headimgurl = "";
        d.users.add(user);
        return issueToken(user);
    }

    private Object issueToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.id);
        return m("user_id", "" + user.id, "auth_key", token);
    }

    private Object userInfo(Req q) {
        User user = need(q);
        return m("username", user.mobile, "nickname", user.nickname, "headimgurl", url(user.headimgurl));
    }

    private Object editUser(Req q) {
        User user = need(q);
        String nickname = str(q, "nickname");
        if (nickname.isEmpty()) {
            throw new ApiError("请输入昵称");
        }
        user.nickname = nickname;
        List<String> avatar = saveUploads(q, "headimgurl");
        if (!avatar.isEmpty()) {
            user.headimgurl = avatar.get(0);
        }
        return "修改成功";
    }

    private Object editPwd(Req q) {
        User user = need(q);
        if (!user.password.equals(str(q, "old_pwd"))) {
            throw new ApiError("原密码错误");
        }
        String newPwd = str(q, "new_pwd");
        if (newPwd.length() < 6) {
            throw new ApiError("新密码至少6位");
        }
        if (!newPwd.equals(str(q, "re_pwd"))) {
            throw new ApiError("两次输入的密码不一致");
        }
        user.password = newPwd;
        return "修改成功";
    }

    // ------------------------------------------------------------------ polls

    private Object pollList(Req q) {
        final User user = q.user;
        return page(q, newest(d.polls, p -> p.addtime), p -> {
            List<Object> options = map(p.option, o -> m("id", o.id, "option", o.option,
                    "img_url", url(o.img_url), "sum", o.sum));
            return m("id", p.id, "title", p.title, "addtime", p.addtime, "status", p.status,
                    "is_comment", user != null && voted(p, user) ? 1 : 0, "option", options);
        });
    }

    private boolean voted(Poll poll, User user) {
        return first(d.votes, v -> v.poll_id == poll.id && v.user_id == user.id) != null;
    }

    private Object doPoll(Req q) {
        User user = need(q);
        Poll poll = find(d.polls, p -> p.id == intParam(q, "bbs_id"), "投票不存在");
        if (poll.status == 1) {
            throw new ApiError("投票已结束");
        }
        if (voted(poll, user)) {
            throw new ApiError("您已经投过票了");
        }
        int position = -1;
        int optionId = -1;
        for (Map.Entry<String, String> e : q.params.entrySet()) {
            // option_id[<position>] = option id
            if (e.getKey().startsWith("option_id[") && e.getKey().endsWith("]")) {
                position = toInt(e.getKey().substring("option_id[".length(), e.getKey().length() - 1));
                optionId = toInt(e.getValue());
            }
        }
        final int chosen = optionId;
        Option option = first(poll.option, o -> o.id == chosen);
        if (option == null) {
            throw new ApiError("请选择选项");
        }
        String content = str(q, "content");
        if ((position >= 4 || option.option == null || option.option.isEmpty()) && content.isEmpty()) {
            throw new ApiError("请输入其他投票内容");
        }
        option.sum++;
        Vote vote = new Vote();
        vote.poll_id = poll.id;
        vote.user_id = user.id;
        vote.option_id = option.id;
        vote.content = content;
        vote.addtime = now();
        d.votes.add(vote);
        return "投票成功";
    }

    // ------------------------------------------------------------------ books

    private Object bookList(Req q) {
        final String search = str(q, "search");
        final int cid = intParam(q, "cid");
        final String type = str(q, "type");
        List<Book> list = filter(d.books, b -> (search.isEmpty() || b.book_name.contains(search))
                && (cid <= 0 || b.cid == cid)
                && (!type.equals("1") || isEBook(b))
                && (!type.equals("2") || !isEBook(b)));
        int order = intParam(q, "order");
        if (order == 2) {
            // by borrow count
            list.sort(Comparator.comparingInt((Book b) -> b.count).reversed().thenComparing(byNewest()));
        } else if (order == 3) {
            // 综合: borrows plus comments plus a bonus for recommended books
            list.sort(Comparator.comparingInt((Book b) -> b.count + commentCount(b) + (b.label ? 10 : 0))
                    .reversed().thenComparing(byNewest()));
        } else {
            list.sort(byNewest());
        }
        if (!search.isEmpty()) {
            recordSearch(q.user, search);
        }
        return page(q, list, this::bookItem);
    }

    private Object bookListOf(Req q, boolean eBooks) {
        final int cid = intParam(q, "cid");
        List<Book> list = filter(d.books, b -> isEBook(b) == eBooks && (cid <= 0 || b.cid == cid));
        list.sort(byNewest());
        return page(q, list, this::bookItem);
    }

    private static Comparator<Book> byNewest() {
        return Comparator.comparingLong((Book b) -> b.addtime).thenComparingInt(b -> b.id).reversed();
    }

    private int commentCount(Book book) {
        return filter(d.book_comments, c -> c.book_id == book.id).size();
    }

    private static boolean isEBook(Book book) {
        return "0".equals(book.books_e);
    }

    private Map<String, Object> bookItem(Book b) {
        return m("id", b.id, "book_img", url(b.book_img), "book_name", b.book_name, "book_genre", b.book_genre,
                "book_press", b.book_press, "count", b.count, "book_writer", b.book_writer);
    }

    private Book book(Req q, String key) {
        return find(d.books, b -> b.id == intParam(q, key), "图书不存在");
    }

    private Object bookDetail(Req q) {
        Book b = book(q, "bid");
        Map<String, Object> result = bookItem(b);
        result.put("book_translator", b.book_translator);
        result.put("book_page", b.book_page);
        result.put("book_price", b.book_price);
        result.put("book_code", b.book_code);
        result.put("bookcase_id", b.bookcase_id);
        result.put("book_status", b.book_status);
        result.put("book_stock", "" + b.book_stock);
        result.put("books_e", b.books_e);
        // the user's relation to the book: 0 借阅中, 1 已归还, 2 已预约, 4 none
        int status = 4;
        if (q.user != null) {
            Borrow last = null;
            for (Borrow borrow : d.borrows) {
                if (borrow.user_id == q.user.id && borrow.book_id == b.id && (last == null || borrow.id > last.id)) {
                    last = borrow;
                }
            }
            if (last != null && last.status <= 2) {
                status = last.status;
            }
        }
        result.put("status", status);
        result.put("comment_sum", commentCount(b));
        return result;
    }

    private Object buyBook(Req q) {
        User user = need(q);
        String name = str(q, "book_name");
        String writer = str(q, "book_writer");
        if (name.isEmpty()) {
            throw new ApiError("请输入书名");
        }
        if (writer.isEmpty()) {
            throw new ApiError("请输入作者");
        }
        BuyRequest request = new BuyRequest();
        request.id = nextId(d.buy_requests, r -> r.id);
        request.user_id = user.id;
        request.book_name = name;
        request.book_writer = writer;
        request.addtime = now();
        d.buy_requests.add(request);
        return "提交成功";
    }

    private Object bookComment(Req q) {
        User user = need(q);
        Book b = book(q, "bid");
        Comment c = addComment(d.book_comments, user, str(q, "content"));
        c.book_id = b.id;
        for (Borrow borrow : d.borrows) {
            if (borrow.user_id == user.id && borrow.book_id == b.id) {
                borrow.is_comment = 1;
            }
        }
        return "评论成功";
    }

    private Object borrow(Req q) {
        User user = need(q);
        Book b = book(q, "bid");
        if (isEBook(b)) {
            throw new ApiError("电子书无需借阅");
        }
        if (first(d.borrows, r -> r.user_id == user.id && r.book_id == b.id && (r.status == 0 || r.status == 2)) != null) {
            throw new ApiError("您已借阅或预约了该书");
        }
        Borrow borrow = new Borrow();
        borrow.id = nextId(d.borrows, r -> r.id);
        borrow.user_id = user.id;
        borrow.book_id = b.id;
        borrow.subscribe_time = now();
        borrow.return_time = "";
        d.borrows.add(borrow);
        if ("1".equals(b.book_status) && b.book_stock > 0) {
            b.book_stock--;
            b.count++;
            borrow.status = 0;
            borrow.addtime = now();
            return "借阅成功";
        }
        borrow.status = 2;
        return "预约成功";
    }

    private Object myBorrow(Req q) {
        User user = need(q);
        int sid = intParam(q, "sid");
        List<Borrow> list = filter(d.borrows, r -> r.user_id == user.id && (sid < 0 || sid > 3 || r.status == sid));
        list.sort(Comparator.comparingInt((Borrow r) -> r.id).reversed());
        return page(q, list, r -> {
            Book b = bookById(r.book_id);
            return m("id", r.id, "book_id", r.book_id, "book_img", url(b.book_img), "book_name", b.book_name,
                    "book_writer", b.book_writer, "subscribe_time", time(r.subscribe_time), "addtime", time(r.addtime),
                    "return_time", r.return_time == null ? "" : r.return_time, "status", r.status,
                    "is_comment", r.is_comment);
        });
    }

    private Object deleteBorrow(Req q) {
        User user = need(q);
        Borrow borrow = find(d.borrows, r -> r.id == intParam(q, "id") && r.user_id == user.id, "记录不存在");
        if (borrow.status == 0) {
            throw new ApiError("请先归还图书");
        }
        d.borrows.remove(borrow);
        return "删除成功";
    }

    private Object myBuyBook(Req q) {
        User user = need(q);
        return page(q, newest(filter(d.buy_requests, r -> r.user_id == user.id), r -> r.addtime),
                // a bought request points at the library's copy; one not bought yet has no book (0)
                r -> m("id", r.book_status == 1 ? r.book_id : 0, "book_name", r.book_name,
                        "book_writer", r.book_writer, "addtime", r.addtime, "book_status", r.book_status));
    }

    private Object myReadEBook(Req q) {
        User user = need(q);
        return page(q, newest(filter(d.read_ebooks, r -> r.user_id == user.id), r -> r.addtime),
                r -> bookItem(bookById(r.book_id)));
    }

    private Object deleteReadEBook(Req q) {
        User user = need(q);
        int bookId = intParam(q, "bid");
        if (!d.read_ebooks.removeIf(r -> r.user_id == user.id && r.book_id == bookId)) {
            throw new ApiError("记录不存在");
        }
        return "删除成功";
    }

    private Object hotSearch(Req q) {
        List<HotWord> list = new ArrayList<>(d.hot_search);
        list.sort(Comparator.comparingInt((HotWord w) -> w.count).reversed());
        return map(list.subList(0, Math.min(10, list.size())), w -> m("name", w.name, "count", w.count));
    }

    private Object mySearch(Req q) {
        if (q.user == null) {
            return new ArrayList<>();
        }
        List<SearchWord> list = newest(filter(d.search_history, w -> w.user_id == q.user.id), w -> w.addtime);
        return map(list.subList(0, Math.min(10, list.size())), w -> m("name", w.name));
    }

    private void recordSearch(User user, String word) {
        HotWord hot = first(d.hot_search, w -> w.name.equals(word));
        if (hot == null) {
            hot = new HotWord();
            hot.name = word;
            d.hot_search.add(hot);
        }
        hot.count++;
        if (user != null) {
            d.search_history.removeIf(w -> w.user_id == user.id && w.name.equals(word));
            SearchWord mine = new SearchWord();
            mine.user_id = user.id;
            mine.name = word;
            mine.addtime = now();
            d.search_history.add(mine);
        }
    }

    private Object lookEBook(Req q) {
        User user = need(q);
        Book b = book(q, "id");
        if (!isEBook(b)) {
            throw new ApiError("该书没有电子版");
        }
        String ticket = UUID.randomUUID().toString().replace("-", "");
        tickets.put(ticket, new int[]{user.id, b.id});
        return base + "files/ebook/" + ticket + ".pdf";
    }

    private Object lookBookComment(Req q) {
        User user = need(q);
        Book b = book(q, "bid");
        Comment last = null;
        for (Comment c : d.book_comments) {
            if (c.book_id == b.id && c.user_id == user.id && (last == null || c.id > last.id)) {
                last = c;
            }
        }
        if (last == null) {
            throw new ApiError("暂无评价");
        }
        return m("headimgurl", url(user.headimgurl), "nickname", user.nickname,
                "comment", m("content", last.content, "addtime", last.addtime), "book", bookItem(b));
    }

    /** The e-book file of a download ticket; fetching it records the book as read by the user. */
    private StoredFile eBookFile(String ticket) {
        int[] t = tickets.get(ticket);
        if (t == null) {
            return null;
        }
        Book b = bookById(t[1]);
        d.read_ebooks.removeIf(r -> r.user_id == t[0] && r.book_id == t[1]);
        ReadEBook read = new ReadEBook();
        read.user_id = t[0];
        read.book_id = t[1];
        read.addtime = now();
        d.read_ebooks.add(read);
        byte[] pdf = FileMaker.pdf("E-book " + b.id + " (" + b.book_code + ")", b.pages > 0 ? b.pages : 3);
        return new StoredFile("application/octet-stream", FileMaker.code(pdf, eBookKey(b)));
    }

    /** The per-book key of the served e-book (ASCII). */
    static String eBookKey(Book b) {
        return "bk" + b.id + "k" + Integer.toHexString((b.book_name + b.id).hashCode());
    }

    // ------------------------------------------------------------------ news

    private Object newsList(Req q) {
        final int cid = intParam(q, "cid");
        return page(q, newest(filter(d.news, n -> cid <= 0 || n.cid == cid), n -> n.addtime), this::newsItem);
    }

    private Map<String, Object> newsItem(News n) {
        return m("id", n.id, "title", n.title, "img_url", url(n.img_url), "content", n.content,
                "synopsis", n.synopsis, "comment_sum", newsCommentCount(n), "count", n.count,
                "praise", n.praise, "addtime", n.addtime);
    }

    private int newsCommentCount(News n) {
        return filter(d.news_comments, c -> c.news_id == n.id).size();
    }

    private News news(Req q) {
        return find(d.news, n -> n.id == intParam(q, "nid"), "新闻不存在");
    }

    private Object newsDetail(Req q) {
        News n = news(q);
        n.count++;
        Map<String, Object> result = newsItem(n);
        result.put("link", m("title", n.title, "synopsis", n.synopsis, "url", base + "files/news/" + n.id + ".html",
                "img_url", url(n.img_url)));
        return result;
    }

    private Object newsComment(Req q) {
        User user = need(q);
        News n = news(q);
        addComment(d.news_comments, user, str(q, "content")).news_id = n.id;
        return "评论成功";
    }

    private Object praiseNews(Req q) {
        User user = need(q);
        News n = news(q);
        if (!likes.add("news:up:" + n.id + ":" + user.id)) {
            throw new ApiError("您已经赞过了");
        }
        n.praise++;
        return "" + n.praise;
    }

    // ------------------------------------------------------------------ comments (books, news, forum)

    private Comment addComment(List<Comment> list, User user, String content) {
        if (content.isEmpty()) {
            throw new ApiError("请输入评论内容");
        }
        Comment c = new Comment();
        c.id = nextId(list, x -> x.id);
        c.user_id = user.id;
        c.content = content;
        c.addtime = now();
        list.add(c);
        return c;
    }

    /** A page of comments, newest first; forum rows also carry the comment they reply to. */
    private Object commentList(Req q, List<Comment> all, Predicate<Comment> which, boolean forum) {
        return page(q, newest(filter(all, which), c -> c.addtime), c -> {
            User author = authorOf(c);
            Map<String, Object> item = m("id", c.id, "headimgurl", url(author.headimgurl),
                    "content", c.content, "addtime", c.addtime, "stamp", c.stamp, "praise", c.praise);
            if (forum) {
                item.put("nickname", author.nickname);
                item.put("bbs_id", c.bbs_id);
                item.put("p_id", c.p_id);
                Comment parent = c.p_id > 0 ? first(all, x -> x.id == c.p_id) : null;
                item.put("p_comment", parent == null ? null
                        : m("id", parent.id, "nickname", authorOf(parent).nickname, "content", parent.content));
            } else {
                item.put("username", displayName(author));
            }
            return item;
        });
    }

    private Object likeComment(Req q, String what, List<Comment> all, String key, boolean up) {
        User user = need(q);
        Comment c = find(all, x -> x.id == intParam(q, key), "评论不存在");
        if (!likes.add(what + (up ? ":up:" : ":down:") + c.id + ":" + user.id)) {
            throw new ApiError(up ? "您已经赞过了" : "您已经踩过了");
        }
        if (up) {
            c.praise++;
            return "" + c.praise;
        }
        c.stamp++;
        return "" + c.stamp;
    }

    // ------------------------------------------------------------------ forum

    private Map<String, Object> bbsItem(Bbs b) {
        User author = userById(b.user_id);
        return m("id", b.id, "headimgurl", url(author.headimgurl), "nickname", author.nickname, "content", b.content,
                "addtime", b.addtime, "sum", filter(d.bbs_comments, c -> c.bbs_id == b.id).size(),
                "praise", b.praise, "status", b.status, "img", map(b.img, this::url));
    }

    private Bbs bbs(Req q) {
        return find(d.bbs, b -> b.id == intParam(q, "bbs_id"), "帖子不存在");
    }

    private Object publishBbs(Req q) {
        User user = need(q);
        String content = str(q, "content");
        if (content.isEmpty()) {
            throw new ApiError("请输入内容");
        }
        Bbs b = new Bbs();
        b.id = nextId(d.bbs, x -> x.id);
        b.user_id = user.id;
        b.content = content;
        b.img = saveUploads(q, "img[]");
        b.addtime = now();
        // the stand-in has no moderator: new posts are approved at once
        b.status = 2;
        d.bbs.add(b);
        return "发布成功";
    }

    private Object bbsDetail(Req q) {
        Map<String, Object> result = bbsItem(bbs(q));
        result.put("img_url", result.remove("img"));
        return result;
    }

    private Object praiseBbs(Req q) {
        User user = need(q);
        Bbs b = bbs(q);
        if (!likes.add("bbs-post:up:" + b.id + ":" + user.id)) {
            throw new ApiError("您已经赞过了");
        }
        b.praise++;
        return "" + b.praise;
    }

    private Object bbsComment(Req q) {
        User user = need(q);
        Bbs b = bbs(q);
        int parentId = intParam(q, "comment_id");
        if (parentId > 0) {
            find(d.bbs_comments, c -> c.id == parentId && c.bbs_id == b.id, "评论不存在");
        }
        Comment c = addComment(d.bbs_comments, user, str(q, "content"));
        c.bbs_id = b.id;
        c.p_id = Math.max(parentId, 0);
        return "评论成功";
    }

    /** The user's forum comments, each with what it answers (the parent comment, or the post). */
    private Object myReplies(Req q) {
        User user = need(q);
        return page(q, newest(filter(d.bbs_comments, c -> c.user_id == user.id), c -> c.addtime), c -> {
            Map<String, Object> target = repliedTo(c);
            List<Object> parents = new ArrayList<>();
            if (target != null) {
                parents.add(target);
            }
            return m("id", c.id, "bbs_id", c.bbs_id, "headimgurl", url(user.headimgurl), "nickname", user.nickname,
                    "content", c.content, "addtime", c.addtime, "p_comment", parents);
        });
    }

    /** Others' forum comments that answer one of the user's comments or posts. */
    private Object repliesToMe(Req q) {
        User user = need(q);
        List<Comment> list = filter(d.bbs_comments, c -> {
            if (c.user_id == user.id) {
                return false;
            }
            if (c.p_id > 0) {
                Comment parent = first(d.bbs_comments, x -> x.id == c.p_id);
                return parent != null && parent.user_id == user.id;
            }
            Bbs post = first(d.bbs, b -> b.id == c.bbs_id);
            return post != null && post.user_id == user.id;
        });
        return page(q, newest(list, c -> c.addtime), c -> {
            User author = authorOf(c);
            return m("id", c.id, "bbs_id", c.bbs_id, "headimgurl", url(author.headimgurl),
                    "nickname", author.nickname, "content", c.content, "addtime", c.addtime, "my_list", repliedTo(c));
        });
    }

    /** {id, nickname, content} of what a forum comment answers: its parent comment (id) or the post (id 0). */
    private Map<String, Object> repliedTo(Comment c) {
        if (c.p_id > 0) {
            Comment parent = first(d.bbs_comments, x -> x.id == c.p_id);
            if (parent != null) {
                return m("id", parent.id, "nickname", authorOf(parent).nickname, "content", parent.content);
            }
        }
        Bbs post = first(d.bbs, b -> b.id == c.bbs_id);
        if (post == null) {
            return null;
        }
        return m("id", 0, "nickname", userById(post.user_id).nickname, "content", post.content);
    }

    // ------------------------------------------------------------------ consulting

    private Map<String, Object> counselorItem(Counselor c) {
        return m("id", c.id, "name", c.name, "img_url", url(c.img_url), "text", c.text, "classify_name", c.classify_name);
    }

    private Map<String, Object> consultItem(Consult c) {
        Counselor counselor = counselor(c.counselor_id);
        return m("id", c.id, "content", c.content, "addtime", c.addtime, "counselor_id", c.counselor_id,
                "counselor_name", counselor.name, "classify_name", counselor.classify_name,
                "comment_content", c.comment_content == null ? "" : c.comment_content,
                "comment_addtime", c.comment_addtime == null ? "" : c.comment_addtime);
    }

    private Counselor counselor(int id) {
        Counselor c = first(d.counselors, x -> x.id == id);
        if (c == null) {
            c = new Counselor();
            c.name = "";
            c.classify_name = "";
        }
        return c;
    }

    private Object doConsult(Req q) {
        User user = need(q);
        Counselor counselor = find(d.counselors, c -> c.id == intParam(q, "counselor_id"), "咨询师不存在");
        String content = str(q, "content");
        if (content.isEmpty()) {
            throw new ApiError("请输入咨询内容");
        }
        Consult c = new Consult();
        c.id = nextId(d.consults, x -> x.id);
        c.user_id = user.id;
        c.counselor_id = counselor.id;
        c.content = content;
        c.addtime = now();
        c.comment_content = "";
        c.comment_addtime = "";
        d.consults.add(c);
        return "提交成功";
    }

    private Object myConsult(Req q) {
        User user = need(q);
        return page(q, newest(filter(d.consults, c -> c.user_id == user.id), c -> c.addtime), c -> {
            Map<String, Object> item = consultItem(c);
            boolean answered = c.comment_content != null && !c.comment_content.isEmpty();
            item.put("comment", answered ? m("content", c.comment_content, "addtime", c.comment_addtime) : null);
            return item;
        });
    }

    // ------------------------------------------------------------------ suggestions

    private Map<String, Object> suggestionItem(Suggestion s) {
        User author = userById(s.user_id);
        return m("id", s.id, "title", s.title, "content", s.content, "addtime", s.addtime,
                "nickname", author.nickname, "img_url", map(s.img, this::url),
                "comment", s.comment == null ? null : m("content", s.comment.content, "addtime", s.comment.addtime));
    }

    private Object doSuggest(Req q) {
        User user = need(q);
        String title = str(q, "title");
        String content = str(q, "content");
        if (title.isEmpty()) {
            throw new ApiError("请输入标题");
        }
        if (content.isEmpty()) {
            throw new ApiError("请输入内容");
        }
        Suggestion s = new Suggestion();
        s.id = nextId(d.suggestions, x -> x.id);
        s.user_id = user.id;
        s.title = title;
        s.content = content;
        s.img = saveUploads(q, "img[]");
        s.addtime = now();
        d.suggestions.add(s);
        return "提交成功";
    }

    // ------------------------------------------------------------------ files

    /**
     * A file served by GET /files/&lt;path&gt;: img/* (generated PNG), upload/* (kept uploads),
     * ebook/&lt;ticket&gt;.pdf (coded e-book), news/&lt;id&gt;.html, app/*.apk; null if none.
     */
    public StoredFile file(String path) {
        if (path.startsWith("img/")) {
            return new StoredFile("image/png", FileMaker.png(FileMaker.colorOf(path), 64, 64));
        }
        if (path.startsWith("upload/")) {
            return uploads.get(path);
        }
        if (path.startsWith("ebook/") && path.endsWith(".pdf")) {
            return eBookFile(path.substring("ebook/".length(), path.length() - ".pdf".length()));
        }
        if (path.startsWith("news/") && path.endsWith(".html")) {
            int id = toInt(path.substring("news/".length(), path.length() - ".html".length()));
            News n = first(d.news, x -> x.id == id);
            if (n == null) {
                return null;
            }
            String html = "<html><head><meta charset=\"utf-8\"><title>" + n.title + "</title></head><body><h3>"
                    + n.title + "</h3>" + n.content + "</body></html>";
            return new StoredFile("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
        if (path.startsWith("app/") && path.endsWith(".apk")) {
            return new StoredFile("application/vnd.android.package-archive", FileMaker.apk(d.version.big_version));
        }
        return null;
    }

    /** Keeps the uploaded files of a field; returns their paths (relative to files/). */
    private List<String> saveUploads(Req q, String field) {
        List<String> paths = new ArrayList<>();
        List<Upload> list = q.files.get(field);
        if (list == null) {
            return paths;
        }
        for (Upload upload : list) {
            String ext = "";
            int dot = upload.filename.lastIndexOf('.');
            if (dot >= 0 && upload.filename.length() - dot <= 6) {
                ext = upload.filename.substring(dot).toLowerCase(Locale.ROOT);
            }
            String path = "upload/" + (++uploadSeq) + ext;
            String type = upload.contentType;
            if (type.startsWith("application/octet-stream")) {
                // clients often send files untyped: go by the file name
                type = ext.equals(".png") ? "image/png" : ext.equals(".jpg") || ext.equals(".jpeg") ? "image/jpeg"
                        : ext.equals(".gif") ? "image/gif" : ext.equals(".webp") ? "image/webp" : type;
            }
            uploads.put(path, new StoredFile(type, upload.data));
            paths.add(path);
        }
        return paths;
    }

    // ------------------------------------------------------------------ helpers

    /** The absolute URL of a data file path ("img/x.png" -> base + "files/img/x.png"); "" stays "". */
    private String url(String path) {
        if (path == null || path.isEmpty()) {
            return "";
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return base + "files/" + path;
    }

    private User need(Req q) {
        if (q.user == null) {
            throw new ApiError(NOT_LOGGED_IN);
        }
        return q.user;
    }

    private User userById(int id) {
        User user = first(d.users, u -> u.id == id);
        if (user == null) {
            user = new User();
            user.id = id;
            user.mobile = "";
            user.nickname = "";
            user.headimgurl = "";
        }
        return user;
    }

    private User authorOf(Comment c) {
        return userById(c.user_id);
    }

    private Book bookById(int bookId) {
        Book b = first(d.books, x -> x.id == bookId);
        if (b == null) {
            b = new Book();
            b.id = bookId;
            b.book_name = "";
            b.book_writer = "";
        }
        return b;
    }

    /** Nickname, or the masked mobile when the user set none. */
    private static String displayName(User user) {
        if (user.nickname != null && !user.nickname.isEmpty()) {
            return user.nickname;
        }
        String mobile = user.mobile == null ? "" : user.mobile;
        return mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
    }

    private static String time(long seconds) {
        return seconds > 0 ? "" + seconds : "";
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** A param trimmed; missing or "null" gives "". */
    private static String str(Req q, String key) {
        String v = q.params.get(key);
        if (v == null || v.equals("null")) {
            return "";
        }
        return v.trim();
    }

    private static int intParam(Req q, String key) {
        return toInt(str(q, key));
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /**
     * {"list":[...]} with one page of items: page &lt;= 1 is the first page, the page size is the
     * length param (default 20).
     */
    private <T> Map<String, Object> page(Req q, List<T> items, Function<T, Object> toJson) {
        int page = Math.max(1, intParam(q, "page"));
        int length = intParam(q, "length");
        if (length <= 0) {
            length = 20;
        }
        int from = Math.min(items.size(), (page - 1) * length);
        int to = Math.min(items.size(), from + length);
        return m("list", map(items.subList(from, to), toJson));
    }

    private static Map<String, Object> m(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static <T> List<Object> map(List<T> list, Function<T, ?> f) {
        List<Object> out = new ArrayList<>();
        for (T t : list) {
            out.add(f.apply(t));
        }
        return out;
    }

    private static <T> List<T> filter(List<T> list, Predicate<T> p) {
        List<T> out = new ArrayList<>();
        for (T t : list) {
            if (p.test(t)) {
                out.add(t);
            }
        }
        return out;
    }

    /** A copy sorted newest first (later time first; later-added first on equal times). */
    private static <T> List<T> newest(List<T> list, Function<T, Long> time) {
        List<T> out = new ArrayList<>(list);
        Collections.reverse(out);
        out.sort(Comparator.comparing(time).reversed());
        return out;
    }

    private static <T> T first(List<T> list, Predicate<T> p) {
        for (T t : list) {
            if (p.test(t)) {
                return t;
            }
        }
        return null;
    }

    private static <T> T find(List<T> list, Predicate<T> p, String notFound) {
        T t = first(list, p);
        if (t == null) {
            throw new ApiError(notFound);
        }
        return t;
    }

    private static <T> int nextId(List<T> list, Function<T, Integer> id) {
        int max = 0;
        for (T t : list) {
            max = Math.max(max, id.apply(t));
        }
        return max + 1;
    }
}
