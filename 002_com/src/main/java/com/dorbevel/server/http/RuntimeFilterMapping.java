/*
 * Runtime form of one filter mapping: where it applies (start and end strings or a servlet name),
 * the filter's descriptor, instance and config, and a dispatch-mode bit set.
 */
package com.dorbevel.server.http;

import com.dorbevel.server.http.deployment.FilterDescriptor;
import com.dorbevel.util.ByteString;

import javax.servlet.Filter;

public class RuntimeFilterMapping {

  public ByteString start;
  public ByteString end;
  public ByteString servletName;
  public FilterDescriptor filter;
  public Filter instance;
  public DorbevelFilterConfig config;
  public int dispatchMode;

  public boolean doesDispatchRequest() {
    // Each dispatch type has its own hex digit: 0x1 request, 0x10 include, 0x100 forward, 0x1000
    // error. For example, 0x101 dispatches requests and forwards only.
    return (dispatchMode & 0x1) > 0;
  }

  public boolean doesDispatchInclude() {
    return (dispatchMode & 0x10) > 0;
  }

  public boolean doesDispatchForward() {
    return (dispatchMode & 0x100) > 0;
  }

  public boolean doesDispatchError() {
    return (dispatchMode & 0x1000) > 0;
  }
}
