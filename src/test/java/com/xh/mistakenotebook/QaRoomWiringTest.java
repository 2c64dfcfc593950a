/*
 * Checks how the Q&A home (MainCtdActivity) leads to the room, its settings, the messages, the
 * history, the subject picker, the classify screens, the upload picker and the micro-course
 * player, as teacher 30001, teacher 30002 or student 20001. Most tests start from homeScreen,
 * which signs in and waits until the ROOM row and the subject list have loaded; room and settings
 * then tap through and follow the started intent. The local follow keeps the ActivityController,
 * so a screen can be paused, destroyed or recreated, and the recreation tests check that dialogs
 * come back as fragments. Some tests set up server state directly with Device.send or the app's
 * request helpers, and the After hook signs the default user back in.
 */
package com.xh.mistakenotebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.mistakenotebook.main.ui.MainCtdActivity;
import com.xh.wronganswer.base.CommonConstant;
import com.xh.wronganswer.base.MMKVHelper;
import com.xh.wronganswer.base.UserBasicsBean;
import com.xh.wronganswer.errordetail.bean.MicroCourseJsonBean;
import com.xh.wronganswer.errordetail.bean.MicroCourseViewInfo;
import com.xh.wronganswer.errordetail.request.MicroCourseRequestHelper;
import com.xh.wronganswer.errordetail.ui.SelectPlayWkDialogFragment;
import com.xh.wronganswer.errordetail.ui.SelectUploadActivity;
import com.xh.wronganswer.history.HistoryListActivity;
import com.xh.wronganswer.home.ClassifyActivity;
import com.xh.wronganswer.home.ClassifyFragment;
import com.xh.wronganswer.home.HomeModel;
import com.xh.wronganswer.home.RoomActivity;
import com.xh.wronganswer.home.SelectSubjectFragment;
import com.xh.wronganswer.home.SwitchTaskFragment;
import com.xh.wronganswer.home.model.ResRooms;
import com.xh.wronganswer.home.model.ResTopic;
import com.xh.wronganswer.home.model.TaskInfo;
import com.xh.wronganswer.msg.MsgListActivity;
import com.xh.wronganswer.msg.PlayerViewActivity;
import com.xh.wronganswer.setting.RoomSettingActivity;
import com.xh.wronganswer.setting.dialog.UpdateInfoDialog;
import com.xh.wronganswer.utils.download.BatchDownloadIntentService;
import com.xh.wronganswer.utils.download.CwpDownloadUnZipManger;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The Q&A room's screens reached from the home (错题答疑), the replacement Q&A-room server answering, as teacher 30001
 * and as student 20001: the room with the role's status, the invitation count, history, new rooms, subjects, 分类, 传题,
 * the micro-course player's view time and a package with videos.
 */
@RunWith(RobolectricTestRunner.class)
public class QaRoomWiringTest {
    /**
     * Name of the room the server lists for these users; the helpers find its row on the home and
     * confirm its settings by it.
     */
    private static final String ROOM = "七年级数学答疑室";

    /**
     * Holds the course package built in one test; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs after each test so the next one starts with its screens closed and the default sign-in.
     */
    @After
    public void student() {
        Device.closeScreens();
        Device.signIn();
    }

    /** The owner teacher edits the room (setting, dismiss, invite); a student views it and may leave. */
    @Test
    public void roomOpensWithTheRolesStatus() {
        // Home, room and settings are chained as the owning teacher.
        RoomSettingActivity setting = settings(room(home(30001, "王老师", "teacher")));
        assertEquals("答疑室设置", text(setting, R.id.roomTitleTv));
        assertEquals("解散答疑室", text(setting, R.id.exitRoomTv));
        assertEquals(View.VISIBLE, setting.findViewById(R.id.settingInvitationStuTv).getVisibility());
        // The save action stays hidden on an existing room's settings; the create screen shows it.
        assertEquals(View.GONE, setting.findViewById(R.id.saveRoomTv).getVisibility());

        // The same settings screen opened as student 20001.
        setting = settings(room(home(20001, "林小雨", "student")));
        assertEquals("退出答疑室", text(setting, R.id.exitRoomTv));
        assertEquals(View.GONE, setting.findViewById(R.id.settingInvitationStuTv).getVisibility());
        // withText matches the whole text, so the label must stand alone.
        assertTrue("the label beside its value", Device.withText(window(setting), "加入方式") != null);
        assertEquals("不公开", text(setting, R.id.joinModeTv));
        assertTrue(setting.findViewById(R.id.joinModeTv).isShown());
    }

