/*
 * Requests storage or camera permissions through XXPermissions and turns each denial into a modal
 * dialog built by showPermission. The caller's IPermissionCallBack runs only when every requested
 * permission is granted. For storage, a temporary denial offers a retry with the same callback,
 * while a permanent denial leads either to the settings screen or to clearing app data. For
 * camera, only a permanent denial is handled, and it offers clearing app data. DialogCallback
 * carries the button choice from showPermission back into these flows, and every cancel handler in
 * them exits the app.
 */
package com.xh.android.utils

import android.app.Activity
import android.app.ActivityManager
import android.app.Dialog
import android.content.Context
import android.os.Build

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.xh.common.app.AppManager
import com.xh.view.TipDialogHelper
import com.xh.view.XHAlertDialog
import com.zalnerex.provider.core.db.CPVDUserData

/**
 * Deff：权限获取
 */
object PermissionHelper {

    /**
     * 检查存储权限
     */
    fun checkFilePermission(activity: Activity, callBack: IPermissionCallBack? = null) {
        // Asks for write and read storage together, so all is true only when both are granted.
        XXPermissions.with(activity)
            .permission(Permission.WRITE_EXTERNAL_STORAGE)
            .permission(Permission.READ_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {
                // A partial grant arrives with all false, so callBack is not invoked here.
                override fun onGranted(permissions: List<String>, all: Boolean) {
                    if (all) {
                        //获取权限成功失败回调处理
                        callBack?.onGranted()
                    }
                }

                // never is true for a permanent denial, where asking again cannot show the system
                // prompt, so recovery goes through settings or data clearing instead.
                override fun onDenied(permissions: List<String>, never: Boolean) {
                    if (never) {
                        val user = CPVDUserData.getUser(activity)
                        // Only a stored user whose type equals 4 is sent to the settings screen; a
                        // null user or any other type gets the clear-data dialog.
                        if (user != null && 4 == user.getUserType()) {
                            showPermission(
                                activity,
                                "所需权限",
                                "如果没有存储权限，此应用无法正常工作。打开应用程序设置屏幕以修改应用程序权限",
                                callback = object : DialogCallback() {
                                    override fun onConfirm() {
                                        // Opens the system permission page for the two storage
                                        // permissions; the outcome is not observed here, so
                                        // callBack is not run when the user comes back.
                                        XXPermissions.startPermissionActivity(
                                            activity, arrayOf(
                                                Permission.WRITE_EXTERNAL_STORAGE,
                                                Permission.READ_EXTERNAL_STORAGE
                                            )
                                        )
                                    }

                                    override fun onCancel() {
                                        AppManager.appExit()
                                    }
                                })
                        } else {
                            // The custom labels make the negative button exit the app and the
                            // positive button clear app data.
                            showPermission(
                                activity,
                                "所需权限",
                                "存储功能无使用权限，需清除应用数据。",
                                "暂时退出应用",
                                "清除应用数据",
                                callback = object : DialogCallback() {
                                    override fun onConfirm() {
                                        //丢弃本地用户数据和用户sp配置，框架执行
                                        val manager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                                        // clearApplicationUserData needs API 19 (KITKAT); below
                                        // that, confirming does nothing beyond closing the dialog.
                                        // Any exception is only logged.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                            try {
                                                manager.clearApplicationUserData()
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                            }
                                        }
                                    }

                                    override fun onCancel() {
                                        AppManager.appExit()
                                    }
                                })
                        }
                    } else {
                        // Temporary denial: the user may still be prompted again, so a retry is
                        // offered.
                        showPermission(
                            activity,
                            "您拒绝了该权限",
                            "请授予权限，否则应用无法正常工作",
                            callback = object : DialogCallback() {
                                // No retry count is kept, so request and dialog can repeat until
                                // the user grants, cancels or denies permanently.
                                override fun onConfirm() {
                                    // Retries with the original callBack, so the caller's
                                    // onGranted runs after a successful retry.
                                    checkFilePermission(activity, callBack)
                                }

                                override fun onCancel() {
                                    AppManager.appExit()
                                }
                            })
                    }
                }
            })
    }

    /**
     * 检查相机权限
     */
    fun checkCameraPermission(activity: Activity, callBack: IPermissionCallBack? = null) {
        // Camera is paired with write storage only; read storage is not requested here.
        XXPermissions.with(activity)
            .permission(Permission.CAMERA, Permission.WRITE_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, all: Boolean) {
                    if (all) {
                        //获取权限成功失败回调处理
                        callBack?.onGranted()
                    }
                }

                override fun onDenied(permissions: List<String>, never: Boolean) {
                    // Only permanent denial is handled; a temporary camera denial shows no dialog
                    // and never calls callBack.
                    if (never) {
                        showPermission(
                            activity,
                            "所需权限",
                            "拍照与存储功能无使用权限，需清除应用数据。",
                            "暂时退出应用",
                            "清除应用数据",
                            callback = object : DialogCallback() {
                                // Same clear-data path as the storage flow, with the same API 19
                                // guard and logged failure.
                                override fun onConfirm() {
                                    //丢弃本地用户数据和用户sp配置，框架执行
                                    val manager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                        try {
                                            manager.clearApplicationUserData()
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }
                                }

                                override fun onCancel() {
                                    AppManager.appExit()
                                }
                            })
                    }
                }
            })
    }

    /**
     * 权限警告框
     */
    fun showPermission(
        activity: Activity,
        titleText: String,
        contentText: String,
        negativeText: String = "取消",
        positiveText: String = "确定",
        callback: DialogCallback? = null
    ) {
        // Labels default to 取消 for the negative button and 确定 for the positive one unless the
        // caller overrides them.
        val property = XHAlertDialog.DialogProperty()
        property.title = titleText
        property.content = contentText
        property.negativeLab = negativeText
        property.positiveLab = positiveText

        // Each button dismisses the dialog before forwarding, so the dialog closes even when
        // callback is null; the report action only dismisses.
        TipDialogHelper.show(activity, property, object : XHAlertDialog.DialogActionListener {
            override fun onNegativeAction(dialg: Dialog?) {
                dialg?.dismiss()
                callback?.onCancel()
            }

            override fun onPositiveAction(dialg: Dialog?) {
                dialg?.dismiss()
                callback?.onConfirm()
            }

            override fun onReportAction(dialg: Dialog?) {
                dialg?.dismiss()
            }
        })
    }

    /**
     * 用户操作弹框回调
     */
    abstract class DialogCallback {
        abstract fun onConfirm()
        /**
         * onCancel defaults to a no-op so a subclass may override only onConfirm; every caller in
         * this object overrides both.
         */
        open fun onCancel() {}
    }

    /**
     * Carries only the success signal; callers learn of a denial only through the dialogs shown
     * here.
     */
    interface IPermissionCallBack {
        fun onGranted()
    }
}
