// Stand-in for the permission library's request (not served): asks the platform for runtime
// permissions through the activity's ActivityResultRegistry.
package lib.permission.core;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class PermissionRequest {
    private static final AtomicInteger nextKey = new AtomicInteger();
    private static boolean checkMode;

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public static void setCheckMode(boolean on) {
        checkMode = on;
    }

    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest(activity);
    }

    public PermissionRequest permission(String... permissions) {
        for (String permission : permissions) {
            if (!this.permissions.contains(permission)) {
                this.permissions.add(permission);
            }
        }
        return this;
    }

    public void request(PermissionCallback callback) {
        if (checkMode) {
            checkDeclared();
        }
        List<String> granted = new ArrayList<>();
        List<String> runtime = new ArrayList<>();
        boolean manageMissing = false;
        for (String permission : permissions) {
            if (isGranted(permission)) {
                granted.add(permission);
            } else if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
                manageMissing = true;
            } else {
                runtime.add(permission);
            }
        }
        if (!manageMissing && runtime.isEmpty()) {
            callback.onGranted(granted, true);
            return;
        }
        if (runtime.isEmpty()) {
            report(callback, granted, new ArrayList<>(), true);
            return;
        }
        boolean finalManageMissing = manageMissing;
        AtomicReference<ActivityResultLauncher<String[]>> launcher = new AtomicReference<>();
        launcher.set(((ComponentActivity) activity).getActivityResultRegistry().register(
                "lib.permission.core#" + nextKey.getAndIncrement(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> {
                    launcher.get().unregister();
                    List<String> denied = new ArrayList<>();
                    for (String permission : runtime) {
                        if (Boolean.TRUE.equals(result.get(permission))) {
                            granted.add(permission);
                        } else {
                            denied.add(permission);
                        }
                    }
                    report(callback, granted, denied, finalManageMissing);
                }));
        launcher.get().launch(runtime.toArray(new String[0]));
    }

    // denied holds runtime permissions only; a missing MANAGE_EXTERNAL_STORAGE is added here
    private void report(PermissionCallback callback, List<String> granted, List<String> denied, boolean manageMissing) {
        boolean never = false;
        for (String permission : denied) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                never = true;
            }
        }
        if (manageMissing) {
            denied.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied, never);
        }
    }

    private boolean isGranted(String permission) {
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            return Build.VERSION.SDK_INT < 30 || Environment.isExternalStorageManager();
        }
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void checkDeclared() {
        String[] declared;
        try {
            declared = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        List<String> declaredList = declared == null ? new ArrayList<>() : Arrays.asList(declared);
        for (String permission : permissions) {
            if (!declaredList.contains(permission)) {
                throw new IllegalStateException("Permission not declared in the manifest: " + permission);
            }
        }
    }
}
