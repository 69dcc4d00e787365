/*
 * Resolves hostnames for OkHttp by asking DNSCache for a server address and reusing the first
 * address it returns for one host for up to ten minutes. When DNSCache returns nothing, the system
 * resolver answers instead. The single remembered host and address pair is shared by all callers,
 * so lookup is synchronized to keep the two fields consistent.
 */
package com.selbenix.app.network.dns;

import android.text.TextUtils;

import com.sina.util.dnscache.DNSCache;
import com.sina.util.dnscache.DomainInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

public class CachedDns implements Dns {

    /**
     * 10 * 60 * 1000 = 600,000 ms, which is ten minutes.
     */
    private static final long CACHE_TTL_MS = 10 * 60 * 1000L;
    private static final Dns SYSTEM_DNS = Dns.SYSTEM;

    /**
     * Only one host is remembered, so a successful refresh for a different host replaces this
     * pair.
     */
    private String cachedIp;
    private String cachedHost;
    private long lastUpdateTime;

    @Override
    public synchronized List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // Refresh the cached address through DNSCache when it has expired, is missing or belongs to another host
        if (System.currentTimeMillis() - lastUpdateTime > CACHE_TTL_MS || TextUtils.isEmpty(cachedIp)
                || !hostname.equals(cachedHost)) {
            DomainInfo[] domainInfos = DNSCache.getInstance().getDomainServerIp(hostname);
            if (domainInfos == null || domainInfos.length <= 0) {
                // The remembered pair is left untouched here, so an earlier entry for another host
                // survives this fallback.
                return SYSTEM_DNS.lookup(hostname);
            }
            cachedIp = domainInfos[0].url;
            cachedHost = hostname;
            lastUpdateTime = System.currentTimeMillis();
        }
        if (TextUtils.isEmpty(cachedIp)) {
            return SYSTEM_DNS.lookup(hostname);
        }
        InetAddress address = InetAddress.getByName(cachedIp);
        // The returned list holds exactly one address, so OkHttp has no alternative address to try
        // if it fails.
        List<InetAddress> addresses = new ArrayList<>();
        addresses.add(address);
        return addresses;
    }
}
