// Stand-in for XXPermissions (com.github.getActivity:XXPermissions, not served): the result of a request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** all: every requested permission is granted. */
    void onGranted(List<String> permissions, boolean all);

    /** never: some denied permission will not be asked for again (permanently denied). */
    void onDenied(List<String> permissions, boolean never);
}
