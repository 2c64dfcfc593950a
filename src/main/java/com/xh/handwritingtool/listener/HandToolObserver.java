/*
 * Groups one callback interface per toolbar action, so a caller implements only the actions it
 * handles. The toggle-style callbacks receive the button's selected state.
 */
package com.xh.handwritingtool.listener;

import android.view.View;

import com.xh.handwritingtool.bean.HandWritingToolMoreConfig;

/**
 * 手写工具栏各按钮的监听
 */
public interface HandToolObserver {

    interface IAddScratchPaperObserver {
        void onScratchClicked(boolean isSelected);
    }

    interface IClearStrokesObserver {
        void onClearAll();
    }

    interface ICloseActivityObserver {
        /**
         * Receives the view that was clicked.
         */
        void onCloseActivity(View view);
    }

    interface ICoverObserver {
        void onCoverClicked(boolean isSelected);
    }

    interface IMicroRecordObserver {
        void onMicroRecordClicked(boolean isSelected);
    }

    interface IScreenshotObserver {
        void onScreenshotClicked();
    }

    interface ITakePhotoObserver {
        void onTakePhotoClicked();
    }

    interface ITogglePageObserver {
        /** next 为 true 翻到下一页，false 上一页 */
        void onTogglePage(boolean next);
    }

    interface IToolConfigChangeObserver {
        /**
         * Receives the changed settings as one HandWritingToolMoreConfig object.
         */
        void onConfigChange(HandWritingToolMoreConfig config);
    }
}
