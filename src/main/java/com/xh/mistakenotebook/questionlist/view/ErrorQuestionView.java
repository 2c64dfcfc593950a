/*
 * Builds a vertical stack of question views from a list of QTQuestion items: the first is the main
 * question and each later one is a numbered sub-question with its own header. setData rebuilds
 * every child. Each child's QTQuestionView reports when its stem has loaded to checkFinish, which
 * counts these reports and notifies the load-over listener once the count reaches the list size. A
 * click on any child reports the first question's id. Listening audio goes through the shared
 * PlayListenerManager and is stopped when the view is detached.
 */
package com.xh.mistakenotebook.questionlist.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.common.databaseapi.table.bean.StuAnswerBean;
import com.xh.common.manager.PlayListenerManager;
import com.xh.common.utils.CommonUtils;
import com.xh.common.utils.QuestionUtils;
import com.xh.mistakenotebook.R;
import com.xh.mistakenotebook.subjectmistake.weiget.AlphaLinearLayout2;
import com.xh.questiontype.QTQuestionView;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.utils.JsoupBuilderUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 错题回顾
 */
public class ErrorQuestionView extends AlphaLinearLayout2 {

    /**
     * The last arguments given to setData are kept so that showAnswer can rebuild the children
     * with only the answer flag changed.
     */
    boolean isShowAnswer;
    List<QTQuestion> list;
    Map<String, String> userTypeMap;
    int type;
    int parentNum;
    /**
     * Gates the load-over callback. Only the six-argument setData assigns it, so the five-argument
     * overload keeps whatever value was set last.
     */
    private boolean isEnableLoadFinish = true;
    /**
     * Counts stem-loaded callbacks since the last rebuild. setData resets it to zero before
     * inflating any children.
     */
    private AtomicInteger atomicInteger = new AtomicInteger(0);
    private OnQtItemLoadOverListener loadOverListener;
    private OnQtItemClickListener onQtItemClickListener;
    /**
     * The number of load callbacks checkFinish waits for, equal to the size of the last non-empty
     * list.
     */
    private int allCount = 0;
    private List<StuAnswerBean> stuAnswerBeans = null;
    /**
     * The id of the first question in the list. Clicks on every child report this id, not the id
     * of the child that was clicked.
     */
    private String questionId;

    public ErrorQuestionView(Context context) {
        super(context);
        init();
    }

    public ErrorQuestionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ErrorQuestionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setLoadOverListener(OnQtItemLoadOverListener loadOverListener) {
        this.loadOverListener = loadOverListener;
    }

