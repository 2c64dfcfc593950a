/*
 * Shows explanation text in a dialog. newInstance stores the text in the fragment arguments, and
 * onCreate copies it into mExplainContent. convertView then renders it into a scrollable TextView
 * through JsoupBuilderUtils; when the text is null or empty it shows the empty placeholder
 * instead. The close view dismisses the dialog.
 */
package com.xh.common.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.xh.common.R;
import com.xh.common.base1.BaseDialog;
import com.xh.questiontype.utils.JsoupBuilderUtils;

public class ExplanationDialog extends BaseDialog {

    private static final String KEY_PARAMS = "key_explain";
    private String mExplainContent = "";
    private TextView emptyData;

    public static ExplanationDialog newInstance(String reason){
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PARAMS, reason);
        ExplanationDialog fragment = new ExplanationDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the dialog is built without newInstance, which leaves the
        // content empty, so the placeholder is shown.
        if (getArguments() != null){
            mExplainContent = getArguments().getString(KEY_PARAMS);
        }
    }

    @Override
    public int intLayoutId() {
        return R.layout.explain_dialog;
    }

    @Override
    public void convertView(ViewHolder holder, final BaseDialog dialog) {
        holder.getView(R.id.tvLectureClose).setOnClickListener(v -> dismiss());
        emptyData = (TextView)holder.getView(R.id.tv_empty);
        TextView explaintTextView = (TextView) holder.getView(R.id.explaintTextView);
        // Lets long explanations scroll inside the text view itself instead of needing a
        // surrounding scroll container.
        explaintTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        if(!TextUtils.isEmpty(mExplainContent)) {
            // A rendering failure is only logged, and the text view is still made visible with
            // whatever it held at that point.
            try {
                JsoupBuilderUtils.fromBuilder(explaintTextView,mExplainContent,
                        ContextCompat.getColor(getContext(),R.color.red),
                        ContextCompat.getColor(getContext(),R.color.color_cc000000),
                        22, 384);
            } catch (Exception e) {
                e.printStackTrace();
            }
            emptyData.setVisibility(View.GONE);
            explaintTextView.setVisibility(View.VISIBLE);
        } else {
            emptyData.setVisibility(View.VISIBLE);
            explaintTextView.setVisibility(View.GONE);
        }
    }
}
