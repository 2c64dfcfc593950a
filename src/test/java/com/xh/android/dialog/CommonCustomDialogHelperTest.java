/*
 * Checks that the dialog helper's builder chain shows a dialog on the activity that is currently
 * open, fills its title, message and button texts, and that a button click calls the matching
 * listener method and dismisses the dialog. setUp registers a ContextMessage lifecycle tracker on
 * the application before it builds the activity, so the tracker sees that activity's callbacks.
 * tearDown destroys the activity and then unregisters the tracker. The listener writes each
 * callback's name into a shared list, and each test compares that list with the one button it
 * clicked.
 */
package com.xh.android.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.ztkt.R;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app-wide dialog helper (the welcome screen's "退出应用/重试" dialog, the redo screen's one-button
 * notice) shows on the top activity, and each button reaches its listener and closes the dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonCustomDialogHelperTest {

    /**
     * A new tracker per test, because JUnit builds a fresh test instance for each test method. It
     * is registered in setUp and removed in tearDown.
     */
    private final ContextMessage activityTracker = new ContextMessage();
    private ActivityController<Activity> controller;
    /**
     * Records callbacks in the order they arrive. It starts empty in each test, so an exact list
     * comparison also proves that no other callback ran.
     */
    private final List<String> clicks = new ArrayList<>();

    /**
     * Maps firstButtonClick to "first" and secButtonClick to "sec".
     */
    private final CommonCustomDialogHelper.IDialogButtonOnClickListener listener =
            new CommonCustomDialogHelper.IDialogButtonOnClickListener() {
                @Override
                public void firstButtonClick() {
                    clicks.add("first");
                }

                @Override
                public void secButtonClick() {
                    clicks.add("sec");
                }
            };

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        // as XHApplication does: the helper finds the top activity through ContextMessage
        app.registerActivityLifecycleCallbacks(activityTracker);
        // Built only after the tracker is registered, because lifecycle callbacks fire only for
        // events after registration. A tracker registered later would miss this activity's
        // creation.
        controller = Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() {
        // Destroyed before unregistering, so the tracker still receives this activity's destroy
        // callback.
        controller.destroy();
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(activityTracker);
    }

    @Test
    public void twoButtonDialogReportsTheButtonPressed() {
        CommonCustomDialogHelper.getInstance().setFirstButtonText("退出应用").setSecButtonText("重试")
                .setTitle("初始化失败").setCallBackListener(listener).show(false);
        // The most recently shown dialog, which is the one that show(false) just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("初始化失败", ((TextView) dialog.findViewById(R.id.tvDialogTitle)).getText().toString());

        TextView retry = dialog.findViewById(R.id.tvSecButton);
        assertEquals("重试", retry.getText().toString());
        retry.performClick();

        // Exactly ["sec"]: the second button's callback ran once, and the first button's callback
        // never ran.
        assertEquals(Arrays.asList("sec"), clicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void singleButtonDialogReportsTheFirstButton() {
        CommonCustomDialogHelper.getInstance().setMsgContent("暂无错题").setFirstButtonText("确定")
                .setSingleLine(false).setCallBackListener(listener).showSingleDialog(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("暂无错题", ((TextView) dialog.findViewById(R.id.tvDialogContent)).getText().toString());

        // In the single-button form, the one button is the view with id tvSecButton. It carries
        // the first button's text, and clicking it reports firstButtonClick, as the assertion
        // below expects.
        TextView ok = dialog.findViewById(R.id.tvSecButton);
        assertEquals("确定", ok.getText().toString());
        ok.performClick();

        assertEquals(Arrays.asList("first"), clicks);
        assertFalse(dialog.isShowing());
    }
}
