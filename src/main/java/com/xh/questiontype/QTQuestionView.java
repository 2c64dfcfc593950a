/*
 * Renders a question from its QTQuestion and records answers into the entity's result array.
 * setQuestion drives the rendering: it styles the stem, builds one answer row per answer through
 * buildAnswers, sets answer and explanation visibility and the result icon, then notifies the load
 * listener. Answers are written through resultOf, which creates entries keyed by answer index on
 * first write, while existing() only reads, so viewing a question adds no entries. The translate
 * and load listeners are read during setQuestion, so they must be set before it; setHWConfig and
 * setGeometryViewListener also update areas already built.
 */
package com.xh.questiontype;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTQuestionEntity;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.utils.JsoupBuilderUtils;
import com.xh.questiontype.widget.ScrollHeaderLayout;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示一道题：题干（可滚动）、听力按钮、作答区、答案与解析、批阅结果。
 * <p>
 * 作答区按题型：1 选择题（选项按钮）、2 判断题（√/×）、自动批阅的填空类题目（键盘或手写输入），其余题型手写作答。
 * 答题场景（sceneType 1）可以作答，作答写入 QTQuestionEntity.resultDataSparse（按作答序号），自动批阅的题型同时给出批阅结果；
 * 批阅/完成场景显示批阅结果图标；showAnswer 时显示答案与解析（答题场景提交前不显示）。
 */
public class QTQuestionView extends LinearLayout {

    /** 点击类型：0 题干，1 作答区 */
    public static final int VIEW_TYPE_STEM = 0;
    /**
     * Passed as viewType to IQTonClickListener; with VIEW_TYPE_ANSWER, the second argument is the
     * answer index.
     */
    public static final int VIEW_TYPE_ANSWER = 1;

    private static final int TYPE_CHOICE = 1;
    private static final int TYPE_JUDGE = 2;
    /**
     * These strings are stored as the reply, so a judge answer's content must be one of them to
     * grade as right.
     */
    private static final String[] JUDGE_OPTIONS = {"√", "×"};

    public interface IQTListeningClickListener {
        void play();

        void pause();
    }

    public interface IQTonClickListener {
        void onClick(int viewType, int childNumber);
    }

    public interface OnStemViewLoadFinishedListener {
        void onStemViewLoadFinished(QTQuestionView qtBaseQuestionView);
    }

    public interface IStemImgListener {
        void onStemImgClick(String imgUrl);
    }

    public interface IClickTranslateListener {
        void onClickTranslate();
    }

    /**
     * Scrolling container that holds only the stem text.
     */
    protected ScrollHeaderLayout mQTScrollHeader;
    private final TextView stemTv;
    private final TextView listeningTv;
    private final LinearLayout answerLayout;
    private final TextView answerTv;
    private final TextView translateTv;
    private final TextView explainTv;
    private final ImageView proofreadResultIv;
    private final ImageView proofreadRightIv;
    private final ImageView proofreadWrongIv;
    private final AppCompatButton rewriteBtn;

    private QTQuestion question;
    private QTHWHelper.HWConfig hwConfig;
    /**
     * Handwriting areas built for the current question, kept so they can be released, cleared by
     * rewrite and reconfigured.
     */
    private final List<HandWritingView> handWritingViews = new ArrayList<>();
    /**
     * Local toggle for the listening label; nothing updates it when playback stops elsewhere, and
     * setQuestion resets it.
     */
    private boolean listeningPlaying;

    private IQTListeningClickListener listeningClickListener;
    private IQTonClickListener qtOnClickListener;
    private OnStemViewLoadFinishedListener stemViewLoadFinishedListener;
    private IStemImgListener stemImgListener;
    private IClickTranslateListener clickTranslateListener;
    private HandWritingView.IGeometryViewListener geometryViewListener;

    public QTQuestionView(Context context) {
        this(context, null);
    }

