/*
 * Chained holder for title bar settings: back icon resource, title text, right-side text and
 * button label, and the visibility and checked state of a right button and check control. Unlike
 * the other builders it extends no base class and has no request code. Visibility is stored as
 * View constants, so the getters return values ready for View.setVisibility.
 */
package com.xh.common.entity.builder;

import android.view.View;

public class IMGTitleSetBuilder {
    private IMGTitleSetBuilder(){}

    public static IMGTitleSetBuilder init(){
        return new IMGTitleSetBuilder();
    }

    /**
     * 0 until setBackRes is called; the string fields start as null.
     */
    private int backRes;
    private String title;
    private String rightTxt;
    private String rightBtn;
    private int rightBtnVisibility=View.GONE;
    private int rightCheckVisibility=View.GONE;
    private boolean rightChecked;

    public IMGTitleSetBuilder setBackRes(int backRes) {
        this.backRes = backRes;
        return this;
    }

    public IMGTitleSetBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public IMGTitleSetBuilder setRightTxt(String rightTxt) {
        this.rightTxt = rightTxt;
        return this;
    }

    public IMGTitleSetBuilder setRightBtn(String rightBtn) {
        this.rightBtn = rightBtn;
        return this;
    }

    /**
     * true maps to View.VISIBLE and false to View.GONE, never INVISIBLE; both controls start as
     * GONE.
     */
    public IMGTitleSetBuilder setRightBtnVisibility(boolean rightBtnVisibility) {
        this.rightBtnVisibility = rightBtnVisibility?View.VISIBLE:View.GONE;
        return this;
    }

    public IMGTitleSetBuilder setRightCheckVisibility(boolean rightCheckVisibility) {
        this.rightCheckVisibility = rightCheckVisibility?View.VISIBLE:View.GONE;
        return this;
    }

    public IMGTitleSetBuilder setRightChecked(boolean rightChecked) {
        this.rightChecked = rightChecked;
        return this;
    }

    public int getBackRes() {
        return backRes;
    }

    public String getTitle() {
        return title;
    }

    public String getRightTxt() {
        return rightTxt;
    }

    public String getRightBtn() {
        return rightBtn;
    }

    public int getRightBtnVisibility() {
        return rightBtnVisibility;
    }

    public int getRightCheckVisibility() {
        return rightCheckVisibility;
    }

    public boolean getRightChecked(){
        return rightChecked;
    }
}
