/*
 * Holds three picture-optimization settings as a data class with hand-written equals, hashCode and
 * toString; only hashCode and toString emit Matrix trace markers.
 */
package com.xh.common.bean

import com.tencent.matrix.trace.core.AppMethodBeat

data class PicOptimizationDto(
    val count: Int,
    val enable: Boolean,
    val type: Int
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PicOptimizationDto) return false

        if (count != other.count) return false
        if (enable != other.enable) return false
        if (type != other.type) return false

        return true
    }

    /**
     * Folds the fields with multiplier 31, enable counting as 1 or 0: count 3, enable true, type 2
     * gives 3*31+1 = 94, then 94*31+2 = 2916.
     */
    override fun hashCode(): Int {
        AppMethodBeat.i(6367);
        var result = count
        result = 31 * result + (if (enable) 1 else 0)
        result = 31 * result + type
        AppMethodBeat.o(6367);
        return result
    }

    override fun toString(): String {
        AppMethodBeat.i(6365);
        var str="PicOptimizationDto(count=$count, enable=$enable, type=$type)"
        AppMethodBeat.o(6365);
        return str
    }
}
