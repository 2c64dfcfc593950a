/*
 * Builds, shows and tears down a one-button message dialog over the activity that was on top when
 * the helper was constructed. Callers chain the setters and then call show. show inflates the
 * layout, creates and displays the dialog through showDialog, and only then fills in the text. The
 * text views, the dialog and the button callback are instance state that dissmissDialog clears. A
 * lifecycle listener is registered on the host activity in show and removed again in
 * dissmissDialog.
 */
package com.xh.common.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.xh.common.base.BaseActivity;
import com.xh.common.base.OnActivityLifeListener;
import com.xh.common.util.BaseNoDoubleClickListener;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.ztkt.R;

import java.lang.ref.WeakReference;

public class SingleBtnDialogHelper {
    private static SingleBtnDialogHelper commentDialogHelper ;
    private CustomBaseDialog confirmDialog ;
    private TextView tvDialogTitle;
    private TextView tvSecButton;
    private TextView tvDialogContent;

    private String secButtonDefault = "确认";
    private String msgContent = "";
    private String defaultTitle = "";
    /**
     * Weak, so the helper does not keep the host activity alive; show and the dismiss methods
     * check get() for null before using it.
     */
    private WeakReference<BaseActivity> weakReference;
    /**
     * Zero keeps the layout's own text size; any other value is applied in show.
     */
    private int contentSize;
    private DialogInterface.OnDismissListener dismissListener = null;
    public SingleBtnDialogHelper(){
        // The activity is fixed at construction, so a helper built before navigating attaches its
        // dialog to the earlier activity.
        weakReference = new WeakReference<BaseActivity>((BaseActivity)ContextMessage.getTopActivity());
    }

    /**
     * Every call creates a new helper and stores it in the static field. The setters return the
     * helper they are called on, so they can be chained off this call.
     */
    public synchronized static SingleBtnDialogHelper getInstance(){
        commentDialogHelper = new SingleBtnDialogHelper();
        return commentDialogHelper;
    }

    public SingleBtnDialogHelper setTitle(String title){
        this.defaultTitle = title;
        return this;
    }

    public SingleBtnDialogHelper setSecButtonText(String text){
        this.secButtonDefault = text;
        return this;
    }

    public SingleBtnDialogHelper setMsgContent(String msgContent){
        this.msgContent = "";
        this.msgContent = msgContent;
        return this;
    }

    public SingleBtnDialogHelper setContentSize(int size){
        contentSize = size;
        return this;
    }

    public SingleBtnDialogHelper setCallBackListener(IDialogButtonOnClickListener listener){
        dialogButtonOnClickListener = listener;
        return this;
    }

