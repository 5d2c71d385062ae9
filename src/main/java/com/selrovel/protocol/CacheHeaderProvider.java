package com.selrovel.protocol;

import java.util.Map;

/**
 * Headers the server keeps per connection (ua, did, vhost, net-type ...): a connection sends them
 * with its first request after a cache refresh only.
 */
public interface CacheHeaderProvider {
    Map<String, String> getCacheHeaders();
}
