// Stand-in for the platform SDK's shared-resource object (XHResourceObject): a resource reference with its image.
package com.zalnerex.open.msg;

public class XHResourceObject {

    public static final String TYPE_RESOURCE = "RESOURCE";

    public String resourceFrom;
    public String resourceId;
    public String type = TYPE_RESOURCE;
    public XHImageObject resourceObject;
}
