/*
 * Each test builds its application at run time, deploys it to a freshly started server and checks
 * the text a servlet or remote client gets back. RunningServer.compile turns inline Java sources
 * into a classes folder, RunningServer.zip packs those classes and inline descriptors into a bean
 * jar, a war and an EAR, and RunningServer.admin deploys the EAR into a server whose home is a
 * temporary folder. The third test runs no server: it subclasses BeanPool directly and blocks a
 * second thread on a pool whose one instance is already taken.
 */
package com.dorbevel.server.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dorbevel.server.RunningServer;

/**
 * Deploys an EAR of EJB 3.0 session beans declared by annotations only (no homes, no ejb-jar.xml)
 * and a web module with the admin command line. The servlet gets the beans through java:comp/env:
 * a stateless bean with a class interceptor, an injected SessionContext and an @EJB reference to
 * a stateful bean, and two instances of that stateful bean, each keeping its own total; a @Remove
 * method ends one of them (its @PreDestroy runs, later calls fail). A remote client looks the
 * stateless bean up over ORMI by its name and calls it.
 */
public class SessionBeanTest
{
	/**
	 * JUnit gives each test a new root, so the "build" and "home" folders made by each test never
	 * collide.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void statelessAndStatefulBeans() throws Exception
	{
		File build = folder.newFolder("build");
		// The beans and the servlet are compiled in one pass so Hello can refer to the Greeter and
		// Counter interfaces.
		File classes = RunningServer.compile(build,
			"demo/Greeter.java", "package demo; public interface Greeter { String greet(String name); }",
			"demo/RemoteGreeter.java", "package demo; public interface RemoteGreeter { String greet(String name); }",
			"demo/Counter.java", "package demo; public interface Counter { int add(int n); int destroyed(); void close(); }",
			"demo/Brackets.java", "package demo;\n"
				+ "public class Brackets {\n"
				+ "  @javax.interceptor.AroundInvoke public Object around(javax.interceptor.InvocationContext c) throws Exception {\n"
				+ "    return \"[\" + c.proceed() + \"]\"; }\n"
				+ "}\n",
			"demo/GreeterBean.java", "package demo;\n"
				+ "@javax.ejb.Stateless @javax.ejb.Local(Greeter.class) @javax.ejb.Remote(RemoteGreeter.class)\n"
				+ "@javax.interceptor.Interceptors(Brackets.class)\n"
				+ "public class GreeterBean implements Greeter, RemoteGreeter {\n"
				+ "  @javax.annotation.Resource javax.ejb.SessionContext context;\n"
				+ "  @javax.ejb.EJB Counter counter;\n"
				+ "  public String greet(String name) {\n"
				+ "    return \"hello \" + name + (context != null && counter != null ? \"\" : \" not injected\"); }\n"
				+ "}\n",
			"demo/CounterBean.java", "package demo;\n"
				+ "@javax.ejb.Stateful @javax.ejb.Local(Counter.class)\n"
				+ "public class CounterBean implements Counter {\n"
				+ "  static int destroyed;\n"
				+ "  private int total;\n"
				+ "  public int add(int n) { return total += n; }\n"
				+ "  public int destroyed() { return destroyed; }\n"
				+ "  @javax.ejb.Remove public void close() {}\n"
				+ "  @javax.annotation.PreDestroy void done() { destroyed++; }\n"
				+ "}\n",
			"demo/Hello.java", "package demo;\n"
				+ "public class Hello extends javax.servlet.http.HttpServlet {\n"
				+ "  protected void doGet(javax.servlet.http.HttpServletRequest q, javax.servlet.http.HttpServletResponse r)\n"
				+ "    throws java.io.IOException {\n"
				+ "    try {\n"
				+ "      javax.naming.Context env = new javax.naming.InitialContext();\n"
				+ "      Greeter greeter = (Greeter) env.lookup(\"java:comp/env/ejb/Greeter\");\n"
				+ "      Counter one = (Counter) env.lookup(\"java:comp/env/ejb/Counter\");\n"
				+ "      Counter two = (Counter) env.lookup(\"java:comp/env/ejb/Counter\");\n"
				+ "      one.add(1); two.add(5);\n"
				+ "      r.getWriter().print(greeter.greet(q.getParameter(\"n\")) + \" \" + one.add(2) + \" \" + two.add(0));\n"
				+ "      one.close();\n"
				+ "      r.getWriter().print(\" \" + two.destroyed());\n"
				+ "      try { one.add(1); } catch (javax.ejb.EJBException e) { r.getWriter().print(\" removed\"); }\n"
				+ "    } catch (javax.naming.NamingException e) { throw new java.io.IOException(e); }\n"
				+ "  }\n"
				+ "}\n");
		// The whole compiled demo folder goes into the bean jar, so the interfaces reach the web
		// module from there.
		File beans = RunningServer.zip(new File(build, "beans.jar"), "demo/", new File(classes, "demo"));
		// The ejb-ref-name values are the names Hello looks up under java:comp/env, and ejb-link
		// ties each to its bean class name; only Hello.class goes into WEB-INF/classes.
		File war = RunningServer.zip(new File(build, "web.war"), "WEB-INF/web.xml", "<?xml version=\"1.0\"?>\n"
				+ "<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"2.5\">\n"
				+ "<servlet><servlet-name>hello</servlet-name><servlet-class>demo.Hello</servlet-class></servlet>\n"
				+ "<servlet-mapping><servlet-name>hello</servlet-name><url-pattern>/hello</url-pattern></servlet-mapping>\n"
				+ "<ejb-local-ref><ejb-ref-name>ejb/Greeter</ejb-ref-name><ejb-ref-type>Session</ejb-ref-type>"
				+ "<local>demo.Greeter</local><ejb-link>GreeterBean</ejb-link></ejb-local-ref>\n"
				+ "<ejb-local-ref><ejb-ref-name>ejb/Counter</ejb-ref-name><ejb-ref-type>Session</ejb-ref-type>"
				+ "<local>demo.Counter</local><ejb-link>CounterBean</ejb-link></ejb-local-ref>\n"
				+ "</web-app>\n",
			"WEB-INF/classes/demo/Hello.class", new File(classes, "demo/Hello.class"));
		// The context root /demo is the prefix of the URL the servlet is called on below.
		File ear = RunningServer.zip(new File(build, "demo.ear"), "META-INF/application.xml", "<?xml version=\"1.0\"?>\n"
				+ "<application xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"5\">\n"
				+ "<module><ejb>beans.jar</ejb></module>\n"
				+ "<module><web><web-uri>web.war</web-uri><context-root>/demo</context-root></web></module>\n"
				+ "</application>\n",
			"beans.jar", beans, "web.war", war);

		// try-with-resources closes the server even when an assertion fails.
		try (RunningServer server = new RunningServer(folder.newFolder("home")))
		{
			String deployed = server.admin("-deploy", "-file", ear.getPath(), "-deploymentName", "demo",
				"-bindWebApp", "default-web-site");
			// The server log is appended to the message so a failed deployment shows its cause.
			assertTrue(deployed + server.log(), deployed.contains("Operation Application Deployer on demo completed"));
			// Trace: one.add(1) gives 1 and two.add(5) gives 5; Brackets wraps the greeting as
			// "[hello world]". Then one.add(2) gives 3 and two.add(0) gives 5, proving separate
			// instances. Closing one runs @PreDestroy, so destroyed is 1, and the next call on one
			// throws.
			assertEquals("[hello world] 3 5 1 removed", server.get("/demo/hello?n=world"));

			ClassLoader previous = Thread.currentThread().getContextClassLoader();
			// The compiled demo classes are added under the previous loader so they can be loaded
			// through the thread's context class loader during the remote lookup and call.
			Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] { classes.toURI().toURL() }, previous));
			try
			{
				Hashtable<String, String> env = new Hashtable<>();
				env.put(Context.INITIAL_CONTEXT_FACTORY, "oracle.j2ee.rmi.RMIInitialContextFactory");
				// The URL ends in the deployment name, so the name GreeterBean is looked up inside
				// that application.
				env.put(Context.PROVIDER_URL, server.ormiUrl() + "/demo");
				env.put(Context.SECURITY_PRINCIPAL, "oc4jadmin");
				env.put(Context.SECURITY_CREDENTIALS, "welcome1");
				Object greeter = new InitialContext(env).lookup("GreeterBean");
				// Reflection is used because demo.RemoteGreeter is not on the test's own compile
				// class path. The brackets show the interceptor also runs for the remote call.
				assertEquals("[hello client]", greeter.getClass().getMethod("greet", String.class).invoke(greeter, "client"));
			}
			finally
			{
				// Restored in finally so later tests on this thread see the original loader.
				Thread.currentThread().setContextClassLoader(previous);
			}
		}
	}

	/**
	 * A stateless bean with one transaction retry whose first call fails with a system exception:
	 * the retry runs on a new instance, which then serves the next call from the pool.
	 */
	@Test
	public void retriedStatelessCallReturnsItsInstanceToThePool() throws Exception
	{
		File build = folder.newFolder("build");
		// created and calls are static, so they count across every instance the container makes.
		File classes = RunningServer.compile(build,
			"demo/Once.java", "package demo; public interface Once { int call(); }",
			"demo/OnceBean.java", "package demo;\n"
				+ "@javax.ejb.Stateless @javax.ejb.Local(Once.class)\n"
				+ "@oracle.j2ee.ejb.StatelessDeployment(maxTransactionRetries = 1)\n"
				+ "public class OnceBean implements Once {\n"
				+ "  static int created, calls;\n"
				+ "  @javax.annotation.PostConstruct void made() { created++; }\n"
				+ "  public int call() { if (calls++ == 0) throw new IllegalStateException(\"first\"); return created; }\n"
				+ "}\n",
			"demo/Twice.java", "package demo;\n"
				+ "public class Twice extends javax.servlet.http.HttpServlet {\n"
				+ "  @javax.ejb.EJB Once once;\n"
				+ "  protected void doGet(javax.servlet.http.HttpServletRequest q, javax.servlet.http.HttpServletResponse r)\n"
				+ "    throws java.io.IOException { r.getWriter().print(once.call() + \" \" + once.call()); }\n"
				+ "}\n");
		File beans = RunningServer.zip(new File(build, "beans.jar"), "demo/", new File(classes, "demo"));
		// This web.xml has no ejb-local-ref; the servlet gets the bean through its @EJB field
		// instead.
		File war = RunningServer.zip(new File(build, "web.war"), "WEB-INF/web.xml", "<?xml version=\"1.0\"?>\n"
				+ "<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"2.5\">\n"
				+ "<servlet><servlet-name>twice</servlet-name><servlet-class>demo.Twice</servlet-class></servlet>\n"
				+ "<servlet-mapping><servlet-name>twice</servlet-name><url-pattern>/twice</url-pattern></servlet-mapping>\n"
				+ "</web-app>\n",
			"WEB-INF/classes/demo/Twice.class", new File(classes, "demo/Twice.class"));
		File ear = RunningServer.zip(new File(build, "once.ear"), "META-INF/application.xml", "<?xml version=\"1.0\"?>\n"
				+ "<application xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"5\">\n"
				+ "<module><ejb>beans.jar</ejb></module>\n"
				+ "<module><web><web-uri>web.war</web-uri><context-root>/once</context-root></web></module>\n"
				+ "</application>\n",
			"beans.jar", beans, "web.war", war);

		try (RunningServer server = new RunningServer(folder.newFolder("home")))
		{
			String deployed = server.admin("-deploy", "-file", ear.getPath(), "-deploymentName", "once",
				"-bindWebApp", "default-web-site");
			assertTrue(deployed + server.log(), deployed.contains("Operation Application Deployer on once completed"));
			// Trace: the first instance is made (created 1) and its first call throws. The one
			// retry runs on a second instance (created 2) and returns 2. The second call reuses
			// that pooled instance, so no third is made and it returns 2 again.
			assertEquals("2 2", server.get("/once/twice"));
		}
	}

