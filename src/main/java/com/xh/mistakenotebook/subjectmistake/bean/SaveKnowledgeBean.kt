/*
 * Acts as a plain ArrayList of SaveKnowledgeBeanItem whose lookups, removals and size reads are
 * each wrapped in Matrix AppMethodBeat.i and AppMethodBeat.o calls. Every override forwards to
 * ArrayList and returns its result unchanged.
 */
package com.xh.mistakenotebook.subjectmistake.bean

import com.tencent.matrix.trace.core.AppMethodBeat

class SaveKnowledgeBean : ArrayList<SaveKnowledgeBeanItem>(){
    override fun contains(element: SaveKnowledgeBeanItem): Boolean {
        AppMethodBeat.i(2131)
        // The result is held in a local so that AppMethodBeat.o runs only after the super call
        // completes, closing the traced span around the whole lookup.
        val contains = super.contains(element)
        AppMethodBeat.o(2131)
        return contains
    }
    override fun indexOf(element: SaveKnowledgeBeanItem): Int {
        AppMethodBeat.i(2139)
        val indexOf = super.indexOf(element)
        AppMethodBeat.o(2139)
        return indexOf
    }
    override fun lastIndexOf(element: SaveKnowledgeBeanItem): Int {
        AppMethodBeat.i(2142)
        val lastIndexOf = super.lastIndexOf(element)
        AppMethodBeat.o(2142)
        return lastIndexOf
    }
    override fun remove(element: SaveKnowledgeBeanItem): Boolean {
        AppMethodBeat.i(2127)
        val remove = super.remove(element)
        AppMethodBeat.o(2127)
        return remove
    }
    override fun removeAt(index: Int): SaveKnowledgeBeanItem {
        AppMethodBeat.i(2136)
        val removeAt = super.removeAt(index)
        AppMethodBeat.o(2136)
        return removeAt
    }
    /**
     * size is a Kotlin property, so its getter carries the trace calls.
     */
    override val size: Int
        get() {
            AppMethodBeat.i(2144)
            val size = super.size
            AppMethodBeat.o(2144)
            return size
        }

}
