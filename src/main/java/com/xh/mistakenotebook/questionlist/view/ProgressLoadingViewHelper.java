/*
 * Shows an animated loading overlay inside a caller-supplied ViewGroup, with optional status text
 * and an optional percent line. attachToView builds the helper and inflates the overlay once;
 * show() adds it to the root and starts the frame animation, and dismiss() stops the animation and
 * removes it. The style and text setters write fields and restyle the inflated views, so they can
 * be called before or after show(). show(), dismiss() and setPercentText share one lock, and the
 * root and Context are held only weakly, so a collected root makes show() a silent no-op.
 */
package com.xh.mistakenotebook.questionlist.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.xh.mistakenotebook.R;
import com.xh.xhcore.common.util.XHScreenUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

/**
 * 加载提示框Helper,使用动画加载
 */

public class ProgressLoadingViewHelper {

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PercentProgressType.PROGRESS_DOWNLOAD,PercentProgressType.PROGRESS_UPLOAD, PercentProgressType.PROGRESS_NORMAL})
    public @interface PercentProgressType {
        // Used as the "no percent" type; setPercentText hides the percent line for it whatever the
        // percent value.
        public static final int PROGRESS_NORMAL = -1;                  //不显示百分比
        public static final int PROGRESS_DOWNLOAD = 10;                //下载模式
        public static final int PROGRESS_UPLOAD = 11;                  //上传模式
    }

    /**
     * Guards the showing flag and the add/remove pair so overlapping show/dismiss calls cannot add
     * the same view twice.
     */
    private final Object mLock;

    /**
     * Weak so the helper does not keep a screen's Context or view tree alive; every use reads the
     * reference again and checks for null.
     */
    private final WeakReference<Context> mContextReference;
    private final WeakReference<ViewGroup> mRootViewReference;

    /*是否填充屏幕*/
    private boolean isFillScreen = true;
    //是否可以点击消失
    private boolean isCancelable = true;
    //文本
    private String mProgressText = null;
    /**
     * Stored so initView can replay the last percent onto the freshly inflated views.
     */
    private int mPercent = -1;                                      //百分比，大于0才生效
    private int mPercentType = -1;                                  //百分比类型

    /**
     * The inflated overlay, created once in initView and reused by every show/dismiss cycle; null
     * if the root or Context was already gone at attach time.
     */
    private View mView = null;
    private FrameLayout flProgress = null;
    private LinearLayout llProgressContent = null;
    private ImageView ivLoadingImage =null;
    private TextView tvPercentText = null;
    private TextView tvProgressText =null;
    /**
     * Fetched lazily from ivLoadingImage on the first start().
     */
    private AnimationDrawable mAnimDrawable = null;
    private boolean isShowing = false;

    /**
     * 构造方法
     * @param root   加载进度条布局填充位置，即进度条布局提示要在这个View的内部布局
     */
    private ProgressLoadingViewHelper(@NonNull ViewGroup root){
        mLock = new Object();
        mContextReference = new WeakReference<>(root.getContext());
        mRootViewReference = new WeakReference<>(root);
    }

    @Nullable
    public Context getContext() {
        return mContextReference.get();
    }

    public ViewGroup getRootView(){
        return mRootViewReference.get();
    }

    /**
     * The only way to build a helper: inflating right away means the view fields are ready before
     * any setter or show() runs.
     */
    public static ProgressLoadingViewHelper attachToView(@NonNull ViewGroup root){
        ProgressLoadingViewHelper mProgressHelper = new ProgressLoadingViewHelper(root);
        mProgressHelper.initView();
        return mProgressHelper;
    }

    /**
     *显示加载提示框
     */
    public void show(){
        synchronized (mLock){
            if (isShowing){
                return;
            }
            // Without a root or inflated view there is nothing to add, so the flag stays false and
            // a later show() can try again.
            if (getRootView()==null || mView ==null){
                isShowing = false;
                return;
            }
            isShowing = true;
            getRootView().addView(mView);
            // The animation starts only after the view has been added to the root.
            start();
        }
    }

    /**
     * 关闭加载提示框
     */
    public void dismiss(){
        synchronized (mLock){
            // Runs before the showing check, so the animation is stopped even if the overlay was
            // never shown.
            stop();
            if (!isShowing){
                return;
            }
            isShowing = false;
            // Called after isShowing is cleared, otherwise setFillScreen would ignore it; the
            // effect is that each dismiss resets the overlay to the boxed, non-full-screen style,
            // so a caller wanting full screen again must call setFillScreen(true) before the next
            // show().
            setFillScreen(false);
            if(getRootView()!=null && mView != null){
                getRootView().removeView(mView);
            }
        }
    }

    public ProgressLoadingViewHelper setCancelable(boolean cancelable){
        isCancelable = cancelable;
        return this;
    }

    public boolean isCancelable(){
        return isCancelable;
    }

    public boolean isShowing(){
        return isShowing;
    }

    /**
     * 设置是否填充屏幕，显示中不生效
     */
    public ProgressLoadingViewHelper setFillScreen(boolean isFillScreen){
        // Style changes are refused while visible; the flag is not stored either, so the call is
        // simply lost rather than deferred.
        if (isShowing) return this;
        this.isFillScreen = isFillScreen;
        final Context context = getContext();
        // The flag is saved before this check, so if views are missing the choice still reaches
        // initView's replay.
        if (mView == null || flProgress == null || llProgressContent ==null || tvProgressText ==null || tvPercentText ==null || context == null) return this;

        // Full screen: transparent content box and grey text. Boxed: a drawable background behind
        // the content with white text.
        if (this.isFillScreen){   //填充屏幕
            //全屏布局背景设置透明
            llProgressContent.setBackgroundColor(Color.TRANSPARENT);
            //文字颜色设置为灰色
            tvPercentText.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
            tvProgressText.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
        }else {
            //设置加载背景，文字颜色设置为白色
            llProgressContent.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_alpha_progress_loading_bg));
            tvPercentText.setTextColor(ContextCompat.getColor(context, R.color.white));
            tvProgressText.setTextColor(ContextCompat.getColor(context, R.color.white));

        }
        return this;
    }

    /**
     * 设置进度阐述
     * @param progressText    进度阐述字符串， 如“正在上传文件...”
     */
    public ProgressLoadingViewHelper setProgressText(String progressText){
        // Percent -1 with the normal type makes setPercentText hide the percent line.
        return setProgressText(progressText,-1,PercentProgressType.PROGRESS_NORMAL);
    }

    /**
     * 设置进度阐述
     * @param progressText    进度阐述字符串， 如“正在上传文件...”
     * @param percent       已经进行的百分比
     * @param progressType   进度框的类型，如：上传、下载等
     */
    public ProgressLoadingViewHelper setProgressText(String progressText, int percent,@PercentProgressType int progressType){
        mProgressText = progressText;
        setPercentText(percent,progressType);
        if (tvProgressText!=null){
            // Null or empty text hides the status line with GONE, so it takes no layout space.
            if (!TextUtils.isEmpty(mProgressText)){
                tvProgressText.setText(mProgressText);
                tvProgressText.setVisibility(View.VISIBLE);
            }else {
                tvProgressText.setVisibility(View.GONE);
            }
        }
        return this;
    }

    /**
     * 设置百分比文本
     * @param percent   百分比数
     * @param progressType  百分比类型
     * */
    public ProgressLoadingViewHelper setPercentText(int percent,@PercentProgressType int progressType){
        synchronized (mLock){
            mPercent = percent;
            mPercentType = progressType;
            if (tvPercentText == null || getContext() ==null) return this;

            // Shown only for percent 1 to 100 with a non-normal type, e.g. 50 with PROGRESS_UPLOAD
            // formats the upload string resource with "50"; 0, 101 or -1 hide the line.
            if(percent > 0 && percent <= 100 && progressType != PercentProgressType.PROGRESS_NORMAL){
                String formatStr = null;
                switch (progressType){
                    case PercentProgressType.PROGRESS_DOWNLOAD:
                        formatStr = "";
                        break;
                    case PercentProgressType.PROGRESS_UPLOAD:
                        formatStr = getContext().getResources().getString(R.string.upload_percent_text);
                        break;
                    default:
                        break;
                }
                if (!TextUtils.isEmpty(formatStr)){
                    // The percent is passed as a String, so the resource's placeholder must accept
                    // a string argument.
                    formatStr = String.format(formatStr,String.valueOf(percent));
                    tvPercentText.setText(formatStr);
                    tvPercentText.setVisibility(View.VISIBLE);
                }else {
                    tvPercentText.setVisibility(View.GONE);
                }
            }else {
                tvPercentText.setVisibility(View.GONE);
            }
            return this;
        }
    }

    private void initView(){
        if (getRootView() == null || getContext() ==null) return;
        // Inflated with the root as parent only for layout params (attach false); show() does the
        // actual add.
        mView =  LayoutInflater.from(getContext()).inflate(R.layout.progress_loading_view,getRootView(),false);
        flProgress = findView(mView, R.id.flProgress);
        llProgressContent = findView(mView, R.id.llProgressContent);
        ivLoadingImage = findView(mView, R.id.ivLoadingImage);
        tvPercentText = findView(mView, R.id.tvPercentText);
        tvProgressText = findView(mView, R.id.tvProgressText);

        // Text may grow to at most 60% of the screen width, e.g. 648 px on a 1080 px wide screen,
        // before it wraps.
        final int maxTextViewWidth = (int) (XHScreenUtil.getScreenWidth()*0.6f);

        //设置文字最大宽度为屏幕宽度的60%
        if (tvPercentText!=null){
            tvPercentText.setMaxWidth(maxTextViewWidth);
        }
        if (tvProgressText != null){
            tvProgressText.setMaxWidth(maxTextViewWidth);
        }

        // Replays the current field values onto the new views; at attach time these are the
        // defaults, so the overlay starts full screen with both text lines hidden.
        setCancelable(isCancelable);
        setFillScreen(isFillScreen);
        setProgressText(mProgressText,mPercent,mPercentType);
    }

    private static <T extends View> T findView(@NonNull  View parent, @IdRes int resId){
        if (parent == null){
            throw new NullPointerException("parent is not null!");
        }
        return (T) parent.findViewById(resId);
    }

    /**
     * 开始动画效果
     */
    private void start(){
        if (mAnimDrawable == null && ivLoadingImage!=null){
            // Assumes the ImageView's drawable is an AnimationDrawable; any other drawable makes
            // this cast throw.
            mAnimDrawable = ((AnimationDrawable)ivLoadingImage.getDrawable());
        }
        if (mAnimDrawable!=null && !mAnimDrawable.isRunning()){
            mAnimDrawable.start();
        }
    }

    /**
     * 停止动画效果
     */
    private void stop(){
        if (mAnimDrawable != null && mAnimDrawable.isRunning()){
            mAnimDrawable.stop();
        }
    }
}
