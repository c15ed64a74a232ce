package oracle.oc4j.admin.management.shared.statistic;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.management.j2ee.statistics.Statistic;
import javax.management.j2ee.statistics.Stats;

/**
 * A JSR-77 Stats: statistics by name, in the order of their names.
 */
public class StatsImpl implements Stats, Serializable
{
    private String[] names_ = new String[0];
    private Map statistics_ = new HashMap();

    public StatsImpl()
    {
    }

    /**
     * @param names the statistic names, in the order getStatistics reports them
     * @param statistics the Statistic of each name
     */
    protected void init(String[] names, Map statistics)
    {
        names_ = (names == null) ? new String[0] : names;
        statistics_ = (statistics == null) ? new HashMap() : new HashMap(statistics);
    }

    public Statistic getStatistic(String statisticName)
    {
        return (Statistic) statistics_.get(statisticName);
    }

    public String[] getStatisticNames()
    {
        return (String[]) names_.clone();
    }

    public Statistic[] getStatistics()
    {
        Statistic[] stats = new Statistic[names_.length];
        for (int i = 0; i < names_.length; i++)
        {
            stats[i] = (Statistic) statistics_.get(names_[i]);
        }
        return stats;
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < names_.length; i++)
        {
            buf.append(statistics_.get(names_[i])).append('\n');
        }
        return buf.toString();
    }
}
