/*
 * Robolectric tests that drive the mistake notebook's redo screens through real taps and touches
 * on an 800 by 1280 dp mdpi screen, each starting signed in with permissions granted. The redo
 * helper opens the range redo screen from a list activity, submit taps its submit button, and
 * shown finds the answer area in the view tree; the tests chain these with MistakeDetailTest's
 * list, detail, await and next helpers. One test carries three questions of different kinds
 * through to the result and analysis screens, and the others cover an empty choice, an empty
 * range, the rubber and a single question's redo.
 */
package com.xh.mistakenotebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.xh.handwritingtool.weiget.HandwritingToolButton;
import com.xh.mistakenotebook.questionlist.ui.WrongQuestionDetailActivity;
import com.xh.mistakenotebook.redoquestion.ui.QuestionAnalysisActivity;
import com.xh.mistakenotebook.redoquestion.ui.QuestionResultActivity;
import com.xh.mistakenotebook.redoquestion.ui.ReDoQuestionActivity;
import com.xh.mistakenotebook.redoquestion.ui.SingleReDoQuestionActivity;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** J11: redo over a time range from the list's 重做 button, through the result to the analysis; a single mistake's redo. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-mdpi")
public class RedoTest {

    /**
     * Runs before every test, so each one starts from a signed-in device with its permissions
     * already granted.
     */
    @Before
    public void device() {
        Device.signIn();
        Device.grant();
    }

    /** Taps the list's draggable 重做 button, picks the time range and confirms: the redo screen. */
    private static ActivityController<ReDoQuestionActivity> redo(FragmentActivity list, String range) {
        View button = list.findViewById(R.id.flReDoQuestion);
        assertEquals(View.VISIBLE, button.getVisibility());
        Device.touch(button, 10, 10);
        // Lets the main looper run the work posted by the touch, including whatever shows the
        // range dialog, before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View dialog = MistakeDetailTest.dialog(list);
        MistakeDetailTest.tapText(dialog, range);
        Device.tap(Device.withText(dialog, "确定"));
        // The returned controller is left to the caller, so a test that ends with the screen
        // finishing can still tear it down.
        return MistakeDetailTest.next(ReDoQuestionActivity.class);
    }

    private static void submit(Activity redo) {
        Device.tap(redo.findViewById(R.id.tvSubmit));
    }

