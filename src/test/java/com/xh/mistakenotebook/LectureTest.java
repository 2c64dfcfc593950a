/*
 * Robolectric tests walk the app from its home screen to a knowledge point's lectures, and
 * separately open a room topic's micro-course player, checking what each screen shows and which
 * screen it starts. The private detail helper opens the knowledge point through its launcher and
 * waits for the title and cover to load. Two tests then tap that cover: one follows a .cwp lecture
 * through its list dialog into PlayerActivity, and the other follows a plain video into
 * VideoActivity and reads the served file's header. The third test builds PlayerViewActivity
 * straight from an intent, first as the signed-in user and then after a system property switches
 * the role to teacher. Sign-in runs once for the class and again before each test, along with the
 * grant call.
 */
package com.xh.mistakenotebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.common.lecture.MicroLectureDialogFragment;
import com.xh.common.lecture.PlayerActivity;
import com.xh.mistakenotebook.main.ui.MainActivity;
import com.xh.mistakenotebook.subjectmistake.ui.KnowledgeDetailActivity;
import com.xh.mistakenotebook.subjectmistake.ui.VideoActivity;
import com.xh.wronganswer.base.CommonConstant;
import com.xh.wronganswer.base.UserBasicsBean;
import com.xh.wronganswer.msg.PlayerViewActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVideoView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.Servers;

/** Issues 18 and 16.7: a knowledge point's lectures (.cwp micro-lecture, plain video) and the room topic's player. */
@RunWith(RobolectricTestRunner.class)
public class LectureTest {

    @BeforeClass
    public static void student() {
        Device.signIn();
    }

    @Before
    public void device() {
        // Runs before every test, so each one starts signed in and with grants, whatever an
        // earlier test did.
        Device.signIn();
        Device.grant();
    }

