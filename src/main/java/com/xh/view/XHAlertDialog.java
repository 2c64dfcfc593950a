/*
 * Builds alert dialogs in code, with no layout XML. The constructor sets the view returned by
 * createContent, which UpdateDialog also uses for its own dialog. That view is a white rounded
 * vertical panel with an optional title, the content text and a horizontal row of buttons. Button
 * clicks go to the listener, or dismiss the dialog when there is no listener.
 */
package com.xh.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A plain alert: optional title, content, and up to two buttons (a button with no label is not
 * shown). Each button hands the dialog to the listener, which decides whether to dismiss it.
 */
public class XHAlertDialog extends Dialog {

    /**
     * The dialog's texts. An empty title or button label leaves that part out, while null content
     * shows as empty text.
     */
    public static class DialogProperty {
        public String title;
        public String content;
        public String negativeLab;
        public String positiveLab;
    }

    /**
     * Each action receives the dialog, and the listener decides whether to close it.
     */
    public interface DialogActionListener {
        void onNegativeAction(Dialog dialog);

        void onPositiveAction(Dialog dialog);

        void onReportAction(Dialog dialog);
    }

    public XHAlertDialog(Context context, DialogProperty property, DialogActionListener listener) {
        super(context);
        // Outside touches do not close the dialog; the back key still cancels it, as Dialog does
        // by default.
        setCanceledOnTouchOutside(false);
        setContentView(createContent(this, property, listener));
        if (getWindow() != null) {
            // A transparent window background lets the panel's rounded corners show.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * The alert's view for the given dialog; with no listener a button dismisses the dialog.
     */
    static View createContent(final Dialog dialog, DialogProperty property, final DialogActionListener listener) {
        Context context = dialog.getContext();
        // 20 dp padding around the panel, halved at the bottom, where the buttons add their own 10
        // dp padding.
        int pad = dp(context, 20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(context, 8));
        root.setBackground(background);
        // The panel is at least 280 dp wide, however short the texts are.
        root.setMinimumWidth(dp(context, 280));

        // The title, with its gap below, appears only when the title is non-empty.
        if (!TextUtils.isEmpty(property.title)) {
            TextView title = text(context, property.title, 18);
            title.setGravity(Gravity.CENTER);
            title.setPadding(0, 0, 0, pad / 2);
            root.addView(title);
        }
        // The content is always added, shown as empty text when null.
        TextView content = text(context, property.content, 16);
        content.setGravity(Gravity.CENTER);
        root.addView(content);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setPadding(0, pad, 0, 0);
        // A labelled negative button comes first, to the left of the positive one.
        if (!TextUtils.isEmpty(property.negativeLab)) {
            buttons.addView(button(context, property.negativeLab, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener, the click only reports the action; closing the dialog is up
                    // to the listener.
                    if (listener != null) {
                        listener.onNegativeAction(dialog);
                    } else {
                        dialog.dismiss();
                    }
                }
            }));
        }
        if (!TextUtils.isEmpty(property.positiveLab)) {
            buttons.addView(button(context, property.positiveLab, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPositiveAction(dialog);
                    } else {
                        dialog.dismiss();
                    }
                }
            }));
        }
        // The row is added even with no buttons, which still leaves its 20 dp top padding.
        root.addView(buttons);
        return root;
    }

    private static TextView text(Context context, String text, int sp) {
        TextView view = new TextView(context);
        view.setText(text == null ? "" : text);
        view.setTextColor(Color.parseColor("#333333"));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return view;
    }

    private static TextView button(Context context, String label, View.OnClickListener onClick) {
        TextView view = text(context, label, 16);
        view.setTextColor(Color.parseColor("#1A73E8"));
        view.setGravity(Gravity.CENTER);
        int pad = dp(context, 10);
        view.setPadding(pad, pad, pad, pad);
        view.setOnClickListener(onClick);
        // Zero width with weight 1 splits the row equally: two buttons each take half, and one
        // button takes all of it.
        view.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    static int dp(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 1.75 gives 18 px, where truncation would
        // give 17.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
