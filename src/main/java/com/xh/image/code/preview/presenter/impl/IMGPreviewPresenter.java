/*
 * Reads a single-image or multi-image preview request from an intent, checks it, and configures
 * the preview screen's title bar and pager. In multi mode it then keeps the title's checkbox and
 * "(selected/max)" counter in step with the selection as the user pages and toggles. dealIntent
 * must run first because it fills previewList, selectList and titleSetBuilder, which the other
 * methods read. checked changes selectList, while onPageSelected and sure read it. rightClick and
 * sure finish the screen with a list of paths.
 */
package com.xh.image.code.preview.presenter.impl;

import android.content.Intent;
import android.util.Log;

import androidx.viewpager.widget.ViewPager;

import com.xh.common.entity.builder.IMGMultiPreviewBuilder;
import com.xh.common.entity.builder.IMGSinglePreviewBuilder;
import com.xh.common.entity.builder.IMGTitleSetBuilder;
import com.xh.image.code.preview.ui.IMGPreviewView;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IMGPreviewPresenter extends XhBasePresenter<IMGPreviewView> implements com.xh.image.code.preview.presenter.IMGPreviewPresenter, ViewPager.OnPageChangeListener {
    /**
     * Matched against the short "requestCode" extra; any other code leaves the mode fields
     * untouched and falls to the validation below.
     */
    private static final short REQUEST_CODE_PREVIEW_SINGLE_IMAGE = 10003;
    private static final short REQUEST_CODE_PREVIEW_MULTI_IMAGE = 10004;
    private static final int SELECT_MODE_SINGLE = 1;
    private static final int SELECT_MODE_MULTI = 2;

    private final String TAG = this.getClass().getSimpleName();
    private int selectMode;//1 单选 2 多选
    private boolean canChoose;//是否可选择
    private int maxMultiChooseCount;//最多选择数量
    private List<String> previewList;//预览图片列表
    private IMGTitleSetBuilder titleSetBuilder;//标题建造者
    private Intent intent;
    private List<String> selectList;//选择的图片列表

    @Override
    public void dealIntent(Intent intent) {
        // A missing extra defaults to 0, which the check below treats as an error.
        short requestCode = intent.getShortExtra("requestCode", (short) 0);
        // -1 means no start page is requested; only the multi-image branch sets a real index.
        int currentIndex = -1;
        switch (requestCode) {
            case REQUEST_CODE_PREVIEW_SINGLE_IMAGE:
                //处理单张预览图片传递
                IMGSinglePreviewBuilder singlePreviewBuilder = (IMGSinglePreviewBuilder) intent.getSerializableExtra("requestData");
                previewList = singlePreviewBuilder.getPreviewList();
                canChoose = singlePreviewBuilder.isCanChoose();
                selectMode = SELECT_MODE_SINGLE;
                break;
            case REQUEST_CODE_PREVIEW_MULTI_IMAGE://处理多张预览图片传递
                IMGMultiPreviewBuilder multiPreviewBuilder = (IMGMultiPreviewBuilder) intent.getSerializableExtra("requestData");
                previewList = multiPreviewBuilder.getPreviewList();
                canChoose = multiPreviewBuilder.isCanChoose();
                selectMode = SELECT_MODE_MULTI;
                maxMultiChooseCount = multiPreviewBuilder.getMaxCount();
                // A max count of 0 becomes 1, so the limit check in checked and the "(n/max)"
                // label never use a zero limit.
                if (maxMultiChooseCount == 0) {
                    maxMultiChooseCount = 1;
                }
                selectList = multiPreviewBuilder.getSelectList();
                currentIndex = multiPreviewBuilder.getCurrentIndex();
                // A null selection becomes an empty list so later size, contains, add and remove
                // calls have a list to work on.
                if (selectList == null) selectList = new ArrayList<>();
                break;
        }

        // On a fresh presenter, an unrecognised request code leaves previewList null and
        // selectMode 0, so it also ends here.
        if (requestCode == 0 || previewList == null || selectMode == 0) {
            Intent errorIntent = new Intent();
            errorIntent.putExtra("data", "参数错误");
            mView.errorFinish(errorIntent);
            Log.e(TAG, "参数错误");
            return;
        }
        if (previewList.isEmpty()) {
            Intent errorIntent = new Intent();
            errorIntent.putExtra("data", "预览数据为空");
            mView.errorFinish(errorIntent);
            Log.e(TAG, "预览数据为空");
            return;
        }
        // Single mode gets a text confirm button. Multi mode gets a button and a checkbox, plus a
        // counter only when items are preselected; for example, 2 preselected with max 9 shows
        // "(2/9)".
        titleSetBuilder = IMGTitleSetBuilder.init().setTitle("预览");
        if (canChoose) {
            switch (selectMode) {
                case SELECT_MODE_SINGLE:
                    titleSetBuilder.setRightTxt("确定");
                    break;
                case SELECT_MODE_MULTI:
                    titleSetBuilder.setRightBtn("确定")
                            .setRightBtnVisibility(true)
                            .setRightCheckVisibility(true);
                    if (selectList.size() > 0) {
                        titleSetBuilder.setRightTxt(format("(%d/%d)", selectList.size(), maxMultiChooseCount));
                    }
                    break;
            }
        }
        mView.initTitle(titleSetBuilder);
        mView.initViewPager(previewList);
        // For start index 0, onPageSelected is called directly so the first page's "1/n" label and
        // check state are set.
        if (currentIndex != -1) {
            mView.setCurrentIndex(currentIndex);
            if (currentIndex == 0) {
                onPageSelected(0);
            }
        }
    }

    @Override
    public void finish() {

    }

    @Override
    public void rightClick(int position, String txt) {
        // When choosing is enabled, this returns the full preview list, not the selection.
        if (canChoose) {
            intent = new Intent();
            intent.putExtra("data", (ArrayList<String>) previewList);
            mView.successFinish(intent);
        }
    }

    @Override
    public void checked(int position, boolean isChecked) {
        // The checkbox first shows the user's tap; if the limit is already reached, it is turned
        // back off. For example, with max 3 and 3 selected, a new check shows "最多可选3张" and leaves
        // selectList unchanged.
        titleSetBuilder.setRightChecked(isChecked);
        mView.initTitle(titleSetBuilder);
        if (isChecked) {
            if (maxMultiChooseCount == selectList.size()) {
                mView.showToast(format("最多可选%d张", maxMultiChooseCount));
                titleSetBuilder.setRightChecked(false);
                mView.initTitle(titleSetBuilder);
            } else {
                selectList.add(previewList.get(position));//加入已选列表
                titleSetBuilder.setRightTxt(format("(%d/%d)", selectList.size(), maxMultiChooseCount));
                mView.initTitle(titleSetBuilder);
            }
        } else {
            // remove(Object) drops the first matching path; once the selection is empty the
            // counter text is cleared.
            selectList.remove(previewList.get(position));//移除列表
            if (selectList.size() == 0) {
                titleSetBuilder.setRightTxt("");
            } else {
                titleSetBuilder.setRightTxt(format("(%d/%d)", selectList.size(), maxMultiChooseCount));
            }
            mView.initTitle(titleSetBuilder);
        }
    }

    @Override
    public void sure() {
        intent = new Intent();
        // Returns the running selection built up by checked and any preselected items.
        intent.putExtra("data", (ArrayList<String>) selectList);
        mView.successFinish(intent);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The label is 1-based; position 0 of 5 images shows "1/5".
        mView.updateIndex(format("%d/%d", position + 1, previewList.size()));
        if (selectMode == SELECT_MODE_MULTI) {
            // Single mode, and multi mode without choosing, only update the page label.
            if (!canChoose) return;
            if (selectList.size() > 0) {
                titleSetBuilder.setRightTxt(format("(%d/%d)", selectList.size(), maxMultiChooseCount));
            } else {
                titleSetBuilder.setRightTxt("");
            }
            // The checkbox reflects whether the current page's path is in the selection.
            if (selectList.contains(previewList.get(position))) {
                titleSetBuilder.setRightChecked(true);
            } else {
                titleSetBuilder.setRightChecked(false);
            }
            mView.initTitle(titleSetBuilder);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private String format(String format, Object... objects) {
        // A fixed locale keeps %d output the same whatever the device locale is.
        return String.format(Locale.CHINA, format, objects);
    }
}
