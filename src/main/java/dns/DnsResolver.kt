package dns

import okhttp3.Dns

/** The domain list download's name lookup: the system's ([kind] tells the callers apart). */
class DnsResolver(kind: Int) : Dns {
    override fun lookup(hostname: String) = Dns.SYSTEM.lookup(hostname)
}
