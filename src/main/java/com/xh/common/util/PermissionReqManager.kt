/*
 * Requests Android runtime permissions through XXPermissions in two stages: entries in
 * specialPermissions are asked for one at a time, each in its own request, and the remaining
 * commonPermissions are asked for together only after all of them succeed. Each success moves the
 * chain on until the caller's callback runs. A denial shows a dialog whose confirm button exits
 * the app, and a permanent denial opens the settings page instead. getPermissionHint turns
 * permission names into the Chinese label shown in toasts and in that dialog.
 */
package com.xh.common.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.util.Log
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.ztkt.R
import java.util.Collections

/**
 * 权限申请助手
 */
object PermissionReqManager {
  private val TAG = PermissionReqManager::class.java.simpleName

  /**
   * Permissions that must be requested one by one. They are checked before commonPermissions, and
   * this object holds a single list, so any entry added here affects every later
   * checkAllPermission call.
   */
  private val specialPermissions: ArrayList<String> = arrayListOf()

  /**
   * 可同时申请的普通权限
   */
  private val commonPermissions = arrayOf(
    Manifest.permission.CAMERA,
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
  )

  /**
   * 检查所有权限
   * @param context Context
   * @param successObserver Function0<Unit>
   */
  fun checkAllPermission(context: Context, successObserver: () -> Unit) {
    // Both denied lists are computed up front. The pending common set is then carried through the
    // whole special-permission chain rather than checked again.
    val deniedSpecialPermission = XXPermissions.getDenied(context, specialPermissions)
    val deniedCommonPermission = XXPermissions.getDenied(context, commonPermissions)
    when {
      deniedSpecialPermission.isEmpty().not() -> {// 先处理不能同时申请的权限
        Log.d(TAG, "checkAllPermission: 有特殊权限未被授予，去一个个申请。。。" + getList2String(deniedSpecialPermission))
        requestSpecialPermission(context, deniedSpecialPermission, deniedCommonPermission, successObserver)
      }
      deniedCommonPermission.isEmpty().not() -> {
        Log.d(TAG, "checkAllPermission: 有普通权限未被授予，一起申请。。。" + getList2String(deniedCommonPermission))
        requestCommonPermission(context, deniedCommonPermission, successObserver)
      }
      else -> {
        successObserver()
      }
    }
  }

  /**
   * 申请普通权限（可同时申请）
   * @param context Context
   * @param deniedCommonPermission List<String>
   * @param successObserver Function0<Unit>
   */
  private fun requestCommonPermission(context: Context, deniedCommonPermission: List<String>, successObserver: () -> Unit) {
    if (deniedCommonPermission.isEmpty()) {
      successObserver()
    } else {
      requestPermission(context, deniedCommonPermission, {
        successObserver()
      }, {
        showRemindAndCloseActivityDialog(it)
      })
    }
  }

  /**
   * 申请特殊权限（不能同时申请）
   * @param context Context
   * @param deniedSpecialPermission MutableList<String>
   * @param deniedCommonPermission List<String>
   * @param successObserver Function0<Unit>
   */
  private fun requestSpecialPermission(
    context: Context,
    deniedSpecialPermission: MutableList<String>,
    deniedCommonPermission: List<String>,
    successObserver: () -> Unit,
  ) {
    // Precondition: the list is non-empty. The same list is shortened as each entry is granted, so
    // the recursion walks it until it is empty. For example, [A, B] requests A, then B, then the
    // common set.
    val needReqPermissionList = deniedSpecialPermission[0]
    val hintPermissions: List<String> = Collections.singletonList(needReqPermissionList)
    ToastUtils.showShort("前往系统页面获取" + getPermissionHint(hintPermissions))
    val reqPermissions: List<String> = Collections.singletonList(needReqPermissionList)
    requestPermission(context, reqPermissions, {
      deniedSpecialPermission.remove(needReqPermissionList)
      if (deniedSpecialPermission.size > 0) {
        requestSpecialPermission(context, deniedSpecialPermission, deniedCommonPermission, successObserver)
      } else {
        requestCommonPermission(context, deniedCommonPermission, successObserver)
      }
    }, {
      showRemindAndCloseActivityDialog(it)
    })
  }

