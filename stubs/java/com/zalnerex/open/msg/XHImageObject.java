// Stand-in for the platform SDK's shared-image object (XHImageObject): imagePath holds the image(s) to share.
package com.zalnerex.open.msg;

public class XHImageObject {

    public String imagePath;
}
