package com.xh.android.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.xh.common.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The repeated-tap guard in front of network actions: a second tap within the interval is
 * swallowed, a tap after it goes through.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonInterceptHelperTest {

    @Before
    public void setUp() {
        Utils.init(RuntimeEnvironment.getApplication());
        // let any tap of an earlier test fall out of the interval
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    }

    @Test
    public void quickSecondTapIsInterceptedAndALaterOneIsNot() {
        assertFalse(CommonInterceptHelper.INSTANCE.netWorkOrQuickIntercept());
        ShadowSystemClock.advanceBy(Duration.ofMillis(200));
        assertTrue(CommonInterceptHelper.INSTANCE.netWorkOrQuickIntercept());

        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        assertFalse(CommonInterceptHelper.INSTANCE.netWorkOrQuickIntercept());
    }
}
