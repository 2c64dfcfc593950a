/*
 * Holds a pair of strings, a local path and an online URL, as a value whose equality, hash and
 * string form are written out by hand over both properties. Each method brackets its work with
 * AppMethodBeat.i and AppMethodBeat.o using one id. Every return path calls o first, so the in and
 * out marks stay paired.
 */
package com.xh.wronganswer.msg.bean

import com.tencent.matrix.trace.core.AppMethodBeat

data class CwpEditInfo(
    var localPath:String,
    var onlineUrl:String
) {
    init {
        AppMethodBeat.i(51546)
        AppMethodBeat.o(51546)
    }

    override fun equals(other: Any?): Boolean {
        AppMethodBeat.i(51557)
        if (this === other) {
            AppMethodBeat.o(51557)
            return true
        }

        if (other !is CwpEditInfo) {
            AppMethodBeat.o(51557)
            return false
        }

        if (this.localPath != other.localPath) {
            AppMethodBeat.o(51557)
            return false
        }

        if (this.onlineUrl != other.onlineUrl) {
            AppMethodBeat.o(51557)
            return false
        }

        AppMethodBeat.o(51557)
        return true
    }

    override fun hashCode(): Int {
        AppMethodBeat.i(51556)
        var result = this.localPath.hashCode()
        // For localPath "a" and onlineUrl "b" this gives 31 * 97 + 98 = 3105.
        result = 31 * result + this.onlineUrl.hashCode()
        AppMethodBeat.o(51556)
        return result
    }

    override fun toString(): String {
        AppMethodBeat.i(51555)
        val res = "CwpEditInfo(localPath=${this.localPath}, onlineUrl=${this.onlineUrl})"
        AppMethodBeat.o(51555)
        return res
    }

}
