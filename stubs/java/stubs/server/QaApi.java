// Stands in for the Q&A-room server (service SA104021, the wronganswer module's HttpBusinessBaseReq calls): W-1 … W-48 over the in-memory Store.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Rooms (an owner teacher, members with role 1 owner / 2 teacher / 3 student, a student capacity), tasks (question
 * limit, submit deadline, live time, open/closed) with their categories, topics (a member's question picture with
 * category, typical, doubt, returned state and stroke files), messages with read state, join events (invitations),
 * micro-courses with view records and the history of rooms a user left. Business failures answer HTTP 200 with the
 * envelope's code and message, as HttpBaseReq.dealSuccess reads them.
 * <p>Message types: 1 invitation, 3 topic returned, 5 topics submitted (to the owner), 6 teacher's note on a topic,
 * 7 micro-course on a topic, 11 a student left, 13 a student was removed. Join events: status 10 waiting, 20 agreed,
 * 30 refused, 40 void. History: 1 left, 2 dismissed, 3 removed.
 */
final class QaApi {

    static final String SERVICE = "SA104021";
    private static final int MEMBER_OWNER = 1, MEMBER_STUDENT = 3;

    final Http http = new Http(null);
    private volatile Store db;

    QaApi(Store store) {
        this.db = store;
        // W-1 subjects
        on("GET", "/api/v1/user/getAllSubject", r -> Http.ok(catalog().getAsJsonArray("subjects")));
        // W-2 the stages (grade types) teaching any of the subjects, with their grades
        on("GET", "/api/v1/user/getGradeBySubjects", r -> {
            Set<String> ids = csv(first(r.s("subjetIds"), r.s("subjectIds")));
            JsonArray out = new JsonArray();
            for (JsonElement e : catalog().getAsJsonArray("stages")) {
                JsonObject st = e.getAsJsonObject();
                if (!intersects(st.getAsJsonArray("subjectIds"), ids)) continue;
                JsonObject o = new JsonObject();
                o.add("gradeType", st.get("gradeType"));
                o.add("gradeResList", st.getAsJsonArray("grades"));
                out.add(o);
            }
            return Http.ok(out);
        });
        // W-3 one book per textbook version for a subject taught in the grade's stage
        on("GET", "/api/v1/user/getBookBySubjectAndGrade", r -> {
            int subject = (int) r.l("subject", -1), grade = (int) r.l("grade", -1);
            JsonArray out = new JsonArray();
            if (stageOfGrade(grade) != null && intersects(stageOfGrade(grade).getAsJsonArray("subjectIds"), csv(String.valueOf(subject)))) {
                for (JsonElement e : catalog().getAsJsonArray("bookVersions")) {
                    JsonObject v = e.getAsJsonObject();
                    JsonObject b = new JsonObject();
                    b.addProperty("bookCoverUrl", "");
                    b.addProperty("bookId", subject + "-" + grade + "-" + v.get("textBookVersion").getAsInt());
                    b.add("bookName", v.get("name"));
                    b.addProperty("gradeId", grade);
                    b.addProperty("status", 1);
                    b.addProperty("subjectId", subject);
                    b.add("textBookVersion", v.get("textBookVersion"));
                    out.add(b);
                }
            }
            return Http.ok(out);
        });
        // W-4 the rooms the user is a member of in that role (teachers: owner/teacher, students: student), filtered, newest first; page 1 is the first
        on("GET", "/api/v1/pub/(teachers|students)/(\\d+)/myRooms", r -> {
            long uid = Long.parseLong(r.seg(2));
            boolean teachers = r.seg(1).equals("teachers");
            Set<String> subjects = csv(r.s("subjectsStr")), stages = csv(r.s("stageIdsStr")), terms = csv(r.s("termIdsStr")),
                    books = csv(r.s("bookVersionsStr"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject room : db.rooms) {
                JsonObject m = member(room, uid);
                if (room.get("dismissed").getAsBoolean() || m == null || (m.get("role").getAsInt() == MEMBER_STUDENT) == teachers) continue;
                if (!matches(subjects, room, "subjectId") || !matches(stages, room, "stageId") || !matches(terms, room, "termId")
                        || !matches(books, room, "bookVersion")) continue;
                if (r.s("qaRoomName") != null && !room.get("name").getAsString().contains(r.s("qaRoomName"))) continue;
                if (r.s("teacherName") != null && !room.get("teacherName").getAsString().contains(r.s("teacherName"))) continue;
                if (r.s("studentName") != null && membersOf(room).stream().noneMatch(x -> x.get("role").getAsInt() == MEMBER_STUDENT
                        && name(x.get("userId").getAsLong()).contains(r.s("studentName")))) continue;
                found.add(room);
            }
            found.sort(Comparator.comparingLong((JsonObject x) -> x.get("createTime").getAsLong()).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject room : page(found, r.l("page", 1) - 1, r.l("size", 20))) out.add(roomView(room, uid));
            return Http.ok(out);
        });
        // W-5 the user's unread invitations
        on("GET", "/api/v1/pub/users/(\\d+)/messages/count", r -> {
            long uid = Long.parseLong(r.seg(1));
            return Http.ok(db.qaMessages.stream().filter(m -> to(m, uid) && unread(m) && type(m) == 1).count());
        });
        // W-6 a student hands in topics: [{questionId, sourceType, topicUrl}]
        on("POST", "/api/v1/answerRoom/(\\d+)/stu/(\\d+)/task/(\\d+)/topic", r -> {
            JsonObject room = room(Long.parseLong(r.seg(1)));
            JsonObject task = task(room, Long.parseLong(r.seg(3)));
            submit(room, task, Long.parseLong(r.seg(2)), array(r.body instanceof JsonPrimitive
                    ? com.google.gson.JsonParser.parseString(r.body.getAsString()) : r.body));
            return Http.ok(null);
        });
        // W-7 a teacher of the room creates (POST) or edits (PUT) a task
        on("POST|PUT", "/api/v1/task/users/(\\d+)/room/(\\d+)/task", r -> {
            long uid = Long.parseLong(r.seg(1));
            JsonObject room = room(Long.parseLong(r.seg(2)));
            requireTeacher(room, uid);
            int questionNum = (int) r.l("questionNum", 0);
            long end = r.l("submitEndTime", 0);
            if (questionNum <= 0) throw new Http.Fail(449, "请设置题目数量");
            if (end <= System.currentTimeMillis()) throw new Http.Fail(449, "截止时间须晚于当前时间");
            JsonObject task;
            if (r.method.equals("POST")) {
                task = newTask(room, System.currentTimeMillis());
                for (int i = 1; i <= 4; i++) newTag(task, "分类" + i);
            } else {
                task = task(room, r.l("taskId", 0));
            }
            task.addProperty("desc", first(r.s("desc"), ""));
            task.addProperty("live", r.l("live", 0));
            task.addProperty("liveTime", r.l("liveTime", 0));
            task.addProperty("questionNum", questionNum);
            task.addProperty("submitEndTime", end);
            JsonObject o = new JsonObject();
            o.addProperty("classroomId", room.get("qaRoomId").getAsString());
            o.addProperty("targetType", 1);
            o.add("taskId", task.get("taskId"));
            return Http.ok(o);
        });
        // W-8 the room's newest task the user may see (students: open ones); {taskId: 0} when there is none
        on("GET", "/api/v1/task/users/(\\d+)/room/(\\d+)/recent_task", r -> {
            long uid = Long.parseLong(r.seg(1));
            JsonObject room = room(Long.parseLong(r.seg(2)));
            List<JsonObject> tasks = tasksFor(room, uid);
            return Http.ok(tasks.isEmpty() ? new JsonObject() : taskView(tasks.get(0)));
        });
        // W-9 the room's tasks, newest first; page 1 is the first
        on("GET", "/api/v1/task/users/(\\d+)/room/(\\d+)/tasks", r -> {
            long uid = Long.parseLong(r.seg(1));
            JsonArray out = new JsonArray();
            for (JsonObject t : page(tasksFor(room(Long.parseLong(r.seg(2))), uid), r.l("page", 1) - 1, r.l("size", 20))) out.add(taskView(t));
            return Http.ok(out);
        });
        // W-10 the task's topics by category (stuId/userId: one member's; type 1: only those with a doubt), the members and their counts
        on("GET", "/api/v1/answerRoom/(\\d+)/(stu|teacher)/(\\d+)/task/(\\d+)/topic", r -> {
            JsonObject room = room(Long.parseLong(r.seg(1)));
            long uid = Long.parseLong(r.seg(3));
            requireSeen(room, uid);
            JsonObject task = task(room, Long.parseLong(r.seg(4)));
            long only = r.l(r.seg(2).equals("stu") ? "userId" : "stuId", -1);
            boolean doubts = r.l("type", 0) == 1;
            List<JsonObject> all = topicsOf(task);
            JsonObject d = new JsonObject();
            d.addProperty("total", all.size());
            d.addProperty("questionNum", all.stream().filter(t -> t.get("isQuestion").getAsInt() == 1).count());
            Map<Long, JsonObject> people = new LinkedHashMap<>();
            for (JsonObject m : membersOf(room)) people.put(m.get("userId").getAsLong(), null);
            for (JsonObject t : all) people.put(t.get("userId").getAsLong(), null);
            JsonArray stu = new JsonArray();
            for (long u : people.keySet()) {
                List<JsonObject> mine = filter(all, t -> t.get("userId").getAsLong() == u);
                JsonObject p = new JsonObject();
                p.addProperty("userId", u);
                p.addProperty("userName", name(u));
                p.addProperty("num", mine.size());
                p.addProperty("isQuestion", mine.stream().anyMatch(t -> t.get("isQuestion").getAsInt() == 1) ? 1 : 0);
                p.addProperty("roles", roles(room, u));
                p.addProperty("qaRoomId", room.get("qaRoomId").getAsLong());
                p.add("taskId", task.get("taskId"));
                stu.add(p);
            }
            d.add("qaRoomTopicStuRes", stu);
            d.add("taskTagRes", tagsOf(task));
            JsonObject byTag = new JsonObject();
            JsonArray noTag = new JsonArray();
            for (JsonElement tag : tagsOf(task)) byTag.add(tag.getAsJsonObject().get("id").getAsString(), new JsonArray());
            for (JsonObject t : all) {
                if (only >= 0 && t.get("userId").getAsLong() != only || doubts && t.get("isQuestion").getAsInt() != 1) continue;
                JsonObject info = topicInfo(room, t, uid);
                if (t.get("tag").getAsInt() == 0) noTag.add(info);
                else byTag.getAsJsonArray(t.get("tag").getAsString()).add(info);
            }
            JsonObject tagged = new JsonObject();
            for (Map.Entry<String, JsonElement> e : byTag.entrySet()) {
                if (e.getValue().getAsJsonArray().size() > 0) tagged.add(e.getKey(), e.getValue());
            }
            d.add("tagTopicInfoRes", tagged);
            d.add("noTagTopicInfoRes", noTag);
            return Http.ok(d);
        });
        // W-11/W-37 a teacher's operation on topics: 1 category ("topicId:tagId;…", tag 0 = none), 2 typical (0/1),
        // 3 return to the student, 4 teacher's strokes URL, 8 delete the teacher's own topic
        on("POST", "/api/v1/answerRoom/(\\d+)/teacher/(\\d+)/task/(\\d+)/topic", r -> {
            JsonObject room = room(Long.parseLong(r.seg(1)));
            long uid = Long.parseLong(r.seg(2));
            requireTeacher(room, uid);
            JsonObject task = task(room, Long.parseLong(r.seg(3)));
            int opt = (int) r.l("opt", 0);
            String value = first(r.s("value"), "");
            if (opt == 1) {
                for (String pair : value.split(";")) {
                    if (pair.trim().isEmpty()) continue;
                    String[] kv = pair.split(":");
                    JsonObject t = topic(task, Long.parseLong(kv[0].trim()));
                    long tag = kv.length > 1 ? Long.parseLong(kv[1].trim()) : 0;
                    if (tag != 0) tag(task, tag);
                    t.addProperty("tag", tag);
                }
                return Http.ok(null);
            }
            List<JsonObject> targets = new ArrayList<>();
            for (JsonElement id : array(r.p.get("topicIds"))) targets.add(topic(task, id.getAsLong()));
            for (JsonObject t : targets) {
                long owner = t.get("userId").getAsLong();
                switch (opt) {
                    case 2:
                        t.addProperty("isTypical", "1".equals(value) ? 1 : 0);
                        break;
                    case 3:
                        if (owner == uid) throw new Http.Fail(449, "不能打回自己的题目");
                        t.addProperty("status", 1);
                        JsonObject c = new JsonObject();
                        c.addProperty("topicId", t.get("id").getAsString());
                        message(owner, uid, 3, room, task, t.get("id").getAsLong(), 0, c);
                        break;
                    case 4:
                        t.addProperty("teacherPaintUrl", value);
                        if (owner != uid) message(owner, uid, 6, room, task, t.get("id").getAsLong(), 0, null);
                        break;
                    case 8:
                        if (owner != uid) throw new Http.Fail(449, "只能删除自己上传的题目");
                        dropTopic(t);
                        break;
                    default:
                        throw new Http.Fail(449, "不支持的操作: " + opt);
                }
            }
            return Http.ok(null);
        });
        // W-12 the task's categories
        on("GET", "/api/v1/tag/task/(\\d+)/tag", r -> Http.ok(tagsOf(task(null, Long.parseLong(r.seg(1))))));
        // W-13 one task
        on("GET", "/api/v1/task/users/(\\d+)/room/(\\d+)/task/(\\d+)", r -> {
            JsonObject room = room(Long.parseLong(r.seg(2)));
            requireSeen(room, Long.parseLong(r.seg(1)));
            return Http.ok(taskView(task(room, Long.parseLong(r.seg(3)))));
        });
        // W-14 a student deletes a topic of their own
        on("DELETE", "/api/v1/answerRoom/(\\d+)/stu/(\\d+)/task/(\\d+)/topic/(\\d+)", r -> {
            JsonObject task = task(room(Long.parseLong(r.seg(1))), Long.parseLong(r.seg(3)));
            JsonObject t = topic(task, Long.parseLong(r.seg(4)));
            if (t.get("userId").getAsLong() != Long.parseLong(r.seg(2))) throw new Http.Fail(449, "只能删除自己的题目");
            dropTopic(t);
            return Http.ok(null);
        });
        // W-15 how many topics the student may still hand in (returned ones don't count)
        on("GET", "/api/v1/answerRoom/(\\d+)/stu/(\\d+)/task/(\\d+)/topic/check", r -> {
            JsonObject room = room(Long.parseLong(r.seg(1)));
            JsonObject o = new JsonObject();
            o.addProperty("topicRemainNumber", remain(task(room, Long.parseLong(r.seg(3))), Long.parseLong(r.seg(2))));
            return Http.ok(o);
        });
        // W-16 marks the user's messages read, narrowed by type, rooms, tasks, topics and micro-courses
        on("POST", "/api/v2/messages/read", r -> {
            long uid = r.l("userId", -1);
            Set<String> types = set(r.p.get("type")), roomIds = set(r.p.get("qaRoomIds")), taskIds = set(r.p.get("taskIds")),
                    topicIds = set(r.p.get("topicIds")), courseIds = set(r.p.get("microCourseIds"));
            for (JsonObject m : db.qaMessages) {
                if (!to(m, uid) || !in(types, m, "type") || !in(roomIds, m, "qaRoomId") || !in(taskIds, m, "taskId")
                        || !in(topicIds, m, "topicId") || !in(courseIds, m, "microCourseId")) continue;
                read(m);
            }
            return Http.ok(null);
        });
        // W-17 the user's unread messages (messageTypes, qaRoomIds, taskIds, topicIds narrow them): the count and, for a student
        // (type 2), the list per topic, for a teacher (type 1) per room
        on("GET", "/api/v2/pub/users/(\\d+)/messages/count", r -> {
            long uid = Long.parseLong(r.seg(1));
            Set<String> types = csv(r.s("messageTypes")), roomIds = csv(r.s("qaRoomIds")), taskIds = csv(r.s("taskIds")), topicIds = csv(r.s("topicIds"));
            String by = r.l("type", 1) == 2 ? "topicId" : "qaRoomId";
            Map<Long, JsonArray> details = new LinkedHashMap<>();
            int count = 0;
            for (JsonObject m : db.qaMessages) {
                if (!to(m, uid) || !unread(m) || !in(types, m, "type") || !in(roomIds, m, "qaRoomId") || !in(taskIds, m, "taskId")
                        || !in(topicIds, m, "topicId")) continue;
                count++;
                if (m.get(by).getAsLong() == 0) continue;
                details.computeIfAbsent(m.get(by).getAsLong(), k -> new JsonArray()).add(unreadRef(m));
            }
            JsonObject d = new JsonObject();
            d.addProperty("count", count);
            JsonArray list = new JsonArray();
            for (Map.Entry<Long, JsonArray> e : details.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("id", e.getKey());
                o.add("unreadList", e.getValue());
                list.add(o);
            }
            d.add("details", list);
            return Http.ok(d);
        });
        // W-18 opens (students see it) or closes a task
        on("POST", "/api/v1/task/(\\d+)/(open|close)", r -> {
            task(null, Long.parseLong(r.seg(1))).addProperty("open", r.seg(2).equals("open"));
            return Http.ok(null);
        });
        // W-19 how many topics the teacher may still upload to the task
        on("GET", "/api/v1/answerRoom/(\\d+)/teacher/(\\d+)/task/(\\d+)/topic/remain", r -> {
            JsonObject room = room(Long.parseLong(r.seg(1)));
            requireTeacher(room, Long.parseLong(r.seg(2)));
            JsonObject o = new JsonObject();
            o.addProperty("topicRemainNumber", remain(task(room, Long.parseLong(r.seg(3))), Long.parseLong(r.seg(2))));
            return Http.ok(o);
        });
        // W-20 one page (page 0 first) of the user's messages of the given types in a room/task, read 0/1 narrows by read state
        on("GET", "/api/v1/messages", r -> {
            long uid = r.l("userId", -1);
            Set<String> types = csv(r.s("messageTypes"));
            long roomId = r.l("qaRoomId", 0), taskId = r.l("taskId", 0), read = r.l("read", -1);
            List<JsonObject> found = filter(db.qaMessages, m -> to(m, uid) && in(types, m, "type")
                    && (roomId == 0 || m.get("qaRoomId").getAsLong() == roomId) && (taskId == 0 || m.get("taskId").getAsLong() == taskId)
                    && (read < 0 || m.get("isRead").getAsLong() == read));
            found.sort(Comparator.comparingLong((JsonObject m) -> m.get("createTime").getAsLong()).reversed());
            long size = Math.max(1, r.l("size", 20)), page = Math.max(0, r.l("page", 0));
            JsonArray list = new JsonArray();
            for (JsonObject m : page(found, page, size)) list.add(messageView(m));
            return Http.ok(pageOf(list, page, size, found.size()));
        });
        // W-21 the room's members, owner first
        on("GET", "/api/v1/pub/rooms/(\\d+)/members", r -> {
            JsonObject room = room(Long.parseLong(r.seg(1)));
            requireSeen(room, r.l("userId", -1));
            return Http.ok(memberViews(room));
        });
        // W-22 a student leaves (exit, by themself) or is removed by the owner (kick_off); answers the members left
        on("PATCH", "/api/v1/pub/rooms/(exit|kick_off)", r -> {
            JsonObject room = room(r.l("qaRoomId", 0));
            long operator = r.l("operatorId", -1);
            JsonObject m = null;
            for (JsonObject x : membersOf(room)) if (x.get("memberId").getAsLong() == r.l("memberId", -1)) m = x;
            if (m == null) throw new Http.Fail(431, "该成员已不在答疑室");
            long uid = m.get("userId").getAsLong();
            boolean kick = r.seg(1).equals("kick_off");
            if (m.get("role").getAsInt() == MEMBER_OWNER) throw new Http.Fail(449, "房主不能退出答疑室");
            if (kick ? room.get("teacherId").getAsLong() != operator : uid != operator) throw new Http.Fail(449, "无权操作");
            db.members.remove(m);
            history(room, uid, kick ? 3 : 1);
            if (kick) message(uid, operator, 13, room, null, 0, 0, null);
            else message(room.get("teacherId").getAsLong(), uid, 11, room, null, 0, 0, null);
            return Http.ok(memberViews(room));
        });
        // W-23 a teacher creates a room (POST; they own it) or its owner edits it (PATCH)
        on("POST|PATCH", "/api/v1/pub/rooms", r -> {
            long teacher = r.l("teacherId", -1);
            JsonObject u = user(teacher);
            if (!"teacher".equals(u.get("role").getAsString())) throw new Http.Fail(449, "只有老师可以创建答疑室");
            if (r.s("name") == null) throw new Http.Fail(449, "请输入答疑室名称");
            JsonObject room;
            if (r.method.equals("POST")) {
                room = newRoom(teacher, System.currentTimeMillis());
            } else {
                room = room(r.l("qaRoomId", 0));
                if (room.get("teacherId").getAsLong() != teacher) throw new Http.Fail(449, "只有房主可以修改答疑室");
            }
            long students = membersOf(room).stream().filter(x -> x.get("role").getAsInt() == MEMBER_STUDENT).count();
            if (r.l("stuCapacity", students) < students) throw new Http.Fail(449, "学生容量不能少于已有学生数");
            for (String k : new String[]{"subjectId", "stageId", "termId", "bookVersion", "publicTag", "stuCapacity", "status"}) {
                if (r.s(k) != null) room.addProperty(k, r.l(k, 0));
            }
            names(room);
            for (String k : new String[]{"name", "description", "subjectName", "stageName", "termName", "bookVersionName"}) {
                if (r.s(k) != null) room.addProperty(k, r.s(k));
            }
            return Http.ok(roomView(room, teacher));
        });
        // W-24 the owner dismisses the room: it moves to every member's history
        on("DELETE", "/api/v1/pub/rooms", r -> {
            JsonObject room = room(r.l("qaRoomId", 0));
            if (room.get("teacherId").getAsLong() != r.l("teacherId", -1)) throw new Http.Fail(449, "只有房主可以解散答疑室");
            room.addProperty("dismissed", true);
            for (JsonObject m : membersOf(room)) history(room, m.get("userId").getAsLong(), 2);
            db.members.removeIf(m -> m.get("qaRoomId").getAsLong() == room.get("qaRoomId").getAsLong());
            return Http.ok(null);
        });
        // W-25 the room's settings
        on("GET", "/api/v1/pub/rooms/(\\d+)", r -> Http.ok(roomView(room(Long.parseLong(r.seg(1))), r.l("userId", -1))));
        // W-26 students whose name, logon name or id holds the keyword and who are not in the room, with the room's last invitation to each
        on("GET", "/api/v1/user/searchStu", r -> {
            String key = first(r.s("keyword"), "");
            JsonObject room = room(r.l("roomId", 0));
            List<JsonObject> found = filter(db.qaUsers, u -> "student".equals(u.get("role").getAsString()) && member(room, u.get("userId").getAsLong()) == null
                    && (u.get("name").getAsString().contains(key) || u.get("logonName").getAsString().contains(key) || u.get("userId").getAsString().contains(key)));
            long size = Math.max(1, r.l("size", 20)), page = Math.max(0, r.l("page", 0));
            JsonArray list = new JsonArray();
            for (JsonObject u : page(found, page, size)) {
                JsonObject o = new JsonObject();
                o.add("userId", u.get("userId"));
                o.add("name", u.get("name"));
                o.add("logonName", u.get("logonName"));
                o.addProperty("avatar", "");
                JsonObject ev = null;
                for (JsonObject e : db.joinEvents) {
                    if (e.get("qaRoomId").equals(room.get("qaRoomId")) && e.get("recvId").equals(u.get("userId"))) ev = e;
                }
                if (ev != null) {
                    JsonObject dto = new JsonObject();
                    for (String k : new String[]{"status", "senderId", "recvId", "type"}) dto.add(k, ev.get(k));
                    o.add("messageDto", dto);
                }
                list.add(o);
            }
            return Http.ok(pageOf(list, page, size, found.size()));
        });
        // W-27 a teacher of the room invites a student (one waiting invitation per room and student)
        on("POST", "/api/v1/pub/rooms/(\\d+)/invitation", r -> {
            JsonObject room = room(Long.parseLong(r.seg(1)));
            long from = r.l("senderId", -1), to = r.l("receiverId", -1);
            requireTeacher(room, from);
            if (!"student".equals(user(to).get("role").getAsString())) throw new Http.Fail(449, "只能邀请学生");
            if (member(room, to) != null) throw new Http.Fail(432, "该学生已在答疑室");
            for (JsonObject e : db.joinEvents) {
                if (e.get("qaRoomId").equals(room.get("qaRoomId")) && e.get("recvId").getAsLong() == to && e.get("status").getAsInt() == 10) {
                    throw new Http.Fail(432, "已邀请，等待对方处理");
                }
            }
            invite(room, from, to, System.currentTimeMillis());
            return Http.ok(null);
        });
        // W-28 one page (page 0 first) of the user's join messages, newest first, optionally of one room
        on("GET", "/api/v2/pub/users/(\\d+)/messages", r -> {
            long uid = Long.parseLong(r.seg(1)), roomId = r.l("qaRoomId", 0);
            List<JsonObject> found = filter(db.joinEvents, e -> (e.get("recvId").getAsLong() == uid || e.get("senderId").getAsLong() == uid)
                    && (roomId == 0 || e.get("qaRoomId").getAsLong() == roomId));
            found.sort(Comparator.comparingLong((JsonObject e) -> e.get("time").getAsLong()).reversed());
            long size = Math.max(1, r.l("size", 20)), page = Math.max(0, r.l("page", 0));
            JsonArray list = new JsonArray();
            for (JsonObject e : page(found, page, size)) {
                JsonObject msg = null;
                for (JsonObject m : db.qaMessages) if (to(m, uid) && m.has("eventId") && m.get("eventId").equals(e.get("eventId"))) msg = m;
                JsonObject o = new JsonObject();
                o.addProperty("avatar", "");
                o.add("eventId", e.get("eventId"));
                o.addProperty("isMyself", e.get("senderId").getAsLong() == uid);
                o.addProperty("isUnread", msg != null && unread(msg));
                o.add("recvId", e.get("recvId"));
                o.add("senderId", e.get("senderId"));
                o.add("status", e.get("status"));
                o.addProperty("time", time(e.get("time").getAsLong()));
                o.add("qaRoomName", room(e.get("qaRoomId").getAsLong()).get("name"));
                o.add("type", e.get("type"));
                o.addProperty("userId", uid);
                o.addProperty("recvName", name(e.get("recvId").getAsLong()));
                o.addProperty("senderName", name(e.get("senderId").getAsLong()));
                o.addProperty("isRead", msg == null || !unread(msg) ? 1 : 0);
                o.addProperty("messageId", msg == null ? 0 : msg.get("id").getAsLong());
                list.add(o);
            }
            return Http.ok(pageOf(list, page, size, found.size()));
        });
        // W-29 marks messages read by id ("request=5,9,")
        on("POST", "/api/v1/messages/read", r -> {
            Set<String> ids = csv(r.s("request"));
            for (JsonObject m : db.qaMessages) if (ids.contains(m.get("id").getAsString())) read(m);
            return Http.ok(null);
        });
        // W-30/W-31 the invited student agrees (joins, if the room has room) or refuses; a handled event answers 1006
        on("PATCH", "/api/v1/pub/operator/(\\d+)/(agree2Room|reject2Room)", r -> {
            long uid = Long.parseLong(r.seg(1));
            JsonObject e = null;
            for (JsonObject x : db.joinEvents) if (x.get("eventId").getAsLong() == r.l("joinEventId", -1)) e = x;
            if (e == null) throw new Http.Fail(431, "邀请不存在");
            if (e.get("recvId").getAsLong() != uid) throw new Http.Fail(449, "无权处理该邀请");
            if (e.get("status").getAsInt() != 10) throw new Http.Fail(1006, "该邀请已处理");
            JsonObject room = room(e.get("qaRoomId").getAsLong());
            for (JsonObject m : db.qaMessages) if (m.has("eventId") && m.get("eventId").equals(e.get("eventId"))) read(m);
            if (r.seg(2).equals("reject2Room")) {
                e.addProperty("status", 30);
                return Http.ok(null);
            }
            if (room.get("dismissed").getAsBoolean()) {
                e.addProperty("status", 40);
                throw new Http.Fail(431, "答疑室已解散");
            }
            long students = membersOf(room).stream().filter(x -> x.get("role").getAsInt() == MEMBER_STUDENT).count();
            if (students >= room.get("stuCapacity").getAsLong()) throw new Http.Fail(449, "答疑室人数已满");
            e.addProperty("status", 20);
            if (member(room, uid) == null) addMember(room, uid, MEMBER_STUDENT, System.currentTimeMillis());
            db.roomHistory.removeIf(h -> h.get("qaRoomId").equals(room.get("qaRoomId")) && h.get("userId").getAsLong() == uid);
            return Http.ok(null);
        });
        // W-32 one page (page 0 first) of the rooms the user left, was removed from or that were dismissed
        on("GET", "/api/v1/pub/(teachers|students)/(\\d+)/rooms/history", r -> {
            long uid = Long.parseLong(r.seg(2));
            String search = first(r.s("searchContent"), "");
            List<JsonObject> found = filter(db.roomHistory, h -> h.get("userId").getAsLong() == uid
                    && room(h.get("qaRoomId").getAsLong()).get("name").getAsString().contains(search));
            found.sort(Comparator.comparingLong((JsonObject h) -> h.get("time").getAsLong()).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject h : page(found, Math.max(0, r.l("page", 0)), Math.max(1, r.l("size", 20)))) {
                JsonObject v = roomView(room(h.get("qaRoomId").getAsLong()), uid);
                v.add("historyStatus", h.get("status"));
                out.add(v);
            }
            return Http.ok(out);
        });
        // W-33/W-34 the topics of one category (a student: their own)
        on("GET", "/api/v1/answerRoom/(\\d+)/(teacher|stu)/(\\d+)/task/(\\d+)/tag/(\\d+)/topic", r -> {
            JsonObject room = room(Long.parseLong(r.seg(1)));
            long uid = Long.parseLong(r.seg(3)), tag = Long.parseLong(r.seg(5));
            requireSeen(room, uid);
            JsonObject task = task(room, Long.parseLong(r.seg(4)));
            JsonArray out = new JsonArray();
            for (JsonObject t : topicsOf(task)) {
                if (t.get("tag").getAsLong() == tag && (r.seg(2).equals("teacher") || t.get("userId").getAsLong() == uid)) out.add(detail(room, t, uid));
            }
            return Http.ok(out);
        });
        // W-35/W-36 one topic
        on("GET", "/api/v1/answerRoom/(\\d+)/(teacher|stu)/(\\d+)/task/(\\d+)/topic/(\\d+)", r -> {
            JsonObject room = room(Long.parseLong(r.seg(1)));
            long uid = Long.parseLong(r.seg(3));
            requireSeen(room, uid);
            return Http.ok(detail(room, topic(task(room, Long.parseLong(r.seg(4))), Long.parseLong(r.seg(5))), uid));
        });
        // W-38 a student's operation on their topic: 6 doubt (0/1), 7 their strokes URL
        on("PUT", "/api/v1/answerRoom/(\\d+)/stu/(\\d+)/task/(\\d+)/topic/(\\d+)", r -> {
            JsonObject task = task(room(Long.parseLong(r.seg(1))), Long.parseLong(r.seg(3)));
            JsonObject t = topic(task, Long.parseLong(r.seg(4)));
            if (t.get("userId").getAsLong() != Long.parseLong(r.seg(2))) throw new Http.Fail(449, "只能操作自己的题目");
            int opt = (int) r.l("opt", 0);
            if (opt == 6) t.addProperty("isQuestion", "1".equals(r.s("value")) ? 1 : 0);
            else if (opt == 7) t.addProperty("stuPaintUrl", first(r.s("value"), ""));
            else throw new Http.Fail(449, "不支持的操作: " + opt);
            return Http.ok(null);
        });
        // W-39 merges the images (URLs of the file server) into one PDF stored on the file server
        on("POST", "/api/v1/task/image2Pdf", r -> {
            List<byte[]> images = new ArrayList<>();
            for (JsonElement u : array(r.body)) {
                byte[] b = db.files.get(u.getAsString());
                if (b == null) throw new Http.Fail(431, "图片不存在: " + u.getAsString());
                images.add(b);
            }
            if (images.isEmpty()) throw new Http.Fail(449, "没有图片");
            String fileName = first(r.s("fileName"), "merge.pdf");
            JsonObject o = new JsonObject();
            o.addProperty("code", 200);
            o.addProperty("fileName", fileName);
            o.addProperty("pdfFile", db.files.put(fileName, Pdf.of(images)));
            o.addProperty("sourceId", "pdf-" + db.next());
            return Http.ok(o);
        });
        // W-40 a teacher attaches a lesson file to the task for the live lesson: the task becomes a live one
        on("POST", "/api/v1/task/users/(\\d+)/room/(\\d+)/task/(\\d+)/air_task", r -> {
            JsonObject room = room(Long.parseLong(r.seg(2)));
            requireTeacher(room, Long.parseLong(r.seg(1)));
            JsonObject task = task(room, Long.parseLong(r.seg(3)));
            if (r.s("fileUrl") == null) throw new Http.Fail(449, "缺少课件地址");
            task.add("airTask", r.body.deepCopy());
            task.addProperty("live", 1);
            return Http.ok(first(r.s("sourceId"), task.get("taskId").getAsString()));
        });
        // W-41 a teacher uploads topics of their own to the task: [{questionId, sourceType, topicUrl}]
        on("POST", "/api/v1/answerRoom/(\\d+)/teacher/(\\d+)/task/(\\d+)/topic/submit", r -> {
            JsonObject room = room(Long.parseLong(r.seg(1)));
            long uid = Long.parseLong(r.seg(2));
            requireTeacher(room, uid);
            JsonObject task = task(room, Long.parseLong(r.seg(3)));
            JsonArray out = new JsonArray();
            for (JsonObject t : submit(room, task, uid, array(r.body))) out.add(detail(room, t, uid));
            return Http.ok(out);
        });
        // W-42 renames a category
        on("POST", "/api/v1/tag/task/(\\d+)/tag/(\\d+)", r -> {
            String name = r.s("name");
            if (name == null || name.trim().isEmpty()) throw new Http.Fail(449, "请输入分类名称");
            JsonObject task = task(null, Long.parseLong(r.seg(1)));
            JsonObject tag = tag(task, Long.parseLong(r.seg(2)));
            for (JsonElement t : tagsOf(task)) {
                if (!t.getAsJsonObject().get("id").equals(tag.get("id")) && t.getAsJsonObject().get("name").getAsString().equals(name.trim())) {
                    throw new Http.Fail(432, "分类名称已存在");
                }
            }
            tag.addProperty("name", name.trim());
            return Http.ok(null);
        });
        // W-43 topics by id
        on("GET", "/api/v1/topics", r -> {
            JsonArray out = new JsonArray();
            for (String id : csv(r.s("topicIds"))) {
                for (JsonObject t : db.topics) {
                    if (t.get("id").getAsString().equals(id)) out.add(detail(room(t.get("qaRoomId").getAsLong()), t, t.get("userId").getAsLong()));
                }
            }
            return Http.ok(out);
        });
        // W-44 the topic's micro-courses
        on("GET", "/api/v1/micro/course/topic/(\\d+)", r -> {
            JsonObject t = topic(null, Long.parseLong(r.seg(1)));
            JsonArray out = new JsonArray();
            for (JsonObject c : db.courses) if (c.get("topicId").getAsLong() == t.get("id").getAsLong()) out.add(courseView(c));
            return Http.ok(out);
        });
        // W-45 a teacher of the room saves a micro-course on the topic (microCourseId 0: a new one; the topic's owner is told)
        on("POST|PUT", "/api/v1/micro/course/topic/(\\d+)", r -> {
            JsonObject t = topic(null, Long.parseLong(r.seg(1)));
            JsonObject room = room(t.get("qaRoomId").getAsLong());
            long uid = r.l("userId", -1);
            requireTeacher(room, uid);
            if (r.s("url") == null) throw new Http.Fail(449, "缺少微课地址");
            JsonObject c = null;
            long id = r.l("microCourseId", 0);
            for (JsonObject x : db.courses) if (id != 0 && x.get("microCourseId").getAsLong() == id) c = x;
            if (c == null && id != 0) throw new Http.Fail(431, "微课不存在");
            if (c == null) c = newCourse(t, uid, System.currentTimeMillis());
            c.addProperty("url", r.s("url"));
            c.addProperty("cwpName", first(r.s("cwpName"), ""));
            c.addProperty("duration", r.l("duration", 0));
            if (id == 0 && t.get("userId").getAsLong() != uid) {
                message(t.get("userId").getAsLong(), uid, 7, room, task(room, t.get("taskId").getAsLong()), t.get("id").getAsLong(),
                        c.get("microCourseId").getAsLong(), null);
            }
            return Http.ok(courseView(c));
        });
        // W-46 deletes a micro-course with its view records and messages
        on("DELETE", "/api/v1/micro/course/(\\d+)", r -> {
            JsonObject c = course(Long.parseLong(r.seg(1)));
            db.courses.remove(c);
            db.courseViews.removeIf(v -> v.get("microCourseId").equals(c.get("microCourseId")));
            db.qaMessages.removeIf(m -> m.get("microCourseId").equals(c.get("microCourseId")));
            return Http.ok(null);
        });
        // W-47 who of the room's students watched the micro-course, how often and how long
        on("GET", "/api/v1/micro/course/(\\d+)/view", r -> {
            JsonObject c = course(Long.parseLong(r.seg(1)));
            JsonObject room = room(c.get("qaRoomId").getAsLong());
            long viewers = viewers(c);
            JsonArray out = new JsonArray();
            for (JsonObject m : membersOf(room)) {
                if (m.get("role").getAsInt() != MEMBER_STUDENT) continue;
                long uid = m.get("userId").getAsLong();
                List<JsonObject> views = filter(db.courseViews, v -> v.get("microCourseId").equals(c.get("microCourseId")) && v.get("userId").getAsLong() == uid);
                JsonObject o = new JsonObject();
                o.addProperty("remark", views.isEmpty() ? "未观看" : "已观看");
                o.addProperty("userId", String.valueOf(uid));
                o.addProperty("userName", name(uid));
                o.addProperty("viewDuration", views.stream().mapToLong(v -> v.get("viewDuration").getAsLong()).sum());
                o.addProperty("viewTimes", views.size());
                o.addProperty("viewUserQuantity", viewers);
                out.add(o);
            }
            return Http.ok(out);
        });
        // W-48 records one viewing of a micro-course
        on("POST", "/api/v1/micro/course/(\\d+)/view", r -> {
            JsonObject c = course(Long.parseLong(r.seg(1)));
            long uid = r.l("userId", -1);
            user(uid);
            JsonObject v = new JsonObject();
            v.add("microCourseId", c.get("microCourseId"));
            v.addProperty("userId", uid);
            v.addProperty("viewDuration", Math.max(0, r.l("viewDuration", 0)));
            v.addProperty("time", System.currentTimeMillis());
            db.courseViews.add(v);
            return Http.ok(null);
        });
    }

    /** Every handler runs alone on the store; a business failure is an HTTP 200 envelope with its code. */
    private void on(String method, String regex, Http.Handler h) {
        http.on(method, regex, r -> {
            Store current = db;
            synchronized (current) {
                try {
                    return h.handle(r);
                } catch (Http.Fail f) {
                    return Http.envelope(f.code, f.getMessage(), false);
                }
            }
        });
    }

    void use(Store store) {
        db = store;
    }

    // ---- the seed ("qaRoom" in seed.json) ----

    /** Fills the store's Q&A-room data from the seed: users, rooms with members, tasks with categories, topics, micro-courses, invitations. */
    static void load(Store db) {
        JsonObject qa = db.seed.getAsJsonObject("qaRoom");
        if (qa == null) return;
        QaApi api = new QaApi(db);
        long now = System.currentTimeMillis();
        for (JsonElement e : qa.getAsJsonArray("users")) db.qaUsers.add(e.getAsJsonObject().deepCopy());
        Map<String, JsonObject> byKey = new HashMap<>();
        for (JsonElement e : qa.getAsJsonArray("rooms")) {
            JsonObject s = e.getAsJsonObject();
            long created = now - s.get("daysAgo").getAsLong() * Store.DAY;
            JsonObject room = api.newRoom(s.get("owner").getAsLong(), created);
            for (String k : new String[]{"name", "description"}) room.add(k, s.get(k));
            for (String k : new String[]{"subjectId", "stageId", "termId", "bookVersion", "stuCapacity", "publicTag"}) room.add(k, s.get(k));
            api.names(room);
            byKey.put(s.get("key").getAsString(), room);
            for (JsonElement st : s.getAsJsonArray("students")) api.addMember(room, st.getAsLong(), MEMBER_STUDENT, created);
            for (JsonElement te : s.getAsJsonArray("tasks")) {
                JsonObject ts = te.getAsJsonObject();
                long tCreated = now - ts.get("daysAgo").getAsLong() * Store.DAY;
                JsonObject task = api.newTask(room, tCreated);
                task.add("desc", ts.get("desc"));
                task.add("questionNum", ts.get("questionNum"));
                task.addProperty("submitEndTime", now + ts.get("submitDays").getAsLong() * Store.DAY);
                task.add("open", ts.get("open"));
                Map<String, Long> tags = new HashMap<>();
                for (JsonElement n : ts.getAsJsonArray("tags")) tags.put(n.getAsString(), api.newTag(task, n.getAsString()).get("id").getAsLong());
                List<JsonObject> made = new ArrayList<>();
                for (JsonElement pe : ts.getAsJsonArray("topics")) {
                    JsonObject p = pe.getAsJsonObject();
                    JsonObject q = db.bank.get(p.get("question").getAsString());
                    String url = q != null && q.has("imageUrl") ? q.get("imageUrl").getAsString()
                            : db.files.put("topic-" + p.get("question").getAsString() + ".png", FileApi.png("topic " + p));
                    JsonObject t = api.newTopic(room, task, p.get("user").getAsLong(), p.get("question").getAsString(), 2, url, tCreated);
                    if (p.has("tag")) t.addProperty("tag", tags.get(p.get("tag").getAsString()));
                    if (p.has("doubt")) t.add("isQuestion", p.get("doubt"));
                    if (p.has("typical")) t.add("isTypical", p.get("typical"));
                    if (p.has("returned") && p.get("returned").getAsBoolean()) {
                        t.addProperty("status", 1);
                        JsonObject c = new JsonObject();
                        c.addProperty("topicId", t.get("id").getAsString());
                        api.message(t.get("userId").getAsLong(), room.get("teacherId").getAsLong(), 3, room, task, t.get("id").getAsLong(), 0, c);
                    }
                    made.add(t);
                }
                for (JsonElement ce : ts.getAsJsonArray("courses")) {
                    JsonObject cs = ce.getAsJsonObject();
                    JsonObject t = made.get(cs.get("topic").getAsInt());
                    JsonObject c = api.newCourse(t, room.get("teacherId").getAsLong(), tCreated);
                    String name = cs.get("name").getAsString();
                    c.addProperty("cwpName", name);
                    c.addProperty("duration", cs.get("seconds").getAsLong() * 1000);
                    c.addProperty("url", db.files.put("course-" + c.get("microCourseId").getAsLong() + ".cwp", cwp(name, cs.get("seconds").getAsInt())));
                    api.message(t.get("userId").getAsLong(), room.get("teacherId").getAsLong(), 7, room, task, t.get("id").getAsLong(),
                            c.get("microCourseId").getAsLong(), null);
                }
            }
        }
        for (JsonElement e : qa.getAsJsonArray("invitations")) {
            JsonObject s = e.getAsJsonObject();
            api.invite(byKey.get(s.get("room").getAsString()), s.get("from").getAsLong(), s.get("to").getAsLong(), now - Store.DAY / 24);
        }
    }

    /** A .cwp package as the player's unpacker reads it: a zip of course.json and one page picture per 10 s. */
    static byte[] cwp(String name, int seconds) {
        try {
            java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bos)) {
                JsonObject course = new JsonObject();
                course.addProperty("width", 240);
                course.addProperty("height", 120);
                course.addProperty("duration", seconds * 1000);
                JsonArray pages = new JsonArray();
                for (int i = 0; i * 10 < Math.max(1, seconds); i++) {
                    String file = "page" + (i + 1) + ".png";
                    zip.putNextEntry(new java.util.zip.ZipEntry(file));
                    zip.write(FileApi.png(name + " " + i));
                    zip.closeEntry();
                    JsonObject p = new JsonObject();
                    p.addProperty("image", file);
                    p.addProperty("start", i * 10_000);
                    pages.add(p);
                }
                course.add("pages", pages);
                course.add("videos", new JsonArray());
                zip.putNextEntry(new java.util.zip.ZipEntry("course.json"));
                zip.write(Http.GSON.toJson(course).getBytes(java.nio.charset.StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return bos.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- the records ----

    private JsonObject catalog() {
        return db.seed.getAsJsonObject("qaRoom");
    }

    private JsonObject stageOfGrade(int grade) {
        for (JsonElement e : catalog().getAsJsonArray("stages")) {
            for (JsonElement g : e.getAsJsonObject().getAsJsonArray("grades")) {
                if (g.getAsJsonObject().get("gradeId").getAsInt() == grade) return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The subject, stage, grade and textbook names of the room's ids. */
    private void names(JsonObject room) {
        for (JsonElement e : catalog().getAsJsonArray("subjects")) {
            if (e.getAsJsonObject().get("subjectId").getAsLong() == room.get("subjectId").getAsLong()) room.add("subjectName", e.getAsJsonObject().get("subjectName"));
        }
        for (JsonElement e : catalog().getAsJsonArray("stages")) {
            JsonObject st = e.getAsJsonObject();
            if (st.get("gradeType").getAsLong() == room.get("stageId").getAsLong()) room.add("stageName", st.get("stageName"));
            for (JsonElement g : st.getAsJsonArray("grades")) {
                if (g.getAsJsonObject().get("gradeId").getAsLong() == room.get("termId").getAsLong()) room.add("termName", g.getAsJsonObject().get("gradeName"));
            }
        }
        for (JsonElement e : catalog().getAsJsonArray("bookVersions")) {
            if (e.getAsJsonObject().get("textBookVersion").getAsLong() == room.get("bookVersion").getAsLong()) room.add("bookVersionName", e.getAsJsonObject().get("name"));
        }
    }

    private JsonObject user(long id) {
        for (JsonObject u : db.qaUsers) if (u.get("userId").getAsLong() == id) return u;
        throw new Http.Fail(431, "用户不存在: " + id);
    }

    private String name(long id) {
        for (JsonObject u : db.qaUsers) if (u.get("userId").getAsLong() == id) return u.get("name").getAsString();
        return "";
    }

    private JsonObject newRoom(long teacher, long created) {
        JsonObject room = new JsonObject();
        room.addProperty("qaRoomId", db.next());
        room.addProperty("name", "");
        room.addProperty("description", "");
        room.addProperty("subjectId", 0);
        room.addProperty("subjectName", "");
        room.addProperty("stageId", 0);
        room.addProperty("stageName", "");
        room.addProperty("termId", 0);
        room.addProperty("termName", "");
        room.addProperty("bookVersion", 0);
        room.addProperty("bookVersionName", "");
        room.addProperty("publicTag", 0);
        room.addProperty("stuCapacity", 50);
        room.addProperty("status", 0);
        room.addProperty("availableCapacity", 1024);
        room.addProperty("teacherId", teacher);
        room.addProperty("teacherName", name(teacher));
        room.addProperty("ownerName", name(teacher));
        room.addProperty("ownerAvatar", "");
        room.addProperty("createTime", created);
        room.addProperty("dismissed", false);
        db.rooms.add(room);
        addMember(room, teacher, MEMBER_OWNER, created);
        return room;
    }

    private JsonObject room(long id) {
        for (JsonObject r : db.rooms) if (r.get("qaRoomId").getAsLong() == id) return r;
        throw new Http.Fail(431, "答疑室不存在");
    }

    private void addMember(JsonObject room, long uid, int role, long time) {
        JsonObject m = new JsonObject();
        m.addProperty("memberId", db.next());
        m.add("qaRoomId", room.get("qaRoomId"));
        m.addProperty("userId", uid);
        m.addProperty("role", role);
        m.addProperty("joinTime", time);
        db.members.add(m);
    }

    private List<JsonObject> membersOf(JsonObject room) {
        List<JsonObject> out = filter(db.members, m -> m.get("qaRoomId").equals(room.get("qaRoomId")));
        out.sort(Comparator.comparingInt((JsonObject m) -> m.get("role").getAsInt()).thenComparingLong(m -> m.get("joinTime").getAsLong()));
        return out;
    }

    private JsonObject member(JsonObject room, long uid) {
        for (JsonObject m : membersOf(room)) if (m.get("userId").getAsLong() == uid) return m;
        return null;
    }

    private JsonArray memberViews(JsonObject room) {
        JsonArray out = new JsonArray();
        for (JsonObject m : membersOf(room)) {
            JsonObject o = new JsonObject();
            o.addProperty("avatar", "");
            o.add("role", m.get("role"));
            o.add("userId", m.get("userId"));
            o.addProperty("userName", name(m.get("userId").getAsLong()));
            o.add("memberId", m.get("memberId"));
            out.add(o);
        }
        return out;
    }

    private void requireTeacher(JsonObject room, long uid) {
        JsonObject m = member(room, uid);
        if (m == null || m.get("role").getAsInt() == MEMBER_STUDENT) throw new Http.Fail(449, "只有答疑室的老师可以操作");
    }

    /** A member, or someone whose history holds the room, may look at it. */
    private void requireSeen(JsonObject room, long uid) {
        if (member(room, uid) != null) return;
        for (JsonObject h : db.roomHistory) if (h.get("qaRoomId").equals(room.get("qaRoomId")) && h.get("userId").getAsLong() == uid) return;
        throw new Http.Fail(449, "你不在该答疑室");
    }

    /** "owner_teacher" for a teacher of the room (or someone who is not a student), "stu" for a student. */
    private String roles(JsonObject room, long uid) {
        JsonObject m = member(room, uid);
        if (m != null) return m.get("role").getAsInt() == MEMBER_STUDENT ? "stu" : "owner_teacher";
        return db.qaUsers.stream().anyMatch(u -> u.get("userId").getAsLong() == uid && "student".equals(u.get("role").getAsString())) ? "stu" : "owner_teacher";
    }

    private void history(JsonObject room, long uid, int status) {
        db.roomHistory.removeIf(h -> h.get("qaRoomId").equals(room.get("qaRoomId")) && h.get("userId").getAsLong() == uid);
        JsonObject h = new JsonObject();
        h.add("qaRoomId", room.get("qaRoomId"));
        h.addProperty("userId", uid);
        h.addProperty("status", status);
        h.addProperty("time", System.currentTimeMillis());
        db.roomHistory.add(h);
    }

    /** What ResRooms.Data / CreateOrUpdateRoomReqBean read, with the viewer's unread messages of the room. */
    private JsonObject roomView(JsonObject room, long uid) {
        JsonObject o = room.deepCopy();
        o.remove("dismissed");
        o.remove("createTime");
        List<JsonObject> ms = membersOf(room);
        o.addProperty("teacherNum", ms.stream().filter(m -> m.get("role").getAsInt() != MEMBER_STUDENT).count());
        o.addProperty("existingCapacity", ms.size());
        o.addProperty("historyStatus", room.get("dismissed").getAsBoolean() ? 2 : 0);
        JsonArray unread = new JsonArray();
        for (JsonObject m : db.qaMessages) if (to(m, uid) && unread(m) && m.get("qaRoomId").equals(room.get("qaRoomId"))) unread.add(unreadRef(m));
        o.add("unreadMessageRes", unread);
        return o;
    }

    private JsonObject newTask(JsonObject room, long created) {
        JsonObject t = new JsonObject();
        t.addProperty("taskId", db.next());
        t.add("qaRoomId", room.get("qaRoomId"));
        t.addProperty("desc", "");
        t.addProperty("live", 0);
        t.addProperty("liveTime", 0);
        t.addProperty("questionNum", 0);
        t.addProperty("submitEndTime", 0);
        t.addProperty("createTime", created);
        t.addProperty("open", true);
        db.tasks.add(t);
        return t;
    }

    /** The task (of the room, when given). */
    private JsonObject task(JsonObject room, long id) {
        return row(db.tasks, "taskId", id, "qaRoomId", room, 438, "任务已删除");
    }

    /** The row of the table whose key is id (under the parent, when given), else the failure. */
    private static JsonObject row(List<JsonObject> table, String key, long id, String parentKey, JsonObject parent, int code, String missing) {
        for (JsonObject t : table) {
            if (t.get(key).getAsLong() == id && (parent == null || t.get(parentKey).equals(parent.get(parentKey)))) return t;
        }
        throw new Http.Fail(code, missing);
    }

    /** The room's tasks the user sees, newest first: a teacher all, a student the open ones. */
    private List<JsonObject> tasksFor(JsonObject room, long uid) {
        requireSeen(room, uid);
        boolean student = "stu".equals(roles(room, uid));
        List<JsonObject> out = filter(db.tasks, t -> t.get("qaRoomId").equals(room.get("qaRoomId")) && (!student || t.get("open").getAsBoolean()));
        out.sort(Comparator.comparingLong((JsonObject t) -> t.get("createTime").getAsLong()).reversed());
        return out;
    }

    private static JsonObject taskView(JsonObject t) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"desc", "live", "liveTime", "questionNum", "submitEndTime", "taskId", "createTime", "open"}) o.add(k, t.get(k));
        return o;
    }

    private JsonObject newTag(JsonObject task, String name) {
        JsonObject g = new JsonObject();
        g.addProperty("id", db.next());
        g.addProperty("name", name);
        g.add("taskId", task.get("taskId"));
        db.taskTags.add(g);
        return g;
    }

    private JsonArray tagsOf(JsonObject task) {
        JsonArray out = new JsonArray();
        for (JsonObject g : db.taskTags) if (g.get("taskId").equals(task.get("taskId"))) out.add(g.deepCopy());
        return out;
    }

    private JsonObject tag(JsonObject task, long id) {
        for (JsonObject g : db.taskTags) if (g.get("id").getAsLong() == id && g.get("taskId").equals(task.get("taskId"))) return g;
        throw new Http.Fail(431, "分类不存在");
    }

    private JsonObject newTopic(JsonObject room, JsonObject task, long uid, String questionId, int sourceType, String url, long created) {
        JsonObject t = new JsonObject();
        t.addProperty("id", db.next());
        t.add("qaRoomId", room.get("qaRoomId"));
        t.add("taskId", task.get("taskId"));
        t.addProperty("userId", uid);
        t.addProperty("questionId", questionId);
        t.addProperty("sourceType", sourceType);
        t.addProperty("topicUrl", url);
        t.addProperty("tag", 0);
        t.addProperty("isQuestion", 0);
        t.addProperty("isTypical", 0);
        t.addProperty("status", 0);
        t.addProperty("teacherPaintUrl", "");
        t.addProperty("stuPaintUrl", "");
        t.addProperty("createTime", created);
        db.topics.add(t);
        return t;
    }

    /** The topic (of the task, when given). */
    private JsonObject topic(JsonObject task, long id) {
        return row(db.topics, "id", id, "taskId", task, 431, "题目已删除");
    }

    private List<JsonObject> topicsOf(JsonObject task) {
        List<JsonObject> out = filter(db.topics, t -> t.get("taskId").equals(task.get("taskId")));
        out.sort(Comparator.comparingLong((JsonObject t) -> t.get("createTime").getAsLong()).thenComparingLong(t -> t.get("id").getAsLong()));
        return out;
    }

    private void dropTopic(JsonObject t) {
        db.topics.remove(t);
        db.qaMessages.removeIf(m -> m.get("topicId").equals(t.get("id")));
        List<JsonObject> cs = filter(db.courses, c -> c.get("topicId").equals(t.get("id")));
        db.courses.removeAll(cs);
        for (JsonObject c : cs) db.courseViews.removeIf(v -> v.get("microCourseId").equals(c.get("microCourseId")));
    }

    /** The task's question limit less the user's topics that were not returned; 0 after the deadline. */
    private long remain(JsonObject task, long uid) {
        if (task.get("submitEndTime").getAsLong() < System.currentTimeMillis()) return 0;
        long used = topicsOf(task).stream().filter(t -> t.get("userId").getAsLong() == uid && t.get("status").getAsInt() != 1).count();
        return Math.max(0, task.get("questionNum").getAsLong() - used);
    }

    /** A member hands in topics: the task must be open and before its deadline, each question once, within the limit; the owner is told. */
    private List<JsonObject> submit(JsonObject room, JsonObject task, long uid, JsonArray items) {
        if (member(room, uid) == null) throw new Http.Fail(449, "你不在该答疑室");
        if (!task.get("open").getAsBoolean()) throw new Http.Fail(449, "任务未开放");
        if (task.get("submitEndTime").getAsLong() < System.currentTimeMillis()) throw new Http.Fail(434, "上交已截止");
        if (items.size() == 0) throw new Http.Fail(449, "没有题目");
        if (items.size() > remain(task, uid)) throw new Http.Fail(449, "已达教师设置的最多交题数量");
        List<JsonObject> made = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JsonElement e : items) {
            JsonObject it = e.getAsJsonObject();
            String qid = it.has("questionId") ? it.get("questionId").getAsString() : "";
            if (!it.has("topicUrl") || it.get("topicUrl").getAsString().isEmpty()) throw new Http.Fail(449, "缺少题目图片");
            for (JsonObject t : topicsOf(task)) {
                if (!qid.isEmpty() && t.get("userId").getAsLong() == uid && t.get("questionId").getAsString().equals(qid) && t.get("status").getAsInt() != 1) {
                    throw new Http.Fail(458, "该题已上交");
                }
            }
            made.add(newTopic(room, task, uid, qid, it.has("sourceType") ? it.get("sourceType").getAsInt() : 1, it.get("topicUrl").getAsString(), now));
        }
        long owner = room.get("teacherId").getAsLong();
        if (owner != uid) {
            for (JsonObject t : made) message(owner, uid, 5, room, task, t.get("id").getAsLong(), 0, null);
        }
        return made;
    }

    private long microCourses(JsonObject t) {
        return db.courses.stream().filter(c -> c.get("topicId").equals(t.get("id"))).count();
    }

    private JsonArray unreadOfTopic(JsonObject t, long uid) {
        JsonArray out = new JsonArray();
        for (JsonObject m : db.qaMessages) if (to(m, uid) && unread(m) && m.get("topicId").equals(t.get("id"))) out.add(unreadRef(m));
        return out;
    }

    /** What ResTopic.TopicInfo reads. */
    private JsonObject topicInfo(JsonObject room, JsonObject t, long viewer) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "qaRoomId", "taskId", "userId", "topicUrl", "teacherPaintUrl", "tag", "isQuestion", "isTypical", "status"}) o.add(k, t.get(k));
        o.addProperty("userName", name(t.get("userId").getAsLong()));
        o.addProperty("isMicroCourse", microCourses(t) > 0 ? 1 : 0);
        o.addProperty("roles", roles(room, t.get("userId").getAsLong()));
        o.add("unreadMessageRes", unreadOfTopic(t, viewer));
        return o;
    }

