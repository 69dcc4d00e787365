// Plain stand-in for the ShareTrace SDK (see ShareTrace.java): the data object its listener is
// handed, with the member the app calls; names kept exactly as imported.
package cn.net.shoot.sharetracesdk;

public class u579au579au59e6u9c7bu730bu9ea4_2 {
    private final String params;

    public u579au579au59e6u9c7bu730bu9ea4_2(String params) {
        this.params = params;
    }

    public String 垚垚姦鱻猋麤() {
        return params;
    }
}
