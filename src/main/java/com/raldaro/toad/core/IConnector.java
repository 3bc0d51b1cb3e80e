package com.raldaro.toad.core;

import org.osgi.framework.Version;

/**
 * A connection to a database.
 */
public interface IConnector {

    IDatabaseAdapter getDatabaseAdapter();

    /**
     * @return the version of the database server
     */
    Version getVersion();

    boolean isLoggedOn();

    ConnectionProperties getProperties();

    String getDisplayName();
}
