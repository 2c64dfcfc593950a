/*
 * Checks HandWritingView and HandWritingViewHelper through simulated drags on 400 by 300 views.
 * Strokes are read back with getStrokes, restored into a fresh view and compared; the helpers read
 * the canvas size and the lowest stroke point out of the stored string. Further tests cover undo,
 * the rubber erasing only the stroke it touches, strokes shown at half scale yet stored at full
 * size, and merging two stroke strings.
 */
package com.zhitongyunle.xh_handwriting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * Strokes drawn on the canvas are stored as a string and come back the same; the helpers read the
 * sizes the questions and notes are laid out with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HandWritingViewTest {

    /**
     * Laying the view out at its own size gives it the bounds the touch handling draws within.
     */
    private HandWritingView newView() {
        HandWritingView view = new HandWritingView(RuntimeEnvironment.getApplication(), 400, 300);
        view.layout(0, 0, 400, 300);
        return view;
    }

    /**
     * One stroke: down, a move to the midpoint and up, all with the same down time so they form
     * one gesture.
     */
    private static void drag(HandWritingView view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void drawnStrokesRoundTripAndUndo() {
        HandWritingView view = newView();
        // A new view has no strokes and returns an empty string.
        assertEquals("", view.getStrokes(true));
        view.setPenColor(Color.RED);
        drag(view, 10, 20, 110, 120);
        drag(view, 50, 50, 60, 250);
        assertTrue(view.canBackward());

        String strokes = view.getStrokes(true);
        // The stroke string records the canvas size, 400 by 300, along with the points.
        Map<String, Integer> size = HandWritingViewHelper.getWidthAndHeight(strokes);
        assertEquals(400, (int) size.get("width"));
        assertEquals(300, (int) size.get("height"));

        HandWritingView copy = newView();
        copy.restoreToImage(strokes);
        // Restoring and reading back must give the identical string.
        assertEquals(strokes, copy.getStrokes(true));
        // 最低点 y=250 加笔宽
        assertEquals(253, HandWritingViewHelper.getHeights(strokes)[1]);

        view.backward();
        // Undoing the second stroke leaves the first, lowest at y=120, so the height is 120 + 3 =
        // 123, that is 253 − 130.
        assertEquals(253 - 130, HandWritingViewHelper.getHeights(view.getStrokes(true))[1]);
        view.backward();
        assertFalse(view.canBackward());
        // With both strokes undone the string is empty again.
        assertEquals("", view.getStrokes(true));
    }

    @Test
    public void rubberErasesTouchedStrokesOnly() {
        HandWritingView view = newView();
        // Two horizontal strokes, at y=10 and y=200.
        drag(view, 10, 10, 100, 10);
        drag(view, 10, 200, 100, 200);
        view.setToRubber();
        // The rubber drag crosses only the y=200 stroke, between y=190 and y=210.
        drag(view, 50, 190, 60, 210);
        String left = view.getStrokes(false);
        // Strokes are separated by ';', so one piece means one stroke is left.
        assertEquals(1, left.split(";").length);
        // The remaining stroke is the one at y=10, so the lowest point is under 100.
        assertTrue(HandWritingViewHelper.getHeights(view.getStrokes(true))[1] < 100);
    }

    @Test
    public void scaledStrokesAreStoredInOriginalSize() {
        HandWritingView view = newView();
        drag(view, 0, 0, 100, 100);
        String strokes = view.getStrokes(true);
        HandWritingView half = newView();
        half.setStrokesScaleOffset(0.5f);
        half.restoreToImage(strokes);
        // 显示为一半大小，保存时还原
        assertEquals(HandWritingViewHelper.getHeights(strokes)[1], HandWritingViewHelper.getHeights(half.getStrokes(false))[1]);
    }

    @Test
    public void mergeKeepsAllStrokesAndLargestSize() {
        HandWritingView a = newView();
        drag(a, 0, 0, 10, 10);
        // A canvas twice the size, so the merged size must come from this view.
        HandWritingView b = new HandWritingView(RuntimeEnvironment.getApplication(), 800, 600);
        b.layout(0, 0, 800, 600);
        drag(b, 0, 500, 10, 550);
        String merged = HandWritingViewHelper.mergeStrokes(a.getStrokes(true), b.getStrokes(true));
        assertEquals(800, (int) HandWritingViewHelper.getWidthAndHeight(merged).get("width"));
        // The part after '&' holds the strokes; the merged string must keep both.
        assertEquals(2, merged.substring(merged.indexOf('&') + 1).split(";").length);
        // An empty string yields null rather than a size.
        assertNull(HandWritingViewHelper.getWidthAndHeight(""));
    }
}
