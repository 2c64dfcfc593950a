package com.xh.mistakenotebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.xh.mistakenotebook.main.ui.MainActivity;
import com.xh.mistakenotebook.questionlist.ui.WrongQuestionDetailActivity;
import com.xh.mistakenotebook.subjectmistake.manger.LabelGroupManager;
import com.xh.mistakenotebook.subjectmistake.manger.req.FilterReqManager;
import com.xh.mistakenotebook.subjectmistake.ui.SubjectMistakeListActivity;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.Servers;

/** J9: a mistake's detail from the list — question and answer, paging, notes, essence, knowledge, labels, AI, sending, removal. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-mdpi")
public class MistakeDetailTest {

    static final String M1 = "6601a3c2e4b0f5d8a9c10001", P1 = "6601a3c2e4b0f5d8a9c20001";

    @Before
    public void device() {
        Device.signIn();
        Device.grant();
    }

    /** The home's subject tile (0 数学, 1 语文, 2 英语) and the mistake list it opens. */
    static ActivityController<SubjectMistakeListActivity> list(int tile) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.rc_subject);
        Device.await("the subject grid", () -> grid.getAdapter().getItemCount() == 3);
        grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 800, grid.getMeasuredHeight());
        Device.tap(grid.getChildAt(tile));
        return next(SubjectMistakeListActivity.class);
    }

    /** The next screen the app started, running. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> next(Class<T> expected) {
        Intent[] intent = new Intent[1];
        Device.await("an activity start", () -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent[0]).setup();
    }

    /** Scrolls the list to the row showing this text and taps it (a question's stem or a picture row's picture). */
    static void tapRow(Activity list, String text) {
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        Device.await("the list's rows", () -> rows.getAdapter().getItemCount() > 1);
        View found = null;
        for (int i = 0; i < rows.getAdapter().getItemCount() && found == null; i++) {
            rows.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            found = text == null ? picture(rows) : Device.containing(rows, text);
        }
        assertNotNull("a row showing " + text, found);
        Device.tap(found);
    }

    private static View picture(ViewGroup rows) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View pic = rows.getChildAt(i).findViewById(R.id.question_pic);
            if (pic != null && pic.getVisibility() == View.VISIBLE) return pic;
        }
        return null;
    }

    /** Taps the text as a user does: on the view around it that takes the tap. */
    static void tapText(View root, String text) {
        View v = Device.withText(root, text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        Device.tap(v);
    }

    static void await(Activity a, String text) {
        Device.await("\"" + text + "\" on " + a.getClass().getSimpleName(), () -> Device.containing(a.getWindow().getDecorView(), text) != null);
    }

    /** A row of the 数学 list opened: the detail, loaded. */
    static WrongQuestionDetailActivity detail(Activity list, String stem) {
        tapRow(list, stem);
        WrongQuestionDetailActivity detail = next(WrongQuestionDetailActivity.class).get();
        if (stem != null) await(detail, stem);
        return detail;
    }

    /** What the replacement server holds for the question. */
    static JsonObject onServer(long notebookId, String questionId) throws Exception {
        return get("api/v1/mistake/question/detail?questionId=" + questionId + "&noteBookId=" + notebookId + "&userId=" + Servers.studentId())
                .getAsJsonArray("data").get(0).getAsJsonObject();
    }

    static JsonObject get(String path) throws Exception {
        try (InputStream in = new URL(Servers.urls().get(Servers.APP_SERVICE) + path).openStream();
             Scanner s = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            return JsonParser.parseString(s.next()).getAsJsonObject();
        }
    }

    static void draw(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** The row and the detail name the source (the server sent its code); the explanation shows once, folded under 展开. */
    @Test
    public void rowOpensQuestionWithAnswerAndPages() {
        Activity list = list(0).get();
        await(list, "拍照收集");
        WrongQuestionDetailActivity detail = detail(list, "2x + 3 = 11");
        View screen = detail.getWindow().getDecorView();
        await(detail, "答案：B");
        assertEquals("数学  拍照收集", ((TextView) detail.findViewById(R.id.tv_detail_info)).getText().toString());
        assertEquals(1, Device.texts(screen).stream().filter(t -> t.contains("移项得")).count());
        tapText(screen, "展开");
        assertNotNull(Device.withText(screen, "收起"));
        assertEquals("2/5", ((TextView) detail.findViewById(R.id.tv_detail_title)).getText().toString());
        assertNotNull(Device.containing(screen, "一元一次方程"));
        assertNotNull(Device.containing(screen, "计算失误"));

        Device.tap(detail.findViewById(R.id.tv_detail_next));
        await(detail, "(-3) + 5 × 2");
        assertEquals("3/5", ((TextView) detail.findViewById(R.id.tv_detail_title)).getText().toString());
        Device.tap(detail.findViewById(R.id.tv_detail_prev));
        Device.tap(detail.findViewById(R.id.tv_detail_prev));
        // the photo of the newest mistake: its type (题目) offered for change
        await(detail, "类        型：");
        assertEquals("1/5", ((TextView) detail.findViewById(R.id.tv_detail_title)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.errorQuestionView).getVisibility());
        Device.tap(detail.findViewById(R.id.tv_detail_prev));
        assertEquals("没有上一题了", ShadowToast.getTextOfLatestToast());
    }

    /** a notebook that holds answers back for some days (英语, 3) shows the question without them. */
    @Test
    public void answerWithheldWhileTheNotebookHoldsItBack() {
        WrongQuestionDetailActivity detail = detail(list(2).get(), "Yesterday I");
        Device.await("the detail's AI features", () -> detail.findViewById(R.id.tv_detail_difficult).isShown());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        SystemClock.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(Device.containing(detail.getWindow().getDecorView(), "答案："));
    }

    /** Notes on the question (a photo's too) and the summary are uploaded on leaving, and come back on opening. */
    @Test
    public void notesAndSummarySavedAndRestored() throws Exception {
        Activity list = list(0).get();
        WrongQuestionDetailActivity detail = detail(list, "2x + 3 = 11");
        HandWritingView note = detail.findViewById(R.id.handWritingView), summary = detail.findViewById(R.id.summaryHandWritingView);
        draw(note, 20, 20, 300, 120);
        draw(summary, 30, 30, 200, 60);
        String strokes = note.getStrokes(true);
        Device.tap(detail.findViewById(R.id.tv_detail_back));
        Device.await("the detail saved and closed", detail::isFinishing);
        JsonObject saved = onServer(detail.getNotebookId(), M1);
        assertTrue(saved.get("note").getAsString().startsWith("http"));
        assertTrue(saved.get("conclusion").getAsString().startsWith("http"));

        WrongQuestionDetailActivity again = detail(list, "2x + 3 = 11");
        HandWritingView restored = again.findViewById(R.id.handWritingView);
        Device.await("the note restored", () -> strokes.equals(restored.getStrokes(true)));
        HandWritingView restoredSummary = again.findViewById(R.id.summaryHandWritingView);
        Device.await("the summary restored", () -> !restoredSummary.getStrokes(true).isEmpty());

        // a photo's note is downloaded before it comes back
        WrongQuestionDetailActivity photo = detail(list, null);
        await(photo, "类        型：");
        HandWritingView photoNote = photo.findViewById(R.id.handWritingView);
        draw(photoNote, 40, 40, 200, 100);
        // the strokes after the canvas size, which follows the photo's laid-out size
        String photoStrokes = photoNote.getStrokes(true).replaceFirst(".*&", "");
        Device.tap(photo.findViewById(R.id.tv_detail_back));
        Device.await("the photo's note saved", photo::isFinishing);
        HandWritingView photoRestored = detail(list, null).findViewById(R.id.handWritingView);
        Device.await("the photo's note restored", () -> photoStrokes.equals(photoRestored.getStrokes(true).replaceFirst(".*&", "")));
    }

    /** 设为精华 and back: each tap requests the other value (the second asked for essence again). */
    @Test
    public void essenceSetAndUnset() throws Exception {
        WrongQuestionDetailActivity detail = detail(list(0).get(), "2x + 3 = 11");
        TextView essence = detail.findViewById(R.id.tv_essence);
        Device.tap(essence);
        Device.await("essence set", () -> "取消精华".contentEquals(essence.getText()));
        assertEquals(1, onServer(detail.getNotebookId(), M1).get("essence").getAsInt());
        Device.tap(essence);
        Device.await("essence unset", () -> "设为精华".contentEquals(essence.getText()));
        assertEquals(0, onServer(detail.getNotebookId(), M1).get("essence").getAsInt());
    }

    /** Knowledge: edit, keep the question's point, save; the detail and the server hold the choice. */
    @Test
    public void knowledgeRelationSaved() throws Exception {
        WrongQuestionDetailActivity detail = detail(list(0).get(), "2x + 3 = 11");
        View knowledge = detail.findViewById(R.id.flexKnowledge);
        RecyclerView items = knowledge.findViewById(R.id.recyclerView);
        Device.tap(items.getChildAt(items.getChildCount() - 1));
        Device.tap(Device.withText(knowledge, "保存"));
        Device.await("saved", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject saved = onServer(detail.getNotebookId(), M1);
        assertEquals("m11", saved.getAsJsonArray("tagRelationResponses").get(0).getAsJsonObject()
                .getAsJsonArray("tagRelationInfoResponseList").get(0).getAsJsonObject().get("tagCode").getAsString());
        assertNotNull(Device.withText(knowledge, "一元一次方程"));
    }

    /** 错N次 shows its popup (the popup's root was not the TextView it casts to). */
    @Test
    public void errorCountPopup() {
        WrongQuestionDetailActivity detail = detail(list(0).get(), "2x + 3 = 11");
        Device.tap(detail.findViewById(R.id.tv_detail_difficult));
        android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("累计错2 次，建议抓错根，练透", ((TextView) pop.getContentView()).getText().toString());
    }

    /** 删除: the server drops the mistake and the list returned to no longer shows it. */
    @Test
    public void removedMistakeLeavesTheList() throws Exception {
        ActivityController<SubjectMistakeListActivity> list = list(0);
        WrongQuestionDetailActivity detail = detail(list.get(), "2x + 3 = 11");
        list.pause().stop();
        Device.tap(detail.findViewById(R.id.tv_detail_delete));
        Device.await("the confirm dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Device.tap(Device.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        Device.await("the detail closed", detail::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        list.restart().start().resume();
        RecyclerView rows = list.get().findViewById(R.id.recycler_view);
        Device.await("the list reloaded", () -> rows.getAdapter().getItemCount() == 5);
        for (int i = 0; i < 5; i++) {
            rows.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(Device.containing(rows, "2x + 3 = 11"));
        }
    }

    /** The photo's type: 其他 chosen and saved reaches the server (the question moves to the 其他 tab). */
    @Test
    public void pictureTypeChanged() throws Exception {
        WrongQuestionDetailActivity detail = detail(list(0).get(), null);
        await(detail, "类        型：");
        View type = detail.findViewById(R.id.flexType);
        tapText(type, "其他");
        Device.tap(Device.withText(type, "保存"));
        Device.await("the type saved", () -> {
            try {
                return "1".equals(onServer(detail.getNotebookId(), P1).get("imageType").getAsString());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Labels: the tag opens the label dialog; the label chosen is set on the server and shown. */
    @Test
    public void labelsSet() throws Exception {
        WrongQuestionDetailActivity detail = detail(list(0).get(), "2x + 3 = 11");
        // the notebook's label groups, as the list keeps them for the label dialog
        LabelGroupManager.INSTANCE.setLabelGroupList(new Gson().fromJson(
                get("api/v1/mistake/search/prepare?notebookId=" + detail.getNotebookId()).getAsJsonObject("data").get("tagList"),
                new TypeToken<List<FilterReqManager.LabelGroupBean>>() {
                }.getType()));
        View labels = detail.findViewById(R.id.flexLabel);
        tapText(labels, "计算失误");
        View dialog = dialog(detail);
        tapText(dialog, "审题不清");
        Device.tap(Device.withText(dialog, "确定"));
        Device.await("the labels shown", () -> Device.withText(labels, "审题不清") != null);
        assertEquals(2, onServer(detail.getNotebookId(), M1).getAsJsonArray("tagList").size());
    }

    /** AI analysis (authority AI_ANALYSIS): a feature's answer from the agent, then feedback on it reaches the server; the feedback dialog survives recreation. */
    @Test
    public void aiAnalysisWithFeedback() throws Exception {
        Servers.setAuthorities("AI_ANALYSIS");
        WrongQuestionDetailActivity detail = detail(list(0).get(), "2x + 3 = 11");
        View ai = detail.findViewById(R.id.tvAiAnalysis);
        Device.await("the AI button", ai::isShown);
        Device.tap(ai);
        View features = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        features.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        features.layout(0, 0, 400, features.getMeasuredHeight());
        tapText(features, "错因分析");
        View analysis = dialog(detail);
        // 反馈 shows from the start; the answer is what the web view is given once the agent has answered
        Device.await("the agent's answer", () -> shadowOf((android.webkit.WebView) analysis.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL() != null);
        // the page puts the answer on through marked; its scripts are the app's assets, marked's defining what the page calls
        String page = shadowOf((android.webkit.WebView) analysis.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("marked.parse(rawMd)"));
        Matcher src = Pattern.compile("src=\"file:///android_asset/([^\"]+)\"").matcher(page);
        List<String> scripts = new ArrayList<>();
        while (src.find()) scripts.add(src.group(1));
        assertEquals(Arrays.asList("mathjax/es5/marked.min.js", "mathjax/es5/tex-mml-chtml.js"), scripts);
        String marked = new String(detail.getAssets().open(scripts.get(0)).readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(marked.contains(".marked={}") && marked.contains("setOptions") && marked.contains("parse"));
        assertTrue(new String(detail.getAssets().open(scripts.get(1)).readAllBytes(), StandardCharsets.UTF_8).contains("MathJax"));
        Device.tap(analysis.findViewById(R.id.tv_feedback));
        Device.await("the feedback dialog", () -> dialog(detail).findViewById(R.id.tv_count) != null);
        View feedback = dialog(detail);
        assertEquals("0/50", ((TextView) feedback.findViewById(R.id.tv_count)).getText().toString());
        Device.tap(feedback.findViewById(R.id.tv_feedback_mistake));
        ((TextView) feedback.findViewById(R.id.et_content)).setText("第二步的移项写错了符号");
        assertEquals("11/50", ((TextView) feedback.findViewById(R.id.tv_count)).getText().toString());
        Device.tap(feedback.findViewById(R.id.tv_submit));
        Device.await("the feedback sent", () -> "提交成功，感谢你的反馈".equals(ShadowToast.getTextOfLatestToast()));
        // feedback opened again survives the system recreating the screen (as on rotation)
        Device.tap(analysis.findViewById(R.id.tv_feedback));
        Device.await("the feedback dialog again", () -> dialog(detail).findViewById(R.id.tv_count) != null);
        detail.recreate();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog shown last on the screen. */
    static View dialog(androidx.fragment.app.FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        View shown = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof androidx.fragment.app.DialogFragment && ((androidx.fragment.app.DialogFragment) f).getDialog() != null) {
                shown = ((androidx.fragment.app.DialogFragment) f).getDialog().getWindow().getDecorView();
            }
        }
        assertNotNull("a dialog on " + activity.getClass().getSimpleName(), shown);
        return shown;
    }

    /** A photo's 发送 dialog shows the photo and its buttons only (the question view's 播放听力, 重写 and 译文 showed above it). */
    @Test
    public void photoSendDialogShowsOnlyThePicture() {
        WrongQuestionDetailActivity photo = detail(list(0).get(), null);
        await(photo, "类        型：");
        Device.tap(photo.findViewById(R.id.tv_detail_send));
        View dialog = dialog(photo);
        ImageView picture = dialog.findViewById(R.id.iv_img);
        Device.await("the photo", () -> picture.getDrawable() != null && picture.getWidth() > 150);
        assertEquals(Arrays.asList("取消", "发送"), Device.texts(dialog));
    }

    /** 发送: the companion app gets the shown question, its id as the resource id (it went out as 0). */
    @Test
    public void sentWithTheQuestionsId() throws Exception {
        // the companion app installed, answering its share action
        ComponentName share = new ComponentName("com.xh.arespunc", "com.xh.arespunc.ShareActivity");
        IntentFilter filter = new IntentFilter("com.xh.arespunc.share");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(share);
        pm.addIntentFilterForActivity(share, filter);
        WrongQuestionDetailActivity detail = detail(list(0).get(), "2x + 3 = 11");
        Device.tap(detail.findViewById(R.id.tv_detail_send));
        Device.tap(dialog(detail).findViewById(R.id.tv_send));
        Intent[] sent = new Intent[1];
        Device.await("the share", () -> (sent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("com.xh.arespunc.share", sent[0].getAction());
        assertEquals(M1, sent[0].getStringExtra("resourceId"));
        // the snapshot is a JPEG: what the dialog leaves see-through comes out black
        String shot = JsonParser.parseString(sent[0].getStringExtra("content")).getAsJsonArray().get(0).getAsJsonObject().get("path").getAsString();
        assertTrue("the sent picture's background is white", Color.red(BitmapFactory.decodeFile(shot).getPixel(1, 1)) > 200);
    }
}
