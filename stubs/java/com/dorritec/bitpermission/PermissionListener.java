/*
 * Stand-in for the unpublished com.dorritec.bitpermission library: the answer to a request.
 */
package com.dorritec.bitpermission;

import java.util.ArrayList;

public interface PermissionListener {

    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
