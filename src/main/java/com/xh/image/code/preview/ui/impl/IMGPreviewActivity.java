/*
 * Preview screen that finds its title, pager and index text in initView and then hands the launch
 * Intent to the presenter, which calls back through the view methods to set the title, fill the
 * pager and pick the starting page. The presenter also listens to page changes, so index text
 * updates come from it. Title taps are routed by view id to the presenter together with the
 * pager's current item, and back notifies the presenter before the normal back handling.
 */
package com.xh.image.code.preview.ui.impl;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.xh.common.base.IMGBaseActivity;
import com.xh.common.entity.builder.IMGTitleSetBuilder;
import com.xh.common.widget.IMGTitleView;
import com.xh.image.R;
import com.xh.image.code.adapter.IMGPreviewAdapter;
import com.xh.image.code.preview.presenter.impl.IMGPreviewPresenter;
import com.xh.image.code.preview.ui.IMGPreviewView;

import java.util.List;

/**
 * 图片预览：左右翻页看图，可选时右上角勾选，完成后带结果返回
 */
public class IMGPreviewActivity extends IMGBaseActivity<IMGPreviewView, IMGPreviewPresenter>
        implements IMGPreviewView, View.OnClickListener {

    private IMGTitleView titleView;
    private ViewPager viewPager;
    private TextView indexText;

    @Override
    public IMGPreviewPresenter initPresenter() {
        return new IMGPreviewPresenter();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.img_activity_preview;
    }

    @Override
    public void initView() {
        // The title view is built with this activity and gets this as click listener, so its child
        // views' ids arrive in onClick.
        titleView = new IMGTitleView(this);
        titleView.setClickListener(this);
        viewPager = findViewById(R.id.vp_img_preview);
        indexText = findViewById(R.id.tv_img_preview_index);
        // Registered before dealIntent so a page jump the presenter makes while reading the Intent
        // also reaches its page listener.
        viewPager.addOnPageChangeListener(presenter);
        presenter.dealIntent(getIntent());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_back) {
            onBackPressed();
        } else if (id == R.id.cb_check) {
            // Sends the page being viewed and the checkbox state after the tap, so the choice is
            // recorded for that image.
            presenter.checked(viewPager.getCurrentItem(), titleView.getRightCheck().isChecked());
        } else if (id == R.id.btn_right) {
            presenter.sure();
        } else if (id == R.id.tv_right) {
            // Sends the page index and the right text's current label to the presenter.
            presenter.rightClick(viewPager.getCurrentItem(), titleView.getRightTv().getText().toString());
        }
    }

    @Override
    public void onBackPressed() {
        // The presenter's finish runs first; the default back handling then closes the activity.
        presenter.finish();
        super.onBackPressed();
    }

    @Override
    public void initTitle(IMGTitleSetBuilder titleSetBuilder) {
        titleView.setTitleView(titleSetBuilder);
    }

    @Override
    public void initViewPager(List<String> previewList) {
        viewPager.setAdapter(new IMGPreviewAdapter(this, previewList));
    }

    @Override
    public void setCurrentIndex(int index) {
        // false skips the scroll animation, so the chosen page appears directly.
        viewPager.setCurrentItem(index, false);
    }

    @Override
    public void updateIndex(String text) {
        indexText.setText(text);
    }

    @Override
    public void errorFinish(Intent intent) {
        // 与裁剪页相同：参数错误用 -10001 返回，原因在 intent 的 "data" 中
        setResult(-10001, intent);
        finish();
    }

    @Override
    public void successFinish(Intent intent) {
        // RESULT_OK with the presenter's Intent delivers the outcome to the caller.
        setResult(RESULT_OK, intent);
        finish();
    }
}