    /** What QuestionDetailBean reads. */
    private JsonObject detail(JsonObject room, JsonObject t, long viewer) {
        JsonObject o = t.deepCopy();
        o.remove("createTime");
        o.addProperty("userName", name(t.get("userId").getAsLong()));
        long n = microCourses(t);
        o.addProperty("isMicroCourse", n > 0 ? 1 : 0);
        o.addProperty("microCourseNum", n);
        String url = "";
        for (JsonObject c : db.courses) if (c.get("topicId").equals(t.get("id"))) url = c.get("url").getAsString();
        o.addProperty("microCourse", url);
        JsonArray roles = new JsonArray();
        roles.add(roles(room, t.get("userId").getAsLong()));
        o.add("roles", roles);
        o.add("unreadMessageRes", unreadOfTopic(t, viewer));
        return o;
    }

    private JsonObject newCourse(JsonObject t, long uid, long created) {
        JsonObject c = new JsonObject();
        c.addProperty("microCourseId", db.next());
        c.add("topicId", t.get("id"));
        c.add("qaRoomId", t.get("qaRoomId"));
        c.add("taskId", t.get("taskId"));
        c.addProperty("userId", uid);
        c.addProperty("url", "");
        c.addProperty("cwpName", "");
        c.addProperty("duration", 0);
        c.addProperty("createTime", created);
        db.courses.add(c);
        return c;
    }

