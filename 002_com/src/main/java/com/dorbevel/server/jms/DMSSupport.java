/*
 * Gives each JMS object its own DMS noun and records named states, events and timed phases as
 * sensors under it, making each sensor the first time its name is used and caching it in
 * m_sensors. Open instances sit in s_all and a running total in s_total, which pp and stats
 * report. close destroys the noun and takes the instance off the list. Any failure of the DMS
 * library inside state, event or phase is caught and only warned about, so these calls never throw
 * to their callers.
 */
package com.dorbevel.server.jms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dms.instrument.Event;
import oracle.dms.instrument.Noun;
import oracle.dms.instrument.PhaseEvent;
import oracle.dms.instrument.Sensor;
import oracle.dms.instrument.State;

/**
 * JMS statistics kept as DMS sensors: one noun per JMS object, with a state
 * sensor per state name, an event sensor per event and a phase sensor per
 * phase, all created on first use.
 */
final class DMSSupport
    extends DummyStats
{
    //-- static factory -----------------------------------------------

    static DummyStats create(String parent, String self, String type)
    {
        // The shared do-nothing object stands in when the oc4j.jms.noDms knob is set.
        return
            !NO_DMS
                ?(DummyStats)new DMSSupport(parent, self, type)
                :getInstance();
    }

    //-- constructor --------------------------------------------------

    private DMSSupport(String parent, String self, String type)
    {
        super(parent, self);
        // The noun is named by getName() from DummyStats. If creating it fails, m_noun stays null
        // and every statistics method below returns at once without recording.
        Noun noun = null;
        try
        {
            noun = Noun.create(getName(), type);
        }
        catch (Throwable ex)
        {
            JMSUtils.warn("DMSSupport(" + parent + "," + self + "," + type + ")", ex);
        }
        m_noun = noun;
        // The instance is listed even when the noun could not be made, so close can still take it
        // off. s_total only grows and counts every instance ever made, while s_all holds those not
        // yet closed.
        synchronized (s_all)
        {
            s_total++;
            s_all.add(this);
        }
    }

    //-- close() ------------------------------------------------------

    public synchronized void close()
    {
        synchronized (s_all)
        {
            // A second close finds the instance already gone from s_all and returns, so the noun
            // is destroyed at most once.
            if (!s_all.remove(this))
                return;
        }
        try
        {
            if (m_noun != null)
                m_noun.destroy();
        }
        catch (Throwable ex)
        {
            JMSUtils.warn("close(" + getName() + ")", ex);
        }
        m_sensors.clear();
    }

    //-- statistics ---------------------------------------------------

    public synchronized void state(String state, Object val)
    {
        if (m_noun == null)
            return;
        try
        {
            State s = (State)m_sensors.get(state);
            // The first value of a state makes its sensor, with val as the initial value. For
            // example, state("count", 1) then state("count", 2) makes one State sensor and updates
            // it to 2.
            if (s == null)
            {
                s = new State(m_noun, state, State.OBJECT, null, state, val);
                m_sensors.put(state, s);
            }
            else
                s.update(val);
        }
        catch (Throwable ex)
        {
            JMSUtils.warn("state(" + getName() + "," + state + "," + val + ")", ex);
        }
    }

    /**
     * The ctor flag is ignored; this overload behaves exactly like state(state, val).
     */
    public void state(String state, Object val, boolean ctor)
    {
        state(state, val);
    }

    public synchronized void event(String event)
    {
        if (m_noun == null)
            return;
        try
        {
            Event e = (Event)m_sensors.get(event);
            if (e == null)
            {
                e = new Event(m_noun, event, event);
                m_sensors.put(event, e);
            }
            e.occurred();
        }
        catch (Throwable ex)
        {
            JMSUtils.warn("event(" + getName() + "," + event + ")", ex);
        }
    }

    /**
     * Returns the token of the started phase, which phase(phase, tok) needs to stop it. The token
     * is 0 when there is no noun or starting failed.
     */
    public synchronized long phase(String phase)
    {
        if (m_noun == null)
            return 0L;
        try
        {
            return getPhase(phase).start();
        }
        catch (Throwable ex)
        {
            JMSUtils.warn("phase(" + getName() + "," + phase + ")", ex);
            return 0L;
        }
    }

    public synchronized void phase(String phase, long tok)
    {
        if (m_noun == null)
            return;
        try
        {
            getPhase(phase).stop(tok);
        }
        catch (Throwable ex)
        {
            JMSUtils.warn("phase(" + getName() + "," + phase + "," + tok + ")", ex);
        }
    }

    private PhaseEvent getPhase(String phase)
    {
        // The "phase:" prefix keeps a phase apart from a state or event of the same name: phase
        // "send" is stored under "phase:send", event "send" under "send".
        String key = "phase:" + phase;
        PhaseEvent p = (PhaseEvent)m_sensors.get(key);
        if (p == null)
        {
            p = new PhaseEvent(m_noun, phase, phase);
            m_sensors.put(key, p);
        }
        return p;
    }

    //-- reporting ----------------------------------------------------

    static String pp()
    {
        synchronized (s_all)
        {
            return "DMSSupport[total=" + s_total + ",active=" + s_all.size() + "]";
        }
    }

    /**
     * The sensors of every open JMS object, one line each.
     */
    static String stats()
    {
        List all;
        synchronized (s_all)
        {
            // The list is copied under the s_all lock, and that lock is released before each
            // instance is locked. So s_all is never held while waiting for an instance lock, which
            // close takes in the reverse order.
            all = new ArrayList(s_all);
        }
        StringBuffer sb = new StringBuffer();
        for (Iterator i = all.iterator(); i.hasNext(); )
        {
            DMSSupport d = (DMSSupport)i.next();
            synchronized (d)
            {
                for (Iterator j = d.m_sensors.values().iterator(); j.hasNext(); )
                    sb.append(((Sensor)j.next()).toString()).append('\n');
            }
        }
        return sb.toString();
    }

    /**
     * Prints stats() to standard error.
     */
    static void dump()
    {
        System.err.println(pp());
        System.err.print(stats());
    }

    //-- fields -------------------------------------------------------

    private final Noun m_noun;
    private final Map m_sensors = new HashMap();

    private static final List s_all = new ArrayList();
    private static long s_total = 0;

    /**
     * Read once when the class loads; later changes of the knob do not affect create.
     */
    private static final boolean NO_DMS =
        ((Boolean)Knobs.getKnob(Knobs.NO_DMS)).booleanValue();

    static final long serialVersionUID = -5650302271312694201L;
}
