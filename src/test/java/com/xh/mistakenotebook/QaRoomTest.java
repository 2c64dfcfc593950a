/*
 * Drives the app's Q&A room screens under Robolectric as student 20001, student 20002 or teacher
 * 30001. Every test enters the room through the main screen's tab in enterRoom, usually by way of
 * openRoom, and then reads the room's board straight from its adapter data through board. Screens
 * the app starts are picked up with Device.follow, and the test checks their views, toasts and
 * what the server registered under the key SA104021 reports back. Helpers draw PNG pictures for
 * the picker and the camera, find a student's tile, and count the detail pages that carry strokes.
 */
package com.xh.mistakenotebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xh.common.service.BatchUploadIntentService;
import com.xh.image.ImageHelperTest;
import com.xh.mistakenotebook.main.ui.MainActivity;
import com.xh.mistakenotebook.main.ui.MainCtdActivity;
import com.xh.wronganswer.errordetail.ui.CategoryDetailsListActivity;
import com.xh.wronganswer.base.UserBasicsBean;
import com.xh.wronganswer.errordetail.ui.CorrectErrorDialogActivity;
import com.xh.wronganswer.errordetail.ui.ErrorDetailActivity;
import com.xh.wronganswer.errordetail.ui.ImageCropActivity;
import com.xh.wronganswer.errordetail.ui.PreviewReturnActivity;
import com.xh.wronganswer.errordetail.ui.SelectUploadActivity;
import com.xh.wronganswer.errordetail.weiget.ErrorDetailViewGroup;
import com.xh.wronganswer.home.RoomActivity;
import com.xh.wronganswer.home.model.ResTopic;
import com.xh.wronganswer.msg.MsgListActivity;
import com.xh.wronganswer.msg.PlayerViewActivity;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import stubs.server.Servers;

/** The Q&A room (错题答疑) from the home's tab, the replacement Q&A-room server (SA104021) answering, as a student and as a teacher; returned topics and invitations. */
@RunWith(RobolectricTestRunner.class)
public class QaRoomTest {

    /**
     * Runs after each test so the next one starts with its screens closed and the default user
     * signed back in; the method name does not describe a check.
     */
    @After
    public void student() {
        Device.closeScreens();
        Device.signIn();
    }

    /** Student 20001 sees the seeded room and its board: their own topics, by category, and the one returned to them (with no category colour). */
    @Test
    public void studentOpensRoomWithOwnTopicsByCategory() {
        // Board order is the two category tiles first, at positions 0 and 1, then the returned
        // topic at position 2, which is what the index checks below rely on.
        RoomActivity room = openRoom(20001, "林小雨", "student");
        List<ResTopic.TopicInfo> board = board(room);
        assertEquals("two categories and the returned topic", 3, board.size());
        for (ResTopic.TopicInfo t : board) assertEquals(20001, t.getUserId());
        // Tag 0 marks an uncategorised tile, so a non-zero first tag and a different second tag
        // show two distinct categories.
        assertTrue(board.get(0).getTag() != 0 && board.get(1).getTag() != board.get(0).getTag());
        assertEquals("returned, so the student may delete it", 1, board.get(2).getStatus());
        // The decor view is laid out before getChildAt, because the RecyclerView has no child rows
        // until a layout pass has run.
        RecyclerView list = Device.layout(room.getWindow().getDecorView()).findViewById(R.id.recyclerView);
        assertTrue("a category's tile shows its colour", list.getChildAt(0).findViewById(R.id.ivTag).isShown());
        // isShown is false for a GONE or INVISIBLE view, so either way of hiding the colour
        // passes.
        assertTrue("the uncategorised tile shows none", !list.getChildAt(2).findViewById(R.id.ivTag).isShown());
    }

