/*
 * Holds a nullable functionCode and a nullable usableTimes count, both read-only, in a plain class
 * that supplies by hand what a data class would generate. component1 and component2 let callers
 * destructure it, and copy builds a new instance with chosen fields replaced. equals, hashCode and
 * toString cover both fields; copy and those three methods are wrapped in Matrix trace markers.
 */
package com.xh.common.bean

import com.tencent.matrix.trace.core.AppMethodBeat

//权益
class Power(functionCode:String?,usableTimes:Int?){


    /**
     * 功能编码
     */
    val functionCode: String? =functionCode
    /**
     * 可用次数
     */
    val usableTimes: Int? =usableTimes

    operator fun component1(): String? {
        return functionCode
    }

    operator fun component2(): Int? {
        return usableTimes
    }

    /**
     * Omitted arguments default to the current values, so copy(usableTimes = 0) keeps functionCode
     * and changes only the count.
     */
    fun copy(functionCode: String? = this.functionCode, usableTimes: Int? = this.usableTimes): Power {
        AppMethodBeat.i(21005);
        val power = Power(functionCode, usableTimes)
        AppMethodBeat.o(21005);
        return power
    }

    override fun equals(other: Any?): Boolean {
        AppMethodBeat.i(21018);
        if (this === other) {
            AppMethodBeat.o(21018);
            return true
        }
        if (other !is Power) {
            AppMethodBeat.o(21018);
            return false
        }

        if (functionCode != other.functionCode) {
            AppMethodBeat.o(21018);
            return false
        }
        if (usableTimes != other.usableTimes) {
            AppMethodBeat.o(21018);
            return false
        }

        AppMethodBeat.o(21018);
        return true
    }

    /**
     * A null field counts as 0 and an Int hashes to its own value, so functionCode null with
     * usableTimes 5 hashes to 5.
     */
    override fun hashCode(): Int {
        AppMethodBeat.i(21014);
        var result = functionCode?.hashCode() ?: 0
        result = 31 * result + (usableTimes?.hashCode() ?: 0)
        AppMethodBeat.o(21014);
        return result
    }

    override fun toString(): String {
        AppMethodBeat.i(21011);
        val s = "Power(functionCode=$functionCode, usableTimes=$usableTimes)"
        AppMethodBeat.o(21011);
        return s
    }


}