    /**
     * Only the first argument is read, and it drives both settings: show(false) stops both
     * back-key cancel and outside-touch cancel, while show() keeps the dialog's defaults.
     */
    public void show(boolean ... cancel){
        // Must run first: createConfirmAlert assigns the three text view fields used below, and
        // the dialog is already visible when it returns.
        confirmDialog = createConfirmAlert() ;
        if(cancel.length > 0){
            confirmDialog.setCancelable(cancel[0]);
            confirmDialog.setCanceledOnTouchOutside(cancel[0]);
        }
        // All three strings go through Html.fromHtml, so HTML tags in them are rendered rather
        // than shown as text.
        tvSecButton.setText(Html.fromHtml(secButtonDefault));

        tvDialogContent.setText(Html.fromHtml(msgContent));
        tvDialogTitle.setText(Html.fromHtml(defaultTitle));
        // An empty or null title hides the title view and gives the message one colour; a
        // non-empty title is shown and the message gets the other colour.
        if(TextUtils.isEmpty(defaultTitle)){
            tvDialogContent.setTextColor(Color.parseColor("#333333"));
            tvDialogTitle.setVisibility(View.GONE);
        }else{
        	tvDialogContent.setTextColor(Color.parseColor("#999999"));
            tvDialogTitle.setVisibility(View.VISIBLE);
        }
        if(contentSize != 0){
            tvDialogContent.setTextSize(contentSize);
        }
        if(weakReference.get() != null){
            weakReference.get().addActivityLifeListener(mActivityLifeListener);
        }
        
        // Replaces the cleanup-only dismiss listener from createConfirmAlert with one that runs
        // dissmissDialog first and then the caller's listener.
        if (dismissListener != null) {
        	final DialogInterface.OnDismissListener callerListener = dismissListener;
        	confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					dissmissDialog();
					callerListener.onDismiss(dialog);
				}
			});
		}

    }

    
    public SingleBtnDialogHelper setDismissListener(DialogInterface.OnDismissListener listener ) {
       this.dismissListener = listener;
		return this;
	}
    
    /**
     * Inflates the layout with the application context and wires the button, then creates and
     * shows the dialog. The dismiss listener it installs makes any way of closing the dialog run
     * dissmissDialog.
     */
    private CustomBaseDialog createConfirmAlert(){
        View dialogView = LayoutInflater.from(Utils.getContext()).inflate(R.layout.single_alert_dialog, null);
        tvSecButton = dialogView.findViewById(R.id.tvSecButton);

        tvDialogTitle = dialogView.findViewById(R.id.tvDialogTitle);
        tvDialogContent = dialogView.findViewById(R.id.tvDialogContent);
        // The caller's callback runs before dissmissDialog because dismissal sets
        // dialogButtonOnClickListener to null.
        tvSecButton.setOnClickListener(new BaseNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if(dialogButtonOnClickListener != null) {
                	dialogButtonOnClickListener.secButtonClick();
                }
                dissmissDialog();
            }
        });
        CustomBaseDialog customDialog = showDialog(dialogView);
        customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				dissmissDialog();
			}
		});
        return customDialog;
    }

    private void preDissmissDialog(){
        try{
            if(weakReference.get() != null){
                weakReference.get().removeActivityLifeListener(mActivityLifeListener);
            }
            if(confirmDialog != null){
                confirmDialog.onDetachedFromWindow();
                if(confirmDialog != null && confirmDialog.getWindow() != null) {
                    if (confirmDialog.isShowing()) {
                        confirmDialog.dismiss();
                    }
                }
                confirmDialog = null;
            }
        }catch(Exception e){
            e.printStackTrace();
            confirmDialog = null;
        }
    }

    /**
     * Removes the lifecycle listener and drops the view fields, then dismisses the dialog if its
     * window is showing. After that it resets the text and button callback and drops the dialog.
     * Once confirmDialog is null, a repeat call only repeats the listener removal and view
     * clearing.
     */
    public void dissmissDialog(){
        try {
            if(weakReference.get() != null){
                weakReference.get().removeActivityLifeListener(mActivityLifeListener);
            }
            tvDialogTitle = null;
            tvSecButton = null;
            tvDialogContent = null;
            if (confirmDialog != null) {
                confirmDialog.onDetachedFromWindow();
                try {
                	if(confirmDialog != null && confirmDialog.getWindow() != null) {
                        if(confirmDialog.isShowing()) {
                        	confirmDialog.dismiss();
                        }
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                resetTextValue();
                dialogButtonOnClickListener = null;
                confirmDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the message and button text and sets the content size to 20. A reused helper
     * therefore shows size-20 text and an empty button unless the setters are called again. The
     * title is left unchanged.
     */
    public void resetTextValue(){
        setMsgContent("");
        setSecButtonText("");
        setContentSize(20);
    }

    /**
     * Callback for the single button, called on an accepted click before the dialog closes.
     */
    public interface IDialogButtonOnClickListener{
        public void secButtonClick();
    }
    private IDialogButtonOnClickListener dialogButtonOnClickListener;
    private OnActivityLifeListener mActivityLifeListener = new OnActivityLifeListener() {
        @Override
        public void onLifeCall(Activity activity, int lifeType) {
            if(weakReference == null){
                return;
            }
            if(activity != weakReference.get()){
                return;
            }
            // close the dialog when the host activity reaches one of these lifecycle stages
            if(lifeType == 7 || lifeType == 8) {
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    dissmissDialog();
                }
            }
        }
    };


    /**
     * Creates the dialog on the captured activity and shows it. It then sets the content view and
     * window attributes on the existing window: transparent background, input-method focus flag
     * cleared, centred gravity with a y offset of -20.
     */
    public CustomBaseDialog showDialog(View view) {
        if(weakReference == null){
            weakReference = new WeakReference<BaseActivity>((BaseActivity)ContextMessage.getTopActivity());
        }
        CustomBaseDialog dialog = new CustomBaseDialog(weakReference.get());
        dialog.show() ;
        Window win = dialog.getWindow();
        win.setContentView(view);
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams lp = win.getAttributes();
        win.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        lp.y = -20;
        win.setGravity(Gravity.CENTER);
        win.setAttributes(lp);
        return dialog;
    }

}
