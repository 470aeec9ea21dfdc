/*
 * Stand-in for the app's backend, which does not exist: a small library server on the JDK's
 * com.sun.net.httpserver, serving every endpoint the app's API classes call (POST form or
 * multipart, replies {"status":1,"err_msg":"","result":...} / {"status":0,"err_msg":"..."}), with
 * its state in memory seeded from stubs/server/data.json (or the file named by the system
 * property stubserver.data), plus the images, e-books and APK it hands out by URL (GET /files/...).
 * Point the app at it with the system property api.server = getBaseUrl().
 */
package com.belnetix.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 描述：替身图书馆服务器（应用的后台不存在，测试与本地运行用它代替）
 */
public class LibraryServer {

    private final HttpServer server;
    private final ExecutorService executor;
    private final String baseUrl;
    private final LibraryApi api;
    private final LibraryData data;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private LibraryServer(HttpServer server, ExecutorService executor, LibraryData data) {
        this.server = server;
        this.executor = executor;
        this.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        this.data = data;
        this.api = new LibraryApi(data, baseUrl);
    }

    /**
     * Starts a server on 127.0.0.1 with a fresh state read from the data file.
     *
     * @param port port, 0 = any free port
     */
    public static LibraryServer start(int port) {
        LibraryData data = LibraryData.load();
        try {
            HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-library-server");
                t.setDaemon(true);
                return t;
            });
            final LibraryServer libraryServer = new LibraryServer(httpServer, executor, data);
            httpServer.createContext("/", libraryServer::handle);
            httpServer.setExecutor(executor);
            httpServer.start();
            return libraryServer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The app's api.server setting, e.g. http://127.0.0.1:8089/ (with the trailing slash). */
    public String getBaseUrl() {
        return baseUrl;
    }

    /** The live state; a test may change it (e.g. version.big_version) before the app asks. */
    public LibraryData getData() {
        return data;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Usage: LibraryServer [port] (default 8089); prints the base URL and serves until killed. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        LibraryServer libraryServer = start(port);
        System.out.println(libraryServer.getBaseUrl());
        while (true) {
            Thread.sleep(Long.MAX_VALUE);
        }
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            if (path.startsWith("files/")) {
                LibraryApi.StoredFile file;
                synchronized (api) {
                    file = api.file(path.substring("files/".length()));
                }
                if (file == null) {
                    send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, file.contentType, file.data);
                }
                return;
            }
            LibraryApi.Req req = parse(exchange);
            Map<String, Object> reply = new LinkedHashMap<>();
            int code = 200;
            synchronized (api) {
                LibraryApi.Handler handler = api.route(path);
                if (handler == null) {
                    code = 404;
                    reply.put("status", 0);
                    reply.put("err_msg", "接口不存在：" + path);
                } else {
                    try {
                        req.user = api.userOf(req.params.get("user_id"), req.params.get("auth_key"));
                        Object result = handler.handle(req);
                        reply.put("status", 1);
                        reply.put("err_msg", "");
                        reply.put("result", result);
                    } catch (LibraryApi.ApiError e) {
                        reply.put("status", 0);
                        reply.put("err_msg", e.getMessage());
                    }
                }
            }
            send(exchange, code, "application/json; charset=utf-8",
                    gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=utf-8",
                    ("{\"status\":0,\"err_msg\":\"服务器错误\"}").getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    /** Reads the query string and the body: url-encoded form or multipart/form-data. */
    private static LibraryApi.Req parse(HttpExchange exchange) throws IOException {
        LibraryApi.Req req = new LibraryApi.Req();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, req.params);
        }
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType == null) {
            contentType = "";
        }
        if (contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            String boundary = headerParam(contentType, "boundary");
            if (boundary != null) {
                parseMultipart(body, boundary, req);
            }
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.ISO_8859_1), req.params);
        }
        return req;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Parses a url-encoded form; the text is the raw bytes as ISO-8859-1, values are UTF-8. */
    private static void parseForm(String form, Map<String, String> params) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(urlDecode(key), urlDecode(value));
        }
    }

    /** %XX and '+' decoding to bytes, then UTF-8 (bytes sent unescaped are kept as they came). */
    private static String urlDecode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') {
                out.write(' ');
            } else if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                out.write(c & 0xFF);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    /** Value of {@code name=value} (optionally quoted) inside a header such as Content-Type. */
    private static String headerParam(String header, String name) {
        for (String part : header.split(";")) {
            String p = part.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String v = p.substring(eq + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    /**
     * Splits a multipart/form-data body on its boundary: parts with a filename become uploads
     * (under their field name, e.g. {@code img[]}), the others text params.
     */
    private static void parseMultipart(byte[] body, String boundary, LibraryApi.Req req) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            pos += delimiter.length;
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') {
                break; // closing delimiter
            }
            int headersStart = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            if (headersStart < 0) {
                break;
            }
            headersStart += 2;
            int headersEnd = indexOf(body, headerEnd, headersStart);
            if (headersEnd < 0) {
                break;
            }
            int dataStart = headersEnd + headerEnd.length;
            int dataEnd = indexOf(body, nextDelimiter, dataStart);
            if (dataEnd < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            String name = null;
            String filename = null;
            String partType = null;
            for (String line : headers.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String headerName = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                if (headerName.equalsIgnoreCase("Content-Disposition")) {
                    name = headerParam(value, "name");
                    filename = headerParam(value, "filename");
                } else if (headerName.equalsIgnoreCase("Content-Type")) {
                    partType = value;
                }
            }
            byte[] data = new byte[dataEnd - dataStart];
            System.arraycopy(body, dataStart, data, 0, data.length);
            if (name != null) {
                if (filename != null) {
                    LibraryApi.Upload upload = new LibraryApi.Upload();
                    upload.filename = filename;
                    upload.contentType = partType == null ? "application/octet-stream" : partType;
                    upload.data = data;
                    List<LibraryApi.Upload> list = req.files.get(name);
                    if (list == null) {
                        list = new ArrayList<>();
                        req.files.put(name, list);
                    }
                    list.add(upload);
                } else {
                    req.params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = dataEnd + 2; // at the next "--boundary"
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
