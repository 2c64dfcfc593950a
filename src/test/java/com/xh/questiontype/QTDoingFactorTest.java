/*
 * Checks QTDoingFactor.autoProofreadMultiSubSectionType on a type-10 question with two sections
 * whose answers are "2" and "0". Replies are built per section, and the returned code is 1 for
 * right, 2 for wrong and 3 for half right, as the assertions show. The static half-right switch in
 * QTConfiguration is shared by all tests in the JVM, so it is reset before each test.
 */
package com.xh.questiontype;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.SparseArray;

import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.factor.QTDoingFactor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * Auto-proofreading of a sectioned compound question (type 10), which the redo result counts as
 * right only when every section is right; "half right" counts as wrong when the app ignores it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QTDoingFactorTest {

    // The app's Application (made by earlier tests in this JVM) turns it on; these tests start from the default
    @Before
    public void defaultConfiguration() {
        QTConfiguration.setIgnoreHalfRight(false);
    }

    /**
     * Builds one standard answer for the section at index.
     */
    private static QTQuestionAnswer answer(int index, String content) {
        QTQuestionAnswer answer = new QTQuestionAnswer();
        answer.setIndex(index);
        answer.setAnswerContent(content);
        return answer;
    }

    /**
     * Entry i has index i and the reply sections[i] as its section index, keyed by i; for example
     * replies(2, 0) answers "2" for section 0 and "0" for section 1.
     */
    private static SparseArray<QTResultEntity> replies(int... sections) {
        SparseArray<QTResultEntity> results = new SparseArray<>();
        for (int i = 0; i < sections.length; i++) {
            QTResultEntity result = new QTResultEntity();
            result.setIndex(i);
            result.setSectionIndex(sections[i]);
            results.put(i, result);
        }
        return results;
    }

    /**
     * Two sections: section 0 expects "2" and section 1 expects "0".
     */
    private static QTQuestionContent content() {
        QTQuestionContent content = new QTQuestionContent();
        content.setQuestionSystemType(10);
        content.setAnswerFileList(Arrays.asList(answer(0, "2"), answer(1, "0")));
        return content;
    }

    @Test
    public void allSectionsRightIsRight() {
        SparseArray<QTResultEntity> results = replies(2, 0);
        // Both replies match, so the whole is right (1), and each section's own result is written
        // back into the entry, here 1 for section 1.
        assertEquals(1, QTDoingFactor.autoProofreadMultiSubSectionType(content(), results));
        assertEquals(1, results.get(1).getSectionProofreadResult());
    }

    @Test
    public void unansweredOrWrongSectionsAreWrong() {
        // Replies (1, -1) make section 0 wrong and leave section 1 unanswered, giving 2; no
        // replies at all also gives 2.
        assertEquals(2, QTDoingFactor.autoProofreadMultiSubSectionType(content(), replies(1, -1)));
        assertEquals(2, QTDoingFactor.autoProofreadMultiSubSectionType(content(), null));
    }

    @Test
    public void halfRightUnlessIgnored() {
        SparseArray<QTResultEntity> results = replies(2, 1);
        // Section 0 right and section 1 wrong gives half right (3), while section 1's own result
        // is 2.
        assertEquals(3, QTDoingFactor.autoProofreadMultiSubSectionType(content(), results));
        assertEquals(2, results.get(1).getSectionProofreadResult());
        QTConfiguration.setIgnoreHalfRight(true);
        // With half right ignored, the same replies count as wrong (2); the switch stays on until
        // the next @Before resets it.
        assertEquals(2, QTDoingFactor.autoProofreadMultiSubSectionType(content(), results));
    }
}
