// Stand-in for XXPermissions' old callback (com.hjq.permissions, not served here): what was granted
// (isAll when every asked permission was), and what was denied (quick when the system will not ask again).
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {

    void hasPermission(List<String> granted, boolean isAll);

    void noPermission(List<String> denied, boolean quick);
}
