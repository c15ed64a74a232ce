/*
 * Runnable that keeps a balancer and a number, and whose run loop only yields the current thread
 * and never returns.
 */
package com.dorbevel.server.loadbalancer;

public class LoadBalancerStreamChecker implements Runnable
{
  private LoadBalancer balancer;
  private int number;

  public LoadBalancerStreamChecker(LoadBalancer balancer, int number)
  {
    this.balancer = balancer;
    this.number = number;
  }

  public void run()
  {
    while (true)
    {
      Thread.yield();
    }
  }
}