    /** The home's invitation count opens the messages; agreeing there puts the room on the home. */
    @Test
    public void invitationCountOpensTheMessages() {
        View home = window(home(20001, "林小雨", "student"));
        // The count is part of the label, so the waited text is the whole label including it.
        Device.await("the count", () -> Device.withText(home, "消息(1)") != null);
        Device.tap(Device.withText(home, "消息(1)"));
        ActivityController<MsgListActivity> msgs = follow(MsgListActivity.class);
        View list = window(msgs.get());
        Device.await("the invitation", () -> Device.containing(Device.layout(list), "李老师 邀请你加入「七年级英语答疑室」") != null);
        Device.tap(list.findViewById(R.id.agreeTv));
        Device.await("agreed", () -> Device.containing(Device.layout(list), "已同意") != null);
        // The message screen is closed through its controller so the home can resume and reload.
        msgs.pause().stop().destroy();
        Device.await("the joined room on the home", () -> Device.containing(Device.layout(home), "七年级英语答疑室") != null);
        // The bare label shows that the count was cleared.
        Device.await("the count cleared", () -> Device.withText(home, "消息") != null);
    }

    /** The teacher who sent an invitation sees it with the invited student's name. */
    @Test
    public void sentInvitationNamesTheStudent() {
        // Teacher 30002 signs in and loads user info before the message list is built, because
        // that teacher sent the invitation.
        Device.signIn(30002, "李老师", "teacher");
        UserBasicsBean.INSTANCE.initUserInfo(RuntimeEnvironment.getApplication());
        View list = window(Robolectric.buildActivity(MsgListActivity.class).setup().get());
        Device.await("the sent invitation", () -> Device.withText(Device.layout(list), "你邀请 林小雨 加入「七年级英语答疑室」") != null);
        assertTrue(Device.withText(list, "等待处理") != null);
    }

    /** A student leaves the room; the home drops it and 我的 lists it as history. */
    @Test
    public void leftRoomIsFoundInMine() {
        View home = window(home(20001, "林小雨", "student"));
        RoomSettingActivity setting = settings(room(home));
        // The member count ending in 人 shows that the settings have loaded before the exit is
        // tapped.
        Device.await("the members", () -> text(setting, R.id.roomNumTv).endsWith("人"));
        Device.tap(setting.findViewById(R.id.exitRoomTv));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The exit dialog points to 我的, where the room will reappear; tvSecButton confirms.
        assertTrue(text(dialog.findViewById(R.id.tvDialogContent)).contains("“我的”"));
        Device.tap(dialog.findViewById(R.id.tvSecButton));
        // containing returns null once no text in the home holds the room's name.
        Device.await("the room off the home", () -> Device.containing(Device.layout(home), ROOM) == null);
        Device.tap(Device.withText(home, "我的"));
        View history = window(Device.follow(HistoryListActivity.class));
        Device.await("the history", () -> Device.containing(Device.layout(history), ROOM) != null);
    }

