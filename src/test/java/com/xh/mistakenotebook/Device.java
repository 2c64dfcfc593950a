package com.xh.mistakenotebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonElement;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.Servers;

/** The tablet the app runs on in tests and the start command: servers, signed-in student, screen helpers. */
final class Device {
    private Device() {
    }

    /** Replacement servers up (store reset) and the seed student signed in on the platform stand-in. */
    static void signIn() {
        signIn(Servers.studentId(), "林小雨", "student");
    }

    /** Replacement servers up (store reset) and this user (e.g. the seed's teacher 30001, role "teacher") signed in. */
    static void signIn(long userId, String name, String role) {
        Servers.start();
        Servers.reset();
        switchTo(userId, name, role);
    }

    /** Another user signed in on the platform stand-in, the servers' store kept (e.g. the student after the teacher's work). */
    static void switchTo(long userId, String name, String role) {
        System.setProperty("platform.user.id", String.valueOf(userId));
        System.setProperty("platform.user.name", name);
        System.setProperty("platform.user.schoolId", "3301");
        System.setProperty("platform.user.schoolName", "实验中学");
        System.setProperty("platform.user.session", "session-" + userId);
        System.setProperty("platform.user.role", role);
        System.setProperty("platform.user.environment", "1");
        // Robolectric's clock restarts with each test; the app's repeated-tap guards must forget the last test's taps
        try {
            java.lang.reflect.Field own = com.xh.android.utils.QuickClickCheckHelper.class.getDeclaredField("guard");
            own.setAccessible(true);
            for (Object guard : new Object[]{QuickClickCheckHelper.getInstance(), own.get(com.xh.android.utils.QuickClickCheckHelper.getInstance())}) {
                java.lang.reflect.Field last = guard.getClass().getDeclaredField("lastClickTime");
                last.setAccessible(true);
                last.setLong(guard, -1);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Destroys the screens still open, as leaving them does on a tablet: their view models drop the app's message
     * listeners and their lists stop, so a late server answer to one test can't lay them out during the next.
     */
    @SuppressWarnings("unchecked")
    static void closeScreens() {
        try {
            java.lang.reflect.Field open = ContextMessage.class.getDeclaredField("activityList");
            open.setAccessible(true);
            for (Activity a : new ArrayList<>((List<Activity>) open.get(null))) {
                if (!a.isDestroyed()) InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The storage and camera permissions the app asks for at each start, granted as the student would. */
    static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        // the tablet's shared storage is mounted and has room (the test host's reads "removed", no space)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // each test gets new app folders, where the camera writes; FileProvider keeps the first test's roots in a static cache
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void signOut() {
        System.clearProperty("platform.user.id");
    }

    /** No request of the app's network layer is in flight: every answer is on the main looper or handled. */
    static boolean answered() {
        return com.xh.xhcore.common.http.strategy.xh.XHOkHttp.client().dispatcher().runningCallsCount() == 0;
    }

    /** Runs the main looper (and waits for the servers' answers) until the condition holds. */
    static void await(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity the app started (waiting for it), created, started and resumed. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Class<T> expected) {
        Intent[] next = new Intent[1];
        await("an activity start", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
            if (!expected.isAssignableFrom(cls)) fail("started " + cls.getName() + ", expected " + expected.getName());
            return (T) Robolectric.buildActivity(cls, next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts the shown views hold, in screen order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The shown view holding exactly this text, or null. */
    static TextView withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = withText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The shown view whose text holds this part, or null. */
    static TextView containing(View v, String part) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(part)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = containing(((ViewGroup) v).getChildAt(i), part);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Lays the view out at the start command's screen size, so lists place their rows. */
    static View layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 800, 1280);
        return root;
    }

    /** Taps a view as a user does, after the app's repeated-tap guard has let time pass. */
    static void tap(View v) {
        android.os.SystemClock.sleep(1000);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's press and lift at (x, y) of the view, for views that act on the touch itself rather than a click. */
    static void touch(View v, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Posts JSON to the replacement app server, as setting up what a user did earlier. */
    static void post(String path, String json) {
        send(Servers.APP_SERVICE, "POST", path, json);
    }

    /** Sends the JSON (none when null) to the path on the replacement server of that service (e.g. "SA104021", the Q&A-room
     *  server); the answer's body. */
    static String send(String service, String method, String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Servers.urls().get(service) + path.substring(1)).openConnection();
            c.setRequestMethod(method);
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            assertEquals(200, c.getResponseCode());
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The seed student's 数学 notebook, from the replacement app server's notebook list. */
    static long mathNotebookId() {
        try {
            for (JsonElement nb : MistakeDetailTest.get("api/v1/mistake/notebook/userId/" + Servers.studentId()).getAsJsonArray("data")) {
                if (nb.getAsJsonObject().get("subject").getAsInt() == 2) return nb.getAsJsonObject().get("notebookId").getAsLong();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no math notebook");
    }

    /** Runs an IntentService the app started on a worker thread of its own, as the platform does (Robolectric would block the main one). */
    static void handle(Class<? extends IntentService> cls, Intent intent) {
        IntentService service = Robolectric.buildIntentService(cls, intent).create().get();
        new Thread(() -> {
            try {
                java.lang.reflect.Method handle = cls.getDeclaredMethod("onHandleIntent", Intent.class);
                handle.setAccessible(true);
                handle.invoke(service, intent);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }).start();
    }

    /** Lays the window out at its size and saves what it draws as a PNG. */
    static File png(View root, File file) throws IOException {
        int w = root.getWidth() > 0 ? root.getWidth() : 800, h = root.getHeight() > 0 ? root.getHeight() : 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