    public QTQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mQTScrollHeader = new ScrollHeaderLayout(context);
        stemTv = new TextView(context);
        stemTv.setOnClickListener(v -> {
            if (qtOnClickListener != null) {
                // Stem taps report child number 0.
                qtOnClickListener.onClick(VIEW_TYPE_STEM, 0);
            }
        });
        mQTScrollHeader.addView(stemTv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mQTScrollHeader, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        listeningTv = label(context, "▶ 播放听力");
        listeningTv.setOnClickListener(v -> {
            if (listeningClickListener == null) {
                // Without a listener, the tap neither toggles the state nor changes the label.
                return;
            }
            listeningPlaying = !listeningPlaying;
            listeningTv.setText(listeningPlaying ? "❚❚ 暂停听力" : "▶ 播放听力");
            if (listeningPlaying) {
                listeningClickListener.play();
            } else {
                listeningClickListener.pause();
            }
        });
        listeningTv.setVisibility(GONE);
        addView(listeningTv);

        answerLayout = new LinearLayout(context);
        answerLayout.setOrientation(VERTICAL);
        addView(answerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        rewriteBtn = new AppCompatButton(context);
        // Fixed resource ids let callers find these views.
        rewriteBtn.setId(R.id.qt_item_rewrite_btn);
        rewriteBtn.setText("重写");
        rewriteBtn.setOnClickListener(v -> rewrite());
        rewriteBtn.setVisibility(GONE);
        addView(rewriteBtn, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout proofreadLayout = new LinearLayout(context);
        // Three result icons, for mixed, all right and all wrong results; updateProofread shows at
        // most one of them.
        proofreadResultIv = icon(context, R.id.qt_proofread_result_iv, Color.parseColor("#FF9800"));
        proofreadRightIv = icon(context, R.id.qt_proofread_right_iv, Color.parseColor("#4CAF50"));
        proofreadWrongIv = icon(context, R.id.qt_proofread_wrong_iv, Color.parseColor("#F44336"));
        proofreadLayout.addView(proofreadResultIv);
        proofreadLayout.addView(proofreadRightIv);
        proofreadLayout.addView(proofreadWrongIv);
        addView(proofreadLayout);

        answerTv = label(context, null);
        answerTv.setVisibility(GONE);
        addView(answerTv);
        explainTv = label(context, null);
        explainTv.setId(R.id.qt_item_explain_tv);
        explainTv.setVisibility(GONE);
        translateTv = label(context, "译文");
        // The translate label toggles the explanation's visibility, then notifies the listener;
        // explainTv is added after it, so it appears below.
        translateTv.setOnClickListener(v -> {
            explainTv.setVisibility(explainTv.getVisibility() == VISIBLE ? GONE : VISIBLE);
            if (clickTranslateListener != null) {
                clickTranslateListener.onClickTranslate();
            }
        });
        translateTv.setVisibility(GONE);
        addView(translateTv);
        addView(explainTv);
    }

    private static TextView label(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        // Padding is in pixels.
        tv.setPadding(0, 8, 0, 8);
        return tv;
    }

    private static ImageView icon(Context context, int id, int color) {
        ImageView iv = new ImageView(context);
        iv.setId(id);
        iv.setBackgroundColor(color);
        iv.setVisibility(GONE);
        iv.setLayoutParams(new LayoutParams(40, 40));
        return iv;
    }

    // ------------------------------------------------------------------ 题目

    public QTQuestion getQuestion() {
        return question;
    }

    public void setQuestion(QTQuestion question) {
        // The question is stored even when it has no content, and the listening toggle is reset
        // either way.
        this.question = question;
        listeningPlaying = false;
        QTQuestionContent content = content();
        if (content == null) {
            // With no content, the view clears the stem and answer rows, releases the handwriting
            // areas and hides every optional part.
            stemTv.setText("");
            for (HandWritingView view : handWritingViews) {
                view.release();
            }
            handWritingViews.clear();
            answerLayout.removeAllViews();
            listeningTv.setVisibility(GONE);
            answerTv.setVisibility(GONE);
            translateTv.setVisibility(GONE);
            explainTv.setVisibility(GONE);
            rewriteBtn.setVisibility(GONE);
            proofreadResultIv.setVisibility(GONE);
            proofreadRightIv.setVisibility(GONE);
            proofreadWrongIv.setVisibility(GONE);
            return;
        }
        // Non-positive text sizes fall back to 18 sp.
        int textSize = question.getTextSize() > 0 ? question.getTextSize() : 18;
        int textColor = Color.parseColor("#CC000000");
        int red = Color.RED;
        // Stem type 1 is set as plain text. Any other type is passed to JsoupBuilderUtils with a
        // width limit of 400 × imgScale (imgScale 1.5 gives 600), and its image spans are then
        // made clickable.
        if (content.getStemContentType() == 1) {
            stemTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            stemTv.setTextColor(textColor);
            stemTv.setText(content.getStemContent());
        } else {
            int maxWidth = (int) (400 * question.getImgScale());
            JsoupBuilderUtils.fromBuilder(stemTv, content.getStemContent(), red, textColor, textSize, maxWidth);
            linkStemImages();
        }
        listeningTv.setVisibility(TextUtils.isEmpty(content.getFileListeningUrl()) ? GONE : VISIBLE);
        // The label is reset to match the reset toggle.
        listeningTv.setText("▶ 播放听力");

        // Rows must be built before the rewrite button check, which looks at handWritingViews.
        buildAnswers(content);

        // While the question is being answered, answers stay hidden even if showAnswer is set.
        boolean showAnswer = question.getShowAnswer() && !isDoing();
        String answers = answerText(content);
        answerTv.setVisibility(showAnswer && !TextUtils.isEmpty(answers) ? VISIBLE : GONE);
        answerTv.setText("答案：" + answers);
        boolean hasExplain = !TextUtils.isEmpty(content.getExplainContent());
        // The translate label appears only if a translate listener was set before this call.
        translateTv.setVisibility(showAnswer && hasExplain && clickTranslateListener != null ? VISIBLE : GONE);
        explainTv.setVisibility(showAnswer && hasExplain ? VISIBLE : GONE);
        if (hasExplain) {
            // Explanation text is 2 sp smaller than the stem but at least 12: a text size of 18
            // gives 16, and 13 gives 12.
            JsoupBuilderUtils.fromBuilder(explainTv, "解析：" + content.getExplainContent(), red, textColor, Math.max(12, textSize - 2), 400);
        }
        // Rewrite is offered only while answering, and only when there is a handwriting area.
        rewriteBtn.setVisibility(isDoing() && !handWritingViews.isEmpty() ? VISIBLE : GONE);
        updateProofread();
        if (stemViewLoadFinishedListener != null) {
            stemViewLoadFinishedListener.onStemViewLoadFinished(this);
        }
    }

    private QTQuestionContent content() {
        // Null-safe walk from the question to its content; null means there is nothing to show.
        QTQuestionEntity entity = question == null ? null : question.getQTQuestionEntity();
        return entity == null ? null : entity.getQuestionContent();
    }

    /**
     * Write path: creates the result array on first use.
     */
    private SparseArray<QTResultEntity> results() {
        QTQuestionEntity entity = question.getQTQuestionEntity();
        if (entity.getResultDataSparse() == null) {
            entity.setResultDataSparse(new SparseArray<>());
        }
        return entity.getResultDataSparse();
    }

    /** 已有的作答；只读，不建作答数组（未作答时数组保持为空，判完成时算没做完） */
    private QTResultEntity existing(QTQuestionAnswer answer) {
        SparseArray<QTResultEntity> results = question.getQTQuestionEntity().getResultDataSparse();
        return results == null ? null : results.get(answer.getIndex());
    }

    private boolean isDoing() {
        return question != null && question.getSceneType() == QTQuestion.SCENE_DOING;
    }

    /**
     * Joins non-empty answer contents with a full-width semicolon: "A", "" and "B" give "A；B", and
     * no answer list gives "".
     */
    private static String answerText(QTQuestionContent content) {
        List<QTQuestionAnswer> answers = content.getAnswerFileList();
        if (answers == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (QTQuestionAnswer answer : answers) {
            if (!TextUtils.isEmpty(answer.getAnswerContent())) {
                if (sb.length() > 0) {
                    sb.append("；");
                }
                sb.append(answer.getAnswerContent());
            }
        }
        return sb.toString();
    }

    /** 题干中的图片可点击 */
    private void linkStemImages() {
        CharSequence text = stemTv.getText();
        if (!(text instanceof Spannable)) {
            return;
        }
        Spannable spannable = (Spannable) text;
        ImageSpan[] images = spannable.getSpans(0, spannable.length(), ImageSpan.class);
        for (ImageSpan image : images) {
            // The span's source string is captured and handed to the image listener on tap.
            final String source = image.getSource();
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (stemImgListener != null) {
                        stemImgListener.onStemImgClick(source);
                    }
                }
            }, spannable.getSpanStart(image), spannable.getSpanEnd(image), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (images.length > 0) {
            // A LinkMovementMethod is needed for the clickable spans to receive taps.
            stemTv.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    // ------------------------------------------------------------------ 作答区

    private void buildAnswers(QTQuestionContent content) {
        // Old areas are released before their views are removed.
        for (HandWritingView view : handWritingViews) {
            view.release();
        }
        handWritingViews.clear();
        answerLayout.removeAllViews();
        List<QTQuestionAnswer> answers = content.getAnswerFileList();
        if (answers == null) {
            return;
        }
        // One type for the whole question decides every row.
        int type = content.getQuestionSystemType();
        for (QTQuestionAnswer answer : answers) {
            View view;
            if (type == TYPE_CHOICE) {
                view = optionRow(answer, choiceOptions(answer));
            } else if (type == TYPE_JUDGE) {
                view = optionRow(answer, JUDGE_OPTIONS);
            } else if (isAutoProofread(type) && keyboardType(answer) == QTConfiguration.KEYBOARD_TYPE_SYSTEM
                    && answer.getInputType() != QTQuestionAnswer.INPUT_TYPE_HANDWRITE) {
                // A text field is used only for auto-graded types whose keyboard type is the
                // system keyboard and whose input type is not handwriting; for example, type 4
                // with keyboard type 1 gets a handwriting area.
                view = inputRow(answer);
            } else {
                // All other types, and auto-graded answers set to handwriting, get a handwriting
                // area.
                view = handwriteArea(answer);
            }
            answerLayout.addView(view);
        }
    }

    /** 自动批阅的题型（与答案直接比对） */
    private static boolean isAutoProofread(int type) {
        // Only these type codes are compared with the stored answer in reply(); for other types,
        // reply() leaves the grade unchanged.
        return type == 1 || type == 2 || type == 4 || type == 7 || type == 9 || type == 10 || type == 11 || type == 12;
    }

    private static int keyboardType(QTQuestionAnswer answer) {
        // The answer's own keyboard type takes priority; null falls back to the global default.
        return answer.getKeyboardType() != null ? answer.getKeyboardType() : QTConfiguration.getDefKeyboardType();
    }

    private static String[] choiceOptions(QTQuestionAnswer answer) {
        // Non-positive counts default to 4, so 4 gives A–D and 6 gives A–F.
        int num = answer.getOptionNum() > 0 ? answer.getOptionNum() : 4;
        String[] options = new String[num];
        for (int i = 0; i < num; i++) {
            options[i] = String.valueOf((char) ('A' + i));
        }
        return options;
    }

    private QTResultEntity resultOf(QTQuestionAnswer answer) {
        SparseArray<QTResultEntity> results = results();
        // Get-or-create keyed by answer index; a new entry copies the answer's index and input
        // type.
        QTResultEntity result = results.get(answer.getIndex());
        if (result == null) {
            result = new QTResultEntity();
            result.setIndex(answer.getIndex());
            result.setInputType(answer.getInputType());
            results.put(answer.getIndex(), result);
        }
        return result;
    }

    private View optionRow(QTQuestionAnswer answer, String[] options) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        QTResultEntity existing = existing(answer);
        // The stored reply restores the highlighted option; with no entry, nothing is highlighted.
        String chosen = existing == null ? null : existing.getStuReply();
        for (String option : options) {
            TextView tv = label(getContext(), option);
            tv.setPadding(24, 12, 24, 12);
            tv.setSelected(option.equals(chosen));
            tv.setBackgroundColor(option.equals(chosen) ? Color.parseColor("#2E88FF") : Color.TRANSPARENT);
            tv.setOnClickListener(v -> {
                // Every scene reports the tap, but only the answering scene records it.
                if (qtOnClickListener != null) {
                    qtOnClickListener.onClick(VIEW_TYPE_ANSWER, answer.getIndex());
                }
                if (!isDoing()) {
                    return;
                }
                reply(answer, option);
                // The row holds only option labels, so this highlights exactly the tapped one.
                for (int i = 0; i < row.getChildCount(); i++) {
                    View child = row.getChildAt(i);
                    child.setSelected(child == v);
                    child.setBackgroundColor(child == v ? Color.parseColor("#2E88FF") : Color.TRANSPARENT);
                }
            });
            row.addView(tv);
        }
        return row;
    }

    private View inputRow(QTQuestionAnswer answer) {
        EditText editText = new EditText(getContext());
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setHint("请输入答案");
        QTResultEntity existing = existing(answer);
        if (existing != null && existing.getStuReply() != null) {
            // The stored text is set before the watcher is added, so restoring it does not write a
            // reply.
            editText.setText(existing.getStuReply());
        }
        // Editable only while answering.
        editText.setEnabled(isDoing());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the field, rewrites the reply and, for
                // auto-graded types, its grade.
                reply(answer, s.toString());
            }
        });
        return editText;
    }

