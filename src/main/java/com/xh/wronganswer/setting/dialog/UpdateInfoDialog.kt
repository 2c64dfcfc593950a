/*
 * Shows a centred dialog of fixed size that edits one room field, picked by updateType, and passes
 * the trimmed text back through onSaveInfo. initView reads updateType to set the title, the hint,
 * single or multi-line mode, the length filter and the input width, and then loads content with
 * the cursor at the end. For the student-count type, setLimit adds a watcher that pulls typed
 * numbers into 1..99. The save button checks that range again and also refuses values below
 * currentStuNum. Saving leaves the dialog open until close() or the cancel button dismisses it.
 */
package com.xh.wronganswer.setting.dialog

import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.widget.EditText
import android.widget.TextView

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.base.BaseDialogFragment
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.wronganswer.setting.bean.UpdateInfo
import com.xh.wronganswermodule.R
import com.xh.xhcore.common.util.DensityUtil
import kotlinx.android.synthetic.main.update_room_info_dailog_layout.*

/**
 * 房间信息修改 dialog
 */
class UpdateInfoDialog(
    // The defaults give the no-argument constructor that the system uses to recreate the dialog.
    //修改内容类型（1-名称；2-人数；3-备注；6-种类名）
    var updateType: Int = 0,
    //当前内容
    var content: String = "",
    //当前的学生人数
    var currentStuNum: Int = 0
) :
    BaseDialogFragment() {

    // Set by the caller. If it is null, a valid save does nothing and the dialog stays open.
    var onSaveInfo: ((UpdateInfo) -> Unit)? = null

    init {
        AppMethodBeat.i(52187);
        AppMethodBeat.o(52187);
    }

    override fun getRootViewLayout(): Int = R.layout.update_room_info_dailog_layout

    override fun initView() {
        AppMethodBeat.i(52204);
        val titleTv: TextView = findViewById(R.id.updateRoomTitleTv)
        val updateRoomEt: EditText = findViewById(R.id.updateRoomEt)
        val cancelTv: TextView = findViewById(R.id.updateRoomCancelTv)
        val saveTv: TextView = findViewById(R.id.updateRoomSaveTv)

        // Any updateType other than 1, 2, 3 or 6 keeps the layout's title, hint and input
        // settings, and adds no filter.
        when (updateType) {
            //修改名称
            1 -> {
                // Type 1 keeps the name to 15 characters on one line in a field 400dp wide.
                titleTv.text = getText(R.string.update_room_name)
                updateRoomEt.hint = getText(R.string.room_setting_room_name)
                //单行输入
                updateRoomEt.setSingleLine(true)
                //字符个数限制
                updateRoomEt.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(15))
                //修改内容输入框样式
                updateRoomEt.layoutParams.width = DensityUtil.dp2px(400f)
            }
            //修改人数
            2 -> {
                // Type 2 uses a narrow numeric field. TYPE_CLASS_NUMBER without the signed flag
                // accepts digits only, so a minus sign can't be typed.
                titleTv.text = getText(R.string.update_room_num)
                updateRoomEt.hint = getText(R.string.room_setting_stu_num)
                //单行输入
                updateRoomEt.setSingleLine(true)
                //输入类型：数字
                updateRoomEt.inputType = InputType.TYPE_CLASS_NUMBER
                //修改内容输入框样式
                updateRoomEt.layoutParams.width = DensityUtil.dp2px(94f)
                //监听输入框内数字变化，设置最大最小数字限制
                setLimit()
            }
            //修改备注
            3 -> {
                // Type 3 allows several lines up to 50 characters, and it is the only type that
                // can be saved empty.
                titleTv.text = getText(R.string.update_room_desc)
                updateRoomEt.hint = getText(R.string.room_setting_stu_num)
                //多行输入
                updateRoomEt.setSingleLine(false)
                //字符长度限制
                updateRoomEt.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(50))
                //修改内容输入框样式
                updateRoomEt.layoutParams.width = DensityUtil.dp2px(400f)
            }
            //修改种类名
            6 -> {
                // Type 6 keeps one line with a limit of 10 characters.
                titleTv.text = getText(R.string.update_type_name)
                updateRoomEt.hint = getText(R.string.room_setting_stu_num)
                //单行输入
                updateRoomEt.setSingleLine(true)
                //字符个数限制
                updateRoomEt.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
                //修改内容输入框样式
                updateRoomEt.layoutParams.width = DensityUtil.dp2px(400f)
            }
        }
        // setText runs after the type setup, so the length filter also cuts content. For type 2
        // the watcher fires on the initial value, so content "0" is shown as "1".
        updateRoomEt.setText(content)
        //将光标移动到字符串最末端
        updateRoomEt.setSelection(updateRoomEt.text.length)

        // Cancel dismisses without calling onSaveInfo.
        cancelTv.setOnClickListener {
            dismissAllowingStateLoss()
        }

        saveTv.setOnClickListener {

            // When the helper reports a quick repeat click, the tap is ignored, so one press can't
            // send two UpdateInfo objects.
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return@setOnClickListener
            }

            // Trimming first makes input of only spaces count as empty. For example, "  " is
            // refused for types 1, 2 and 6 and is saved as "" for type 3.
            val updateInfoTrim = updateRoomEt.text.trim()
            val updateInfoStr = updateInfoTrim.toString()

            //输入内容不能为空
            if (TextUtils.isEmpty(updateInfoStr) && updateType != 3) {
                ToastUtils.showLongSafe("请输入")
                return@setOnClickListener
            }

            //修改人数：不能少于当前已有学生数
            if (updateType == 2) {
                // This point is reached only with non-empty digits. For example, 5 with
                // currentStuNum 8 passes the range check but is refused by the next one.
                val enterMemberNum = updateInfoStr.toInt()
                // This repeats the watcher's 1..99 bound at save time.
                if (enterMemberNum < 1 || enterMemberNum > 99) {
                    ToastUtils.showLongSafe("请输入1~99的人数!")
                    return@setOnClickListener
                }
                //不可以比当前已有学生人数少
                if (enterMemberNum < currentStuNum) {
                    ToastUtils.showLongSafe("不可以比当前已有学生人数少")
                    return@setOnClickListener
                }
            }


            // The trimmed string is sent together with updateType, so one callback can handle
            // every field.
            val updateInfo = UpdateInfo(updateType, updateInfoStr)

            // The dialog is not dismissed here. The caller closes it after handling the save.
            onSaveInfo?.invoke(updateInfo)

        }

        AppMethodBeat.o(52204);
    }

    // Rewrites any value outside 1..99 to the nearest bound as the user types. For example, 0
    // becomes "1" and 150 becomes "99".
    private fun setLimit() {
        AppMethodBeat.i(52205);
        updateRoomEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable) {
                AppMethodBeat.i(52181);
                val numBerStr = updateRoomEt.text.toString()
                if (!TextUtils.isEmpty(numBerStr)) {
                    val numBerInt = numBerStr.toInt()
                    if (numBerInt <= 0) {
                        // setText runs afterTextChanged again. The new text "1" or "99" is in
                        // range, so the second pass only moves the cursor.
                        updateRoomEt.setText("1")
                        ToastUtils.showShort("最少1个学生")
                    }
                    if (numBerInt > 99) {
                        updateRoomEt.setText("99")
                        ToastUtils.showShort("最多99个学生")
                    }
                    //这句代码的意思是将 光标移动到当前输入框字符串的末端
                    updateRoomEt.setSelection(
                        updateRoomEt.text.length
                    )
                }
                AppMethodBeat.o(52181);
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        AppMethodBeat.o(52205);
    }



    // Gives the caller a way to dismiss the dialog once the saved value has been handled.
    fun close() {
        AppMethodBeat.i(52206);

        dismissAllowingStateLoss()

        AppMethodBeat.o(52206);
    }

    // A height of 258dp, converted to pixels for the current screen density.
    override fun getDialogHeight(): Int {
        AppMethodBeat.i(52208);
        var dp2px = DensityUtil.dp2px(258f)
        AppMethodBeat.o(52208);
        return dp2px
    }

    // A width of 480dp, converted to pixels. It is wider than the 400dp input field.
    override fun getDialogWidth(): Int {
        AppMethodBeat.i(52210);
        var dp2px = DensityUtil.dp2px(480f)
        AppMethodBeat.o(52210);
        return dp2px
    }

    override fun getDialogGravity(): Int {
        return Gravity.CENTER
    }

    override fun onDestroyView() {
        AppMethodBeat.i(52218);
        super.onDestroyView()
        AppMethodBeat.o(52218);
    }

}
