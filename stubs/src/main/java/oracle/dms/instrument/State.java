/*
 * Stand-in for the DMS metrics library (oracle.dms), written from the calls in this program.
 * Nouns and sensors are kept in memory, in a registry keyed by their path.
 */
package oracle.dms.instrument;

/**
 * Holds a current value. Derivations: 1 the value, 2 the number of updates, 4 the smallest and 8
 * the largest numeric value seen. A refresh callback, when set, runs before each read.
 */
public class State extends Sensor implements StateIntf
{
	public static final int VALUE = 1;
	public static final int COUNT = 2;
	public static final int MIN_VALUE = 4;
	public static final int MAX_VALUE = 8;

	/** Value types given to the factory. */
	public static final byte INTEGER = 0;
	public static final byte LONG = 2;
	public static final byte DOUBLE = 3;
	public static final byte OBJECT = 4;

	private final byte valueType;
	private Object value;
	private int count;
	private Number min;
	private Number max;
	private GroupRefresh refresh;

	public State(NounIntf noun, String name, byte valueType, String units, String description, Object initialValue)
	{
		super(noun, name, description, units, VALUE);
		this.valueType = valueType;
		this.value = initialValue;
	}

	/** Creates a state at a full path "/noun/.../stateName", creating the nouns on the way. */
	public static State create(String path, String units, String description, Object initialValue)
	{
		int slash = path.lastIndexOf('/');
		Noun noun = slash > 0 ? Noun.create(path.substring(0, slash)) : null;
		return new State(noun, path.substring(slash + 1), OBJECT, units, description, initialValue);
	}

	public byte getValueType()
	{
		return valueType;
	}

	public void update(int value)
	{
		set(new Integer(value));
	}

	public void update(long value)
	{
		set(new Long(value));
	}

	public void update(double value)
	{
		set(new Double(value));
	}

	public void update(Object value)
	{
		set(value);
	}

	public void increment(int delta)
	{
		increment((long) delta);
	}

	public synchronized void increment(long delta)
	{
		long current = value instanceof Number ? ((Number) value).longValue() : 0L;
		set(new Long(current + delta));
	}

	private synchronized void set(Object v)
	{
		if (DMSConsole.isSensorWeightOff())
			return;
		value = v;
		count++;
		if (v instanceof Number)
		{
			Number n = (Number) v;
			if (min == null || n.doubleValue() < min.doubleValue())
				min = n;
			if (max == null || n.doubleValue() > max.doubleValue())
				max = n;
		}
	}

	public void setRefresh(GroupRefresh refresh)
	{
		this.refresh = refresh;
	}

	public Object getValue(int derivation)
	{
		GroupRefresh r = refresh;
		if (r != null)
			r.refresh();
		synchronized (this)
		{
			switch (derivation)
			{
				case VALUE:
					return value;
				case COUNT:
					return new Integer(count);
				case MIN_VALUE:
					return min;
				case MAX_VALUE:
					return max;
				default:
					return null;
			}
		}
	}

	protected String getMetricSuffix(int derivation)
	{
		switch (derivation)
		{
			case VALUE: return "value";
			case COUNT: return "count";
			case MIN_VALUE: return "minValue";
			case MAX_VALUE: return "maxValue";
			default: return null;
		}
	}
}
