/*
 * Shows a dialog-style screen where the user writes correction strokes over a topic image and
 * saves them. initView reads the ids and image URLs from the intent, binds the pen toolbar to the
 * drawing view of ErrorDetailViewGroup, and loads the topic with any teacher and student strokes.
 * Save stays disabled until the strokes change. Saving writes the strokes to a local file, uploads
 * it if there is one, then posts the online URL through the teacher or student request helper. On
 * success the local file is renamed to the path mapped from that URL, the stroke baseline is
 * reset, "send_strokes_success" is broadcast and the screen closes.
 */
package com.xh.wronganswer.errordetail.ui

import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.xh.common.util.ContextMessage
import com.xh.common.util.FileUtil
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.handwritingtool.uils.InitialPenColor
import com.xh.handwritingtool.weiget.HandWritingToolView
import com.xh.wronganswer.base.BaseStatusActivity
import com.xh.wronganswer.base.UserRoleConfig
import com.xh.wronganswer.errordetail.request.StuDetailRequestHelper
import com.xh.wronganswer.errordetail.request.TeaDetailRequestHelper
import com.xh.wronganswer.errordetail.weiget.ErrorDetailViewGroup
import com.xh.wronganswer.utils.FilePathUtil
import com.xh.wronganswer.utils.StatusBarUtil
import com.xh.wronganswer.utils.UploadFileManager
import com.xh.wronganswermodule.R

/**
 * 订正错题的弹窗
 */
class CorrectErrorDialogActivity:BaseStatusActivity(),View.OnClickListener{
    private var mBtnExit: AppCompatTextView?=null;
    private var mBtnSave: AppCompatTextView?=null;
    private var mErrorDetailViewGroup: ErrorDetailViewGroup?=null;
    private var mHandWritingToolView: HandWritingToolView?=null;
    /**
     * Read once when the activity is created; it picks the pen colours and which request helper
     * and operation code are used.
     */
    private var mIsTeacher=UserRoleConfig.isOwnerTeacher();

    private var mAnswerRoomId:Long?=null;
    private var mTaskId:Long?=null;
    private var mTopicId:Long?=null;
    private var mTopicUrl:String?=null;
    private var mTeacherPaintUrl:String?=null;
    private var mStuPaintUrl:String?=null;

    companion object{
        private val TAG=CorrectErrorDialogActivity::class.java.simpleName
        const val TOPIC_URL="topicUrl"
        const val TEACHER_PAINT_URL="teacherPaintUrl"
        const val STU_PAINT_URL="stuPaintUrl"
    }

    override fun getLayoutResId(): Int {
        return R.layout.layout_correct_error_dialog_fragment;
    }


    override fun initView() {
        // Fields are filled only when intent is non-null; missing long extras become 0L rather
        // than null.
        intent?.let {
            mAnswerRoomId=it.getLongExtra("answerRoomId",0L)
            mTaskId=it.getLongExtra("taskId",0L)
            mTopicId=it.getLongExtra("topicId",0L)
            mTopicUrl=it.getStringExtra(TOPIC_URL)
            mTeacherPaintUrl=it.getStringExtra(TEACHER_PAINT_URL)
            mStuPaintUrl=it.getStringExtra(STU_PAINT_URL)
        }
        mBtnExit=findViewById(R.id.btn_exit);
        StatusBarUtil.setMarginWithStatusBarView(mBtnExit!!);
        mBtnSave=findViewById(R.id.btn_save);
        mHandWritingToolView=findViewById(R.id.hand_writing_tool_view);

        mErrorDetailViewGroup=findViewById(R.id.error_detail_view_group);

        mBtnExit!!.setOnClickListener(this);
        mBtnSave!!.setOnClickListener(this);

        // Teachers get the red option and COLOR_ED2424 as the default pen; students get
        // COLOR_1749B3.
        mHandWritingToolView!!.setRedColorIsShow(mIsTeacher);
        mHandWritingToolView!!.setDefaultPenColor(if (mIsTeacher) InitialPenColor.COLOR_ED2424 else InitialPenColor.COLOR_1749B3)
        mHandWritingToolView!!.setHandWritingView(mErrorDetailViewGroup!!.getDrawHandWritingView()!!);
        // The topic URL must be present or the !! throws; the teacher and student stroke URLs may
        // be null.
        mErrorDetailViewGroup!!.setErrorDetail(mTopicUrl!!,mTeacherPaintUrl,mStuPaintUrl)
        mErrorDetailViewGroup!!.registerStrokesChangeObserver(object: ErrorDetailViewGroup.IStrokesChangeObserver {
            override fun onStrokesChange() {
                setBtnSaveEnable(true)
            }

        })
        // Disabled after the observer is registered, so save becomes usable only after the first
        // stroke change.
        setBtnSaveEnable(false)
    }


