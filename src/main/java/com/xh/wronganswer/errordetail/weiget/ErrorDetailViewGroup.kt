/*
 * Shows an error question's image with two stroke layers on top, one for the teacher and one for
 * the student, and lets the current user extend the writable area by extra pages. setErrorDetail
 * loads the image through SmartGlideUtil; the transformation callback records the decoded size,
 * and on success the image is sized and setStrokesContent fills each HandWritingView from a local
 * or downloaded stroke file. Each layer's needed page count is stored, and once both are known
 * checkMinPagePercent sets mCurrPagePercent and resizes the gesture container and the user's own
 * layer. The add and subtract buttons and setBtnPagerState keep the page count at or above the
 * strokes' minimum, and IStrokesChangeObserver hears when the user's strokes differ from the saved
 * baseline. Preview mode hides paging and leaves both layers read-only.
 */
package com.xh.wronganswer.errordetail.weiget

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnLayout

import com.uilib.ondrawable.OneDrawable
import com.xh.common.log.HLog
import com.xh.common.util.FileUtil
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.widget.LoadImageView
import com.xh.common.widget.XhGestureFrameLayout
import com.xh.wronganswer.base.UserRoleConfig
import com.xh.wronganswer.utils.DownloadFileManager
import com.xh.wronganswer.utils.FilePathUtil
import com.xh.wronganswer.utils.HandwritingViewHelper
import com.xh.wronganswer.utils.SimpleCommonUtils
import com.xh.wronganswer.utils.glide.BaseBitmapTransformation
import com.xh.wronganswer.utils.glide.ILoadResultObserver
import com.xh.wronganswer.utils.glide.ScaleBitmapByScreenWidthTransformation
import com.xh.wronganswer.utils.glide.SmartGlideUtil
import com.xh.wronganswermodule.R
import com.xh.xhcore.common.util.XHFileUtil
import com.zhitongyunle.xh_handwriting.HandWritingView
import kotlin.math.ceil

/**
 * Which layer belongs to the user follows mIsTeacher: for a teacher the tea layer is drawable and
 * the stu layer read-only, for a student the reverse, and every method that picks "my" view
 * repeats this choice.
 */
class ErrorDetailViewGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,defStyleAttr: Int = 0) :ConstraintLayout(context,attrs,defStyleAttr), View.OnClickListener {
    private var mIsTopGravityCenter=true//默认顶部对齐
    /**
     * Read once when the view is built, so a role change afterwards does not move the drawable
     * layer.
     */
    private var mIsTeacher=UserRoleConfig.isOwnerTeacher()

    /**
     * 区分我是老师还是学生，
     * 如果自己是老师
     *      mMyStrokesMinPagePercent 表示老师的笔记的页码
     *      mOtherStrokesPagePercent 表示学生的笔记的页码
     *
     * 如果自己是学生
     *      mMyStrokesMinPagePercent 表示学生的笔记的页码
     *      mOtherStrokesPagePercent 表示老师的笔记的页码
     */
    private var mMyStrokesMinPagePercent=-1
    private var mOtherStrokesPagePercent=-1//=-1表示未初始化

    /**
     * Kept with the tea URL so the retry click in initListener can reload with the same URLs.
     */
    private var mStuStrokesFileUrl: String?=null
    private var mTeaStrokesFileUrl:String? = null

    /**
     * Baseline for change detection: getCurrMinPagePercent compares the user's current strokes
     * with this text before calling mStrokesChangeObserver; set by restoreStrokes and
     * initMyOriginalStrokes.
     */
    private var mMyOriginalStrokes:String=""

    /**
     * 图片压缩后宽度
     */
    private var mDecodeImageWidth:Int=0
    /**
     * Both decoded sizes are written only by caluteImagePage; the image view, the handwriting area
     * width and all page math read them, so they stay 0 until an image has been decoded.
     */
    private var mDecodeImageHeight:Int=0

    /**
     * 当前增加的页数，每页为半个屏幕高度
     */
    private var mCurrPagePercent: Int = 0

    /**
     * Holds this same group, since inflate with this as parent returns the parent; used only to
     * wait for layout in initHandwritingArea.
     */
    private var mRootView: View? = null

