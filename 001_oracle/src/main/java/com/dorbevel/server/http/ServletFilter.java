package com.dorbevel.server.http;

import com.dorbevel.util.ByteString;

/**
 * An orion filter: a servlet run before the request is dispatched, for the URIs that start
 * with prefix and end with suffix (null matches anything).
 */
class ServletFilter
{
  ByteString          prefix;
  ByteString          suffix;
  ServletInstanceInfo info;
}