    private View handwriteArea(QTQuestionAnswer answer) {
        HandWritingView hw = new HandWritingView(getContext());
        // Fixed height of 300 px.
        hw.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        hw.setBackgroundColor(Color.parseColor("#F5F5F5"));
        // Drawing is allowed only while answering.
        hw.setCanDraw(isDoing());
        // The config and geometry listener are applied at build time; later setters reach this
        // area through handWritingViews.
        QTHWHelper.apply(hw, hwConfig);
        hw.setGeometryViewListener(geometryViewListener);
        QTResultEntity existing = existing(answer);
        if (existing != null && !TextUtils.isEmpty(existing.getStuReply())) {
            // The stored reply is handed to restoreToImage.
            hw.restoreToImage(existing.getStuReply());
        }
        hw.setMotionEventCallback(event -> {
            // Only finger-up commits. After each stroke, the area's strokes are stored as the
            // reply and the answer is marked as handwritten; handwritten replies are not graded
            // here.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                QTResultEntity result = resultOf(answer);
                result.setStuReply(hw.getStrokes(true));
                result.setInputType(QTQuestionAnswer.INPUT_TYPE_HANDWRITE);
            }
            // The callback is a Kotlin function type, so the Java lambda returns Unit.INSTANCE.
            return kotlin.Unit.INSTANCE;
        });
        // Tracked for release, rewrite and config updates.
        handWritingViews.add(hw);
        return hw;
    }

    /** 记下作答；自动批阅的题型与答案比对得出批阅结果 */
    private void reply(QTQuestionAnswer answer, String reply) {
        QTResultEntity result = resultOf(answer);
        result.setStuReply(reply);
        if (isAutoProofread(content().getQuestionSystemType())) {
            // The comparison trims both sides and ignores case: answer " b " and reply "B" grade
            // right, while an empty or null reply is always wrong.
            String right = answer.getAnswerContent() == null ? "" : answer.getAnswerContent().trim();
            boolean ok = !TextUtils.isEmpty(reply) && right.equalsIgnoreCase(reply.trim());
            result.setProofreadResult(ok ? QTResultEntity.PROOFREAD_RIGHT : QTResultEntity.PROOFREAD_WRONG);
        }
    }

    private void rewrite() {
        // Every handwriting area is cleared, even when no question is set.
        for (HandWritingView hw : handWritingViews) {
            hw.clear();
        }
        if (question == null) {
            return;
        }
        // Only handwritten replies are cleared; option and typed replies, and all grades, stay.
        // results() creates the array if it is absent.
        SparseArray<QTResultEntity> results = results();
        for (int i = 0; i < results.size(); i++) {
            QTResultEntity result = results.valueAt(i);
            if (result.getInputType() == QTQuestionAnswer.INPUT_TYPE_HANDWRITE) {
                result.setStuReply(null);
            }
        }
    }

    /** 批阅/完成场景显示整题的批阅结果：全对 √，全错 ×，其余半对 */
    private void updateProofread() {
        // All icons start hidden, so at most one shows.
        proofreadResultIv.setVisibility(GONE);
        proofreadRightIv.setVisibility(GONE);
        proofreadWrongIv.setVisibility(GONE);
        int scene = question.getSceneType();
        if (scene != QTQuestion.SCENE_PROOFREAD && scene != QTQuestion.SCENE_FINISH) {
            return;
        }
        SparseArray<QTResultEntity> results = question.getQTQuestionEntity().getResultDataSparse();
        if (results == null || results.size() == 0) {
            return;
        }
        int right = 0;
        int judged = 0;
        for (int i = 0; i < results.size(); i++) {
            int r = results.valueAt(i).getProofreadResult();
            // A grade of 0 counts as ungraded.
            if (r != 0) {
                judged++;
            }
            if (r == QTResultEntity.PROOFREAD_RIGHT) {
                right++;
            }
        }
        // If no entry has a grade, no icon is shown.
        if (judged == 0) {
            return;
        }
        // right is compared with all entries, graded or not. Three entries with 2 right and 1
        // wrong show the mixed icon, or the wrong icon when half-right is ignored; 2 entries with
        // 1 right and 1 ungraded also show the mixed icon.
        if (right == results.size()) {
            proofreadRightIv.setVisibility(VISIBLE);
        } else if (right == 0 || QTConfiguration.isIgnoreHalfRight()) {
            proofreadWrongIv.setVisibility(VISIBLE);
        } else {
            proofreadResultIv.setVisibility(VISIBLE);
        }
    }

    // ------------------------------------------------------------------ 设置

    public QTHWHelper.HWConfig getHWConfig() {
        return hwConfig;
    }

    public void setHWConfig(QTHWHelper.HWConfig config) {
        // Stored for areas built later and reapplied to existing ones now; a null config is
        // stored, but apply skips it, so existing areas keep their settings.
        hwConfig = config;
        for (HandWritingView hw : handWritingViews) {
            QTHWHelper.apply(hw, config);
        }
    }

    public void setQTListeningClickListener(IQTListeningClickListener listener) {
        listeningClickListener = listener;
    }

    public void setQtOnClickListener(IQTonClickListener listener) {
        qtOnClickListener = listener;
    }

    public void setOnStemViewLoadFinishedListener(OnStemViewLoadFinishedListener listener) {
        stemViewLoadFinishedListener = listener;
    }

    public void setStemImgListener(IStemImgListener listener) {
        stemImgListener = listener;
    }

    public void setClickTranslateListener(IClickTranslateListener listener) {
        clickTranslateListener = listener;
    }

    public void setGeometryViewListener(HandWritingView.IGeometryViewListener listener) {
        // Also passed to areas already built.
        geometryViewListener = listener;
        for (HandWritingView hw : handWritingViews) {
            hw.setGeometryViewListener(listener);
        }
    }

    /**
     * Releases the areas and drops the listeners; the question, its results, the handwriting
     * config and the child views stay.
     */
    public void release() {
        for (HandWritingView hw : handWritingViews) {
            hw.release();
        }
        handWritingViews.clear();
        listeningClickListener = null;
        qtOnClickListener = null;
        stemViewLoadFinishedListener = null;
        stemImgListener = null;
        clickTranslateListener = null;
        geometryViewListener = null;
    }
}