    /**
     * True unless the edvg_is_preview attribute is set false; decides whether paging controls
     * exist and whether any layer can be drawn on.
     */
    private var mIsPreviewMode = false


    var mGestureFrameLayout: XhGestureFrameLayout? = null

    private var mLoadImageView: LoadImageView? = null

    private var mIvStudentError: ImageView? = null

    private var mFlHandWritingArea: FrameLayoutWithLine? = null

    private var mHandWritingViewStu: com.zhitongyunle.xh_handwriting.HandWritingView?=null
    private var mHandWritingViewTea: com.zhitongyunle.xh_handwriting.HandWritingView?=null

    private var mClPagePercent: ConstraintLayout? = null

    private var mtvAddPager: TextView?=null

    private var mBtnAddPager: ImageView? = null

    private var mBtnSubtractPager: ImageView? = null

    private var mOnePagePercentHeight:Int=0//一页的高度，为屏幕高度的一半

    /**
     * A single observer: registering again replaces the previous one, and null removes it.
     */
    private var mStrokesChangeObserver: IStrokesChangeObserver?=null

    init {
        mRootView = LayoutInflater.from(context).inflate(
            R.layout.layout_error_detail_view_group,
            this
        )
        // Defaults are edvg_is_preview true and edvg_gravity 0, which means top alignment.
        val typeArray =
            context.obtainStyledAttributes(attrs, R.styleable.ErrorDetailViewGroup, defStyleAttr, 0)
        mIsPreviewMode =
            typeArray.getBoolean(R.styleable.ErrorDetailViewGroup_edvg_is_preview, true)
        mIsTopGravityCenter=typeArray.getInteger(R.styleable.ErrorDetailViewGroup_edvg_gravity,0)==0
        typeArray.recycle()

        // Lookups go through rootView; before attachment that is this group itself, so they find
        // the children just inflated.
        mGestureFrameLayout = rootView.findViewById(R.id.fsl_image_container)

        mLoadImageView =  rootView.findViewById(R.id.load_image_view)

        mIvStudentError = rootView.findViewById(R.id.iv_student_error)

        mFlHandWritingArea =  rootView.findViewById(R.id.fl_handwriting_area)

        mHandWritingViewStu = rootView.findViewById(R.id.stu_handwriting)

        mHandWritingViewTea = rootView.findViewById(R.id.tea_handwriting)

        mClPagePercent = rootView.findViewById(R.id.cl_page_percent)

        mtvAddPager = rootView.findViewById(R.id.tv_add_page_percent)

        mBtnAddPager = rootView.findViewById(R.id.btn_add_page_percent)

        mBtnSubtractPager = rootView.findViewById(R.id.btn_subtract_page_percent)

        // Gravity 0 anchors the zoomable content to the top, any other value centres it.
        mGestureFrameLayout!!.controller.settings.gravity= if (mIsTopGravityCenter) Gravity.TOP else Gravity.CENTER
        mBtnAddPager!!.setImageDrawable(
            OneDrawable.createBgDrawable(
                context,
                R.drawable.shape_page_percent_add_selector
            )
        )

        mBtnSubtractPager!!.setImageDrawable(
            OneDrawable.createBgDrawable(
                context,
                R.drawable.shape_page_percent_subtract_selector
            )
        )
        // Both layers start read-only; restoreStrokes later enables only the user's own layer, and
        // only outside preview mode.
        mHandWritingViewTea!!.setCanDraw(false)
        mHandWritingViewStu!!.setCanDraw(false)
        // Preview mode shows no page controls and registers no click listeners, so onClick only
        // runs in edit mode.
        if (mIsPreviewMode){
            mClPagePercent!!.visibility=GONE
        }else{
            mClPagePercent!!.visibility=VISIBLE
            mtvAddPager!!.visibility=VISIBLE
            mBtnAddPager!!.visibility=VISIBLE
            mBtnSubtractPager!!.visibility=VISIBLE
            mBtnAddPager!!.setOnClickListener(this)
            mBtnSubtractPager!!.setOnClickListener(this)
        }

        // Example: a real height of 1920 gives pages of 960 pixels.
        mOnePagePercentHeight=SimpleCommonUtils.realHeight/2

        initListener()
    }

