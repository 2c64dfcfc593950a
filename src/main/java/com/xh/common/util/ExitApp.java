/*
 * Logs an important exit message, then kills all of the app's processes through XHAppUtil.
 */
package com.xh.common.util;

import com.xh.common.log.HLog;
import com.xh.xhcore.common.util.XHAppUtil;

public class ExitApp {
	
	/**  
     * 退出应用程序  
     */  
    public static void exitApp() {
    	HLog.important(ExitApp.class.getSimpleName(), "退出了客户端");
        XHAppUtil.killAllProcess();
    }  
}
