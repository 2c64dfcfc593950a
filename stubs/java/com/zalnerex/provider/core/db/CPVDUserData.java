// Stand-in for the platform SDK's user provider (CPVDUserData): the signed-in user comes from the platform setting.
package com.zalnerex.provider.core.db;

import android.content.Context;

import com.zalnerex.provider.core.dto.CPVDUser;

public class CPVDUserData {

    public static final String CACHE_USER = "user";

    private static CPVDUser cachedUser;
    /** The setting's user as it was when the cache was filled; a changed setting refills it. */
    private static String cachedFor;

    /** The signed-in user, or null when the setting names none (nobody signed in). The context may be null. */
    public static synchronized CPVDUser getUser(Context context) {
        CPVDUser fromSetting = CPVDUser.fromSetting();
        if (fromSetting == null) {
            return null;
        }
        String key = fromSetting.toString();
        if (cachedUser == null || !key.equals(cachedFor)) {
            cachedUser = fromSetting;
            cachedFor = key;
        }
        return cachedUser;
    }

    /** The signed-in user's session, or null when nobody is signed in. */
    public static String getSession(Context context) {
        CPVDUser user = getUser(context);
        return user == null ? null : user.getAccessToken();
    }

    public static synchronized void saveUser(Context context, CPVDUser user) {
        CPVDUser fromSetting = CPVDUser.fromSetting();
        cachedUser = user;
        cachedFor = fromSetting == null ? null : fromSetting.toString();
    }

    public static synchronized void clearCache(String key) {
        if (CACHE_USER.equals(key)) {
            cachedUser = null;
            cachedFor = null;
        }
    }
}
