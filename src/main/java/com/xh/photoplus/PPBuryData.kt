/*
 * Builds two analytics maps, one for camera events and one for action events. Each map is sent by
 * DataCollectionUtil.setBury under its own event id. The add calls store counts or 0/1 flags, and
 * a repeat call overwrites its key. The maps are never cleared, so each bury call resends every
 * value collected so far.
 */
package com.xh.photoplus

import com.xh.xhcore.common.statistic.DataCollectionUtil

data class PPBuryData(
    val sceneDes: String,
    val cameraBuryMap: HashMap<String, Any> = hashMapOf(),
    val actionBuryMap: HashMap<String, Any> = hashMapOf()
) {

    /**
     * Runs after the constructor properties are set, so caller-supplied maps are seeded too,
     * overwriting any existing Scene or DialogTitle entry.
     */
    init {
        cameraBuryMap["Scene"] = sceneDes
        actionBuryMap["DialogTitle"] = sceneDes
    }

    fun addCameraSingleShot(num: Int) {
        cameraBuryMap["Singleshot"] = num
    }

    fun addCameraMultiShot(num: Int) {
        cameraBuryMap["Multishot"] = num
    }

    /**
     * Records true as 1 and false as 0.
     */
    fun addCameraSubmit(isNext: Boolean) {
        cameraBuryMap["Submit"] = if (isNext) 1 else 0
    }

    fun buryCamera() {
        DataCollectionUtil.setBury("10405", cameraBuryMap)
    }

    fun addActionSubmit(isNext: Boolean) {
        actionBuryMap["Submit"] = if (isNext) 1 else 0
    }

    fun addActionRotate(num: Int) {
        actionBuryMap["Rotate"] = num
    }

    fun addActionClip(num: Int) {
        actionBuryMap["Clip"] = num
    }

    fun addActionDoodle(num: Int) {
        actionBuryMap["Doodle"] = num
    }

    fun addActionSideAndCut(num: Int) {
        actionBuryMap["Side_cut"] = num
    }

    fun addActionClear(num: Int) {
        actionBuryMap["Clear"] = num
    }

    fun addActionEduCut(num: Int) {
        // Stored under the "Title" key.
        actionBuryMap["Title"] = num
    }

    fun buryAction() {
        DataCollectionUtil.setBury("10406", actionBuryMap)
    }
}
