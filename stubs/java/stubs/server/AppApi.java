// Stands in for the mistake-notebook app server (service SA201008): endpoints A-1 … A-42 over the in-memory Store.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

final class AppApi {

    private static final String[] LEVELS = {"未掌握", "略掌握", "已掌握"};
    /** questionSource as its readers compare it: names (拍照收集, 云作业); the list maps "7a0"/"7a1" itself. */
    private static final Map<String, String> SOURCES = Map.of("6a0", "拍照收集", "7a0", "线下拍照", "7a1", "云作业");

    final Http http = new Http(Servers::subscriptionHeaders);
    private volatile Store db;

    AppApi(Store store) {
        this.db = store;
        // A-1 notebooks with their counts, in the student's order
        on("GET", "/api/v1/mistake/notebook/userId/(\\d+)", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject nb : db.notebooksOf(Long.parseLong(r.seg(1)))) {
                List<JsonObject> es = db.entriesOf(id(nb));
                JsonObject o = new JsonObject();
                o.add("subject", nb.get("subject"));
                o.add("name", nb.get("name"));
                o.add("notebookId", nb.get("notebookId"));
                o.addProperty("totalQuestionCount", es.size());
                o.addProperty("thisWeekQuestionCount", es.stream().filter(e -> time(e, "createdDate") >= Store.weekStart()).count());
                o.add("weight", nb.get("weight"));
                o.add("enabled", nb.get("enabled"));
                if (nb.has("answerVisibilityLimit")) o.add("answerVisibilityLimit", nb.get("answerVisibilityLimit"));
                out.add(o);
            }
            return Http.ok(out);
        });
        // A-2 this week's counts and the study streak
        on("GET", "/api/v1/mistake/question/students/homepageStatistics", r -> {
            long uid = user(r), week = Store.weekStart();
            long wrong = 0, review = 0, know = 0;
            TreeSet<LocalDate> days = new TreeSet<>();
            for (JsonObject nb : db.notebooksOf(uid)) {
                for (JsonObject e : db.entriesOf(id(nb))) {
                    if (time(e, "createdDate") >= week) wrong++;
                    if (e.get("knowLevel").getAsInt() == 2 && time(e, "modifyTime") >= week) know++;
                    days.add(Store.day(time(e, "createdDate")));
                }
            }
            for (JsonObject redo : db.redos) {
                if (redo.get("userId").getAsLong() != uid) continue;
                for (JsonElement s : redo.getAsJsonArray("submits")) {
                    long t = time(s.getAsJsonObject(), "time");
                    if (t >= week) review++;
                    days.add(Store.day(t));
                }
            }
            long interrupt = days.isEmpty() ? 0 : ChronoUnit.DAYS.between(days.last(), LocalDate.now());
            int streak = 0;
            for (LocalDate d = days.isEmpty() ? null : days.last(); d != null && days.contains(d); d = d.minusDays(1)) streak++;
            JsonObject o = new JsonObject();
            o.addProperty("wrongNumWeek", wrong);
            o.addProperty("reviewNumWeek", review);
            o.addProperty("knowNumWeek", know);
            o.addProperty("continuousDays", interrupt <= 1 ? streak : 0);
            o.addProperty("interruptDays", Math.max(0, interrupt));
            return Http.ok(o);
        });
        // A-3 photo search allowed unless the control data forbids this time
        on("GET|POST", "/api/v1/mistake/question/recognition/control", r -> {
            boolean forbidden = ControlApi.forbiddenNow();
            JsonObject o = Http.ok(!forbidden);
            if (forbidden) o.addProperty("msg", "当前时段不允许拍题");
            return o;
        });
        // A-4 add searched questions (by id) or photos (by image URL) to the subject's notebook
        on("POST", "/api/v1/mistake/question/add", r -> {
            long uid = user(r), now = System.currentTimeMillis();
            JsonObject nb = r.s("notebookId") != null ? db.notebook(r.l("notebookId", 0))
                    : db.notebookOfSubject(uid, (int) r.l("subjectId", -1));
            String source = first(r.s("questionSourceCode"), r.s("source"), "6a0");
            for (JsonElement el : array(r.p.get("questionList"))) {
                JsonObject q = el.getAsJsonObject();
                String qid = str(q, "questionId"), image = str(q, "imageUrl");
                if (qid == null) {
                    if (image == null) throw new Http.Fail(400, "questionId 或 imageUrl 不能为空");
                    qid = String.format("%024x", db.next());
                    JsonObject content = new JsonObject();
                    content.addProperty("questionId", qid);
                    content.addProperty("imageUrl", image);
                    content.addProperty("subjectId", nb.get("subject").getAsInt());
                    content.addProperty("stemContent", "");
                    db.addBank(content);
                } else if (!db.bank.containsKey(qid)) {
                    throw new Http.Fail(404, "题目不存在: " + qid);
                }
                JsonObject e = db.entry(id(nb), qid);
                if (e != null) {
                    e.addProperty("errorCount", e.get("errorCount").getAsInt() + 1);
                    e.addProperty("modifyTime", now);
                    continue;
                }
                e = db.entry(nb, qid, source, now);
                e.addProperty("imageUrl", image != null ? image : "");
                String imageType = first(str(q, "imageType"), r.s("imageType"), null);
                if (imageType != null) e.addProperty("imageType", imageType);
                db.entries.add(e);
            }
            return Http.ok(null);
        });
        // A-5 audit: the uploaded picture must be an image big enough to hold a question
        on("POST", "/api/v1/mistake/ai/audit-image", r -> {
            byte[] b = db.files.get(r.s("imageUrl"));
            if (b == null) throw new Http.Fail(404, "图片不存在");
            int[] size = FileApi.imageSize(b);
            String head = new String(b, 0, Math.min(12, b.length), java.nio.charset.StandardCharsets.ISO_8859_1);
            if (size == null && !head.startsWith("GIF8") && !(head.startsWith("RIFF") && head.endsWith("WEBP"))) {
                throw new Http.Fail(107000400, "图片不是学习内容");
            }
            JsonObject o = new JsonObject();
            o.addProperty("isQuestion", size == null || size[0] >= 100 && size[1] >= 100);
            return Http.ok(o);
        });
        // A-6 recognition: questions of the photo's subject (the stored question it shows first)
        on("POST", "/api/v1/mistake/question/recognition", r -> {
            byte[] b = db.files.get(r.s("photoUrl"));
            if (b == null) throw new Http.Fail(404, "图片不存在");
            String md5 = Store.md5(b), match = db.imageMd5.get(md5);
            List<Integer> subjects = new ArrayList<>();
            for (JsonObject q : db.bank.values()) {
                int s = q.get("subjectId").getAsInt();
                if (q.has("stemContent") && !str(q, "stemContent", "").isEmpty() && !subjects.contains(s)) subjects.add(s);
            }
            if (subjects.isEmpty()) throw new Http.Fail(404, "题库为空");
            int subject = match != null ? db.bank.get(match).get("subjectId").getAsInt()
                    : subjects.get(Math.floorMod(md5.hashCode(), subjects.size()));
            JsonArray list = new JsonArray();
            if (match != null) list.add(bankView(match));
            for (JsonObject q : db.bank.values()) {
                String qid = str(q, "questionId");
                if (list.size() < 6 && !qid.equals(match) && q.get("subjectId").getAsInt() == subject && !str(q, "stemContent", "").isEmpty()) list.add(bankView(qid));
            }
            JsonObject o = new JsonObject();
            o.add("questionInfoResponseList", list);
            return Http.ok(o);
        });
        // A-7 feature authorities: the seed's (WRONG_ANSWER, AI_ANALYSIS) unless a test sets others
        on("GET|POST", "/api/v1/pub/mistake/feature/authorities", r -> Http.ok(new ArrayList<>(Servers.authorities)));
        // A-8 photo entries are limited per day
        on("GET", "/api/v1/pub/mistake/feature/limit", r -> {
            long uid = user(r);
            LocalDate today = LocalDate.now();
            long photos = 0;
            for (JsonObject nb : db.notebooksOf(uid)) {
                for (JsonObject e : db.entriesOf(id(nb))) {
                    if ("7a0".equals(str(e, "questionSource")) && Store.day(time(e, "createdDate")).equals(today)) photos++;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("addPhotoLimited", photos >= db.seed.get("photoDailyLimit").getAsInt());
            return Http.ok(o);
        });
        // A-9 the notebook's questions with the filters applied, a page at a time
        on("GET", "/api/v1/mistake/question/query", r -> {
            JsonObject nb = db.notebook(r.l("notebookId", -1));
            List<JsonObject> hits = filter(db.entriesOf(id(nb)), r);
            hits.sort((a, b) -> Long.compare(time(b, "createdDate"), time(a, "createdDate")));
            int page = (int) r.l("page", 0), size = (int) r.l("size", 10);
            JsonArray content = new JsonArray();
            for (int i = page * size; i < Math.min(hits.size(), (page + 1) * size); i++) content.add(named(db.view(hits.get(i)), true));
            Map<String, Long> byTag = new HashMap<>(), byLabel = new HashMap<>();
            for (JsonObject e : hits) {
                for (String code : db.knowledgeCodes(e)) byTag.merge(code, 1L, Long::sum);
                for (JsonElement t : e.getAsJsonArray("tagIds")) byLabel.merge(t.getAsString(), 1L, Long::sum);
            }
            JsonArray tags = new JsonArray(), labels = new JsonArray();
            for (Map.Entry<String, Long> t : mostUsedFirst(byTag)) {
                JsonObject k = db.knowledge(t.getKey()), o = new JsonObject();
                o.addProperty("tagId", t.getKey());
                o.addProperty("tagName", k != null ? str(k, "tagName") : t.getKey());
                o.addProperty("num", t.getValue());
                tags.add(o);
            }
            Map<Long, JsonObject> known = db.labels(id(nb));
            for (Map.Entry<String, Long> t : mostUsedFirst(byLabel)) {
                JsonObject l = known.get(Long.parseLong(t.getKey())), o = new JsonObject();
                if (l == null) continue;
                o.addProperty("userTagId", t.getKey());
                o.addProperty("userTagName", str(l, "tagName"));
                o.addProperty("num", t.getValue());
                labels.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("totalElements", hits.size());
            o.add("content", content);
            o.addProperty("rejectedCount", hits.stream().filter(e -> e.has("rejected") && e.get("rejected").getAsBoolean()).count());
            o.add("statisticsByTags", tags);
            o.add("statisticsByUserTags", labels);
            return Http.ok(o);
        });
        // A-10 what the filter panel offers, from the notebook's own questions
        on("GET", "/api/v1/mistake/search/prepare", r -> {
            JsonObject nb = db.notebook(r.l("notebookId", -1));
            Set<Integer> levels = new TreeSet<>(), sources = new TreeSet<>(), types = new TreeSet<>();
            for (JsonObject e : db.entriesOf(id(nb))) {
                levels.add(e.get("knowLevel").getAsInt());
                sources.add(e.get("sourceType").getAsInt());
                JsonObject q = db.bank.get(str(e, "questionId"));
                if (q != null && q.has("questionUserType")) types.add(q.get("questionUserType").getAsInt());
            }
            JsonArray userTypes = new JsonArray();
            for (JsonObject t : db.questionTypes) {
                if (!types.contains(t.get("id").getAsInt())) continue;
                JsonObject o = t.deepCopy();
                o.addProperty("deleteType", 0);
                o.addProperty("modifyTime", Store.weekStart());
                userTypes.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("knowLevelList", Http.GSON.toJsonTree(levels));
            o.add("lastSearchCondition", nb.has("lastSearchCondition") ? nb.get("lastSearchCondition") : JsonNull.INSTANCE);
            o.add("questionSourceList", Http.GSON.toJsonTree(sources));
            o.add("tagList", groupsJson(id(nb)));
            o.add("questionUserTypes", userTypes);
            return Http.ok(o);
        });
        // A-11 the last search condition, kept per notebook
        on("POST", "/api/v1/mistake/search/save", r -> {
            JsonObject nb = db.notebook(r.l("notebookId", -1));
            nb.addProperty("lastSearchCondition", r.s("searchCondition"));
            return Http.ok(null);
        });
        // A-12 create a label group; answers its id
        on("POST", "/api/v1/mistake/tag", r -> {
            JsonObject nb = db.notebook(r.l("notebookId", -1));
            String name = r.s("groupName");
            if (name == null || name.trim().isEmpty()) throw new Http.Fail(400, "标签组名称不能为空");
            JsonArray tags = new JsonArray();
            for (JsonElement t : array(r.p.get("tagList"))) {
                String tagName = str(t.getAsJsonObject(), "tagName");
                if (tagName != null && !tagName.trim().isEmpty()) tags.add(db.label(null, tagName.trim(), (int) num(t.getAsJsonObject(), "weight", tags.size() + 1), 0));
            }
            JsonObject g = db.group(id(nb), name.trim(), (int) r.l("weight", db.groupsOf(id(nb)).size() + 1), 0, tags);
            db.groups.add(g);
            return Http.ok(g.get("groupId").getAsLong());
        });
        // A-13 edit/sort label groups: name, weight, and labels added (optType 0), changed (1), removed (2)
        on("PUT", "/api/v1/mistake/tag", r -> {
            long nbId = id(db.notebook(r.l("notebookId", -1)));
            for (JsonElement el : array(r.p.get("tagGroupList"))) {
                JsonObject in = el.getAsJsonObject(), g = group(nbId, num(in, "groupId", -1));
                if (str(in, "groupName") != null) g.addProperty("groupName", str(in, "groupName"));
                if (in.has("weight") && !in.get("weight").isJsonNull()) g.add("weight", in.get("weight"));
                JsonArray tags = g.getAsJsonArray("tagList");
                for (JsonElement t : array(in.get("tagList"))) {
                    JsonObject tag = t.getAsJsonObject();
                    int opt = (int) num(tag, "optType", 1);
                    JsonObject old = null;
                    for (JsonElement o : tags) if (o.getAsJsonObject().get("tagId").getAsLong() == num(tag, "tagId", -1)) old = o.getAsJsonObject();
                    if (opt == 0 || old == null && opt != 2) {
                        tags.add(db.label(null, str(tag, "tagName", ""), (int) num(tag, "weight", tags.size() + 1), 0));
                    } else if (opt == 2 && old != null) {
                        tags.remove(old);
                        dropLabels(Arrays.asList(old.get("tagId").getAsLong()));
                    } else if (old != null) {
                        if (str(tag, "tagName") != null) old.addProperty("tagName", str(tag, "tagName"));
                        if (tag.has("weight") && !tag.get("weight").isJsonNull()) old.add("weight", tag.get("weight"));
                    }
                }
            }
            return Http.ok(null);
        });
        // A-14 the notebook's label groups
        on("GET", "/api/v1/mistake/tag/list", r -> Http.ok(groupsJson(id(db.notebook(r.l("notebookId", -1))))));
        // A-15 remove a label group, and its labels from the questions
        on("POST", "/api/v1/mistake/tag/tagId/([^/]+)/remove", r -> {
            long nbId = id(db.notebook(r.l("notebookId", -1)));
            JsonObject g = group(nbId, Long.parseLong(r.seg(1)));
            if (g.get("tagType").getAsInt() != 0) throw new Http.Fail(449, "系统标签组不能删除");
            List<Long> ids = new ArrayList<>();
            for (JsonElement t : g.getAsJsonArray("tagList")) ids.add(t.getAsJsonObject().get("tagId").getAsLong());
            db.groups.remove(g);
            dropLabels(ids);
            return Http.ok(null);
        });
        // edit questions: labels, notes and conclusion, essence, the photo's substitute flag
        on("POST", "/api/v1/mistake/question/edit", r -> {
            long nbId = id(db.notebook(r.l("notebookId", -1)));
            Map<Long, JsonObject> labels = db.labels(nbId);
            for (JsonElement el : array(r.p.get("questionList"))) {
                JsonObject e = db.entry(nbId, str(el.getAsJsonObject(), "questionId"));
                if (e == null) throw new Http.Fail(404, "错题不存在: " + str(el.getAsJsonObject(), "questionId"));
                if (r.p.has("tagIds")) {
                    JsonArray ids = new JsonArray();
                    for (String id : csv(r.s("tagIds"))) if (labels.containsKey(Long.parseLong(id))) ids.add(Long.parseLong(id));
                    e.add("tagIds", ids);
                }
                for (String k : new String[]{"note", "originNote", "conclusion", "conclusionImage"}) {
                    if (r.p.has(k)) e.addProperty(k, first(r.s(k), ""));
                }
                if (r.s("essence") != null) e.addProperty("essence", r.l("essence", 0));
                if (r.s("substitute") != null) e.addProperty("imageType", r.s("substitute"));
                e.addProperty("modifyTime", System.currentTimeMillis());
            }
            return Http.ok(null);
        });
        // A-18 remove questions from the notebook
        on("POST", "/api/v1/mistake/question/remove", r -> {
            long nbId = id(db.notebook(r.l("notebookId", -1)));
            Set<String> ids = csv(r.s("questionIds"));
            db.entries.removeIf(e -> e.get("notebookId").getAsLong() == nbId && ids.contains(str(e, "questionId")));
            return Http.ok(null);
        });
        // one question's detail
        on("GET", "/api/v1/mistake/question/detail(/image)?", r -> {
            JsonObject e = db.entry(id(db.notebook(r.l("noteBookId", r.l("notebookId", -1)))), r.s("questionId"));
            if (e == null) throw new Http.Fail(404, "错题不存在");
            JsonArray out = new JsonArray();
            out.add(named(db.view(e), false));
            return Http.ok(out);
        });
        // A-21 answers show once the notebook's visibility limit (days) has passed
        on("GET", "/api/v1/mistake/question/answer/display", r -> {
            JsonObject nb = db.notebookOfSubject(user(r), (int) r.l("subjectId", -1)), e = db.entry(id(nb), r.s("questionId"));
            if (e == null) throw new Http.Fail(404, "错题不存在");
            long limit = num(nb, "answerVisibilityLimit", 0);
            JsonObject o = new JsonObject();
            o.addProperty("displayAnswer", limit <= 0 || System.currentTimeMillis() - time(e, "createdDate") >= limit * Store.DAY);
            return Http.ok(o);
        });
        // A-22 redo prepare: the chosen questions, or the least mastered ones that match the filters
        on("POST", "/api/v1/mistake/redo/prepare", r -> {
            JsonObject nb = db.notebook(r.l("notebookId", -1));
            List<JsonObject> pool;
            if (r.s("questionIds") != null) {
                pool = new ArrayList<>();
                for (String qid : csv(r.s("questionIds"))) if (db.entry(id(nb), qid) != null && answerable(qid)) pool.add(db.entry(id(nb), qid));
            } else {
                pool = filter(db.entriesOf(id(nb)), r);
                pool.removeIf(e -> !answerable(str(e, "questionId")));
                pool.sort((a, b) -> a.get("knowLevel").getAsInt() != b.get("knowLevel").getAsInt()
                        ? a.get("knowLevel").getAsInt() - b.get("knowLevel").getAsInt() : Long.compare(time(b, "createdDate"), time(a, "createdDate")));
                pool = new ArrayList<>(pool.subList(0, Math.min(pool.size(), db.seed.get("redoSize").getAsInt())));
            }
            if (pool.isEmpty()) return Http.envelope(604, "暂无错题", false);
            JsonObject redo = db.redo(nb, System.currentTimeMillis());
            JsonArray list = new JsonArray();
            for (JsonObject e : pool) {
                redo.getAsJsonArray("questionIds").add(str(e, "questionId"));
                list.add(named(db.view(e), false));
            }
            db.redos.add(redo);
            JsonObject o = new JsonObject();
            o.add("userId", nb.get("userId"));
            o.add("notebookId", nb.get("notebookId"));
            o.add("redoId", redo.get("redoId"));
            o.add("questionList", list);
            return Http.ok(o);
        });
        // A-23 redo submit: records the answers; the mastery level moves up when all passed, else down
        on("POST", "/api/v1/mistake/redo/submit", r -> {
            JsonObject redo = db.redo(r.l("redoId", -1));
            String qid = r.s("questionId");
            JsonObject e = db.entry(redo.get("notebookId").getAsLong(), qid);
            if (e == null || !redo.getAsJsonArray("questionIds").contains(new JsonPrimitive(qid))) throw new Http.Fail(404, "题目不在本次重做中");
            JsonArray submits = redo.getAsJsonArray("submits");
            for (int i = submits.size() - 1; i >= 0; i--) if (qid.equals(str(submits.get(i).getAsJsonObject(), "questionId"))) submits.remove(i);
            long now = System.currentTimeMillis();
            boolean all = true;
            JsonArray in = array(r.p.get("redoSubmits"));
            for (JsonElement el : in.size() > 0 ? in : singleton(new JsonObject())) {
                JsonObject s = el.getAsJsonObject(), rec = new JsonObject();
                boolean passed = in.size() == 0 || s.has("passed") && s.get("passed").getAsBoolean();
                all &= passed;
                rec.addProperty("questionId", qid);
                rec.addProperty("sonQuestionId", str(s, "sonQuestionId", ""));
                rec.addProperty("studentAnswer", str(s, "studentAnswer", ""));
                rec.addProperty("passed", passed);
                rec.addProperty("answerType", num(s, "answerType", 1));
                rec.addProperty("time", now);
                submits.add(rec);
            }
            redo.addProperty("duration", Math.max(redo.get("duration").getAsLong(), r.l("duration", 0)));
            e.addProperty("knowLevel", Math.max(0, Math.min(2, e.get("knowLevel").getAsInt() + (all ? 1 : -1))));
            if (!all) e.addProperty("errorCount", e.get("errorCount").getAsInt() + 1);
            e.addProperty("modifyTime", now);
            return Http.ok(null);
        });
        // A-24 the redo's result, computed from its submits
        on("GET", "/api/v1/mistake/redo/query", r -> {
            JsonObject redo = db.redo(r.l("batchNo", -1));
            JsonArray submits = redo.getAsJsonArray("submits");
            long passed = 0, report = redo.get("created").getAsLong();
            for (JsonElement s : submits) {
                if (s.getAsJsonObject().get("passed").getAsBoolean()) passed++;
                report = Math.max(report, time(s.getAsJsonObject(), "time"));
            }
            Set<String> names = new LinkedHashSet<>();
            Map<String, List<JsonObject>> answered = results(redo);
            for (String qid : answered.keySet()) {
                JsonObject e = db.entry(redo.get("notebookId").getAsLong(), qid);
                if (e == null) continue;
                for (String code : db.knowledgeCodes(e)) {
                    JsonObject k = db.knowledge(code);
                    if (k != null) names.add(str(k, "tagName"));
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("accuracy", submits.size() == 0 ? 0f : passed * 100f / submits.size());
            o.addProperty("duration", redo.get("duration").getAsLong());
            if (!names.isEmpty()) o.addProperty("knowledgeStr", "考察知识点：" + String.join("、", names));
            o.addProperty("reportTime", report);
            JsonArray results = new JsonArray();
            for (List<JsonObject> details : answered.values()) for (JsonObject d : details) results.add(d);
            o.add("redoResults", results);
            return Http.ok(o);
        });
        // A-25 the redo's questions with the student's answers
        on("GET", "/api/v1/mistake/redo/queryDetail", r -> {
            JsonObject redo = db.redo(r.l("batchNo", -1));
            JsonArray out = new JsonArray();
            for (Map.Entry<String, List<JsonObject>> q : results(redo).entrySet()) {
                JsonObject e = db.entry(redo.get("notebookId").getAsLong(), q.getKey());
                if (e == null) continue;
                JsonObject v = named(db.view(e), false);
                v.add("redoSubmit", q.getValue().get(0));
                v.add("studentAnswer", q.getValue().get(0).get("studentAnswer"));
                out.add(v);
            }
            return Http.ok(out);
        });
        // A-26 the subject's knowledge tree with the notebook's unmastered question counts (0 where none)
        on("GET", "/api/v1/mistake/knowledge/list", r -> {
            JsonObject nb = db.notebook(r.l("notebookId", -1));
            Map<String, Long> counts = new HashMap<>();
            for (JsonObject e : db.entriesOf(id(nb))) {
                if (e.get("knowLevel").getAsInt() == 2) continue;
                Set<String> codes = new HashSet<>();
                for (String code : db.knowledgeCodes(e)) {
                    for (JsonObject k = db.knowledge(code); k != null && codes.add(str(k, "tagCode")); k = db.knowledge(str(k, "parentTagCode", ""))) {
                        counts.merge(str(k, "tagCode"), 1L, Long::sum);
                    }
                }
            }
            return Http.ok(knowledgeTree("0", nb.get("subject").getAsInt(), counts));
        });
        // A-27 exercise records: the subject's finished redos, newest first, paged by update time
        on("GET", "/king/api/v3/depthStudy/user/(\\d+)/depthGame", r -> {
            long uid = Long.parseLong(r.seg(1)), start = r.l("startTime", 0), end = r.l("endTime", 0), cursor = r.l("updateTime", 0);
            List<JsonObject> records = new ArrayList<>();
            for (JsonObject redo : db.redos) {
                JsonArray submits = redo.getAsJsonArray("submits");
                if (redo.get("userId").getAsLong() != uid || redo.get("subject").getAsInt() != r.l("subjectId", -1) || submits.size() == 0) continue;
                long passed = 0, updated = redo.get("created").getAsLong();
                for (JsonElement s : submits) {
                    if (s.getAsJsonObject().get("passed").getAsBoolean()) passed++;
                    updated = Math.max(updated, time(s.getAsJsonObject(), "time"));
                }
                if (start > 0 && updated < start || end > 0 && updated > end || cursor > 0 && updated >= cursor) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", redo.get("redoId").getAsString());
                o.addProperty("showAccuracy", Math.round(passed * 100.0 / submits.size()) + "%");
                o.add("createTime", redo.get("created"));
                o.add("timeConsuming", redo.get("duration"));
                o.addProperty("updateTime", updated);
                records.add(o);
            }
            records.sort((a, b) -> Long.compare(time(b, "updateTime"), time(a, "updateTime")));
            JsonArray out = new JsonArray();
            for (JsonObject o : records.subList(0, (int) Math.min(records.size(), r.l("pageSize", 20)))) out.add(o);
            return out;
        });
        // A-28 enable / disable notebooks
        on("POST", "/api/v1/mistake/notebook/(enable|disable)", r -> {
            for (String id : csv(r.s("notebookIds"))) db.notebook(Long.parseLong(id)).addProperty("enabled", r.seg(1).equals("enable"));
            return Http.ok(null);
        });
        // A-29 the notebooks' new order
        on("PUT", "/api/v1/mistake/notebook", r -> {
            for (JsonElement el : array(r.p.get("notebookList"))) {
                JsonObject in = el.getAsJsonObject(), nb = db.notebook(num(in, "notebookId", -1));
                if (nb.get("userId").getAsLong() != user(r)) throw new Http.Fail(449, "不是该学生的错题本");
                nb.addProperty("weight", num(in, "weight", nb.get("weight").getAsLong()));
                if (in.has("enabled")) nb.add("enabled", in.get("enabled"));
            }
            return Http.ok(null);
        });
        // A-30 export: a record and a document on the file server
        on("POST", "/api/v1/mistake/export_question", r -> {
            long uid = user(r);
            JsonObject nb = r.l("notebookId", 0) > 0 ? db.notebook(r.l("notebookId", 0)) : db.notebookOfSubject(uid, (int) r.l("subjectId", -1));
            JsonArray infos = array(r.p.get("exportInfoList"));
            if (infos.size() == 0) throw new Http.Fail(400, "请选择要导出的题目");
            long now = System.currentTimeMillis();
            int format = (int) r.l("exportFormat", 1), way = (int) r.l("exportWay", 2);
            // the document is an HTML page (Word and a browser open it): the stems as they are, a photo question's pictures inside it
            StringBuilder doc = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>" + str(nb, "name") + " 错题导出</h3>\n");
            JsonArray list = new JsonArray();
            for (JsonElement el : infos) {
                JsonObject info = el.getAsJsonObject().deepCopy(), q = db.bank.get(str(info, "questionId"));
                info.addProperty("exportFormat", format);
                if (!info.has("imgUrlList")) info.add("imgUrlList", new JsonArray());
                list.add(info);
                doc.append("<div>").append(list.size()).append(". ").append(q == null ? str(info, "questionId") : str(q, "stemContent", ""));
                for (JsonElement u : info.getAsJsonArray("imgUrlList")) {
                    byte[] img = db.files.get(u.getAsString());
                    doc.append("<br><img src=\"").append(img == null ? u.getAsString() : "data:image/" + (img[0] == (byte) 0x89 ? "png" : "jpeg")
                            + ";base64," + java.util.Base64.getEncoder().encodeToString(img)).append("\">");
                }
                if (format == 2 && q != null) doc.append("<br>解析：").append(str(q, "explainContent", ""));
                doc.append("</div>\n");
            }
            doc.append("</body></html>\n");
            String name = str(nb, "name") + "错题导出" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + (way == 1 ? ".doc" : ".pdf");
            JsonObject rec = new JsonObject();
            rec.addProperty("exportId", db.next());
            rec.addProperty("userId", uid);
            rec.add("notebookId", nb.get("notebookId"));
            rec.addProperty("exportFormat", format);
            rec.addProperty("exportWay", way);
            rec.add("exportInfoList", list);
            rec.addProperty("exportTime", now);
            rec.addProperty("fileName", name);
            rec.addProperty("fileUrl", db.files.put(name + ".html", doc.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8)));
            rec.addProperty("mail", "");
            db.exports.add(rec);
            JsonObject o = new JsonObject();
            o.addProperty("exportId", rec.get("exportId").getAsString());
            return Http.ok(o);
        });
        // A-31 mail an export: the address is kept on the record
        on("POST", "/api/v1/mistake/export/mail", r -> {
            JsonObject rec = export(user(r), r.l("exportId", -1));
            String mail = r.s("mailbox");
            if (mail == null || !mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Http.Fail(400, "邮箱格式不正确");
            rec.addProperty("mail", mail);
            return Http.ok(null);
        });
        // A-32 the student's exports, newest first, a page at a time (pages from 0)
        on("GET", "/api/v1/mistake/export/query", r -> {
            long uid = user(r);
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject rec : db.exports) if (rec.get("userId").getAsLong() == uid) mine.add(rec);
            mine.sort((a, b) -> Long.compare(time(b, "exportTime"), time(a, "exportTime")));
            int page = (int) r.l("page", 0), size = (int) Math.max(1, r.l("size", 20));
            JsonArray content = new JsonArray();
            for (int i = page * size; i < Math.min(mine.size(), (page + 1) * size); i++) {
                JsonObject c = mine.get(i).deepCopy();
                c.remove("userId");
                c.addProperty("isSelect", false);
                content.add(c);
            }
            int pages = (mine.size() + size - 1) / size;
            JsonObject o = new JsonObject();
            o.add("content", content);
            o.addProperty("first", page == 0);
            o.addProperty("hasNext", page + 1 < pages);
            o.addProperty("last", page + 1 >= pages);
            o.addProperty("number", page);
            o.addProperty("numberOfElements", content.size());
            o.addProperty("size", size);
            o.addProperty("totalElements", mine.size());
            o.addProperty("totalPages", pages);
            return Http.ok(o);
        });
        // A-33 remove exports
        on("POST", "/api/v1/mistake/export/remove", r -> {
            long uid = user(r);
            Set<String> ids = csv(r.s("exportIds"));
            db.exports.removeIf(rec -> rec.get("userId").getAsLong() == uid && ids.contains(rec.get("exportId").getAsString()));
            return Http.ok(null);
        });
        // A-34 one export with its questions
        on("GET", "/api/v1/mistake/export/detail", r -> {
            JsonObject rec = null;
            for (JsonObject x : db.exports) if (x.get("exportId").getAsLong() == r.l("exportId", -1)) rec = x;
            if (rec == null) throw new Http.Fail(404, "导出记录不存在");
            JsonArray questions = new JsonArray();
            for (JsonElement el : rec.getAsJsonArray("exportInfoList")) {
                JsonObject q = db.bank.get(str(el.getAsJsonObject(), "questionId"));
                if (q == null) continue;
                JsonObject v = bankView(str(q, "questionId"));
                v.add("exportFormat", rec.get("exportFormat"));
                questions.add(v);
            }
            JsonObject o = new JsonObject();
            o.add("createTime", rec.get("exportTime"));
            o.add("exportFormat", rec.get("exportFormat"));
            o.addProperty("exportId", rec.get("exportId").getAsString());
            o.add("exportInfoList", rec.get("exportInfoList"));
            o.add("questionListQueryDTOList", questions);
            o.add("exportWay", rec.get("exportWay"));
            o.add("fileName", rec.get("fileName"));
            o.add("userId", rec.get("userId"));
            return Http.ok(o);
        });
        // A-35 a knowledge tag with the bank's example questions and its lecture, if it has one
        on("GET", "/api/v1/mistake/tags/detail", r -> {
            JsonObject k = db.knowledge(first(r.s("tagCode"), ""));
            if (k == null) throw new Http.Fail(404, "知识点不存在");
            JsonArray examples = new JsonArray();
            for (JsonObject q : db.bank.values()) {
                if (q.has("nodes") && q.get("nodes").toString().contains("\"" + str(k, "tagCode") + "\"")) examples.add(bankView(str(q, "questionId")));
            }
            JsonObject o = k.deepCopy();
            o.addProperty("createUserId", 0);
            o.add("exampleQuestions", examples);
            JsonObject lecture = db.lectures.get(str(k, "tagCode"));
            o.addProperty("lectureId", lecture == null ? "" : str(lecture, "lectureId"));
            o.add("stageTypes", new JsonArray());
            o.addProperty("tagLectureUrl", lecture == null ? "" : str(lecture, "url"));
            o.addProperty("tagType", 2);
            o.addProperty("version", 1);
            o.addProperty("tagLectureLength", lecture == null ? 0 : lecture.get("length").getAsInt());
            return Http.ok(o);
        });
        // A-36 the student's own knowledge tags for questions
        on("POST", "/api/v1/mistake/tagRelations/student", r -> {
            Map<String, JsonArray> byQuestion = new HashMap<>();
            long uid = -1;
            for (JsonElement el : array(r.body)) {
                byQuestion.computeIfAbsent(str(el.getAsJsonObject(), "questionId"), q -> new JsonArray()).add(el);
                uid = num(el.getAsJsonObject(), "userId", uid);
            }
            if (byQuestion.isEmpty()) throw new Http.Fail(400, "没有要保存的知识点");
            for (JsonObject nb : db.notebooksOf(uid)) {
                for (JsonObject e : db.entriesOf(id(nb))) if (byQuestion.containsKey(str(e, "questionId"))) e.add("knowledge", byQuestion.get(str(e, "questionId")));
            }
            return Http.ok(null);
        });
        // A-37 the AI agent's features
        on("GET", "/api/v1/pub/agent/users/?(\\d+)/apps/([^/]+)", r -> {
            JsonArray list = new JsonArray();
            db.features.stream().sorted((a, b) -> a.get("weight").getAsInt() - b.get("weight").getAsInt()).forEach(list::add);
            JsonObject o = new JsonObject();
            o.addProperty("createdBy", 0);
            o.addProperty("createdDate", "");
            o.addProperty("description", "错题分析助手");
            o.add("features", list);
            o.addProperty("icon", "");
            o.addProperty("id", r.seg(2));
            o.addProperty("lastModifiedBy", 0);
            o.addProperty("lastModifiedDate", "");
            o.addProperty("name", "错题助手");
            return o;
        });
        // A-38 earlier answers of one feature for one question
        on("GET", "/api/v1/pub/agent/users/(\\d+)/conversations/messages", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject m : db.messages) {
                if (str(m, "userId").equals(r.seg(1)) && str(m, "businessUniqueId").equals(r.s("businessUniqueId"))) out.add(m);
            }
            return Http.ok(out);
        });
        // A-39 the agent's answer, made from the question, its knowledge and the student's record
        on("POST", "/api/v1/pub/agent/users/(\\d+)/chat/messages", r -> chat(r));
        // A-40 feedback on an answer
        on("POST", "/api/v1/pub/agent/feedback/user/(\\d+)", r -> {
            for (JsonObject m : db.messages) {
                if (str(m, "userId").equals(r.seg(1)) && str(m, "messageId").equals(r.s("messageId"))) {
                    JsonObject f = new JsonObject();
                    f.add("feedbackContent", r.p.get("feedbackContent"));
                    f.add("feedbackTypeList", r.p.get("feedbackType"));
                    f.add("isHelpful", r.p.get("isHelpful"));
                    m.add("feedbackInfo", f);
                    return Http.ok(null);
                }
            }
            throw new Http.Fail(404, "消息不存在");
        });
        // A-41 question content by id
        on("POST", "/api/v1/question/user/(\\d+)/content", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement el : array(r.p.get("questionIdList"))) {
                String qid = str(el.getAsJsonObject(), "questionId");
                if (qid == null || !db.bank.containsKey(qid)) continue;
                JsonObject v = bankView(qid);
                if (Boolean.FALSE.equals(bool(r.p.get("needSonQuestion")))) v.remove("sonQuestionList");
                if (Boolean.FALSE.equals(bool(r.p.get("needUrl")))) v.remove("imageUrl");
                out.add(v);
            }
            return out;
        });
        // A-42 picture optimisation (recognise 1, erase 2, rectify 3): a few uses a day each
        on("GET|POST", "/api/v1/collect/user/(\\d+)/offline/pic/optimization/function", r -> {
            String day = LocalDate.now().toString();
            if (r.method.equals("POST")) db.picUses.merge(r.seg(1) + "/" + r.l("type", 0) + "/" + day, 1, Integer::sum);
            int limit = db.seed.get("picOptimizationDailyLimit").getAsInt();
            JsonArray list = new JsonArray();
            for (int type = 1; type <= 3; type++) {
                int used = db.picUses.getOrDefault(r.seg(1) + "/" + type + "/" + day, 0);
                JsonObject o = new JsonObject();
                o.addProperty("type", type);
                o.addProperty("count", Math.max(0, limit - used));
                o.addProperty("enable", used < limit);
                list.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("picOptimizationDtoList", list);
            return o;
        });
    }

    /** Every handler runs alone on the store. */
    private void on(String method, String regex, Http.Handler h) {
        http.on(method, regex, r -> {
            Store current = db;
            synchronized (current) {
                return h.handle(r);
            }
        });
    }

    /** Counts, the most used first: the list shows the first three labels of its statistics and puts the rest behind 更多. */
    private static List<Map.Entry<String, Long>> mostUsedFirst(Map<String, Long> counts) {
        List<Map.Entry<String, Long>> sorted = new ArrayList<>(counts.entrySet());
        sorted.sort(Map.Entry.<String, Long>comparingByValue().reversed());
        return sorted;
    }

    private static JsonObject named(JsonObject view, boolean list) {
        String code = str(view, "questionSource", "");
        if (!(list && code.startsWith("7a"))) view.addProperty("questionSource", SOURCES.getOrDefault(code, code));
        return view;
    }

    void use(Store store) {
        db = store;
    }

    private Object chat(Http.Req r) {
        String featureId = first(r.s("featureId"), ""), unique = first(r.s("businessUniqueId"), "");
        String qid = unique.startsWith(featureId + "_") ? unique.substring(featureId.length() + 1) : unique.substring(unique.lastIndexOf('_') + 1);
        JsonObject feature = null, entry = null;
        for (JsonObject f : db.features) if (str(f, "featureId").equals(featureId)) feature = f;
        for (JsonObject nb : db.notebooksOf(Long.parseLong(r.seg(1)))) if (entry == null) entry = db.entry(id(nb), qid);
        JsonObject m = new JsonObject();
        if (feature == null || entry == null) {
            m.addProperty("type", "error");
            m.addProperty("answer", feature == null ? "暂不支持该功能" : "错题本里没有这道题");
            return m;
        }
        JsonObject q = db.bank.get(qid);
        List<JsonObject> points = new ArrayList<>();
        for (String code : db.knowledgeCodes(entry)) if (db.knowledge(code) != null) points.add(db.knowledge(code));
        String stem = q == null ? "" : str(q, "stemContent", "").replaceAll("<[^>]*>", "").trim();
        String answer;
        if ("ENLIGHTEN".equals(str(feature, "featureType"))) {
            JsonArray steps = new JsonArray();
            for (JsonObject k : points.isEmpty() ? AppApi.<JsonObject>singletonList(null) : points) {
                JsonObject s = new JsonObject();
                s.addProperty("index", steps.size() + 1);
                s.addProperty("provocativeQuestion", k == null ? "读题：“" + stem + "”要求的是什么？" : "这道题用到了「" + str(k, "tagName") + "」，你能说出它的要点吗？");
                s.addProperty("solution", k == null ? str(q, "explainContent", "先找出已知条件和所求。") : str(k, "tagDescription", str(k, "tagName")));
                s.addProperty("result", str(q, "explainContent", ""));
                steps.add(s);
            }
            JsonObject a = new JsonObject();
            a.add("enlightenment", steps);
            answer = a.toString();
        } else {
            StringBuilder names = new StringBuilder();
            for (JsonObject k : points) names.append(names.length() > 0 ? "、" : "").append(str(k, "tagName"));
            answer = "<p>题目：" + stem + "</p><p>这道题你已错了 " + entry.get("errorCount").getAsInt() + " 次，目前" + LEVELS[entry.get("knowLevel").getAsInt()] + "。</p>"
                    + (names.length() > 0 ? "<p>涉及知识点：" + names + "。</p>" : "")
                    + "<p>关于「" + first(r.s("query"), str(feature, "name")) + "」：" + str(q, "explainContent", "请先回看题目中的已知条件。").replaceAll("<[^>]*>", "") + "</p>";
        }
        m.addProperty("type", str(feature, "featureType"));
        m.addProperty("answer", answer);
        m.addProperty("appId", first(r.s("appId"), ""));
        m.addProperty("businessUniqueId", unique);
        m.addProperty("conversationId", first(r.s("conversationId"), "c-" + db.next()));
        m.addProperty("createdDate", System.currentTimeMillis());
        m.add("feedbackInfo", JsonNull.INSTANCE);
        m.addProperty("messageId", "m-" + db.next());
        m.addProperty("model", "rules");
        m.addProperty("modelProvider", "stubs.server");
        m.addProperty("parentId", first(r.s("parentMessageId"), ""));
        m.addProperty("query", first(r.s("query"), ""));
        m.addProperty("userId", r.seg(1));
        db.messages.add(m);
        return m;
    }

    /**
     * The A-9 filters (also used by redo prepare); empty values, "null" and knowLevel -1 (any) filter nothing.
     * questionSource 3 is the photo tab (photographed entries, imageType narrowing them), 4 the study-road
     * entry (its knowledge/homework ids filter); other values are the entry's source type.
     */
    private List<JsonObject> filter(List<JsonObject> in, Http.Req r) {
        Set<String> levels = csv(r.s("knowLevel")), sources = csv(r.s("questionSource")), labels = csv(r.s("tagIds")),
                homework = csv(r.s("homeworkIds")), knowledge = csv(r.s("knowledgeTagIds")), types = csv(r.s("questionUserTypes")),
                images = csv(r.s("imageType"));
        long start = r.l("startTime", 0), end = r.l("endTime", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : in) {
            JsonObject q = db.bank.get(str(e, "questionId"));
            long created = time(e, "createdDate");
            Set<String> eLabels = new HashSet<>();
            for (JsonElement t : e.getAsJsonArray("tagIds")) eLabels.add(t.getAsString());
            eLabels.retainAll(labels);
            Set<String> eKnowledge = new HashSet<>(db.knowledgeCodes(e));
            eKnowledge.retainAll(knowledge);
            if (!levels.isEmpty() && !levels.contains("-1") && !levels.contains(e.get("knowLevel").getAsString())) continue;
            boolean photo = "7a0".equals(str(e, "questionSource"));
            if (!sources.isEmpty() && !sources.contains("4") && !(sources.contains("3") ? photo : sources.contains(e.get("sourceType").getAsString()))) continue;
            if (start > 0 && created < start || end > 0 && created > end) continue;
            if (!labels.isEmpty() && eLabels.isEmpty() || !knowledge.isEmpty() && eKnowledge.isEmpty()) continue;
            if (!homework.isEmpty() && !homework.contains(str(e, "homeworkId", ""))) continue;
            if (!types.isEmpty() && (q == null || !types.contains(str(q, "questionUserType", "")))) continue;
            if ("1".equals(r.s("essence")) && e.get("essence").getAsInt() != 1) continue;
            if (!images.isEmpty() && !images.contains(str(e, "imageType", ""))) continue;
            out.add(e);
        }
        return out;
    }

    /** questionId → the ReDoResultDetail rows of its answers, in the redo's question order. */
    private Map<String, List<JsonObject>> results(JsonObject redo) {
        Map<String, List<JsonObject>> out = new java.util.LinkedHashMap<>();
        int index = 0;
        for (JsonElement q : redo.getAsJsonArray("questionIds")) {
            index++;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement s : redo.getAsJsonArray("submits")) {
                JsonObject sub = s.getAsJsonObject();
                if (!q.getAsString().equals(str(sub, "questionId"))) continue;
                JsonObject d = new JsonObject();
                d.addProperty("index", index);
                d.add("passed", sub.get("passed"));
                d.addProperty("questionId", q.getAsString());
                boolean son = !str(sub, "sonQuestionId", "").isEmpty() && !str(sub, "sonQuestionId", "").equals(q.getAsString());
                d.addProperty("sonIndex", son ? rows.size() + 1 : 0);
                d.addProperty("sonQuestionId", son ? str(sub, "sonQuestionId") : "");
                d.addProperty("studentAnswer", str(sub, "studentAnswer", ""));
                d.addProperty("answerType", num(sub, "answerType", 1));
                rows.add(d);
            }
            if (!rows.isEmpty()) out.put(q.getAsString(), rows);
        }
        return out;
    }

    private JsonArray knowledgeTree(String parent, int subject, Map<String, Long> counts) {
        JsonArray out = new JsonArray();
        for (JsonObject k : db.knowledge) {
            if (k.get("subjectId").getAsInt() != subject || !str(k, "parentTagCode", "0").equals(parent)) continue;
            JsonObject o = k.deepCopy();
            o.remove("subjectId");
            o.addProperty("questionCount", counts.getOrDefault(str(k, "tagCode"), 0L));
            JsonArray children = knowledgeTree(str(k, "tagCode"), subject, counts);
            o.add("children", children.size() > 0 ? children : null); // a leaf has no children list
            out.add(o);
        }
        return out;
    }

    /** A question the student can answer again: one with a stem (not only a photo). */
    private boolean answerable(String qid) {
        return !str(db.bank.get(qid), "stemContent", "").isEmpty();
    }

    private JsonObject bankView(String qid) {
        JsonObject v = db.bank.get(qid).deepCopy();
        for (JsonObject s : db.subjects) if (s.get("subject").getAsInt() == v.get("subjectId").getAsInt()) v.add("subjectName", s.get("name"));
        return v;
    }

    private JsonArray groupsJson(long notebookId) {
        JsonArray out = new JsonArray();
        for (JsonObject g : db.groupsOf(notebookId)) {
            JsonObject o = g.deepCopy();
            o.remove("notebookId");
            List<JsonElement> tags = new ArrayList<>();
            o.getAsJsonArray("tagList").forEach(tags::add);
            tags.sort((a, b) -> b.getAsJsonObject().get("weight").getAsInt() - a.getAsJsonObject().get("weight").getAsInt());
            JsonArray sorted = new JsonArray();
            tags.forEach(sorted::add);
            o.add("tagList", sorted);
            out.add(o);
        }
        return out;
    }

    private JsonObject group(long notebookId, long groupId) {
        for (JsonObject g : db.groupsOf(notebookId)) if (g.get("groupId").getAsLong() == groupId) return g;
        throw new Http.Fail(404, "标签组不存在: " + groupId);
    }

    private void dropLabels(List<Long> ids) {
        for (JsonObject e : db.entries) {
            JsonArray kept = new JsonArray();
            for (JsonElement t : e.getAsJsonArray("tagIds")) if (!ids.contains(t.getAsLong())) kept.add(t);
            e.add("tagIds", kept);
        }
    }

    private JsonObject export(long uid, long exportId) {
        for (JsonObject rec : db.exports) if (rec.get("exportId").getAsLong() == exportId && rec.get("userId").getAsLong() == uid) return rec;
        throw new Http.Fail(404, "导出记录不存在");
    }

    private static long user(Http.Req r) {
        long uid = r.l("userId", r.l("studentId", -1));
        if (uid < 0) throw new Http.Fail(400, "缺少 userId");
        return uid;
    }

    private static long id(JsonObject nb) {
        return nb.get("notebookId").getAsLong();
    }

    private static long time(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsLong() : 0;
    }

    private static long num(JsonObject o, String k, long def) {
        try {
            return o.has(k) && !o.get(k).isJsonNull() ? (long) o.get(k).getAsDouble() : def;
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String str(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? null : o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : o.get(k).toString();
    }

    private static String str(JsonObject o, String k, String def) {
        String v = str(o, k);
        return v == null ? def : v;
    }

    private static Boolean bool(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.getAsBoolean();
    }

    private static String first(String... values) {
        for (String v : values) if (v != null) return v;
        return null;
    }

    private static Set<String> csv(String s) {
        Set<String> out = new LinkedHashSet<>();
        if (s != null) for (String part : s.split(",")) if (!part.trim().isEmpty() && !part.trim().equals("null")) out.add(part.trim());
        return out;
    }

    private static JsonArray array(JsonElement e) {
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static JsonArray singleton(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static <T> List<T> singletonList(T t) {
        List<T> l = new ArrayList<>();
        l.add(t);
        return l;
    }
}
