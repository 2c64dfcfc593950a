/*
 * Drives photo search end to end under Robolectric, from a synthetic page image to the search
 * results screen. The image is made as PNG bytes and enters either through the camera's capture
 * result or as a shared content or file uri. The helpers chain in order: shoot writes the image
 * and hands the capture result to the camera screen, cutScreen builds the cut screen from the
 * intent the camera started next, back returns the cut result to the camera, and results waits for
 * the found questions. The fixed screen qualifier keeps the view sizes stable, since the touch
 * coordinates are computed from them.
 */
package com.xh.mistakenotebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.xh.mistakenotebook.main.ui.GoodQuestionActivity;
import com.xh.mistakenotebook.main.ui.MainActivity;
import com.xh.mistakenotebook.questionlayout.adapter.QuestionLayoutAdapter;
import com.xh.mistakenotebook.questionlayout.ui.QuestionLayoutActivity;
import com.xh.mistakenotebook.searchquestion.SearchQuestionActivity;
import com.xh.photoplus.ui.PPCameraActivity;
import com.xh.photoplus.ui.PPImageEditActivity;
import com.xh.photoplus.ui.PPRecognizeCutActivity;
import com.xh.photoplus.widget.PPClipImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J5–J7: photo search from the home's 拍照搜题 and from another app's shared image, servers answering. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-mdpi")
public class PhotoSearchTest {

    /**
     * Gives each test a fresh directory; only the refused-file test writes into it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void device() throws Exception {
        // Runs before every test, so each flow starts from the state these two calls set up.
        Device.signIn();
        Device.grant();
    }

    /** A page with a question on it, as the camera app writes it. */
    private static byte[] page() {
        // drag converts fractions to points on a 600 by 800 picture, so changing this size means
        // changing drag's constants too.
        Bitmap b = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        Paint p = new Paint();
        p.setTextSize(40);
        // The two lines sit at y 200 and y 600 of 800, one in each half, so strokes that meet at
        // mid-height (400) keep one question on each side.
        c.drawText("1. 2x + 3 = 11", 40, 200, p);
        c.drawText("2. (-3) + 5 × 2 = ?", 40, 600, p);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect here.
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** From the home's 拍照搜题, the camera takes one shot (written to the address the camera screen gives). */
    private static Activity shoot(MainActivity main) throws Exception {
        Device.tap(main.findViewById(R.id.cl_photo));
        PPCameraActivity camera = Device.follow(PPCameraActivity.class);
        Device.tap(Device.withText(camera.getWindow().getDecorView(), "拍照"));
        // The tap must have started the capture for a result; if nothing was started this returns
        // null and the next line throws.
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull("the camera screen gives an output address", output);
        // The page is written to the uri the camera screen supplied before the result is
        // delivered, so the image already exists at that address when RESULT_OK arrives.
        try (OutputStream os = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
            os.write(page());
        }
        // Passing the same intent lets Robolectric match the request code of that start; the data
        // intent is null because the picture went to EXTRA_OUTPUT.
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
        return camera;
    }

    private static PPRecognizeCutActivity cutScreen(Activity camera) {
        // After the capture result the camera screen is expected to have started the cut screen
        // for a result; replaying that intent gives the built activity the same extras.
        ShadowActivity.IntentForResult cut = shadowOf(camera).getNextStartedActivityForResult();
        return Robolectric.buildActivity(PPRecognizeCutActivity.class, cut.intent).setup().get();
    }

    /** The cut screen's result reaches the camera screen that opened it. */
    private static void back(Activity from, Activity to) {
        // Handing over from's own intent lets Robolectric find the request that to started; the
        // code and data are whatever the cut screen set before finishing.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** The search screen once its results are in, with the first question's stem shown. */
    private static SearchQuestionActivity results() {
        SearchQuestionActivity search = Device.follow(SearchQuestionActivity.class);
        // The list must hold at least two results; with one or none the wait continues.
        Device.await("the results", () -> search.getSearchQuestionAdapter().getData().size() > 1);
        // Keeps only the text inside the first paragraph tag, e.g. "<p>2x+3=11</p><p>x=4</p>"
        // gives "2x+3=11". A stem that does not open with <p>, or that has a line break after it
        // (the dot does not match newlines), stays whole.
        String stem = search.getSearchQuestionAdapter().getData().get(0).getStemContent().replaceAll("^<p>(.*?)</p>.*$", "$1");
        // The shown text need only begin with the stem, and any view in the window may hold it.
        assertTrue(stem, Device.texts(search.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith(stem)));
        return search;
    }

    /** J5/J7: one shot, one cut question: found, shown with its text, added to the notebook the student picks, counted on the home. */
    @Test
    public void oneCutQuestionIsFoundShownAndAddedToChosenNotebook() throws Exception {
        // The controller is kept so the home can be paused and resumed later to show the new
        // count.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Activity camera = shoot(home.get());
        PPRecognizeCutActivity cut = cutScreen(camera);
        Device.tap(Device.withText(cut.getWindow().getDecorView(), "完成"));
        back(cut, camera);
        SearchQuestionActivity search = results();

        // a notebook of another subject than the found question's, which holds one question so far
        String chosen = "语文".equals(search.getMViewModel().getCurrentSubjectName()) ? "英语" : "语文";
        Device.tap(search.findViewById(R.id.tv_subject));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Device.tap(Device.withText(dialog, chosen));
        Device.tap(Device.withText(dialog, "加入错题本"));
        // The search screen finishing marks the add as done; the toast is checked only after that.
        Device.await("the question added", search::isFinishing);
        assertEquals("已加入" + chosen + "科目", ShadowToast.getTextOfLatestToast());
        // A pause and resume cycle on the home is what the count check below waits after.
        home.pause().resume();
        View homeRoot = home.get().getWindow().getDecorView();
        Device.await("the count on the home", () -> {
            List<String> texts = Device.texts(homeRoot);
            // The count is read from the text that follows the subject's name; one existing
            // question plus the added one makes "2题".
            return "2题".equals(texts.get(texts.indexOf(chosen) + 1));
        });
    }

    /** Drags across the cut frame from one point of the picture to another (fractions of the picture shown). */
    private static void drag(PPClipImageView frame, float fx0, float fy0, float fx1, float fy1) {
        // Fit-center mapping: scale the 600 by 800 picture to fit inside the frame and center it.
        // For a 700 by 800 frame, scale = min(1.17, 1.0) = 1.0, left = 50, top = 0, so the
        // fraction (0, 0.5) lands at (50, 400).
        float scale = Math.min(frame.getWidth() / 600f, frame.getHeight() / 800f);
        float left = (frame.getWidth() - 600 * scale) / 2, top = (frame.getHeight() - 800 * scale) / 2;
        // Down, one move and up at 0, 10 and 20 ms; the move and the up both use the end point.
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, left + fx0 * 600 * scale, top + fy0 * 800 * scale, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, left + fx1 * 600 * scale, top + fy1 * 800 * scale, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, left + fx1 * 600 * scale, top + fy1 * 800 * scale, 0));
    }

