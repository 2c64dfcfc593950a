/*
 * Makes a TextView selectable with a SimpleActionModeCallBack as its selection menu callback, and
 * sends a broadcast whose action string is read from a string resource. The two static helpers
 * share no state.
 */
package com.xh.dict.mutual;

import android.content.Context;
import android.content.Intent;
import android.text.method.MovementMethod;
import android.widget.TextView;

public class CustomSelectionUtils {
    /**
     * 替换原来的选择菜单回调
     * @param textview
     */
    public static void setActionModelCallBack(TextView textview){
        if (textview == null){
            return;
        }
        //保存原有的移动方法，设置可选择后再恢复
        MovementMethod movementMethod = textview.getMovementMethod();
        // Turning on selectability installs the framework's own movement method. That is why any
        // movement method set earlier has to be read first and put back after the callback is
        // attached.
        textview.setTextIsSelectable(true);
        textview.setCustomSelectionActionModeCallback(new SimpleActionModeCallBack(textview,textview.getContext()));
        if (movementMethod != null){
            textview.setMovementMethod(movementMethod);
        }
    }

    public static void sendCancelBrodCastReceiver(Context context){
        // The broadcast has no extras and no target component, so it reaches whichever receivers
        // are registered for this action string. Unlike the method above, a null context is not
        // checked here.
        String autoSwitchPageAction = context.getResources().getString(R.string.mutual_dict_auto_switch_page_receiver_action);
        Intent intent = new Intent(autoSwitchPageAction);
        context.sendBroadcast(intent);
    }
}
