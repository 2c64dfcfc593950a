/*
 * Pager adapter that builds one QTQuestionView page per sub-question in dataList. Pages that exist
 * right now are kept in two SparseArrays keyed by position: instantiateItem fills them and
 * destroyItem empties them. The handwriting settings from paintsView are copied onto each page
 * when it is created, and setHandWritingToolMoreConfig pushes new settings to every existing page.
 * getQuestion and reloadQuestions also walk only the existing pages, so questions whose pages the
 * pager has destroyed are not included.
 */
package com.xh.mistakenotebook.redoquestion.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.xh.android.utils.ToastUtils;
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.mistakenotebook.R;
import com.xh.mistakenotebook.redoquestion.utils.DoQuestionUtils;
import com.xh.questiontype.QTHWHelper;
import com.xh.questiontype.QTQuestionView;
import com.xh.questiontype.bean.QTQuestion;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages are returned from instantiateItem as their own keys, so isViewFromObject only compares
 * identity.
 */
public class SonQuestionPagerAdapter extends PagerAdapter {

    private List<QTQuestion> dataList;
    /**
     * Root page views by position, used by destroyItem to find which view to remove.
     */
    private SparseArray<View> viewList;
    private SparseArray<ViewHolder> viewHolderList;
    //手写工具view
    private HandWritingToolView  paintsView;


    public SonQuestionPagerAdapter(List<QTQuestion> dataList,HandWritingToolView paintsView) {
        this.dataList = dataList;
        // The capacity comes from getCount, so dataList must be assigned before these lines.
        this.viewList = new SparseArray<>(getCount());
        this.viewHolderList = new SparseArray<>(getCount());
        this.paintsView = paintsView;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object == view;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ViewHolder viewHolder = position < viewHolderList.size() ? viewHolderList.get(position) : null;
        if (viewHolder!=null) {
            viewHolderList.remove(position);
            viewList.remove(position);
        }

        View sonQuestionView = LayoutInflater.from(container.getContext()).inflate(R.layout.view_son_question, container,false);
        viewHolder = new ViewHolder(sonQuestionView);
        QTQuestion question = dataList.get(position);
        // A failing setQuestion is logged and toasted; the page is still added.
        try {
            viewHolder.qtSonQuestionView.setQuestion(question);
            // When the page leaves the window its stem-image and listening click listeners are
            // cleared, so the question view holds no callbacks while detached.
            viewHolder.qtSonQuestionView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {

                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (v instanceof QTQuestionView) {
                        QTQuestionView qtQuestionView = (QTQuestionView) v;
                        qtQuestionView.setStemImgListener(null);
                        qtQuestionView.setQTListeningClickListener(null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showLong(e.getMessage());
        }

        container.addView(sonQuestionView);
        viewHolderList.put(position,viewHolder);
        viewList.put(position,sonQuestionView);
        if (paintsView ==null){
            return sonQuestionView;
        }
        HandWritingToolMoreConfig moreConfig = paintsView.getHandWritingConfig();
         // A new page takes the handwriting tool's current settings at creation; later changes
         // arrive only through setHandWritingToolMoreConfig.
         setHandWringConfig(viewHolder.qtSonQuestionView,moreConfig);
        return sonQuestionView;
    }

    public void setHandWritingToolMoreConfig(HandWritingToolMoreConfig moreConfig) {
        if (viewHolderList == null) {
            return;
        }
        // Keys are read with keyAt because positions are sparse: only pages the pager currently
        // keeps are present.
        for (int i = 0; i < viewHolderList.size(); i++) {

            ViewHolder viewHolder = viewHolderList.get(viewHolderList.keyAt(i));
            setHandWringConfig(viewHolder.qtSonQuestionView, moreConfig);
        }
    }

    private void setHandWringConfig(QTQuestionView questionView, HandWritingToolMoreConfig moreConfig) {
        if (moreConfig != null) {
            QTHWHelper.HWConfig hwConfig = new QTHWHelper.HWConfig();
            // A graphics draw type wins over the line type whenever one is set.
            hwConfig.setDrawType(moreConfig.getDrawGraphicsType() == null ? moreConfig.getDrawLineType() : moreConfig.getDrawGraphicsType());
            hwConfig.setPenColor(moreConfig.getPenColorRes());
            hwConfig.setGeometryPaintColor(moreConfig.getPenColorRes());//封闭图形的颜色跟画笔的颜色一致
            hwConfig.setPaintSizeThreshold(moreConfig.getPenSize());
            // Selected tool index 1 maps to action type 1; every other index maps to 0.
            hwConfig.setActionType(moreConfig.getSelectToolIndex()==1?1:0);
            questionView.setHWConfig(hwConfig);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is looked up by position, not taken from the object argument.
        container.removeView(viewList.get(position));
        viewHolderList.remove(position);
        viewList.remove(position);
    }

    public List<QTQuestion> getQuestion() {
        if (viewHolderList == null) {
            return new ArrayList<>();
        }
        List<QTQuestion> list = new ArrayList<>();
        for (int i = 0; i < viewHolderList.size(); i++) {
            ViewHolder viewHolder = viewHolderList.get(viewHolderList.keyAt(i));
            // Reads each live page's current question in ascending position order.
            QTQuestion qtQuestion = viewHolder.qtSonQuestionView.getQuestion();
            list.add(qtQuestion);
        }
        return list;
    }

    public void reloadQuestions() {
        if (viewHolderList == null) {
            return;
        }
        for (int i = 0; i < viewHolderList.size(); i++) {
            ViewHolder viewHolder = viewHolderList.get(viewHolderList.keyAt(i));

            try {
                QTQuestion question = viewHolder.qtSonQuestionView.getQuestion();
                // Setting the same question again rebuilds the page from its current question
                // state.
                viewHolder.qtSonQuestionView.setQuestion(question);
                if (!DoQuestionUtils.isNotNeedProofread(question.getQTQuestionEntity().getQuestionContent().getQuestionSystemType())) {
                    DoQuestionUtils.hideProofreadImage(viewHolder.qtSonQuestionView);
                }
            } catch (Exception e) {
                // Each page has its own try, so one failing page is logged and toasted without
                // stopping the rest of the loop.
                e.printStackTrace();
                ToastUtils.showLong(e.getMessage());
            }
        }
    }

    /**
     * Holds the page's QTQuestionView, found once when the page is inflated.
     */
    static class ViewHolder {
        QTQuestionView qtSonQuestionView;
        ViewHolder(View view) {
            qtSonQuestionView = view.findViewById(R.id.qt_son_question_view);
        }
    }
}
