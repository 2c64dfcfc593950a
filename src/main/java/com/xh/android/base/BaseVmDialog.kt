/*
 * Base dialog fragment that takes layout settings from a subclass hook, builds a view model,
 * inflates the subclass layout and sizes the window. In onCreate the subclass fills the shared
 * Configuration through initConfiguration, and the theme and cancelable flag are applied at once.
 * onCreateView creates the view model and hands the inflated view to initView. onStart then copies
 * the remaining Configuration fields onto the dialog window.
 */
package com.xh.android.base

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.CallSuper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import com.xh.common.R
import com.xh.common.base.BaseVM
import com.xh.common.base.getVmClazz
import java.lang.reflect.ParameterizedType

/**
 * 带有ViewModel的基类
 */
abstract class BaseVmDialog<VM : BaseVM> : DialogFragment() {
    /**
     * Assigned only in onCreateView, and only when the class's generic superclass is
     * parameterized; reading it otherwise throws UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: VM

    var contentView: View? = null

    /**
     * Filled in by initConfiguration during onCreate, which then applies the theme and
     * cancelable. The rest is read in onStart; values changed after onStart take effect on the
     * next onStart.
     */
    protected val configuration: Configuration = Configuration()

    /**
     * Setters return the same instance so calls chain, e.g.
     * configuration.setDialogWidth(MATCH_PARENT).setGravity(Gravity.BOTTOM).animFromBottom().
     */
    class Configuration {

        /**
         * 样式
         */
        var dialogTheme: Int = R.style.XY_Dialog_default_Style

        /**
         * 宽
         */
        var width: Int = ViewGroup.LayoutParams.WRAP_CONTENT

        /**
         * 高
         */
        var height: Int = ViewGroup.LayoutParams.WRAP_CONTENT

        /**
         *
         * 可取消
         */
        var cancelable: Boolean = true

        /**
         * 取消外部区域
         */
        var canceledOnTouchOutside: Boolean = true

        /**
         * 动画
         */
        var dialogAnimation: Int = -1

        /**
         * 对齐
         */
        var gravity: Int = Gravity.CENTER

        /**
         * 取消背景变暗
         */
        var isClearBehind: Boolean = false

        /**
         * 上边距
         */
        var marginTop: Int = -1

        fun setDialogHeight(height: Int): Configuration {
            this.height = height
            return this
        }

        fun setDialogWidth(width: Int): Configuration {
            this.width = width
            return this
        }

        fun setGravity(gravity: Int): Configuration {
            this.gravity = gravity
            return this
        }

        // Selects the bottom in-out animation; onStart applies it because the value is no longer
        // -1.
        fun animFromBottom(): Configuration {
            this.dialogAnimation = R.style.XY_AnimBottomInOut
            return this
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The hook runs before setStyle so that a theme set by the subclass is the one used when
        // the dialog is built.
        initConfiguration(configuration)
        setStyle(STYLE_NORMAL, configuration.dialogTheme)
        isCancelable = configuration.cancelable
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //只有实现了BaseVM的ViewModel才进行绑定
        if (javaClass.genericSuperclass is ParameterizedType) {
            // Created before inflation, so initView can already use mViewModel.
            mViewModel = createViewModel()
        }
        contentView = inflater.inflate(getLayout(), container, false)
        initView(contentView!!)
        return contentView
    }

    /**
     * 创建VM
     */
    private fun createViewModel(): VM {
        // Unchecked cast of the class that getVmClazz returns for this instance.
        val vm = getVmClazz(this) as Class<VM>
        // Sharing scopes the view model to the activity, so the activity and any dialogs asking
        // for the same class get one instance; otherwise each dialog gets its own, cleared with
        // the fragment.
        return if (useSameViewModel()) {
            return ViewModelProviders.of(requireActivity())[vm]
        } else {
            return ViewModelProviders.of(this)[vm]
        }
    }


    /**
     * 显示弹窗
     */
    fun show(fm: FragmentManager) {
        show(fm, "javaClass")
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            window?.apply {

                // A transparent window background lets the layout's own background show instead of
                // the theme's.
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                // Changed layout params take effect only when passed back through setAttributes;
                // with the WRAP_CONTENT defaults the window fits the layout.
                attributes?.apply {
                    width = configuration.width
                    height = configuration.height
                    //修改宽高
                    window?.setAttributes(attributes)
                }

                // A value of -1 keeps the theme's window animation.
                if (this@BaseVmDialog.configuration.dialogAnimation != -1) {
                    //修改动画
                    setWindowAnimations(this@BaseVmDialog.configuration.dialogAnimation)
                }

                if (configuration.isClearBehind) {
                    clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                }

                // This is Window.setGravity; the Gravity.CENTER default centers the window.
                setGravity(this@BaseVmDialog.configuration.gravity)
            }
            // Passing true would also make a dialog cancelable again, so it is passed only for a
            // cancelable one.
            setCanceledOnTouchOutside(configuration.cancelable && configuration.canceledOnTouchOutside)
        }
    }

    abstract fun getLayout(): Int

    protected open fun initConfiguration(configuration: Configuration) {

    }

    /**
     * 是否使用同一个ViewModel
     */
    open fun useSameViewModel() = false

    abstract fun initView(view: View)

    @CallSuper
    override fun onDestroyView() {
        super.onDestroyView()
    }


}
