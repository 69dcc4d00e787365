// Plain stand-in for the ShareTrace SDK (see ShareTrace.java): the query the app makes. The
// remote service is not available here, so the listener always gets the error callback.
package cn.net.shoot.sharetracesdk;

public class u9a89u7fb4u7287u6bf3u8831u63b1_2 {
    public static void 垚垚姦鱻猋麤(u8d51u59e6u9c7bu730bu9ea4u9a89 listener) {
        if (listener != null) {
            listener.垚垚姦鱻猋麤(-1, "service unavailable");
        }
    }
}
