/*
 * Checks storage permissions, plus camera when asked, for the running Android version, and either
 * runs the caller's callback at once or requests the missing ones. The placement given to
 * checkPermissionStorageAndCam is kept in a field and handed back by onPermissionCallBack once the
 * activity forwards a result in which every permission was granted. A later check overwrites the
 * placement of an earlier one still awaiting its result.
 */
package com.calridor.Utills

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class PermissionHelper {
    private var permissionPlacement: String = Placements.AlphaPermissionPlacement

    /**
     * Values the helper only stores and hands back; it does nothing else with them.
     */
    object Placements {
        const val AlphaPermissionPlacement = "AlphaPermissionPlacement"
        const val BravoPermissionPlacement = "BravoPermissionPlacement"
        const val CharliePermissionPlacement = "CharliePermissionPlacement"
        const val DeltaPermissionPlacement = "DeltaPermissionPlacement"
    }

    interface PermissionCallBacks {
        fun onRequestPermissionsResult(
            requestCode: Int, grantResults: IntArray, callback: (String) -> Unit
        )
    }

    /**
     * No callback is made on any denied entry or on an empty grantResults array, so a caller
     * learns nothing of a refusal.
     */
    var onPermissionCallBack: PermissionCallBacks = object : PermissionCallBacks {
        override fun onRequestPermissionsResult(
            requestCode: Int,
            grantResults: IntArray,
            callback: (String) -> Unit
        ) {
            Log.e("PermissionManagerLocal", "B")
            when (requestCode) {
                (READ_WRITE_CAM_PERMISSION_REQUEST_CODE) -> {
                    // all on an empty array is true, so the isNotEmpty check keeps an empty result
                    // from counting as a grant.
                    val isAllPermissionGranted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
                    Log.e("PermissionManagerLocal", "$isAllPermissionGranted")
                    if (isAllPermissionGranted) {
                        callback(permissionPlacement)
                    }
                }

                (CONTACTS_PERMISSION_REQUEST_CODE) -> {
                    val isAllPermissionGranted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
                    Log.e("PermissionManagerLocal", "$isAllPermissionGranted")
                    if (isAllPermissionGranted) {
                        callback(permissionPlacement)
                    }
                }

            }
        }
    }

    /**
     * Runs callback synchronously only when everything is already granted; otherwise it starts a
     * request and the outcome arrives later through onPermissionCallBack, never through callback.
     */
    fun checkPermissionStorageAndCam(
        activity: Activity,
        context: Context,
        isCam: Boolean = true,
        permissionPlacement: String = Placements.AlphaPermissionPlacement,
        callback: () -> Unit
    ) {
        this.permissionPlacement = permissionPlacement
        Log.e("PermissionManagerLocal", "Check")
        // From Q on, storage means ACCESS_MEDIA_LOCATION plus READ_EXTERNAL_STORAGE; before Q,
        // WRITE_EXTERNAL_STORAGE alone.
        var isReadAndWritePermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val mediaLocationPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_MEDIA_LOCATION)
            val readStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
            mediaLocationPermission == PackageManager.PERMISSION_GRANTED
                    && readStoragePermission == PackageManager.PERMISSION_GRANTED
        } else {
            val writeStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            writeStoragePermission == PackageManager.PERMISSION_GRANTED
        }

        // This logged value folds in the camera check even when isCam is false, so it can differ
        // from the decision below.
        Log.e(
            "PermissionManagerLocal",
            "A${isReadAndWritePermission && ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED}"
        )
        // Example: isCam false with storage granted and camera denied gives true, and callback
        // runs without asking for the camera.
        isReadAndWritePermission = if (isCam) {
            isReadAndWritePermission && ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        } else {
            isReadAndWritePermission
        }
        if (!isReadAndWritePermission) {
            requestPermission(activity, context, isCam)
        } else {
            callback()
        }
    }

    /**
     * Rechecks the same permissions and asks only for the missing ones under one request code.
     * Example: on Q or later with storage granted, isCam true and camera denied, the array holds
     * CAMERA alone.
     */
    private fun requestPermission(activity: Activity, context: Context, isCam: Boolean) {
        Log.e("PermissionManagerLocal", "Request")
        val permissionsToRequest = mutableListOf<String>()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_MEDIA_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(Manifest.permission.ACCESS_MEDIA_LOCATION)
            }

            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
        } else {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }
        if (isCam) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(Manifest.permission.CAMERA)
            }
        }

        ActivityCompat.requestPermissions(activity, permissionsToRequest.toTypedArray(), READ_WRITE_CAM_PERMISSION_REQUEST_CODE)

    }

    /**
     * Matched in onPermissionCallBack; a result with any other code is ignored.
     */
    companion object {
        private const val READ_WRITE_CAM_PERMISSION_REQUEST_CODE = 993
        private const val CONTACTS_PERMISSION_REQUEST_CODE = 9954
    }
}