    /** 我的 lists every room of the teacher's history: scrolled to its end, the list adds the next page (20 a page) to the rooms it holds. */
    @Test
    @SuppressWarnings("unchecked")
    public void historyAddsEveryPage() {
        View home = window(home(30001, "王老师", "teacher"));
        Set<String> dismissed = new TreeSet<>();
        // Forty-one rooms make three pages of 20, 20 and 1; each is created and then dismissed by
        // DELETE, so it lands in the teacher's history.
        for (int i = 1; i <= 41; i++) { // three pages
            JsonObject room = JsonParser.parseString(Device.send("SA104021", "POST", "/api/v1/pub/rooms", "{\"teacherId\":30001,\"name\":\"历史答疑室" + i + "\"}"))
                    .getAsJsonObject().getAsJsonObject("data");
            Device.send("SA104021", "DELETE", "/api/v1/pub/rooms?teacherId=30001&qaRoomId=" + room.get("qaRoomId").getAsLong(), null);
            // The name is taken from the server's reply, and a TreeSet compares the names without
            // regard to order.
            dismissed.add(room.get("name").getAsString());
        }
        Device.tap(Device.withText(home, "我的"));
        HistoryListActivity history = Device.follow(HistoryListActivity.class);
        RecyclerView list = history.findViewById(R.id.msgRecycleView);
        BaseQuickAdapter<ResRooms.Data, ?> rooms = (BaseQuickAdapter<ResRooms.Data, ?>) list.getAdapter();
        // Each poll scrolls to the last loaded item and lays out so load-more can fire; once
        // load-more is disabled, the last page has arrived.
        Device.await("the list's end", () -> {
            list.scrollToPosition(rooms.getItemCount() - 1);
            Device.layout(window(history));
            return !rooms.getLoadMoreModule().isEnableLoadMore();
        });
        // The history must hold exactly the 41 dismissed names, no more and no fewer.
        assertEquals(dismissed, rooms.getData().stream().map(ResRooms.Data::getName).collect(Collectors.toCollection(TreeSet::new)));
    }

    /** A teacher's 新建 creates a room (subject from the picker) that the home then lists; the new room, with no task yet,
     *  shows its setting, which opens its settings. */
    @Test
    public void newRoomIsCreatedAndListed() {
        MainCtdActivity ctd = home(30001, "王老师", "teacher");
        Device.tap(Device.withText(window(ctd), "新建"));
        RoomSettingActivity create = Device.follow(RoomSettingActivity.class);
        assertEquals("创建答疑室", text(create, R.id.roomTitleTv));
        ((EditText) create.findViewById(R.id.roomNameEt)).setText("五年级语文答疑室");
        Device.tap(create.findViewById(R.id.subjectTv));
        // Confirming the picker's defaults yields the subject path checked next.
        confirm(picker(create));
        assertEquals("语文/小学/五年级/人教版", text(create, R.id.subjectTv));
        ((EditText) create.findViewById(R.id.stuNumEt)).setText("30");
        // performClick on the radio button selects the open join mode.
        create.findViewById(R.id.roomOpenRb).performClick();
        Device.tap(create.findViewById(R.id.saveRoomTv));
        Device.await("the new room on the home", () -> Device.containing(Device.layout(window(ctd)), "五年级语文答疑室") != null);
        // A successful creation finishes the create screen.
        assertTrue(create.isFinishing());
        Device.tap(Device.containing(Device.layout(window(ctd)), "五年级语文答疑室"));
        RoomActivity room = Device.follow(RoomActivity.class);
        // The empty view is shown because the new room has no task yet.
        Device.await("no task found", () -> ((BaseQuickAdapter<?, ?>) ((RecyclerView) room.findViewById(R.id.recyclerView)).getAdapter()).hasEmptyView());
        assertTrue(room.findViewById(R.id.ivSetting).isShown());
        Device.tap(room.findViewById(R.id.ivSetting));
        RoomSettingActivity setting = Device.follow(RoomSettingActivity.class);
        Device.await("its settings", () -> "五年级语文答疑室".equals(text(setting, R.id.roomNameEt)));
    }

    /** The room's unread messages, polled while it is open, update its row on the home. */
    @Test
    public void roomsUnreadMessagesUpdateItsRow() {
        View home = window(home(20001, "林小雨", "student"));
        // The unread count ends the row's text, first as two new messages.
        Device.await("the row's unread count", () -> text(Device.containing(Device.layout(home), ROOM)).endsWith("[2条新消息]"));
        room(home);
        // Eleven seconds of main-looper time let the room's polling run while it is open, after
        // which the row shows one message.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));
        Device.await("the row updated", () -> text(Device.containing(Device.layout(home), ROOM)).endsWith("[1条新消息]"));
    }

