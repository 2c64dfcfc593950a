package com.xh.mistakenotebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.common.app.AppActivityLifecycleManager;
import com.xh.common.networkapi.request.ExportInfoBean;
import com.xh.mistakenotebook.exercise.ui.AccurateExerciseActivity;
import com.xh.mistakenotebook.exported.ExportPreviewActivity;
import com.xh.mistakenotebook.exported.ExportRecordPreviewActivity;
import com.xh.mistakenotebook.exported.ExportedOfflineActivity;
import com.xh.mistakenotebook.main.ui.GoodQuestionActivity;
import com.xh.mistakenotebook.main.ui.MainActivity;
import com.xh.mistakenotebook.questionlist.bean.WrongQuestionItemBean;
import com.xh.mistakenotebook.subjectmistake.manger.LabelGroupManager;
import com.xh.mistakenotebook.subjectmistake.manger.req.FilterReqManager;
import com.xh.mistakenotebook.subjectmistake.ui.KnowledgeDetailActivity;
import com.xh.mistakenotebook.subjectmistake.ui.KnowledgeSubjectMistakeListActivity;
import com.xh.mistakenotebook.subjectmistake.ui.LabelSettingActivity;
import com.xh.mistakenotebook.subjectmistake.ui.SubjectMistakeListActivity;
import com.xh.mistakenotebook.subjectmistake.ui.filter.SubjectFilterFragment;
import com.xh.mistakenotebook.subjectmistake.weiget.FlowLabelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubs.server.Servers;

