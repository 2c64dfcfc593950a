/*
 * A configurable message dialog built with chained setters that only store values. newInstance
 * puts the dialog size into the arguments Bundle, and onCreate reads it back. getDialogWidth and
 * getDialogHeight fall back to defaults when that size is 0. initView copies the stored title,
 * content, colors, sizes and callbacks onto the layout and inflates either a single-button or a
 * two-button stub. Because initView reads the fields, setters called after it has run are not
 * shown. showDialog attaches the fragment under a tag, replacing any earlier fragment with that
 * tag.
 */
package com.xh.common.widget;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.util.OnClickHelper;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.util.XHDensityUtil;
import com.xh.xhcore.common.util.XHScreenUtil;
import com.xh.ztkt.R;

/**
 * 描述: 封装通用dialog
 */
public class MessageDialogFragment extends BaseDialogFragment {

    private TextView tvTitle;
    private TextView tvContent;

    // 特殊情况需要添加UI的需求  两个dialog取其一
    private TextView btnCancel;
    private TextView btnConfirm;
    // 特殊情况需要添加UI的需求
    private TextView btnSingle;

    private HintConfirmCallback confirmCallback;
    private HintCancelCallback cancelCallback;
    private HintSingleCallback singleCallback;

    /**
     * Size in px taken from the arguments; 0, also the value when the fragment is created without
     * newInstance, selects the defaults in getDialogWidth and getDialogHeight.
     */
    private float dialogWidth;
    private float dialogHeight;

    // 可变 开放属性
    private boolean titleVisible;           // 标题显隐
    private String title ="提示";
    private String content;
    private String singleBtnText;    // 可以变成一个按钮
    private String confirmText;      // 两个按钮 ，每个按钮名字可定义
    private String cancelText;

    // 可变 开放属性
        private boolean isSingleButton; // 变成一个按钮
        /**
         * Both default to false and reach the base class only through getOnCancelEnable and
         * getOnCancelTouchOutside.
         */
        private boolean onCancelEnable;  //按返回键消失
        private boolean onTouchOutside; // 点击取消（dialog外的地方）

    // 可变 开放属性
    private int titleTextColor;
    /**
     * All colors and sizes stay 0 until a setter resolves a resource, and initView treats 0 as not
     * set.
     */
    private int singleBtnTextColor;
    private int confirmBtnTextColor;
    private int cancelBtnTextColor;

    private int contentTextColor;

    // 可变 开放属性
    private float titleTextSize;
    private float singleBtnTextSize;
    private float confirmTextSize;
    private float cancelTextSize;

    private float contentTextSize;

    /**
     * Each argument is passed through Utils.getDimension and stored under a key that onCreate
     * reads back into dialogWidth and dialogHeight.
     */
    public static MessageDialogFragment newInstance(int width, int height) {
        AppMethodBeat.i(55650);
        MessageDialogFragment dialogFragment = new MessageDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putFloat("dialogWidth", Utils.getDimension(width));
        bundle.putFloat("dialogHeight", Utils.getDimension(height));
        dialogFragment.setArguments(bundle);
        AppMethodBeat.o(55650);
        return dialogFragment;
    }
    public MessageDialogFragment setTitleVisible(boolean isVisible) {
        this.titleVisible = isVisible;
        return this;
    }

    public MessageDialogFragment setOnConfirmBtnText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public MessageDialogFragment setOnSingleText(String singleBtnText) {
        this.singleBtnText = singleBtnText;
        return this;
    }

