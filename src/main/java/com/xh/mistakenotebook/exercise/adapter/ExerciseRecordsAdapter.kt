/*
 * Binds each ExerciseRecord into an adapter_exercise_record row, showing the formatted creation
 * date, the accuracy text colored by a threshold, and the elapsed time formatted from seconds.
 */
package com.xh.mistakenotebook.exercise.adapter

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.utils.TimeUtils
import com.xh.mistakenotebook.R
import com.xh.mistakenotebook.exercise.bean.ExerciseRecord
import java.math.BigDecimal

class ExerciseRecordsAdapter : BaseQuickAdapter<ExerciseRecord, BaseViewHolder>(R.layout.adapter_exercise_record) {

    override fun convert(holder: BaseViewHolder, item: ExerciseRecord) {
        AppMethodBeat.i(95)
        holder.getView<TextView>(R.id.tv_time)?.apply {
            text = TimeUtils.formatMonthDateAndWeekDay(item.createTime)
        }
        holder.getView<TextView>(R.id.tv_accuracy)?.apply {
            text = item.showAccuracy
            try {
                // The percent sign is stripped before parsing: "75.5%" parses to 75.5, and toInt
                // gives 75, which is above 60, so the first color is used. "60%" gives 60, which
                // is not above 60, so the second color is used. Unparseable text throws, is caught
                // below, and the view keeps whatever color it already had.
                val b = BigDecimal(item.showAccuracy.replace("%", ""))
                setTextColor(Color.parseColor(if (b.toInt() > 60) "#ff1dbf8a" else "#ffff483f"))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        holder.getView<TextView>(R.id.tv_elapsed_time)?.apply {
            text = TimeUtils.convertSecondsToTime(item.timeConsuming)
        }
        AppMethodBeat.o(95)
    }
}
