// Stand-in for the permission library's callback (not served).
package lib.permission.core;

import java.util.List;

public interface PermissionCallback {

    void onGranted(List<String> permissions, boolean all);

    void onDenied(List<String> permissions, boolean never);
}
