/*
 * A named threshold with type, value, unit and state, chained to the next through thresholdNext.
 */
package com.dorbevel.server;

import oracle.dms.instrument.State;

class Threshold
{
  String	thresholdName;
  int		thresholdType;
  long		thresholdValue;
  String	thresholdUnit;
  State		thresholdState;
  Threshold  thresholdNext;
}