    private JsonObject course(long id) {
        for (JsonObject c : db.courses) if (c.get("microCourseId").getAsLong() == id) return c;
        throw new Http.Fail(431, "微课不存在");
    }

    private long viewers(JsonObject c) {
        return db.courseViews.stream().filter(v -> v.get("microCourseId").equals(c.get("microCourseId"))).map(v -> v.get("userId").getAsLong()).distinct().count();
    }

    /** What MicroCourseJsonBean reads; isUnread: the topic's owner has not opened its message yet. */
    private JsonObject courseView(JsonObject c) {
        JsonObject o = c.deepCopy();
        o.remove("createTime");
        JsonObject room = room(c.get("qaRoomId").getAsLong());
        o.addProperty("allUserQuantity", membersOf(room).stream().filter(m -> m.get("role").getAsInt() == MEMBER_STUDENT).count());
        o.addProperty("viewUserQuantity", viewers(c));
        o.addProperty("isUnread", db.qaMessages.stream().anyMatch(m -> m.get("microCourseId").equals(c.get("microCourseId")) && unread(m)));
        return o;
    }

    // ---- messages and invitations ----

    private JsonObject message(long to, long from, int type, JsonObject room, JsonObject task, long topicId, long courseId, JsonObject content) {
        JsonObject m = new JsonObject();
        m.addProperty("id", db.next());
        m.addProperty("userId", to);
        m.addProperty("senderId", from);
        m.addProperty("type", type);
        m.add("qaRoomId", room.get("qaRoomId"));
        m.addProperty("taskId", task == null ? 0 : task.get("taskId").getAsLong());
        m.addProperty("topicId", topicId);
        m.addProperty("microCourseId", courseId);
        m.addProperty("isRead", 0);
        m.addProperty("contentJson", content == null ? "{}" : content.toString());
        m.addProperty("createTime", System.currentTimeMillis());
        m.addProperty("updateTime", System.currentTimeMillis());
        db.qaMessages.add(m);
        return m;
    }

