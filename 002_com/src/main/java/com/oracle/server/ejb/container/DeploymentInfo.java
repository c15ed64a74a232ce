/*
 * Pairs an entity descriptor with the persistence manager whose class it names, creating the
 * manager once at construction.
 */
package com.oracle.server.ejb.container;

import com.oracle.server.ejb.container.deployment.ContainerEntityDescriptor;
import com.oracle.server.ejb.persistence.pm.PersistenceManager;

public class DeploymentInfo {

    private ContainerEntityDescriptor ed;

    private PersistenceManager pm;



    public DeploymentInfo(ContainerEntityDescriptor _ed) throws InstantiationException {
        ed = _ed;
        createPM();
    }

    /**
     * Replacing the descriptor keeps the existing manager; only getPMName follows the new
     * descriptor.
     */
    public void setEntityDescriptor(ContainerEntityDescriptor _ed) {
        ed = _ed;
    }

    public void setPM(PersistenceManager _pm) {
        pm = _pm;
    }

    public ContainerEntityDescriptor getEntityDescriptor() {
        return ed;
    }

    public PersistenceManager getPM() {
        return pm;
    }


    public String getPMName() {
        return ed.getPMName();
    }




    private void createPM() throws InstantiationException {
        try {
            // The class is loaded by name and built with its accessible no-argument constructor;
            // an InstantiationException from newInstance passes straight to the caller.
            Class clazz = Class.forName(ed.getPMClassName());

            pm = (PersistenceManager) clazz.newInstance();
        } catch (ClassNotFoundException e) {
            System.out.println("PM class not found " + e.getMessage());
            throw new InstantiationException("PM class not found " + e.getMessage());
        } catch (IllegalAccessException e) {
            System.out.println("Illegal access instantiating the PM class " + e.getMessage());
            throw new InstantiationException("Illegal access instantiating the PM class " + e.getMessage());
        } catch (ClassCastException e) {
            System.out.println("The PM class doesn't implement PersistenceManager interface: " + e.getMessage());
            throw new InstantiationException("The PM class doesn't implement PersistenceManager interface: " + e.getMessage());
        }
    }

}
