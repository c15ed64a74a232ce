package com.dorbevel.server.jms;

import java.util.EventListener;

/**
 * Told when a configuration property (a knob) of the JMS provider changes.
 */
public interface ConfigPropertyListener
  extends EventListener
{
  public void onConfigPropertyChange(ConfigPropertyEvent event);
}
