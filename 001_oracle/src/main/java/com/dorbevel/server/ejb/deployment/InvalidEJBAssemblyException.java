package com.dorbevel.server.ejb.deployment;

/**
 * An ejb-jar assembly error. Carries the section of the EJB specification that the descriptor
 * breaks, so that a wrapping error can keep it.
 */
public class InvalidEJBAssemblyException extends InstantiationException {

    private String section;

    public InvalidEJBAssemblyException(String message) {
        super(message);
    }

    public InvalidEJBAssemblyException(String message, String section) {
        super(message);
        this.section = section;
    }

    /**
     * The version names the specification the section belongs to; only the section is kept.
     */
    public InvalidEJBAssemblyException(String message, String section, String specVersion) {
        this(message, section);
    }

    public String getSection() {
        return section;
    }
}
