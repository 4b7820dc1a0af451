// Stand-in for the app's server, written for this project's tests and start: the data it holds in
// memory, loaded from seed.json beside it, and the queries (filters, paging, sort) over it.
package com.vellarex.standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.ToLongFunction;
import java.util.stream.Collectors;

public class StandInState {

    public static final int PAGE_SIZE = 10;
    /** Keys of a seed article that are the server's own, not fields of the app's Article. */
    static final Set<String> SERVER_KEYS = new HashSet<>(Arrays.asList("hoursAgo", "areaId", "websiteTag", "garbage", "postMillis"));
    static final String[] SENTIMENT_NAMES = {"", "负面", "正面", "中性"};

    public static class User {
        public String username, password, realName, company, mobile, createTime, nickName, portrait, payDescription;
        public int customerType;
        public double balance, investSum, consumeSum;
        public boolean quietMode, pushMode, showEventLabel;
        public List<Integer> pushLevels = new ArrayList<>();
        public String mobileToken, deviceType, version, proxyVersion;
    }

    public static class Topic {
        public String id, name, subjectWord, behavioralWords, areaWord, excludeWord;
        public int status;
        public Set<String> removed = new HashSet<>();
    }

    public static class Directional {
        public String id, name;
        public int fid;
        public Set<String> removed = new HashSet<>();
    }

    /** A warning of one article in one topic (or directional); type "1" from a rule, "2" manual. */
    public static class Warning {
        public String id, guid, topicId, type, ruleId;
        public int level;
        public double hoursAgo;
        public long time;
    }

    public static class Rule {
        public String id, topicId, keyword, filterTitle, importance;
        public int status;
        public List<String> sentiment = new ArrayList<>(), mediaType = new ArrayList<>();
    }

    public static class Briefing {
        public String id, name;
        public List<String> guids = new ArrayList<>();
    }

    public static class Notice {
        public int id, type;
        public String content;
        public Set<String> closedBy = new HashSet<>();
    }

    public static class Version {
        public String latestVersion, minVersion, discription;
    }

    // Seed data, then changed by the requests.
    public List<User> users;
    public List<Topic> topics;
    public List<Directional> directionals;
    public List<JsonObject> articles;
    public List<Warning> warnings;
    public List<Rule> rules;
    public List<Briefing> briefings;
    public List<JsonObject> events;
    public List<JsonObject> rateTypes;
    public List<JsonObject> hotSearch;
    public List<Notice> notices;
    public Version version;
    public JsonObject conditions;

    // Issued at run time.
    /** login token -> username */
    public final Map<String, String> tokens = new HashMap<>();
    /** one-time post token -> the postMethodNameToken it was issued for */
    public final Map<String, String> postTokens = new HashMap<>();
    private int nextId = 1000;

    static StandInState load() {
        try (Reader r = new InputStreamReader(StandInState.class.getResourceAsStream("/com/vellarex/standin/seed.json"), StandardCharsets.UTF_8)) {
            StandInState s = new Gson().fromJson(r, StandInState.class);
            s.init(now());
            return s;
        } catch (java.io.IOException e) {
            throw new IllegalStateException("seed.json unreadable", e);
        }
    }

    /** Turns the seed's relative times ("hoursAgo", "startDaysAgo") into times before now. */
    private void init(long now) {
        for (JsonObject a : articles) {
            long t = now - (long) (a.get("hoursAgo").getAsDouble() * 3600_000L);
            a.addProperty("postMillis", t);
            a.addProperty("postTime", format(t));
            a.addProperty("postTimeStr", format(t));
        }
        for (Warning w : warnings) w.time = now - (long) (w.hoursAgo * 3600_000L);
        for (JsonObject e : events) {
            e.addProperty("startTime", format(now - (long) (e.remove("startDaysAgo").getAsDouble() * 86400_000L)));
            JsonElement end = e.remove("endDaysAgo");
            e.addProperty("endTime", end == null ? "" : format(now - (long) (end.getAsDouble() * 86400_000L)));
            JsonElement first = e.remove("firstSubmittedHoursAgo");
            e.addProperty("firstSubmittedTime", first == null ? 0 : now - (long) (first.getAsDouble() * 3600_000L));
        }
        String listTime = new SimpleDateFormat("yyyy-MM-dd HH:00", Locale.CHINA).format(now);
        for (JsonObject h : hotSearch) h.addProperty("time", listTime);
    }

    /**
     * The wall clock. java.time's clock, not System.currentTimeMillis(): under Robolectric the latter
     * gives the emulated uptime in the classes it loads, but the app's date pickers (java.util.Calendar) use real time.
     */
    static long now() {
        return java.time.Instant.now().toEpochMilli();
    }

    synchronized String newId(String prefix) {
        return prefix + (nextId++);
    }

