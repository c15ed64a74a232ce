package com.dorbevel.server.http;

import com.dorbevel.util.ByteString;

/**
 * An expiration setting of an application made ready for matching: the URI must start with
 * start and end with end (null matches anything).
 */
class RuntimeExpirationSetting
{
  ByteString start;
  ByteString end;
  /** seconds from now, -1 for never */
  int        expirationTime;
}