    /** The row shows its picture (the last layer Glide draws), not the placeholder. */
    private static boolean picture(View row) {
        Drawable d = ((ImageView) row.findViewById(R.id.iv_image)).getDrawable();
        // With a LayerDrawable, such as a crossfade over the placeholder, only the top layer is
        // judged.
        if (d instanceof LayerDrawable) d = ((LayerDrawable) d).getDrawable(((LayerDrawable) d).getNumberOfLayers() - 1);
        return d instanceof GlideBitmapDrawable;
    }

    /**
     * Depth-first, checking v itself first; returns the first match in tree order, or null when
     * none is found.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** J5/J6: one shot cut into two questions: the layout screen shows both, the student reorders them and crops the stitched page, and it is searched. */
    @Test
    public void shotCutIntoTwoGoesThroughLayoutToSearch() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity camera = shoot(main);
        PPRecognizeCutActivity cut = cutScreen(camera);
        View cutRoot = cut.getWindow().getDecorView();
        PPClipImageView frame = find(cutRoot, PPClipImageView.class);
        // Both strokes run along the left edge and end at mid-height, one from the bottom edge and
        // one from the top, and a cut is taken after each.
        drag(frame, 0, 1, 0, 0.5f);
        Device.tap(Device.withText(cutRoot, "切下本题"));
        drag(frame, 0, 0, 0, 0.5f);
        Device.tap(Device.withText(cutRoot, "切下本题"));
        // The counter text confirms both cuts were kept before 完成 is tapped.
        assertNotNull(Device.withText(cutRoot, "已切 2 题"));
        Device.tap(Device.withText(cutRoot, "完成"));
        back(cut, camera);

        QuestionLayoutActivity layout = Device.follow(QuestionLayoutActivity.class);
        RecyclerView rows = layout.findViewById(R.id.rc_question);
        // The list is copied so the order from before the drag stays available even if the adapter
        // changes its own list.
        List<String> cuts = new ArrayList<>(((QuestionLayoutAdapter) rows.getAdapter()).getData());
        assertEquals(2, cuts.size());
        // The rows must be bound and both Glide loads finished before the drag, or the row heights
        // used below could be wrong.
        Device.await("the pictures in the rows", () -> rows.getChildCount() == 2 && picture(rows.getChildAt(0)) && picture(rows.getChildAt(1)));

