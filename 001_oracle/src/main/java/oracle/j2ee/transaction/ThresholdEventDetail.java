/*
 * Serializable value holder for a statistic name, a threshold and a repeat interval, set by the
 * constructor and never changed afterwards; the getters return them as stored and toString renders
 * one labelled line per field.
 */
package oracle.j2ee.transaction;

import java.io.Serializable;

public class ThresholdEventDetail implements Serializable {
    private String m_statName;
    private int m_threshold;
    private int m_repeatInterval;

    public ThresholdEventDetail ( String statName, int threshold, int repeatInterval) {  
        this.m_statName = statName;
        this.m_threshold = threshold;
        this.m_repeatInterval = repeatInterval;
    }
    
    public String getStatName () {return m_statName;}
    public int getThreshold () {return m_threshold;}
    public int getRepeatInterval () {return m_repeatInterval;}
    
    /**
     * Each field ends with a newline, so ("x", 5, 10) yields three lines: threshold-stat: x,
     * threshold: 5 and repeat-interval: 10.
     */
    public String toString () {
        StringBuffer res = new StringBuffer();
        res.append("threshold-stat: ");
        res.append(m_statName);
        res.append('\n');
        res.append("threshold: ");
        res.append(m_threshold);
        res.append('\n');
        res.append("repeat-interval: ");
        res.append(m_repeatInterval);
        res.append('\n');
        return res.toString();        
    }        
}
