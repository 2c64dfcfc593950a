/*
 * Sends a dahui request for a room, a task and a list of ids through HomeModel and reports the
 * outcome by pushing a ClassifyState into stateChange. It also maps a SelectItem to the drawable
 * for its selected or unselected look. A single ClassifyState object is mutated and re-emitted for
 * every result, so observers get the same instance each time and should read its flags when it is
 * delivered. Callers observe getStateChange() before calling dahui, so that they see the result.
 */
package com.xh.wronganswer.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.wronganswer.home.model.SelectItem
import com.xh.wronganswermodule.R

class ClassifyViewModel : ViewModel() {
    private var stateChange: MutableLiveData<ClassifyState>
    private var state: ClassifyState

    init {
        AppMethodBeat.i(47615)
        this.stateChange = MutableLiveData<ClassifyState>()
        this.state = ClassifyState()
        AppMethodBeat.o(47615)
    }

    /**
     * Clears doDahui so that each emission starts from a known flag before the callback sets it
     * again.
     */
    private fun resetState() {
        AppMethodBeat.i(47621)
        state.doDahui = false
        AppMethodBeat.o(47621)
    }

    fun getStateChange(): MutableLiveData<ClassifyState> {
        return stateChange
    }

    /**
     * Replaces the LiveData; observers attached to the previous instance no longer receive results
     * from dahui.
     */
    fun setStateChange(stateChange: MutableLiveData<ClassifyState>) {
        AppMethodBeat.i(47619)
        this.stateChange = stateChange
        AppMethodBeat.o(47619)
    }

    fun dahui(roomId: Long, taskId: Long, ids: List<Long>) {
        AppMethodBeat.i(47624)
        HomeModel.dahui(roomId, taskId, ids,
            {
                AppMethodBeat.i(47589)
                resetState()
                state.doDahui = true
                state.dahuiSuccess = true
                // Uses setValue, which LiveData requires to run on the main thread, and delivers
                // the state to active observers straight away.
                stateChange.value = state
                AppMethodBeat.o(47589)
            },
            {
                // Failure emits the state with dahuiSuccess set false.
                AppMethodBeat.i(47599)
                resetState()
                state.doDahui = true
                state.dahuiSuccess = false
                stateChange.value = state
                AppMethodBeat.o(47599)
            })
        AppMethodBeat.o(47624)
    }

    /**
     * A selected item gets a category-specific drawable and an unselected one a coloured shape; a
     * name that matches no CATEGORY constant falls through to the generic pair.
     */
    fun getStateResId(selectItem: SelectItem): Int {
        AppMethodBeat.i(47635)
        val res = if (selectItem.selected) {
            when (selectItem.name) {
                ClassifyActivity.CATEGORY1 -> {
                    R.drawable.daxuanzhongfen
                }
                ClassifyActivity.CATEGORY2 -> {
                    R.drawable.daxuanzhongju
                }
                ClassifyActivity.CATEGORY3 -> {
                    R.drawable.daxuanzhongzi
                }
                ClassifyActivity.CATEGORY4 -> {
                    R.drawable.daxuanzhonglv
                }
                else -> {
                    R.drawable.cuotixuanzhong_icon
                }
            }
        } else {
            when (selectItem.name) {
                ClassifyActivity.CATEGORY1 -> {
                    R.drawable.shape_category_icon_pink
                }
                ClassifyActivity.CATEGORY2 -> {
                    R.drawable.shape_category_icon_yellow
                }
                ClassifyActivity.CATEGORY3 -> {
                    R.drawable.shape_category_icon_purple
                }
                ClassifyActivity.CATEGORY4 -> {
                    R.drawable.shape_category_icon_green
                }
                else -> {
                    R.drawable.cuotiweixuanzhong_icon
                }
            }
        }
        AppMethodBeat.o(47635)
        return res
    }
}
