/*
 * Adds a Context extension that opens the PhotoPlus camera with orientation locked, album access,
 * compression quality 100, one selectable image and no crop, then routes the recognized cut
 * results. When the cut callback delivers a list in extra, one path opens SearchQuestionActivity
 * and several paths open QuestionLayoutActivity. An empty list shows a toast instead.
 */
package com.xh.mistakenotebook.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.xh.common.util.ToastUtils
import com.xh.mistakenotebook.questionlayout.ui.QuestionLayoutActivity
import com.xh.mistakenotebook.searchquestion.SearchQuestionActivity
import com.xh.photoplus.PPAction
import com.xh.photoplus.PPConfig
import com.xh.photoplus.PPListener
import com.xh.photoplus.PhotoPlus
import com.xh.photoplus.bean.PPActionData

fun Context.openCameraNoRotate(
    from: String,
) {
    val context = this
    // These three actions go to PPConfig in this order.
    val actionDataList = arrayListOf(
        PPActionData( PPAction.getPPAction(1)),
        PPActionData( PPAction.getPPAction(2)),
        PPActionData( PPAction.getPPAction(32)),

        )

    PhotoPlus.openCamera(
        context, PPConfig(
            actionDataList,
            isLockOrientation = true,
            isShowAlbum = true,
            compressQuality = 100,
            listener = object : PPListener {
                override fun onRecognizeCutComplete(
                    cutList: List<String>,
                    extra: Any?,
                ) {
                    if (extra != null) {
                        if (extra is MutableList<*>) {
                            // The cast is unchecked, so elements are only assumed to be strings.
                            // Any element may be null.
                            var list = extra as MutableList<String?>
                            // Exceptions raised while building or starting intents are caught and
                            // only printed, so the user sees no navigation.
                            try {
                                if (list.size > 0) {
                                    if (list.size == 1) {
                                        val intent = Intent(context, SearchQuestionActivity::class.java)
                                        // A null first element reaches the activity as the text
                                        // "null" through toString.
                                        intent.putExtra(SearchQuestionActivity.PATH, list.first().toString())
                                        context. startActivity(intent)
                                    } else {
                                        val intent =
                                            Intent(context, QuestionLayoutActivity::class.java)

                                        // Null paths are dropped, so QuestionLayoutActivity may
                                        // receive fewer images than list.size.
                                        val nullList = list.mapNotNull { it?.toString() }
                                        intent.putStringArrayListExtra(
                                            "IMAGE_LIST",
                                            ArrayList(nullList)
                                        )
                                        // startActivityForResult exists only on Activity, so
                                        // request code 3001 comes back only when the caller is an
                                        // Activity. Other contexts start the screen without a
                                        // result.
                                        if (context is Activity) {
                                            context.startActivityForResult(
                                                intent,
                                                3001
                                            )
                                        } else {
                                            context.startActivity(intent)
                                        }
                                    }
                                } else {
                                    ToastUtils.showLong("数据错误！")
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }

                // The album and single-image callbacks are empty, so only cut results lead to
                // navigation.
                override fun onAlbumComplete(paths: List<String>?, extra: Any?) {
                }

                override fun onComplete(imgLocalPath: String?, extra: Any?) {
                }

            },
            maxSelectCount = 1,
            isCrop = false,
            isShowGuide = true,
        ))
}
