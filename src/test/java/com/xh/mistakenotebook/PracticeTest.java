/*
 * Checks the home's subject order after a drag in the subject manager, practice records filtered
 * by subject and time and opened in another app, the practice tree's unmastered filter and node
 * counts, recreation of precise practice, and the labels of export records. Every test starts from
 * the home built in the @Before method and waits for its three subject tiles. layOut forces a
 * measure and layout pass so rows exist without a real window. filter drives the records drawer,
 * and export and get talk to the stub servers directly, so the checks compare what the screens
 * show with what the servers hold.
 */
package com.xh.mistakenotebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xh.mistakenotebook.exercise.bean.Knowledge;
import com.xh.mistakenotebook.exercise.ui.AccurateExerciseActivity;
import com.xh.mistakenotebook.exercise.ui.ExerciseRecordsActivity;
import com.xh.mistakenotebook.exported.ExportedOfflineActivity;
import com.xh.mistakenotebook.main.bean.SubjectDataBean;
import com.xh.mistakenotebook.main.ui.MainActivity;
import com.xh.mistakenotebook.subjectmanager.ui.SubjectManagerActivity;
import com.xh.mistakenotebook.subjectmistake.ui.KnowledgeSubjectMistakeListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubs.server.Servers;

/** Issue 16: the subject order on the home, practice records, the practice tree's counts, and the export records' labels. */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

    /**
     * The controller is kept so tests can pause and resume the home to make it reload.
     */
    private ActivityController<MainActivity> home;
    private MainActivity main;

    @Before
    public void homeOfTheSeedStudent() {
        Device.signIn();
        Device.grant();
        home = Robolectric.buildActivity(MainActivity.class).setup();
        main = home.get();
        RecyclerView grid = main.findViewById(R.id.rc_subject);
        // The tests below take exactly three subjects from the seeded data; the order check
        // compares a list of three names.
        Device.await("the subject grid", () -> grid.getAdapter().getItemCount() == 3);
    }

    /** The order dragged in the subject manager is the order of the home's subject tiles. */
    @Test
    public void subjectOrderSetInManagerShowsOnHome() {
        Device.tap(main.findViewById(R.id.iv_setting));
        SubjectManagerActivity manager = Device.follow(SubjectManagerActivity.class);
        // Laying out first makes view holders exist; findViewHolderForAdapterPosition returns null
        // for rows never laid out.
        RecyclerView open = layOut(manager.findViewById(R.id.rc_subject_enable));
        // the student drags 英语 (last) onto 数学 (first)
        manager.getItemTouchCallback().onMove(open, open.findViewHolderForAdapterPosition(2), open.findViewHolderForAdapterPosition(0));
        Device.tap(manager.findViewById(R.id.iv_back));
        // Back both saves and closes; finishing is the sign that the save is done.
        Device.await("the order saved", manager::isFinishing);

        // Pausing and resuming the home is what the new-order check waits after.
        home.pause().resume();
        Device.await("the home in the new order", () -> names(main.findViewById(R.id.rc_subject)).equals(List.of("英语", "语文", "数学")));
    }

    /** 练习记录 lists the subject's redo, the drawer filters by subject, and a record opens in the practice app. */
    @Test
    public void practiceRecordsListFilterAndOpen() throws Exception {
        // Installing a package with this name and version code lets the tap on a record open it in
        // the practice app, checked at the end of the test.
        PackageInfo practiceApp = new PackageInfo();
        practiceApp.packageName = "com.xh.abrustu";
        practiceApp.setLongVersionCode(712);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(practiceApp);
        Device.tap(main.findViewById(R.id.cl_exercise));
        AccurateExerciseActivity practice = Device.follow(AccurateExerciseActivity.class);
        Device.tap(practice.findViewById(R.id.exercise_records));
        ExerciseRecordsActivity records = Device.follow(ExerciseRecordsActivity.class);
        RecyclerView list = records.findViewById(R.id.rc_records);
        // The drawer's button is checked for its word, not an icon.
        assertEquals("the drawer's button shows its word", "筛选", ((TextView) records.findViewById(R.id.iv_filter)).getText().toString());
        // the month's first answer is in before filtering, so it can't add its rows to the filtered list
        Device.await("the month's records", () -> list.getAdapter().getItemCount() > 0 || records.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        // from a year and a month before, so the seeded redo of two days ago is inside the range on any day
        filter(records, "语文", true);
        Device.await("no 语文 records", () -> records.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        // With the empty view shown, the adapter must also hold no rows.
        assertEquals(0, list.getAdapter().getItemCount());
        filter(records, "数学", false);
        Device.await("the 数学 record", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("数学", ((TextView) records.findViewById(R.id.tv_filter)).getText().toString());
        // The single 数学 row shows its score as "50%".
        assertTrue(Device.texts(list).contains("50%"));

        // Laid out so that child 0 exists to be tapped.
        Device.tap(layOut(list).getChildAt(0));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.xh.abrustu", opened.getPackage());
        // The game id travels as a query parameter of the uri in the schemeUri extra.
        String gameId = ((Uri) opened.getParcelableExtra("schemeUri")).getQueryParameter("gameId");
        // The opened game must be one the server lists for the student in subject 2.
        assertTrue(get("king/api/v3/depthStudy/user/" + Servers.studentId() + "/depthGame?subjectId=2").contains("\"id\":\"" + gameId + "\""));
    }

    /** Precise practice recreated by the system (as on rotation) shows the subject's tree again. */
    @Test
    public void precisePracticeComesBackAfterRecreation() {
        Device.tap(main.findViewById(R.id.cl_exercise));
        ActivityController<AccurateExerciseActivity> practice = MistakeDetailTest.next(AccurateExerciseActivity.class);
        // The tree must have loaded before recreation, so the second wait shows it came back and
        // was not just slow.
        Device.await("the 数学 tree", () -> tree(practice.get()) != null && tree(practice.get()).getAdapter().getItemCount() == 2);
        // After recreate the controller holds a new activity, which is why the condition calls
        // practice.get() again each time.
        practice.recreate();
        Device.await("the 数学 tree again", () -> tree(practice.get()) != null && tags(tree(practice.get())).equals(List.of("数与代数", "图形与几何")));
    }

    private static RecyclerView tree(AccurateExerciseActivity practice) {
        return practice.findViewById(R.id.rc_content);
    }

    /** The tree carries nodes with 0 unmastered (the filter removes them); a leaf's count opens its mistakes by TAGS_ID. */
    @Test
    public void practiceTreeUnmasteredFilterAndLeafCounts() {
        Device.tap(main.findViewById(R.id.cl_exercise));
        AccurateExerciseActivity practice = Device.follow(AccurateExerciseActivity.class);
        Device.await("the 数学 tree", () -> {
            RecyclerView rc = practice.findViewById(R.id.rc_content);
            return rc != null && rc.getAdapter().getItemCount() == 2;
        });
        RecyclerView tree = practice.findViewById(R.id.rc_content);
        // 图形与几何 holds only a mastered mistake
        assertEquals(List.of("数与代数", "图形与几何"), tags(tree));
        // The second node counts zero unmastered questions, so the filter is expected to drop it.
        assertEquals(0, node(tree, 1).getQuestionCount());
        CheckBox onlyUnmastered = practice.findViewById(R.id.cb_filter);
        // The box is marked pressed before the tap, as a finger press would leave it.
        onlyUnmastered.setPressed(true);
        Device.tap(onlyUnmastered);
        Device.await("the filtered tree", () -> tags(tree).equals(List.of("数与代数")));

        // Tapping the first node opens it, and its two leaves are listed right after it.
        Device.tap(layOut(tree).getChildAt(0).findViewById(R.id.cl_main));
        Device.await("the open node", () -> tags(tree).equals(List.of("数与代数", "一元一次方程", "有理数的混合运算")));
        // After opening, position 1 is the first leaf, 一元一次方程.
        TextView leafCount = layOut(tree).getChildAt(1).findViewById(R.id.tv_content_sub);
        for (int i = 0; i < tree.getChildCount(); i++) {
            View row = tree.getChildAt(i), name = row.findViewById(R.id.tv_content), count = row.findViewById(R.id.tv_content_sub);
            // For every row the name ends before the count starts and the count ends before the 练习
            // button starts, so none of them overlap.
            assertTrue("name, count and 练习 side by side", name.getRight() <= count.getLeft() && count.getRight() <= row.findViewById(R.id.tv_exercise).getLeft());
        }
        assertEquals("1题未掌握", leafCount.getText().toString());
        Device.tap(leafCount);
        Intent leaf = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KnowledgeSubjectMistakeListActivity.class.getName(), leaf.getComponent().getClassName());
        // The leaf's tag id is passed as is, and the notebook id must be the home's 数学 notebook (0
        // if the extra is missing, which fails).
        assertEquals("m11", leaf.getStringExtra("TAGS_ID"));
        assertEquals(notebook("数学"), leaf.getLongExtra("notebookId", 0));
        // a parent's count gathers its leaves
        Device.tap(tree.getChildAt(0).findViewById(R.id.tv_content_sub));
        assertEquals("m11,m12", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("TAGS_ID"));
    }

    /** A Word export (way 1) with answers (style 2) reads Word, a PDF export (way 2) without them reads PDF. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w800dp-h1280dp-mdpi") // both rows on the screen
    public void exportRecordsLabelWordAndPdf() throws Exception {
        export(1, 2);
        // The short sleep gives the two exports different creation times, so their order in the
        // list is fixed: the later PDF export is expected first.
        Thread.sleep(5);
        export(2, 1);
        Device.tap(main.findViewById(R.id.cl_export));
        ExportedOfflineActivity records = Device.follow(ExportedOfflineActivity.class);
        List<String> labels = new ArrayList<>();
        Device.await("both records", () -> {
            labels.clear();
            // Labels are rebuilt on each check so repeated checks do not pile up; only texts
            // ending in "共1题" count, one per export.
            for (String t : Device.texts(records.getWindow().getDecorView())) if (t.endsWith("共1题")) labels.add(t);
            return labels.size() == 2;
        });
        // The format sits between two spaces on each side in the label.
        assertTrue(labels.get(0), labels.get(0).contains("  PDF  "));
        assertTrue(labels.get(1), labels.get(1).contains("  Word  "));
    }

    /**
     * Opens the drawer, picks the subject, optionally sets the start to thirteen months back, and
     * confirms.
     */
    private void filter(ExerciseRecordsActivity records, String subject, boolean fromYearAndMonthBefore) {
        Device.tap(records.findViewById(R.id.iv_filter));
        Device.tap(Device.withText(layOut(records.findViewById(R.id.rc_subjects)), subject));
        if (fromYearAndMonthBefore) {
            Device.tap(records.findViewById(R.id.cl_time_start));
            android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            com.xh.common.widget.selecttime.view.WheelView year = picker.findViewById(com.xh.common.R.id.wv_year), month = picker.findViewById(com.xh.common.R.id.wv_month);
            // One year back, then one month back; from month index 0 the month wraps to index 11
            // and the year drops once more. Either way the start ends up 13 months earlier, which
            // the Calendar check below repeats.
            year.setCurrentItem(year.getCurrentItem() - 1);
            if (month.getCurrentItem() == 0) {
                year.setCurrentItem(year.getCurrentItem() - 1);
                month.setCurrentItem(11);
            } else {
                month.setCurrentItem(month.getCurrentItem() - 1);
            }
            Device.tap(picker.findViewById(com.xh.common.R.id.submit));
            java.util.Calendar start = java.util.Calendar.getInstance();
            start.add(java.util.Calendar.MONTH, -13);
            // "yyyy-M" prints the month without a leading zero, the form the label is expected to
            // show.
            assertEquals("the picked year and month", new java.text.SimpleDateFormat("yyyy-M").format(start.getTime()),
                    ((TextView) records.findViewById(R.id.tv_time_start)).getText().toString());
        }
        Device.tap(records.findViewById(R.id.tv_confirm));
    }

    private static RecyclerView layOut(RecyclerView rv) {
        // Exactly 800 wide and at most 1200 tall; laying it out at its measured height binds the
        // rows that fit, and the RecyclerView is returned so calls can chain.
        rv.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 800, rv.getMeasuredHeight());
        return rv;
    }

    private static List<String> names(RecyclerView grid) {
        List<String> out = new ArrayList<>();
        // The grid's data items are SubjectDataBean; the cast fails on anything else.
        for (Object s : ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData()) out.add(((SubjectDataBean) s).getName());
        return out;
    }

    private static Knowledge node(RecyclerView tree, int i) {
        // Reads the adapter's data and not the views, so rows off the screen are also seen.
        return (Knowledge) ((BaseQuickAdapter<?, ?>) tree.getAdapter()).getData().get(i);
    }

    private static List<String> tags(RecyclerView tree) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tree.getAdapter().getItemCount(); i++) out.add(node(tree, i).getTagName());
        return out;
    }

    /**
     * Looks the notebook id up on the home's grid and fails with the subject's name if no tile has
     * it.
     */
    private long notebook(String name) {
        for (Object s : ((BaseQuickAdapter<?, ?>) ((RecyclerView) main.findViewById(R.id.rc_subject)).getAdapter()).getData()) {
            if (((SubjectDataBean) s).getName().equals(name)) return ((SubjectDataBean) s).getNotebookId();
        }
        throw new AssertionError(name);
    }

    /** An export the student made from the 数学 list: one question, the given way and style. */
    private static void export(int way, int format) throws Exception {
        // One fixed question id makes each record read "共1题"; subjectId 2 is the same subject the
        // depthGame query above uses.
        String body = "{\"userId\":" + Servers.studentId() + ",\"subjectId\":2,\"exportWay\":" + way + ",\"exportFormat\":" + format
                + ",\"exportInfoList\":[{\"questionId\":\"6601a3c2e4b0f5d8a9c10001\"}]}";
        Device.post("/api/v1/mistake/export_question", body);
    }

    private static String get(String path) throws Exception {
        // Calls the stub app service directly; for an error status getInputStream throws, which
        // fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(Servers.urls().get(Servers.APP_SERVICE) + path).openConnection();
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