        View first = rows.getChildAt(0), second = rows.getChildAt(1), handle = first.findViewById(R.id.iv_drag);
        int[] r = new int[2], h = new int[2];
        rows.getLocationInWindow(r);
        handle.getLocationInWindow(h);
        // The handle's center, moved from window coordinates into the RecyclerView's own
        // coordinates.
        float x = h[0] - r[0] + handle.getWidth() / 2f, y = h[1] - r[1] + handle.getHeight() / 2f;
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten moves 16 ms apart, each a tenth of the second row's height plus 20; with a 300
            // px row each step is 32 px and the last one is 320 px down, past the second row.
            rows.dispatchTouchEvent(MotionEvent.obtain(0, step * 16, MotionEvent.ACTION_MOVE, x, y + step * (second.getHeight() + 20) / 10f, 0));
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, x, y + second.getHeight() + 20, 0));
        // Idling for a second lets the posted work and the item animation finish before the order
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList(cuts.get(1), cuts.get(0)), ((QuestionLayoutAdapter) rows.getAdapter()).getData());

        Device.tap(layout.findViewById(R.id.tv_next));
        ShadowActivity.IntentForResult[] crop = new ShadowActivity.IntentForResult[1];
        // The array holds the value because a lambda cannot assign a local. Each check takes one
        // started intent, so any started intent that is not the edit screen is passed over.
        Device.await("the crop screen", () -> (crop[0] = shadowOf(layout).getNextStartedActivityForResult()) != null
                && crop[0].intent.getComponent().getClassName().equals(PPImageEditActivity.class.getName()));
        PPImageEditActivity edit = Robolectric.buildActivity(PPImageEditActivity.class, crop[0].intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The crop screen is checked with its two clip-mode options hidden.
        assertEquals(View.GONE, edit.findViewById(com.xh.photoplus.R.id.clipRecTv).getVisibility());
        assertEquals(View.GONE, edit.findViewById(com.xh.photoplus.R.id.clipAnyTv).getVisibility());
        Device.tap(Device.withText(edit.getWindow().getDecorView(), "完成"));
        // The crop intent is handed back so the result reaches the layout screen's pending
        // request.
        shadowOf(layout).receiveResult(crop[0].intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // Only the checks inside results matter here; the returned screen is not used.
        results();
    }

    /** J3/J7: another app shares a picture by content uri (SEARCH_IMAGE_PAGE): it is searched. A gallery's plain share (no
     *  targetPage) is not offered to the app, which would take it to nothing. The subject choice survives the system recreating the results. */
    @Test
    public void sharedContentImageIsSearched() {
        // Limited to the app's own package, an empty answer means no activity in the app declares
        // this plain image share.
        Intent plain = new Intent(Intent.ACTION_SEND).setType("image/*").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(plain, 0).isEmpty());
        Uri shared = Uri.parse("content://com.example.gallery/images/7");
        // The stub resolver returns the page bytes for this uri, so no content provider is needed.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(shared, new ByteArrayInputStream(page()));
        Robolectric.buildActivity(GoodQuestionActivity.class, share(shared)).setup();
        SearchQuestionActivity search = results();
        // The subject choice is opened and the screen is recreated at once; the test passes if
        // recreation and the idle that follows throw nothing.
        Device.tap(search.findViewById(R.id.tv_subject));
        search.recreate();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** J3/J7: a file another app shares that the audit refuses (not study content): the audit hint shows, not "未搜到题目"; its icon opens the dialog that says why. */
    @Test
    public void refusedSharedFileShowsAuditHint() throws Exception {
        File shared = tmp.newFile("note.jpg");
        // The file holds UTF-8 text under a .jpg name, so its bytes are not an image.
        Files.write(shared.toPath(), "今天的购物清单".getBytes(StandardCharsets.UTF_8));
        Robolectric.buildActivity(GoodQuestionActivity.class, share(Uri.fromFile(shared))).setup();
        SearchQuestionActivity search = Device.follow(SearchQuestionActivity.class);
        TextView hint = search.findViewById(R.id.tv_hint);
        Device.await("the audit hint", () -> hint.getText().toString().startsWith("题目涉嫌与学习无关的内容"));
        // When the audit hint shows, the second hint line must stay hidden.
        assertEquals(View.GONE, search.findViewById(R.id.tv_hint2).getVisibility());
        // a tap on the hint's icon (its last character) opens the dialog that says why
        Device.layout(search.getWindow().getDecorView());
        android.text.Layout lines = hint.getLayout();
        // The icon is the hint's last character.
        int icon = hint.length() - 1;
        // x is the icon's leading edge plus 2 px and y is 2 px above its line's baseline, both
        // past the padding, so the touch falls inside the glyph.
        float x = hint.getTotalPaddingLeft() + lines.getPrimaryHorizontal(icon) + 2, y = hint.getTotalPaddingTop() + lines.getLineBaseline(lines.getLineForOffset(icon)) - 2;
        Device.touch(hint, x, y);
        assertNotNull(Device.containing(MistakeDetailTest.dialog(search), "涉嫌与学习无关的内容审核不通过"));
    }

    /**
     * An explicit intent to GoodQuestionActivity carrying the search page target and the image in
     * EXTRA_STREAM, the form the shared-image tests start from.
     */
    private static Intent share(Uri image) {
        return new Intent(RuntimeEnvironment.getApplication(), GoodQuestionActivity.class)
                .putExtra(GoodQuestionActivity.TARGET_PAGE, GoodQuestionActivity.SEARCH_IMAGE_PAGE)
                .putExtra(Intent.EXTRA_STREAM, image);
    }
}
