// Stand-in for the PPT service that app.net.api.PptApiClient calls (/api/ppt/v2/...), test scope:
// a plain JDK HTTP server on 127.0.0.1. It checks the appId/timestamp/signature headers with the
// signing of app.net.api.RequestSigner, lists the templates it holds, builds outlines from the
// topic, text or document it is sent (OutlineMaker), runs each deck task through "building" to
// "done" one page per progress poll, and serves the finished .pptx (DeckWriter) and the template
// covers under /files/.
package standin.ppt;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.hwpf.extractor.WordExtractor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class PptServiceStandIn {
    /** The app id and secret the backend stand-in hands out as AITOOL_PPT_APPID / AITOOL_PPT_SECRET. */
    public static final String APP_ID = "standin-app";
    public static final String SECRET = "standin-secret";

    public static final int CODE_SIGNATURE = 10001;
    public static final int CODE_PARAMETER = 10002;
    public static final int CODE_NO_TASK = 10003;

    private static final Gson GSON = new Gson();
    private static final Map<String, String> COLORS = new HashMap<>();

    static {
        COLORS.put("蓝色", "2F6FEB");
        COLORS.put("绿色", "2BAE66");
        COLORS.put("红色", "D93025");
        COLORS.put("紫色", "7E57C2");
        COLORS.put("黑色", "263238");
        COLORS.put("灰色", "9E9E9E");
        COLORS.put("黄色", "F9C80E");
        COLORS.put("粉色", "F48FB1");
        COLORS.put("橙色", "FB8C00");
    }

    /** The templates held: id, name, style, colour, industry. */
    private static final String[][] TEMPLATES = {
            {"T001", "简约蓝·科技", "简约", "蓝色", "科技互联网"},
            {"T002", "商务蓝·金融", "商务", "蓝色", "金融战略"},
            {"T003", "卡通黄·教育", "卡通", "黄色", "教育培训"},
            {"T004", "国风红·文旅", "国风", "红色", "文旅体育"},
            {"T005", "清新绿·医疗", "清新", "绿色", "医疗健康"},
            {"T006", "创意紫·广告", "创意", "紫色", "艺术广告"},
            {"T007", "扁平橙·电商", "扁平", "橙色", "电子商务"},
            {"T008", "插画粉·娱乐", "插画", "粉色", "游戏娱乐"},
            {"T009", "节日红·政务", "节日", "红色", "政务"},
            {"T010", "简约灰·人力", "简约", "灰色", "人力资源"},
            {"T011", "商务黑·法律", "商务", "黑色", "法律"},
            {"T012", "清新绿·学院", "清新", "绿色", "学院"},
    };

    private static class Task {
        final String sid;
        final Outline outline;
        final String[] template;
        final int totalPages;
        int donePages;
        byte[] deck;

        Task(String sid, Outline outline, String[] template) {
            this.sid = sid;
            this.outline = outline;
            this.template = template;
            this.totalPages = DeckWriter.pageCount(outline);
        }
    }

    private final Map<String, Task> tasks = new ConcurrentHashMap<>();
    /** How long each progress poll takes to answer, as a slow service would (tests set it). */
    public volatile long progressDelayMillis;
    private HttpServer server;
    private ExecutorService executor;

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/api/ppt/v2/", this::handleApi);
        server.createContext("/files/", this::handleFile);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The outline (JSON) that the task sid builds its deck from, or null. */
    public String outlineJson(String sid) {
        Task task = tasks.get(sid);
        return task == null ? null : GSON.toJson(task.outline);
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring("/api/ppt/v2/".length());
            if (!signed(exchange.getRequestHeaders())) {
                sendJson(exchange, error(CODE_SIGNATURE, "签名校验失败"));
                return;
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
            Map<String, Object> answer;
            switch (path) {
                case "template/list":
                    answer = templateList(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject(), host);
                    break;
                case "createOutline":
                    answer = outline(OutlineMaker.fromText(text(multipart(exchange, body).get("query"))));
                    break;
                case "createOutlineByDoc":
                    answer = outline(documentOutline(multipart(exchange, body).get("file")));
                    break;
                case "create": {
                    Map<String, Part> parts = multipart(exchange, body);
                    Outline outline = parts.containsKey("file") ? documentOutline(parts.get("file")) : OutlineMaker.fromText(text(parts.get("query")));
                    answer = createTask(outline, text(parts.get("templateId")), host);
                    break;
                }
                case "createPptByOutline": {
                    JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                    Outline outline = request.has("outline") ? GSON.fromJson(request.get("outline"), Outline.class) : null;
                    answer = createTask(outline, request.has("templateId") ? request.get("templateId").getAsString() : "", host);
                    break;
                }
                case "progress":
                    answer = progress(query(exchange, "sid"), host);
                    break;
                default:
                    exchange.sendResponseHeaders(404, -1);
                    return;
            }
            sendJson(exchange, answer);
        } catch (RuntimeException e) {
            sendJson(exchange, error(CODE_PARAMETER, "参数错误"));
        } finally {
            exchange.close();
        }
    }

    /** Same signing as RequestSigner: Base64(HmacSHA1(secret, md5hex(appId + timestamp))). */
    static boolean signed(Headers headers) {
        String appId = headers.getFirst("appId");
        String timestamp = headers.getFirst("timestamp");
        String signature = headers.getFirst("signature");
        if (!APP_ID.equals(appId) || timestamp == null || signature == null || !timestamp.matches("\\d+")) {
            return false;
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest((appId + timestamp).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String expected = Base64.getEncoder().encodeToString(mac.doFinal(hex.toString().getBytes(StandardCharsets.UTF_8)));
            return expected.equals(signature);
        } catch (Exception e) {
            return false;
        }
    }

    private Map<String, Object> templateList(JsonObject request, String host) {
        List<Map<String, Object>> records = new ArrayList<>();
        for (String[] template : TEMPLATES) {
            if (matches(request, "style", template[2]) && matches(request, "color", template[3]) && matches(request, "industry", template[4])) {
                records.add(templateJson(template, host));
            }
        }
        int pageNum = request.has("pageNum") ? request.get("pageNum").getAsInt() : 1;
        int pageSize = request.has("pageSize") ? request.get("pageSize").getAsInt() : 10;
        int from = Math.min(records.size(), Math.max(0, (pageNum - 1) * pageSize));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", records.size());
        data.put("records", records.subList(from, Math.min(records.size(), from + pageSize)));
        return ok(data);
    }

    private static boolean matches(JsonObject request, String filter, String value) {
        return !request.has(filter) || request.get(filter).getAsString().equals(value);
    }

    private static Map<String, Object> templateJson(String[] template, String host) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("templateIndexId", template[0]);
        json.put("name", template[1]);
        json.put("style", template[2]);
        json.put("color", template[3]);
        json.put("industry", template[4]);
        json.put("coverUrl", coverUrl(template, host));
        return json;
    }

    private static String coverUrl(String[] template, String host) {
        return host + "/files/cover/" + template[0] + ".png";
    }

    private static String[] template(String id) {
        for (String[] template : TEMPLATES) {
            if (template[0].equals(id)) {
                return template;
            }
        }
        return null;
    }

    private Map<String, Object> outline(Outline outline) {
        if (outline == null) {
            return error(CODE_PARAMETER, "内容为空，无法生成大纲");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("sid", UUID.randomUUID().toString().replace("-", ""));
        data.put("title", outline.title);
        data.put("outlineFormat", outline);
        return ok(data);
    }

    private Map<String, Object> createTask(Outline outline, String templateId, String host) {
        String[] template = template(templateId);
        if (template == null) {
            return error(CODE_PARAMETER, "模板不存在");
        }
        if (outline == null || outline.chapters == null) {
            return error(CODE_PARAMETER, "内容为空，无法生成PPT");
        }
        Task task = new Task(UUID.randomUUID().toString().replace("-", ""), outline, template);
        tasks.put(task.sid, task);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("sid", task.sid);
        data.put("coverImgSrc", coverUrl(template, host));
        data.put("title", outline.title);
        data.put("outlineFormat", outline);
        return ok(data);
    }

    /** Each poll finishes one more page; the last one makes the deck and reports it done. */
    private Map<String, Object> progress(String sid, String host) throws IOException {
        Task task = sid == null ? null : tasks.get(sid);
        if (task == null) {
            return error(CODE_NO_TASK, "任务不存在");
        }
        try {
            Thread.sleep(progressDelayMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        Map<String, Object> data = new LinkedHashMap<>();
        synchronized (task) {
            if (task.donePages < task.totalPages) {
                task.donePages++;
            }
            boolean done = task.donePages == task.totalPages;
            if (done && task.deck == null) {
                task.deck = DeckWriter.write(task.outline, COLORS.getOrDefault(task.template[3], "2F6FEB"));
            }
            data.put("pptStatus", done ? "done" : "building");
            data.put("donePages", task.donePages);
            data.put("totalPages", task.totalPages);
            data.put("pptUrl", done ? host + "/files/" + task.sid + ".pptx" : "");
        }
        return ok(data);
    }

    private void handleFile(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring("/files/".length());
            byte[] bytes = null;
            String type = "application/octet-stream";
            if (name.startsWith("cover/") && name.endsWith(".png")) {
                String[] template = template(name.substring("cover/".length(), name.length() - 4));
                if (template != null) {
                    bytes = cover(template);
                    type = "image/png";
                }
            } else if (name.endsWith(".pptx")) {
                Task task = tasks.get(name.substring(0, name.length() - 5));
                if (task != null) {
                    synchronized (task) {
                        bytes = task.deck;
                    }
                    type = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
                }
            }
            if (bytes == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    /** A 16:9 picture in the template's colour with a white band. */
    private static byte[] cover(String[] template) throws IOException {
        BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Integer.parseInt(COLORS.getOrDefault(template[3], "2F6FEB"), 16)));
        g.fillRect(0, 0, 320, 180);
        g.setColor(Color.WHITE);
        g.fillRect(32, 70, 256, 40);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * The text of an uploaded document: .txt/.md as UTF-8 text, .docx from its paragraphs, .pdf
     * and .doc through PDFBox and POI; when nothing can be read, the file name serves as the topic.
     */
    private static Outline documentOutline(Part file) throws IOException {
        if (file == null) {
            return null;
        }
        String name = file.filename == null ? "" : file.filename;
        String lower = name.toLowerCase(Locale.ROOT);
        String text = "";
        if (lower.endsWith(".txt") || lower.endsWith(".md")) {
            text = new String(file.data, StandardCharsets.UTF_8);
        } else if (lower.endsWith(".docx")) {
            text = docxText(file.data);
        } else if (lower.endsWith(".pdf")) {
            try (PDDocument pdf = Loader.loadPDF(file.data)) {
                text = new PDFTextStripper().getText(pdf);
            }
        } else if (lower.endsWith(".doc")) {
            try (WordExtractor extractor = new WordExtractor(new ByteArrayInputStream(file.data))) {
                text = extractor.getText();
            }
        }
        if (text.trim().isEmpty()) {
            int dot = name.lastIndexOf('.');
            text = dot > 0 ? name.substring(0, dot) : name;
        }
        return OutlineMaker.fromText(text);
    }

    private static String docxText(byte[] data) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if (entry.getName().equals("word/document.xml")) {
                    String xml = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                    return xml.replace("</w:p>", "\n").replaceAll("<[^>]+>", "")
                            .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                            .replace("&apos;", "'").replace("&amp;", "&");
                }
            }
        } catch (IOException e) {
            return "";
        }
        return "";
    }

    private static class Part {
        String filename;
        byte[] data;
    }

    private static String text(Part part) {
        return part == null ? "" : new String(part.data, StandardCharsets.UTF_8);
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, Part> multipart(HttpExchange exchange, byte[] body) {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()).replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new HashMap<>();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int from = start + delimiter.length;
            if (from + 1 < body.length && body[from] == '-' && body[from + 1] == '-') {
                break;
            }
            from += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, from);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
            String headers = new String(body, from, headerEnd - from, StandardCharsets.UTF_8);
            Part part = new Part();
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2; // CRLF before the next delimiter
            part.data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, part.data, 0, part.data.length);
            String name = null;
            for (String header : headers.split("\r\n")) {
                if (header.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                    name = parameter(header, "name");
                    part.filename = parameter(header, "filename");
                }
            }
            if (name != null && !parts.containsKey(name)) {
                parts.put(name, part);
            }
            start = next;
        }
        return parts;
    }

    private static String parameter(String header, String key) {
        int at = header.indexOf("; " + key + "=\"");
        if (at < 0) {
            return null;
        }
        int from = at + key.length() + 4;
        return header.substring(from, header.indexOf('"', from));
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

    private static String query(HttpExchange exchange, String key) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) {
                return java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("flag", true);
        answer.put("code", 0);
        answer.put("desc", "成功");
        answer.put("data", data);
        return answer;
    }

    private static Map<String, Object> error(int code, String desc) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("flag", false);
        answer.put("code", code);
        answer.put("desc", desc);
        return answer;
    }

    private static void sendJson(HttpExchange exchange, Map<String, Object> answer) throws IOException {
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
