package com.dorbevel.server.ejb.interceptor.system;

import com.dorbevel.server.ejb.interceptor.Interceptor;

/**
 * The transaction of a timeout callback declared RequiresNew: the callback runs in a transaction
 * of its own.
 */
public class TxTimeoutRequiresNewInterceptor extends TxRequiresNewInterceptor {
  private static Interceptor instance = new TxTimeoutRequiresNewInterceptor();

  protected TxTimeoutRequiresNewInterceptor() {
  }

  public static Interceptor getInstance() {
    return instance;
  }
}
