// Stands in for the app server's database: one in-memory store seeded from stubs/server/seed.json.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {

    static final long DAY = 86_400_000L;

    final JsonObject seed;
    final long studentId;
    final List<JsonObject> subjects = new ArrayList<>();
    final List<JsonObject> notebooks = new ArrayList<>();
    final List<JsonObject> entries = new ArrayList<>();
    final List<JsonObject> groups = new ArrayList<>();
    final List<JsonObject> knowledge = new ArrayList<>();
    /** tagCode → the knowledge point's lecture (lectureId, length, url on the file server). */
    final Map<String, JsonObject> lectures = new HashMap<>();
    final List<JsonObject> questionTypes = new ArrayList<>();
    final List<JsonObject> features = new ArrayList<>();
    final List<JsonObject> redos = new ArrayList<>();
    final List<JsonObject> exports = new ArrayList<>();
    final List<JsonObject> messages = new ArrayList<>();
    final List<JsonObject> feedback = new ArrayList<>();
    /** Bank questions (content) by id; notebook entries point at them. */
    final Map<String, JsonObject> bank = new LinkedHashMap<>();
    /** md5 of a stored image → the bank question it shows. */
    final Map<String, String> imageMd5 = new HashMap<>();
    /** "userId/type/day" → uses of a picture-optimisation function. */
    final Map<String, Integer> picUses = new HashMap<>();
    /** The Q&A-room server's data (QaApi, seed "qaRoom"). */
    final List<JsonObject> qaUsers = new ArrayList<>(), rooms = new ArrayList<>(), members = new ArrayList<>(), roomHistory = new ArrayList<>(),
            tasks = new ArrayList<>(), taskTags = new ArrayList<>(), topics = new ArrayList<>(), qaMessages = new ArrayList<>(),
            joinEvents = new ArrayList<>(), courses = new ArrayList<>(), courseViews = new ArrayList<>();
    final FileApi files;
    private long seq = 1000;

    Store(JsonObject seed, FileApi files) {
        this.seed = seed;
        this.files = files;
        this.studentId = seed.getAsJsonObject("student").get("userId").getAsLong();
        copy("subjects", subjects);
        copy("knowledge", knowledge);
        for (JsonElement e : seed.getAsJsonArray("lectures")) lectures.put(e.getAsJsonObject().get("tagCode").getAsString(), Lectures.put(e.getAsJsonObject(), seedDir, files));
        copy("questionUserTypes", questionTypes);
        copy("features", features);
        for (JsonElement e : seed.getAsJsonArray("questions")) addBank(e.getAsJsonObject().deepCopy());
        notebooksOf(studentId);
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("labelGroups")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject nb = notebookOfSubject(studentId, g.get("subject").getAsInt());
            JsonArray tags = new JsonArray();
            for (JsonElement t : g.getAsJsonArray("tags")) tags.add(label(null, t.getAsString(), g.getAsJsonArray("tags").size() - tags.size(), 0));
            groups.add(group(nb.get("notebookId").getAsLong(), g.get("groupName").getAsString(), g.get("weight").getAsInt(),
                    g.has("tagType") ? g.get("tagType").getAsInt() : 0, tags));
        }
        for (JsonElement e : seed.getAsJsonArray("entries")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            JsonObject nb = notebookOfSubject(studentId, s.remove("subject").getAsInt());
            long created = now - s.remove("daysAgo").getAsLong() * DAY;
            JsonArray tagIds = new JsonArray();
            JsonElement names = s.remove("tags");
            if (names != null) for (JsonElement n : names.getAsJsonArray()) tagIds.add(tagIdByName(nb, n.getAsString()));
            JsonObject entry = entry(nb, s.get("questionId").getAsString(), s.get("questionSource").getAsString(), created);
            for (Map.Entry<String, JsonElement> f : s.entrySet()) entry.add(f.getKey(), f.getValue());
            entry.add("tagIds", tagIds);
            entries.add(entry);
        }
        for (JsonElement e : seed.getAsJsonArray("redos")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject nb = notebookOfSubject(studentId, s.get("subject").getAsInt());
            long time = now - s.get("daysAgo").getAsLong() * DAY;
            JsonObject redo = redo(nb, time);
            for (JsonElement r : s.getAsJsonArray("results")) {
                JsonObject res = r.getAsJsonObject();
                String qid = res.get("questionId").getAsString();
                redo.getAsJsonArray("questionIds").add(qid);
                JsonObject sub = new JsonObject();
                sub.addProperty("questionId", qid);
                sub.addProperty("passed", res.get("passed").getAsBoolean());
                sub.addProperty("answerType", 1);
                sub.addProperty("time", time);
                redo.getAsJsonArray("submits").add(sub);
            }
            redo.addProperty("duration", s.get("duration").getAsLong());
            redos.add(redo);
        }
        QaApi.load(this);
    }

    /** The folder of the seed file, which also holds the shipped lecture video. */
    static File seedDir;

    static JsonObject loadSeed() throws Exception {
        String named = System.getProperty("stubs.server.seed");
        File f = named != null ? new File(named) : null;
        for (File dir = new File("").getAbsoluteFile(); f == null && dir != null; dir = dir.getParentFile()) {
            File candidate = new File(dir, "stubs/server/seed.json");
            if (candidate.isFile()) f = candidate;
        }
        if (f == null) throw new IllegalStateException("stubs/server/seed.json not found (set stubs.server.seed)");
        seedDir = f.getAbsoluteFile().getParentFile();
        return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    long next() {
        return ++seq;
    }

    private void copy(String key, List<JsonObject> into) {
        for (JsonElement e : seed.getAsJsonArray(key)) into.add(e.getAsJsonObject().deepCopy());
    }

    /** A bank question; one with "image": true gets a picture stored on the file server. */
    void addBank(JsonObject q) {
        JsonElement image = q.remove("image");
        if (image != null && image.getAsBoolean()) {
            byte[] png = FileApi.png(q.get("questionId").getAsString());
            q.addProperty("imageUrl", files.put(q.get("questionId").getAsString() + ".png", png));
            imageMd5.put(md5(png), q.get("questionId").getAsString());
        }
        bank.put(q.get("questionId").getAsString(), q);
    }

    /** The user's notebooks, one per subject, made on first use as the server does for a new student. */
    List<JsonObject> notebooksOf(long userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject nb : notebooks) if (nb.get("userId").getAsLong() == userId) out.add(nb);
        if (out.isEmpty()) {
            for (JsonObject s : subjects) {
                JsonObject nb = new JsonObject();
                nb.addProperty("notebookId", next());
                nb.addProperty("userId", userId);
                nb.addProperty("subject", s.get("subject").getAsInt());
                nb.addProperty("name", s.get("name").getAsString());
                nb.addProperty("weight", subjects.size() - out.size()); // the earlier subject weighs more, as the app gives it
                nb.addProperty("enabled", true);
                if (s.has("answerVisibilityLimit")) nb.add("answerVisibilityLimit", s.get("answerVisibilityLimit"));
                notebooks.add(nb);
                out.add(nb);
            }
        }
        out.sort((a, b) -> Integer.compare(b.get("weight").getAsInt(), a.get("weight").getAsInt()));
        return out;
    }

    JsonObject notebook(long notebookId) {
        for (JsonObject nb : notebooks) if (nb.get("notebookId").getAsLong() == notebookId) return nb;
        throw new Http.Fail(404, "notebook " + notebookId + " not found");
    }

    JsonObject notebookOfSubject(long userId, int subject) {
        for (JsonObject nb : notebooksOf(userId)) if (nb.get("subject").getAsInt() == subject) return nb;
        throw new Http.Fail(404, "subject " + subject + " not found");
    }

    List<JsonObject> entriesOf(long notebookId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : entries) if (e.get("notebookId").getAsLong() == notebookId) out.add(e);
        return out;
    }

    JsonObject entry(long notebookId, String questionId) {
        for (JsonObject e : entries) {
            if (e.get("notebookId").getAsLong() == notebookId && e.get("questionId").getAsString().equals(questionId)) return e;
        }
        return null;
    }

    JsonObject entry(JsonObject nb, String questionId, String source, long created) {
        JsonObject e = new JsonObject();
        e.addProperty("notebookId", nb.get("notebookId").getAsLong());
        e.addProperty("questionId", questionId);
        e.addProperty("questionSource", source);
        e.addProperty("sourceType", "7a1".equals(source) ? 1 : 0);
        e.addProperty("createdDate", created);
        e.addProperty("modifyTime", created);
        e.addProperty("knowLevel", 0);
        e.addProperty("essence", 0);
        e.addProperty("errorCount", 1);
        e.add("tagIds", new JsonArray());
        return e;
    }

    JsonObject redo(JsonObject nb, long time) {
        JsonObject redo = new JsonObject();
        redo.addProperty("redoId", next());
        redo.addProperty("notebookId", nb.get("notebookId").getAsLong());
        redo.addProperty("userId", nb.get("userId").getAsLong());
        redo.addProperty("subject", nb.get("subject").getAsInt());
        redo.addProperty("created", time);
        redo.addProperty("duration", 0);
        redo.add("questionIds", new JsonArray());
        redo.add("submits", new JsonArray());
        return redo;
    }

    JsonObject redo(long redoId) {
        for (JsonObject r : redos) if (r.get("redoId").getAsLong() == redoId) return r;
        throw new Http.Fail(404, "redo " + redoId + " not found");
    }

    JsonObject group(long notebookId, String name, int weight, int tagType, JsonArray tags) {
        JsonObject g = new JsonObject();
        g.addProperty("groupId", next());
        g.addProperty("notebookId", notebookId);
        g.addProperty("groupName", name);
        g.addProperty("weight", weight);
        g.addProperty("tagType", tagType);
        g.add("tagList", tags);
        return g;
    }

    JsonObject label(Long id, String name, int weight, int tagType) {
        JsonObject t = new JsonObject();
        t.addProperty("tagId", id != null ? id : next());
        t.addProperty("tagName", name);
        t.addProperty("weight", weight);
        t.addProperty("tagType", tagType);
        return t;
    }

    List<JsonObject> groupsOf(long notebookId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : groups) if (g.get("notebookId").getAsLong() == notebookId) out.add(g);
        out.sort((a, b) -> Integer.compare(a.get("weight").getAsInt(), b.get("weight").getAsInt()));
        return out;
    }

    /** tagId → label, over the notebook's groups. */
    Map<Long, JsonObject> labels(long notebookId) {
        Map<Long, JsonObject> out = new LinkedHashMap<>();
        for (JsonObject g : groupsOf(notebookId)) {
            for (JsonElement t : g.getAsJsonArray("tagList")) out.put(t.getAsJsonObject().get("tagId").getAsLong(), t.getAsJsonObject());
        }
        return out;
    }

    private long tagIdByName(JsonObject nb, String name) {
        for (JsonObject t : labels(nb.get("notebookId").getAsLong()).values()) {
            if (t.get("tagName").getAsString().equals(name)) return t.get("tagId").getAsLong();
        }
        throw new IllegalStateException("seed label " + name + " not in a label group");
    }

    JsonObject knowledge(String tagCode) {
        for (JsonObject k : knowledge) if (k.get("tagCode").getAsString().equals(tagCode)) return k;
        return null;
    }

    /** The knowledge codes a question is tagged with: its own nodes plus the student's choices. */
    List<String> knowledgeCodes(JsonObject entry) {
        List<String> out = new ArrayList<>();
        JsonObject q = bank.get(entry.get("questionId").getAsString());
        if (q != null && q.has("nodes")) for (JsonElement n : q.getAsJsonArray("nodes")) out.add(n.getAsJsonObject().get("tagCode").getAsString());
        if (entry.has("knowledge")) {
            for (JsonElement k : entry.getAsJsonArray("knowledge")) {
                JsonElement code = k.getAsJsonObject().get("tagCode");
                if (code != null && !out.contains(code.getAsString())) out.add(code.getAsString());
            }
        }
        return out;
    }

    /** What the app's QuestionDetailResInfoBean reads: the bank content with the student's entry laid over it. */
    JsonObject view(JsonObject entry) {
        JsonObject nb = notebook(entry.get("notebookId").getAsLong());
        JsonObject q = bank.containsKey(entry.get("questionId").getAsString())
                ? bank.get(entry.get("questionId").getAsString()).deepCopy() : new JsonObject();
        for (Map.Entry<String, JsonElement> f : entry.entrySet()) {
            if (!f.getKey().matches("notebookId|tagIds|knowledge|sourceType|homeworkId|rejected|conclusionImage")) q.add(f.getKey(), f.getValue());
        }
        q.addProperty("subjectId", nb.get("subject").getAsInt());
        q.addProperty("subjectName", nb.get("name").getAsString());
        Map<Long, JsonObject> labels = labels(nb.get("notebookId").getAsLong());
        JsonArray tagList = new JsonArray();
        for (JsonElement id : entry.getAsJsonArray("tagIds")) {
            JsonObject t = labels.get(id.getAsLong());
            if (t == null) continue;
            JsonObject tag = new JsonObject();
            tag.add("tagId", t.get("tagId"));
            tag.add("tagName", t.get("tagName"));
            tagList.add(tag);
        }
        q.add("tagList", tagList);
        if (entry.has("knowledge")) {
            JsonArray infos = new JsonArray();
            int role = 0;
            for (JsonElement k : entry.getAsJsonArray("knowledge")) {
                JsonObject item = k.getAsJsonObject();
                JsonObject info = new JsonObject();
                info.addProperty("mainType", item.has("mainType") ? item.get("mainType").getAsInt() : 0);
                info.addProperty("tagCode", item.has("tagCode") ? item.get("tagCode").getAsString() : "");
                info.addProperty("tagCodeIndex", item.has("tagCodeIndex") ? item.get("tagCodeIndex").getAsInt() : 0);
                JsonObject known = item.has("tagCode") ? knowledge(item.get("tagCode").getAsString()) : null;
                info.addProperty("tagName", known != null ? known.get("tagName").getAsString() : "");
                info.addProperty("userSelected", true);
                infos.add(info);
                role = item.has("role") ? item.get("role").getAsInt() : role;
            }
            JsonObject rel = new JsonObject();
            rel.addProperty("questionId", entry.get("questionId").getAsString());
            rel.add("tagRelationInfoResponseList", infos);
            rel.addProperty("tagRoleType", role);
            JsonArray rels = new JsonArray();
            rels.add(rel);
            q.add("tagRelationResponses", rels);
        }
        return q;
    }

    static long weekStart() {
        return LocalDate.now().with(DayOfWeek.MONDAY).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    static LocalDate day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