    /** Teacher 30001 opens the same room and sees every student's topics. */
    @Test
    public void teacherOpensRoomWithEveryStudentsTopics() {
        RoomActivity room = openRoom(30001, "王老师", "teacher");
        View window = room.getWindow().getDecorView();
        List<ResTopic.TopicInfo> board = board(room);
        // The teacher's four tiles are the same two categories plus one uncategorised topic from
        // student 20002 and one from student 20001.
        assertEquals("two categories and two uncategorised topics", 4, board.size());
        // getNumber on a category tile counts the topics it holds, here two from different
        // students.
        assertEquals("两个学生的题在同一分类", 2, board.get(0).getNumber());
        assertTrue(board.stream().anyMatch(t -> t.getTag() == 0 && t.getUserId() == 20002));
        assertTrue(board.stream().anyMatch(t -> t.getTag() == 0 && t.getUserId() == 20001));
        // Device.texts gathers the laid-out texts, so each student's name must appear on at least
        // one tile.
        assertTrue("the uncategorised tiles name their students", Device.texts(Device.layout(window)).containsAll(List.of("陈子涵", "林小雨")));
    }

    /** Deleting the returned topic takes it off the board and its return notice with it. */
    @Test
    public void deletingReturnedTopicClearsItsNotice() {
        RoomActivity room = openRoom(20001, "林小雨", "student");
        // The view is found through the wronganswermodule R class; the notice only turns visible
        // once the board has loaded.
        TextView notice = room.findViewById(com.xh.wronganswermodule.R.id.tv_preview_question_by_return);
        Device.await("the return notice", () -> notice.getVisibility() == View.VISIBLE);
        assertTrue(notice.getText().toString().startsWith("你有 1 道题目被打回"));
        RecyclerView list = Device.layout(room.getWindow().getDecorView()).findViewById(com.xh.wronganswermodule.R.id.recyclerView);
        // Position 2 is the returned tile, so its texts hold the owner label, the returned state
        // and the delete action.
        assertTrue(Device.texts(list.getChildAt(2)).containsAll(List.of("我的", "已打回", "删除")));
        Device.tap(list.getChildAt(2).findViewById(com.xh.wronganswermodule.R.id.tvDelete));
        Device.await("the notice gone", () -> notice.getVisibility() == View.GONE);
        // Three tiles less the deleted returned one leaves the two categories.
        assertEquals(2, board(room).size());
    }

