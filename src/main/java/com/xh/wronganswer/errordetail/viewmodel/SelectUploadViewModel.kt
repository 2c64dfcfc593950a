/*
 * Queries the device's external image store through a CursorLoader for JPEG and PNG files larger
 * than 5 KB and smaller than 5 MB, newest first. Each row is then grouped by the name of its
 * parent directory into an ImageFolderInfo. An extra "all images" entry is added, and the list is
 * sorted by image count and posted to loadCompleteResult. Control runs from loadImage to
 * onCreateLoader and then to onLoadFinished. From there handlerAllImage calls getImageFolderInfo
 * for each row and finally sortFolder. Observers receive null when the cursor is null or empty.
 */
package com.xh.wronganswer.errordetail.viewmodel

import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import com.xh.wronganswer.errordetail.ui.ImageFolderInfo
import com.xh.wronganswer.errordetail.ui.SelectUploadActivity
import com.xh.xhcore.common.util.XHLog
import java.io.File
import java.util.Collections

class SelectUploadViewModel : ViewModel() {

    companion object {
        private const val TAG = "SelectUploadViewModel"
    }

    /** 已加载完成，图片结果*/
    val loadCompleteResult = MutableLiveData<MutableList<ImageFolderInfo>?>()

    /**
     * 5 * 1024 = 5120 bytes; the query compares with ">", so a file of exactly this size is
     * excluded.
     */
    private val minImageSize = 5 * 1024.toLong() //5K以上的图片
    /**
     * 5 * 1024 * 1024 = 5242880 bytes, also an exclusive bound ("<").
     */
    private val maxImageSize = 5 * 1024 * 1024.toLong() //5M以下的图片

    //过滤对应的根据数据库查询的时候列名
    private val IMAGE = arrayOf(
        MediaStore.Images.Media.DATA,//数据
        MediaStore.Images.Media.DISPLAY_NAME,//名字
        MediaStore.Images.Media.DATE_MODIFIED,//创建时间
        MediaStore.Files.FileColumns.SIZE, //大小
    )

    /**
     * Loader id 0 is scoped to the activity, and initLoader reuses an existing loader with that id
     * instead of starting a new query. The code below relies on the IMAGE index order: 0 is the
     * path, 2 is the modified date and 3 is the size.
     */
    fun loadImage(activity: SelectUploadActivity) {
        LoaderManager.getInstance(activity)
            .initLoader(0, null, object : LoaderManager.LoaderCallbacks<Cursor> {
                override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
                    // The order must match the four "?" placeholders: the minimum size, the
                    // maximum size and then the two MIME types.
                    val selArgs = arrayOf(
                        minImageSize.toString() + "",
                        maxImageSize.toString() + "",
                        "image/jpeg",
                        "image/png"
                    )

                    // The descending date sort means the first path seen for any folder, and for
                    // the whole list, is its most recently modified image.
                    return CursorLoader(
                        activity,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        IMAGE,
                        IMAGE[3] + " > ? and " + IMAGE[3] + " < ? and (" +
                                MediaStore.Images.Media.MIME_TYPE + "=? or " +
                                MediaStore.Images.Media.MIME_TYPE + " = ?) ",
                        selArgs,
                        IMAGE[2] + " DESC" //按修改日期倒序排
                    )
                }

                override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
                    handlerAllImage(data)
                }

                override fun onLoaderReset(loader: Loader<Cursor>) {
                    XHLog.d(TAG, "图片查找  onLoaderReset ")
                }
            })
    }

    /**
     * 处理所有的图片数据成文件夹班里面对应的图片
     */
    private fun handlerAllImage(cursor: Cursor?) {
        val imageFolderInfoList: MutableList<ImageFolderInfo> =
            ArrayList<ImageFolderInfo>() // 所有的图片文件
        val allImageFolderInfo = ImageFolderInfo() // 所有的图片为一个文件的实体类
        var allImageList: MutableList<String> =
            ArrayList() //所有的图片集合,不分文件夹
        cursor?.run {
            // return@run yields Unit, which is not null, so the "?:" branch below does not post
            // null a second time.
            if (count <= 0) { //没有数据结果
                loadCompleteResult.value = null
                Log.e(TAG, "cursor date count is zero")
                return@run
            }
            moveToFirst()
            do {
                val path = getString(getColumnIndexOrThrow(IMAGE[0]))
                // A null result means the path has no parent directory; such rows are left out of
                // every list, including the aggregate one.
                val imageFolderInfo = getImageFolderInfo(path, imageFolderInfoList)
                imageFolderInfo?.run {
                    // New entries from getImageFolderInfo start without a list, so it is created
                    // on first use.
                    if (localImageList == null) {
                        localImageList = ArrayList()
                    }
                    localImageList?.add(path)
                    imageCount++
                    //添加所有的文件列表
                    allImageList.add(path)
                    //添加所有的文件夹
                    allImageFolderInfo.imageCount++
                }
            } while (moveToNext())
            // This is empty only if no row had a parent directory.
            allImageFolderInfo.firstImagePath =
                if (allImageList.isNullOrEmpty()) "" else allImageList[0]
            allImageFolderInfo.folderName = "全部图片"
            allImageFolderInfo.localImageList = allImageList
            // The aggregate entry goes last and its count is the sum of all folders, so the sort
            // moves it ahead. For example, A(3), B(5) and all(8) become [all, B, A]. If only one
            // folder exists, its count ties with the aggregate, and because the sort is stable
            // that folder stays first.
            imageFolderInfoList.add(allImageFolderInfo)

            sortFolder(imageFolderInfoList)
            loadCompleteResult.value = imageFolderInfoList
        } ?: run {
            loadCompleteResult.value = null
            Log.e(TAG, "cursor date count is zero")
        }

    }

    /**
     * 通过图片路径获取 ImageFolderInfo(文件夹详细信息)
     *
     * @param imagePath 图片路径
     * @return ImageFolderInfo
     */
    private fun getImageFolderInfo(
        imagePath: String,
        imageFolderInfoList: MutableList<ImageFolderInfo>
    ): ImageFolderInfo? {
        // A bare file name such as "a.jpg" has no parent.
        val parentFile = File(imagePath).parentFile
        parentFile ?: return null
        // Matching is by directory name alone and is case-sensitive. "/x/Camera/1.jpg" and
        // "/y/Camera/2.jpg" share one entry whose folderPath is the first one seen.
        for (imageFolderInfo in imageFolderInfoList) {
            if (imageFolderInfo.folderName
                    .equals(parentFile.name, ignoreCase = false)
            ) {
                return imageFolderInfo
            }
        }
        val imageFolderInfo = ImageFolderInfo()
        imageFolderInfo.folderName = parentFile.name
        imageFolderInfo.folderPath = parentFile.absolutePath
        imageFolderInfo.firstImagePath = imagePath

        imageFolderInfoList.add(imageFolderInfo)
        return imageFolderInfo
    }

    /**
     * 排序文件夹列表，按照文件夹下图片数目的多少
     */
    private fun sortFolder(imageFolderInfoList: List<ImageFolderInfo?>) {
        // The list is sorted in place in descending imageCount order.
        Collections.sort(imageFolderInfoList) { o1, o2 ->
            //比较数目
            if (o1?.localImageList == null || o2?.localImageList == null) {
                // An entry without a list is treated as equal to any other. Every entry built in
                // handlerAllImage has a list by this point.
                0
            } else o2.imageCount.compareTo(o1.imageCount)
        }
    }

}
