// Stands in for the app's backend server (commands, pages, downloads): the HTTP server and its wire format.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's backend server (its commands, upload pages and downloads), which can't be
 * had. It listens on 127.0.0.1, speaks the wire format described in the app's KHttpClient, starts from
 * the seed file stubs/standin/seed.json and keeps in memory what is posted.
 *
 * Extending: each area is a class implementing {@link Area}, listed once in {@link #AREAS}; its
 * register() adds handlers with {@link #command}, {@link #function} (the functions of gateway 100)
 * and {@link #path} (absolute URLs and downloads, by path). Handlers read the request through
 * {@link Req} and keep state in {@link Store} (per user: the user's record, a JSON object).
 * A command handler returns the business content (any object, sent as JSON text in "content") or
 * throws {@link Fail} for a non-"0000" answer. Shared helpers: {@link #ret}, {@link Answer#html},
 * {@link Answer#form} (a bank page posting to the stand-in), and Store's child, list, newCode and checkSms.
 *
 * Run alone: java -cp target/classes:&lt;fastjson jar&gt; standin.StandInServer [port]
 */
public final class StandInServer {

    /** The areas, one line each. */
    static final Area[] AREAS = {
            new AppCommands(),
            new OrderCommands(),
            new CreditCommands(),
            new PayCommands(),
            new BaoShangCommands(),
            new EAccountCommands(),
    };

    public interface Area {
        void register(StandInServer server);
    }

    public interface Command {
        Object handle(Req req);
    }

    public interface Raw {
        Answer handle(Req req);
    }

    /** A non-"0000" answer: the wrapper carries this code and message and no content. */
    public static final class Fail extends RuntimeException {
        public final String code;

        public Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A result {ret_code, ret_msg} inside a content, or a page's answer. */
    public static JSONObject ret(String code, String msg) {
        return new JSONObject().fluentPut("ret_code", code).fluentPut("ret_msg", msg);
    }

    /** A raw answer of a path handler. */
    public static final class Answer {
        final int status;
        final String type;
        final byte[] bytes;

        public Answer(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }

        public static Answer json(Object value) {
            String text = value instanceof String ? (String) value : JSON.toJSONString(value);
            return new Answer(200, "application/json; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Answer bytes(String type, byte[] bytes) {
            return new Answer(200, type, bytes);
        }

        public static Answer html(String html) {
            return bytes("text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        }

        /** A bank page: a form posting to action, whose answer goes to the app's bridge handler. */
        public static Answer form(String title, String action, String handler, Req req, String fields) {
            return html("<html><head><meta charset='utf-8'><title>" + title + "</title></head><body><h3>" + title + "</h3>"
                    + "<form id=f>" + hidden("user", req.uuid) + fields
                    + "<button type=submit>确定</button></form><script>"
                    + "document.getElementById('f').onsubmit=function(e){e.preventDefault();"
                    + "var x=new XMLHttpRequest();x.open('POST','" + action + "');"
                    + "x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
                    + "x.onload=function(){WebViewJavascriptBridge.callHandler('" + handler + "',encodeURIComponent(x.responseText));};"
                    + "x.send(new URLSearchParams(new FormData(this)).toString());};</script></body></html>");
        }

        public static String hidden(String name, String value) {
            return "<input type=hidden name=" + name + " value='" + escape(value) + "'>";
        }

        public static String escape(String text) {
            return text == null ? "" : text.replace("&", "&amp;").replace("'", "&#39;").replace("<", "&lt;");
        }
    }

    /** A file part of a multipart request. */
    public static final class Part {
        public final String filename;
        public final String type;
        public final byte[] bytes;

        Part(String filename, String type, byte[] bytes) {
            this.filename = filename;
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** One request: its command (or -1), path, query, form fields, files, JSON body and user. */
    public static final class Req {
        public final int command;
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> fields;
        public final Map<String, Part> files;
        /** The command's JSON body ("content" field), empty when there is none. */
        public final JSONObject body;
        public final String uuid;
        private final Store store;

        Req(int command, String method, String path, Map<String, String> query, Map<String, String> fields,
            Map<String, Part> files, JSONObject body, Store store) {
            this.command = command;
            this.method = method;
            this.path = path;
            this.query = query;
            this.fields = fields;
            this.files = files;
            this.body = body;
            this.uuid = fields.containsKey("user") ? fields.get("user") : query.get("user");
            this.store = store;
        }

        /** A value from the JSON body, the form fields or the query, in that order; null when absent. */
        public String param(String name) {
            if (body.containsKey(name)) {
                return body.getString(name);
            }
            return fields.containsKey(name) ? fields.get(name) : query.get(name);
        }

        /** The logged-in user's record; a request without a known user fails. */
        public JSONObject user() {
            JSONObject user = store.userByUuid(uuid);
            if (user == null) {
                throw new Fail("1002", "请先登录");
            }
            return user;
        }

        public Store store() {
            return store;
        }
    }

    public final Store store;
    private final HttpServer http;
    private final Map<Integer, Command> commands = new HashMap<>();
    private final Map<String, Command> functions = new HashMap<>();
    private final Map<String, Raw> paths = new HashMap<>();

    private StandInServer(int port, Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        }));
        command(100, req -> {
            Command f = functions.get(req.param("function"));
            if (f == null) {
                throw new Fail("9999", "未知功能 " + req.param("function"));
            }
            return new JSONObject().fluentPut("content", JSON.toJSONString(f.handle(req)));
        });
        for (Area area : AREAS) {
            area.register(this);
        }
    }

    /** Starts a server on 127.0.0.1 (port 0: a free one) with the seed loaded. */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port, new Store());
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("stand-in server at " + server.address());
    }

    /** The address the app's server setting must hold, e.g. http://127.0.0.1:8765 */
    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public void command(int code, Command handler) {
        commands.put(code, handler);
    }

    /** The handler registered for a command so far, or null. */
    public Command handler(int code) {
        return commands.get(code);
    }

    public void function(String name, Command handler) {
        functions.put(name, handler);
    }

    public void path(String path, Raw handler) {
        paths.put(path, handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            answer = answer(exchange);
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = new Answer(500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", answer.type);
        exchange.sendResponseHeaders(answer.status, answer.bytes.length == 0 ? -1 : answer.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.bytes);
        }
    }

    private Answer answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        Map<String, String> fields = new LinkedHashMap<>();
        Map<String, Part> files = new LinkedHashMap<>();
        byte[] raw = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(raw, type.substring(type.indexOf("boundary=") + 9), fields, files);
        } else {
            fields.putAll(parseForm(new String(raw, StandardCharsets.UTF_8)));
        }
        JSONObject body = null;
        try {
            body = JSON.parseObject(fields.get("content"));
        } catch (RuntimeException notAnObject) {
            // the content stays readable as fields.get("content")
        }
        int command = path.startsWith("/cmd/") ? Integer.parseInt(path.substring(5)) : -1;
        Req req = new Req(command, exchange.getRequestMethod(), URLDecoder.decode(path, "UTF-8"), query, fields,
                files, body == null ? new JSONObject() : body, store);
        if (command < 0) {
            Raw handler = paths.get(req.path);
            return handler != null ? handler.handle(req)
                    : new Answer(404, "text/plain", ("no stand-in for " + req.path).getBytes(StandardCharsets.UTF_8));
        }
        JSONObject wrapper = new JSONObject(true);
        Command handler = commands.get(command);
        try {
            if (handler == null) {
                throw new Fail("9999", "未知命令 " + command);
            }
            Object content = handler.handle(req);
            wrapper.put("ret_code", "0000");
            wrapper.put("ret_msg", "成功");
            wrapper.put("content", content == null ? "" : content instanceof String ? content : JSON.toJSONString(content));
        } catch (Fail fail) {
            wrapper.put("ret_code", fail.code);
            wrapper.put("ret_msg", fail.getMessage());
            wrapper.put("content", "");
        }
        return Answer.json(wrapper);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static void parseMultipart(byte[] raw, String boundary, Map<String, String> fields, Map<String, Part> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2;
            int next = indexOf(raw, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(raw, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] value = java.util.Arrays.copyOfRange(raw, headerEnd + 4, next - 2);
            String name = headerValue(headers, "name=\"");
            String filename = headerValue(headers, "filename=\"");
            if (filename != null) {
                int t = headers.toLowerCase().indexOf("content-type:");
                String type = t < 0 ? "application/octet-stream" : headers.substring(t + 13).split("\r\n")[0].trim();
                files.put(name, new Part(filename, type, value));
            } else {
                fields.put(name, new String(value, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerValue(String headers, String key) {
        int i = headers.indexOf(key);
        return i < 0 ? null : headers.substring(i + key.length(), headers.indexOf('"', i + key.length()));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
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
