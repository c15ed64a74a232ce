/*
 * Base for home-interface code generators. It keeps the bean compilation it was built from and
 * emits DMS instrumentation around generated methods. addDmsMethodVarDecl declares per-method
 * static noun and phase-event fields. addMethodWrapperDmsStart opens a try block and adds static
 * setup for those fields, and addMethodWrapperDmsEnd closes that try with a finally that stops the
 * timers. Each Start must therefore be paired with an End for the same method name and mask.
 */
package com.dorbevel.server.ejb.compilation;

import com.dorbevel.server.ejb.deployment.BeanDescriptor;

abstract public class HomeCompilation extends ClassCompilation
{
    protected BeanCompilation beanCompilation;
    private boolean amIRemote;
    public boolean areYouRemote()
    {
        return amIRemote;
    }

    public HomeCompilation(BeanCompilation beanCompilation, String name, Class interfaceClass)
    {
        super(name, interfaceClass);
        // Copied once here, so later changes to the bean compilation's flag are not seen by
        // areYouRemote.
        amIRemote = beanCompilation.areYouRemote();
        this.beanCompilation = beanCompilation;
    }
    abstract public BeanDescriptor getDescriptor();




    /**
     * Bit flags OR-ed into the mask argument; each one selects which timer variables and
     * start/stop calls are emitted.
     */
    public static final byte DMS_CLIENT = (byte)1;
    public static final byte DMS_WRAPPER = (byte)2;
    public static final byte DMS_NOUN = (byte)4;
    public static final byte DMS_INVOKING_CLIENT = (byte)8; //corresponding to client


    /**
     * mask is not consulted: all three static fields are declared for every call, named by
     * prefixing methodName, which must form valid Java identifiers.
     */
    public void addDmsMethodVarDecl(String methodName, byte mask) {
        staticDeclSource.append(
                  "protected static NounIntf " +methodName+"_noun = null;\n");

        staticDeclSource.append(
                  "protected static PhaseEventIntf " +
          methodName+"_wrapperPE = null;\n");
        staticDeclSource.append(
                  "protected static PhaseEventIntf " +
          methodName+"_clientPE = null;\n");


    }



    public void addMethodWrapperDmsStart(
      String ebeanName, String methodName,
      String beanMethodName, byte mask) {
        source.append("// DMS begins\n");

        // A mask with DMS_INVOKING_CLIENT must also include DMS_CLIENT, since ctoken is declared
        // only under DMS_CLIENT but is started and stopped under DMS_INVOKING_CLIENT.
        if ((mask & DMS_CLIENT) != 0) {
          source.append(
          "long ctoken = 0;\n");
        }

        if ((mask & DMS_WRAPPER) != 0) {
          source.append(
          "long wtoken = 0;\n");
        }


        source.append(
"//we're piggybacking here...\n" +
"boolean _firstEJBOnStack = false;\n" +
"boolean _firstEJBOn_RMI_Stack = false;\n");

        // This try is left open; addMethodWrapperDmsEnd supplies the matching finally and closing
        // brace.
        source.append("try {\n");
        source.append("if (ApplicationServer.DMS_GATE) {\n");

        // The static setup is emitted whatever the mask is, and beanTypeNoun is reassigned on
        // every call. Names are escaped for backslashes before being embedded as string literals.
        staticFuncSource.append(
        "beanTypeNoun = AbstractEJBHome.getTheBeanTypeNoun(\""+
          BeanCompilation.escapeBackSlash(getDescriptor().jar.getContainer().getApplication().getName())+"\", "+
          "\""+BeanCompilation.escapeBackSlash(getDescriptor().jar.getName())+"\", "+
          "\""+BeanCompilation.escapeBackSlash(getDescriptor().getName())+
          "\", \""+getDescriptor().beanType+"\");\n");

        staticFuncSource.append(
        methodName+"_noun = "+
        "com.dorbevel.server.ejb.deployment.MethodDescriptor.getTheMethodNoun("+
        "beanTypeNoun, \"" + beanMethodName + "\");\n");

        staticFuncSource.append(
        methodName+"_wrapperPE = "+
            "(PhaseEventIntf) ApplicationServer.phaseEventFactory()."+
          "create("+methodName+"_noun, \"wrapper\", \"wrapper\");\n");
        staticFuncSource.append(
        methodName+"_wrapperPE.deriveMetric(SensorIntf.all);\n");

        staticFuncSource.append(
        methodName+"_clientPE = "+
          "(PhaseEventIntf) ApplicationServer.phaseEventFactory().create("+
          methodName+"_noun, \"client\", \"client\");\n");
        staticFuncSource.append(
          methodName+"_clientPE.deriveMetric(SensorIntf.all);\n");

        staticFuncSource.append(
        "ApplicationServer.stateFactory().create("+
        methodName+"_noun"+", \"trans-attribute\", \"\", \"trans attribute\", \"unspecified\");\n");


        if ((mask & DMS_WRAPPER) != 0) {
            source.append(
              "wtoken = "+methodName+"_wrapperPE.start();\n");
        }

        if ((mask & DMS_INVOKING_CLIENT) != 0) {
          source.append(
            "ctoken = "+methodName+"_clientPE.start();\n");
        }
        source.append("}\n");
        source.append("// DMS ends\n");
    }


    public void addMethodWrapperDmsEnd(String methodName, byte mask) {
        source.append("// DMS begins\n");
        source.append("} finally {\n");
        source.append("if (ApplicationServer.DMS_GATE) {\n");

        if ((mask & DMS_WRAPPER) != 0) {
          source.append(
            methodName+"_wrapperPE.stop(wtoken);\n");
        }
        if ((mask & DMS_INVOKING_CLIENT) != 0) {

          source.append(
          methodName+"_clientPE.stop(ctoken);\n");
        }

        source.append("}\n");
        source.append("}\n");
        source.append("// DMS ends\n");
      }

}
