/*
 * Single-method callback that Refresher invokes after each sleep interval.
 */
package com.dorbevel.util;

public interface Refreshable
{

    public abstract void refresh();
}
