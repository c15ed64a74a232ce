package oracle.ias.container.event;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import com.dorbevel.server.RunningServer;

import oracle.ias.container.event.broker.InvalidationEvent;
import oracle.ias.container.event.broker.UserIEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A page in the running server uses the event and scheduler services the server started: an event
 * of its own reaches a push and a pull subscriber, and a job event is run by the scheduler.
 */
public class EventServiceTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void deliversEventsAndRunsJobs() throws Exception
	{
		File home = RunningServer.prepare(folder.getRoot());
		Files.write(new File(home, "default-web-app/events.jsp").toPath(), ("<%@ page import=\"oracle.ias.container.event.*,"
			+ "oracle.ias.container.scheduler.*,java.util.concurrent.*\" contentType=\"text/plain\" %><%!\n"
			+ "public static class Ping extends Event { public Ping() { super(7); } }\n%><%\n"
			+ "EventService events = EventService.instance();\n"
			+ "PushSubscriberImpl push = new PushSubscriberImpl(events);\n"
			+ "PullSubscriberImpl pull = new PullSubscriberImpl(events);\n"
			+ "events.subscribe(Ping.class, null, push);\n"
			+ "events.subscribe(Ping.class, null, pull);\n"
			+ "final CountDownLatch ran = new CountDownLatch(1);\n"
			+ "events.push(new Ping());\n"
			+ "events.push(new JobEvent(events.getNewId(), new Task(new Runnable() { public void run() { ran.countDown(); } })));\n"
			+ "out.print(\"job ran \" + ran.await(20, TimeUnit.SECONDS) + \", pushed \" + push.getEvents().size()"
			+ " + \", pulled \" + pull.pullAll().size());\n"
			+ "events.unsubscribe(Ping.class, null, push);\n"
			+ "events.unsubscribe(Ping.class, null, pull);\n%>").getBytes());
		try (RunningServer server = new RunningServer(home))
		{
			assertEquals("job ran true, pushed 1, pulled 1", server.get("/events.jsp").trim());
		}
	}

	/** A user invalidation event reports the user-defined kind of operation. */
	@Test
	public void userInvalidationEventReportsUserType()
	{
		assertEquals(InvalidationEvent.k_user, new UserIEvent() {}.getType());
	}
}
