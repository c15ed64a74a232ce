package oracle.oc4j.connector.cci.ext.metadata.wizard;

/**
 * A design-time wizard that configures a Java bean of a resource adapter, such as an
 * InteractionSpec, a ConnectionSpec or a record, step by step. The metadata interfaces hand it
 * out; the design tool drives it.
 */
public interface WizardController
{
}
