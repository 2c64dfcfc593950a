// Stand-in for AndPermission (com.yanzhenjie:permission; the served versions lack calls the app makes): the result of a request.
package com.yanzhenjie.permission;

import java.util.List;

public interface PermissionListener {
    void onSucceed(int requestCode, List<String> grantPermissions);

    void onFailed(int requestCode, List<String> deniedPermissions);
}
