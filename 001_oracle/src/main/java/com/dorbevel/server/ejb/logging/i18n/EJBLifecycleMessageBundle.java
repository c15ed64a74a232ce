/*
 * Holds English text for ten EJB lifecycle log messages, keyed "J2EE EJB-07001" to "J2EE
 * EJB-07010". The localized bundles in this package reuse these exact keys and placeholders, and
 * getContents returns the table to the base bundle.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBLifecycleMessageBundle extends LogMessageBundle implements EJBMessageIDs
{
   /**
    * Every pattern opens with a bracketed {0}:{1}:{2} prefix, and most add one detail as {3}. Row
    * 07006 runs to {6}, so it needs seven arguments, while 07008 and 07010 need only three. The
    * trailing comma after the last row adds no element.
    */
   private static final Object[][] CONTENTS = {
      { "J2EE EJB-07001",
            "[{0}:{1}:{2}] Entity {3} destroyed." },
      { "J2EE EJB-07002",
            "[{0}:{1}:{2}] Entity {3} passivated." },
      { "J2EE EJB-07003",
            "[{0}:{1}:{2}] Error in Stateful SessionBean passivation: {3}." },
      { "J2EE EJB-07004",
            "[{0}:{1}:{2}] Waiting for a context instance on: {3}." },
      { "J2EE EJB-07005",
            "[{0}:{1}:{2}] Session {3} has timed out." },
      { "J2EE EJB-07006",
            "[{0}:{1}:{2}] Looking up session ({3} # {4} : {5}) = {6}." },
      { "J2EE EJB-07007",
            "[{0}:{1}:{2}] Error serializing EJB-Session: {3}." },
      { "J2EE EJB-07008",
            "[{0}:{1}:{2}] Error in ejbActivate() after an unsuccesful passivate." },
      { "J2EE EJB-07009",
            "[{0}:{1}:{2}] Session maintenance: passivated {3} instances." },
      { "J2EE EJB-07010",
            "[{0}:{1}:{2}] Removing all sessions." },
   };

   /**
    * Returns the shared static array itself, not a copy.
    */
   protected Object[][] getContents()
   {
      return CONTENTS;
   }
}
