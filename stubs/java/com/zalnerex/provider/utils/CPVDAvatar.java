// Stand-in for the platform SDK's avatar helper (CPVDAvatar): placeholder and text avatars of the signed-in user.
package com.zalnerex.provider.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.provider.core.dto.CPVDUser;

public class CPVDAvatar {

    /** A plain grey circle shown while an avatar loads. */
    public static Drawable getPlaceholderAvatar() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(0xFFDDDDDD);
        return drawable;
    }

    /** The signed-in user's text avatar (an empty circle when nobody is signed in). */
    public static Drawable getTextAvatarDrawable(Context context) {
        CPVDUser user = CPVDUserData.getUser(context);
        if (user == null) {
            return new TextAvatarDrawable("", 0);
        }
        return new TextAvatarDrawable(user.getUsername(), user.getUserId());
    }
}