    private fun initListener(){
        // Tapping the load view reloads using the last image and stroke URLs, which serves as a
        // retry after a failed load.
        mLoadImageView!!.setClickObserver {
            setErrorDetail(mImageUrl,mTeaStrokesFileUrl, mStuStrokesFileUrl)
        }
        // Only the user's own layer gets callbacks: lifting the pen or saving a geometry shape
        // re-evaluates the page buttons with isStrokesChange true, which may notify
        // mStrokesChangeObserver.
        if (!mIsPreviewMode){
            if (mIsTeacher) mHandWritingViewTea!!.setMotionEventCallback {
                if (it.action == MotionEvent.ACTION_UP) {
                    setBtnPagerState(true)
                }
            }
            else mHandWritingViewStu!!.setMotionEventCallback {
                if (it.action == MotionEvent.ACTION_UP) {
                    setBtnPagerState(true)
                }

            }

            if (mIsTeacher) mHandWritingViewTea!!.setGeometryViewListener(object : HandWritingView.IGeometryViewListener{
                override fun onCancelGeometry(handWritingView: HandWritingView) {

                }

                override fun onSaveGeometry(handWritingView: HandWritingView) {
                    setBtnPagerState(true)
                }

            })
            else mHandWritingViewStu!!.setGeometryViewListener(object : HandWritingView.IGeometryViewListener{
                override fun onCancelGeometry(handWritingView: HandWritingView) {

                }

                override fun onSaveGeometry(handWritingView: HandWritingView) {
                    setBtnPagerState(true)
                }

            })
        }
    }

    /**
     * Declared after the init block, so Kotlin assigns it only after init finishes; code run from
     * init must not read it, while the click lambda reads it later.
     */
    private var mImageUrl:String=""

    fun setErrorDetail(
        imageUrl: String,
        teaStrokesFileUrl: String?,
        stuStrokesFileUrl: String?
    ) {
        // Stored before loading so a retry from the load view reuses them.
        mImageUrl=imageUrl
        mTeaStrokesFileUrl=teaStrokesFileUrl
        mStuStrokesFileUrl=stuStrokesFileUrl
        // The load state moves from LOADING to LOAD_SUCCESS or LOAD_FAIL; a null bitmap counts as
        // a failure.
        mLoadImageView?.setLoadType(LoadImageView.LoadType.LOADING)
        Log.d(TAG, "setErrorDetail: imageUrl=$imageUrl teaStrokesFileUrl=$teaStrokesFileUrl stuStrokesFileUrl=$stuStrokesFileUrl")
        //加载题干
        SmartGlideUtil.loadImage(mImageUrl,
            ScaleBitmapByScreenWidthTransformation(context,mImageUrl,1f,object :
                BaseBitmapTransformation.IOriginalBitmapLoadObserver {
                override fun onOriginalWidthAndHeight(
                    originalWidth: Int,
                    originalHeight: Int,
                    decodeWidth: Int,
                    decodeHeight: Int
                ) {
                    Log.d(
                        TAG,
                        "initData: " + "原图宽=${originalWidth}，原图高=${originalHeight}，压缩后宽=${decodeWidth}，压缩后高=${decodeHeight}"
                    )
                    // Stores the decoded size that setSizeByBitmap and the stroke scaling later
                    // read in onLoadSuccess.
                    caluteImagePage(decodeWidth, decodeHeight)
                }
            }),
            object : ILoadResultObserver {
                override fun onLoadFailed(errorMsg: String?) {
                    mLoadImageView?.setLoadType(LoadImageView.LoadType.LOAD_FAIL)
                }

                override fun onLoadSuccess(resource: Bitmap?, vararg otherTags: Any?) {
                   if (resource==null){
                       mLoadImageView?.setLoadType(LoadImageView.LoadType.LOAD_FAIL)
                       return
                   }
                    // Strokes are loaded only after a successful image load, so their scaling
                    // works from the decoded size.
                    setSizeByBitmap(resource)
                    // Passes the parameters rather than the stored fields; both hold the same
                    // values here.
                    setStrokesContent(teaStrokesFileUrl,stuStrokesFileUrl)
                    mLoadImageView?.setLoadType(LoadImageView.LoadType.LOAD_SUCCESS)
                }
            })
    }

