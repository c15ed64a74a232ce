package com.dorbevel.server.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Calendar;
import java.util.Collections;

import javax.transaction.Status;

import oracle.ias.container.timer.Timer;
import oracle.ias.container.timer.TimerParseException;
import oracle.ias.container.timer.TimerService;
import oracle.ias.container.timer.internal.CronEntry;
import oracle.ias.container.timer.internal.TimeBasedEntry;
import oracle.ias.container.timer.internal.TimerFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dorbevel.server.RunningServer;

/**
 * Deploys an EJB 3.0 stateless bean whose business method creates a timer through its injected
 * TimerService; the bean's @Timeout method runs when the timer expires and records its info, and
 * records the times an interval timer fires.
 */
public class TimerTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void timeoutFires() throws Exception
	{
		File build = folder.newFolder("build");
		File classes = RunningServer.compile(build,
			"demo/Alarm.java", "package demo; public interface Alarm { void set(String info); String fired(); String ticks(); }",
			"demo/AlarmBean.java", "package demo;\n"
				+ "@javax.ejb.Stateless @javax.ejb.Local(Alarm.class)\n"
				+ "public class AlarmBean implements Alarm {\n"
				+ "  static String fired = \"none\";\n"
				+ "  static java.util.List<Long> ticks = new java.util.Vector<Long>();\n"
				+ "  @javax.annotation.Resource javax.ejb.TimerService timers;\n"
				+ "  @javax.annotation.Resource javax.ejb.SessionContext context;\n"
				+ "  public void set(String info) { if (info.equals(\"tick\")) timers.createTimer(200, 1000, info); else timers.createTimer(200, info); }\n"
				+ "  public String fired() { return fired; }\n"
				+ "  public String ticks() { return ticks.toString(); }\n"
				+ "  @javax.ejb.Timeout public void ring(javax.ejb.Timer timer) {\n"
				+ "    if (timer.getInfo().equals(\"tx\")) try { fired = \"rollbackOnly=\" + context.getRollbackOnly(); }\n"
				+ "      catch (IllegalStateException e) { fired = \"no transaction\"; } else\n"
				+ "    if (timer.getInfo().equals(\"tick\")) ticks.add(System.currentTimeMillis()); else fired = (String) timer.getInfo();\n"
				+ "  }\n"
				+ "}\n",
			"demo/AlarmServlet.java", "package demo;\n"
				+ "public class AlarmServlet extends javax.servlet.http.HttpServlet {\n"
				+ "  protected void doGet(javax.servlet.http.HttpServletRequest q, javax.servlet.http.HttpServletResponse r)\n"
				+ "    throws java.io.IOException {\n"
				+ "    try {\n"
				+ "      Alarm alarm = (Alarm) new javax.naming.InitialContext().lookup(\"java:comp/env/ejb/Alarm\");\n"
				+ "      if (q.getParameter(\"info\") != null) alarm.set(q.getParameter(\"info\"));\n"
				+ "      r.getWriter().print(q.getParameter(\"ticks\") != null ? alarm.ticks() : alarm.fired());\n"
				+ "    } catch (javax.naming.NamingException e) { throw new java.io.IOException(e); }\n"
				+ "  }\n"
				+ "}\n");
		File beans = RunningServer.zip(new File(build, "beans.jar"), "demo/Alarm.class", new File(classes, "demo/Alarm.class"),
			"demo/AlarmBean.class", new File(classes, "demo/AlarmBean.class"));
		File war = RunningServer.zip(new File(build, "web.war"), "WEB-INF/web.xml", "<?xml version=\"1.0\"?>\n"
				+ "<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"2.5\">\n"
				+ "<servlet><servlet-name>alarm</servlet-name><servlet-class>demo.AlarmServlet</servlet-class></servlet>\n"
				+ "<servlet-mapping><servlet-name>alarm</servlet-name><url-pattern>/alarm</url-pattern></servlet-mapping>\n"
				+ "<ejb-local-ref><ejb-ref-name>ejb/Alarm</ejb-ref-name><ejb-ref-type>Session</ejb-ref-type>"
				+ "<local>demo.Alarm</local><ejb-link>AlarmBean</ejb-link></ejb-local-ref>\n"
				+ "</web-app>\n",
			"WEB-INF/classes/demo/AlarmServlet.class", new File(classes, "demo/AlarmServlet.class"));
		File ear = RunningServer.zip(new File(build, "timer.ear"), "META-INF/application.xml", "<?xml version=\"1.0\"?>\n"
				+ "<application xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"5\">\n"
				+ "<module><ejb>beans.jar</ejb></module>\n"
				+ "<module><web><web-uri>web.war</web-uri><context-root>/timer</context-root></web></module>\n"
				+ "</application>\n",
			"beans.jar", beans, "web.war", war);

		try (RunningServer server = new RunningServer(folder.newFolder("home")))
		{
			String deployed = server.admin("-deploy", "-file", ear.getPath(), "-deploymentName", "timer",
				"-bindWebApp", "default-web-site");
			assertTrue(deployed + server.log(), deployed.contains("Operation Application Deployer on timer completed"));
			assertEquals("none", server.get("/timer/alarm?info=wake"));
			String fired = "none";
			for (int i = 0; i < 100 && fired.equals("none"); i++)
			{
				Thread.sleep(100);
				fired = server.get("/timer/alarm");
			}
			assertEquals("wake", fired);

			// the @Timeout method keeps the default Required attribute, so it runs in a new transaction
			server.get("/timer/alarm?info=tx");
			for (int i = 0; i < 100 && fired.equals("wake"); i++)
			{
				Thread.sleep(100);
				fired = server.get("/timer/alarm");
			}
			assertEquals("rollbackOnly=false", fired);

			// an interval timer of 1000 ms fires about every 1000 ms
			server.get("/timer/alarm?info=tick");
			String[] ticks = {};
			for (int i = 0; i < 100 && ticks.length < 4; i++)
			{
				Thread.sleep(100);
				ticks = server.get("/timer/alarm?ticks=1").replaceAll("[\\[\\] ]", "").split(",");
			}
			long gap = (Long.parseLong(ticks[ticks.length - 1]) - Long.parseLong(ticks[0])) / (ticks.length - 1);
			assertTrue(String.join(",", ticks), ticks.length >= 4 && gap > 700 && gap < 1400);
		}
	}

	private static long at(int year, int month, int day, int hour, int minute)
	{
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day, hour, minute, 0);
		return c.getTimeInMillis();
	}

	@Test(timeout = 20000)
	public void cronSchedules() throws Exception
	{
		// hour 3 only, from 10:30: the next day at 03:00, not 03:30
		assertEquals(at(2026, 3, 12, 3, 0) / 1000, new CronEntry("* 3 * * * demo.Job").nextEvent(at(2026, 3, 11, 10, 30)) / 1000);
		// the 5th or a Friday, from Wednesday 11 March: Friday 13 March, not a Friday in April
		assertEquals(at(2026, 3, 13, 0, 0) / 1000, new CronEntry("0 0 5 * FRI demo.Job").nextEvent(at(2026, 3, 11, 10, 30)) / 1000);
		// the 15th only, from 11 March 10:30: the 15th at midnight
		assertEquals(at(2026, 3, 15, 0, 0) / 1000, new CronEntry("* * 15 * * demo.Job").nextEvent(at(2026, 3, 11, 10, 30)) / 1000);
		// every minute: at most a minute remains
		long remaining = new CronEntry("* * * * * demo.Job").getTimeRemaining();
		assertTrue("remaining " + remaining, remaining >= 0 && remaining <= 60000);
		// a step of zero is refused rather than looping
		try
		{
			new CronEntry("*/0 * * * * demo.Job");
			fail("step 0 accepted");
		}
		catch (TimerParseException expected)
		{
		}
	}

	/**
	 * The timer service of this JVM (not the server's), with its store in a temporary folder.
	 */
	private void localTimerService() throws Exception
	{
		TimerService.instance().setTempDir(folder.newFolder("timers").getPath());
		TimerService.instance().initialize();
	}

	@Test
	public void oneShotTimerQueuedOnce() throws Exception
	{
		localTimerService();
		// a one-shot entry due within a second is queued once in a scheduling pass
		TimeBasedEntry entry = new TimeBasedEntry(200, "demo.Job", null);
		new TimerFactory(Collections.singletonList(entry)).scheduleEvents(System.currentTimeMillis());
		assertEquals(1, entry.numberScheduled);
	}

	@Test
	public void timerThatCannotBeStoredIsRefused() throws Exception
	{
		localTimerService();
		int before = TimerService.instance().getTimers().size();
		// the info holds an object that cannot be serialized, so the timer cannot be written to the store
		try
		{
			TimerService.instance().createTimer(60000, "demo.Job", new java.util.ArrayList<Object>(Collections.singletonList(new Object())));
			fail("a timer that was not stored was created");
		}
		catch (IllegalStateException expected)
		{
		}
		assertEquals(before, TimerService.instance().getTimers().size());
	}

	@Test
	public void timerTransactionOutcomes() throws Exception
	{
		localTimerService();
		// created and cancelled in one transaction that rolls back: the timer is annulled
		Timer timer = new Timer(new TimeBasedEntry(60000, "demo.Job", null));
		timer.setState(Timer.k_cancelled);
		timer.afterCompletion(Status.STATUS_ROLLEDBACK);
		assertEquals(Timer.k_annulled, timer.getState());
		// a timer stays equal to itself once annulled or delivered
		assertTrue(timer.equals(timer));
		Timer other = new Timer(new TimeBasedEntry(60000, "demo.Job", null));
		other.setState(Timer.k_delivered);
		assertTrue(other.equals(other));
		assertFalse(other.equals(timer));
	}
}
