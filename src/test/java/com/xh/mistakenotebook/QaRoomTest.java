package com.xh.mistakenotebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xh.mistakenotebook.main.ui.MainActivity;
import com.xh.mistakenotebook.main.ui.MainCtdActivity;
import com.xh.wronganswer.errordetail.ui.CategoryDetailsListActivity;
import com.xh.wronganswer.base.UserBasicsBean;
import com.xh.wronganswer.home.RoomActivity;
import com.xh.wronganswer.home.model.ResTopic;
import com.xh.wronganswer.msg.MsgListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.server.Servers;

/** The Q&A room (错题答疑) from the home's tab, the replacement Q&A-room server (SA104021) answering, as a student and as a teacher; returned topics and invitations. */
@RunWith(RobolectricTestRunner.class)
public class QaRoomTest {

    @After
    public void student() {
        Device.signIn();
    }

    /** Student 20001 sees the seeded room and its board: their own topics, by category, and the one returned to them. */
    @Test
    public void studentOpensRoomWithOwnTopicsByCategory() {
        List<ResTopic.TopicInfo> board = board(openRoom(20001, "林小雨", "student"));
        assertEquals("two categories and the returned topic", 3, board.size());
        for (ResTopic.TopicInfo t : board) assertEquals(20001, t.getUserId());
        assertTrue(board.get(0).getTag() != 0 && board.get(1).getTag() != board.get(0).getTag());
        assertEquals("returned, so the student may delete it", 1, board.get(2).getStatus());
    }

    /** Teacher 30001 opens the same room and sees every student's topics. */
    @Test
    public void teacherOpensRoomWithEveryStudentsTopics() {
        RoomActivity room = openRoom(30001, "王老师", "teacher");
        View window = room.getWindow().getDecorView();
        List<ResTopic.TopicInfo> board = board(room);
        assertEquals("two categories and two uncategorised topics", 4, board.size());
        assertEquals("两个学生的题在同一分类", 2, board.get(0).getNumber());
        assertTrue(board.stream().anyMatch(t -> t.getTag() == 0 && t.getUserId() == 20002));
        assertTrue(board.stream().anyMatch(t -> t.getTag() == 0 && t.getUserId() == 20001));
        assertTrue("the uncategorised tiles name their students", Device.texts(Device.layout(window)).containsAll(List.of("陈子涵", "林小雨")));
    }

    /** Deleting the returned topic takes it off the board and its return notice with it. */
    @Test
    public void deletingReturnedTopicClearsItsNotice() {
        RoomActivity room = openRoom(20001, "林小雨", "student");
        TextView notice = room.findViewById(com.xh.wronganswermodule.R.id.tv_preview_question_by_return);
        Device.await("the return notice", () -> notice.getVisibility() == View.VISIBLE);
        assertTrue(notice.getText().toString().startsWith("你有 1 道题目被打回"));
        RecyclerView list = Device.layout(room.getWindow().getDecorView()).findViewById(com.xh.wronganswermodule.R.id.recyclerView);
        assertTrue(Device.texts(list.getChildAt(2)).containsAll(List.of("我的", "已打回", "删除")));
        Device.tap(list.getChildAt(2).findViewById(com.xh.wronganswermodule.R.id.tvDelete));
        Device.await("the notice gone", () -> notice.getVisibility() == View.GONE);
        assertEquals(2, board(room).size());
    }

    /** A category tile opens its topics: each row has a height and names its author. */
    @Test
    public void categoryTileListsItsTopics() {
        RoomActivity room = openRoom(20001, "林小雨", "student");
        RecyclerView list = Device.layout(room.getWindow().getDecorView()).findViewById(com.xh.wronganswermodule.R.id.recyclerView);
        Device.tap(list.getChildAt(0));
        View window = Device.follow(CategoryDetailsListActivity.class).getWindow().getDecorView();
        RecyclerView rows = window.findViewById(com.xh.wronganswermodule.R.id.recycler_view);
        Device.await("the category's topics", () -> rows.getAdapter().getItemCount() == 1);
        View row = ((RecyclerView) Device.layout(window).findViewById(com.xh.wronganswermodule.R.id.recycler_view)).getChildAt(0);
        assertTrue(row.getHeight() > 0);
        assertEquals(List.of("我的"), Device.texts(row));
    }

    /** The student agrees to the invitation in the message list; the other room then shows on the Q&A home. */
    @Test
    public void agreedInvitationAddsRoom() {
        Device.signIn();
        UserBasicsBean.INSTANCE.initUserInfo(RuntimeEnvironment.getApplication());
        MsgListActivity messages = Robolectric.buildActivity(MsgListActivity.class).setup().get();
        View window = messages.getWindow().getDecorView();
        Device.await("the invitation", () -> Device.withText(window, "李老师 邀请你加入「七年级英语答疑室」") != null);
        Device.tap(Device.withText(window, "同意"));
        Device.await("agreed", () -> Device.withText(window, "已同意") != null);
        View home = Robolectric.buildActivity(MainCtdActivity.class).setup().get().getWindow().getDecorView();
        Device.await("the joined room", () -> Device.containing(Device.layout(home), "七年级英语答疑室") != null);
    }

    /** Home → 错题答疑 tab → the room "七年级数学答疑室" → its board, once loaded. */
    private static RoomActivity openRoom(long userId, String name, String role) {
        Device.signIn(userId, name, role);
        Device.grant();
        UserBasicsBean.INSTANCE.initUserInfo(RuntimeEnvironment.getApplication());
        Servers.setAuthorities("WRONG_ANSWER");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.await("the Q&A tab", () -> main.findViewById(R.id.cl_bottom_tab).getVisibility() == View.VISIBLE);
        Device.tap(main.findViewById(R.id.tv_ctd));
        MainCtdActivity ctd = Device.follow(MainCtdActivity.class);
        View window = ctd.getWindow().getDecorView();
        TextView[] row = new TextView[1];
        Device.await("the room list", () -> (row[0] = Device.containing(Device.layout(window), "七年级数学答疑室")) != null);
        assertTrue(row[0].getText().toString().contains("王老师"));
        Device.tap(row[0]);
        RoomActivity room = Device.follow(RoomActivity.class);
        Device.await("the board", () -> !board(room).isEmpty());
        assertEquals("七年级数学答疑室", ((TextView) room.findViewById(com.xh.wronganswermodule.R.id.tvRoomName)).getText().toString());
        assertEquals("第三章 一元一次方程 错题上交", ((TextView) room.findViewById(com.xh.wronganswermodule.R.id.tvContent)).getText().toString());
        List<String> texts = Device.texts(Device.layout(room.getWindow().getDecorView()));
        assertTrue(texts.toString(), texts.contains("计算失误") && texts.contains("概念不清"));
        return room;
    }

    @SuppressWarnings("unchecked")
    private static List<ResTopic.TopicInfo> board(RoomActivity room) {
        RecyclerView list = room.findViewById(com.xh.wronganswermodule.R.id.recyclerView);
        return new ArrayList<>(((BaseQuickAdapter<ResTopic.TopicInfo, ?>) list.getAdapter()).getData());
    }
}
