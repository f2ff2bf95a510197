package com.galvonex.permission;

import java.util.List;

/**
 * The answer to a request for runtime permissions.
 */
public interface PermissionCallback {
    void onGranted(int requestCode, List<String> perms);

    void onDenied(int requestCode, List<String> perms);
}
