/*
 * Stand-in for the DMS metrics library (oracle.dms), written from the calls in this program.
 * Nouns and sensors are kept in memory, in a registry keyed by their path.
 */
package oracle.dms.instrument;

/**
 * Times phases. A token is the start time in milliseconds. Derivations: 1 total time, 2 completed
 * phases, 4 shortest, 8 longest, 16 average, 32 last time, 64 phases now active, 128 most phases
 * active at once.
 */
public class PhaseEvent extends Sensor implements PhaseEventIntf
{
	public static final int TIME = 1;
	public static final int COMPLETED = 2;
	public static final int MIN_TIME = 4;
	public static final int MAX_TIME = 8;
	public static final int AVG = 16;
	public static final int LAST_TIME = 32;
	public static final int ACTIVE = 64;
	public static final int MAX_ACTIVE = 128;

	private long time;
	private int completed;
	private long minTime = Long.MAX_VALUE;
	private long maxTime;
	private long lastTime;
	private int active;
	private int maxActive;

	public PhaseEvent(NounIntf noun, String name, String description)
	{
		super(noun, name, description, "msecs", TIME | COMPLETED);
	}

	public long start()
	{
		long token = System.currentTimeMillis();
		start(token);
		return token;
	}

	public synchronized void start(long startToken)
	{
		if (DMSConsole.isSensorWeightOff())
			return;
		active++;
		if (active > maxActive)
			maxActive = active;
	}

	public void stop(long startToken)
	{
		stop(startToken, System.currentTimeMillis());
	}

	/** Ends a phase that ran from startToken to stopToken. */
	public synchronized void stop(long startToken, long stopToken)
	{
		if (active > 0)
			active--;
		record(stopToken - startToken);
	}

	/** Records the time since startToken and returns the current time, which starts the next interval. */
	public synchronized long stop2(long startToken)
	{
		long now = System.currentTimeMillis();
		record(now - startToken);
		return now;
	}

	public synchronized void abort(long startToken)
	{
		if (active > 0)
			active--;
	}

	private void record(long elapsed)
	{
		if (DMSConsole.isSensorWeightOff())
			return;
		if (elapsed < 0)
			elapsed = 0;
		time += elapsed;
		completed++;
		lastTime = elapsed;
		if (elapsed < minTime)
			minTime = elapsed;
		if (elapsed > maxTime)
			maxTime = elapsed;
	}

	public synchronized Object getValue(int derivation)
	{
		switch (derivation)
		{
			case TIME:
				return new Long(time);
			case COMPLETED:
				return new Integer(completed);
			case MIN_TIME:
				return new Long(completed == 0 ? 0 : minTime);
			case MAX_TIME:
				return new Long(maxTime);
			case AVG:
				return new Double(completed == 0 ? 0.0 : (double) time / completed);
			case LAST_TIME:
				return new Long(lastTime);
			case ACTIVE:
				return new Integer(active);
			case MAX_ACTIVE:
				return new Integer(maxActive);
			default:
				return null;
		}
	}

	protected String getMetricSuffix(int derivation)
	{
		switch (derivation)
		{
			case TIME: return "time";
			case COMPLETED: return "completed";
			case MIN_TIME: return "minTime";
			case MAX_TIME: return "maxTime";
			case AVG: return "avg";
			case LAST_TIME: return "lastTime";
			case ACTIVE: return "active";
			case MAX_ACTIVE: return "maxActive";
			default: return null;
		}
	}

	protected String getMetricUnits(int derivation)
	{
		return derivation == COMPLETED || derivation == ACTIVE || derivation == MAX_ACTIVE ? "ops" : getUnits();
	}
}