  /**
   * APP 未授权提示框
   * @param msg String
   */
  private fun showRemindAndCloseActivityDialog(msg: String) {
    // The second button does nothing. The confirm button calls ExitApp.exitApp(), so a denial in
    // any stage ends at exiting the app.
    CommonDialogHelper.getInstance().setMsgContent(msg + "未授予，请退出应用重新授予权限。")
        .setFirstButtonText(Utils.getString(R.string.confirm))
        .setSingleLine(false)
        .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
          override fun firstButtonClick() {
            ExitApp.exitApp()
          }

          override fun secButtonClick() {
          }
        }).showSingleDialog(false)
  }

  /**
   * 请求权限
   * @param context Context
   * @param permissions List<String>
   * @param successObserver Function0<Unit>
   * @param failureObserver Function1<String, Unit>
   */
  private fun requestPermission(
    context: Context,
    permissions: List<String>,
    successObserver: () -> Unit,
    failureObserver: (msg: String) -> Unit,
  ) {
    HLog.d(TAG, "requestPermission: " + getList2String(permissions))
    XXPermissions.with(context).permission(permissions)
        .request(object : OnPermissionCallback {
          // Set when onDenied reports a partial denial. A following onGranted with all == false
          // then only clears the flag, instead of calling failureObserver a second time.
          var isPartDenied = false

          override fun onGranted(permissions: MutableList<String>, all: Boolean) {
            when {
              all -> successObserver()
              // Reached when only some permissions were granted and no onDenied came first. The
              // hint is built from the granted list that the callback receives.
              isPartDenied.not() -> failureObserver(getPermissionHint(permissions))
              else -> isPartDenied = false
            }
          }

          override fun onDenied(permissions: MutableList<String>, never: Boolean) = when {
            // For a permanent denial, the user is sent to the system permission settings page and
            // failureObserver is not called, so the chain stops without the exit dialog.
            never -> {
              ToastUtils.showLong("权限已被禁止，请在应用权限系统设置页面打开相关权限")
              XXPermissions.startPermissionActivity(context, permissions)
            }
            else -> {
              isPartDenied = true
              failureObserver(getPermissionHint(permissions))
            }
          }
        })
  }

  private fun getList2String(permissions: List<String>?): String {
    val sb = StringBuilder()
    permissions?.apply {
      for (i in 0 until size) {
        // Example: [CAMERA, WRITE_EXTERNAL_STORAGE] logs as
        // 0android.permission.CAMERA--1android.permission.WRITE_EXTERNAL_STORAGE--, and a null
        // list yields an empty string.
        sb.append(i).append(get(i)).append("--")
      }
    }
    return sb.toString()
  }

  /**
   * 判断权限是否被永久拒绝
   *
   * @param activity activty
   * @param perms permission
   * @return 被永久拒绝返回true，否则返回false
   */
  fun hasPermission(activity: Activity, vararg perms: String): Boolean {
    // Returns true when the library reports the given permissions as permanently denied, not when
    // they are granted.
    return XXPermissions.isPermanentDenied(activity, perms)
  }

  /**
   * 获取权限提示
   * @param permissions MutableList<String>
   * @return String
   */
  fun getPermissionHint(permissions: List<String>): String {
    val sb = StringBuilder()
    val permissionHintList: MutableList<String> = ArrayList()
    for (permission in permissions) {
      // Permissions not listed here add nothing. Both storage permissions share one label, and
      // addToList keeps that label only once.
      when (permission) {
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
          addToList(permissionHintList, "存储")
        }

        Manifest.permission.CAMERA -> {
          addToList(permissionHintList, "相机")
        }

        Manifest.permission.BODY_SENSORS -> {
          addToList(permissionHintList, "身体传感器")
        }

        Manifest.permission.REQUEST_INSTALL_PACKAGES -> {
          addToList(permissionHintList, "安装应用")
        }

        Manifest.permission.SYSTEM_ALERT_WINDOW -> {
          addToList(permissionHintList, "悬浮窗")
        }

        Manifest.permission.WRITE_SETTINGS -> {
          addToList(permissionHintList, "系统设置")
        }

        Manifest.permission.READ_PHONE_STATE -> {
          addToList(permissionHintList, "电话")
        }

        else -> {}
      }
    }
    // The separator goes before every item except the first. Example: [READ_EXTERNAL_STORAGE,
    // WRITE_EXTERNAL_STORAGE, CAMERA] gives 存储、相机权限, and an empty or unmatched list gives just 权限.
    permissionHintList.forEachIndexed { index, pNames ->
      if (index != 0 && index != permissionHintList.size) {
        sb.append("、")
      }
      sb.append(pNames)
    }
    sb.append("权限")
    return sb.toString()
  }

  private fun addToList(permissionHintList: MutableList<String>, permissionHint: String) {
    if (permissionHintList.contains(permissionHint).not()) {
      permissionHintList.add(permissionHint)
    }
  }
}