    public MessageDialogFragment setOnCancelBtnText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }
    public MessageDialogFragment setIsSingleButton(boolean isSingle) {
        this.isSingleButton = isSingle;
        return this;
    }

    public MessageDialogFragment setOnTouchOutside(boolean touchOutside) {
        this.onTouchOutside = touchOutside;
        return this;
    }
    @Override
    protected boolean getOnCancelTouchOutside() {
        return this.onTouchOutside;
    }

    public MessageDialogFragment setOnCancelEnable(boolean cancelEnable) {
        this.onCancelEnable = cancelEnable;
        return this;
    }
    @Override
    protected boolean getOnCancelEnable() {
        return this.onCancelEnable;
    }
    /**
     * 设置title。
     *
     * @param title
     * @return
     */
    public MessageDialogFragment setTitle(String title) {
        AppMethodBeat.i(55660);
        // An empty string keeps the current title, initially the default text; title must not be
        // null, since isEmpty is called on it.
        if (!title.isEmpty()) {
            this.title = title;
        }
        AppMethodBeat.o(55660);
        return this;
    }

    /**
     * -1 in any argument leaves that property unchanged. size is a dimension resource whose px
     * value is converted to sp, because initView passes it to TextView.setTextSize, which reads
     * sp.
     */
    public MessageDialogFragment setTitleInfo(int titleRes, int color, int size) {
        AppMethodBeat.i(55664);
        Resources res = Utils.getContext().getResources();
        if (-1 != titleRes) {
            title = Utils.getContext().getString(titleRes);
        }
        if (-1 != color) {
            titleTextColor = res.getColor(color);
        }
        if (-1 != size) {
            titleTextSize = XHDensityUtil.px2sp(res.getDimension(size));
        }
        AppMethodBeat.o(55664);
        return this;
    }

    /**
     * 设置内容
     *
     * @param content
     * @return
     */
    public MessageDialogFragment setContentInfo(String content, int color, int size) {
        AppMethodBeat.i(55669);
        this.content = content;
        if (-1 != color) {
            contentTextColor = Utils.getColor(color);
        }
        if (-1 != size) {
            contentTextSize = XHDensityUtil.px2sp(Utils.getDimension(size));
        }
        AppMethodBeat.o(55669);
        return this;
    }

    /**
     * 设置内容
     *
     * @param contentRes
     * @return
     */
    public MessageDialogFragment setContentInfo(int contentRes, int color, int size) {
        AppMethodBeat.i(55672);
        Resources res = Utils.getContext().getResources();
        if (-1 != contentRes) {
            content = Utils.getContext().getString(contentRes);
        }
        if (-1 != color) {
            contentTextColor = res.getColor(color);
        }
        if (-1 != size) {
            contentTextSize = XHDensityUtil.px2sp(res.getDimension(size));
        }
        AppMethodBeat.o(55672);
        return this;
    }

    /**
     * 设置按钮 相关 颜色 大小
     *
     * @param confirmRes
     * @param confirmColor
     * @param confirmSize
     * @param cancelRes
     * @param cancelColor
     * @param cancelSize
     * @return
     */
    public MessageDialogFragment setOnDoubleBtnTextInfo(int confirmRes, int confirmColor, int confirmSize, int cancelRes, int cancelColor, int cancelSize) {
        AppMethodBeat.i(55678);
        Resources res = Utils.getContext().getResources();
        if (-1 != confirmRes) {
            confirmText = Utils.getContext().getString(confirmRes);
        }
        if (-1 != cancelRes) {
            cancelText = Utils.getContext().getString(cancelRes);
        }
        if (-1 != confirmColor) {
            confirmBtnTextColor = res.getColor(confirmColor);
        }
        if (-1 != cancelColor) {
            cancelBtnTextColor = res.getColor(cancelColor);
        }
        if (-1 != confirmSize) {
            confirmTextSize = XHDensityUtil.px2sp(res.getDimension(confirmSize));
        }
        if (-1 != cancelSize) {
            cancelTextSize = XHDensityUtil.px2sp(res.getDimension(cancelSize));
        }
        AppMethodBeat.o(55678);
        return this;
    }

    /**
     * 设置按钮 相关 颜色 大小
     *
     * @return
     */
    public MessageDialogFragment setOnSingleBtnTextInfo(int singleRes, int singleColor, int singleSize) {
        AppMethodBeat.i(55681);
        Resources res = Utils.getContext().getResources();
        if (-1 != singleRes) {
            singleBtnText = Utils.getContext().getString(singleRes);
        }
        if (-1 != singleColor) {
            singleBtnTextColor = res.getColor(singleColor);
        }
        if (-1 != singleSize) {
            singleBtnTextSize = XHDensityUtil.px2sp(res.getDimension(singleSize));
        }
        AppMethodBeat.o(55681);
        return this;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        AppMethodBeat.i(55683);
        super.onCreate(savedInstanceState);
        // Null when the fragment was created without newInstance, in which case both sizes stay 0.
        if (getArguments() != null) {
            dialogWidth = getArguments().getFloat("dialogWidth");
            dialogHeight = getArguments().getFloat("dialogHeight");
        }
        AppMethodBeat.o(55683);
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.layout_message_dialog_fragment;
    }

    @Override
    protected int getDialogWidth() {
        AppMethodBeat.i(55687);
        int width = 0;
        // 0 means not set, so the width becomes 60% of the screen width, e.g. 1080 px gives 648.
        if (dialogWidth == 0) {
            width = (int) (XHScreenUtil.getScreenWidth() * 0.6);
        } else {
            width = (int) dialogWidth;
        }
        AppMethodBeat.o(55687);
        return width;
    }

    @Override
    protected int getDialogHeight() {
        int height = 0;
        // 0 lets the window wrap its content height.
        if (dialogHeight == 0) {
            height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            height = (int) dialogHeight;
        }
        return height;
    }

    @Override
    protected void initView() {
        AppMethodBeat.i(55701);
        tvTitle = mRootView.findViewById(R.id.tv_hint_dialog_title);
        // 这里不参与适配 请直接在UI上解决
        tvTitle.setVisibility(titleVisible ?View.VISIBLE : View.GONE);
        tvContent = mRootView.findViewById(R.id.tv_hint_dialog_content);
        tvTitle.setText(title);
        // Color and size are applied only when set, so their default 0 keeps the layout's
        // own styling.
        if (0 != titleTextColor) {
            tvTitle.setTextColor(titleTextColor);
        }
        if (0 != titleTextSize) {
            tvTitle.setTextSize(titleTextSize);
        }

        tvContent.setText(content);
        if (0 != contentTextColor) {
            tvContent.setTextColor(contentTextColor);
        }
        if (0 != contentTextSize) {
            tvContent.setTextSize(contentTextSize);
        }

        //特殊情况需要添加UI的需求
       if (isSingleButton) {
           ViewStub unitViewStub = mRootView.findViewById(R.id.vs_single_button);
           unitViewStub.inflate();
           btnSingle = mRootView.findViewById(R.id.tv_single);
           // Set even when null, which shows no text, unlike the two-button path that keeps the
           // layout's text for a missing value.
           btnSingle.setText(singleBtnText);
           if (0 != singleBtnTextColor) {
               btnSingle.setTextColor(singleBtnTextColor);
           }
           if (0 != singleBtnTextSize) {
               btnSingle.setTextSize(singleBtnTextSize);
           }
           OnClickHelper.setOnClickListener(btnSingle,new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   AppMethodBeat.i(55631);
                   // The callback runs before the dialog closes itself; a null callback is skipped
                   // and the button still dismisses.
                   if (null != singleCallback) {
                       singleCallback.onClick();
                   }
                   dismissAllowingStateLoss();
                   SensorsDataAutoTrackHelper.trackViewOnClick(v);
                   AppMethodBeat.o(55631);
               }
           });
       } else {
           ViewStub unitViewStub1 = mRootView.findViewById(R.id.vs_double_button);
           unitViewStub1.inflate();
           btnCancel =  mRootView.findViewById(R.id.btn_hint_dialog_cancle);
           btnConfirm = mRootView.findViewById(R.id.btn_hint_dialog_confirm);
           // When the text is null or empty, the button keeps its layout text, color and size.
           // Color and size are applied only together with a text, and only when set.
           if (!"".equals(confirmText) && null != confirmText ) {
               btnConfirm.setText(confirmText);
               if (0 != confirmBtnTextColor) {
                   btnConfirm.setTextColor(confirmBtnTextColor);
               }
               if (0 != confirmTextSize) {
                   btnConfirm.setTextSize(confirmTextSize);
               }
           }
           if (!"".equals(cancelText) && null != cancelText ) {
               btnCancel.setText(cancelText);
               if (0 != cancelBtnTextColor) {
                   btnCancel.setTextColor(cancelBtnTextColor);
               }
               if (0 != cancelTextSize) {
                   btnCancel.setTextSize(cancelTextSize);
               }
           }

           // Confirm runs its callback but does not dismiss the dialog, so the caller decides
           // whether to close it; cancel and single both dismiss.
           OnClickHelper.setOnClickListener(btnConfirm,new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   AppMethodBeat.i(55637);
                   if (null != confirmCallback) {
                       confirmCallback.onClick();
                   }
                   SensorsDataAutoTrackHelper.trackViewOnClick(v);
                   AppMethodBeat.o(55637);
               }
           });
           OnClickHelper.setOnClickListener(btnCancel,new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   AppMethodBeat.i(55642);
                   if (null != cancelCallback) {
                       cancelCallback.onClick();
                   }
                   dismissAllowingStateLoss();
                   SensorsDataAutoTrackHelper.trackViewOnClick(v);
                   AppMethodBeat.o(55642);
               }
           });


       }
        AppMethodBeat.o(55701);
    }

    public MessageDialogFragment setOnConfirmClickListener(HintConfirmCallback confirmCallback) {
        this.confirmCallback = confirmCallback;
        return this;
    }

    public MessageDialogFragment setOnCancelClickListener(HintCancelCallback cancelCallback) {
        this.cancelCallback = cancelCallback;
        return this;
    }

    public MessageDialogFragment setOnSingleClickListener(HintSingleCallback singleCallback) {
        this.singleCallback = singleCallback;
        return this;
    }

    /**
     * Uses the fragment manager of the activity that AppManager reports as current. Any fragment
     * already registered under tagStr is removed first, so one tag shows at most one dialog. Both
     * commits allow state loss so they do not throw after the activity has saved its state.
     */
    public void showDialog(String tagStr) {
        AppMethodBeat.i(55715);
        FragmentManager fragmentManager = AppManager.getAppManager().currentActivity().getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(tagStr);
        if (null != fragment) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        fragmentManager.beginTransaction().add(this, tagStr).commitAllowingStateLoss();
        AppMethodBeat.o(55715);
    }

    @Override
    protected void netWorkChange(boolean isAvailable, int netType) {

    }

    /**
     * Each callback takes no arguments and is called from the button's click listener set up in
     * initView.
     */
    public interface HintConfirmCallback {
        void onClick();
    }

    public interface HintCancelCallback {
        void onClick();
    }

    public interface HintSingleCallback {
        void onClick();
    }
}
