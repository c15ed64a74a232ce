/*
 * Keeps services in a map keyed by name and runs their lifecycle as a group. startServices picks
 * the threaded services that are not yet running and builds a CyclicBarrier sized to them plus the
 * caller. It then launches each one, either on the app server's thread pool or on a new thread,
 * and waits at the barrier. Next it calls start on every service and releases the shared latch.
 * ContainerService.run reads the barrier and latch through getBarrier and getLatch, waits at the
 * barrier, then blocks on the latch. As a result, no service thread enters its status loop before
 * every service has been started.
 */
package oracle.ias.container;

import EDU.oswego.cs.dl.util.concurrent.BrokenBarrierException;
import EDU.oswego.cs.dl.util.concurrent.CyclicBarrier;
import EDU.oswego.cs.dl.util.concurrent.Latch;

import com.dorbevel.server.ApplicationServer;
import com.dorbevel.util.SystemUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Container services manager.
 *
 */
public class ContainerServiceManager implements ServiceManager {

    /**
     * Holds one service per name, because addService rejects a second service with a name already
     * present.
     */
    private HashMap m_services = null;
    private static ContainerServiceManager m_instance;
    private ApplicationServer m_appServer = null;
    private static boolean DEBUG = SystemUtils.getSystemBoolean("container.service.manager.debug", 
            false);

    /**
     * Created once, so every service thread that acquires it waits on the same release at the end
     * of startServices.
     */
    private Latch _latch;
    /**
     * Stays null until the first startServices, and each later call replaces it.
     * ContainerService.run reads it again just before waiting, so threads launched afterwards pick
     * up the current barrier.
     */
    private CyclicBarrier _barrier;
    
    private ContainerServiceManager() {
        m_instance = this;
        m_services = new HashMap();
        _latch = new Latch();
    }
    
    public static ContainerServiceManager instance() {
        if (m_instance == null) {
            m_instance = new ContainerServiceManager();
        }
        return m_instance;
    }
    
    public void setAppServer(ApplicationServer appServer) {
        m_appServer = appServer;
    }
    
    public ApplicationServer getAppServer() {
        return m_appServer;
    }
    
   /**
    * Start all services added to the container.
    */
    public synchronized boolean startServices() {
        
        Service service = null;
        String name = null;
        Iterator serviceIter = m_services.values().iterator();
        ArrayList threadedServices = new ArrayList();
        
        // Collect the threaded services that are not running yet
        while (serviceIter.hasNext()) {
            service = (Service)serviceIter.next();
            name = service.getName();
            // Skips running and non-threaded services. A ContainerService reports running only
            // after its run has begun, so this test also keeps a service from being launched
            // twice.
            if (!service.isRunning() && service.isThreaded()) {
                threadedServices.add(service);
            }
        }
        // The extra party is the calling thread. For example, three threaded services give a
        // barrier of 4, so the caller waits until all three threads reach run. With none, the size
        // is 1 and the caller passes at once.
        _barrier = new CyclicBarrier(threadedServices.size() + 1);
        for (int i = 0; i < threadedServices.size(); i++) {
            service = (Service)threadedServices.get(i);
            launch(service);
        }
        
        // Wait until all launched threads reach the barrier
        try {
            // When this returns, each launched ContainerService has already set its thread and
            // running flag, so the isRunning checks below see true.
            _barrier.barrier();
        } 
        catch (InterruptedException e) {
            e.printStackTrace();
        }
        catch (BrokenBarrierException e) {
            e.printStackTrace();
        }
        
        serviceIter = m_services.values().iterator();

        while (serviceIter.hasNext()) {
            service = (Service)serviceIter.next();
            name = service.getName();
            // Called on every service, including non-threaded ones. A non-threaded
            // ContainerService never sets its running flag, so it prints the failure message here.
            if (service.start() == true) {
                if (service.isRunning()) {
                    if (DEBUG) {
                        System.out.println("Service '" + name + "' started");
                    }
                } else {
                    System.err.println("Failed to start service '" + name + "'");
                }
            }
        }
        
        // Let the service starts
        _latch.release();
        return true;
    }

