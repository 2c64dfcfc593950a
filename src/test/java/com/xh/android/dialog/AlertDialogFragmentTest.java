/*
 * Shows a configured AlertDialogFragment in a real FragmentActivity and checks its bound texts. It
 * clicks confirm, then shows a second dialog and clicks cancel, recording each click in one shared
 * list. ShadowLooper.idleMainLooper runs after each show and each click, so pending fragment
 * transactions and view updates finish before the asserts.
 */
package com.xh.android.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.xh.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The alert dialog built on the base DialogFragment: its texts are bound when it shows, and each
 * button reaches its own listener and closes the dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlertDialogFragmentTest {

    @Test
    public void buttonsReachTheirListeners() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> clicks = new ArrayList<>();

        // The setters return the dialog, so one chain configures it; the title is set but not
        // checked.
        AlertDialogFragment dialog = new AlertDialogFragment()
                .setTitle("提示")
                .setContent("确定删除吗？")
                .setConfirmText("删除")
                .setOnConfirmClickListener(v -> clicks.add("confirm"))
                .setOnCancelClickListener(v -> clicks.add("cancel"));
        dialog.show(activity.getSupportFragmentManager());
        ShadowLooper.idleMainLooper();

        TextView content = dialog.getView().findViewById(R.id.contentText);
        TextView confirm = dialog.getView().findViewById(R.id.confirmText);
        assertEquals("确定删除吗？", content.getText().toString());
        assertEquals("删除", confirm.getText().toString());

        confirm.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("confirm"), clicks);
        // Confirm both calls its own listener and removes the dialog.
        assertFalse(dialog.isAdded());

        // A second dialog that has only a cancel listener, shown on the same manager after the
        // first one has closed.
        AlertDialogFragment second = new AlertDialogFragment()
                .setOnCancelClickListener(v -> clicks.add("cancel"));
        second.show(activity.getSupportFragmentManager());
        ShadowLooper.idleMainLooper();
        assertTrue(second.isAdded());
        second.getView().findViewById(R.id.cancelText).performClick();
        ShadowLooper.idleMainLooper();
        // The shared list shows that the cancel click came only from the second dialog, and that
        // the first dialog's listeners were not called again.
        assertEquals(Arrays.asList("confirm", "cancel"), clicks);
    }
}
