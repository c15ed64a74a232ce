/*
 * Runs as a periodic housekeeping job for the HTTP server. Each call refreshes the shared current
 * time and flushes every site's request log. Unless update checks are disabled, each call also
 * asks every site to check for updates. A call counter spaces out heavier work: first hit-counter
 * rollover and session timeout checks, and less often cache cleanup and application activity
 * checks. The per-site loops use the array copied in the constructor, while the hit rollover walks
 * the server's live site collection under the server's lock.
 */
package com.dorbevel.server.http;

import com.dorbevel.server.ApplicationServerTask;

import java.util.Iterator;
import java.util.List;

class SessionTimeoutTask
  implements Runnable
{
  /**
   * Read from JVM system properties once, at class load. Update checks are skipped when OPMN is
   * true, unless FORCE_CHECK_FOR_UPDATES is also true.
   */
  public static boolean RUNNING_IN_IAS = Boolean.getBoolean("OPMN");
  public static boolean FORCE_CHECK_FOR_UPDATES = Boolean.getBoolean("FORCE_CHECK_FOR_UPDATES");
  
  HttpServer server;
  
  HttpSite[] site;
  
  HttpSite defaultSite;
  
  SessionTimeoutTask(HttpServer server, List sites)
  {
    this.server = server;
    
    defaultSite = defaultSite;
    // The per-site loops in run use this array, so sites added to the list after construction are
    // not visited by them.
    this.site = ((HttpSite[])sites.toArray(new HttpSite[sites.size()]));
  }
  



  /**
   * Starts at 25 rather than 0, so the first heavy pass comes on the sixth call (counter values 25
   * to 30). After each pass the counter is reset to 0, which gives one pass every 31 calls.
   */
  private int counter = 25;
  
  private int checkInterval = 30;
  
  private int cacheCheckCounter = 0;
  
  private int cacheCheckInterval = 240;
  
  private int shutdownCheckInterval = 240;
  
  private int shutdownCheckCounter = 0;
  
  public void run()
  {
    // Must come first, because the hit rollover below uses HttpDateFormat.currentTimeLong as its
    // clock.
    HttpDateFormat.updateCurrentTime();
    

    for (int i = 0; i < this.site.length; i++)
    {
      if (this.site[i].requestLogger != null)
      {
        this.site[i].requestLogger.flush();
      }
    }
    

    if ((!ApplicationServerTask.disableCheckForUpdate) && ((!RUNNING_IN_IAS) || (FORCE_CHECK_FOR_UPDATES)))
    {
      for (int i = 0; i < this.site.length; i++) {
        try
        {
          this.site[i].checkForUpdates();
        }
        catch (InstantiationException e) {
          System.err.println(new StringBuffer().append("Error updating site ").append(this.site[i]).append(": ").append(e.getMessage()).toString());
        }
        
      }
    }
    
    // The post-increment compares the old value, so the pass runs on the call where the counter
    // already equals checkInterval.
    if (this.counter++ >= this.checkInterval)
    {


      long time = HttpDateFormat.currentTimeLong;
      
      // Minute rollover happens once more than 60000 ms have passed since the last clear. Example:
      // hitsLastMinutePrevious 40, hitsLastMinute 12 and hitsLastHour 300 become 12, 0 and 340.
      if (this.server.hitsLastMinuteCleared + 60000L < time) {
        synchronized (this.server)
        {
          this.server.hitsLastMinuteClearedPrevious = this.server.hitsLastMinuteCleared;
          this.server.hitsLastMinuteCleared = time;
          

          if (this.server.sites != null) {
            Iterator iterator = this.server.sites.iterator();
            while (iterator.hasNext())
            {
              HttpSite site = (HttpSite)iterator.next();
              
              site.hitsLastHour += site.hitsLastMinutePrevious;
              
              site.hitsLastMinutePrevious = site.hitsLastMinute;
              
              site.hitsLastMinute = 0;
            }
          }
        }
        
        // Tested only inside a minute rollover, so the hour rollover fires on the first minute
        // rollover that comes more than 3600000 ms after the previous hour clear.
        if (this.server.hitsLastHourCleared + 3600000L < time) {
          synchronized (this.server)
          {
            this.server.hitsLastHourClearedPrevious = this.server.hitsLastHourCleared;
            this.server.hitsLastHourCleared = time;
            


            if (this.server.sites != null) {
              Iterator iterator = this.server.sites.iterator();
              while (iterator.hasNext())
              {
                HttpSite site = (HttpSite)iterator.next();
                
                site.hits += site.hitsLastHourPrevious;
                
                site.hitsLastHourPrevious = site.hitsLastHour;
                
                site.hitsLastHour = 0;
              }
            }
          }
        }
      }
      
      checkSessionTimeouts();
      
      this.counter = 0;
      

      // Grows by 30 per heavy pass, so caches are updated on every eighth pass (8 × 30 = 240).
      this.cacheCheckCounter += this.checkInterval;
      

      if (this.cacheCheckCounter >= this.cacheCheckInterval)
      {
        this.cacheCheckCounter = 0;
        updateCaches();
        

        // Never reset, and a single addition of 240 already reaches shutdownCheckInterval, so
        // application activity is checked on every cache pass.
        this.shutdownCheckCounter += this.cacheCheckInterval;
        

        if (this.shutdownCheckCounter >= this.shutdownCheckInterval) {
          checkApplicationActivity();
        }
      }
    }
  }
  
  protected void checkSessionTimeouts() {
    System.currentTimeMillis();
    
    for (int i = 0; 
        
        i < this.site.length; i++)
    {
      this.site[i].checkSessionTimeouts();
    }
  }
  

  protected void checkApplicationActivity()
  {
    for (int i = 0; 
        
        i < this.site.length; i++)
    {
      this.site[i].checkApplicationActivity();
    }
  }
  

  public void updateCaches()
  {
    for (int i = 0; 
        
        i < this.site.length; i++)
    {
      this.site[i].removeUnusedCacheFiles();
    }
  }
}