    @Test
    public void timeRangeRedoAnswersEachQuestionToResultAndAnalysis() {
        FragmentActivity list = MistakeDetailTest.list(0).get();
        ReDoQuestionActivity<?> redo = redo(list, "近30天").get();
        View screen = redo.getWindow().getDecorView();
        // 1: choice, answered right
        MistakeDetailTest.await(redo, "2x + 3 = 11");
        // the open draft paper shows its way out
        Device.tap(redo.findViewById(R.id.tvShowDraft));
        TextView closeDraft = redo.findViewById(R.id.ivCloseDraft);
        // A nonzero text length shows the close control has visible content and is not just a
        // blank view.
        assertTrue(closeDraft.isShown() && closeDraft.length() > 0);
        // the draft paper leaves the tool bar that drives it, and 提交, uncovered
        int[] draft = new int[2], bar = new int[2];
        redo.findViewById(R.id.flDraft).getLocationOnScreen(draft);
        redo.findViewById(R.id.detailHandWritingViewTool).getLocationOnScreen(bar);
        // Compares screen positions: the draft's bottom edge (its top plus its height) must not go
        // past the tool bar's top.
        assertTrue(draft[1] + redo.findViewById(R.id.flDraft).getHeight() <= bar[1]);
        Device.tap(closeDraft);
        // Closing the draft must remove it from the layout entirely, not just hide it, or it would
        // keep covering the answer and the bar.
        assertEquals(View.GONE, redo.findViewById(R.id.flDraft).getVisibility());
        Device.tap(Device.withText(screen, "B"));
        submit(redo);
        Device.await("the choice's result", () -> redo.findViewById(R.id.tvObjectiveNext).getVisibility() == View.VISIBLE);
        Device.tap(redo.findViewById(R.id.tvObjectiveNext));
        // 2: fill-in, answered wrong
        MistakeDetailTest.await(redo, "(-3) + 5 × 2");
        // The expected sum is 2, since (-3) + 10 = 7, so entering 8 makes this the question
        // answered wrong.
        shown(screen, EditText.class).setText("8");
        submit(redo);
        Device.await("the fill-in's result", () -> redo.findViewById(R.id.tvObjectiveNext).getVisibility() == View.VISIBLE);
        Device.tap(redo.findViewById(R.id.tvObjectiveNext));
        // 3: written by finger on its answer area, answer and explanation shown only once submitted; graded right by the student
        MistakeDetailTest.await(redo, "50° 和 60°");
        // Before submitting, neither the answer label nor the end of the explanation may appear
        // anywhere on screen.
        assertNull(Device.containing(screen, "答案："));
        assertNull(Device.containing(screen, "70°。"));
        // its answer tools each show on the bar (a tool filling the bar left the others 0 px wide)
        ViewGroup tools = (ViewGroup) Device.layout(screen).findViewById(R.id.detailHandWritingViewTool).findViewById(R.id.btn_hand_writing_tool_view_line_type).getParent();
        int shownTools = 0;
        for (int i = 0; i < tools.getChildCount(); i++) {
            View tool = tools.getChildAt(i);
            // Skips children that are not tool buttons and any tool that is hidden, so only
            // visible tools are measured.
            if (!(tool instanceof HandwritingToolButton) || !tool.isShown()) continue;
            shownTools++;
            // Each visible tool needs a positive width and must end within the row's width; a tool
            // taking the whole row would leave the others 0 px wide.
            assertTrue(tool.getWidth() > 0 && tool.getRight() <= tools.getWidth());
        }
        assertTrue(shownTools > 1);
        HandWritingView hand = shown(screen, HandWritingView.class);
        int[] at = new int[2];
        hand.getLocationInWindow(at);
        // One shared down time keeps all three events in a single gesture.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            // The gesture is a down at (30, 30), a move to (110, 70) and an up at (190, 110)
            // relative to the answer area, at 0, 10 and 20 ms. It is sent to the decor view so
            // normal touch dispatch routes it to the answer area.
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, i == 0 ? MotionEvent.ACTION_DOWN : i == 1 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, at[0] + 30 + 80 * i, at[1] + 30 + 40 * i, 0));
        }
        // The stroke must reach the answer area's own stroke list, not just some other touch
        // handler.
        assertFalse(hand.getStrokes(true).isEmpty());
        submit(redo);
        Device.await("the self-grading", () -> redo.findViewById(R.id.tvSubjectivityRight).getVisibility() == View.VISIBLE);
        assertNotNull(Device.containing(screen, "答案：70°"));
        assertNotNull(Device.containing(screen, "180° − 50° − 60° = 70°。"));
        Device.tap(redo.findViewById(R.id.tvSubjectivityRight));

        QuestionResultActivity result = MistakeDetailTest.next(QuestionResultActivity.class).get();
        // Two of the three questions count as right, 2/3, and the screen must read 66%, a whole
        // percent with the fraction dropped rather than rounded up to 67%.
        MistakeDetailTest.await(result, "66%");
        Device.tap(result.findViewById(R.id.tvGoAnalysis));
        QuestionAnalysisActivity analysis = MistakeDetailTest.next(QuestionAnalysisActivity.class).get();
        // The analysis opens on the first question of the redo.
        MistakeDetailTest.await(analysis, "2x + 3 = 11");
    }

    /** The first shown view of the type (the answer area of the question on screen). */
    private static <T extends View> T shown(View v, Class<T> type) {
        // Checks the view itself first, then its children in order, depth first, so the first
        // match in layout order wins. isShown also requires every ancestor to be visible, so views
        // inside a hidden branch are never returned. Returns null when nothing matches.
        if (type.isInstance(v) && v.isShown()) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = shown(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** A choice submitted with nothing chosen is not finished (it counted as right, 100%). */
    @Test
    public void choiceWithNothingChosenIsNotSubmitted() {
        ReDoQuestionActivity<?> redo = redo(MistakeDetailTest.list(0).get(), "近30天").get();
        MistakeDetailTest.await(redo, "2x + 3 = 11");
        submit(redo);
        // The toast and the still-visible submit button together show the screen stayed on the
        // question instead of moving on.
        assertEquals("没有做完呢", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, redo.findViewById(R.id.tvSubmit).getVisibility());
    }

    /** Nothing to redo in the range: the server's 604 "暂无错题", and the screen closes (without a question shown). */
    @Test
    public void rangeWithoutMistakesSaysSo() {
        // List 1 with the seven-day range is the case that has nothing to redo.
        ActivityController<ReDoQuestionActivity> controller = redo(MistakeDetailTest.list(1).get(), "近7天");
        ReDoQuestionActivity<?> redo = controller.get();
        Device.await("the no-question dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(Device.withText(dialog, "暂无错题"));
        Device.tap(Device.withText(dialog, "确定"));
        // Confirming the dialog finishes the redo screen without any question having been shown.
        assertTrue(redo.isFinishing());
        // Drives the finishing activity through the rest of its lifecycle so it does not outlive
        // the test.
        controller.pause().stop().destroy();
    }

    /** The tool bar's rubber puts the answer into rubber mode: rubbed across the strokes written on it, it erases them. */
    @Test
    public void rubberErasesTheAnswersStrokes() {
        WrongQuestionDetailActivity detail = MistakeDetailTest.detail(MistakeDetailTest.list(0).get(), "50° 和 60°");
        Device.tap(detail.findViewById(R.id.tv_detail_redo));
        SingleReDoQuestionActivity redo = MistakeDetailTest.next(SingleReDoQuestionActivity.class).get();
        MistakeDetailTest.await(redo, "50° 和 60°");
        HandWritingView hand = shown(redo.getWindow().getDecorView(), HandWritingView.class);
        // Two horizontal strokes, at y 50 and y 100, each running from x 20 to x 200.
        MistakeDetailTest.draw(hand, 20, 50, 200, 50);
        MistakeDetailTest.draw(hand, 20, 100, 200, 100);
        assertFalse(hand.getStrokes(true).isEmpty());
        Device.tap(redo.findViewById(R.id.btn_hand_writing_tool_view_rubber));
        // In rubber mode, a vertical stroke at x 110 from y 50 to y 150 crosses both strokes and
        // must erase all of them.
        MistakeDetailTest.draw(hand, 110, 50, 110, 150);
        assertTrue(hand.getStrokes(true).isEmpty());
    }

    /** The detail's 重做: the one question, answered, reaches the server (mastery up). */
    @Test
    public void singleRedoFromDetail() throws Exception {
        FragmentActivity list = MistakeDetailTest.list(0).get();
        WrongQuestionDetailActivity detail = MistakeDetailTest.detail(list, "2x + 3 = 11");
        Device.tap(detail.findViewById(R.id.tv_detail_redo));
        SingleReDoQuestionActivity redo = MistakeDetailTest.next(SingleReDoQuestionActivity.class).get();
        MistakeDetailTest.await(redo, "2x + 3 = 11");
        Device.tap(Device.withText(redo.getWindow().getDecorView(), "B"));
        submit(redo);
        Device.await("the result", () -> redo.findViewById(R.id.tvObjectiveNext).getVisibility() == View.VISIBLE);
        // With only one question, the next button reads as finishing instead of leading on.
        assertEquals("完成", ((TextView) redo.findViewById(R.id.tvObjectiveNext)).getText().toString());
        // The server's record for this mistake must show a mastery level of 1 once the single redo
        // is submitted.
        assertEquals(1, MistakeDetailTest.onServer(detail.getNotebookId(), MistakeDetailTest.M1).get("knowLevel").getAsInt());
    }
}