    /**
     * Only records the size; the page arithmetic happens later in initHandwritingViewConfig and
     * initHandwritingArea.
     */
    private fun caluteImagePage(decodeWidth: Int, decodeHeight: Int){
        mDecodeImageWidth = decodeWidth
        mDecodeImageHeight = decodeHeight
    }

    /**
     * 设置老师和学生笔记
     */
    fun setStrokesContent(teaStrokesFileUrl: String?,stuStrokesFileUrl:String?) {
        // The boolean marks the user's own layer: true for the tea layer when mIsTeacher, for the
        // stu layer otherwise.
        if (mIsTeacher){
            setHandwritingViewConfig(mHandWritingViewTea,true,teaStrokesFileUrl)
            setHandwritingViewConfig(mHandWritingViewStu,false,stuStrokesFileUrl)
        }else{
            setHandwritingViewConfig(mHandWritingViewTea,false,teaStrokesFileUrl)
            setHandwritingViewConfig(mHandWritingViewStu,true,stuStrokesFileUrl)
        }
        // Re-evaluates the buttons half a second later with isStrokesChange false, so loading
        // alone never reports a change to the observer.
        postDelayed({
            setBtnPagerState(false)
        },500)
    }

    /**
     * 设置笔记配置信息
     */
    private fun setHandwritingViewConfig(
        handWritingView: HandWritingView?,
        canDraw: Boolean,
        strokesFileUrl: String?
    ){
        // A missing URL means an empty layer: its page need is 0 and the view is set up with no
        // file.
        if(TextUtils.isEmpty(strokesFileUrl)) {
            if(canDraw) mMyStrokesMinPagePercent=0
            else mOtherStrokesPagePercent=0
            initHandwritingViewConfig(handWritingView,canDraw,"")
        }else{
            //判断本地是否存在
            val localFilePath=FilePathUtil.getLocalFilePathByOnlineUrl(strokesFileUrl!!)

            // When a local copy already exists it is shown at once; otherwise the file goes to the
            // local path first and is shown from onDownloadSuccess, so the two layers can finish
            // in either order.
            if(TextUtils.isEmpty(localFilePath) || FileUtil.isFileExist(localFilePath)){//无需下载
                Log.d(TAG, "setHandwritingViewConfig: 笔记已下载，直接去显示")
                initHandwritingViewConfig(handWritingView,canDraw,localFilePath)
            }else{//先下载
                Log.d(TAG, "setHandwritingViewConfig: 需要去下载笔记")
                DownloadFileManager.downloadFile(strokesFileUrl,localFilePath,object :
                    DownloadFileManager.DownloadFileObserver {
                    override fun onDownloadProgress(currentProgress: Int) {
                    }

                    // On failure only a toast appears; this layer is not set up and its page value
                    // keeps whatever it held before.
                    override fun onDownloadFailed(code: Int, msg: String?) {
                        ToastUtils.showShort("笔迹下载失败...")
                    }

                    override fun onStartDownload(isOutSide: Boolean) {
                    }

                    // Uses the path computed above, not the callback's localPath argument.
                    override fun onDownloadSuccess(localPath: String, vararg objectParameter: Any) {
                        initHandwritingViewConfig(handWritingView,canDraw,localFilePath)
                    }

                })
            }
        }
    }

    /**
     * Runs only once both layers have reported, since -1 marks an unknown value, and the larger
     * need wins. Example: mine 1 and other 2 give mCurrPagePercent 2.
     */
    private fun checkMinPagePercent(){
        if (mMyStrokesMinPagePercent!=-1 && mOtherStrokesPagePercent!=-1){
            mCurrPagePercent=mMyStrokesMinPagePercent.coerceAtLeast(mOtherStrokesPagePercent)
            initHandwritingArea()
        }
    }

