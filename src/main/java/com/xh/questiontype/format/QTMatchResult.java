/*
 * Mutable holder of a match's start and end offsets in a text; both stay 0 until set.
 */
package com.xh.questiontype.format;

/**
 * 文本中一段匹配的起止位置
 */
public class QTMatchResult {
    private int start;
    private int end;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
