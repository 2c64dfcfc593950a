/*
 * Grades a multi-section composite question. Each expected answer is matched by its index to the
 * result of its answer area, and the per-area grade is written back. The count of matches decides
 * the overall grade.
 */
package com.xh.questiontype.factor;

import android.text.TextUtils;
import android.util.SparseArray;

import com.xh.questiontype.QTConfiguration;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTResultEntity;

import java.util.List;

/**
 * 作答的自动批阅
 */
public class QTDoingFactor {

    /**
     * 分段复合题的自动批阅：每个作答区所选分段（sectionIndex）与答案内容比对，结果写入各作答区的 sectionProofreadResult
     *
     * @return 1 全对，2 错（没有一个对），3 半对（QTConfiguration 设为忽略半对时按 2）
     */
    public static int autoProofreadMultiSubSectionType(QTQuestionContent content, SparseArray<QTResultEntity> results) {
        List<QTQuestionAnswer> answers = content == null ? null : content.getAnswerFileList();
        // With no content, no answers or no results, nothing is written and the grade is wrong.
        if (answers == null || answers.isEmpty() || results == null) {
            return QTResultEntity.PROOFREAD_WRONG;
        }
        int right = 0;
        for (QTQuestionAnswer answer : answers) {
            // A missing result counts as wrong and gets no per-area grade.
            QTResultEntity result = results.get(answer.getIndex());
            // A section index of -1 never matches. The answer text is trimmed, so " 2 " matches
            // section 2.
            boolean ok = result != null && result.getSectionIndex() != -1
                    && !TextUtils.isEmpty(answer.getAnswerContent())
                    && answer.getAnswerContent().trim().equals(String.valueOf(result.getSectionIndex()));
            if (result != null) {
                result.setSectionProofreadResult(ok ? QTResultEntity.PROOFREAD_RIGHT : QTResultEntity.PROOFREAD_WRONG);
            }
            if (ok) {
                right++;
            }
        }
        if (right == answers.size()) {
            return QTResultEntity.PROOFREAD_RIGHT;
        }
        // For example, 2 of 3 right gives half right, or wrong when half right is ignored. 0 of 3
        // gives wrong.
        if (right == 0 || QTConfiguration.isIgnoreHalfRight()) {
            return QTResultEntity.PROOFREAD_WRONG;
        }
        return QTResultEntity.PROOFREAD_HALF_RIGHT;
    }
}
