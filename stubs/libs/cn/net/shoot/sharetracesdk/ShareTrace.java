// Plain stand-in for the ShareTrace SDK (install attribution, a remote service that cannot be had
// here; no registry serves the SDK). Class and member names are kept exactly as the app imports
// and calls them.
package cn.net.shoot.sharetracesdk;

import android.app.Application;

public class ShareTrace {
    public static void init(Application application) {
    }
}
