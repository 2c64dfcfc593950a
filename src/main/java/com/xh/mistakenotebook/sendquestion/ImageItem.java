/*
 * Plain holder for an image path and its width and height.
 */
package com.xh.mistakenotebook.sendquestion;

public class ImageItem {

    public String path;

    public int width;

    public int height;

}
