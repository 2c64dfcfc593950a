// Stand-in for the platform SDK's companion-app entry lookup (EntryManager): the share target, its share action and what it accepts.
package com.zalnerex.open;

import android.content.Context;
import android.content.Intent;

import com.zalnerex.provider.core.PlatformSetting;

public class EntryManager {

    /** Setting key naming the companion app that receives shared messages. */
    public static final String KEY_TARGET = "platform.open.target";
    public static final String DEFAULT_TARGET = "com.xh.arespunc";

    public static String getTargetPackage() {
        return PlatformSetting.get(KEY_TARGET, DEFAULT_TARGET);
    }

    /** The share action of the target app: <package>.share. */
    public static String getShareAction() {
        return getTargetPackage() + ".share";
    }

    public static Intent createShareIntent() {
        return new Intent(getShareAction()).setPackage(getTargetPackage());
    }

    /** Whether the target app has an activity answering its share action (it then takes any media type). */
    public static boolean isMediaTypeSupport(Context context, String type) {
        if (context == null || type == null) {
            return false;
        }
        return createShareIntent().resolveActivity(context.getPackageManager()) != null;
    }
}