    static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(millis);
    }

    // ---- look-ups ----

    public User user(String username) {
        for (User u : users) if (u.username.equals(username)) return u;
        return null;
    }

    public Topic topic(String id) {
        for (Topic t : topics) if (t.id.equals(id)) return t;
        return null;
    }

    public Directional directional(String id) {
        for (Directional d : directionals) if (d.id.equals(id)) return d;
        return null;
    }

    public JsonObject article(String guid) {
        for (JsonObject a : articles) if (s(a, "guid").equals(guid)) return a;
        return null;
    }

    public Rule ruleOfTopic(String topicId) {
        for (Rule r : rules) if (r.topicId.equals(topicId)) return r;
        return null;
    }

    public Rule rule(String id) {
        for (Rule r : rules) if (r.id.equals(id)) return r;
        return null;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static long millis(JsonObject a) {
        return a.get("postMillis").getAsLong();
    }

    static List<String> words(String text) {
        List<String> out = new ArrayList<>();
        if (text == null) return out;
        for (String w : text.split("[\\s,，;；|、]+")) if (!w.isEmpty()) out.add(w);
        return out;
    }

    static List<String> ids(String commaList) {
        List<String> out = new ArrayList<>();
        if (commaList == null) return out;
        for (String w : commaList.split(",")) if (!w.trim().isEmpty()) out.add(w.trim());
        return out;
    }

    static String text(JsonObject a) {
        return s(a, "title") + "\n" + s(a, "abContent") + "\n" + s(a, "content");
    }

    private static boolean anyIn(List<String> words, String text) {
        for (String w : words) if (text.contains(w)) return true;
        return false;
    }

    /** Topic rule: any subject word, any action word and any area word (each group if given), no exclude word. */
    static boolean matches(JsonObject a, String subject, String action, String area, String exclude) {
        List<String> sw = words(subject), aw = words(action), rw = words(area);
        if (sw.isEmpty() && aw.isEmpty() && rw.isEmpty()) return false;
        String t = text(a);
        return (sw.isEmpty() || anyIn(sw, t)) && (aw.isEmpty() || anyIn(aw, t)) && (rw.isEmpty() || anyIn(rw, t))
                && !anyIn(words(exclude), t);
    }

    /** Articles of a topic: those its words match, less the ones removed from it. */
    public List<JsonObject> topicArticles(Topic t) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : articles)
            if (!t.removed.contains(s(a, "guid")) && matches(a, t.subjectWord, t.behavioralWords, t.areaWord, t.excludeWord)) out.add(a);
        return out;
    }

    /** Articles of a directional: those from its source (websiteId == fid), less the removed ones. */
    public List<JsonObject> directionalArticles(Directional d) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : articles)
            if (!d.removed.contains(s(a, "guid")) && a.has("websiteId") && a.get("websiteId").getAsInt() == d.fid) out.add(a);
        return out;
    }

    /** Union of the articles of the given topics, in store order. */
    List<JsonObject> articlesOfTopics(List<Topic> list) {
        Set<JsonObject> out = new LinkedHashSet<>();
        for (Topic t : list) out.addAll(topicArticles(t));
        return new ArrayList<>(out);
    }

    List<Topic> enabledTopics() {
        return topics.stream().filter(t -> t.status == 1).collect(Collectors.toList());
    }

    /** The most urgent warning (lowest level) of an article among the given topic/directional ids. */
    Warning warningOf(String guid, Set<String> scope) {
        Warning best = null;
        for (Warning w : warnings)
            if (w.guid.equals(guid) && scope.contains(w.topicId) && (best == null || w.level < best.level)) best = w;
        return best;
    }

    /** A warning made by a rule shows only while the rule is switched on. */
    boolean active(Warning w) {
        if (!"1".equals(w.type)) return true;
        Rule r = rule(w.ruleId);
        return r == null || r.status == 1;
    }

    // ---- output ----

    /** The article as the app's Article: server keys dropped, topics, warning and similar count filled in. */
    JsonObject view(JsonObject a, Warning w, boolean querySimilar) {
        JsonObject o = a.deepCopy();
        for (String k : SERVER_KEYS) o.remove(k);
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (Topic t : topics) {
            if (t.status == 1 && topicArticles(t).contains(a)) {
                JsonObject b = new JsonObject();
                b.addProperty("topicId", t.id);
                b.addProperty("topicName", t.name);
                list.add(b);
            }
        }
        o.add("topicList", list);
        o.addProperty("fouceLevel", w == null ? 0 : w.level);
        o.addProperty("fouceId", w == null ? "" : w.id);
        o.addProperty("stageStatus", w != null);
        if (w != null) o.addProperty("warningNoticeTime", format(w.time));
        o.addProperty("similarCount", querySimilar ? group(a).size() - 1 : 0);
        return o;
    }

    List<JsonObject> group(JsonObject a) {
        String g = s(a, "guidGroup").isEmpty() ? s(a, "guid") : s(a, "guidGroup");
        return articles.stream().filter(x -> g.equals(s(x, "guidGroup")) || g.equals(s(x, "guid"))).collect(Collectors.toList());
    }

    // ---- filters ----

    /** [from, to] in millis for timeType (ids of the time menu) or a custom startTime/endTime; null = no limit. */
    static long[] timeRange(Map<String, String> p, long now) {
        String type = p.getOrDefault("timeType", "");
        String start = p.getOrDefault("startTime", ""), end = p.getOrDefault("endTime", "");
        if ((type.isEmpty() || type.equals("6")) && (!start.isEmpty() || !end.isEmpty()))
            return new long[]{start.isEmpty() ? Long.MIN_VALUE : parse(start, false), end.isEmpty() ? Long.MAX_VALUE : parse(end, true)};
        Calendar midnight = Calendar.getInstance();
        midnight.setTimeInMillis(now);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        switch (type) {
            case "1": return new long[]{midnight.getTimeInMillis(), Long.MAX_VALUE};
            case "2": return new long[]{now - 86400_000L, Long.MAX_VALUE};
            case "3": return new long[]{now - 3 * 86400_000L, Long.MAX_VALUE};
            case "4": return new long[]{now - 7 * 86400_000L, Long.MAX_VALUE};
            case "5": return new long[]{now - 30 * 86400_000L, Long.MAX_VALUE};
            default: return null;
        }
    }

    static long parse(String text, boolean endOfDay) {
        if (text.matches("\\d{10,}")) return Long.parseLong(text);
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
                f.setLenient(false);
                long t = f.parse(text).getTime();
                return pattern.length() == 10 && endOfDay ? t + 86400_000L - 1 : t;
            } catch (ParseException ignored) {
            }
        }
        throw new IllegalArgumentException("时间格式错误: " + text);
    }

    /** Whether an article's area (county id) lies in the asked area (a county, or a city/province id ending in zeros). */
    static boolean inArea(String articleArea, String asked) {
        if (asked.isEmpty()) return true;
        if (asked.endsWith("0000")) return articleArea.startsWith(asked.substring(0, 2));
        if (asked.endsWith("00")) return articleArea.startsWith(asked.substring(0, 4));
        return articleArea.equals(asked);
    }

    /** Keyword: "1" (default) full text, all words; "0" title, all words; "2" the exact phrase in title or text. */
    static boolean keywordMatch(JsonObject a, String keyword, String selectType) {
        if (keyword == null || keyword.trim().isEmpty()) return true;
        if ("2".equals(selectType)) return text(a).contains(keyword.trim());
        String where = "0".equals(selectType) ? s(a, "title") : text(a);
        for (String w : words(keyword)) if (!where.contains(w)) return false;
        return true;
    }

    /** Filters shared by the article lists; the time taken from each item by timeOf. */
    static boolean passes(JsonObject a, Map<String, String> p, long[] range, long time) {
        if (range != null && (time < range[0] || time > range[1])) return false;
        List<String> media = ids(p.get("mediaType"));
        if (!media.isEmpty() && !media.contains(s(a, "style"))) return false;
        List<String> sentiment = ids(p.get("sentiment"));
        if (!sentiment.isEmpty() && !sentiment.contains(s(a, "sentimentStatus"))) return false;
        List<String> tags = ids(p.get("websiteTagId"));
        if (!tags.isEmpty() && !tags.contains(s(a, "websiteTag"))) return false;
        List<String> importance = ids(p.get("importance"));
        if (!importance.isEmpty() && !importance.contains(s(a, "importance"))) return false;
        if ("0".equals(p.get("showGarbage")) && a.has("garbage") && a.get("garbage").getAsBoolean()) return false;
        if (!inArea(s(a, "areaId"), p.getOrDefault("areaId", ""))) return false;
        return keywordMatch(a, p.get("keyword"), p.getOrDefault("selectType", "1"));
    }

    static <T> void sort(List<T> list, String orderType, java.util.function.Function<T, JsonObject> art, ToLongFunction<T> time) {
        Comparator<T> newest = Comparator.comparingLong(time).reversed();
        switch (orderType == null ? "" : orderType) {
            case "2": list.sort(Comparator.comparingLong(time)); break;
            case "3": list.sort(Comparator.<T>comparingInt(x -> art.apply(x).get("hot").getAsInt()).reversed().thenComparing(newest)); break;
            case "4": list.sort(Comparator.<T>comparingInt(x -> art.apply(x).get("readCount").getAsInt()).reversed().thenComparing(newest)); break;
            default: list.sort(newest);
        }
    }

    /** filterSimilar "1": keep the first of each similar group (guidGroup) in list order. */
    static <T> List<T> collapse(List<T> list, java.util.function.Function<T, JsonObject> art) {
        Set<String> seen = new HashSet<>();
        List<T> out = new ArrayList<>();
        for (T x : list) {
            JsonObject a = art.apply(x);
            if (seen.add(s(a, "guidGroup").isEmpty() ? s(a, "guid") : s(a, "guidGroup"))) out.add(x);
        }
        return out;
    }

    static int totalPages(int records) {
        return (records + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    static <T> List<T> page(List<T> list, int page) {
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + PAGE_SIZE)));
    }

    /** Numeric comparison of dotted versions ("2.8" < "2.10"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length ? num(x[i]) : 0, v = i < y.length ? num(y[i]) : 0;
            if (u != v) return Integer.compare(u, v);
        }
        return 0;
    }

    private static int num(String s) {
        String d = s.replaceAll("\\D", "");
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }
}
