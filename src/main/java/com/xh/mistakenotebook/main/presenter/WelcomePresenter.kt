/*
 * Runs the welcome screen's startup chain. init sets up UserManager, shows the version name,
 * applies a keyboard input type when the model returns one, and then requests the micro-service
 * address list. On success it logs the resolved SA201008 address and calls checkBoxServer, which
 * starts a box status check and then requests control data for the current school and user. Both
 * control outcomes end in hideProgress and checkControlAndShow; only a micro-service failure stops
 * the chain, showing an error dialog instead.
 */
package com.xh.mistakenotebook.main.presenter

import android.content.Context
import com.google.gson.Gson
import com.xh.android.base.BasePresenter
import com.xh.common.app.AppApplication
import com.xh.common.manager.UserManager
import com.xh.mistakenotebook.main.model.WelcomeModel
import com.xh.mistakenotebook.main.ui.IWelcomeView
import com.xh.xhcore.common.base.XhBaseApplication
import com.xh.xhcore.common.http.XHMicroServer
import com.xh.xhcore.common.http.XHRequestCallBack
import com.xh.xhcore.common.http.strategy.LogUtils
import com.zalnerex.service.ServiceCallback
import com.zalnerex.service.box.BoxServer
import com.zalnerex.service.control.ControlServer
import com.zalnerex.service.control.ForbidTime
import io.reactivex.disposables.Disposable

class WelcomePresenter : BasePresenter<IWelcomeView>() {

    private var welcomeModel = WelcomeModel()
    private var subscribe: Disposable? = null

    fun init(context: Context) {
        LogUtils.d(WelcomePresenter::class.java.simpleName, "UserManager#init")
        UserManager.getInstance().init()
        mView?.updateVersionName("版本号:${XhBaseApplication.sVersionName}")
        LogUtils.d(WelcomePresenter::class.java.simpleName, "upgradeDatabase")
        //初始化键盘输入的类型
        welcomeModel.getKeyboardInputType()?.let { AppApplication.setKeyboardType(it) }
        startMicroService(context)
    }

    private fun startMicroService(context: Context) {
        LogUtils.d(WelcomePresenter::class.java.simpleName, "startMicroService")
        // hideProgress runs on both outcomes, but only success continues to checkBoxServer.
        startMicroServer(object : XHRequestCallBack.HttpCallBack<String>() {
            override fun success(t: String?) {
                LogUtils.d("微服务更新成功:$t")
                val serverUrlUnify = XHMicroServer.getInstance().getServerUrl("SA201008")
                LogUtils.d("应用微服务地址:" + Gson().toJson(serverUrlUnify))
                mView?.hideProgress()
                // Here checkBoxServer is given no cluster-check callback.
                checkBoxServer(null)
            }

            override fun failed(code: Int, msg: String?) {
                mView?.hideProgress()
                LogUtils.d("微服务更新失败:$code,$msg")
                mView?.showErrorDialog(msg)
            }
        })
    }

    private fun startMicroServer(callback: XHRequestCallBack.HttpCallBack<String>?) {
        XHMicroServer.getInstance().getMicroServiceIPList(callback)
    }

    /**
     * The box check starts before the view lookup, so it runs even without an attached view. The
     * control request needs the view's context and is skipped when mView is null.
     */
    fun checkBoxServer(callBack: ServiceCallback.ServerClusterCheck?) {
        LogUtils.d(WelcomePresenter::class.java.simpleName, "checkBoxServer")
        BoxServer.getInstance().checkBoxStatus(callBack)
        LogUtils.d(WelcomePresenter::class.java.simpleName, "startControlServer")
        val context = mView?.getContext() ?: return
        // Success and failure run the same two view calls, so startup moves on whatever the
        // control result is, and the ForbidTime payload is not read.
        startControlServer(context, object : XHRequestCallBack.HttpCallBack<ForbidTime>() {
            override fun success(t: ForbidTime?) {
                LogUtils.d(WelcomePresenter::class.java.simpleName, "startControlServer:success")
                mView?.hideProgress()
                mView?.checkControlAndShow()
            }

            override fun failed(code: Int, msg: String?) {
                LogUtils.d(WelcomePresenter::class.java.simpleName, "startControlServer:failed")
                mView?.hideProgress()
                mView?.checkControlAndShow()
            }
        })
    }

    /**
     * School and user ids are read from UserManager, which init has already initialized at the
     * start of this chain.
     */
    private fun startControlServer(context: Context, callback: XHRequestCallBack.HttpCallBack<ForbidTime>) {
        ControlServer.getInstance().reqControlData(context, UserManager.getInstance().getSchoolId(),
                UserManager.getInstance().getLongUserId(), callback)
    }

    fun onDestroy() {
        subscribe?.dispose()
    }

}
