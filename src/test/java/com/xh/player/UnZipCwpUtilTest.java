/*
 * Checks the micro-lecture package utility on a zip built in a temporary folder. A package holding
 * course.json and one page image is unpacked through the singleton's asynchronous unZip, whose
 * observer is polled while the main looper is idled. The unpacked folder's video list is then
 * read, and a later overwrite of one unpacked file must make checkUnzipFolderModified report a
 * change. A non-zip file must reach the observer's error callback instead.
 */
package com.xh.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.xh.player.util.CWPVideoUrlUtils;
import com.xh.player.util.UnZipCwpUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A micro-lecture package is unpacked, its video list read for the batch download, and a change to
 * the unpacked folder is noticed so the package is unpacked again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnZipCwpUtilTest {

    /**
     * JUnit creates a new folder for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes a zip holding course.json and p1.png; the try-with-resources closes the stream, which
     * finishes the zip before the file is returned.
     */
    private File cwp() throws Exception {
        File cwp = tmp.newFile("lesson.cwp");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(cwp))) {
            zip.putNextEntry(new ZipEntry("course.json"));
            // The video list names a.mp4 twice, at 1000 ms and at 20000 ms, so the batch-download
            // list can be checked for one entry per URL.
            zip.write(("{\"width\":1280,\"height\":720,\"duration\":60000,\"pages\":[{\"image\":\"p1.png\",\"start\":0}],"
                    + "\"videos\":[{\"url\":\"http://127.0.0.1/a.mp4\",\"start\":1000,\"duration\":5000},"
                    + "{\"url\":\"http://127.0.0.1/b.mp4\",\"start\":9000,\"duration\":5000},"
                    + "{\"url\":\"http://127.0.0.1/a.mp4\",\"start\":20000,\"duration\":5000}]}").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("p1.png"));
            // Three arbitrary bytes; only the file's presence and a later change to it are tested.
            zip.write(new byte[]{1, 2, 3});
        }
        return cwp;
    }

    /**
     * Polls at most 200 times with a 20 ms sleep, about 4 s in all, idling the main looper each
     * time so callbacks posted there run; it does not fail on timeout itself, which leaves that to
     * the assertion that follows.
     */
    private static void idleUntil(AtomicReference<?> ref) throws InterruptedException {
        for (int i = 0; i < 200 && ref.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void unpacksListsVideosAndNoticesChanges() throws Exception {
        // The output folder is not created beforehand.
        File out = new File(tmp.getRoot(), "lesson");
        AtomicReference<String> done = new AtomicReference<>();
        UnZipCwpUtil.getInstance().unZip(cwp().getPath(), out.getPath(), new UnZipCwpUtil.UnZipCwpObserver() {
            @Override
            public void onUnZipCwpProcess(int process) {
            }

            @Override
            public void onUnZipCwpComplete(String outPath) {
                done.set(outPath);
            }

            @Override
            public void onUnZipCwpError() {
                done.set("error");
            }
        });
        idleUntil(done);
        // Completion reports the output path it was given; "error" here would mean the error
        // callback ran instead.
        assertEquals(out.getPath(), done.get());
        assertTrue(new File(out, "p1.png").isFile());
        // The three video entries collapse to two URLs in first-seen order: a.mp4, then b.mp4.
        assertEquals(Arrays.asList("http://127.0.0.1/a.mp4", "http://127.0.0.1/b.mp4"), CWPVideoUrlUtils.getVideoUrlsList(out.getPath()));

        // A folder just unpacked counts as unchanged.
        assertFalse(UnZipCwpUtil.getInstance().checkUnzipFolderModified(out.getPath()));
        // Replacing the three image bytes with one byte is the change the next check must notice.
        Files.write(new File(out, "p1.png").toPath(), new byte[]{9});
        assertTrue(UnZipCwpUtil.getInstance().checkUnzipFolderModified(out.getPath()));
    }

    @Test
    public void brokenPackageReportsError() throws Exception {
        File bad = tmp.newFile("bad.cwp");
        // Plain text, not a zip, so unpacking has to fail.
        Files.write(bad.toPath(), "not a package".getBytes(StandardCharsets.UTF_8));
        AtomicReference<String> done = new AtomicReference<>();
        UnZipCwpUtil.getInstance().unZip(bad.getPath(), new File(tmp.getRoot(), "bad").getPath(), new UnZipCwpUtil.UnZipCwpObserver() {
            @Override
            public void onUnZipCwpProcess(int process) {
            }

            @Override
            public void onUnZipCwpComplete(String outPath) {
                done.set(outPath);
            }

            @Override
            public void onUnZipCwpError() {
                done.set("error");
            }
        });
        idleUntil(done);
        assertEquals("error", done.get());
    }
}