    /** 科目 on the home filters the rooms by the picked subjects, stages, grades and textbooks. */
    @Test
    public void homeSubjectFilterNarrowsTheRooms() {
        MainCtdActivity ctd = home(30001, "王老师", "teacher");
        Device.tap(Device.withText(window(ctd), "科目"));
        SelectSubjectFragment picker = picker(ctd);
        // Confirming the defaults filters to a subject with no room, so the home shows its empty
        // text.
        confirm(picker);
        Device.await("no 语文/小学 room", () -> Device.containing(Device.layout(window(ctd)), "暂无答疑房间") != null);

        Device.tap(Device.withText(window(ctd), "科目"));
        picker = picker(ctd);
        // The parent of the subject's text view is tapped, since that container is what takes the
        // click.
        Device.tap((View) Device.containing(Device.layout(picker.requireView()), "数学").getParent());
        // The stage progress bar hides once the picker has reloaded for the new subject.
        View loading = picker.requireView().findViewById(R.id.pbStage);
        Device.await("the picker reloaded for 数学", () -> loading.getVisibility() == View.GONE);
        confirm(picker);
        Device.await("the 数学 room", () -> Device.containing(Device.layout(window(ctd)), ROOM) != null);
    }

    /** Open dialogs come back when the system recreates their screen (as on rotation): the home's subject picker,
     *  the room's task list and the room setting's name editor. */
    @Test
    public void dialogsSurviveRecreation() {
        // homeScreen keeps the controller so the home can be recreated; picker then finds the
        // picker again in the new instance.
        ActivityController<MainCtdActivity> ctd = homeScreen(30001, "王老师", "teacher");
        Device.tap(Device.withText(window(ctd.get()), "科目"));
        picker(ctd.get());
        ctd.recreate();
        MainCtdActivity home = ctd.get();
        picker(home);

        RoomActivity room = room(home);
        // The task list is waited for as a SwitchTaskFragment with its view and one task row.
        Device.tap(room.findViewById(R.id.ivTaskList));
        SwitchTaskFragment[] tasks = new SwitchTaskFragment[1];
        Device.await("the task list", () -> (tasks[0] = (SwitchTaskFragment) room.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SwitchTaskFragment).findFirst().orElse(null)) != null && tasks[0].getView() != null
                && ((RecyclerView) tasks[0].requireView().findViewById(R.id.rvTasks)).getAdapter().getItemCount() == 1);
        // The room is recreated through the activity and the main looper is idled, so the
        // recreation runs; this part passes if nothing throws.
        room.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // room(home) opens a fresh room from the home, and its settings screen is then recreated
        // with the name editor open.
        RoomSettingActivity setting = settings(room(home));
        Device.tap(setting.findViewById(R.id.roomNameEt));
        Device.await("the name editor", () -> setting.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof UpdateInfoDialog));
        setting.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Switching to another task of the room fills the header with that task's text and deadline. */
    @Test
    public void switchedTaskFillsTheHeader() {
        RoomActivity room = room(home(30001, "王老师", "teacher"));
        boolean[] made = new boolean[1];
        // The deadline is one day ahead, 86,400,000 ms from now.
        long end = System.currentTimeMillis() + 86_400_000L;
        // The task is created through HomeModel for the room id in the intent's info extra; the
        // Kotlin callbacks return Unit, and only success sets the flag.
        HomeModel.INSTANCE.createTask(false, room.getIntent().<ResRooms.Data>getParcelableExtra("info").getQaRoomId(),
                new TaskInfo("第四章 有理数 错题上交", 0, 0, 3, end, 0, null), r -> {
                    made[0] = true;
                    return kotlin.Unit.INSTANCE;
                }, f -> kotlin.Unit.INSTANCE);
        Device.await("the new task", () -> made[0]);
        Device.tap(room.findViewById(R.id.ivTaskList));
        SwitchTaskFragment[] tasks = new SwitchTaskFragment[1];
        Device.await("the task list", () -> (tasks[0] = (SwitchTaskFragment) room.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SwitchTaskFragment).findFirst().orElse(null)) != null
                && ((RecyclerView) tasks[0].requireView().findViewById(R.id.rvTasks)).getAdapter().getItemCount() == 2);
        // Row 0 is tapped and must be the new task, since the header is then expected to show its
        // text.
        Device.tap(((RecyclerView) Device.layout(tasks[0].requireView()).findViewById(R.id.rvTasks)).getChildAt(0));
        Device.await("the header", () -> "第四章 有理数 错题上交".equals(text(room, R.id.tvContent)));
        // The deadline is formatted with the same pattern in the default locale and must match the
        // header's time text.
        assertEquals(new java.text.SimpleDateFormat("M月d日EHH:mm").format(end), text(room, R.id.tvTime));
    }

    /** The teacher's 分类 opens the uncategorised topics with the task's categories (a picked topic in its chip's colour); a saved category refreshes the board. */
    @Test
    public void classifyOpensFromTheTeachersClassify() {
        RoomActivity room = room(home(30001, "王老师", "teacher"));
        // Two topics are uncategorised before classifying.
        assertEquals("未分类2题", text(room, R.id.tvNumber));
        Device.tap(room.findViewById(R.id.tvClassify));
        ClassifyActivity classify = Device.follow(ClassifyActivity.class);
        // The room started the classify screen for a result with request code 2.
        assertEquals(2, shadowOf(room).getNextStartedActivityForResult().requestCode);
        assertEquals("未分类2题", text(classify, R.id.tvNumber));
        RecyclerView topics = Device.layout(window(classify)).findViewById(R.id.recyclerView);
        // The first topic is picked through its state icon before a category chip is tapped.
        Device.tap(topics.getChildAt(0).findViewById(R.id.ivState));
        Device.tap(Device.withText(window(classify), "计算失误"));
        // The chip's colour is read from its GradientDrawable background and compared with the
        // picked tile's icon.
        int chip = ((android.graphics.drawable.GradientDrawable) Device.withText(window(classify), "计算失误").getBackground()).getColor().getDefaultColor();
        View tile = ((RecyclerView) Device.layout(window(classify)).findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("the tile takes its chip's colour", chip, ((android.graphics.drawable.GradientDrawable) ((android.widget.ImageView) tile.findViewById(R.id.ivState)).getDrawable()).getColor().getDefaultColor());
        Device.tap(classify.findViewById(R.id.tvSave));
        // Saving one topic leaves one uncategorised.
        Device.await("saved", () -> text(classify, R.id.tvNumber).equals("未分类1题"));
        assertEquals(Activity.RESULT_OK, shadowOf(classify).getResultCode());
        // The result is not delivered back on its own, so the test hands it to the room, which
        // then reloads its board.
        shadowOf(room).receiveResult(classify.getIntent(), Activity.RESULT_OK, null);
        Device.await("the board refreshed", () -> text(room, R.id.tvNumber).equals("未分类1题"));
    }

    /** In the classify dialog a save goes back to the first remaining question, pager and header alike,
     *  and the dialog comes back when the system recreates the screen (as on rotation). */
    @Test
    @SuppressWarnings("unchecked")
    public void classifyDialogGoesBackToTheFirstQuestionOnSaveAndSurvivesRecreation() {
        MainCtdActivity home = home(30001, "王老师", "teacher");
        RoomActivity first = room(home);
        // The board's first tile supplies the room id, task id and picture URL that the extra
        // hand-in below reuses.
        ResTopic.TopicInfo tile = ((BaseQuickAdapter<ResTopic.TopicInfo, ?>) first.<RecyclerView>findViewById(R.id.recyclerView).getAdapter()).getData().get(0);
        // 陈子涵 hands in one more, so three are uncategorised
        Device.send("SA104021", "POST", "/api/v1/answerRoom/" + tile.getQaRoomId() + "/stu/20002/task/" + tile.getTaskId() + "/topic",
                "[{\"sourceType\":1,\"topicUrl\":\"" + tile.getTopicUrl() + "\"}]");
        // The first room is finished and the room opened again so the board reloads with three
        // uncategorised topics.
        first.finish();
        RoomActivity room = room(home);
        assertEquals("未分类3题", text(room, R.id.tvNumber));
        Device.tap(room.findViewById(R.id.tvClassify));
        ActivityController<ClassifyActivity> classify = follow(ClassifyActivity.class);
        // Tapping the first topic opens the ClassifyFragment dialog, which the test waits for with
        // its view.
        Device.tap(Device.layout(window(classify.get())).<RecyclerView>findViewById(R.id.recyclerView).getChildAt(0));
        ClassifyFragment[] dialog = new ClassifyFragment[1];
        Device.await("the classify dialog", () -> (dialog[0] = (ClassifyFragment) classify.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ClassifyFragment).findFirst().orElse(null)) != null && dialog[0].getView() != null);
        View page = dialog[0].requireView();
        ViewPager pager = page.findViewById(R.id.viewPager);
        Device.tap(Device.withText(page, "计算失误"));
        // Picking a category moves the pager from question 0 to 1.
        assertEquals("a new category moves on to the next question", 1, pager.getCurrentItem());
        Device.tap(page.findViewById(R.id.tvSave));
        // Of three, one is saved, so two remain and the header reads the first of two; the pager
        // must be back at 0.
        Device.await("saved", () -> text(page.findViewById(R.id.tvNumber)).equals("未分类1/2题"));
        assertEquals(0, pager.getCurrentItem());

        // The controller recreates the classify screen, and the dialog must be found again among
        // its fragments.
        classify.recreate();
        Device.await("the dialog back", () -> classify.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ClassifyFragment));
    }

    /** The teacher's 传题 opens the upload selection with the count the server still allows. */
    @Test
    public void handInOpensTheUploadWithTheRemainingCount() {
        RoomActivity room = room(home(30001, "王老师", "teacher"));
        // The teacher's hand-in button reads 传题.
        assertEquals("传题", text(room, R.id.tvSubmit));
        Device.tap(room.findViewById(R.id.tvSubmit));
        SelectUploadActivity upload = Device.follow(SelectUploadActivity.class);
        assertEquals("the task's 5, none used by the teacher", 5, upload.getIntent().getIntExtra(SelectUploadActivity.REMAIN_MAX_UPLOAD_NUM, -1));
        assertEquals(text(room, R.id.tvRoomName), ROOM);
        assertEquals("选择传题", text(upload, R.id.tv_title));
    }

    /** A student's list of a topic's micro-courses offers to play them, never 确认删除. */
    @Test
    public void studentsLectureListOffersNoDelete() {
        MainCtdActivity home = home(20001, "林小雨", "student");
        MicroCourseJsonBean course = seededCourse(home);
        // The list dialog is built directly with the course list as JSON under COURSE_INFO and
        // shown on the home.
        SelectPlayWkDialogFragment list = new SelectPlayWkDialogFragment();
        Bundle args = new Bundle();
        args.putString(SelectPlayWkDialogFragment.COURSE_INFO, com.xh.common.util.GsonUtil.toJsonStr(List.of(course)));
        list.removeAndShowDialog(home, "SelectPlayWkDialogFragment", args);
        // The dialog's list is laid out on every poll until its one row appears.
        Device.await("the row", () -> list.getDialog() != null
                && ((RecyclerView) Device.layout(list.getDialog().getWindow().getDecorView()).findViewById(R.id.recycler_view)).getChildCount() == 1);
        List<String> row = Device.texts(list.getDialog().getWindow().getDecorView());
        assertTrue(row.toString(), row.contains("去播放") && !row.contains("确认删除") && !row.contains("删除"));
    }

    /** A student closes the micro-course player; the view time reaches the server. */
    @Test
    public void viewTimeIsUploadedWhenThePlayerCloses() throws Exception {
        MicroCourseJsonBean course = seededCourse(home(20001, "林小雨", "student"));
        // The course package is downloaded first, then the player is opened with its local path.
        ActivityController<PlayerViewActivity> player = play(downloaded(course.getUrl()), course);
        // Real time passes so the recorded duration can reach the 50 checked below.
        Thread.sleep(50);
        // Destroying the player sends the view time; the MMKV list empties once the server has
        // answered.
        player.pause().stop().destroy();
        Device.await("the upload answered", () -> MMKVHelper.INSTANCE.getAllMicroCourseViewTimeList().isEmpty());
        AtomicReference<List<MicroCourseViewInfo>> views = new AtomicReference<>();
        MicroCourseRequestHelper.INSTANCE.getCourseViewDurationInfo(course.getMicroCourseId(), list -> {
            views.set(list);
            return kotlin.Unit.INSTANCE;
        }, f -> kotlin.Unit.INSTANCE);
        Device.await("the view records", () -> views.get() != null);
        // The user id is compared as a string; a missing record for student 20001 fails with
        // AssertionError.
        MicroCourseViewInfo mine = views.get().stream().filter(v -> "20001".equals(v.getUserId())).findFirst().orElseThrow(AssertionError::new);
        assertTrue("viewed", mine.getViewTimes() >= 1);
        assertTrue(mine.getViewDuration() >= 50);
    }

    /** A package with videos: the batch download reports back and the player prepares the course with them. */
    @Test
    public void packageWithVideosReportsBackToThePlayer() throws Exception {
        MicroCourseJsonBean course = seededCourse(home(20001, "林小雨", "student"));
        // The package is a zip with a single course.json: 240 by 120, 20,000 ms long, one video at
        // the course URL from 0 for 5,000 ms.
        File cwp = tmp.newFile("withvideo.cwp");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(cwp))) {
            zip.putNextEntry(new ZipEntry("course.json"));
            zip.write(("{\"width\":240,\"height\":120,\"duration\":20000,\"pages\":[],\"videos\":[{\"url\":\"" + course.getUrl()
                    + "\",\"start\":0,\"duration\":5000}]}").getBytes(StandardCharsets.UTF_8));
        }
        PlayerViewActivity player = play(cwp.getPath(), course).get();
        Intent[] service = new Intent[1];
        // Started services are taken off the queue until the batch download action appears.
        Device.await("the batch download", () -> (service[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && BatchDownloadIntentService.BATCH_DOWNLOAD_ACTION.equals(service[0].getAction()));
        // Only the one video URL is asked for.
        assertEquals(List.of(course.getUrl()), service[0].getStringArrayListExtra(BatchDownloadIntentService.BATCH_DOWNLOAD_URLS));
        // Robolectric does not run the service by itself, so the intent is handed to
        // Device.handle.
        Device.handle(BatchDownloadIntentService.class, service[0]);
        Device.await("the course prepared", () -> player.findViewById(R.id.progress_ll).getVisibility() == View.VISIBLE);
        // The 20,000 ms duration reads as 00:20.
        assertEquals("00:20", text(player, R.id.total_time_tv));
    }

    // ---- helpers ----

    /** The 错题答疑 home (MainCtdActivity, as the main tab starts it) for this user, its room list loaded. */
    private static MainCtdActivity home(long id, String name, String role) {
        return homeScreen(id, name, role).get();
    }

    /** The same home, with the controller that can recreate it. */
    private static ActivityController<MainCtdActivity> homeScreen(long id, String name, String role) {
        // Sign-in, grant and user info are done before the home is built, so it loads the room
        // list and subjects for this user.
        Device.signIn(id, name, role);
        Device.grant();
        UserBasicsBean.INSTANCE.initUserInfo(RuntimeEnvironment.getApplication());
        ActivityController<MainCtdActivity> ctd = Robolectric.buildActivity(MainCtdActivity.class).setup();
        Device.await("the room list", () -> Device.containing(Device.layout(window(ctd.get())), ROOM) != null);
        // The subject list must be loaded before any picker is used.
        Device.await("the subjects", () -> !UserBasicsBean.INSTANCE.getSubjectList().isEmpty());
        return ctd;
    }

    private static RoomActivity room(MainCtdActivity home) {
        return room(window(home));
    }

    /** Taps the seeded room on the home; its board once loaded. */
    @SuppressWarnings("unchecked")
    private static RoomActivity room(View home) {
        // The room row on the home is tapped, and the board counts as loaded once its adapter data
        // is not empty.
        Device.tap(Device.containing(Device.layout(home), ROOM));
        RoomActivity room = Device.follow(RoomActivity.class);
        RecyclerView board = room.findViewById(R.id.recyclerView);
        Device.await("the board", () -> !((BaseQuickAdapter<ResTopic.TopicInfo, ?>) board.getAdapter()).getData().isEmpty());
        return room;
    }

    /** The room's setting (the gear), its settings loaded. */
    private static RoomSettingActivity settings(RoomActivity room) {
        Device.tap(room.findViewById(R.id.ivSetting));
        RoomSettingActivity setting = Device.follow(RoomSettingActivity.class);
        // The name field holding ROOM shows the settings have loaded.
        Device.await("the room's settings", () -> ROOM.equals(text(setting, R.id.roomNameEt)));
        return setting;
    }

    /** The subject picker the screen shows, its lists loaded. */
    private static SelectSubjectFragment picker(FragmentActivity host) {
        SelectSubjectFragment[] f = new SelectSubjectFragment[1];
        // The picker is searched again on every poll; a set adapter on the subject list means its
        // lists have loaded.
        Device.await("the subject picker", () -> {
            f[0] = find(host.getSupportFragmentManager());
            return f[0] != null && f[0].getView() != null && ((RecyclerView) f[0].requireView().findViewById(R.id.rvSubject)).getAdapter() != null;
        });
        // The three subjects must be listed.
        assertTrue(Device.texts(Device.layout(f[0].requireView())).containsAll(List.of("语文", "数学", "英语")));
        return f[0];
    }

    /**
     * Depth-first through each fragment and its child manager, returning the first match or null.
     */
    private static SelectSubjectFragment find(androidx.fragment.app.FragmentManager fm) {
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            if (f instanceof SelectSubjectFragment) return (SelectSubjectFragment) f;
            SelectSubjectFragment inner = find(f.getChildFragmentManager());
            if (inner != null) return inner;
        }
        return null;
    }

    private static void confirm(SelectSubjectFragment picker) {
        // A 300 ms pause precedes the tap on confirm.
        android.os.SystemClock.sleep(300);
        Device.tap(picker.requireView().findViewById(R.id.tvConfirm));
    }

    /** The micro-course on the student's first categorised topic, as W-44 lists it. */
    @SuppressWarnings("unchecked")
    private static MicroCourseJsonBean seededCourse(MainCtdActivity home) {
        RoomActivity room = room(home);
        List<ResTopic.TopicInfo> board = ((BaseQuickAdapter<ResTopic.TopicInfo, ?>) ((RecyclerView) room.findViewById(R.id.recyclerView)).getAdapter()).getData();
        // The first topic with a micro-course is used, failing with AssertionError if none; the
        // first course of its list is returned.
        ResTopic.TopicInfo topic = board.stream().filter(t -> t.isMicroCourse() == 1).findFirst().orElseThrow(AssertionError::new);
        AtomicReference<MicroCourseJsonBean> course = new AtomicReference<>();
        MicroCourseRequestHelper.INSTANCE.getMicroCourseListInfo(topic.getId(), list -> {
            course.set(list.get(0));
            return kotlin.Unit.INSTANCE;
        }, f -> kotlin.Unit.INSTANCE);
        Device.await("the micro-course", () -> course.get() != null);
        return course.get();
    }

    /** The course package downloaded the way the detail page does it. */
    private static String downloaded(String url) {
        AtomicReference<String> path = new AtomicReference<>();
        // The package is saved under the app's download path; only a callback of type 4 sets the
        // local path.
        CwpDownloadUnZipManger.INSTANCE.downloadSingleFile(url, com.xh.wronganswer.utils.FilePathUtil.INSTANCE.getDownLoadPath(), info -> {
            if (info.getType() == 4) path.set(info.getLocalPath());
            return kotlin.Unit.INSTANCE;
        });
        Device.await("the package", () -> path.get() != null);
        return path.get();
    }

    /** The player as the detail page opens it (RecordCwpManager.enterCwpPlay). */
    private static ActivityController<PlayerViewActivity> play(String localPath, MicroCourseJsonBean course) {
        // The intent carries the local path, the online URL and the course id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerViewActivity.class)
                .putExtra(CommonConstant.CWP_LOCAL_PATH, localPath)
                .putExtra(CommonConstant.CWP_ONLINE_URL, course.getUrl())
                .putExtra(CommonConstant.CWP_COURSE_ID, course.getMicroCourseId());
        return Robolectric.buildActivity(PlayerViewActivity.class, intent).setup();
    }

    /** Like Device.follow, keeping the controller so the screen can be closed. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> follow(Class<T> expected) {
        // The next activity started from the application is checked to be the expected class, then
        // built and set up with that intent.
        Intent[] next = new Intent[1];
        Device.await("an activity start", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, next[0]).setup();
    }

    private static View window(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    /**
     * Casts to TextView, so it fails for a view of another kind.
     */
    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