    public void launch(Runnable service) {
        if (m_appServer != null) {
            // Without an app server, the fallback below starts a plain new thread for the service.
            m_appServer.getThreadPool().launch(service);
        }
        else {
            if (DEBUG) {
                System.err.println("m_appServer is null");
            }
            Thread th = new Thread(service);
            th.start();
        }
    }

    /**
     * Stop all services added to the container.
     */
    public synchronized boolean stopServices() {
        Service service = null;
        String name = null;
        Iterator serviceIter = m_services.values().iterator();
        while (serviceIter.hasNext()) {
            service = (Service)serviceIter.next();
            name = service.getName();
            // For a ContainerService, stop sets the stopped status and wakes its thread; the run
            // loop then exits and clears the running flag.
            if (service.isRunning()) {
                if (service.stop() == true) {
                    if (DEBUG) {
                        System.out.println("Service '" + name + "' stopped");
                    }
                }
                else {
                    System.err.println("Failed to stop service '" + name + "'");
                }
            }
       }
       return true;
    }

    /**
     * Pause all threads.
     */
    public synchronized boolean pauseServices() {
        Service service = null;
        String name = null;
        Iterator serviceIter = m_services.values().iterator();
        while (serviceIter.hasNext()) {
            service = (Service)serviceIter.next();
            name = service.getName();
            // Paused services keep their thread; ContainerService.run then calls doPause each time
            // around its loop.
            if (service.isRunning()) {
                if (service.pause() == true) {
                    if (DEBUG) {
                        System.out.println("Service '" + name + "' paused");
                    }
                }
                else {
                    System.err.println("Failed to pause service '" + name + "'");
                }
            }
       }
       return true;
    }

    /**
     * Add a service to the container.
     * @param service service to add.
     */
    public synchronized boolean addService(Service service) {
        String name = service.getName();
        // Checked before initialize, so a rejected duplicate is never initialized.
        if (getService(name) != null) {
            System.err.println("The service name '" + name +
                    "' already exist.");
            return false;
        }
        // A service whose initialize returns false is not stored.
        if (service.initialize() == true) {
            m_services.put(name, service);
            return true;
        } else {
            System.err.println("Could not initialize service named '" +
                    name + "'.");
        }
        return false;
    }

    /**
     * Stops, shuts down and removes a service from the container.
     * @param service service to remove.
     * @return true
     */
    public synchronized boolean removeService(Service service) {
        if (service.isRunning()) {
            service.stop();
        }
        // Called even when the service is not running, so a service that was never launched still
        // gets shut down.
        service.shutdown();
        System.out.println("removeService " + service.getName());
        m_services.remove(service.getName());
        return true;
    }
    
    /**
     * Shutdown a container. All the services are stopped and removed.
     * @return true
     */
    public synchronized boolean shutdown() {
        Service service = null;
        String name = null;
        Collection serviceList = m_services.values();
        Iterator serviceIter = serviceList.iterator();
        while (serviceIter.hasNext()) {
            service = (Service)serviceIter.next();
            if (service.isRunning()) {
                service.stop();
            }
            service.shutdown();
        }
        // Cleared only after the loop ends, so the map is not changed while it is being iterated.
        m_services.clear();
        return true;
    }
    
    /**
     * Lists the names of the services.
     * @return the service names.
     */
    public synchronized String[] listServices() {
        // The empty array only supplies the element type; toArray returns a new array of the right
        // size.
        String[] strs = new String[0];
        return (String[]) m_services.keySet().toArray(strs); 
    }
    
    /**
     * Returns the service with the given name.
     * @param name name of the service.
     * @return the service.
     */
    
    public synchronized Service getService(String name) {
        return (Service) m_services.get(name);
    }

    public Latch getLatch() {
        return _latch;
    }

    public CyclicBarrier getBarrier() {
        return _barrier;
    }
}
