/*
 * Carries optional pen settings and copies the ones that are set onto a HandWritingView.
 * QTQuestionView calls apply on each handwriting area when it is built, and again on all of them
 * when a new config is set.
 */
package com.xh.questiontype;

import com.zhitongyunle.xh_handwriting.DrawType;
import com.zhitongyunle.xh_handwriting.HandWritingView;

/**
 * 题目手写区的画笔设置
 */
public class QTHWHelper {

    /** 画笔配置；小于 0 的颜色、粗细表示不改变 */
    public static class HWConfig {
        private DrawType drawType;
        /**
         * -1 marks unset; since -1 is the int of opaque white (0xFFFFFFFF), that color cannot be
         * requested through this field.
         */
        private int penColor = -1;
        private int geometryPaintColor = -1;
        /**
         * Only values above 0 are applied, so both the default -1 and 0 leave the view's size
         * setting alone.
         */
        private float paintSizeThreshold = -1f;
        /**
         * Defaults to 0, so a fresh config switches the view to writing.
         */
        private int actionType;

        public DrawType getDrawType() {
            return drawType;
        }

        public void setDrawType(DrawType drawType) {
            this.drawType = drawType;
        }

        public int getPenColor() {
            return penColor;
        }

        public void setPenColor(int penColor) {
            this.penColor = penColor;
        }

        public int getGeometryPaintColor() {
            return geometryPaintColor;
        }

        public void setGeometryPaintColor(int geometryPaintColor) {
            this.geometryPaintColor = geometryPaintColor;
        }

        public float getPaintSizeThreshold() {
            return paintSizeThreshold;
        }

        public void setPaintSizeThreshold(float paintSizeThreshold) {
            this.paintSizeThreshold = paintSizeThreshold;
        }

        public int getActionType() {
            return actionType;
        }

        public void setActionType(int actionType) {
            this.actionType = actionType;
        }
    }

    /** 把配置用到手写板上 */
    static void apply(HandWritingView view, HWConfig config) {
        // A null view or config leaves the view untouched, including its tool mode.
        if (view == null || config == null) {
            return;
        }
        if (config.getDrawType() != null) {
            view.setDrawType(config.getDrawType());
        }
        // -1 是“未设置”；其余值（包括负的 ARGB 颜色）都使用
        if (config.getPenColor() != -1) {
            view.setPenColor(config.getPenColor());
        }
        if (config.getGeometryPaintColor() != -1) {
            view.setGeometryPaintColor(config.getGeometryPaintColor());
        }
        if (config.getPaintSizeThreshold() > 0) {
            view.setPaintSizeThreshold(config.getPaintSizeThreshold());
        }
        // actionType 1 是橡皮（工具栏选中橡皮），其余为书写
        if (config.getActionType() == 1) {
            view.setToRubber();
        } else {
            // Every apply sets a tool, so reapplying a config resets the view to the mode its
            // actionType gives.
            view.setToWriting();
        }
    }
}