    /**
     * 初始化笔记配置信息
     */
    private fun initHandwritingViewConfig(
        oHandWritingView: HandWritingView?,
        canDraw: Boolean,
        localFilePath:String?
    ) {
        // Turns a stroke file into a scaled layer: the strokes' original width and height are
        // read, the strokes are scaled to the decoded image width, the layer is sized, and outside
        // preview the pages needed beyond the image height are stored for this layer.
        oHandWritingView?.let {
            val fileStrokes=FileUtil.readFile(localFilePath)
            Log.d(TAG, "initHandwritingViewConfig: canDraw=$canDraw localFilePath=$localFilePath this=$it fileStrokes=$fileStrokes")
            //笔记原始高度，宽度
            val widthAndHeightOriginal = HandwritingViewHelper.getWidthAndHeight2(fileStrokes)
            if (widthAndHeightOriginal!=null){
                val widthOriginal = widthAndHeightOriginal[0]
                val heightOriginal = widthAndHeightOriginal[1]
                // Example: a decoded width of 1080 over a stroke width of 1440 gives 0.75, so an
                // original height of 2800 becomes a layer 2100 high.
                val scaleWidthSize = mDecodeImageWidth * 1.0f / widthOriginal
                Log.d(TAG, "initHandwritingViewConfig: 笔记宽=$widthOriginal,笔记高$heightOriginal scaleWidthSize=${scaleWidthSize}")

                //还原笔记
                restoreStrokes(it,scaleWidthSize,canDraw,fileStrokes)

                val realHandwritingViewHeight = heightOriginal * scaleWidthSize
                // Sizes whichever layer canDraw selects to the image width and the scaled height.
                initHandwritingArea2(canDraw,realHandwritingViewHeight.toInt())
                if (!mIsPreviewMode){
                    // Compares the scaled stroke height with the decoded image height. For
                    // example, a layer height of 2100 over an image of 1200 with 960-pixel pages
                    // gives ceil(900/960) = 1 page.
                    if (realHandwritingViewHeight.toInt()<= mDecodeImageHeight){
                        if(canDraw) mMyStrokesMinPagePercent=0
                        else mOtherStrokesPagePercent=0
                    }else{
                        if (canDraw) mMyStrokesMinPagePercent = ceil((realHandwritingViewHeight.toInt() - mDecodeImageHeight) * 1.0f / mOnePagePercentHeight).toInt()
                        else mOtherStrokesPagePercent = ceil((realHandwritingViewHeight.toInt() - mDecodeImageHeight) * 1.0f / mOnePagePercentHeight).toInt()
                    }
                    checkMinPagePercent()
                }
            }else{
                // Without readable dimensions the strokes are restored at scale 1, the layer gets
                // height 0 and needs no extra page.
                restoreStrokes(it,1f,canDraw,fileStrokes)

                initHandwritingArea2(canDraw,0)
                if (!mIsPreviewMode){
                    if(canDraw) mMyStrokesMinPagePercent=0
                    else mOtherStrokesPagePercent=0
                    checkMinPagePercent()
                }
            }
        }
    }

    /**
     * canDraw selects "my" layer (tea for a teacher, stu for a student) or the other one, and that
     * layer's width follows the decoded image width.
     */
    private fun initHandwritingArea2(canDraw: Boolean,handWritingViewHeight: Int){
        Log.d(TAG, "initHandwritingArea2:canDraw=$canDraw handWritingViewHeight=$handWritingViewHeight")
        val mHandWritingView  = if (mIsTeacher) if (canDraw) mHandWritingViewTea else mHandWritingViewStu
        else if (canDraw) mHandWritingViewStu else mHandWritingViewTea

        //笔记在图案上的高度
        val handwritingViewLayoutParams = mHandWritingView?.layoutParams
        handwritingViewLayoutParams?.width = mDecodeImageWidth
        handwritingViewLayoutParams?.height = handWritingViewHeight

        // Reassigning layoutParams requests a new layout with the changed size.
        mHandWritingView!!.layoutParams = handwritingViewLayoutParams
    }

    /**
     * Grows the user's own layer, and outside preview the gesture container, to the image height
     * plus mCurrPagePercent pages.
     */
    private fun initHandwritingArea(){
        // Example: an image height of 1200, pages of 960 and mCurrPagePercent 2 give 3120.
        val realHandwritingViewHeight=mDecodeImageHeight+mOnePagePercentHeight*mCurrPagePercent
        if (!mIsPreviewMode){
            mGestureFrameLayout?.let {
                // The gesture container never grows beyond the root view's height, read once the
                // root is laid out (a cached picture arrives before that). In preview mode it keeps
                // its layout size.
                mRootView!!.doOnLayout { root ->
                    val layoutParams = it.layoutParams
                    layoutParams.height = realHandwritingViewHeight.toFloat().coerceAtMost(root.height.toFloat()).toInt()
                    it.layoutParams = layoutParams
                }
            }
        }
        // Only the user's own layer is resized to the full area; the other layer keeps the height
        // of its strokes.
        initHandwritingArea2(true,realHandwritingViewHeight)
        Log.d(TAG, "initHandwritingArea: mCurrPagePercent=$mCurrPagePercent")
        setBtnPagerState(false)
    }