    private void invite(JsonObject room, long from, long to, long time) {
        JsonObject e = new JsonObject();
        e.addProperty("eventId", db.next());
        e.add("qaRoomId", room.get("qaRoomId"));
        e.addProperty("senderId", from);
        e.addProperty("recvId", to);
        e.addProperty("type", 1);
        e.addProperty("status", 10);
        e.addProperty("time", time);
        db.joinEvents.add(e);
        JsonObject c = new JsonObject();
        c.add("eventId", e.get("eventId"));
        c.add("qaRoomName", room.get("name"));
        message(to, from, 1, room, null, 0, 0, c).add("eventId", e.get("eventId"));
    }

    private static boolean to(JsonObject m, long uid) {
        return m.get("userId").getAsLong() == uid;
    }

    private static boolean unread(JsonObject m) {
        return m.get("isRead").getAsInt() == 0;
    }

    private static int type(JsonObject m) {
        return m.get("type").getAsInt();
    }

    private static void read(JsonObject m) {
        m.addProperty("isRead", 1);
        m.addProperty("updateTime", System.currentTimeMillis());
    }

    private static JsonObject unreadRef(JsonObject m) {
        JsonObject o = new JsonObject();
        o.add("id", m.get("id"));
        o.add("type", m.get("type"));
        return o;
    }

