/*
 * Invalidation event from the timer service; the no-argument constructor uses
 * TimerService.k_timerServiceId as the publisher id.
 */
package oracle.ias.container.event.broker;

import oracle.ias.container.timer.TimerService;

public final class TimerIEvent extends InvalidationEvent{
    
  protected TimerIEvent(){

    super(TimerService.k_timerServiceId);
  }

  protected TimerIEvent(int publisherId){

    super(publisherId);
  }
}
