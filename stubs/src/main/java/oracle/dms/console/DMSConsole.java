/*
 * Stand-in for the DMS metrics library (oracle.dms), written from the calls in this program.
 * Nouns and sensors are kept in memory, in a registry keyed by their path.
 */
package oracle.dms.console;

import oracle.dms.instrument.TransTraceIntf;

/**
 * Entry point of the metrics library: hands out the factories. A console registers itself as the
 * current one when it is initialized; getConsole returns it, creating the in-memory console when
 * none was initialized.
 */
public abstract class DMSConsole
{
	private static DMSConsole console;

	private String name;
	private int processID;

	public static synchronized DMSConsole getConsole()
	{
		if (console == null)
		{
			console = new oracle.dms.instrument.DMSConsole();
			console.name = "";
		}
		return console;
	}

	/** Initializes this console for the named component and makes it the current one. */
	public void init(String name)
	{
		synchronized (DMSConsole.class)
		{
			this.name = name;
			console = this;
		}
	}

	public void setProcessID(int processID)
	{
		this.processID = processID;
	}

	public abstract NounFactoryIntf getNounFactory();

	public abstract EventFactoryIntf getEventFactory();

	public abstract PhaseEventFactoryIntf getPhaseEventFactory();

	public abstract StateFactoryIntf getStateFactory();

	public abstract SensorFactoryIntf getSensorFactory();

	public abstract TransTraceIntf getTransTrace();
}