    /** The knowledge point's detail, opened by its launcher (as the knowledge-point mistake list will) from the home, with its lecture cover shown. */
    private static KnowledgeDetailActivity detail(String tagCode) throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The detail is not built directly: the launcher starts it from the home with the tag code
        // and the math notebook id, and Device.follow picks up that start.
        KnowledgeDetailActivity.Companion.launchKnowledge(home, tagCode, Device.mathNotebookId());
        KnowledgeDetailActivity detail = Device.follow(KnowledgeDetailActivity.class);
        // The title fills in only once loading finishes, so the cover is checked after this wait
        // and not before.
        Device.await("the knowledge point", () -> ((TextView) detail.findViewById(R.id.tv_knowledge_title)).length() > 0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_knowledge_cover).getVisibility());
        // The cover view is read as a TextView, so a non-empty text means it names what it opens.
        assertTrue("the cover says what it opens", ((TextView) detail.findViewById(R.id.iv_knowledge_cover)).length() > 0);
        return detail;
    }

    /** 16.7/18.1-3: the first tap on the .cwp lecture downloads and plays it, its pages shown from the start. */
    @Test
    public void firstTapOnCwpLecturePlaysItWithItsPages() throws Exception {
        KnowledgeDetailActivity detail = detail("m11");
        Device.tap(detail.findViewById(R.id.iv_knowledge_cover));
        // The dialog fragment is looked up by its simple class name as tag; if it is absent, the
        // next line fails.
        DialogFragment dialog = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag(MicroLectureDialogFragment.class.getSimpleName());
        View window = dialog.getDialog().getWindow().getDecorView();
        // Exactly one lecture row is expected, and its texts read in order: close, index, title,
        // duration.
        Device.await("the lecture row", () -> ((RecyclerView) window.findViewById(com.xh.common.R.id.recyclerView)).getChildCount() == 1);
        assertEquals(Arrays.asList("关闭", "1", "一元一次方程", "12秒"), Device.texts(window));
        View row = ((RecyclerView) window.findViewById(com.xh.common.R.id.recyclerView)).getChildAt(0).findViewById(com.xh.common.R.id.rootLayout);
        // Half the screen is the floor, so on an 800-pixel-wide decor view the row must be at
        // least 400 wide.
        assertTrue("the list draws wide enough for its rows", row.getWidth() >= detail.getWindow().getDecorView().getWidth() / 2);

        Device.tap(row);
        Device.await("the download", () -> {
            // Each poll advances the main looper 100 ms so the download's posted work can run, and
            // stops once a start is queued; peek leaves it in place for follow to take.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        PlayerActivity player = Device.follow(PlayerActivity.class);
        assertEquals("lec-m11", player.getIntent().getStringExtra("lectureId"));
        // The page image is the player view's first child; its drawable appears only once the
        // first page has loaded.
        ImageView page = (ImageView) ((ViewGroup) player.findViewById(com.xh.common.R.id.player_view)).getChildAt(0);
        Device.await("the first page", () -> page.getDrawable() != null);
        assertTrue(page.isShown());
        assertEquals(View.GONE, player.findViewById(com.xh.common.R.id.v_params).getVisibility());
        List<String> speeds = new ArrayList<>();
        // The five speed ids are read in this order, so the labels must rise from 1.0X to 2.0X.
        for (int id : new int[]{com.xh.common.R.id.one, com.xh.common.R.id.two, com.xh.common.R.id.three, com.xh.common.R.id.four, com.xh.common.R.id.five}) {
            speeds.add(((TextView) player.findViewById(id)).getText().toString());
        }
        assertEquals(Arrays.asList("1.0X", "1.25X", "1.5X", "1.75X", "2.0X"), speeds);

        // the first play runs to its end on the locked bar; then the draggable one takes its place, the pages still shown
        Device.await("the end of the first play", () -> {
            // Playback is stepped in 500 ms slices until the draggable bar shows; after that, the
            // locked bar must be hidden.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return player.findViewById(com.xh.common.R.id.bar).isShown();
        });
        assertFalse(player.findViewById(com.xh.common.R.id.bar1).isShown());
        assertTrue(page.isShown());
    }

    /** 16.7: a knowledge point whose lecture is a plain video opens VideoActivity on the file server's video. */
    @Test
    public void videoLectureOpensVideoActivity() throws Exception {
        KnowledgeDetailActivity detail = detail("m21");
        Device.tap(detail.findViewById(R.id.iv_knowledge_cover));
        VideoActivity video = Device.follow(VideoActivity.class);
        // ShadowVideoView reports the path that was set on the view, so the server's URL can be
        // opened directly.
        String path = ((ShadowVideoView) Shadow.extract(video.findViewById(R.id.videoView))).getVideoPath();
        assertTrue(path, path.endsWith(".mp4"));
        try (InputStream in = new URL(path).openStream()) {
            // The MP4 box type sits in bytes 4 to 7, right after the 4-byte size, so those bytes
            // must read ftyp.
            assertEquals("ftyp", new String(in.readNBytes(8), StandardCharsets.ISO_8859_1).substring(4));
        }
    }

    /** 18.4: a room topic's micro-course player offers 编辑 to the owner teacher only. */
    @Test
    public void roomPlayerShowsEditToOwnerTeacherOnly() {
        // The same intent, carrying a local path, an online URL built from the files server and
        // course id 7, is reused for both builds.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerViewActivity.class)
                .putExtra(CommonConstant.CWP_LOCAL_PATH, "/sdcard/download/topic-1.cwp")
                .putExtra(CommonConstant.CWP_ONLINE_URL, Servers.urls().get("files") + "XHFileServer/files/topic-1.cwp")
                .putExtra(CommonConstant.CWP_COURSE_ID, 7L);
        // User info is initialised before each build, so the activity sees the role in effect at
        // that moment.
        UserBasicsBean.INSTANCE.initUserInfo(RuntimeEnvironment.getApplication());
        PlayerViewActivity asStudent = Robolectric.buildActivity(PlayerViewActivity.class, intent).setup().get();
        assertNull(Device.withText(asStudent.getWindow().getDecorView(), "编辑"));

        System.setProperty("platform.user.role", "teacher");
        // Re-initialising after setting the property makes the second build see a teacher.
        UserBasicsBean.INSTANCE.initUserInfo(RuntimeEnvironment.getApplication());
        PlayerViewActivity asTeacher = Robolectric.buildActivity(PlayerViewActivity.class, intent).setup().get();
        TextView edit = Device.withText(asTeacher.getWindow().getDecorView(), "编辑");
        assertNotNull(edit);
        Device.tap(edit);
        // Tapping 编辑 finishes the player rather than opening another screen.
        assertTrue(asTeacher.isFinishing());
    }
}
