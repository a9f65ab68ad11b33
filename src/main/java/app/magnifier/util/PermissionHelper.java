/*
 * Drives camera and storage permission requests for activities, with results arriving through
 * onRequestPermissionsResult under request codes 10001 and 20002. Camera handling runs as a loop.
 * ensureCameraPermission asks for the permission, and each denial posts ensureCameraPermission
 * again. A denial that returns in under 300 ms switches the loop to a dialog that opens the app's
 * settings page. All state lives in static fields shared by every activity: the request time, the
 * fast-denial flag, a pending flag that stops overlapping camera requests, and the one camera
 * dialog. Storage denials instead leave a lasting flag in AppPreferences.
 */
package app.magnifier.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalrazo.magnifier.magnifyingglass.MagnifyingGlassApplication;
import com.jalrazo.magnifier.magnifyingglass.R;
import com.jalrazo.magnifier.magnifyingglass.common.view.CommonDialog;

/**
 * 统一管理相机和存储权限请求逻辑
 */
public class PermissionHelper {
    /**
     * Holds the elapsedRealtime value taken when the last camera request started. The camera
     * result handler subtracts it to time the denial.
     */
    private static long requestStartTime = 0L;
    /**
     * Set when the last camera denial arrived under 300 ms after its request. While it is true,
     * ensureCameraPermission shows the settings dialog instead of requesting again.
     */
    private static boolean deniedWithoutPrompt = false;
    /**
     * True from the moment a camera request is sent until its result arrives with code 20002.
     * While it is set, new requests are refused.
     */
    private static boolean cameraRequestPending = false;
    /**
     * Holds only the camera settings dialog; the storage dialog is never stored here. It is
     * cleared by dismissDialog and by the dialog's own dismiss listener.
     */
    private static CommonDialog permissionDialog;

    /**
     * 供对话框确认回调调用的方法
     */
    static void openSettingsFromDialog() {
        openAppDetailsSettings();
    }

    /**
     * 关闭对话框
     */
    private static void dismissDialog() {
        // The reference is cleared even when nothing is dismissed. A dialog left behind by a
        // destroyed activity is therefore dropped rather than dismissed.
        if (isDialogShowing()) {
            permissionDialog.dismiss();
        }
        permissionDialog = null;
    }
    /**
     * A dialog whose activity was destroyed without dismissing it still reports isShowing, so it
     * counts only while its activity lives.
     */
    private static boolean isDialogShowing() {
        return permissionDialog != null && permissionDialog.isShowing()
                && !permissionDialog.getOwnerActivity().isDestroyed();
    }

    /**
     * 跳转到应用设置页
     */
    private static void openAppDetailsSettings() {
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The string resource prefix followed by the package name forms the data URI that
            // selects this app's details page.
            intent.setData(Uri.parse(MagnifyingGlassApplication.getAppContext().getString(R.string.package_colon) + MagnifyingGlassApplication.getAppContext().getPackageName()));
            // NEW_TASK is required because the activity is started from the application context,
            // not from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MagnifyingGlassApplication.getAppContext().startActivity(intent);
        } catch (Exception ex) {
            // Any failure here, such as no activity handling the intent, is reported and
            // swallowed, so the calling dialog just closes.
            CrashReporter.recordException(ex);
        }
    }

    /**
     * 检查相机权限
     */
    public static boolean hasCameraPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检查存储权限
     */
    public static boolean hasStoragePermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 统一处理权限回调
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 10001: // 存储权限请求
                // Only the first result is checked. An empty result array, as from a cancelled
                // request, changes nothing here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // A denial with no rationale to show means the system will not prompt again.
                    // The flag is saved so that the next requestStoragePermission shows the
                    // settings dialog.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
                        AppPreferences.getInstance().setDoNotAskStoragePermissionAgain(true);
                    }
                }
                break;
            case 20002: // 相机权限请求
                // Cleared before the recheck is posted, so the posted ensureCameraPermission is
                // free to send a new request.
                cameraRequestPending = false;
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    deniedWithoutPrompt = false;
                    dismissDialog();
                } else {
                    long duration = SystemClock.elapsedRealtime() - requestStartTime;
                    // For example, a result 120 ms after the request sets the flag and leads to
                    // the settings dialog, while one 2 s later clears it and leads to another
                    // request. An empty result array also falls into this branch.
                    deniedWithoutPrompt = duration < 300L;
                    // 稍后重新检查相机权限
                    activity.getWindow().getDecorView().post(() -> {
                        ensureCameraPermission(activity);
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * 确保相机权限
     */
    public static void ensureCameraPermission(Activity activity) {
        // A granted permission resets all camera state and closes any settings dialog, which ends
        // the loop.
        if (hasCameraPermission(activity)) {
            cameraRequestPending = false;
            deniedWithoutPrompt = false;
            dismissDialog();
            return;
        }

        // 如果 Activity 已销毁，不继续操作
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        // 如果有请求正在进行中，或者对话框已显示，不重复操作
        if (cameraRequestPending || isDialogShowing()) {
            return;
        }

        // 如果上次请求在 300ms 内就被拒绝，显示设置对话框
        if (deniedWithoutPrompt) {
            showSettingsDialog(activity);
            return;
        }

        // 否则直接请求权限
        requestCameraPermission(activity);
    }

    /**
     * 请求存储权限
     */
    public static void requestStoragePermission(Activity activity) {
        // A rationale means the user denied before but can still be prompted, so the request goes
        // straight out.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    10001);
        } else {
            // With no rationale, the request has either never been made or is blocked. The saved
            // flag tells these two apart.
            if (AppPreferences.getInstance().getDoNotAskStoragePermissionAgain()) {
                // This dialog is not kept in permissionDialog, so isDialogShowing does not see it.
                new CommonDialog(activity)
                        .setTitleText(R.string.permission_denied)
                        .setMessage(R.string.storage_permission_required_message)
                        .setOnConfirmListener(new CommonDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(CommonDialog dlg) {
                                PermissionHelper.openSettingsFromDialog();
                            }
                        })
                        .show();
            } else {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        10001);
            }
        }
    }

    /**
     * 请求相机权限
     */
    private static void requestCameraPermission(Activity activity) {
        // 如果 Activity 已销毁，不继续操作
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        // 防重复：如果已有请求正在进行中，直接返回
        if (cameraRequestPending) {
            return;
        }

        // 已有权限则不再请求
        if (hasCameraPermission(activity)) {
            return;
        }

        // 标记请求开始，防止重复请求
        cameraRequestPending = true;
        // This timestamp is compared against the result time to detect a fast denial.
        requestStartTime = SystemClock.elapsedRealtime();
        // 调用系统权限请求
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.CAMERA},
                20002);
    }

    /**
     * 显示设置对话框
     */
    private static void showSettingsDialog(Activity activity) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (isDialogShowing()) {
            return;
        }

        // The dialog is stored so that isDialogShowing can stop a second one from opening.
        permissionDialog = new CommonDialog(activity)
                .setTitleText(R.string.permission_denied)
                .setMessage(R.string.camera_permission_required_message)
                .setOnConfirmListener(new CommonDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(CommonDialog dlg) {
                        PermissionHelper.openSettingsFromDialog();
                    }
                });

        // When the user closes the dialog, the stored reference is cleared so a later check can
        // open a new one.
        permissionDialog.setOnDismissListener(dialog -> permissionDialog = null);
        // isDialogShowing reads the owner activity, so it must be set before show.
        permissionDialog.setOwnerActivity(activity);
        permissionDialog.show();
    }
}
