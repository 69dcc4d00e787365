// Plain stand-in for the ShareTrace SDK (see ShareTrace.java): the listener the app passes in,
// with its two callbacks (a result, or an error code and message); names kept exactly as imported.
package cn.net.shoot.sharetracesdk;

public interface u8d51u59e6u9c7bu730bu9ea4u9a89 {
    void 垚垚姦鱻猋麤(u579au579au59e6u9c7bu730bu9ea4_2 data);

    void 垚垚姦鱻猋麤(int code, String message);
}
