// Stand-in for the app's server, written for this project's tests and start: a small HTTP server on
// the loopback address serving the app's API from the state in StandInState (seeded by seed.json).
package com.vellarex.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.vellarex.standin.StandInState.s;

public class StandInServer {

    private static final String API = "/fmanager-auto2.0";
    private static final String LOGIN_INVALID = "0x12001";

    /** The server's data; tests may read and change it. */
    public final StandInState state = StandInState.load();
    /** When true, each request and the start of its reply are printed. */
    public volatile boolean log;
    /** Each request's path and parameters (query and form), in arrival order, for tests to read. */
    public final List<Map.Entry<String, Map<String, String>>> requests = Collections.synchronizedList(new ArrayList<>());
    /** The parameters of the last request to each path. */
    public final Map<String, Map<String, String>> lastParams = new java.util.concurrent.ConcurrentHashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer http;
    private ExecutorService executor;

    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.executor);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.log = true;
        System.out.println("server stand-in listening on " + s.url());
    }

    // ---- plumbing ----

    /** One request: its method, path, parameters, headers and the user its token belongs to. */
    private static class Call {
        String method, path;
        Map<String, String> p = new HashMap<>();
        HttpExchange ex;
        StandInState.User user;

        String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v;
        }

        String get(String key) {
            return p.getOrDefault(key, "");
        }
    }

    /** What a handler answers: a JSON body or raw bytes. */
    private static class Reply {
        int status = 200;
        String contentType = "application/json;charset=UTF-8";
        byte[] body;
        Map<String, String> headers = new LinkedHashMap<>();
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Call c = new Call();
            c.ex = ex;
            c.method = ex.getRequestMethod();
            c.path = ex.getRequestURI().getRawPath();
            parse(ex.getRequestURI().getRawQuery(), c.p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = c.header("Content-Type");
            if (body.length > 0 && (type.isEmpty() || type.startsWith("application/x-www-form-urlencoded")))
                parse(new String(body, StandardCharsets.UTF_8), c.p);
            requests.add(Map.entry(c.path, c.p));
            lastParams.put(c.path, c.p);
            synchronized (state) {
                reply = route(c);
            }
        } catch (IllegalArgumentException e) {
            reply = json(error("0x40001", "参数错误：" + e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = json(error("0x50000", "服务器内部错误"));
            reply.status = 500;
        }
        if (log) System.out.println("[server] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.status + " "
                + (reply.contentType.startsWith("application/json") ? new String(reply.body, StandardCharsets.UTF_8).replaceAll("(.{120}).+", "$1…") : reply.contentType));
        for (Map.Entry<String, String> h : reply.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private Reply json(Object o) {
        Reply r = new Reply();
        r.body = gson.toJson(o).getBytes(StandardCharsets.UTF_8);
        return r;
    }

    /** HttpBaseResponse: {type, code, message, data, end}. */
    private static Map<String, Object> ok(String message, Object data, boolean end) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", "success");
        m.put("code", "0x00000");
        m.put("message", message);
        m.put("data", data);
        m.put("end", end);
        return m;
    }

    private static Map<String, Object> ok(String message, Object data) {
        return ok(message, data, true);
    }

    private static Map<String, Object> error(String code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", "error");
        m.put("code", code);
        m.put("message", message);
        m.put("data", null);
        m.put("end", true);
        return m;
    }

    private Reply notFound() {
        Reply r = json(error("0x40404", "接口不存在"));
        r.status = 404;
        return r;
    }

    private Reply route(Call c) {
        if (c.path.startsWith("/mobiledownload/mobile/")) return download(c);
        if (!c.path.startsWith(API + "/")) return notFound();
        String path = c.path.substring(API.length());
        if (path.equals("/doLoginN") && c.method.equals("POST")) return json(login(c));
        String username = state.tokens.get(c.header("Authorization"));
        if (username == null || (c.user = state.user(username)) == null)
            return json(error(LOGIN_INVALID, "登录已失效，请重新登录"));
        return json(api(c, path));
    }

    // ---- the API ----

    private Object api(Call c, String path) {
        String m = c.method;
        if (m.equals("GET")) {
            switch (path) {
                case "/account/detail": return account(c.user);
                case "/personal/user": return personalUser(c.user);
                case "/logout":
                    state.tokens.remove(c.header("Authorization"));
                    return ok("退出成功", null);
                case "/notice/lastnotice": return lastNotice(c.user);
                case "/topic/showCusttopic2": return topicList(c);
                case "/getToken": return postToken(c);
                case "/topic/countDataPreview": return preview(c, true);
                case "/topic/dataPreview": return preview(c, false);
                case "/topic/topicArticleList": return topicArticleList(c);
                case "/topic/showArticleDetail": return articleDetail(c);
                case "/voiceFocus/voicefocusList": return voiceFocusList(c);
                case "/directional/showDirectional": return directionalList();
                case "/directional/directionalArticlePage": return directionalArticlePage(c);
                case "/similar/similarQueryInfo": return similar(c);
                case "/topic/findWarnRuleOfTopic": return warnRuleOfTopics(c);
                case "/report/brief/listBrief": return briefList();
                case "/event/getEventList": return eventList(c);
                case "/event/addEventSubject": return eventSubject(c);
                case "/event/getRateType": return ok("查询成功", state.rateTypes);
                case "/search/searchArticleList": return searchArticleList(c);
                default:
            }
            if (path.startsWith("/notice/close/")) return closeNotice(c.user, path.substring("/notice/close/".length()));
            if (path.startsWith("/getQueryCondition/")) return conditions(path.substring("/getQueryCondition/".length()));
            if (path.startsWith("/topic/findTopicById/")) return topicById(path.substring("/topic/findTopicById/".length()));
            if (path.startsWith("/topic/findWarnRuleByTopicId/")) return warnRuleByTopic(path.substring("/topic/findWarnRuleByTopicId/".length()));
        } else if (m.equals("POST")) {
            switch (path) {
                case "/personal/updatePassword": return updatePassword(c);
                case "/setUserSetting": return userSetting(c);
                case "/topic/changeTopicStatus": return changeTopicStatus(c);
                case "/topic/saveOrUpdateTopic": return saveTopic(c);
                case "/topic/updateSentiment": return updateSentiment(c);
                case "/topic/manualWarning": return manualWarning(c, false);
                case "/directional/manualWarning": return manualWarning(c, true);
                case "/voiceFocus/manualWarnArticle": return manualWarnArticle(c);
                case "/topic/updateWarnStatus": return updateWarnStatus(c);
                case "/topic/saveWarnRule": return saveWarnRule(c);
                case "/report/brief/save": return saveBrief(c);
                case "/report/brief/article/add": return addBriefArticles(c);
                case "/search/hotSearch": return hotSearch(c);
                default:
            }
        } else if (m.equals("DELETE")) {
            if (path.equals("/topic/deleteArticleByGuids")) return removeArticles(c, false);
            if (path.equals("/directional/deleteArticleByGuids")) return removeArticles(c, true);
            if (path.startsWith("/topic/deleteTopic2/")) return deleteTopic(path.substring("/topic/deleteTopic2/".length()));
        }
        return error("0x40404", "接口不存在");
    }

    // -- account --

    private Object login(Call c) {
        String username = c.get("username").trim();
        String password;
        try {
            password = new String(Base64.getMimeDecoder().decode(c.get("password").trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return error("0x10002", "用户名或密码错误");
        }
        StandInState.User u = state.user(username);
        if (u == null || !u.password.equals(password)) return error("0x10002", "用户名或密码错误");
        String token = "tk-" + UUID.randomUUID();
        state.tokens.put(token, u.username);
        Map<String, Object> login = new LinkedHashMap<>();
        login.put("authorization", token);
        login.put("customerType", u.customerType);
        return ok("登录成功", login);
    }

    private Object account(StandInState.User u) {
        Map<String, Object> customer = new LinkedHashMap<>();
        customer.put("nickName", u.nickName);
        customer.put("type", u.customerType);
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("customer", customer);
        a.put("portrait", u.portrait);
        a.put("payDescription", u.payDescription);
        a.put("balance", u.balance);
        a.put("investSum", u.investSum);
        a.put("consumeSum", u.consumeSum);
        a.put("quietMode", u.quietMode);
        a.put("pushMode", u.pushMode);
        a.put("showEventLabel", u.showEventLabel);
        a.put("pushLevels", u.pushLevels);
        return ok("查询成功", a);
    }

    private Object personalUser(StandInState.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("username", u.username);
        m.put("realName", u.realName);
        m.put("createTime", u.createTime);
        m.put("company", u.company);
        m.put("mobile", u.mobile);
        return ok("查询成功", m);
    }

    private Object updatePassword(Call c) {
        String old = c.get("oldPassword"), neu = c.get("newPassword");
        if (old.isEmpty() || neu.isEmpty()) return error("0x10004", "密码不能为空");
        if (!c.user.password.equals(old)) return error("0x10003", "原密码错误");
        if (neu.equals(old)) return error("0x10005", "新密码不能与原密码相同");
        c.user.password = neu;
        return ok("密码修改成功，请重新登录", null);
    }

    private Object userSetting(Call c) {
        StandInState.User u = c.user;
        if (c.p.containsKey("mobileToken")) u.mobileToken = c.get("mobileToken");
        if (c.p.containsKey("deviceType")) u.deviceType = c.get("deviceType");
        if (c.p.containsKey("version")) u.version = c.get("version");
        if (c.p.containsKey("proxyVersion")) u.proxyVersion = c.get("proxyVersion");
        if (c.p.containsKey("isnightnodisturb")) u.quietMode = truth(c.get("isnightnodisturb"));
        if (c.p.containsKey("pushMode")) {
            u.pushMode = truth(c.get("pushMode"));
            List<Integer> levels = new ArrayList<>();
            for (String l : StandInState.ids(c.get("level"))) {
                int v = Integer.parseInt(l);
                if (v < 1 || v > 3) throw new IllegalArgumentException("level " + l);
                levels.add(v);
            }
            u.pushLevels = levels;
        }
        return ok("设置成功", null);
    }

    private static boolean truth(String v) {
        return v.equals("true") || v.equals("1");
    }

    private Object lastNotice(StandInState.User u) {
        StandInState.Notice last = null;
        for (StandInState.Notice n : state.notices)
            if (!n.closedBy.contains(u.username) && (last == null || n.id > last.id)) last = n;
        if (last == null) return ok("暂无公告", null);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", last.id);
        m.put("content", last.content);
        m.put("type", last.type);
        return ok("查询成功", m);
    }

    private Object closeNotice(StandInState.User u, String id) {
        for (StandInState.Notice n : state.notices) {
            if (String.valueOf(n.id).equals(id)) {
                if (n.type != 1) return error("0x40003", "该公告不能关闭");
                n.closedBy.add(u.username);
                return ok("公告已关闭", null);
            }
        }
        return error("0x40004", "公告不存在");
    }

    /** getToken: a one-time token for the operation named in the postMethodNameToken header. */
    private Object postToken(Call c) {
        String method = c.header("postMethodNameToken");
        if (method.isEmpty()) return error("0x30002", "缺少postMethodNameToken");
        String token = UUID.randomUUID().toString().replace("-", "");
        state.postTokens.put(token, method);
        return ok("获取成功", token);
    }

    /** Checks and uses up the token pair of a saving call; null when good, else the error reply. */
    private Object usePostToken(Call c, String... methods) {
        String method = c.header("postMethodNameToken");
        String issuedFor = state.postTokens.get(c.header("postToken"));
        if (issuedFor == null || !issuedFor.equals(method) || !List.of(methods).contains(method))
            return error("0x30001", "请勿重复提交或令牌无效");
        state.postTokens.remove(c.header("postToken"));
        return null;
    }

    // -- menus --

    private Object conditions(String type) {
        List<String> keys;
        switch (type) {
            case "0": keys = List.of("timeCondition", "mediaCondition", "sortCondition", "sentimentCondition", "similarCondition",
                    "garbageCondition", "websiteCondition", "importanceCondition"); break;
            case "1": keys = List.of("timeCondition", "mediaCondition", "similarCondition", "warnTypeCondition", "warnLevelCondition"); break;
            case "2": keys = List.of("timeCondition", "mediaCondition", "sortCondition", "sentimentCondition", "similarCondition",
                    "garbageCondition", "websiteCondition", "importanceCondition", "dataRangeCondition"); break;
            default: return error("0x40001", "条件类型错误");
        }
        JsonObject menu = new JsonObject();
        for (String k : keys) menu.add(k, state.conditions.get(k).deepCopy());
        return ok("查询成功", menu);
    }

    // -- topics --

    private static Map<String, Object> topicView(StandInState.Topic t) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", t.id);
        m.put("name", t.name);
        m.put("status", t.status);
        return m;
    }

    private Object topicList(Call c) {
        List<Object> out = new ArrayList<>();
        for (StandInState.Topic t : state.topics)
            if (c.get("status").isEmpty() || String.valueOf(t.status).equals(c.get("status"))) out.add(topicView(t));
        return ok("查询成功", out);
    }

    private Object topicById(String id) {
        StandInState.Topic t = state.topic(id);
        if (t == null) return error("0x40004", "专题不存在");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("topicId", t.id);
        m.put("topicName", t.name);
        m.put("subjectWord", t.subjectWord);
        m.put("behavioralWords", t.behavioralWords);
        m.put("areaWord", t.areaWord);
        m.put("excludeWord", t.excludeWord);
        return ok("查询成功", m);
    }

    private Object changeTopicStatus(Call c) {
        StandInState.Topic t = state.topic(c.get("id"));
        if (t == null) return error("0x40004", "专题不存在");
        int status = Integer.parseInt(c.get("status"));
        if (status != 0 && status != 1) throw new IllegalArgumentException("status");
        t.status = status;
        return ok(status == 1 ? "专题已启用" : "专题已停用", null);
    }

    private Object deleteTopic(String id) {
        StandInState.Topic t = state.topic(id);
        if (t == null) return error("0x40004", "专题不存在");
        state.topics.remove(t);
        state.rules.removeIf(r -> r.topicId.equals(id));
        state.warnings.removeIf(w -> w.topicId.equals(id));
        return ok("删除成功", null);
    }

    private Object saveTopic(Call c) {
        Object bad = usePostToken(c, "topic_save", "UpdateTopic");
        if (bad != null) return bad;
        String name = c.get("topicName").trim();
        if (name.isEmpty()) return error("0x40001", "请输入专题名称");
        if (c.get("subjectWord").trim().isEmpty() && c.get("behavioralWords").trim().isEmpty() && c.get("areaWord").trim().isEmpty())
            return error("0x40001", "请输入关键词");
        String id = c.get("topicId");
        for (StandInState.Topic o : state.topics)
            if (o.name.equals(name) && !o.id.equals(id)) return error("0x40002", "专题名称已存在");
        StandInState.Topic t;
        if (id.isEmpty()) {
            t = new StandInState.Topic();
            t.id = state.newId("");
            t.status = 1;
            state.topics.add(t);
        } else if ((t = state.topic(id)) == null) {
            return error("0x40004", "专题不存在");
        }
        t.name = name;
        t.subjectWord = c.get("subjectWord");
        t.behavioralWords = c.get("behavioralWords");
        t.areaWord = c.get("areaWord");
        t.excludeWord = c.get("excludeWord");
        return ok(id.isEmpty() ? "专题创建成功" : "专题修改成功", null);
    }

    private List<JsonObject> previewArticles(Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : state.articles)
            if (StandInState.matches(a, c.get("subjectWord"), c.get("behavioralWords"), c.get("areaWord"), c.get("excludeWord"))) out.add(a);
        out.sort((x, y) -> Long.compare(StandInState.millis(y), StandInState.millis(x)));
        return out;
    }

    private Object preview(Call c, boolean count) {
        if (c.get("subjectWord").trim().isEmpty() && c.get("behavioralWords").trim().isEmpty() && c.get("areaWord").trim().isEmpty())
            return error("0x40001", "请输入关键词");
        List<JsonObject> found = previewArticles(c);
        if (count) return ok("查询成功", String.valueOf(found.size()));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : StandInState.page(found, 1)) list.add(state.view(a, null, false));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("articleList", list);
        return ok("查询成功", m);
    }

    // -- article lists --

    /** Filters, sorts, collapses similar articles and cuts one page; returns a PageInfoBeanBean. */
    private Map<String, Object> pageOf(Call c, List<JsonObject> source, Set<String> warnScope) {
        long[] range = StandInState.timeRange(c.p, StandInState.now());
        List<JsonObject> list = new ArrayList<>();
        String warnCust = c.get("warnCustLevel");
        for (JsonObject a : source) {
            if (!StandInState.passes(a, c.p, range, StandInState.millis(a))) continue;
            if (!warnCust.isEmpty()) {
                StandInState.Warning w = state.warningOf(s(a, "guid"), warnScope);
                if (!StandInState.ids(warnCust).contains(String.valueOf(w == null ? 0 : w.level))) continue;
            }
            list.add(a);
        }
        StandInState.sort(list, c.get("orderType"), a -> a, StandInState::millis);
        if (c.get("filterSimilar").equals("1")) list = StandInState.collapse(list, a -> a);
        int page = currentPage(c);
        List<JsonObject> rows = new ArrayList<>();
        boolean similar = !c.get("querySimilar").equals("false");
        for (JsonObject a : StandInState.page(list, page)) rows.add(state.view(a, state.warningOf(s(a, "guid"), warnScope), similar));
        return pageInfo(page, rows, list.size());
    }

    private static int currentPage(Call c) {
        String p = c.get("currentpage");
        return p.isEmpty() ? 1 : Math.max(1, Integer.parseInt(p));
    }

    private static Map<String, Object> pageInfo(int page, List<?> rows, int records) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("currentPage", page);
        info.put("data", rows);
        info.put("totalRecords", records);
        info.put("totalPages", StandInState.totalPages(records));
        return info;
    }

    private Object listReply(Call c, Map<String, Object> info) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("filterSimilar", c.get("filterSimilar").equals("1"));
        r.put("keyword", c.get("keyword"));
        r.put("pageInfoBean", info);
        return ok("查询成功", r, (int) info.get("currentPage") >= (int) info.get("totalPages"));
    }

    private Set<String> ids(List<StandInState.Topic> topics) {
        Set<String> s = new HashSet<>();
        for (StandInState.Topic t : topics) s.add(t.id);
        return s;
    }

    private Object topicArticleList(Call c) {
        String topicId = c.get("topicId");
        List<StandInState.Topic> scope;
        if (topicId.isEmpty()) {
            scope = state.enabledTopics();
        } else {
            StandInState.Topic t = state.topic(topicId);
            if (t == null) return error("0x40004", "专题不存在");
            scope = List.of(t);
        }
        return listReply(c, pageOf(c, state.articlesOfTopics(scope), ids(scope)));
    }

    private Object directionalList() {
        List<Object> out = new ArrayList<>();
        for (StandInState.Directional d : state.directionals) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", d.id);
            m.put("name", d.name);
            m.put("fid", d.fid);
            out.add(m);
        }
        return ok("查询成功", out);
    }

    private Object directionalArticlePage(Call c) {
        String bid = c.get("bid");
        List<StandInState.Directional> scope = new ArrayList<>();
        if (bid.isEmpty()) scope.addAll(state.directionals);
        else if (state.directional(bid) != null) scope.add(state.directional(bid));
        else return error("0x40004", "定向监测不存在");
        Set<JsonObject> source = new java.util.LinkedHashSet<>();
        Set<String> ids = new HashSet<>();
        for (StandInState.Directional d : scope) {
            source.addAll(state.directionalArticles(d));
            ids.add(d.id);
        }
        return listReply(c, pageOf(c, new ArrayList<>(source), ids));
    }

    private Object searchArticleList(Call c) {
        if (c.get("keyword").trim().isEmpty()) return error("0x40001", "请输入搜索关键词");
        Map<String, Object> info = pageOf(c, state.articles, ids(state.topics));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("data", info.get("data"));
        return ok("查询成功", r, (int) info.get("currentPage") >= (int) info.get("totalPages"));
    }

    private Object similar(Call c) {
        JsonObject a = state.article(c.get("guid"));
        String group = c.get("guidGroup");
        if (group.isEmpty()) {
            if (a == null) return error("0x40004", "文章不存在");
            group = s(a, "guidGroup");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject x : state.articles)
            if (group.equals(s(x, "guidGroup")) && !s(x, "guid").equals(c.get("guid"))) list.add(x);
        list.sort((x, y) -> Long.compare(StandInState.millis(y), StandInState.millis(x)));
        int page = currentPage(c);
        List<JsonObject> rows = new ArrayList<>();
        Set<String> scope = ids(state.topics);
        for (JsonObject x : StandInState.page(list, page)) rows.add(state.view(x, state.warningOf(s(x, "guid"), scope), true));
        return ok("查询成功", pageInfo(page, rows, list.size()), page >= StandInState.totalPages(list.size()));
    }

    private Object articleDetail(Call c) {
        JsonObject a = state.article(c.get("guid"));
        // A missing article is answered without data, which the detail screen reports and closes on.
        if (a == null) return ok("文章不存在", null);
        String topicId = c.get("topicId");
        Set<String> scope = new HashSet<>();
        if (topicId.isEmpty() || topicId.equals("-1")) {
            scope.addAll(ids(state.topics));
            for (StandInState.Directional d : state.directionals) scope.add(d.id);
        } else {
            scope.add(topicId);
        }
        return ok("查询成功", state.view(a, state.warningOf(s(a, "guid"), scope), true));
    }

    // -- article actions --

    private List<JsonObject> articlesOf(String guids) {
        List<JsonObject> out = new ArrayList<>();
        for (String g : StandInState.ids(guids)) {
            JsonObject a = state.article(g);
            if (a == null) throw new IllegalArgumentException("guid " + g);
            out.add(a);
        }
        if (out.isEmpty()) throw new IllegalArgumentException("guids");
        return out;
    }

    private Object updateSentiment(Call c) {
        int sentiment = Integer.parseInt(c.get("sentiment"));
        if (sentiment < 1 || sentiment > 3) return error("0x40001", "情感类型错误");
        for (JsonObject a : articlesOf(c.get("guids"))) {
            a.addProperty("sentimentStatus", sentiment);
            a.addProperty("sentiment", StandInState.SENTIMENT_NAMES[sentiment]);
        }
        return ok("修改情感属性成功", null);
    }

    /**
     * Each article of the call's guids, by guid, with the ids of the topics or directionals that an action
     * on it applies to: the given topicId, or for a directional "-1" (a detail opened from a directional
     * analysis page) each directional that holds the article. Null when an article has none.
     */
    private Map<String, List<String>> targets(Call c, boolean directional) {
        String id = c.get("topicId");
        Map<String, List<String>> out = new LinkedHashMap<>();
        for (JsonObject a : articlesOf(c.get("guids"))) {
            List<String> ids = new ArrayList<>();
            if (!directional) {
                if (state.topic(id) != null) ids.add(id);
            } else {
                for (StandInState.Directional d : state.directionals)
                    if (id.equals("-1") ? state.directionalArticles(d).contains(a) : d.id.equals(id)) ids.add(d.id);
            }
            if (ids.isEmpty()) return null;
            out.put(s(a, "guid"), ids);
        }
        return out;
    }

    private Object removeArticles(Call c, boolean directional) {
        Map<String, List<String>> targets = targets(c, directional);
        if (targets == null) return error("0x40004", directional ? "定向监测不存在" : "请选择专题");
        for (Map.Entry<String, List<String>> e : targets.entrySet())
            for (String id : e.getValue())
                (directional ? state.directional(id).removed : state.topic(id).removed).add(e.getKey());
        return ok("删除成功", null);
    }

    /** topic/ and directional/manualWarning: sets the level of each article's warning in its targets (0 cancels). */
    private Object manualWarning(Call c, boolean directional) {
        Map<String, List<String>> targets = targets(c, directional);
        if (targets == null) return error("0x40004", directional ? "定向监测不存在" : "请选择专题");
        int level = Integer.parseInt(c.get("level"));
        if (level < 0 || level > 3) return error("0x40001", "预警等级错误");
        for (Map.Entry<String, List<String>> e : targets.entrySet()) for (String id : e.getValue()) {
            String guid = e.getKey();
            StandInState.Warning w = null;
            for (StandInState.Warning x : state.warnings) if (x.guid.equals(guid) && x.topicId.equals(id)) w = x;
            if (level == 0) {
                state.warnings.remove(w);
            } else if (w == null) {
                w = new StandInState.Warning();
                w.id = state.newId("w");
                w.guid = guid;
                w.topicId = id;
                w.type = "2";
                w.ruleId = "";
                w.time = StandInState.now();
                w.level = level;
                state.warnings.add(w);
            } else {
                w.level = level;
            }
        }
        return ok(level == 0 ? "已取消预警" : "预警成功", null);
    }

    /** voiceFocus/manualWarnArticle: changes a listed warning's level by its id (the article's fouceId); 0 cancels. */
    private Object manualWarnArticle(Call c) {
        String ruleId = c.get("ruleId"), guid = c.get("guid");
        int level = Integer.parseInt(c.get("level"));
        if (level < 0 || level > 3) return error("0x40001", "预警等级错误");
        List<StandInState.Warning> found = new ArrayList<>();
        for (StandInState.Warning w : state.warnings)
            if (w.guid.equals(guid) && (ruleId.isEmpty() || ruleId.equals(w.id) || ruleId.equals(w.ruleId))) found.add(w);
        if (found.isEmpty()) return error("0x40004", "预警信息不存在");
        if (level == 0) state.warnings.removeAll(found);
        else for (StandInState.Warning w : found) w.level = level;
        return ok(level == 0 ? "已取消预警" : "修改预警等级成功", null);
    }

    private Object voiceFocusList(Call c) {
        String topicId = c.get("topicId");
        Set<String> scope;
        if (topicId.isEmpty()) {
            scope = ids(state.enabledTopics());
        } else {
            if (state.topic(topicId) == null) return error("0x40004", "专题不存在");
            scope = Set.of(topicId);
        }
        long[] range = StandInState.timeRange(c.p, StandInState.now());
        List<String> types = StandInState.ids(c.get("warnType")), levels = StandInState.ids(c.get("warningLevel"));
        List<StandInState.Warning> list = new ArrayList<>();
        for (StandInState.Warning w : state.warnings) {
            JsonObject a = state.article(w.guid);
            if (a == null || !scope.contains(w.topicId) || !state.active(w)) continue;
            if (!types.isEmpty() && !types.contains(w.type)) continue;
            if (!levels.isEmpty() && !levels.contains(String.valueOf(w.level))) continue;
            if (StandInState.passes(a, c.p, range, w.time)) list.add(w);
        }
        StandInState.sort(list, c.get("orderType"), w -> state.article(w.guid), w -> w.time);
        if (c.get("filterSimilar").equals("1")) list = StandInState.collapse(list, w -> state.article(w.guid));
        int page = currentPage(c);
        List<JsonObject> rows = new ArrayList<>();
        boolean similar = !c.get("querySimilar").equals("false");
        for (StandInState.Warning w : StandInState.page(list, page)) rows.add(state.view(state.article(w.guid), w, similar));
        return listReply(c, pageInfo(page, rows, list.size()));
    }

    // -- warning rules --

    private Object warnRuleOfTopics(Call c) {
        List<Object> out = new ArrayList<>();
        for (StandInState.Topic t : state.topics) {
            if (!c.get("status").isEmpty() && !String.valueOf(t.status).equals(c.get("status"))) continue;
            StandInState.Rule r = state.ruleOfTopic(t.id);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("topicId", t.id);
            m.put("topicName", t.name);
            m.put("hasWarnRule", r != null);
            m.put("warnId", r == null ? null : r.id);
            m.put("warnRuleStatus", r != null && r.status == 1);
            out.add(m);
        }
        return ok("查询成功", out);
    }

    private Object updateWarnStatus(Call c) {
        StandInState.Rule r = state.rule(c.get("ruleId"));
        if (r == null) return error("0x40004", "暂无预警规则、请先添加预警规则！");
        int status = Integer.parseInt(c.get("status"));
        if (status != 0 && status != 1) throw new IllegalArgumentException("status");
        r.status = status;
        if (status == 1) applyRule(r);
        return ok(status == 1 ? "预警已开启" : "预警已关闭", null);
    }

    private Object warnRuleByTopic(String topicId) {
        StandInState.Rule r = state.ruleOfTopic(topicId);
        if (r == null) return ok("暂无预警规则", null);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", r.id);
        m.put("topicId", r.topicId);
        m.put("keyword", r.keyword);
        m.put("status", r.status);
        m.put("filterTitle", r.filterTitle);
        m.put("importance", r.importance);
        m.put("sentiment", r.sentiment);
        m.put("sentimentStr", String.join(",", r.sentiment));
        m.put("mediaType", r.mediaType);
        m.put("mediaTypeStr", String.join(",", r.mediaType));
        return ok("查询成功", m);
    }

    private Object saveWarnRule(Call c) {
        Object bad = usePostToken(c, "topic_saveWarnRule");
        if (bad != null) return bad;
        StandInState.Topic t = state.topic(c.get("topicId"));
        if (t == null) return error("0x40004", "专题不存在");
        if (c.get("keyword").trim().isEmpty()) return error("0x40001", "请输入关键词");
        String id = c.get("id");
        StandInState.Rule r = id.isEmpty() || id.equals("null") ? state.ruleOfTopic(t.id) : state.rule(id);
        if (r == null) {
            r = new StandInState.Rule();
            r.id = state.newId("r");
            r.topicId = t.id;
            state.rules.add(r);
        }
        r.keyword = c.get("keyword").trim();
        r.status = c.get("status").equals("1") ? 1 : 0;
        r.filterTitle = c.get("filterTitle").isEmpty() ? "false" : c.get("filterTitle");
        r.sentiment = StandInState.ids(c.get("sentiment"));
        r.mediaType = StandInState.ids(c.get("mediaType"));
        r.importance = c.get("importance");
        if (r.status == 1) applyRule(r);
        return ok("预警规则保存成功", null);
    }

    /** A switched-on rule warns (type "1", level 3) the topic's articles it matches that have no warning there yet. */
    private void applyRule(StandInState.Rule r) {
        StandInState.Topic t = state.topic(r.topicId);
        if (t == null) return;
        List<String> words = StandInState.words(r.keyword), importance = StandInState.ids(r.importance);
        for (JsonObject a : state.topicArticles(t)) {
            String where = "true".equals(r.filterTitle) ? s(a, "title") : StandInState.text(a);
            boolean hit = words.stream().anyMatch(where::contains)
                    && (r.sentiment.isEmpty() || r.sentiment.contains(s(a, "sentimentStatus")))
                    && (r.mediaType.isEmpty() || r.mediaType.contains(s(a, "style")))
                    && (importance.isEmpty() || importance.contains(s(a, "importance")));
            if (!hit || state.warningOf(s(a, "guid"), Set.of(t.id)) != null) continue;
            StandInState.Warning w = new StandInState.Warning();
            w.id = state.newId("w");
            w.guid = s(a, "guid");
            w.topicId = t.id;
            w.type = "1";
            w.ruleId = r.id;
            w.level = 3;
            w.time = StandInState.now();
            state.warnings.add(w);
        }
    }

    // -- briefings --

    private Object briefList() {
        List<Object> out = new ArrayList<>();
        for (StandInState.Briefing b : state.briefings) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", b.id);
            m.put("name", b.name);
            out.add(m);
        }
        return ok("查询成功", out);
    }

    private Object saveBrief(Call c) {
        Object bad = usePostToken(c, "report_saveBrief");
        if (bad != null) return bad;
        String title = c.get("title").trim();
        if (title.isEmpty()) return error("0x40001", "请输入名称");
        for (StandInState.Briefing b : state.briefings) if (b.name.equals(title)) return error("0x40002", "简报名称已存在");
        StandInState.Briefing b = new StandInState.Briefing();
        b.id = state.newId("b");
        b.name = title;
        state.briefings.add(b);
        return ok("简报创建成功", null);
    }

    private Object addBriefArticles(Call c) {
        Object bad = usePostToken(c, "report_addBriefArticle");
        if (bad != null) return bad;
        List<StandInState.Briefing> targets = new ArrayList<>();
        for (String id : StandInState.ids(c.get("reportIds"))) {
            StandInState.Briefing found = null;
            for (StandInState.Briefing b : state.briefings) if (b.id.equals(id)) found = b;
            if (found == null) return error("0x40004", "简报不存在");
            targets.add(found);
        }
        if (targets.isEmpty()) return error("0x40001", "请选择简报");
        List<JsonObject> articles = articlesOf(c.get("guids"));
        for (StandInState.Briefing b : targets)
            for (JsonObject a : articles) if (!b.guids.contains(s(a, "guid"))) b.guids.add(s(a, "guid"));
        return ok("已加入简报", null);
    }

    // -- events --

    private Object eventList(Call c) {
        String keyword = c.get("keyword").trim();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : state.events) if (keyword.isEmpty() || s(e, "title").contains(keyword)) list.add(e);
        int page = currentPage(c);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("data", StandInState.page(list, page));
        return ok("查询成功", r, page >= StandInState.totalPages(list.size()));
    }

    private Object eventSubject(Call c) {
        JsonObject e = null;
        for (JsonObject x : state.events) if (s(x, "id").equals(c.get("topicId"))) e = x;
        if (e == null) return error("0x40004", "事件不存在");
        int status = Integer.parseInt(c.get("subjectStatus"));
        if (status == 1) {
            long first = c.get("firstSubmittedTime").isEmpty() ? 0 : Long.parseLong(c.get("firstSubmittedTime"));
            if (first <= 0) return error("0x40001", "请选择首次报送时间");
            JsonObject rate = null;
            for (JsonObject t : state.rateTypes)
                if (s(t, "rate").equals(c.get("rate")) && s(t, "rateType").equals(c.get("rateType"))) rate = t;
            if (rate == null) return error("0x40001", "报送频率错误");
            e.addProperty("rate", rate.get("rate").getAsInt());
            e.addProperty("rateType", s(rate, "rateType"));
            e.addProperty("timeRate", s(rate, "name"));
            e.addProperty("firstSubmittedTime", first);
        }
        e.addProperty("statu", status == 1 ? 1 : 0);
        return ok("更新事件订阅状态成功", null);
    }

    // -- hot searches --

    private Object hotSearch(Call c) {
        String type = c.get("type"), keyword = c.get("keyword").trim();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject h : state.hotSearch) {
            if (!type.isEmpty() && !s(h, "type").equals(type)) continue;
            if (!keyword.isEmpty() && !s(h, "name").contains(keyword)) continue;
            JsonObject o = h.deepCopy();
            if (!keyword.isEmpty()) o.addProperty("name", s(h, "name").replace(keyword, "<font color='red'>" + keyword + "</font>"));
            list.add(o);
        }
        if (type.isEmpty()) list.sort((x, y) -> Long.compare(hits(y), hits(x)));
        for (JsonObject o : list) o.remove("hits");
        int page = currentPage(c);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("data", StandInState.page(list, page));
        info.put("totalPages", StandInState.totalPages(list.size()));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("pageInfoBean", info);
        return ok("查询成功", r, page >= StandInState.totalPages(list.size()));
    }

    private static long hits(JsonObject h) {
        return h.get("hits").getAsLong();
    }

    // -- version check and download (no token) --

    private Reply download(Call c) {
        String path = c.path.substring("/mobiledownload/mobile/".length());
        if (path.equals("ClientVersionCheck") && c.method.equals("GET")) {
            if (!c.get("device").equals("afmauto")) return json(Collections.singletonMap("result", 40));
            StandInState.Version v = state.version;
            String given = c.get("version");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("latestVersion", v.latestVersion);
            boolean older = given.isEmpty() || StandInState.compareVersions(given, v.latestVersion) < 0;
            m.put("result", older ? 10 : 20);
            m.put("mandatory", older && (given.isEmpty() || StandInState.compareVersions(given, v.minVersion) < 0));
            m.put("discription", older ? v.discription : "当前已是最新版本");
            return json(m);
        }
        if (path.equals("ClientVersionUpdate/afmauto_rls") && c.method.equals("GET")) {
            Reply r = new Reply();
            r.contentType = "application/vnd.android.package-archive";
            r.headers.put("Content-Disposition", "attachment; filename=\"afmauto_rls.apk\"");
            r.body = apk();
            return r;
        }
        return notFound();
    }

    /** A small package file (a zip, as an APK is) naming the latest version. */
    private byte[] apk() {
        // The package built here is a zip holding only a plain manifest entry with the latest
        // version. It has no AndroidManifest.xml and no code, so Android's installer rejects it,
        // unlike a real APK, which carries both.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\nVersion: " + state.version.latestVersion + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
