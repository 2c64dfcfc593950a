/*
 * Stores the application, key and secret passed to init in public static fields. getUser builds a
 * new ZtyUser by copying fields from the CPVDUser that CPVDUserData returns for the given context.
 */
package com.zalnerex;

import android.app.Application;
import android.content.Context;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.provider.core.dto.CPVDUser;
import com.zalnerex.zty.ZtyUser;

public class ZtyPlatform {

    public static Application sApp;
    public static String sAppKey;
    public static String sAppSecret;

    public static void init(Application application, String appKey, String appSecret) {
        sApp = application;
        sAppKey = appKey;
        sAppSecret = appSecret;
    }

    public static ZtyUser getUser(Context context) {
        AppMethodBeat.i(4073);
        CPVDUser cpvdUser = CPVDUserData.getUser(context);
        ZtyUser ztyUser = new ZtyUser();
        ztyUser.setOpenId(cpvdUser.getOpenId());
        // The ZtyUser mobile comes from the CPVDUser parent mobile, not from a mobile field of its
        // own.
        ztyUser.setMobile(cpvdUser.getParentMobile());
        ztyUser.setActivateDate(cpvdUser.getActivateDate());
        ztyUser.setGrade(cpvdUser.getGrade());
        ztyUser.setSex(cpvdUser.getSex());
        ztyUser.setUserName(cpvdUser.getUsername());
        AppMethodBeat.o(4073);
        return ztyUser;
    }
}
