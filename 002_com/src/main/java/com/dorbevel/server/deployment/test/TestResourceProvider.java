/*
 * Test resource provider that ignores its configuration apart from printing it, and exposes a
 * fixed map-backed naming context holding one queue.
 */
package com.dorbevel.server.deployment.test;

import com.dorbevel.naming.MapContext;
import com.dorbevel.server.deployment.ContextScanningResourceProvider;
import com.dorbevel.server.jms.DorbevelQueue;

import java.util.HashMap;
import java.util.Map;

public class TestResourceProvider extends ContextScanningResourceProvider
{
  public void init(Map properties)
    throws InstantiationException
  {
    System.out.println("Test provider init: " + properties);

    Map entries = new HashMap();

    // The single entry is bound under aQueue in the map that backs the context set below. The
    // properties passed to init are only printed, never used.
    entries.put("aQueue", new DorbevelQueue("TestProvider supplied queue"));

    setContext(new MapContext("The map context", entries, false));
  }
}
