/*
 * Shows a dialog listing the micro-lecture items passed in through its arguments. Tapping a row
 * downloads that lecture's file, then either opens a player for ".cwp" files or posts a
 * PlayNotCwpBean event for any other file. When recordTime is set, a successful open starts a
 * timer, and onResume reports the elapsed study time through DataCollectionUtil once it exceeds 10
 * seconds. initListener relies on ivClose and listAdapter having been set up in initView.
 */
package com.xh.common.lecture;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.android.base.BaseActivity;
import com.xh.android.base.BaseDialogFragment;
import com.xh.android.utils.ToastUtils;
import com.xh.common.R;
import com.xh.common.bean.MicroLectureBuryEvent;
import com.xh.common.bean.PlayNotCwpBean;
import com.xh.common.manager.ResourceDownloadManager;
import com.xh.common.router.CommonRouter;
import com.xh.common.util.GsonUtil;
import com.xh.common.utils.FileUtils;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.statistic.DataCollectionUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * @func 微课列表
 */

public class MicroLectureDialogFragment extends BaseDialogFragment {

    /**
     * Delegates with recordTime false and subjectId 0, so this dialog never starts the study timer
     * or reports a duration.
     */
    public static MicroLectureDialogFragment newInstance(ArrayList<MicroLectureBean> lectureBeans) {
        return newInstance(lectureBeans, false, 0);
    }

    /**
     * The three argument keys must match the reads in initView. A null list is stored as is and
     * leaves the adapter empty.
     */
    public static MicroLectureDialogFragment newInstance(ArrayList<MicroLectureBean> lectureBeans,boolean recordTime, int subjectId) {
        Bundle args = new Bundle();
        args.putBoolean("recordTime", recordTime);
        args.putParcelableArrayList("microLectureBean", lectureBeans);
        args.putInt("subjectId", subjectId);
        MicroLectureDialogFragment fragment = new MicroLectureDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }


    RecyclerView recyclerView;
    TextView ivClose;

    MicroLectureListAdapter listAdapter;
    ArrayList<MicroLectureBean> microLectureBean;
    boolean recordTime;
    /**
     * Set only after a successful open while recordTime is true, and cleared once reported, so
     * each open yields at most one report.
     */
    boolean startRecordTime;
    /**
     * Long.MAX_VALUE keeps currentTimeMillis() minus enterTime negative, so the 10-second check
     * cannot pass before a real start time is stored.
     */
    long enterTime = Long.MAX_VALUE;
    int subjectId;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_dialog_micro_lecture;
    }

    @Override
    public void initView() {
        super.initView();
        recyclerView = rootView.findViewById(R.id.recyclerView);
        ivClose = rootView.findViewById(R.id.ivClose);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        listAdapter = new MicroLectureListAdapter(context);
        recyclerView.setAdapter(listAdapter);
        recordTime = getArguments().getBoolean("recordTime");
        subjectId = getArguments().getInt("subjectId");
        microLectureBean = getArguments().getParcelableArrayList("microLectureBean");
        if (microLectureBean!=null){
            listAdapter.setList(microLectureBean);
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        ivClose.setOnClickListener(v -> {
            dismissDialog();
        });
        listAdapter.setOnItemChildViewClickListener((convertView, position, viewType, data) -> {
            // The item is looked up by position, not taken from the callback's data argument; a
            // null item ignores the tap.
            MicroLectureBean lectureBean = listAdapter.getItem(position);
            if (lectureBean==null){
                return;
            }
            String lectureUrl = lectureBean.getLectureUrl();
            String lectureId = lectureBean.getLectureId();
            // The local path is derived from the URL before downloading and is only used to launch
            // the player for ".cwp" files.
            String localFilePath = FileUtils.getLocalPathForLecture(lectureUrl);
            // Each tap creates its own download manager, so two quick taps start two separate
            // downloads.
            ResourceDownloadManager downloadManager = new ResourceDownloadManager();
            downloadManager.downloadLectureFile(lectureUrl, new ResourceDownloadManager.ResourceDownloadListener() {
                @Override
                public void onSuccess(String fileName) {
                    // The URL's extension alone decides between the built-in player and handing
                    // playback off through EventBus.
                    if (lectureUrl.endsWith(".cwp")){
                        CommonRouter.nextPlayerDelay(context,localFilePath,lectureId,1);
                    }else {
                        EventBus.getDefault().post(new PlayNotCwpBean(lectureUrl));
                    }
                    // Timing starts once playback has been launched; this fragment's onResume runs
                    // when the user comes back, which is where the duration is measured.
                    if (recordTime){
                        enterTime = System.currentTimeMillis();
                        startRecordTime = true;
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    // On failure only a toast is shown, and the timer is not started.
                    ToastUtils.showToast(throwable.getMessage());
                }

                @Override
                public void showProgress(String... strings) {
                    // Progress is shown only when the host activity is a BaseActivity; otherwise
                    // nothing is displayed.
                    if (getActivity() != null && getActivity() instanceof BaseActivity) {
                        ((BaseActivity) getActivity()).showProgress();
                    }
                }

                @Override
                public void hideProgress() {
                    if (getActivity() != null && getActivity() instanceof BaseActivity) {
                        ((BaseActivity) getActivity()).hideProgress();
                    }
                }
            });
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        //学习时长大于10秒，上报学习时长
        if (startRecordTime && System.currentTimeMillis() - enterTime > 10000){
            long duration = System.currentTimeMillis() - enterTime;
            // The reported question and lecture ids always come from the first list item,
            // whichever row was tapped.
            DataCollectionUtil.setBury(22, "10417", GsonUtil.toJsonStr(new MicroLectureBuryEvent(microLectureBean.get(0).getQuestionId(), microLectureBean.get(0).getLectureId(), subjectId, duration)));
            // Clearing the flag stops later resumes from reporting the same session again.
            startRecordTime = false;
            LogUtils.d("MicroLectureDialogFragment","学习时长大于10秒，上报学习时长："+duration);
        }
    }

    @Override
    public void initData() {
        super.initData();
    }
}