    /** What MessageBean reads. */
    private static JsonObject messageView(JsonObject m) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "userId", "qaRoomId", "taskId", "type", "isRead", "contentJson"}) o.add(k, m.get(k));
        o.addProperty("createTime", time(m.get("createTime").getAsLong()));
        o.addProperty("updateTime", time(m.get("updateTime").getAsLong()));
        return o;
    }

    // ---- small helpers ----

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static <T> List<T> page(List<T> all, long page, long size) {
        int from = (int) Math.min(all.size(), Math.max(0, page) * size);
        return all.subList(from, (int) Math.min(all.size(), from + size));
    }

    private static JsonObject pageOf(JsonArray list, long page, long size, int total) {
        JsonObject o = new JsonObject();
        o.addProperty("currPage", page);
        o.addProperty("pageSize", size);
        o.addProperty("totalCount", total);
        o.addProperty("totalPage", (total + size - 1) / size);
        o.add("list", list);
        return o;
    }

    private static <T> List<T> filter(List<T> all, Predicate<T> p) {
        List<T> out = new ArrayList<>();
        for (T t : all) if (p.test(t)) out.add(t);
        return out;
    }

    private static boolean matches(Set<String> wanted, JsonObject o, String key) {
        return wanted.isEmpty() || wanted.contains(o.get(key).getAsString());
    }

    /** No filter (empty), or the record's value is one of the wanted ones. */
    private static boolean in(Set<String> wanted, JsonObject o, String key) {
        return wanted.isEmpty() || wanted.contains(o.get(key).getAsString());
    }

    private static boolean intersects(JsonArray values, Set<String> wanted) {
        for (JsonElement v : values) if (wanted.contains(v.getAsString())) return true;
        return false;
    }

    private static Set<String> csv(String s) {
        Set<String> out = new LinkedHashSet<>();
        if (s != null) for (String part : s.split(",")) if (!part.trim().isEmpty() && !part.trim().equals("null")) out.add(part.trim());
        return out;
    }

    /** The values of a JSON array (numbers as whole numbers), a single value, or none. */
    private static Set<String> set(JsonElement e) {
        Set<String> out = new LinkedHashSet<>();
        if (e == null || e.isJsonNull()) return out;
        for (JsonElement v : e.isJsonArray() ? e.getAsJsonArray() : array(null)) {
            if (!v.isJsonNull()) out.add(v.getAsJsonPrimitive().isNumber() ? String.valueOf(v.getAsLong()) : v.getAsString());
        }
        if (!e.isJsonArray()) out.addAll(csv(e.getAsString()));
        return out;
    }

    private static JsonArray array(JsonElement e) {
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static String first(String... values) {
        for (String v : values) if (v != null) return v;
        return null;
    }

    /** A PDF with one page per image (PNG or JPEG bytes), each page the image's size in points. */
    static final class Pdf {
        static byte[] of(List<byte[]> images) throws java.io.IOException {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            List<Integer> offsets = new ArrayList<>();
            int n = images.size();
            // objects: 1 catalog, 2 pages, then per image: page, content, image
            write(out, "%PDF-1.4\n");
            StringBuilder kids = new StringBuilder();
            for (int i = 0; i < n; i++) kids.append(3 + i * 3).append(" 0 R ");
            offsets.add(out.size());
            write(out, "1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n");
            offsets.add(out.size());
            write(out, "2 0 obj << /Type /Pages /Kids [" + kids + "] /Count " + n + " >> endobj\n");
            for (int i = 0; i < n; i++) {
                java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(images.get(i)));
                if (img == null) throw new Http.Fail(449, "不是图片");
                int w = img.getWidth(), h = img.getHeight(), page = 3 + i * 3;
                java.io.ByteArrayOutputStream rgb = new java.io.ByteArrayOutputStream();
                try (java.util.zip.DeflaterOutputStream z = new java.util.zip.DeflaterOutputStream(rgb)) {
                    for (int y = 0; y < h; y++) {
                        for (int x = 0; x < w; x++) {
                            int p = img.getRGB(x, y);
                            z.write(p >> 16 & 0xff);
                            z.write(p >> 8 & 0xff);
                            z.write(p & 0xff);
                        }
                    }
                }
                String draw = "q " + w + " 0 0 " + h + " 0 0 cm /Im Do Q\n";
                offsets.add(out.size());
                write(out, page + " 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 " + w + " " + h + "] /Resources << /XObject << /Im "
                        + (page + 2) + " 0 R >> >> /Contents " + (page + 1) + " 0 R >> endobj\n");
                offsets.add(out.size());
                write(out, (page + 1) + " 0 obj << /Length " + draw.length() + " >> stream\n" + draw + "endstream endobj\n");
                offsets.add(out.size());
                write(out, (page + 2) + " 0 obj << /Type /XObject /Subtype /Image /Width " + w + " /Height " + h
                        + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode /Length " + rgb.size() + " >> stream\n");
                out.write(rgb.toByteArray());
                write(out, "\nendstream endobj\n");
            }
            int xref = out.size();
            StringBuilder x = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
            for (int o : offsets) x.append(String.format("%010d 00000 n \n", o));
            x.append("trailer << /Size ").append(offsets.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
            write(out, x.toString());
            return out.toByteArray();
        }

        private static void write(java.io.ByteArrayOutputStream out, String s) {
            byte[] b = s.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
            out.write(b, 0, b.length);
        }
    }
}