    public void setOnQtItemClickListener(OnQtItemClickListener onQtItemClickListener) {
        this.onQtItemClickListener = onQtItemClickListener;
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * The flag is assigned before delegating so that load callbacks fired during the rebuild
     * already see the new value.
     */
    public void setData(List<QTQuestion> list, Map<String, String> userTypeMap, int type, int parentNum, boolean isShowAnswer, boolean isEnableLoadFinish) {
        this.isEnableLoadFinish = isEnableLoadFinish;
        setData(list, userTypeMap, type, parentNum, isShowAnswer);
    }

    /**
     * Re-inflates every child and resets the counter, so the load-over listener can fire again
     * after answers are toggled.
     */
    public void showAnswer(boolean isShowAnswer) {
        this.isShowAnswer = isShowAnswer;
        setData(list, userTypeMap, type, parentNum, isShowAnswer);
    }

    public void setData(List<QTQuestion> list, Map<String, String> userTypeMap, int type, int parentNum, boolean isShowAnswer) {
        this.list = list;
        this.userTypeMap = userTypeMap;
        this.type = type;
        this.parentNum = parentNum;
        this.isShowAnswer = isShowAnswer;
        // An empty list returns after the fields are stored, which leaves the previous children on
        // screen.
        if (CommonUtils.INSTANCE.isListEmpty(list)) return;
        atomicInteger.set(0);
        removeAllViews();
        // The height is forced to WRAP_CONTENT so the view resizes to fit the new set of children.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        setLayoutParams(layoutParams);
        allCount = list.size();
        questionId = list.get(0).getQTQuestionEntity().getQuestionContent().getQuestionId();
        for (int i = 0; i < list.size(); i++) {
            QTQuestion item = list.get(i);
            // The same size values are computed for every item. Index 0 of the result is the text
            // size and index 1 is the image scale.
            float[] textAndImgSizeByType = QuestionUtils.getTextAndImgSizeByType(getContext(), 22);
            item.setTextSize((int) textAndImgSizeByType[0]);
            item.setImgScale(textAndImgSizeByType[1]);
            View childView = getChildView(item, isShowAnswer);
            if (childView != null) {
                // addView throws IllegalStateException for a view that already has a parent, so
                // the child is detached first.
                if (childView.getParent() != null)
                    ((ViewGroup) childView.getParent()).removeView(childView);
                QTQuestionView qtContent = childView.findViewById(R.id.errorQTView);
                // The play and pause hooks are wired only when type is 0.
                if (qtContent != null && type == 0) {
                    setQuestionViewListener(qtContent);
                }
                addView(childView);
            }
        }
        // This second pass runs after all children are added. It works by child position, so if an
        // inflation was skipped, the numbering shifts with the remaining children.
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt == null) continue;
            LinearLayout layout = childAt.findViewById(R.id.commonLayout);
            QTQuestionView qtContent = childAt.findViewById(R.id.errorQTView);
            if (qtContent != null) {
                // Every child after the first shows a header numbered parentNum-position. For
                // example, parentNum 3 at position 2 gives "3-2." followed by the type name.
                if (i > 0) {
                    layout.setVisibility(View.VISIBLE);
                    QTQuestion question;
                    String desc = null;
                    // In this method userTypeMap acts only as an on/off switch: the type name
                    // comes from QuestionUtils, and a null map leaves the header as inflated.
                    if (userTypeMap != null && (question = qtContent.getQuestion()) != null) {
                        try {
                            desc = QuestionUtils.getQuestionUserTypeName(question.getQTQuestionEntity().getQuestionContent().getQuestionSystemType());
                            String explainText = question.getQTQuestionEntity().getQuestionContent().getExplainContent();
                            setCommonTopic(layout, i, desc, parentNum, explainText, isShowAnswer, childAt);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // The first child has no header. Its explanation appears only when the text is
                    // non-empty and answers are shown.
                    String explainText = qtContent.getQuestion().getQTQuestionEntity().getQuestionContent().getExplainContent();
                    showExplain(explainText, childAt, !TextUtils.isEmpty(explainText) && isShowAnswer);
                    layout.setVisibility(View.GONE);
                }
                // The rewrite button is hidden on every child, not only sub-questions, and so is the
                // view's own explanation: the child's explain layout shows it.
                AppCompatButton btn = qtContent.findViewById(R.id.qt_item_rewrite_btn);
                if (btn != null) {
                    btn.setVisibility(View.GONE);
                }
                qtContent.findViewById(R.id.qt_item_explain_tv).setVisibility(View.GONE);
            }
        }
    }

    public void setOfflineAnswers(List<StuAnswerBean> stuAnswerBeans) {
        this.stuAnswerBeans = stuAnswerBeans;
    }

    private void setCommonTopic(LinearLayout layout, int num, String title, int parentNum, String explainText, boolean isShowAnswer, View childAt) {
        if (layout == null) return;
        TextView questionTitle = layout.findViewById(R.id.errorQuestionTitle);
        if (!TextUtils.isEmpty(title)) {
            // Locale.getDefault() controls how the digits are formatted, and the title is appended
            // right after the dot.
            questionTitle.setText(String.format(Locale.getDefault(), "%d-%d.%s", parentNum, num, title));
        } else {
            questionTitle.setText(String.format(Locale.getDefault(), "%d-%d.", parentNum, num));
        }
        TextView tvExplain = layout.findViewById(R.id.tv_explain);
        // The same condition drives both the header's tv_explain and the child's explanation area.
        boolean showExplain = !TextUtils.isEmpty(explainText) && isShowAnswer;
        tvExplain.setVisibility(showExplain ? View.VISIBLE : View.GONE);
        showExplain(explainText, childAt, showExplain);
    }

    private void showExplain(String explainText, View childAt, boolean showExplain) {
        FrameLayout explainLayout = childAt.findViewById(R.id.childExplainLayout);
        explainLayout.setVisibility(showExplain ? View.VISIBLE : View.GONE);
        // An explanation that is hidden returns early, so its click handlers and text are bound
        // only when it is shown.
        if (!showExplain) return;
        TextView tvExplain = childAt.findViewById(R.id.childExplainTv);
        TextView tvExplain2 = childAt.findViewById(R.id.childExplainTv2);
        TextView tvExpand = childAt.findViewById(R.id.tv_expand);
        TextView tvFoldUp = childAt.findViewById(R.id.tv_fold_up);
        LinearLayout llExpand = childAt.findViewById(R.id.ll_expand);
        LinearLayout llFoldUp = childAt.findViewById(R.id.ll_fold_up);
        // Expand and fold-up swap which of the two containers is visible. Both containers get the
        // same rendered text below, so only the collapsed or expanded state differs.
        tvExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llExpand.setVisibility(View.GONE);
                llFoldUp.setVisibility(View.VISIBLE);
            }
        });
        tvFoldUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llExpand.setVisibility(View.VISIBLE);
                llFoldUp.setVisibility(View.GONE);
            }
        });
        // The HTML explanation is rendered with the red and color_cc000000 colours. tvExplain2
        // below receives identical arguments.
        JsoupBuilderUtils.fromBuilder(tvExplain, explainText,
                ContextCompat.getColor(getContext(), R.color.red),
                ContextCompat.getColor(getContext(), R.color.color_cc000000),
                18, 400);
        JsoupBuilderUtils.fromBuilder(tvExplain2, explainText,
                ContextCompat.getColor(getContext(), R.color.red),
                ContextCompat.getColor(getContext(), R.color.color_cc000000),
                18, 400);
    }

    private void setQuestionViewListener(QTQuestionView qtContent) {
        if (qtContent == null)
            return;
        // Both play and pause call the same method with the question's audio URL, so how a
        // repeated call behaves is decided by PlayListenerManager.
        qtContent.setQTListeningClickListener(new QTQuestionView.IQTListeningClickListener() {
            @Override
            public void play() {
                onShowListeningPlayer(qtContent);
            }

            @Override
            public void pause() {
                //暂停播放
                onShowListeningPlayer(qtContent);
            }
        });
    }

    private void onShowListeningPlayer(QTQuestionView qtContent) {
        // The URL is read from the question currently bound to this view, so it follows the latest
        // setQuestion.
        String listeningUrl = qtContent.getQuestion().getQTQuestionEntity().getQuestionContent().getFileListeningUrl();
        PlayListenerManager.Companion.getInstance().play(getContext(), listeningUrl);
    }

    /**
     * Also called from onDetachedFromWindow, so leaving the screen stops any playing audio.
     */
    public void closeListeningPlayer() {
        PlayListenerManager.Companion.getInstance().onStop();
    }

    private View getChildView(QTQuestion question, boolean isShowAnswer) {
        // The layout is inflated without a root, so its XML root layout params are not applied,
        // and addView supplies the default ones.
        View childView = inflate(getContext(), R.layout.item_errorquestion_child, null);
        if (childView == null) return null;
        QTQuestionView qtContent = childView.findViewById(R.id.errorQTView);
        if (qtContent == null) return null;
        qtContent.setQtOnClickListener(new QTQuestionView.IQTonClickListener() {
            @Override
            public void onClick(int viewType, int childNumber) {
                // questionId is read when the click happens, so it reflects the most recent
                // setData call.
                if (onQtItemClickListener != null)
                    onQtItemClickListener.onQtClick(questionId);
            }
        });
        // The listener is registered before setQuestion so that a stem that finishes loading
        // during setQuestion is still counted.
        qtContent.setOnStemViewLoadFinishedListener(qtBaseQuestionView -> {
            checkFinish();
        });
        if (question != null) {
            // If setQuestion throws, the exception is printed and the child is still returned and
            // added to the layout.
            try {
                //设置是否显示答案
                question.setShowAnswer(isShowAnswer);
                qtContent.setQuestion(question);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        RecyclerView recyclerView = childView.findViewById(R.id.rc_answer_image);
        return childView;
    }

    /**
     * With allCount at 3, the listener fires on the third callback, and again on any later one
     * because the check uses >=.
     */
    private void checkFinish() {
        atomicInteger.addAndGet(1);
        if (atomicInteger.get() >= allCount && loadOverListener != null && isEnableLoadFinish) {
            loadOverListener.onLoadOver();
        }
    }

    /**
     * Returns null for an empty id and an empty list when there are no offline answers. The URLs
     * of every matching bean are concatenated in order, and duplicates are kept.
     */
    private List<String> getStuAnswerUrls(String questionId) {
        if (TextUtils.isEmpty(questionId)) return null;
        List<String> imgUrlList = new ArrayList<>();
        if (stuAnswerBeans == null || stuAnswerBeans.size() <= 0) return imgUrlList;
        for (StuAnswerBean res : stuAnswerBeans) {
            if (TextUtils.equals(res.getQuestionId(), questionId)) {
                if (res.getAnswerUrlList() != null && res.getAnswerUrlList().size() > 0) {
                    imgUrlList.addAll(res.getAnswerUrlList());
                }
            }
        }
        return imgUrlList;
    }


    /**
     * The shared player is stopped once this view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        closeListeningPlayer();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only the first pointer's tool type is checked. Stylus gestures are taken by this layout
        // and never reach the question views inside it.
        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
            return true;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    /**
     * Called from checkFinish when the number of stem-loaded callbacks reaches the item count and
     * the gate flag is set.
     */
    public interface OnQtItemLoadOverListener {
        void onLoadOver();
    }

    /**
     * Receives the first question's id whenever any child question view is clicked.
     */
    public interface OnQtItemClickListener {
        void onQtClick(String questionId);
    }
}