    /**
     * 设置增加页码按钮和扣减按钮的状态
     */
    private fun setBtnPagerState(isStrokesChange:Boolean){
        // Add stays enabled until MAX_PAGE_PERCENT. Three states follow: above the minimum the
        // subtract button shows enabled; at the maximum with nothing removable it shows disabled;
        // otherwise only the text add label shows. Example: minimum 1, current 2 enables subtract;
        // current 1 shows the label.
        mBtnAddPager!!.isEnabled = mCurrPagePercent != MAX_PAGE_PERCENT //比例已经最大

        if (mCurrPagePercent>getCurrMinPagePercent(isStrokesChange)){//当前页数大于最小页数，可减少
            Log.d(TAG, "setBtnPagerState: mCurrPagePercent=$mCurrPagePercent")
            mBtnSubtractPager?.isEnabled=true
            mtvAddPager?.visibility=GONE
            mBtnSubtractPager?.visibility=VISIBLE
        }else if (mCurrPagePercent==MAX_PAGE_PERCENT){//添加按钮为普通按钮
            mtvAddPager?.visibility=GONE
            mBtnSubtractPager!!.isEnabled=false
            mBtnSubtractPager?.visibility=VISIBLE
        }else{//添加按钮为文本按钮
            mBtnSubtractPager!!.isEnabled=false
            mtvAddPager?.visibility=VISIBLE
            mBtnSubtractPager?.visibility=GONE
        }

    }


    /**
     * 还原笔记
     */
    private fun restoreStrokes(oHandWritingView: HandWritingView,scaleSize:Float,canDraw:Boolean,fileStrokes:String){
        // The scale is set first and the strokes are then restored with it; outside preview the
        // drawable layer's restored text becomes the change baseline.
        oHandWritingView.setStrokesScaleOffset(scaleSize)
        oHandWritingView.restoreToImage(fileStrokes)
        if (!mIsPreviewMode){
            oHandWritingView.setCanDraw(canDraw)
            if (canDraw) mMyOriginalStrokes=fileStrokes
        }
    }

    private fun setSizeByBitmap(decodeBitmap: Bitmap){
        // Sizes the image view and the handwriting frame's width to the decoded size, so strokes
        // scaled to that width line up with the picture.
        mIvStudentError?.let {
            it.setImageBitmap(decodeBitmap)

            HLog.d(
                TAG,
                "setSizeByBitmap: mDecodeImageWidth=$mDecodeImageWidth mDecodeImageHeight=$mDecodeImageHeight"
            )


            //笔记在图案上的显示宽度
            val fingWritingAreaLayoutParams = mFlHandWritingArea?.layoutParams
            fingWritingAreaLayoutParams?.width=mDecodeImageWidth
            mFlHandWritingArea?.layoutParams=fingWritingAreaLayoutParams


            val mIvStudentErrorLayoutParams= it.layoutParams
            mIvStudentErrorLayoutParams.width = mDecodeImageWidth
            mIvStudentErrorLayoutParams.height = mDecodeImageHeight
            it.layoutParams = mIvStudentErrorLayoutParams
        }
    }

    /**
     * 获取笔记
     */
    fun writeStrokesToFile():String {
        // Returns "" when the user's layer has no strokes; otherwise writes them to a new
        // time-based path from FilePathUtil and returns that path.
        val strokes  = if (mIsTeacher) mHandWritingViewTea!!.getStrokes(true)
        else mHandWritingViewStu!!.getStrokes(true)

        Log.d(TAG, "writeStrokesToFile: strokes=$strokes")
        if (TextUtils.isEmpty(strokes)) return ""

        //笔记文件路径
        val strokesFilePath = FilePathUtil.filePathWithTime

        //写入
        val createOrExistsFile = XHFileUtil.createOrExistsFile(strokesFilePath)
        val fileResult = FileUtil.writeFile(strokesFilePath, strokes, false)
        Log.d(
            TAG,
            "writeToFile: strokesFilePath=$strokesFilePath createOrExistsFile=$createOrExistsFile fileResult=$fileResult"
        )

        return strokesFilePath
    }