    /** The return notice opens the returned topic's preview: it has no 典型 or 疑问 mark, so the page shows none. */
    @Test
    public void returnedPreviewShowsOnlyTheMarksTheTopicHas() {
        RoomActivity room = openRoom(20001, "林小雨", "student");
        TextView notice = room.findViewById(R.id.tv_preview_question_by_return);
        Device.await("the return notice", () -> notice.getVisibility() == View.VISIBLE);
        // Tapping the notice itself starts the preview screen that Device.follow then picks up.
        Device.tap(notice);
        View page = Device.follow(PreviewReturnActivity.class).getWindow().getDecorView();
        // The page's views exist only after a layout, so the wait checks for the tag view before
        // its visibility is read.
        Device.await("the returned topic's page", () -> Device.layout(page).findViewById(R.id.iv_typical_tag) != null);
        assertEquals(View.GONE, page.findViewById(R.id.iv_typical_tag).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.iv_doubt_tag).getVisibility());
    }

    /** A category tile opens its topics: each row has a height and names its author. */
    @Test
    public void categoryTileListsItsTopics() {
        RoomActivity room = openRoom(20001, "林小雨", "student");
        RecyclerView list = Device.layout(room.getWindow().getDecorView()).findViewById(com.xh.wronganswermodule.R.id.recyclerView);
        // Child 0 is the first category tile; this student has one topic in it.
        Device.tap(list.getChildAt(0));
        View window = Device.follow(CategoryDetailsListActivity.class).getWindow().getDecorView();
        RecyclerView rows = window.findViewById(com.xh.wronganswermodule.R.id.recycler_view);
        // The row count is read from the adapter, which is filled once the category's topics
        // arrive.
        Device.await("the category's topics", () -> rows.getAdapter().getItemCount() == 1);
        // The list is laid out again before reading child 0, so the row has a measured height that
        // can be checked.
        View row = ((RecyclerView) Device.layout(window).findViewById(com.xh.wronganswermodule.R.id.recycler_view)).getChildAt(0);
        assertTrue(row.getHeight() > 0);
        assertEquals(List.of("我的"), Device.texts(row));
    }

    /** While the student's board is open the teacher takes their topic out of its category (W-11 opt 1, as the teacher's 分类 sends it):
     *  the stale tile opens the category with no rows, and the screen stays up. */
    @Test
    public void categoryEmptiedMeanwhileOpensWithNoRows() {
        RoomActivity room = openRoom(20001, "林小雨", "student");
        // The board's first tile supplies the room id, task id and topic id that the request
        // needs.
        ResTopic.TopicInfo tile = board(room).get(0);
        // The request goes straight to the server as teacher 30001 while the student's board stays
        // as it was loaded; the value pairs the topic id with 0, the tag the board uses for
        // uncategorised topics.
        Device.send("SA104021", "POST", "/api/v1/answerRoom/" + tile.getQaRoomId() + "/teacher/30001/task/" + tile.getTaskId() + "/topic",
                "{\"opt\":1,\"topicIds\":[\"" + tile.getId() + "\"],\"value\":\"" + tile.getId() + ":0\"}");
        // The stale tile is tapped without refreshing the board first, so the category screen
        // opens for a category that is now empty.
        Device.tap(Device.layout(room.getWindow().getDecorView()).<RecyclerView>findViewById(R.id.recyclerView).getChildAt(0));
        CategoryDetailsListActivity category = Device.follow(CategoryDetailsListActivity.class);
        SwipeRefreshLayout refresh = category.findViewById(R.id.swipe_refresh_layout);
        // The swipe-refresh indicator stops once the load has finished, so the item count read
        // next is final.
        Device.await("the category loaded", () -> !refresh.isRefreshing());
        assertEquals(0, category.<RecyclerView>findViewById(R.id.recycler_view).getAdapter().getItemCount());
        // An empty result must leave the category screen open rather than closing it.
        assertTrue(!category.isFinishing());
    }

    /** The student agrees to the invitation in the message list; the other room then shows on the Q&A home. */
    @Test
    public void agreedInvitationAddsRoom() {
        // The default sign-in is used here, and the user info is loaded again before the message
        // list is built.
        Device.signIn();
        UserBasicsBean.INSTANCE.initUserInfo(RuntimeEnvironment.getApplication());
        MsgListActivity messages = Robolectric.buildActivity(MsgListActivity.class).setup().get();
        View window = messages.getWindow().getDecorView();
        // withText matches the whole text, so the invitation line must read exactly as given.
        Device.await("the invitation", () -> Device.withText(window, "李老师 邀请你加入「七年级英语答疑室」") != null);
        Device.tap(Device.withText(window, "同意"));
        Device.await("agreed", () -> Device.withText(window, "已同意") != null);
        View home = Robolectric.buildActivity(MainCtdActivity.class).setup().get().getWindow().getDecorView();
        Device.await("the joined room", () -> Device.containing(Device.layout(home), "七年级英语答疑室") != null);
    }

    /** Student 20001's 上交 opens the picker with what the task still allows (5 less 2); two gallery pictures and a camera
     *  shot, cropped, land on the board with their pictures; a fourth is refused with the server's limit. */
    @Test
    public void studentHandsInPicturesThroughTheCrop() throws Exception {
        // The gallery's path list is static and shared between tests, so it is cleared first; the
        // provider is then registered under the authority media so the picker's queries reach it.
        ImageHelperTest.Gallery.paths.clear();
        Robolectric.setupContentProvider(ImageHelperTest.Gallery.class, "media");
        RoomActivity room = openRoom(20001, "林小雨", "student");
        // The two pictures are written to disk and their paths added only after the room has
        // opened.
        for (String name : new String[]{"a", "b"}) ImageHelperTest.Gallery.paths.add(picture(name).getPath());
        Device.tap(room.findViewById(R.id.tvSubmit));
        SelectUploadActivity upload = Device.follow(SelectUploadActivity.class);
        assertEquals(3, upload.getIntent().getIntExtra(SelectUploadActivity.REMAIN_MAX_UPLOAD_NUM, -1));
        // Three items are the camera entry at position 0 plus the two gallery pictures.
        Device.await("the gallery", () -> ((RecyclerView) upload.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 3);
        View window = upload.getWindow().getDecorView();
        // Positions 1 and 2 are the gallery pictures; each is picked through its select area
        // instead of the whole row.
        for (int i = 1; i <= 2; i++) Device.tap(((RecyclerView) Device.layout(window).findViewById(R.id.recycler_view)).getChildAt(i).findViewById(R.id.fl_select_click_area));
        // Position 0 is the camera entry, which starts an activity for a result with an output
        // Uri.
        Device.tap(((RecyclerView) Device.layout(window).findViewById(R.id.recycler_view)).getChildAt(0));
        Intent camera = shadowOf(upload).getNextStartedActivityForResult().intent;
        // No camera runs under Robolectric, so the test writes the camera's picture into the Uri
        // the picker put in EXTRA_OUTPUT and then delivers RESULT_OK.
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            page("c").compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);
        // A second tap on the camera entry with three pictures already chosen is refused with the
        // picker's toast.
        Device.tap(((RecyclerView) Device.layout(window).findViewById(R.id.recycler_view)).getChildAt(0));
        assertEquals("最多可选3张图片", ShadowToast.getTextOfLatestToast());
        Device.tap(upload.findViewById(R.id.btn_next));
        ImageCropActivity crop = Device.follow(ImageCropActivity.class);
        Device.tap(Device.layout(crop.getWindow().getDecorView()).findViewById(R.id.image_crop_done_tv));
        // A one-element array lets the lambda keep the intent it finds; getNextStartedService
        // takes each intent off the queue, so intents for other services are passed over until the
        // upload service's appears.
        Intent[] pictures = new Intent[1];
        Device.await("the pictures' upload", () -> (pictures[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && BatchUploadIntentService.class.getName().equals(pictures[0].getComponent().getClassName()));
        // Robolectric does not run a started service by itself, so the upload intent is handed to
        // Device.handle.
        Device.handle(BatchUploadIntentService.class, pictures[0]);
        // Six tiles are the three the student already had plus the three pictures just sent.
        Device.await("the three on the board", () -> board(room).size() == 6);
        assertTrue(upload.isFinishing() && crop.isFinishing());
        RecyclerView list = room.findViewById(R.id.recyclerView);
        // Positions 3 to 5 hold the new tiles; findViewByPosition needs a fresh layout, and a
        // BitmapDrawable in ivPic shows that the picture has loaded.
        Device.await("their pictures", () -> IntStream.range(3, 6).allMatch(i -> Device.layout(room.getWindow().getDecorView()) != null
                && ((ImageView) list.getLayoutManager().findViewByPosition(i).findViewById(R.id.ivPic)).getDrawable() instanceof BitmapDrawable));
        // With the new pictures the task's limit is used up, so a second hand-in is refused with
        // the server's message.
        Device.tap(room.findViewById(R.id.tvSubmit));
        Device.await("refused", () -> "已达教师设置的最多交题数量".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The teacher opens 陈子涵's topic (its picture shown; the other uncategorised topic is the detail's other page, peeked at by a short drag that springs back), corrects it with 批改's pen and saves: only that page shows the strokes, and the student sees them. */
    @Test
    public void teachersCorrectionReachesTheStudent() {
        RoomActivity room = openRoom(30001, "王老师", "teacher");
        // topicOf picks student 20002's uncategorised tile that is not in the returned state.
        Device.tap(topicOf(room, 20002));
        ErrorDetailActivity detail = Device.follow(ErrorDetailActivity.class);
        View page = detail.getWindow().getDecorView();
        Device.await("the picture", () -> Device.withText(Device.layout(page), "批改") != null && shown(page));
        ViewPager2 pages = detail.findViewById(R.id.view_pager);
        // The page that opened is kept so that after the drag the pager can be checked to be back
        // on it.
        int corrected = pages.getCurrentItem();
        pages.beginFakeDrag();
        // The drag covers a third of the pager's width toward the other page: from page 0 the
        // offset is negative to reach page 1, otherwise positive; a pager 600 px wide moves by 200
        // px.
        pages.fakeDragBy((corrected == 0 ? -1 : 1) * pages.getWidth() / 3f);
        // Two fragments in the manager show that the neighbouring page has been created.
        Device.await("the other page", () -> Device.layout(page) != null && detail.getSupportFragmentManager().getFragments().size() == 2);
        // Releasing a drag this short lets the pager settle back, which the next wait checks
        // through the idle state and the same current item.
        pages.endFakeDrag();
        Device.await("the pager back on its page", () -> pages.getScrollState() == ViewPager2.SCROLL_STATE_IDLE && pages.getCurrentItem() == corrected);
        Device.tap(Device.withText(Device.layout(page), "批改"));
        CorrectErrorDialogActivity pen = Device.follow(CorrectErrorDialogActivity.class);
        View ink = ((ErrorDetailViewGroup) pen.findViewById(R.id.error_detail_view_group)).getDrawHandWritingView();
        // Touch events only draw on a handwriting view that has a height, so the wait also
        // requires the image container and the ink view to be sized.
        Device.await("the picture to correct, its area as high as it", () -> shown(Device.layout(pen.getWindow().getDecorView()))
                && pen.findViewById(R.id.fsl_image_container).getHeight() > 0 && ink.getHeight() > 0);
        // One stroke runs from (100, 100) through (250, 160) to (400, 220), the three events 50 ms
        // apart and sharing the down time t.
        long t = SystemClock.uptimeMillis();
        ink.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        ink.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 250, 160, 0));
        ink.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 400, 220, 0));
        assertTrue("保存 once the pen has drawn", pen.findViewById(R.id.btn_save).isEnabled());
        Device.tap(pen.findViewById(R.id.btn_save));
        // Saving closes the pen screen, so isFinishing marks a finished save.
        Device.await("saved", pen::isFinishing);
        Device.await("the strokes on the corrected page", () -> strokedPages(detail) > 0);
        // One more second of main-looper time lets any late redraw reach the other page before the
        // count must be exactly one.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("pages showing the strokes, of the two open", 1, strokedPages(detail));

        // The same room is entered as student 20002 to check that the strokes come back from the
        // server for the topic's owner.
        Device.switchTo(20002, "陈子涵", "student");
        RoomActivity mine = enterRoom();
        Device.tap(topicOf(mine, 20002));
        ErrorDetailActivity own = Device.follow(ErrorDetailActivity.class);
        Device.await("the teacher's strokes", () -> !((HandWritingView) own.findViewById(R.id.tea_handwriting)).getStrokes(false).isEmpty());
    }

    /** The detail's pages that show a teacher's strokes. */
    private static long strokedPages(ErrorDetailActivity detail) {
        // Two pages must have views, the corrected one and the one the drag created; the result
        // counts those whose teacher handwriting view holds any strokes.
        List<androidx.fragment.app.Fragment> pages = detail.getSupportFragmentManager().getFragments();
        assertEquals(2, pages.stream().filter(f -> f.getView() != null).count());
        return pages.stream().filter(f -> f.getView() != null
                && !((HandWritingView) f.getView().findViewById(R.id.tea_handwriting)).getStrokes(false).isEmpty()).count();
    }

    /** The teacher opens the second of the two uncategorised topics ("2/2"); swiped to the first, that page shows "1/2". */
    @Test
    public void swipedPageShowsItsOwnIndex() {
        RoomActivity room = openRoom(30001, "王老师", "teacher");
        List<ResTopic.TopicInfo> board = board(room);
        RecyclerView list = Device.layout(room.getWindow().getDecorView()).findViewById(R.id.recyclerView);
        // The tapped tile is the last uncategorised position; a board with tags [a, b, 0, 0] gives
        // position 3, the second of the two, shown as 2/2.
        Device.tap(list.getLayoutManager().findViewByPosition(IntStream.range(0, board.size()).filter(i -> board.get(i).getTag() == 0).max().getAsInt()));
        ErrorDetailActivity detail = Device.follow(ErrorDetailActivity.class);
        View page = detail.getWindow().getDecorView();
        Device.await("the second page's index", () -> Device.withText(Device.layout(page), "2/2") != null);
        ((ViewPager2) detail.findViewById(R.id.view_pager)).setCurrentItem(0, false);
        Device.await("the first page's index", () -> Device.withText(Device.layout(page), "1/2") != null);
    }

    /** Student 20001 plays the lecture on their categorised topic from its detail: the player opens and the lecture's unread mark clears. */
    @Test
    public void playedLectureClearsItsUnreadMark() {
        RoomActivity room = openRoom(20001, "林小雨", "student");
        // One unread lecture must be counted on the server before anything is played.
        assertEquals(1, unreadLectures());
        Device.tap(Device.layout(room.getWindow().getDecorView()).<RecyclerView>findViewById(R.id.recyclerView).getChildAt(0));
        View category = Device.follow(CategoryDetailsListActivity.class).getWindow().getDecorView();
        // The category list is laid out on every poll until it holds its single row.
        Device.await("the category's topic", () -> Device.layout(category).<RecyclerView>findViewById(R.id.recycler_view).getChildCount() == 1);
        Device.tap(category.<RecyclerView>findViewById(R.id.recycler_view).getChildAt(0));
        View page = Device.follow(ErrorDetailActivity.class).getWindow().getDecorView();
        // The lecture count on the detail page turns visible once the topic's lectures are known,
        // and tapping it plays the lecture.
        Device.await("the lecture count", () -> Device.layout(page).findViewById(R.id.tv_wk_num).getVisibility() == View.VISIBLE);
        Device.tap(page.findViewById(R.id.tv_wk_num));
        Device.await("the lecture read", () -> {
            // Each poll advances the main looper by 100 ms so queued work such as the read report
            // can run before the server is asked again.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return unreadLectures() == 0;
        });
        // The player screen must have been started.
        Device.follow(PlayerViewActivity.class);
    }

    /** The signed-in student's unread lecture messages (type 7), as the Q&A server counts them (W-17). */
    private static int unreadLectures() {
        // The count is read straight from the server's base URL for user 20001 only, taking
        // data.count from the JSON body; a failed request becomes an AssertionError so that the
        // test fails.
        try (java.io.InputStream in = new java.net.URL(Servers.urls().get("SA104021") + "api/v2/pub/users/20001/messages/count?messageTypes=7").openStream()) {
            return com.google.gson.JsonParser.parseString(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("data").get("count").getAsInt();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Home → 错题答疑 tab → the room "七年级数学答疑室" → its board, once loaded. */
    private static RoomActivity openRoom(long userId, String name, String role) {
        // The sign-in comes first so that the user info and the room list loaded in enterRoom
        // belong to this user.
        Device.signIn(userId, name, role);
        RoomActivity room = enterRoom();
        List<String> texts = Device.texts(Device.layout(room.getWindow().getDecorView()));
        // Both category names on the board show that the room's task loaded with its categories;
        // the message lists all texts when the check fails.
        assertTrue(texts.toString(), texts.contains("计算失误") && texts.contains("概念不清"));
        return room;
    }

    private static RoomActivity enterRoom() {
        // Grant, user info and the WRONG_ANSWER authority are set up before MainActivity is built,
        // and the test then waits for the bottom tab bar to turn visible before tapping the tab.
        Device.grant();
        UserBasicsBean.INSTANCE.initUserInfo(RuntimeEnvironment.getApplication());
        Servers.setAuthorities("WRONG_ANSWER");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.await("the Q&A tab", () -> main.findViewById(R.id.cl_bottom_tab).getVisibility() == View.VISIBLE);
        Device.tap(main.findViewById(R.id.tv_ctd));
        MainCtdActivity ctd = Device.follow(MainCtdActivity.class);
        View window = ctd.getWindow().getDecorView();
        // A one-element array carries the matched row out of the lambda.
        TextView[] row = new TextView[1];
        Device.await("the room list", () -> (row[0] = Device.containing(Device.layout(window), "七年级数学答疑室")) != null);
        // The room's row also names its owning teacher.
        assertTrue(row[0].getText().toString().contains("王老师"));
        Device.tap(row[0]);
        RoomActivity room = Device.follow(RoomActivity.class);
        // A non-empty board marks the end of loading, after which the header's room name and task
        // text are checked.
        Device.await("the board", () -> !board(room).isEmpty());
        assertEquals("七年级数学答疑室", ((TextView) room.findViewById(com.xh.wronganswermodule.R.id.tvRoomName)).getText().toString());
        assertEquals("第三章 一元一次方程 错题上交", ((TextView) room.findViewById(com.xh.wronganswermodule.R.id.tvContent)).getText().toString());
        return room;
    }

    /** The board's tile of this student's uncategorised topic. */
    private static View topicOf(RoomActivity room, long student) {
        // A fresh layout comes first because findViewByPosition only returns views that have been
        // laid out.
        RecyclerView list = Device.layout(room.getWindow().getDecorView()).findViewById(R.id.recyclerView);
        List<ResTopic.TopicInfo> board = board(room);
        // The first position whose tile is uncategorised, belongs to the student and is not in
        // state 1 is used; getAsInt throws when no tile matches.
        return list.getLayoutManager().findViewByPosition(IntStream.range(0, board.size())
                .filter(i -> board.get(i).getTag() == 0 && board.get(i).getUserId() == student && board.get(i).getStatus() != 1).findFirst().getAsInt());
    }

    /** The question picture is shown (the first ErrorDetailViewGroup's). */
    private static boolean shown(View root) {
        // findViewById returns the first match in the tree, so only the first picture is checked;
        // a BitmapDrawable means the image has loaded.
        return ((ImageView) root.findViewById(R.id.iv_student_error)).getDrawable() instanceof BitmapDrawable;
    }

    /**
     * The PNG goes under DCIM in the app's external files directory; the directory is created
     * first, and an existing file of that name is overwritten.
     */
    private static File picture(String name) throws IOException {
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/" + name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            page(name).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** A question written on a page, as a picture of the gallery or the camera. */
    private static Bitmap page(String name) {
        // A 600 by 400 white bitmap with the name and an equation drawn at (40, 200) in 48 px
        // text, so pictures differ by their name.
        Bitmap b = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        Paint p = new Paint();
        p.setTextSize(48);
        c.drawText(name + ". 3x - 5 = 7", 40, 200, p);
        return b;
    }

    /**
     * Adapter items are read as TopicInfo through an unchecked cast, which is why the warning is
     * suppressed.
     */
    @SuppressWarnings("unchecked")
    private static List<ResTopic.TopicInfo> board(RoomActivity room) {
        RecyclerView list = room.findViewById(com.xh.wronganswermodule.R.id.recyclerView);
        // A new list is returned, so later adapter changes do not alter the list a test holds.
        return new ArrayList<>(((BaseQuickAdapter<ResTopic.TopicInfo, ?>) list.getAdapter()).getData());
    }
}
