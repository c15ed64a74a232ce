/*
 * Works out which remote interfaces an object class exposes by walking its class chain and keeping
 * the most derived interfaces that extend java.rmi.Remote but not ClusterOnly. The result goes
 * into the inherited interfaces array, which toString lists by name.
 */
package com.dorbevel.server.rmi;

import com.dorbevel.reflect.InterfaceType;

import java.lang.reflect.Constructor;

public class RMIInterfaceType extends InterfaceType
{
    static final Class JAVA_RMI_REMOTE = (java.rmi.Remote.class);
    static final Class CLUSTER_ONLY = (com.dorbevel.server.rmi.ClusterOnly.class);

    private Class m_objectType;

    public RMIInterfaceType( Class objectType )
    {
        m_objectType  = objectType;
    }

    public RMIInterfaceType( Class[] interfaces, Constructor proxyConstructor ) {
        super( interfaces, proxyConstructor );
    }

    public Class    getObjectType()
    {
        return m_objectType;
    }

    public void initInterfaceTypes()
    {
        // Computed once; an array that is already set is left as it is.
        if ( getInterfaces() != null )
            return;

        Class otype = m_objectType;
        
        Class [] aux = new Class[3];
        int auxIdx = 0;

        // Only interfaces named directly by each class are read, and superclasses are visited up
        // to, but not including, Object.
        while (otype != Object.class)
        {
            Class [] iobjs = otype.getInterfaces();
            for( int i = 0; i < iobjs.length; i++ )
                if(    (iobjs[i] != JAVA_RMI_REMOTE) 
                       && JAVA_RMI_REMOTE.isAssignableFrom( iobjs[i] )
                       && ! CLUSTER_ONLY.isAssignableFrom( iobjs[i] )
                )
                {
                    // Of two related interfaces only the most derived one is kept.
                    boolean added = false;
                    // Compares with the kept entries and stops at the first related one: a
                    // subinterface replaces it, and a superinterface is dropped. Example: Foo
                    // extends Bar, the class names Foo and its superclass names Bar, so the result
                    // is {Foo}.
                    for(int j = 0; j < auxIdx; j++) {
                        if(aux[j].isAssignableFrom(iobjs[i])) {
                            aux[j] = iobjs[i];
                            added = true;
                            break;
                        } else if (iobjs[i].isAssignableFrom(aux[j])) {
                            added = true;
                            break;
                        }
                    }

                    if(!added) {
                        // The buffer starts with three slots and grows by one slot each time it is
                        // full.
                        if(auxIdx>=aux.length) {
                            Class[] taux = aux;
                            aux = new Class[taux.length+1];
                            System.arraycopy(taux,0,aux,0,taux.length);
                        } 
                        aux[auxIdx++] = iobjs[i];
                    }
                }
            otype = otype.getSuperclass();
        } 

        // Trimmed to the number of interfaces actually kept.
        interfaces = new Class[auxIdx];
        System.arraycopy(aux,0,interfaces,0,auxIdx);
    }

    public String toString()
    {
        StringBuffer buff = new StringBuffer("RMIInterfaceType[ ");
        buff.append("proxyConstructor=").append(getProxyConstructor());
        buff.append("  interfaces={");
        for (int i = 0; interfaces != null && i<interfaces.length; i++)
        {
            if (i != 0)
                buff.append(',');
            buff.append(interfaces[i].getName());
        }
        buff.append('}');
        buff.append(']');
        return buff.toString();
    }

    /**
     * Compares class identity, not assignability.
     */
    boolean matchesType(Class type) {
        return m_objectType == type;
    }
}
