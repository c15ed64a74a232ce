/*
 * Stand-in for the DMS metrics library (oracle.dms), written from the calls in this program.
 * Nouns and sensors are kept in memory, in a registry keyed by their path.
 */
package oracle.dms.instrument_stub;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.dms.console.EventFactoryIntf;
import oracle.dms.console.NounFactoryIntf;
import oracle.dms.console.PhaseEventFactoryIntf;
import oracle.dms.console.SensorFactoryIntf;
import oracle.dms.console.StateFactoryIntf;
import oracle.dms.instrument.EventIntf;
import oracle.dms.instrument.GroupRefresh;
import oracle.dms.instrument.NounIntf;
import oracle.dms.instrument.PhaseEventIntf;
import oracle.dms.instrument.Sensor;
import oracle.dms.instrument.StateIntf;
import oracle.dms.instrument.TransTraceIntf;

/**
 * The fallback console, used when the configured one cannot be made: its nouns and sensors accept
 * every call and record nothing, and nothing can be found through it.
 */
public class DMSConsole extends oracle.dms.console.DMSConsole
{
	private static class NullNoun implements NounIntf
	{
		private final String name;

		NullNoun(String name)
		{
			this.name = name;
		}

		public String getName()
		{
			return name;
		}

		public void destroy()
		{
		}
	}

	private static class NullSensor implements EventIntf, PhaseEventIntf, StateIntf
	{
		private final String name;

		NullSensor(String name)
		{
			this.name = name;
		}

		public String getName()
		{
			return name;
		}

		public void deriveMetric(int derivations)
		{
		}

		public void occurred()
		{
		}

		public long start()
		{
			return System.currentTimeMillis();
		}

		public void start(long startToken)
		{
		}

		public void stop(long startToken)
		{
		}

		public void stop(long startToken, long stopToken)
		{
		}

		public long stop2(long startToken)
		{
			return System.currentTimeMillis();
		}

		public void abort(long startToken)
		{
		}

		public void update(int value)
		{
		}

		public void update(long value)
		{
		}

		public void update(double value)
		{
		}

		public void update(Object value)
		{
		}

		public void increment(int delta)
		{
		}

		public void increment(long delta)
		{
		}

		public void setRefresh(GroupRefresh refresh)
		{
		}
	}

	private final NounFactoryIntf nounFactory = new NounFactoryIntf()
	{
		public NounIntf create(String path)
		{
			return new NullNoun(path.substring(path.lastIndexOf('/') + 1));
		}

		public NounIntf create(NounIntf parent, String name, String type)
		{
			return new NullNoun(name);
		}

		public NounIntf get(String path)
		{
			return null;
		}
	};

	private final EventFactoryIntf eventFactory = new EventFactoryIntf()
	{
		public EventIntf create(NounIntf parent, String name, String description)
		{
			return new NullSensor(name);
		}
	};

	private final PhaseEventFactoryIntf phaseEventFactory = new PhaseEventFactoryIntf()
	{
		public PhaseEventIntf create(NounIntf parent, String name, String description)
		{
			return new NullSensor(name);
		}

		public long getToken()
		{
			return System.currentTimeMillis();
		}
	};

	private final StateFactoryIntf stateFactory = new StateFactoryIntf()
	{
		public StateIntf create(NounIntf parent, String name, byte valueType, String units, String description)
		{
			return new NullSensor(name);
		}

		public StateIntf create(NounIntf parent, String name, String units, String description, int initialValue)
		{
			return new NullSensor(name);
		}

		public StateIntf create(NounIntf parent, String name, String units, String description, long initialValue)
		{
			return new NullSensor(name);
		}

		public StateIntf create(NounIntf parent, String name, String units, String description, double initialValue)
		{
			return new NullSensor(name);
		}

		public StateIntf create(NounIntf parent, String name, String units, String description, Object initialValue)
		{
			return new NullSensor(name);
		}
	};

	private final SensorFactoryIntf sensorFactory = new SensorFactoryIntf()
	{
		public Sensor get(String path)
		{
			return null;
		}
	};

	private final TransTraceIntf transTrace = new TransTraceIntf()
	{
		public void init(String instanceId, String ajpPort)
		{
		}

		public void requestStart()
		{
		}

		public void requestStop()
		{
		}

		public void servletRequestStart(HttpServletRequest request, HttpServletResponse response)
		{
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
