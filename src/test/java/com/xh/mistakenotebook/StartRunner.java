package com.xh.mistakenotebook;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README "Start"): `mvn -q -o test -Dtest=StartRunner`. Boots the manifest's
 * Application with the replacement servers and a signed-in student, starts the manifest's launcher
 * activity and follows every screen the app starts (WelcomeActivity → MainActivity), then prints
 * the texts on the last screen and saves it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h1280dp-mdpi")
public class StartRunner {

    @BeforeClass
    public static void device() {
        // -Dplatform.user.role=teacher (with -Dplatform.user.id, default the seed's teacher 30001) starts as that teacher
        long teacher = Long.getLong("platform.user.id", 30001);
        if ("teacher".equals(System.getProperty("platform.user.role"))) Device.signIn(teacher, stubs.server.Servers.userName(teacher), "teacher");
        else Device.signIn();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Device.grant();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest names a launcher activity", next);
        Activity screen = null;
        while (next != null) {
            System.out.println("Starting " + next.getComponent().getClassName());
            Class<Activity> cls;
            try {
                cls = (Class<Activity>) Class.forName(next.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                System.out.println(next.getComponent().getClassName() + " is not in the build yet (build.excludes)");
                break;
            }
            screen = Robolectric.buildActivity(cls, next).setup().get();
            next = waitForNextScreen(app);
        }
        if (screen == null) return;
        View window = screen.getWindow().getDecorView();
        File png = Device.png(window, new File("target/start.png"));
        System.out.println(screen.getClass().getSimpleName() + " shows:");
        for (String text : Device.texts(window)) System.out.println("  " + text);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /** The next screen the app starts, or null once it has started none for 3 s (its data then loaded). */
    private static Intent waitForNextScreen(Application app) throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(20);
        }
        return null;
    }
}
