/*
 * Stand-in for the DMS metrics library (oracle.dms), written from the calls in this program.
 * Nouns and sensors are kept in memory, in a registry keyed by their path.
 */
package oracle.dms.instrument;

import oracle.dms.console.EventFactoryIntf;
import oracle.dms.console.NounFactoryIntf;
import oracle.dms.console.PhaseEventFactoryIntf;
import oracle.dms.console.SensorFactoryIntf;
import oracle.dms.console.StateFactoryIntf;

/**
 * The console whose factories create the in-memory nouns and sensors, and the global switches of
 * the metrics library.
 */
public class DMSConsole extends oracle.dms.console.DMSConsole
{
	private static volatile boolean sensorWeightOff;

	private final TransTrace transTrace = new TransTrace();

	/** Switches sensor weight off, so that no sensor collects; returns whether it succeeded. */
	public static boolean setSensorWeightOff()
	{
		sensorWeightOff = true;
		return true;
	}

	public static boolean isSensorWeightOff()
	{
		return sensorWeightOff;
	}

	private final NounFactoryIntf nounFactory = new NounFactoryIntf()
	{
		public NounIntf create(String path)
		{
			return Noun.create(path);
		}

		public NounIntf create(NounIntf parent, String name, String type)
		{
			return Noun.create(parent, name, type);
		}

		public NounIntf get(String path)
		{
			return Noun.get(path);
		}
	};

	private final EventFactoryIntf eventFactory = new EventFactoryIntf()
	{
		public EventIntf create(NounIntf parent, String name, String description)
		{
			return new Event(parent, name, description);
		}
	};

	private final PhaseEventFactoryIntf phaseEventFactory = new PhaseEventFactoryIntf()
	{
		public PhaseEventIntf create(NounIntf parent, String name, String description)
		{
			return new PhaseEvent(parent, name, description);
		}

		public long getToken()
		{
			return System.currentTimeMillis();
		}
	};

	private final SensorFactoryIntf sensorFactory = new SensorFactoryIntf()
	{
		public Sensor get(String path)
		{
			return Sensor.get(path);
		}
	};

	private final StateFactoryIntf stateFactory = new StateFactoryIntf()
	{
		public StateIntf create(NounIntf parent, String name, byte valueType, String units, String description)
		{
			return new State(parent, name, valueType, units, description, null);
		}

		public StateIntf create(NounIntf parent, String name, String units, String description, int initialValue)
		{
			return new State(parent, name, State.INTEGER, units, description, new Integer(initialValue));
		}

		public StateIntf create(NounIntf parent, String name, String units, String description, long initialValue)
		{
			return new State(parent, name, State.LONG, units, description, new Long(initialValue));
		}

		public StateIntf create(NounIntf parent, String name, String units, String description, double initialValue)
		{
			return new State(parent, name, State.DOUBLE, units, description, new Double(initialValue));
		}

		public StateIntf create(NounIntf parent, String name, String units, String description, Object initialValue)
		{
			return new State(parent, name, State.OBJECT, units, description, initialValue);
		}
	};

	public NounFactoryIntf getNounFactory()
	{
		return nounFactory;
	}

	public EventFactoryIntf getEventFactory()
	{
		return eventFactory;
	}

	public PhaseEventFactoryIntf getPhaseEventFactory()
	{
		return phaseEventFactory;
	}

	public StateFactoryIntf getStateFactory()
	{
		return stateFactory;
	}

	public SensorFactoryIntf getSensorFactory()
	{
		return sensorFactory;
	}

	public TransTraceIntf getTransTrace()
	{
		return transTrace;
	}
}
