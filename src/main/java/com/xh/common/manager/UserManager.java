/*
 * Caches fields of the logged-in user, read from the stored user record, in one lazily created
 * singleton. init copies the record's fields into the cache, and each getter calls init again
 * whenever its field still holds its empty or zero value, so the getters load themselves on
 * demand. isValid, isEmpty and isNotEmpty read the stored record directly instead of the cache,
 * and clear resets most cached fields so later getter calls reload them.
 */
package com.xh.common.manager;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.provider.core.dto.CPVDUser;

public class UserManager {

    private String userId;
    private long longUserId;
    private int schoolId;
    private String session;
    private String userName;
    private int environmentType;
    private String schoolName;
    private String avatarMd5;
    private String avatarPath;

    /**
     * Created by getInstance using double-checked locking on the class object.
     */
    private static UserManager instance;

    private UserManager() {
    }

    public static UserManager getInstance() {
        AppMethodBeat.i(30663);
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        AppMethodBeat.o(30663);
        return instance;
    }

    /**
     * When no user is stored, every cached field keeps its previous value.
     */
    public void init() {
        AppMethodBeat.i(30665);
        CPVDUser user = getUser();
        if (user != null) {
            longUserId = user.getUserId();
            userId = String.valueOf(longUserId);
            schoolId = user.getSchoolId();
            schoolName = user.getSchoolName();
            userName = user.getUsername();
            environmentType = user.getEnvironment();
            // The session comes from a separate lookup, not from the user record.
            session = CPVDUserData.getSession(XhBaseApplication.getXhBaseApplication());
            avatarMd5 = user.getAvatarMd5();
            avatarPath = user.getAvatarPath();
        }
        AppMethodBeat.o(30665);
    }

    /**
     * Static and uncached: it reads the stored user on each call and is true only when the login
     * status equals 1.
     */
    public static boolean isValid() {
        AppMethodBeat.i(30666);
        CPVDUser user = CPVDUserData.getUser(XhBaseApplication.getXhBaseApplication());
        boolean res = user != null && user.getLoginStatus() == 1;//已经登录并且状态为已登录返回true
        AppMethodBeat.o(30666);
        return res;
    }

    /**
     * Both return fixed values regardless of the stored user.
     */
    public int getUserType() {
        return 0;
    }

    public boolean isTeacher() {

        return false;
    }

    public void onGetUserInfoFailed() {
        AppMethodBeat.i(30668);
        Log.e("UserManager", "onGetUserInfoFailed");
        AppMethodBeat.o(30668);
    }

    /**
     * 封装获取User对象
     */
    public CPVDUser getUser() {
        AppMethodBeat.i(30669);
        CPVDUser user = CPVDUserData.getUser(XhBaseApplication.getXhBaseApplication());
        if (user == null) {
            Log.e("user", "user == null");
            onGetUserInfoFailed();
        }
        AppMethodBeat.o(30669);
        return user;
    }

    /**
     * Zero or empty marks "not loaded", so a field whose stored value really is 0 or empty makes
     * every call re-read the store.
     */
    public long getLongUserId() {
        AppMethodBeat.i(30672);
        if (longUserId == 0 ){
            init();
        }
        AppMethodBeat.o(30672);
        return longUserId;
    }

    public String getUserId() {
        AppMethodBeat.i(30674);
        if (TextUtils.isEmpty(userId)) {
            init();
        }
        AppMethodBeat.o(30674);
        return userId;
    }

    public int getSchoolId() {
        AppMethodBeat.i(30676);
        if (schoolId == 0) {
            init();
        }
        AppMethodBeat.o(30676);
        return schoolId;
    }

    public String getSchoolName() {
        AppMethodBeat.i(30677);
        if (TextUtils.isEmpty(schoolName)) {
            init();
        }
        AppMethodBeat.o(30677);
        return schoolName;
    }

    public String getUserName() {
        AppMethodBeat.i(30678);
        if (TextUtils.isEmpty(userName)) {
            init();
        }
        AppMethodBeat.o(30678);
        return userName;
    }

    /**
     * 教育云环境类型
     */
    public int getEnvironmentType() {
        AppMethodBeat.i(30679);
        if (environmentType == 0) {
            init();
        }
        AppMethodBeat.o(30679);
        return environmentType;
    }

    public String getSession() {
        AppMethodBeat.i(30680);
        if (TextUtils.isEmpty(session)) {
            init();
        }
        AppMethodBeat.o(30680);
        return session;
    }

    public boolean isSelf(String userId) {
        AppMethodBeat.i(30681);
        // A null argument throws NullPointerException; with no stored user getUserId returns null
        // and the result is false.
        boolean result = userId.equals(getUserId());
        AppMethodBeat.o(30681);
        return result;
    }

    public boolean isNotEmpty() {
        AppMethodBeat.i(30682);
        // isNotEmpty and isEmpty read the store on each call, so the stored record, not the cache,
        // decides them.
        boolean result = getUser() != null;
        AppMethodBeat.o(30682);
        return result;
    }

    public boolean isEmpty() {
        AppMethodBeat.i(30683);
        boolean result = getUser() == null;
        AppMethodBeat.o(30683);
        return result;
    }

    /**
     * schoolName, avatarMd5 and avatarPath are not reset here. Since getSchoolName reloads only
     * when its field is empty, it keeps returning the previous school name until init runs again.
     */
    public void clear() {
        longUserId = 0;
        userId = null;
        schoolId = 0;
        userName = null;
        environmentType = 0;
        session = null;
    }

    /**
     * Never returns null. The two avatar getters never call init, so they return "" until init has
     * run with a stored user.
     */
    public String getAvatarMd5() {
        return avatarMd5 == null ? "" : avatarMd5;
    }

    public String getAvatarPath() {
        return avatarPath == null ? "" : avatarPath;
    }
}
