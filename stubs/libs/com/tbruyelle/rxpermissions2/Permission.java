// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not served here): one permission's answer.
// The app reads its two flags under these names; they are kept exactly as called.
package com.tbruyelle.rxpermissions2;

public class Permission {

    public final String name;
    public final boolean 骉羴犇毳蠱掱;
    public final boolean 赑姦鱻猋麤骉;

    public Permission(String name, boolean 骉羴犇毳蠱掱, boolean 赑姦鱻猋麤骉) {
        this.name = name;
        this.骉羴犇毳蠱掱 = 骉羴犇毳蠱掱;
        this.赑姦鱻猋麤骉 = 赑姦鱻猋麤骉;
    }
}