    private fun setBtnSaveEnable(isEnable:Boolean){
        mBtnSave?.let { it.isEnabled=isEnable }
    }

    override fun onClick(v: View?) {
        // Rapid repeated taps are dropped before any button is handled.
        if(QuickClickCheckHelper.getInstance().interceptQuickClickEvent()){
            return
        }
        val id=v?.id;
        when(id){
            R.id.btn_exit->{
                finish();
            }

            R.id.btn_save->{
                //提交笔迹至服务端
                if(NetWorkCheckHelper.getInstance().noNetWorkCheck()){
                    return;
                }
                val localStrokesFile=mErrorDetailViewGroup?.writeStrokesToFile();
                // An empty path means no stroke file was produced, so the upload is skipped and an
                // empty URL is posted.
                if(TextUtils.isEmpty(localStrokesFile)){
                    postSendStrokes("","");
                }else{
                    UploadFileManager.getInstance().singleUpload(localStrokesFile, object : UploadFileManager.UploadFileResultObserver {
                        override fun onBatchSuccessCallBack(onlineFilePathList: MutableList<String>?) {
                            // Only the first uploaded URL is used; a null list makes the !! throw.
                            val onlineUrl=onlineFilePathList?.get(0);
                            postSendStrokes(onlineUrl!!,localStrokesFile)
                        }

                        override fun onFailedCallBack(reqFlag: String?, errorCode: Int, errorStr: String?) {
                            // On failure only a toast is shown; save stays enabled, so the user
                            // can retry.
                            ToastUtils.showShort("上传失败...")
                        }

                    },false);
                }
            }

        }
    }

    /**
     * 提交笔迹至服务端
     */
    private fun postSendStrokes(onlineUrl:String,localStrokesFile:String?){
        // Teachers send operation 4 with the topic id as a one-element string array; students send
        // operation 7 with the topic id passed separately.
        if(mIsTeacher){
            TeaDetailRequestHelper.postQuestionOperate(mAnswerRoomId!!,mTaskId!!,
                TeaDetailRequestHelper.TeaQuestionOperateReqBean(4, arrayOf(mTopicId.toString()),onlineUrl),
                successInvoke = {
                    postUploadStrokeSuccess(onlineUrl,localStrokesFile);
                });
        }else{
            StuDetailRequestHelper.putQuestionOperate(mAnswerRoomId!!,mTaskId!!,mTopicId!!,
                StuDetailRequestHelper.StuQuestionOperateReqBean(7, onlineUrl),
                successInvoke = {
                    postUploadStrokeSuccess(onlineUrl,localStrokesFile);
                });
        }
    }

    /**
     * Reached only from a successful request callback.
     */
    private fun postUploadStrokeSuccess(onlineUrl:String,localStrokesFile:String?){
        // The rename is skipped when no file was uploaded or when FilePathUtil maps the URL to an
        // empty path.
        if(!TextUtils.isEmpty(onlineUrl)){
            val localFilePathByOnlineUrl = FilePathUtil.getLocalFilePathByOnlineUrl(onlineUrl);
            if(!TextUtils.isEmpty(localFilePathByOnlineUrl)){
                val renameFile = FileUtil.renameFile(localStrokesFile, localFilePathByOnlineUrl);
                Log.d(TAG, "onBatchSuccessCallBack: renameFile=$renameFile");
            }
        }
        // Resetting the original strokes makes the saved strokes the new baseline for later change
        // checks.
        setBtnSaveEnable(false);
        mErrorDetailViewGroup?.initMyOriginalStrokes();
        // Listeners receive the online URL, which is empty when no strokes were saved.
        ContextMessage.sendMsg("send_strokes_success",onlineUrl)
        finish();
    }
    /**
     * Network changes are ignored; connectivity is checked only when save is tapped.
     */
    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {

    }

    override fun isNeedHeadView(): Boolean {
        return false;
    }


}