/** Mistake list (J8, J10, J16 from the list): manage mode, labels, export, picture tabs, knowledge-point list, study-road entry. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-mdpi")
public class MistakeListTest {

    @Before
    public void device() {
        Device.signIn();
        Device.grant();
    }

    @After
    public void portrait() {
        AppActivityLifecycleManager.IS_LANDSCAPE = null;
    }

    /** Manage mode: the bar slides in, a picked row is counted and deleted on the server; the statistics row leaves room for rows;
     *  the list's 返回 right after brings the home back with the new count. */
    @Test
    public void manageModeSelectsAndDeletes() {
        SubjectMistakeListActivity<?> list = mathList();
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        assertTrue("question rows show below the statistics row", rv.getChildCount() > 2);
        Device.tap(list.findViewById(R.id.btn_title_right));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View bar = list.findViewById(R.id.bottom_label_layout);
        assertEquals(-bar.getHeight(), bar.getTranslationY(), 0.5f);
        select(list, "6601a3c2e4b0f5d8a9c10001");
        assertNotNull(Device.withText(bar, "已选1 条"));
        // the picked row's mark and the unpicked 全选 mark are drawn in two colours
        Set<Integer> marks = new HashSet<>();
        Device.layout(rv);
        for (int i = 0; i <= rv.getChildCount(); i++) {
            ImageView mark = (i < rv.getChildCount() ? rv.getChildAt(i) : bar).findViewById(R.id.btn_radio_button);
            if (mark != null) marks.add(((GradientDrawable) mark.getDrawable().getCurrent()).getColor().getDefaultColor());
        }
        assertEquals(2, marks.size());
        Device.tap(Device.withText(bar, "删除"));
        Device.await("the row removed", () -> !ids(list).contains("6601a3c2e4b0f5d8a9c10001"));
        assertEquals("管理", ((TextView) list.findViewById(R.id.btn_title_right)).getText().toString());
        assertEquals(Arrays.asList("6601a3c2e4b0f5d8a9c20001", "6601a3c2e4b0f5d8a9c10002", "6601a3c2e4b0f5d8a9c10003", "6601a3c2e4b0f5d8a9c20002"), query(list, ""));

        home.pause().stop();
        Device.tap(list.findViewById(R.id.btn_back));
        home.restart().start().resume();
        Device.await("the home's new count", () -> Device.containing(home.get().findViewById(R.id.rc_subject), "4题") != null);
    }

    /** Ticking every question one by one (the statistics row above them is no question) turns 全选 into 取消全选. */
    @Test
    public void tickingEveryQuestionSelectsAll() {
        SubjectMistakeListActivity<?> list = mathList();
        Device.tap(list.findViewById(R.id.btn_title_right));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        for (String id : ids(list)) {
            // laid out before each tick, so the row is bound to the rows the list holds now; that row is tapped
            View[] row = new View[1];
            Device.await("the row of " + id, () -> Device.layout(list.getWindow().getDecorView()) != null && (row[0] = row(list, id)) != null);
            Device.tap(row[0]);
        }
        View bar = list.findViewById(R.id.bottom_label_layout);
        assertNotNull(Device.withText(bar, "已选5 条"));
        assertNotNull("全选 shows all picked", Device.withText(bar, "取消全选"));
    }

    /** With two pages of rows (7 photos added), a delete reloads the list, so loading more then shows every remaining row. */
    @Test
    public void loadMoreAfterDeleteShowsEveryRemainingRow() throws Exception {
        StringBuilder photos = new StringBuilder();
        for (int i = 0; i < 7; i++) photos.append(i == 0 ? "" : ",").append("{\"imageUrl\":\"http://files.example/photo-").append(i).append(".png\"}");
        Device.post("/api/v1/mistake/question/add", "{\"userId\":" + Servers.studentId() + ",\"subjectId\":2,\"questionList\":[" + photos + "]}");
        SubjectMistakeListActivity<?> list = mathList(10);
        Device.tap(list.findViewById(R.id.btn_title_right));
        select(list, "6601a3c2e4b0f5d8a9c10001");
        Device.tap(Device.withText(list.findViewById(R.id.bottom_label_layout), "删除"));
        Device.await("the first page reloaded", () -> !ids(list).contains("6601a3c2e4b0f5d8a9c10001") && ids(list).size() == 10);
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
        Device.await("every remaining row", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Device.layout(root(list));
            return ids(list).equals(query(list, ""));
        });
    }

    /** SetLabelDialog labels the picked mistake with the seeded group's label, and that label filters the list. */
    @Test
    public void setLabelDialogLabelsAndTheLabelFilters() {
        SubjectMistakeListActivity<?> list = mathList();
        Device.tap(list.findViewById(R.id.btn_title_right));
        select(list, "6601a3c2e4b0f5d8a9c10003");
        Device.tap(Device.withText(list.findViewById(R.id.bottom_label_layout), "加标签"));
        View dialog = latestDialog();
        assertNotNull(Device.withText(dialog, "错因"));
        tapLabel(dialog, "审题不清");
        Device.tap(dialog.findViewById(R.id.btn_confrim));
        long label = labelId("审题不清");
        // the reload's answer is in before filtering, so it can't overwrite the filtered rows
        Device.await("the list reloaded", () -> "管理".contentEquals(((TextView) list.findViewById(R.id.btn_title_right)).getText())
                && !((SwipeRefreshLayout) list.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        assertEquals(Arrays.asList("6601a3c2e4b0f5d8a9c10003"), query(list, "tagIds=" + label));

        Device.tap(Device.withText(list.findViewById(R.id.mistake_filter_layout), "标签"));
        tapLabel(list.findViewById(R.id.fragment_container), "审题不清");
        Device.await("the filtered list", () -> ids(list).equals(Arrays.asList("6601a3c2e4b0f5d8a9c10003")));
        assertNotNull(Device.withText(list.findViewById(R.id.mistake_filter_layout), "审题不清"));
    }

    /** Export from manage mode: the preview shows the question's body and its explanation once; a picture mistake is handed over as
     *  picture format "4", and the next export without it is a question export again. */
    @Test
    public void exportPreviewShowsBodiesAndPicturesGoAsPictures() {
        SubjectMistakeListActivity<?> list = mathList();
        Device.tap(list.findViewById(R.id.btn_title_right));
        select(list, "6601a3c2e4b0f5d8a9c10002");
        ExportPreviewActivity preview = export(list);
        assertEquals("2", ((ExportInfoBean) preview.getIntent().getSerializableExtra("bean")).getExportFormat());
        assertTrue(Device.texts(preview.getWindow().getDecorView()).contains("计算：(-3) + 5 × 2 = ______。"));
        assertEquals(1, Device.texts(preview.getWindow().getDecorView()).stream().filter(t -> t.contains("先算乘法")).count());

        select(list, "6601a3c2e4b0f5d8a9c10002");
        select(list, "6601a3c2e4b0f5d8a9c20001");
        // the photo is readable in its row and in the preview (both drew it a few pixels wide)
        readable(row(list, "6601a3c2e4b0f5d8a9c20001").findViewById(R.id.question_pic), list);
        preview = export(list);
        assertEquals("4", ((ExportInfoBean) preview.getIntent().getSerializableExtra("bean")).getExportFormat());
        RecyclerView pages = preview.findViewById(R.id.recyclerView);
        Device.await("the preview's rows", () -> pages.getChildCount() > 1);
        readable(pages.getChildAt(1).findViewById(R.id.iv_img), preview);

        select(list, "6601a3c2e4b0f5d8a9c20001");
        select(list, "6601a3c2e4b0f5d8a9c10002");
        preview = export(list);
        assertEquals("2", ((ExportInfoBean) preview.getIntent().getSerializableExtra("bean")).getExportFormat());

        // 导出Word's mail dialog is wide enough for an address and its 发送 (it was 216 px, 发送 cut to 发)
        Device.tap(preview.findViewById(R.id.exportWordText));
        FragmentActivity exported = preview;
        Device.await("the mail dialog", () -> exported.getSupportFragmentManager().findFragmentByTag("SendMailDialogFragment") != null);
        View mail = MistakeDetailTest.dialog(preview);
        TextView send = mail.findViewById(R.id.confirmText);
        Device.await("the mail dialog laid out", () -> send.getWidth() > 0);
        assertTrue(mail.findViewById(R.id.contentText).getWidth() > 400);
        assertTrue(send.getRight() <= ((View) send.getParent()).getWidth() && send.getLayout().getLineCount() == 1);
    }

    /** 样式一 (format "2") shows checked on opening; a tap on 样式二's button picks it, and the export goes without explanations (format "1"). */
    @Test
    public void tappedStyleTwoExportsWithoutExplanations() {
        SubjectMistakeListActivity<?> list = mathList();
        Device.tap(list.findViewById(R.id.btn_title_right));
        select(list, "6601a3c2e4b0f5d8a9c10002");
        Device.tap(Device.withText(list.findViewById(R.id.bottom_label_layout), "导出"));
        View dialog = Device.layout(latestDialog());
        assertTrue(((android.widget.RadioButton) dialog.findViewById(R.id.radioButton)).isChecked());
        Device.touch(dialog.findViewById(R.id.modelLayout2), 10, 10);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!((android.widget.RadioButton) dialog.findViewById(R.id.radioButton)).isChecked());
        Device.tap(dialog.findViewById(R.id.okText));
        ExportPreviewActivity preview = Device.follow(ExportPreviewActivity.class);
        assertEquals("1", ((ExportInfoBean) preview.getIntent().getSerializableExtra("bean")).getExportFormat());
    }

    /** A PDF of a photo and a text question (format "4"): its record in 导出记录 opens its preview with both rows. */
    @Test
    public void mixedPdfRecordOpensItsPreview() {
        SubjectMistakeListActivity<?> list = mathList();
        Device.tap(list.findViewById(R.id.btn_title_right));
        select(list, "6601a3c2e4b0f5d8a9c10002");
        select(list, "6601a3c2e4b0f5d8a9c20001");
        ExportPreviewActivity preview = export(list);
        Device.tap(preview.findViewById(R.id.exportPdfText));
        Device.await("the mail dialog", () -> preview.getSupportFragmentManager().findFragmentByTag("SendMailDialogFragment") != null);
        Device.tap(home.get().findViewById(R.id.cl_export));
        Activity records = Device.follow(ExportedOfflineActivity.class);
        TextView[] row = new TextView[1];
        Device.await("the record", () -> (row[0] = Device.containing(Device.layout(root(records)), "PDF  共2题")) != null);
        View item = row[0];
        while (!(item.getParent() instanceof RecyclerView)) item = (View) item.getParent();
        Device.tap(item);
        Activity record = Device.follow(ExportRecordPreviewActivity.class);
        RecyclerView rows = record.findViewById(R.id.recycler_view);
        Device.await("the title and both questions", () -> rows.getAdapter().getItemCount() == 3);
    }

    /** The picture loaded into the view, drawn large enough to read. */
    private static void readable(ImageView picture, Activity screen) {
        Device.await("the picture", () -> picture.getDrawable() != null && Device.layout(root(screen)) != null && picture.getHeight() > 150);
        assertTrue(picture.getDrawable().getIntrinsicWidth() > 300);
    }

    /** A picture mistake exported as Word: the document the server keeps holds the picture the export names. */
    @Test
    public void pictureExportDocumentHoldsThePicture() throws Exception {
        SubjectMistakeListActivity<?> list = mathList();
        Device.tap(list.findViewById(R.id.btn_title_right));
        select(list, "6601a3c2e4b0f5d8a9c20001");
        Device.tap(export(list).findViewById(R.id.exportWordText));
        String records = "/api/v1/mistake/export/query?userId=" + System.getProperty("stubs.server.studentId");
        Device.await("the export record", () -> get(records).getAsJsonObject("data").get("totalElements").getAsInt() == 1);
        JsonObject record = get(records).getAsJsonObject("data").getAsJsonArray("content").get(0).getAsJsonObject();
        String doc = new String(new URL(record.get("fileUrl").getAsString()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        String picture = record.getAsJsonArray("exportInfoList").get(0).getAsJsonObject().getAsJsonArray("imgUrlList").get(0).getAsString();
        assertTrue(doc.contains("<img src=\"data:image/png;base64," + java.util.Base64.getEncoder().encodeToString(new URL(picture).openStream().readAllBytes()) + "\">"));
    }

    /** LabelSettingActivity, opened from the label panel: create, edit, sort and delete a group. */
    @Test
    public void labelSettingCreatesEditsSortsAndDeletesGroups() {
        SubjectMistakeListActivity<?> list = mathList();
        Device.tap(Device.withText(list.findViewById(R.id.mistake_filter_layout), "标签"));
        Device.tap(list.findViewById(R.id.btn_edit_label));
        FragmentActivity setting = Device.follow(LabelSettingActivity.class);
        assertNotNull(Device.withText(root(setting), "错因"));

        Device.tap(setting.findViewById(R.id.btn_create_label_group));
        assertEquals("no 删除 on the create form", View.GONE, setting.findViewById(R.id.btn_delete_label_group).getVisibility());
        ((EditText) setting.findViewById(R.id.et_label_group_name)).setText("难度");
        Device.tap(setting.findViewById(R.id.btn_add_label));
        Device.tap(setting.findViewById(R.id.btn_add_label));
        RecyclerView rows = setting.findViewById(R.id.recycler_view);
        View row = rows.getChildAt(0);
        assertTrue("a label row tall enough to type in", row.getHeight() > 20);
        ((EditText) row.findViewById(R.id.et_label_name)).setText("偏难");
        ((EditText) rows.getChildAt(1).findViewById(R.id.et_label_name)).setText("偏易");
        Device.tap(setting.findViewById(R.id.btn_save));
        Device.await("the manager with the new group", () -> managerShows(setting, "难度"));
        // the labels in the order typed
        assertEquals(Arrays.asList("难度", "偏难", "偏易"), Device.texts(groupRow(setting, "难度")));

        Device.tap(groupRow(setting, "难度"));
        ((EditText) setting.findViewById(R.id.et_label_group_name)).setText("难易");
        Device.tap(setting.findViewById(R.id.btn_save));
        Device.await("the renamed group", () -> managerShows(setting, "难易"));

        Device.tap(setting.findViewById(R.id.btn_sort));
        RecyclerView sort = setting.findViewById(R.id.recycler_view);
        ((BaseQuickAdapter<?, ?>) sort.getAdapter()).getDraggableModule()
                .onItemDragMoving(sort.findViewHolderForAdapterPosition(0), sort.findViewHolderForAdapterPosition(1));
        Device.tap(setting.findViewById(R.id.btn_complete));
        Device.await("the manager again", () -> managerShows(setting, "难易"));
        assertEquals(Arrays.asList("难易", "错因"), groups(list));

        Device.tap(groupRow(setting, "难易"));
        Device.tap(setting.findViewById(R.id.btn_delete_label_group));
        Device.await("the group deleted", () -> managerShows(setting, "错因") && !managerShows(setting, "难易"));
        assertEquals(Arrays.asList("错因"), groups(list));
    }

    /** The 图片题 tab lists the photo mistakes (questionSource 3), 其他 the non-question photos (imageType 1); mastery 不限 (-1) filters nothing. */
    @Test
    public void pictureTabsAndMasteryAny() {
        SubjectMistakeListActivity<?> list = mathList();
        list.getTabLayout().getTabAt(1).select();
        // the tab asks twice (its source filter reset, then the tab's reload): both answers are in before the next tab
        Device.await("the photo mistakes", () -> ids(list).equals(Arrays.asList("6601a3c2e4b0f5d8a9c20001", "6601a3c2e4b0f5d8a9c20002")) && Device.answered());
        list.getTabLayout().getTabAt(2).select();
        Device.await("the other photos", () -> ids(list).equals(Arrays.asList("6601a3c2e4b0f5d8a9c20002")));
        list.getTabLayout().getTabAt(0).select();
        Device.await("the question tab's list", () -> ids(list).size() == 5); // before filtering, so no late answer overwrites it

        View bar = list.findViewById(R.id.mistake_filter_layout);
        Device.tap(Device.withText(bar, "掌握程度"));
        tapLabel(list.findViewById(R.id.fragment_container), "已掌握");
        Device.await("the mastered mistakes", () -> ids(list).equals(Arrays.asList("6601a3c2e4b0f5d8a9c10003")));
        Device.tap(Device.withText(bar, "已掌握"));
        tapLabel(list.findViewById(R.id.fragment_container), "不限");
        Device.await("every mistake", () -> ids(list).size() == 5);
    }

    /** The time filter shows its start and end dates only under 自定义 (不限, the default, hides them); a tap below the open panel
     *  closes it, and while it is closed that place is the list's; a confirmed 自定义 range is still picked after that tap. */
    @Test
    public void timeFilterShowsDatesOnlyForCustom() {
        SubjectMistakeListActivity<?> list = mathList();
        View outside = list.findViewById(R.id.clickView);
        assertFalse(outside.isShown());
        View bar = list.findViewById(R.id.mistake_filter_layout);
        Device.tap(Device.withText(bar, "加入时间"));
        View panel = list.findViewById(R.id.fragment_container);
        assertFalse(panel.findViewById(R.id.tv_start_date).isShown());
        tapLabel(panel, "自定义");
        assertTrue(panel.findViewById(R.id.tv_start_date).isShown() && panel.findViewById(R.id.tv_end_date).isShown());
        tapBelowPanel(list);
        assertFalse(list.findViewById(R.id.fragment_container_parent).isShown());
        // a confirmed range survives the same tap
        Device.tap(Device.withText(bar, "加入时间"));
        tapLabel(panel, "自定义");
        for (int end : new int[]{R.id.tv_start_date, R.id.tv_end_date}) {
            Device.tap(panel.findViewById(end));
            Device.tap(latestDialog().findViewById(R.id.submit));
        }
        Device.await("the range's list", Device::answered);
        Device.tap(Device.withText(bar, "自定义"));
        String range = Device.texts(panel).toString();
        tapBelowPanel(list);
        Device.tap(Device.withText(bar, "自定义"));
        assertTrue(panel.findViewById(R.id.tv_start_date).isShown());
        assertEquals(range, Device.texts(panel).toString());
    }

    private static void tapBelowPanel(SubjectMistakeListActivity<?> list) {
        Device.layout(root(list));
        int[] at = new int[2];
        list.findViewById(R.id.recycler_view).getLocationInWindow(at);
        android.os.SystemClock.sleep(1000);
        Device.touch(root(list), 20, at[1] + list.findViewById(R.id.recycler_view).getHeight() - 50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The labels statistics card shows the three most used labels and puts the rest behind 更多. */
    @Test
    public void labelStatisticsShowTheMostUsedFirst() {
        long math = Device.mathNotebookId();
        Device.post("/api/v1/mistake/tag", "{\"notebookId\":" + math + ",\"groupName\":\"难度\",\"tagList\":[{\"tagName\":\"偏难\"}]}");
        List<String> names = Arrays.asList("计算失误", "概念不清", "审题不清", "偏难");
        String[] used = new String[4];
        for (JsonElement g : get("/api/v1/mistake/tag/list?notebookId=" + math).getAsJsonArray("data")) {
            for (JsonElement t : g.getAsJsonObject().getAsJsonArray("tagList")) {
                int i = names.indexOf(t.getAsJsonObject().get("tagName").getAsString());
                if (i >= 0) used[i] = t.getAsJsonObject().get("tagId").getAsString();
            }
        }
        // 计算失误 on two questions, each other label on one
        String[] questions = {"6601a3c2e4b0f5d8a9c10001", "6601a3c2e4b0f5d8a9c10002", "6601a3c2e4b0f5d8a9c10003", "6601a3c2e4b0f5d8a9c20001", "6601a3c2e4b0f5d8a9c20002"};
        for (int i = 0; i < 5; i++) {
            Device.post("/api/v1/mistake/question/edit", "{\"notebookId\":" + math + ",\"tagIds\":\"" + used[Math.max(0, i - 1)] + "\",\"questionList\":[{\"questionId\":\"" + questions[i] + "\"}]}");
        }
        SubjectMistakeListActivity<?> list = mathList();
        View card = Device.withText(list.findViewById(R.id.recycler_view), "更多");
        while (card.findViewById(R.id.rc_content) == null) card = (View) card.getParent();
        Device.layout(card);
        assertEquals("计算失误", Device.texts(card.findViewById(R.id.rc_content)).get(0));
    }

    /** 其他 holding two filters' names leaves 精华 whole, on one line, on the screen. */
    @Test
    public void essenceStaysOnScreenBesideTwoOtherFilters() {
        SubjectMistakeListActivity<?> list = mathList();
        View bar = list.findViewById(R.id.mistake_filter_layout);
        Device.tap(bar.findViewById(R.id.btn_other));
        tapLabel(list.findViewById(R.id.fragment_container), "线下拍照");
        Device.tap(bar.findViewById(R.id.btn_other));
        tapLabel(list.findViewById(R.id.fragment_container), "单选题");
        Device.await("both names in 其他", () -> Device.withText(bar, "线下拍照,单选题") != null);
        Device.layout(root(list));
        TextView essence = bar.findViewById(R.id.tv_essence);
        int[] at = new int[2];
        essence.getLocationInWindow(at);
        assertEquals(1, essence.getLineCount());
        assertTrue("精华 whole on the screen", essence.getWidth() >= essence.getPaint().measureText("精华") && at[0] + essence.getWidth() <= 800);
    }

    /** The filter bar's subject button opens the subject panel, not the title popup. */
    @Test
    public void filterBarSubjectButtonOpensSubjectPanel() {
        SubjectMistakeListActivity<?> list = mathList();
        Device.tap(list.findViewById(R.id.mistake_filter_layout).findViewById(R.id.btn_subject));
        assertTrue(list.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SubjectFilterFragment);
    }

    /** The statistics row's knowledge point opens its own list (only its mistakes), which opens the point's detail. */
    @Test
    public void knowledgeListFromStatisticsShowsThatPointAndOpensItsDetail() {
        SubjectMistakeListActivity<?> list = mathList();
        TextView point = Device.withText(list.findViewById(R.id.recycler_view), "一元一次方程");
        View item = point;
        while (!(item.getParent() instanceof RecyclerView)) item = (View) item.getParent();
        Device.tap(item);
        KnowledgeSubjectMistakeListActivity knowledge = Device.follow(KnowledgeSubjectMistakeListActivity.class);
        Device.await("the point's mistakes", () -> ids(knowledge).equals(Arrays.asList("6601a3c2e4b0f5d8a9c10001")));
        assertEquals("一元一次方程", ((TextView) knowledge.findViewById(R.id.tv_title)).getText().toString());
        Device.tap(knowledge.findViewById(R.id.btn_knowledge_detail));
        Activity detail = Device.follow(KnowledgeDetailActivity.class);
        assertEquals("m11", detail.getIntent().getStringExtra("TAGS_ID"));
        assertEquals((long) list.getMNotebookId(), detail.getIntent().getLongExtra("notebookId", 0));
    }

    /** In the study road's landscape list a knowledge point opened from the statistics row leaves the list whole: back on it, the reload lists all. */
    @Test
    public void studyRoadListStaysWholeAfterAKnowledgePoint() {
        Intent entry = new Intent(RuntimeEnvironment.getApplication(), GoodQuestionActivity.class)
                .putExtra(GoodQuestionActivity.TARGET_PAGE, GoodQuestionActivity.STUDY_ROAD_TO_WRONG_LIST).putExtra(GoodQuestionActivity.SUBJECT_ID, 2);
        Robolectric.buildActivity(GoodQuestionActivity.class, entry).setup();
        ActivityController<SubjectMistakeListActivity> controller = MistakeDetailTest.next(SubjectMistakeListActivity.class);
        SubjectMistakeListActivity<?> list = controller.get();
        Device.await("the list", () -> Device.withText(list.findViewById(R.id.recycler_view), "一元一次方程") != null);
        List<String> all = ids(list);
        View item = Device.withText(list.findViewById(R.id.recycler_view), "一元一次方程");
        while (!(item.getParent() instanceof RecyclerView)) item = (View) item.getParent();
        Device.tap(item);
        Device.follow(KnowledgeSubjectMistakeListActivity.class);
        controller.pause().stop().restart().start().resume();
        Device.await("the list reloaded", () -> !((SwipeRefreshLayout) list.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        assertEquals(all, ids(list));
    }

    /** With the 其他 filter panel opened once, the list comes back when the system recreates it (as on rotation). */
    @Test
    public void listWithTheOtherFilterSurvivesRecreation() {
        ActivityController<SubjectMistakeListActivity> list = MistakeDetailTest.list(0);
        Device.tap(Device.withText(list.get().findViewById(R.id.mistake_filter_layout), "其他"));
        list.recreate();
        Device.await("the rows again", () -> !ids(list.get()).isEmpty());
    }

    /** Precise practice's "N题未掌握" opens the knowledge-point list. */
    @Test
    public void knowledgeListOpensFromPrecisePractice() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.await("the subject grid", () -> ((RecyclerView) main.findViewById(R.id.rc_subject)).getAdapter().getItemCount() == 3);
        Device.tap(main.findViewById(R.id.cl_exercise));
        AccurateExerciseActivity practice = Device.follow(AccurateExerciseActivity.class);
        Device.await("the knowledge tree", () -> Device.withText(root(practice), "数与代数") != null);
        View count = ((View) Device.withText(root(practice), "数与代数").getParent()).findViewById(R.id.tv_content_sub);
        Device.tap(count);
        KnowledgeSubjectMistakeListActivity knowledge = Device.follow(KnowledgeSubjectMistakeListActivity.class);
        Device.await("its mistakes", () -> !ids(knowledge).isEmpty());
        assertEquals("数与代数", ((TextView) knowledge.findViewById(R.id.tv_title)).getText().toString());
    }

    /** Another app's STUDY_ROAD_TO_WRONG_LIST (questionSource 4) lists the mistakes of the given knowledge point or homework. */
    @Test
    public void studyRoadEntryListsTheGivenKnowledgeOrHomework() {
        assertEquals(Arrays.asList("6601a3c2e4b0f5d8a9c10002"), studyRoad("TAGS_ID", "m12"));
        assertEquals(Arrays.asList("6601a3c2e4b0f5d8a9c10003"), studyRoad("HOMEWORKS_ID", "hw-301"));
    }

    private static List<String> studyRoad(String key, String value) {
        Intent entry = new Intent(RuntimeEnvironment.getApplication(), GoodQuestionActivity.class)
                .putExtra(GoodQuestionActivity.TARGET_PAGE, GoodQuestionActivity.STUDY_ROAD_TO_WRONG_LIST)
                .putExtra(GoodQuestionActivity.SUBJECT_ID, 2).putExtra(key, value);
        Robolectric.buildActivity(GoodQuestionActivity.class, entry).setup();
        SubjectMistakeListActivity<?> list = Device.follow(SubjectMistakeListActivity.class);
        Device.await("the list", () -> !ids(list).isEmpty());
        return ids(list);
    }

    /** The home the last list was opened from. */
    private static ActivityController<MainActivity> home;

    /** The 数学 notebook's list, opened from the home's tile, its rows loaded. */
    private static SubjectMistakeListActivity<?> mathList() {
        return mathList(5);
    }

    private static SubjectMistakeListActivity<?> mathList(int rows) {
        home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        RecyclerView grid = main.findViewById(R.id.rc_subject);
        Device.await("the subject grid", () -> grid.getAdapter().getItemCount() == 3);
        grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 800, grid.getMeasuredHeight());
        Device.tap(grid.getChildAt(0));
        SubjectMistakeListActivity<?> list = Device.follow(SubjectMistakeListActivity.class);
        Device.await("the rows", () -> ids(list).size() == rows);
        return list;
    }

    /** The question ids of the list's rows, in order. */
    private static List<String> ids(SubjectMistakeListActivity<?> list) {
        List<String> out = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter<?, ?>) ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter()).getData()) {
            if (o instanceof WrongQuestionItemBean && !(o instanceof WrongQuestionItemBean.WrongQuestionTitleBean)) out.add(((WrongQuestionItemBean) o).getQuestionId());
        }
        return out;
    }

    /** Taps the row of this question (manage mode picks it). */
    private static void select(SubjectMistakeListActivity<?> list, String questionId) {
        Device.tap(row(list, questionId));
    }

    /** The row of this question, scrolled to. */
    private static View row(SubjectMistakeListActivity<?> list, String questionId) {
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        int pos = -1;
        for (int i = 0; i < adapter.getData().size(); i++) {
            Object o = adapter.getData().get(i);
            if (o instanceof WrongQuestionItemBean && questionId.equals(((WrongQuestionItemBean) o).getQuestionId())) pos = i;
        }
        rv.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idle();
        return adapter.getViewByPosition(pos, R.id.item_content);
    }

    private static ExportPreviewActivity export(SubjectMistakeListActivity<?> list) {
        Device.tap(Device.withText(list.findViewById(R.id.bottom_label_layout), "导出"));
        Device.tap(latestDialog().findViewById(R.id.okText));
        ExportPreviewActivity preview = Device.follow(ExportPreviewActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return preview;
    }

    private static View latestDialog() {
        Device.await("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        return d.getWindow().getDecorView();
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Taps the tag of a FlowLabelView holding this text. */
    private static void tapLabel(View root, String text) {
        View tag = Device.withText(root, text);
        while (!(tag.getParent() instanceof FlowLabelView)) tag = (View) tag.getParent();
        Device.tap(tag);
    }

    /** Whether the label manager page shows this group. */
    private static boolean managerShows(Activity setting, String group) {
        return setting.findViewById(R.id.btn_create_label_group) != null && Device.withText(root(setting), group) != null;
    }

    /** The row of the label manager showing this group. */
    private static View groupRow(Activity setting, String group) {
        View v = Device.withText(root(setting), group);
        while (v.getId() != R.id.item_content) v = (View) v.getParent();
        return v;
    }

    private static long labelId(String name) {
        for (FilterReqManager.LabelGroupBean g : LabelGroupManager.INSTANCE.getLabelGroupList()) {
            for (FilterReqManager.LabelBean l : g.getTagList()) if (name.equals(l.getTagName())) return l.getTagId();
        }
        throw new AssertionError("no label " + name);
    }

    /** The notebook's questions the replacement server lists with these filters. */
    private static List<String> query(SubjectMistakeListActivity<?> list, String filters) {
        JsonObject page = get("/api/v1/mistake/question/query?size=20&notebookId=" + list.getMNotebookId() + "&" + filters);
        List<String> out = new ArrayList<>();
        for (JsonElement e : page.getAsJsonObject("data").getAsJsonArray("content")) out.add(e.getAsJsonObject().get("questionId").getAsString());
        return out;
    }

    /** The notebook's label groups in the app's order (highest weight first), from A-14. */
    private static List<String> groups(SubjectMistakeListActivity<?> list) {
        JsonArray all = get("/api/v1/mistake/tag/list?notebookId=" + list.getMNotebookId()).getAsJsonArray("data");
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement e : all) sorted.add(e.getAsJsonObject());
        sorted.sort((a, b) -> b.get("weight").getAsInt() - a.get("weight").getAsInt());
        List<String> out = new ArrayList<>();
        for (JsonObject g : sorted) out.add(g.get("groupName").getAsString());
        return out;
    }

    private static JsonObject get(String path) {
        try (InputStreamReader in = new InputStreamReader(new URL(System.getProperty("platform.service.SA201008").replaceAll("/$", "") + path).openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
