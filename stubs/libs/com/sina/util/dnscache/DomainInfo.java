// Stand-in for Sina's DNSCache library (not served by any registry): DomainInfo, one resolved
// address of a domain, with the members the app reads.
package com.sina.util.dnscache;

public class DomainInfo {
    /** The address (an IP literal) the domain resolved to. */
    public String url;

    public DomainInfo(String url) {
        this.url = url;
    }
}
