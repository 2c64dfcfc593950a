// Stand-in for AndPermission (com.yanzhenjie:permission; the served versions lack calls the app makes): called when Android advises explaining the request first.
package com.yanzhenjie.permission;

public interface RationaleListener {
    void showRequestPermissionRationale(int requestCode, Rationale rationale);
}
