/*
 * Calls each ImageHelper entry from a bare caller activity, asserts the request code it used, and
 * builds the activity it asked for from that same intent. The test then drives that page (camera
 * results, taps on the grid and the confirm view, waiting for crop or zip work) and reads the
 * result it hands back. Gallery is registered for the "media" authority, which is the MediaStore
 * authority. Its paths list supplies the rows of the picker's query. Its call method hands out
 * numbered content Uris for scanned file paths and records them in scanned, so a test can find the
 * file the camera was told to write. The helpers open, returned, picture, tap and await are shared
 * by every test.
 */
package com.xh.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.common.entity.builder.IMGCropBuilder;
import com.xh.common.entity.builder.IMGMultiSelectBuilder;
import com.xh.common.entity.builder.IMGSinglePreviewBuilder;
import com.xh.common.entity.builder.IMGSingleSelectBuilder;
import com.xh.common.entity.builder.IMGTakePhotoBuilder;
import com.xh.common.entity.builder.IMGZipBuilder;
import com.xh.image.code.crop.ui.impl.IMGCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Issue 17: each ImageHelper entry, called by another screen, opens its page and hands the picture back. */
@RunWith(RobolectricTestRunner.class)
public class ImageHelperTest {

    /**
     * Runs before each test. It clears paths so that only pictures a test adds appear in the grid.
     * scanned is not cleared here.
     */
    @Before
    public void mediaStore() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        Gallery.paths.clear();
        // Registers Gallery under "media", so media store queries and calls from the pages reach
        // it.
        Robolectric.setupContentProvider(Gallery.class, "media");
    }

    @Test
    public void takePhotoReturnsTheCameraPicture() throws IOException {
        Activity page = open(caller -> ImageHelper.startTakePhoto(caller, IMGTakePhotoBuilder.init()), 10001);
        // The camera intent's EXTRA_OUTPUT is a Uri that Gallery.call handed out, so scanned maps
        // it back to the file path the page expects.
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        String path = Gallery.scanned.get((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The picture is written at that path before RESULT_OK is delivered, as a camera would do.
        picture(new File(path));
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(path, returned(page).getStringExtra("data"));
    }

    @Test
    public void selectReturnsTheChosenPicture() throws IOException {
        // 960×640, so the picture's aspect ratio is 960 / 640 = 1.5.
        File photo = picture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/p1.png"), 960, 640);
        Gallery.paths.add(photo.getPath());
        Activity page = open(caller -> ImageHelper.startImageSelect(caller, IMGSingleSelectBuilder.init()), 10002);
        RecyclerView grid = page.findViewById(R.id.rv_image_data);
        // the grid as the window lays it out, its slot showing the whole picture (not a slot-sized corner of it)
        await(() -> grid.getChildCount() == 1 && ((ImageView) grid.getChildAt(0).findViewById(R.id.iv_local_image_picture)).getDrawable() != null);
        android.graphics.drawable.Drawable shown = ((ImageView) grid.getChildAt(0).findViewById(R.id.iv_local_image_picture)).getDrawable();
        // A thumbnail of the whole picture keeps the 1.5 ratio. A square corner the size of the
        // slot would give 1.0, which fails the 0.05 tolerance.
        assertEquals(1.5, (double) shown.getIntrinsicWidth() / shown.getIntrinsicHeight(), 0.05);
        // Checks the only picture in the grid, then taps tv_right to confirm the choice.
        tap(grid.getChildAt(0).findViewById(R.id.cb_local_image_check));
        tap(page.findViewById(R.id.tv_right));
        assertEquals(photo.getPath(), returned(page).getStringExtra("data"));
    }

    /** Single choice: the camera tile's photo is the picture handed back. */
    @Test
    public void selectReturnsTheCameraTilesPhoto() throws IOException {
        // paths is empty in this test, so the grid's single cell is the camera tile that camera()
        // adds.
        Activity page = open(caller -> ImageHelper.startImageSelect(caller, IMGSingleSelectBuilder.init().camera()), 10002);
        String path = takeWithTile(page);
        assertEquals(path, returned(page).getStringExtra("data"));
    }

    /** Multi choice: the camera tile's photo joins the choices, and 确定 hands it back. */
    @Test
    public void multiSelectChoosesTheCameraTilesPhoto() throws IOException {
        Activity page = open(caller -> ImageHelper.startImageSelect(caller, IMGMultiSelectBuilder.init().camera()), 10002);
        String path = takeWithTile(page);
        TextView ok = page.findViewById(R.id.tv_right);
        assertEquals("确定", ok.getText().toString());
        tap(ok);
        // A multi choice hands back a string list, even when it holds one picture.
        assertEquals(List.of(path), returned(page).getStringArrayListExtra("data"));
    }

    /** Taps the grid's camera tile; the camera writes its picture: the photo's path. */
    private static String takeWithTile(Activity page) throws IOException {
        // Waits for exactly one cell, the camera tile, since no gallery paths were added.
        RecyclerView grid = page.findViewById(R.id.rv_image_data);
        await(() -> grid.getChildCount() == 1);
        tap(grid.getChildAt(0));
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        String path = Gallery.scanned.get((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        picture(new File(path));
        // The result intent is null; the page finds the photo through the output Uri it chose.
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
        return path;
    }

    @Test
    public void previewReturnsThePreviewedPicture() throws IOException {
        String path = picture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "p2.png")).getPath();
        // Request code 10003. canChoose lets tv_right confirm, and the previewed path comes back
        // as a one-element list.
        Activity page = open(caller -> ImageHelper.startPreviewImage(caller, IMGSinglePreviewBuilder.init().preview(path).canChoose()), 10003);
        tap(page.findViewById(R.id.tv_right));
        assertEquals(List.of(path), returned(page).getStringArrayListExtra("data"));
    }

    @Test
    public void cropReturnsTheCroppedPicture() throws IOException {
        String path = picture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "p3.png")).getPath();
        // Request code 10005. The confirm tap waits until the crop view has its image, and the
        // result is read only after the page starts finishing, because that happens after the tap.
        Activity page = open(caller -> ImageHelper.startCropImage(caller, IMGCropBuilder.init().path(path)), 10005);
        ImageView shown = page.findViewById(R.id.civ_crop_image);
        await(() -> shown.getDrawable() != null);
        tap(page.findViewById(R.id.tv_right));
        await(page::isFinishing);
        File cropped = new File(returned(page).getStringExtra("data"));
        // The file name doubles as the failure message. The cropped file must start with "crop_"
        // and must not be empty.
        assertTrue(cropped.getName(), cropped.getName().startsWith("crop_") && cropped.length() > 0);
    }

    @Test
    public void cropWithABadSizeReturnsItsMessage() throws IOException {
        String path = picture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "p4.png")).getPath();
        // Size 101 is outside the 1 to 100 range named in the message. The page sets result code
        // -10001 without any tap, so returned(), which requires RESULT_OK, is not used here.
        Activity page = open(caller -> ImageHelper.startCropImage(caller, IMGCropBuilder.init().path(path).size(101)), 10005);
        assertEquals(-10001, shadowOf(page).getResultCode());
        assertEquals("文件缩放比列错误，只能在1到100的范围内", shadowOf(page).getResultIntent().getStringExtra("data"));
    }

    /** A crop request that reaches the open crop page (onNewIntent) is the one the page works on. */
    @Test
    public void cropPageTakesANewRequest() throws IOException {
        String path = picture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "p6.png")).getPath();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ImageHelper.startCropImage(caller, IMGCropBuilder.init().path(path));
        // The crop page is built by hand from the first request, so that the second request can
        // reach this same instance.
        ActivityController<IMGCropActivity> page = Robolectric.buildActivity(IMGCropActivity.class, shadowOf(caller).getNextStartedActivityForResult().intent).setup();
        ImageHelper.startCropImage(caller, IMGCropBuilder.init().path(path).size(101));
        // The second request, with size 101, is delivered through onNewIntent. A result code of
        // -10001 shows that the page checked the new intent rather than the first one.
        page.newIntent(shadowOf(caller).getNextStartedActivityForResult().intent);
        assertEquals(-10001, shadowOf(page.get()).getResultCode());
    }

    @Test
    public void zipReturnsTheCompressedPicture() throws IOException {
        String path = picture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "p5.png")).getPath();
        // Request code 10006. The zip page finishes by itself, so no tap is needed before waiting.
        Activity page = open(caller -> ImageHelper.startZipImage(caller, IMGZipBuilder.init().path(path)), 10006);
        await(page::isFinishing);
        File zipped = new File(returned(page).getStringExtra("data"));
        assertTrue(zipped.getName(), zipped.getName().startsWith("zip_") && zipped.length() > 0);
    }

    /** A screen of the caller calls the entry; the page it asked for (with its request code) opens. */
    private static Activity open(Consumer<Activity> entry, int requestCode) {
        // Each call builds a new caller, and its next started-for-result intent is the entry's
        // request.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        entry.accept(caller);
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(requestCode, asked.requestCode);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> page = (Class<? extends Activity>) Class.forName(asked.intent.getComponent().getClassName());
            return Robolectric.buildActivity(page, asked.intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A component class that cannot be loaded becomes a test failure.
            throw new AssertionError(e);
        }
    }

    /** What the page hands back to its caller: RESULT_OK and the result intent. */
    private static Intent returned(Activity page) {
        // Runs the work posted to the main looper first, so that setResult and finish calls
        // already queued by the page take effect before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        // The failure message is the data extra as a string, so a page that returned an error
        // shows its message.
        assertEquals(String.valueOf(shadowOf(page).getResultIntent().getExtras().get("data")), Activity.RESULT_OK, shadowOf(page).getResultCode());
        return shadowOf(page).getResultIntent();
    }

    private static File picture(File file) throws IOException {
        // The default size is 240×160, a 1.5 ratio.
        return picture(file, 240, 160);
    }

    private static File picture(File file, int width, int height) throws IOException {
        // Creates parent folders such as DCIM before writing.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void tap(View v) {
        // Robolectric's SystemClock.sleep moves the clock forward without waiting. The clock is
        // one second later at each click, and the click's posted work runs on the main looper
        // afterwards.
        SystemClock.sleep(1000);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) {
        // A real wall-clock deadline, because decoding, cropping and zipping can run on other
        // threads. The condition is checked before each looper run, so a condition already true
        // returns without idling.
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Each pass runs the main looper, so results posted from worker threads get delivered.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The device's media store: the pictures on it, as the picker's query reads them. */
    public static class Gallery extends ContentProvider {
        /**
         * Each entry is a file path, and each one becomes one row of every query.
         */
        public static final List<String> paths = new ArrayList<>();
        /**
         * Maps each content Uri handed out by call to the path that was passed as its arg.
         */
        static final java.util.Map<Uri, String> scanned = new java.util.HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor rows = new MatrixCursor(projection);
            // Row values are the path, file name, last-modified time in seconds (milliseconds /
            // 1000) and size, in that order. MatrixCursor.addRow throws if the projection does not
            // have exactly four columns.
            for (String p : paths) rows.addRow(new Object[]{p, new File(p).getName(), new File(p).lastModified() / 1000, new File(p).length()});
            return rows;
        }

        /** Scans a file (the camera's output the picker names): the file's content Uri. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The number is scanned.size() + 1, so the first call gives …/media/1 and the next
            // …/media/2. The method name and extras are ignored.
            Uri uri = Uri.parse("content://media/external/images/media/" + (scanned.size() + 1));
            scanned.put(uri, arg);
            Bundle out = new Bundle();
            // The Uri is returned under EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, uri);
            return out;
        }

        /**
         * The remaining operations change nothing and return null or 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