	/**
	 * A caller waiting for a free instance of a full pool (call timeout 0, no limit) that is
	 * interrupted stops waiting with an EJBException and keeps its interrupt status.
	 */
	@Test
	public void interruptedWaitForAPooledInstanceEnds() throws Exception
	{
		// One instance at most and a call timeout of 0 make a second allocation wait with no
		// limit; the DMS states are null, so the test relies on the pool accepting them.
		BeanPool pool = new BeanPool(new BeanPoolConfig() {
			public String getContextId() { return "test"; }
			public int getMinInstances() { return 0; }
			public int getMaxInstances() { return 1; }
			public long getCallTimeout() { return 0; }
			public int getCacheTimeout() { return 0; }
			public oracle.dms.instrument.StateIntf getReadyCountState() { return null; }
			public oracle.dms.instrument.StateIntf getPooledCountState() { return null; }
		}) {
			// Any AbstractEJBContext serves as the pooled object; the other hooks are left empty
			// because no bean runs.
			protected AbstractEJBContext createContext() { return new MessageDrivenContextImpl(null); }
			protected AbstractEJBContext createContextImpl() { return null; }
			protected void destroyContextImpl(AbstractEJBContext context, boolean toBeDiscarded) { }
			protected com.dorbevel.server.ContextContainer getContextContainer() { return null; }
		};
		// Takes the pool's only instance so the waiter below must block.
		AbstractEJBContext taken = pool.allocateContext();
		// A one-element array lets the lambda report its outcome to the test thread.
		final String[] outcome = new String[1];
		Thread waiter = new Thread(() -> {
			try
			{
				pool.allocateContext();
				outcome[0] = "allocated";
			}
			catch (javax.ejb.EJBException e)
			{
				// Reads the interrupt flag after the exception to check it is still set.
				outcome[0] = "refused, interrupted " + Thread.currentThread().isInterrupted();
			}
		});
		waiter.start();
		// The interrupt is sent only once the waiter is blocked; interrupting earlier would not
		// test an interrupted wait.
		while (waiter.getState() != Thread.State.WAITING)
			Thread.sleep(10);
		waiter.interrupt();
		waiter.join(5000);
		// Sampled before the release, because releasing would let a waiter that ignored the
		// interrupt finish and hide the hang.
		boolean stillWaiting = waiter.isAlive();
		// Frees the instance so a waiter still blocked can end instead of outliving the test.
		pool.releaseContext(taken, false);
		waiter.join(5000);
		assertFalse("still waiting after the interrupt", stillWaiting);
		// "allocated" here would mean the waiter only returned after the release.
		assertEquals("refused, interrupted true", outcome[0]);
	}
}
