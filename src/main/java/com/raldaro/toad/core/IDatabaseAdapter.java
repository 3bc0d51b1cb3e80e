package com.raldaro.toad.core;

import com.raldaro.toad.core.session.ISessionProvider;

import org.osgi.framework.Version;

/**
 * What a kind of database offers.
 */
public interface IDatabaseAdapter {

    /**
     * @return the session provider for a server of this version, {@link ISessionProvider#NULL} when it has none
     */
    ISessionProvider getSessionProvider(Version version);
}
