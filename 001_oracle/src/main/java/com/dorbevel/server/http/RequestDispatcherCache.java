package com.dorbevel.server.http;

/**
 * An entry of the request dispatcher cache of an application; its hit count decays as the
 * application is checked for changes.
 */
class RequestDispatcherCache
{
  int hits;
}
