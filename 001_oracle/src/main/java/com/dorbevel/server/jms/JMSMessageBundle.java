package com.dorbevel.server.jms;

import oracle.j2ee.util.LogMessageBundle;

/**
 * The resource bundle that maps the JMS message IDs ("J2EE JMS-nnnnn") to English texts, as
 * JMSMessages and JMSServerMessages log them.
 */
public class JMSMessageBundle extends LogMessageBundle {

  /**
   * Each row pairs a message ID with its text; {n} is filled from the n-th parameter.
   */
  private static final Object[][] CONTENTS = {
    {"J2EE JMS-02402", "{0}: protocol check failed for {1}: {2} {3}"},
    {"J2EE JMS-02404", "{0}: {1}: unknown request code {2}"},
    {"J2EE JMS-02508", "{0}: persistence is disabled (flag {1})."},
    {"J2EE JMS-02516", "{0}: removing persistence file {2} in {1}."},
    {"J2EE JMS-02517", "Unable to create the JMS server of {0}."},
    {"J2EE JMS-02518", "Unable to apply the JMS server configuration {0}."},
    {"J2EE JMS-02519", "Unable to store the JMS server configuration {0}."},
    {"J2EE JMS-02521", "{0}: the JMS server is not listening for connections."},
    {"J2EE JMS-02522", "{0}: recovering the local transactions of {1}."},
    {"J2EE JMS-02523", "{0}: recovering transactions: {1} to commit, {2} to roll back, {3} prepared."},
    {"J2EE JMS-02632", "Unknown JMS server property: {0}"},
    {"J2EE JMS-03000", "{0}: invalid object id {1}."},
    {"J2EE JMS-03006", "{0}: invalid page size {1}; expected {2}."},
    {"J2EE JMS-03007", "{0}: invalid object size {1} on page {2}."},
    {"J2EE JMS-03008", "{0}: invalid magic number {1} on page {2}."},
    {"J2EE JMS-03009", "{0}: error recovering page {1}."},
    {"J2EE JMS-03011", "Unable to lock the persistence file {0}."},
    {"J2EE JMS-03101", "{0}: invalid consumer {1} in persistence file {2} for message {3}."},
    {"J2EE JMS-03180", "Instance not found: {0}"},
    {"J2EE JMS-03309", "{0}: unknown operation {1}."},
    {"J2EE JMS-03310", "HTTP JMS tunnel request failed; error number {0}."},
  };

  /**
   * Returns the shared static array itself, not a copy.
   */
  protected Object[][] getContents() {
    return CONTENTS;
  }
}
