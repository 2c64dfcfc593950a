/*
 * A mutable record of one image folder: its name, path, first image, image count and image path
 * list.
 */
package com.xh.wronganswer.errordetail.ui

class ImageFolderInfo(
    var folderName: String? = null,
    var folderPath: String? = null,
    var firstImagePath: String? = null,
    var imageCount: Int = 0,
    var localImageList: MutableList<String>? = null
) {
}
