/*
 * Drives the app's first screens under Robolectric with a signed-in student and the replacement
 * servers answering: the welcome screen's version label and hand-off to the home screen, its
 * sign-in and service-list failure paths, the external entry activity routing by its target-page
 * extra, and the home screen's loaded data and buttons. Each test builds an activity with setup(),
 * then hands Device the class of the screen it expects next or waits on a condition. The sign-in
 * and the service-list failure switch are static state shared across tests, so each test puts them
 * back before the next one relies on them.
 */
package com.xh.mistakenotebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.mistakenotebook.exercise.ui.AccurateExerciseActivity;
import com.xh.mistakenotebook.exported.ExportedOfflineActivity;
import com.xh.mistakenotebook.main.ui.GoodQuestionActivity;
import com.xh.mistakenotebook.main.ui.MainActivity;
import com.xh.mistakenotebook.main.ui.MainCtdActivity;
import com.xh.mistakenotebook.main.ui.WelcomeActivity;
import com.xh.mistakenotebook.subjectmanager.ui.SubjectManagerActivity;
import com.xh.mistakenotebook.subjectmistake.ui.SubjectMistakeListActivity;
import com.xh.photoplus.ui.PPCameraActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Servers;

/** Jobs J2–J4: the welcome gate, the external entry and the home screen, servers answering. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Signs the student in once before any activity of the class is built.
     */
    @BeforeClass
    public static void student() {
        Device.signIn();
    }

    /**
     * Signs in again before every test because welcomeWithoutUserAsksToSignInAndCloses signs out,
     * and later tests would otherwise start with no user.
     */
    @Before
    public void device() {
        Device.signIn();
        Device.grant();
    }

    /** J2: with a student signed in, the version shows and the checks lead on to MainActivity. */
    @Test
    public void welcomeShowsVersionAndOpensMain() {
        // setup() takes the activity through create, start and resume, so its startup checks have
        // already begun when the assertions run.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals("版本号:v2.1.33.20260813", ((TextView) welcome.findViewById(R.id.version_name)).getText().toString());
        // The welcome screen must hand on to MainActivity, and after that hand-off it is expected
        // to be finishing.
        Device.follow(MainActivity.class);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void welcomeWithoutUserAsksToSignInAndCloses() {
        // Signing out before the build makes the welcome screen's user check fail from the start.
        Device.signOut();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals("请先登录平台", ShadowToast.getTextOfLatestToast());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void failedServiceListOffersExitAndRetry() {
        // The failure is switched on before the activity is built so the welcome screen's first
        // service-list request already fails.
        Servers.setServiceListFails(true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The dialog appears after the failed request returns, not during setup(), so the test
        // polls for it.
        Device.await("the error dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(Device.withText(dialog, "退出应用"));
        // Failures are switched off before tapping retry; the retry then succeeds and leads on to
        // MainActivity.
        Servers.setServiceListFails(false);
        Device.tap(Device.withText(dialog, "重试"));
        Device.follow(MainActivity.class);
        assertTrue(welcome.isFinishing());
    }

    /** J3: another app's intent lands on the page its targetPage names. */
    @Test
    public void externalEntryRoutesByTargetPage() {
        // Asks for the history-wrong page of subject 2, which the seed data names 数学, as the
        // assertion on the list's extra shows.
        Intent history = new Intent(RuntimeEnvironment.getApplication(), GoodQuestionActivity.class)
                .putExtra(GoodQuestionActivity.TARGET_PAGE, GoodQuestionActivity.HISTORY_WRONG)
                .putExtra(GoodQuestionActivity.SUBJECT_ID, 2);
        Robolectric.buildActivity(GoodQuestionActivity.class, history).setup();
        Activity list = Device.follow(SubjectMistakeListActivity.class);
        assertEquals("数学", list.getIntent().getStringExtra("subject_name_click"));
        // A positive notebookId means the entry resolved the subject to a notebook before opening
        // the list.
        assertTrue(list.getIntent().getLongExtra("notebookId", 0) > 0);
        // Back ends the entry's task only when it reads the page as where the list came from.
        assertEquals(GoodQuestionActivity.WRONG_QUESTION_LIST_PAGE, list.getIntent().getStringExtra(SubjectMistakeListActivity.FROM));
        // No tag name is passed, so the list is expected to open unfiltered.
        assertNull(list.getIntent().getStringExtra("TAGS_NAME"));

        // The home-page target skips the list and goes straight to MainActivity.
        Intent home = new Intent(RuntimeEnvironment.getApplication(), GoodQuestionActivity.class)
                .putExtra(GoodQuestionActivity.TARGET_PAGE, GoodQuestionActivity.HOME_PAGE);
        Robolectric.buildActivity(GoodQuestionActivity.class, home).setup();
        Device.follow(MainActivity.class);
    }

    /** J4: subject grid, weekly statistics, the drawer's user and version, the Q&A tab of the seed's WRONG_ANSWER authority, and each button opening its screen. */
    @Test
    public void homeShowsNotebooksStatisticsDrawerAndButtons() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.rc_subject);
        // The grid fills after the notebook request returns; 3 is the seed's number of subjects.
        Device.await("the subject grid", () -> grid.getAdapter().getItemCount() == 3);
        // The empty-statistics placeholder is hidden only once the weekly statistics have loaded.
        Device.await("the statistics", () -> main.findViewById(R.id.cl_statistics_empty).getVisibility() == View.GONE);
        assertEquals("林小雨", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("实验中学", ((TextView) main.findViewById(R.id.tv_school_name)).getText().toString());
        assertEquals("版本号  v2.1.33.20260813", ((TextView) main.findViewById(R.id.tv_version)).getText().toString());
        Device.await("the Q&A tab", () -> main.findViewById(R.id.cl_bottom_tab).getVisibility() == View.VISIBLE);
        assertTrue(Device.texts(main.getWindow().getDecorView()).contains("数学"));

        // Measuring and laying the grid out at 800 px wide makes the RecyclerView create its item
        // views, so getChildAt(0) has a child to tap.
        grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 800, grid.getMeasuredHeight());
        Device.tap(grid.getChildAt(0));
        Device.follow(SubjectMistakeListActivity.class);
        // main stays the same activity while each started screen is followed, so every later tap
        // goes to a view of the home screen.
        Device.tap(main.findViewById(R.id.cl_photo));
        Device.follow(PPCameraActivity.class);
        Device.tap(main.findViewById(R.id.cl_exercise));
        Device.follow(AccurateExerciseActivity.class);
        Device.tap(main.findViewById(R.id.iv_setting));
        Device.follow(SubjectManagerActivity.class);
        Device.tap(main.findViewById(R.id.cl_export));
        Device.follow(ExportedOfflineActivity.class);
        Device.tap(main.findViewById(R.id.tv_ctd));
        Device.follow(MainCtdActivity.class);
    }
}
