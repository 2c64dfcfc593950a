/*
 * Holds one pen choice: a color int, a DrawType, and two drawable resource ids for the pen icons.
 * The two-argument constructor leaves both icon ids at 0. The four-argument constructor sets every
 * field. The copy constructor copies each field through the getters. The toString output lists all
 * four fields so a choice can be logged.
 */
package com.xh.handwritingtool.bean;

import com.zhitongyunle.xh_handwriting.DrawType;

/**
 * 功能：选择笔参数
 */
public class ChoicePenParameterBean {
    private int penColor;//笔的颜色
    private DrawType penDrawType;//笔的类型
    private int headTopPenDrawable;//头顶的笔的图标
    private int headBottomPenDrawable;//头部底部的笔的图标

    /**
     * Both icon ids stay 0 until their setters are called, so readers of getHeadTopPenDrawable or
     * getHeadBottomPenDrawable get 0 from an object built this way.
     */
    public ChoicePenParameterBean(int penColor, DrawType penDrawType) {
        this.penColor = penColor;
        this.penDrawType = penDrawType;
    }

    /**
     * The int fields are copied by value, while the DrawType reference is the same one the source
     * object holds. A null argument throws NullPointerException at the first getter call.
     */
    public ChoicePenParameterBean(ChoicePenParameterBean choicePenParameterBean){
        penColor = choicePenParameterBean.getPenColor();
        penDrawType = choicePenParameterBean.getPenDrawType();
        headTopPenDrawable = choicePenParameterBean.getHeadTopPenDrawable();
        headBottomPenDrawable = choicePenParameterBean.getHeadBottomPenDrawable();
    }

    public ChoicePenParameterBean(int penColor, DrawType penDrawType, int headTopPenDrawable, int headBottomPenDrawable) {
        this.penColor = penColor;
        this.penDrawType = penDrawType;
        this.headTopPenDrawable = headTopPenDrawable;
        this.headBottomPenDrawable = headBottomPenDrawable;
    }

    public int getPenColor() {
        return penColor;
    }

    public void setPenColor(int penColor) {
        this.penColor = penColor;
    }

    public DrawType getPenDrawType() {
        return penDrawType;
    }

    public void setPenDrawType(DrawType penDrawType) {
        this.penDrawType = penDrawType;
    }

    public int getHeadTopPenDrawable() {
        return headTopPenDrawable;
    }

    public void setHeadTopPenDrawable(int headTopPenDrawable) {
        this.headTopPenDrawable = headTopPenDrawable;
    }

    public int getHeadBottomPenDrawable() {
        return headBottomPenDrawable;
    }

    public void setHeadBottomPenDrawable(int headBottomPenDrawable) {
        this.headBottomPenDrawable = headBottomPenDrawable;
    }

    @Override
    public String toString() {
        return "ChoicePenParameterBean{" +
                "penColor=" + penColor +
                ", penDrawType=" + penDrawType +
                ", headTopPenDrawable=" + headTopPenDrawable +
                ", headBottomPenDrawable=" + headBottomPenDrawable +
                '}';
    }
}
