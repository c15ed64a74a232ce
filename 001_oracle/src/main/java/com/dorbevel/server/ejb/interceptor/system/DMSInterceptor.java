package com.dorbevel.server.ejb.interceptor.system;

import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ejb.interceptor.Interceptor;
import com.dorbevel.server.ejb.interceptor.InvocationContext;
import com.dorbevel.server.ejb.interceptor.MethodState;
import com.dorbevel.util.ClassUtils;

import java.lang.reflect.Method;

import oracle.dms.console.NounFactoryIntf;
import oracle.dms.console.PhaseEventFactoryIntf;
import oracle.dms.console.StateFactoryIntf;
import oracle.dms.instrument.NounIntf;
import oracle.dms.instrument.PhaseEventIntf;
import oracle.dms.instrument.SensorIntf;

/**
 * Times a bean method with the method state's DMS phase events. The one opening the chain times
 * the whole call ("wrapper"); the one closing the system interceptors times the bean method and
 * its user interceptors ("client").
 */
public class DMSInterceptor implements Interceptor {
  private static final DMSInterceptor wrapperInstance = new DMSInterceptor(false);
  private static final DMSInterceptor clientInstance = new DMSInterceptor(true);

  private final boolean client;

  private DMSInterceptor(boolean client) {
    this.client = client;
  }

  /**
   * The client timer (client true) or the wrapper timer, null when DMS is off or the state has no
   * such phase event.
   */
  public static Interceptor getInstance(MethodState methodState, boolean client) {
    if (!ApplicationServer.DMS_GATE)
      return null;
    if (getPhaseEvent(methodState, client) == null)
      return null;
    return client ? clientInstance : wrapperInstance;
  }

  private static PhaseEventIntf getPhaseEvent(MethodState methodState, boolean client) {
    return client ? methodState.getClientPhaseEvent() : methodState.getWrapperPhaseEvent();
  }

  public Object invoke(InvocationContext ctx) throws Exception {
    PhaseEventIntf phaseEvent = getPhaseEvent(ctx.getMethodState(), client);
    if (phaseEvent == null || !ApplicationServer.DMS_GATE)
      return ctx.proceed();

    long token = phaseEvent.start();
    try {
      return ctx.proceed();
    } finally {
      phaseEvent.stop(token);
    }
  }

  /**
   * The phase event phaseName of the method's noun (of type nounType) under the bean's noun. With
   * a transaction name, the noun also states the method's transaction attribute. Null when DMS is
   * not available.
   */
  public static PhaseEventIntf createDMSBeanMethodPE(NounIntf beanNoun, String transactionName,
                                                     String methodName, String nounType, String phaseName) {
    NounFactoryIntf nouns = ApplicationServer.nounFactory();
    PhaseEventFactoryIntf phases = ApplicationServer.phaseEventFactory();
    if (nouns == null || phases == null || methodName == null)
      return null;

    NounIntf methodNoun = nouns.create(beanNoun, methodName, nounType);
    PhaseEventIntf phaseEvent = phases.create(methodNoun, phaseName, phaseName);
    phaseEvent.deriveMetric(SensorIntf.all);

    if (transactionName != null) {
      StateFactoryIntf states = ApplicationServer.stateFactory();
      if (states != null)
        states.create(methodNoun, "trans-attribute", "", "trans attribute", (Object) transactionName);
    }
    return phaseEvent;
  }

  /**
   * The method as DMS names it: name(T0,T1) with the parameter types in source notation.
   */
  public static String getDMSMethodName(Method method) {
    if (method == null)
      return null;
    StringBuffer name = new StringBuffer(method.getName()).append('(');
    Class[] parameters = method.getParameterTypes();
    for (int i = 0; i < parameters.length; i++) {
      if (i > 0)
        name.append(',');
      name.append(ClassUtils.getSourceNotation(parameters[i], 0));
    }
    return name.append(')').toString();
  }
}
