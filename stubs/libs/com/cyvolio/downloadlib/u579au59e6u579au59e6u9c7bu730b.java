// Stand-in for the native download engine's magnet manager (com.cyvolio.downloadlib), which is
// not served: it names the torrent a magnet link will be saved under (its info hash + .torrent).
package com.cyvolio.downloadlib;

import com.cyvolio.downloadlib.parameter.GetFileName;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class u579au59e6u579au59e6u9c7bu730b {

    private static final u579au59e6u579au59e6u9c7bu730b instance = new u579au59e6u579au59e6u9c7bu730b();

    public static u579au59e6u579au59e6u9c7bu730b 垚垚姦鱻猋麤() {
        return instance;
    }

    public void 垚垚姦鱻猋麤(String magnet, GetFileName getFileName) {
        Matcher m = Pattern.compile("btih:([0-9a-zA-Z]+)").matcher(magnet);
        getFileName.setFileName((m.find() ? m.group(1).toLowerCase(Locale.US) : Integer.toHexString(magnet.hashCode())) + ".torrent");
    }
}