    override fun onClick(v: View?) {
        // Rapid repeated taps are dropped by QuickClickCheckHelper before either button is
        // handled.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return
        // Both buttons first cancel any geometry shape on the user's layer, even when the count
        // then stays unchanged.
        val viewId = v?.id
        if (viewId == R.id.btn_add_page_percent) {
            //页数加1
            cancelGeometryView()
            if (mCurrPagePercent == MAX_PAGE_PERCENT) return//已是最大页数
            mCurrPagePercent++
            initHandwritingArea()
        } else if (viewId == R.id.btn_subtract_page_percent) {
            // 页数减1
            cancelGeometryView()
            // The minimum is recomputed from the current strokes, so ink written past the image
            // keeps the pages it needs; at the minimum only the buttons refresh.
            if (mCurrPagePercent<=getCurrMinPagePercent(false)) {
                setBtnPagerState(false)
                return
            }
            mCurrPagePercent--
            initHandwritingArea()
        }
    }

    /**
     * Acts on the user's own layer only.
     */
    private fun cancelGeometryView(){
        if (mIsTeacher) mHandWritingViewTea?.cancelGeometryView()
        else mHandWritingViewStu?.cancelGeometryView()
    }

    /**
     * Resets the baseline to the current strokes, so later checks report changes only relative to
     * this moment.
     */
    fun initMyOriginalStrokes(){
        mMyOriginalStrokes  = if (mIsTeacher) mHandWritingViewTea!!.getStrokes(true)
        else mHandWritingViewStu!!.getStrokes(true)
    }

    /**
     * 获取当前的最小页码，不能小于这个值
     */
    private fun getCurrMinPagePercent(isStrokesChange:Boolean):Int{
        // Minimum pages for the user's current strokes: their height minus the image height,
        // divided by a page, rounded up, then raised to the other layer's need. Example: height
        // 1700, image 1200, page 960 gives ceil(0.52) = 1, and with the other layer at 2 the
        // result is 2. A height of 100 gives ceil(-1.15) = -1, so the other layer's value decides.
        val strokes  = if (mIsTeacher) mHandWritingViewTea!!.getStrokes(true)
        else mHandWritingViewStu!!.getStrokes(true)

        // Only calls with isStrokesChange true notify, and only when the strokes differ from
        // mMyOriginalStrokes.
        if (isStrokesChange && !TextUtils.equals(strokes, mMyOriginalStrokes)) mStrokesChangeObserver?.onStrokesChange()
        var currMinPagePercent=0
        //原始笔记宽高
        val widthAndHeightOriginal = HandwritingViewHelper.getStrokesWidthAndHeight(strokes)

        if (widthAndHeightOriginal!=null){
            val heightOriginal = widthAndHeightOriginal[1]

            currMinPagePercent = ceil((heightOriginal - mDecodeImageHeight) * 1.0f / mOnePagePercentHeight).toInt()
        }

        val coerceAtLeast=currMinPagePercent.coerceAtLeast(mOtherStrokesPagePercent)

        Log.d(TAG, "getCurrMinPagePercent: 我的笔记页码=$currMinPagePercent 其他笔记页码$mOtherStrokesPagePercent coerceAtLeast=$coerceAtLeast mcurr=$mCurrPagePercent")

        return coerceAtLeast
    }

    /**
     * Exposes the user's own layer, the one restoreStrokes makes drawable outside preview.
     */
    fun getDrawHandWritingView():HandWritingView?{
        return if (mIsTeacher) mHandWritingViewTea else mHandWritingViewStu
    }

    fun registerStrokesChangeObserver(observer: ErrorDetailViewGroup.IStrokesChangeObserver?){
        mStrokesChangeObserver=observer
    }

    interface IStrokesChangeObserver{
        fun onStrokesChange()
    }

    companion object{
        /**
         * onClick stops adding pages at this count and setBtnPagerState disables the add button
         * there.
         */
        private const val MAX_PAGE_PERCENT=4
        private const val TAG="ErrorDetailViewGroup"
    }
}
