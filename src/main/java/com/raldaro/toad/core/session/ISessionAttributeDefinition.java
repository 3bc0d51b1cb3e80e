package com.raldaro.toad.core.session;

/**
 * Describes one attribute of the sessions.
 */
public interface ISessionAttributeDefinition {

    String getName();

    boolean isNumeric();

    /**
     * @return true when the attribute is a column of the table
     */
    boolean show();
}
