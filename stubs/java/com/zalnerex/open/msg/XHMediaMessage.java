// Stand-in for the platform SDK's shared message (XHMediaMessage): an XHImageObject or XHResourceObject with a title and description.
package com.zalnerex.open.msg;

public class XHMediaMessage {

    public Object mediaObject;
    public String title;
    public String description;
}
