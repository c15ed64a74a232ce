/*
 * Holds one metric sample: a time value paired with a count.
 */
package com.dorbevel.server;

class RecordedMetric
{
  long metricTime;
  int  metricCount;
  RecordedMetric (long mt, int mc) 
  { 
    metricTime = mt;
    metricCount = mc;
  }
}
