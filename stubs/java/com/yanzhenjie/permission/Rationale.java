// Stand-in for AndPermission (com.yanzhenjie:permission; the served versions lack calls the app makes): lets the rationale's answer go on with the request or drop it.
package com.yanzhenjie.permission;

public interface Rationale {
    void cancel();

    void resume();
}
