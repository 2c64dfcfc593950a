/*
 * Runs under the Application declared in the manifest, with no Config override like the other
 * tests use. It checks that the application is a GqApplication, that each base layer's static
 * accessor returns it, and that the signed-in student's id has reached UserManager. It then checks
 * that a launcher logout broadcast finishes an open activity. It also checks that MyLogcatService
 * was started, resolves against the manifest, and reports itself running once it is built.
 */
package com.xh.mistakenotebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.xh.common.base.BusinessApp;
import com.xh.common.base.XHApplication;
import com.xh.common.log.MyLogcatService;
import com.xh.common.manager.UserManager;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.service.LogcatService;
import com.zalnerex.provider.core.CPVDReceiver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.Servers;

/** J1: the manifest's Application starts through every layer with the platform's signed-in student. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void student() {
        // Signs the student in once for the whole class.
        Device.signIn();
    }

    @Test
    public void everyLayerRunsAndLauncherLogoutEndsTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GqApplication);
        assertSame(app, XhBaseApplication.getXhBaseApplication());
        assertSame(app, XHApplication.getXHApplication());
        assertSame(app, BusinessApp.mContext);
        // The servers' numeric student id is compared as a string, which is how UserManager
        // returns it.
        assertEquals(String.valueOf(Servers.studentId()), UserManager.getInstance().getUserId());

        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        app.sendBroadcast(new Intent(CPVDReceiver.ACTION_LAUNCHER_LOGOUT));
        // Delivers the broadcast and any work it posts before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    /** The logcat service the Application starts is declared in the manifest, so it runs. */
    @Test
    public void logcatServiceRunsFromTheManifest() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !MyLogcatService.class.getName().equals(started.getComponent().getClassName())) started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        // A resolved service shows that the intent matches a service declared in the manifest.
        assertNotNull(app.getPackageManager().resolveService(started, 0));
        // Creates the service and delivers one start command (flags 0, start id 1), after which
        // LogcatService reports that it is running.
        Robolectric.buildService(MyLogcatService.class, started).create().startCommand(0, 1);
        assertTrue(LogcatService.isRunning());
    }
}
