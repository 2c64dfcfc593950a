// Stand-in for the platform SDK's signed-in user record (com.zalnerex.provider.core.dto.CPVDUser), filled from the platform setting.
package com.zalnerex.provider.core.dto;

import com.zalnerex.provider.core.PlatformSetting;

public class CPVDUser {

    /** Prefix of the setting keys a user is read from, e.g. platform.user.id. */
    public static final String KEY_PREFIX = "platform.user.";

    private long userId;
    private int schoolId;
    private String schoolName;
    private String username;
    private int environment;
    private String avatarMd5;
    private String avatarPath;
    private int loginStatus;
    private String accessToken;
    private String roles;
    private int userType;
    private String openId;
    private String parentMobile;
    private String activateDate;
    private int grade;
    private int sex;

    /** The user the setting names, or null when no platform.user.id is set. */
    public static CPVDUser fromSetting() {
        String id = PlatformSetting.get(KEY_PREFIX + "id");
        if (id == null) {
            return null;
        }
        CPVDUser user = new CPVDUser();
        user.userId = PlatformSetting.getLong(KEY_PREFIX + "id", 0);
        user.username = PlatformSetting.get(KEY_PREFIX + "name", "");
        user.schoolId = PlatformSetting.getInt(KEY_PREFIX + "schoolId", 0);
        user.schoolName = PlatformSetting.get(KEY_PREFIX + "schoolName", "");
        user.accessToken = PlatformSetting.get(KEY_PREFIX + "session", "");
        user.roles = PlatformSetting.get(KEY_PREFIX + "role", "student");
        user.environment = PlatformSetting.getInt(KEY_PREFIX + "environment", 1);
        user.loginStatus = PlatformSetting.getInt(KEY_PREFIX + "loginStatus", 1);
        user.userType = PlatformSetting.getInt(KEY_PREFIX + "userType", 0);
        user.avatarPath = PlatformSetting.get(KEY_PREFIX + "avatarPath", "");
        user.avatarMd5 = PlatformSetting.get(KEY_PREFIX + "avatarMd5", "");
        user.openId = PlatformSetting.get(KEY_PREFIX + "openId", "");
        user.parentMobile = PlatformSetting.get(KEY_PREFIX + "parentMobile", "");
        user.activateDate = PlatformSetting.get(KEY_PREFIX + "activateDate", "");
        user.grade = PlatformSetting.getInt(KEY_PREFIX + "grade", 0);
        user.sex = PlatformSetting.getInt(KEY_PREFIX + "sex", 0);
        return user;
    }

    public long getUserId() {
        return userId;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getUsername() {
        return username;
    }

    /** 1 = production, 2 = test, 3 = development. */
    public int getEnvironment() {
        return environment;
    }

    public String getAvatarMd5() {
        return avatarMd5;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    /** 1 = signed in. */
    public int getLoginStatus() {
        return loginStatus;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRoles() {
        return roles;
    }

    public int getUserType() {
        return userType;
    }

    public String getOpenId() {
        return openId;
    }

    public String getParentMobile() {
        return parentMobile;
    }

    public String getActivateDate() {
        return activateDate;
    }

    public int getGrade() {
        return grade;
    }

    public int getSex() {
        return sex;
    }

    @Override
    public String toString() {
        return "CPVDUser{userId=" + userId + ", username='" + username + "', schoolId=" + schoolId
                + ", schoolName='" + schoolName + "', roles='" + roles + "', environment=" + environment
                + ", loginStatus=" + loginStatus + ", userType=" + userType + "}";
    }
}
