/*
 * Supplies the default table of HTTP server log messages, pairing each message ID string with its
 * text, which may carry numbered placeholders such as {0}. The table is one static array built
 * when the class loads. getContents hands that same array to whatever in LogMessageBundle calls
 * it, so the class keeps no per-instance state.
 */
package com.dorbevel.server.http;

import oracle.j2ee.logging.HttpMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Has no fields of its own besides the shared table, so every instance answers with identical
 * rows; nothing in this class refers to members of HttpMessageIDs directly.
 */
public class HttpMessageBundle
  extends LogMessageBundle
  implements HttpMessageIDs
{

  //
  //   First column = message ID
  //   Second column = message string.
  //

  private static final Object[][] CONTENTS =
  {
    {"J2EE HTTP-00005", "\"Internal server error during HTTP-request serving of: {0}"},
    {"J2EE HTTP-00002", "Internal error while committing HTTP response"},
    {"J2EE HTTP-00006", "Internal error in HttpServer"},
    {"J2EE HTTP-00007", "\"Internal error raised trying to instantiate the default web-application for site: {0}"},
    {"J2EE HTTP-00003", "Internal error raised tyring to instantiate web-application. {0}"},
    {"J2EE HTTP-00004", "Internal error raised tyring to instantiate web-application: {0} defined in web site {1}. {2}"},
    {"J2EE HTTP-00008", "Error while updating configuration for site: {0}"},
    {"J2EE HTTP-00009", "Error while building tldcache for application: {0}"},
    {"J2EE HTTP-00020", "Header modification request was rejected. Because the setter method was called from included servlet. It is restricted by SRV.8.3 of Servlet Specification 2.4. : {0}" },
    {"J2EE HTTP-00001", "Exception encountered"},
    {"J2EE HTTP-00010", "Internal error raised trying to start web site: {0}. Check the entries in file: {1}"},
    {"J2EE HTTP-00011", "Http server listener initialized on port: {0}"},
    {"J2EE HTTP-00012", "Starting web site: {0}"},
    {"J2EE HTTP-00013", "Web site: {0} started"},
    {"J2EE HTTP-00014", "Starting web application: {0}"},
    {"J2EE HTTP-00015", "Web application: {0} started"},

    {"J2EE HTTP-10001", "Could not create Secure http listener due to {0}"},

    //
    // The SQL Exceptions ids begin at: 16
    //
    {"J2EE HTTP-00016", "Failed to cleanup expired objects because SQLException is raised when executing SQL statement. Application: {0} datasource: {1}"},
    {"J2EE HTTP-00017", "Failed to close SQL statement because of SQLException when cleaning up expired objects in the database session table. Application: {0} datasource: {1}"},
    {"J2EE HTTP-00018", "Failed to close database connection because of SQLException when cleaning up expired objects in the database session table. Application: {0} datasource: {1}"},
    {"J2EE HTTP-00019", "Failed to look up a datasource object because of NameNotFoundException when cleaning up expired objects in the database session table. Application: {0} datasource: {1}"},
    {"J2EE HTTP-00021", "The application failed to set a content type for request path: {0}."},
    {"J2EE HTTP-00022 ", "The application failed to set a complete content type, {0}, for request path: {1}."}
  };
  /**
   * Overrides the superclass hook for the message rows, where each row is a two-element array with
   * the ID in column 0 and the text in column 1; for example {"J2EE HTTP-00013", "Web site: {0}
   * started"} takes one argument, the site, in slot 0.
   */
  protected Object[][] getContents()
  {
    // Returns the static array itself rather than a copy, so any caller that writes into it
    // changes the messages seen by every later lookup.
    return CONTENTS;
  }
}
