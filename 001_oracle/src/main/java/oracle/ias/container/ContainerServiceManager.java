/*
 * Keeps a registry of Service objects keyed by name and drives them through start, stop, pause,
 * post-init and shutdown. Starting runs in two passes: threaded services that are not yet running
 * are launched on pool or fresh threads, the caller waits on a barrier for them, and then start()
 * is called on every registered service. Each lifecycle method is synchronized on the single
 * instance, so these passes never overlap, and the latch is released only once both passes have
 * finished.
 */
package oracle.ias.container;

import EDU.oswego.cs.dl.util.concurrent.BrokenBarrierException;
import EDU.oswego.cs.dl.util.concurrent.CyclicBarrier;
import EDU.oswego.cs.dl.util.concurrent.Latch;

import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ServerMessages;
import com.dorbevel.util.ServicesProperties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class ContainerServiceManager implements oracle.ias.container.ServiceManager
{

    private HashMap m_services = null;
    /**
     * Shared instance, set by the constructor and created lazily by instance() on its first call.
     */
    private static ContainerServiceManager m_instance;
    /**
     * Created once and released at the end of startServices; threads holding it via getLatch are
     * let through from then on.
     */
    private Latch _latch;
    /**
     * Null until startServices runs, and replaced on each call with one sized for that call's
     * launched services.
     */
    private CyclicBarrier _barrier;

    private ContainerServiceManager()
    {
        m_instance = this;
        m_services = new HashMap();
        _latch = new Latch();
    }

    public static ContainerServiceManager instance() {
        if ( m_instance == null )
            m_instance = new ContainerServiceManager();
        return m_instance;
    }

    public synchronized boolean startServices()
    {
        Service service = null;
        String name = null;
        Iterator serviceIter = m_services.values().iterator();
        ArrayList threadedServices = new ArrayList();
        
        while (serviceIter.hasNext()) {
            service = (Service)serviceIter.next();
            
            name = service.getName();
            
            // Only services that are not running and want their own thread are collected for
            // launching; the rest are handled by the second pass alone.
            if (!service.isRunning()) {
                if (service.isThreaded()) {
                    threadedServices.add(service);
                } 
            }
        }


        // One party per launched service plus the caller: with two threaded services the barrier
        // needs 3 arrivals before barrier() returns here, while with none it needs only 1 and
        // returns at once.
        _barrier = new CyclicBarrier(threadedServices.size() + 1);
        
        for (int i = 0; i < threadedServices.size(); i++) {
            service = (Service)threadedServices.get(i);

            ServerMessages.infoLaunchingContainerService(service.getName());
            
            launch(service);
        }
        
        try {
            // An interrupt or broken barrier is only printed, and starting carries on with the
            // second pass regardless.
            _barrier.barrier();
        } catch (InterruptedException e) { 
            e.printStackTrace();
        } catch (BrokenBarrierException e) { 
            e.printStackTrace();
        }

        serviceIter = m_services.values().iterator();
        
        while (serviceIter.hasNext()) {
            service = (Service)serviceIter.next();
            
            name = service.getName();
            
            // Every registered service gets start(), including ones just launched or already
            // running; a false result prints nothing, while true with isRunning() still false is
            // reported as a failure.
            if (service.start())
            { 
                if (service.isRunning()) { 
                    if (ServicesProperties.getContainerServiceManagerDebug())
                        System.out.println("Service '" + name + "' started");
                } else {
                    System.err.println("Failed to start service '" +
                                       name + "'");
                }                   
            }
        }

        // Let threads waiting on the latch proceed now that services are started.
        _latch.release();

        // Returns true even when some services failed to start.
        return true;
    }
    
    public void launch(Runnable service) {
        ApplicationServer appServer = ApplicationServer.getInstance(); 
        
        
        
        // Uses the application server's thread pool when an instance exists, otherwise a plain new
        // thread.
        if (appServer != null) {
            appServer.getThreadPool().launch(service);
        } else {
            if (ServicesProperties.getContainerServiceManagerDebug())
                System.err.println("m_appServer is null");
            
            Thread th = new Thread(service);
            th.start();            
        }
    }

    public synchronized boolean stopServices()
    {
        Service service = null;
        String name = null;
        Iterator serviceIter = m_services.values().iterator();

        while (serviceIter.hasNext())
        {
            service = (Service)serviceIter.next();
            name = service.getName();
            
            // Only running services are stopped; the result is always true, so callers learn of
            // failures only from standard error.
            if (service.isRunning())
            { 
                if (service.stop()) {
                    if (ServicesProperties.getContainerServiceManagerDebug())
                        System.out.println("Service '" + name + "' stopped");
                } else {
                    System.err.println("Failed to stop service '" +
                                       name + "'");
                }
            }
        }

        return true;
    }

    public synchronized boolean pauseServices()
    {
        Service service = null;
        String name = null;
        Iterator serviceIter = m_services.values().iterator();

        while (serviceIter.hasNext())
        {
            service = (Service)serviceIter.next();
            name = service.getName();
            
            // Same pattern as stopServices: non-running services are skipped and failures are only
            // printed.
            if (service.isRunning())
            { 
                if (service.pause()) {
                    if (ServicesProperties.getContainerServiceManagerDebug())
                        System.out.println("Service '" + name + "' paused");
                } else {
                    System.err.println("Failed to pause service '" +
                                       name + "'");
                }
            }
        }

        return true;
    }

    public synchronized boolean addService(Service service)
    {
        String name = service.getName();
        // A duplicate name is rejected before initialize(), so the second service is never
        // initialized; a service whose initialize() fails is not registered.
        if (getService(name) != null) {
            System.err.println("The service name '" +
                               name + "' already exist.");
            return false;
        }
            
        if (service.initialize()) {
            m_services.put(name, service);
            return true;
        }
            
        System.err.println("Could not initialize service named '" +
                           name + "'.");
        return false;
    }

    public synchronized boolean removeService(Service service)
    {
        // The result of stop() is ignored, and shutdown() runs whether or not the service was
        // running.
        if ( service.isRunning())
            service.stop();
        service.shutdown();
        System.out.println("removeService " + service.getName());
        m_services.remove(service.getName());
        return true;
    }

    public synchronized boolean postInit()
    {
        Service service = null;
        Collection serviceList = m_services.values();
        Iterator serviceIter = serviceList.iterator();

        while (serviceIter.hasNext())
        {
            service = (Service)serviceIter.next();
            if (service.isRunning())
                service.postInit();
        }
        
        return true;
    }

    public synchronized boolean shutdown()
    {
        Service service = null;
        Collection serviceList = m_services.values();
        Iterator serviceIter = serviceList.iterator();

        while (serviceIter.hasNext())
        {
            service = (Service)serviceIter.next();
            // Running services are stopped first, yet every service is shut down, and the map is
            // then emptied, so a later startServices finds nothing.
            if (service.isRunning())
            {
                ServerMessages.infoStoppingContainerService(service.getName());
                service.stop();
            }
            
            service.shutdown();
        }

        m_services.clear();
        return true;
    }

    public synchronized String[] listServices()
    {
        // The empty array only tells toArray to return a String[] of the right size.
        String[] strs = new String[0];
        return (String[])m_services.keySet().toArray(strs);
    }

    public synchronized Service getService(String name)
    {
        return (Service)m_services.get(name);
    }

    public Latch getLatch() {
        return _latch;
    }

    public CyclicBarrier getBarrier() {
        // Null before the first startServices call.
        return _barrier;
    }


}
