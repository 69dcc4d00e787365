// Stand-in for Sina's DNSCache library (not served by any registry), with the members the app
// calls. It resolves with the JVM's resolver (InetAddress), keeps the answers per domain, and
// pre-resolves domains on a background thread.
package com.sina.util.dnscache;

import android.content.Context;

import java.net.InetAddress;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DNSCache {
    private static DNSCache instance;
    private final ConcurrentHashMap<String, DomainInfo[]> cache = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "DNSCache");
        t.setDaemon(true);
        return t;
    });

    public static synchronized void Init(Context context) {
        if (instance == null) {
            instance = new DNSCache();
        }
    }

    public static synchronized DNSCache getInstance() {
        if (instance == null) {
            instance = new DNSCache();
        }
        return instance;
    }

    /** Resolves the domains in the background so later lookups find them cached. */
    public void preLoadDomains(final String[] domains) {
        executor.execute(() -> {
            for (String domain : domains) {
                getDomainServerIp(domain);
            }
        });
    }

    /** The addresses of the domain, or an empty array when it does not resolve. */
    public DomainInfo[] getDomainServerIp(String domain) {
        DomainInfo[] infos = cache.get(domain);
        if (infos != null) {
            return infos;
        }
        try {
            InetAddress[] addresses = InetAddress.getAllByName(domain);
            infos = new DomainInfo[addresses.length];
            for (int i = 0; i < addresses.length; i++) {
                infos[i] = new DomainInfo(addresses[i].getHostAddress());
            }
            cache.put(domain, infos);
            return infos;
        } catch (Exception e) {
            return new DomainInfo[0];
        }
    }
}
