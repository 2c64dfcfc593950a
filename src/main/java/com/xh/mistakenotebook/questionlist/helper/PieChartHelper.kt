/*
 * Turns a PieChart into a plain pie with no hole, description, legend, slice labels, values or
 * rotation, then fills it with one slice per number, coloured from a matching list. initPieChart
 * stores the chart in the lateinit field, so it must run before setData; calling setData first
 * throws UninitializedPropertyAccessException.
 */
package com.xh.mistakenotebook.questionlist.helper

import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.tencent.matrix.trace.core.AppMethodBeat

class PieChartHelper : OnChartValueSelectedListener {

    lateinit var chart: PieChart

    fun initPieChart(chart: PieChart) {
        AppMethodBeat.i(996)

        this.chart = chart

        chart.isDrawHoleEnabled = false
        chart.description.isEnabled = false
        chart.isRotationEnabled = false
        chart.setDrawEntryLabels(false)
        chart.legend.isEnabled = false

        AppMethodBeat.o(996)
    }

    fun setData(
        data: ArrayList<Long>,
        colors: ArrayList<Int>
    ) {
        AppMethodBeat.i(998)

        val entries = ArrayList<PieEntry>()

        data.forEach {
            // Each Long becomes an unlabeled slice sized by its share of the total, so values 3
            // and 1 fill 75% and 25% of the circle.
            entries.add(PieEntry(it.toFloat()))
        }

        val dataSet = PieDataSet(entries, "")

        dataSet.selectionShift = 5f
        // Colors are matched to slices by index, and the library reuses them cyclically when there
        // are fewer colors than slices.
        dataSet.colors = colors
        dataSet.setDrawValues(false)

        val pieData = PieData(dataSet)
        chart.data = pieData
        // postInvalidate only schedules a redraw, so this works from a background thread as well
        // as the UI thread.
        chart.postInvalidate()

        AppMethodBeat.o(998)
    }

    override fun onNothingSelected() {

    }

    override fun onValueSelected(e: Entry?, h: Highlight?) {

    }
}
