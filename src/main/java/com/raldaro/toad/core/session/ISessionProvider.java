package com.raldaro.toad.core.session;

import com.raldaro.toad.core.IConnector;

import java.util.HashMap;
import java.util.List;

/**
 * Reads the sessions of a database server.
 */
public interface ISessionProvider {

    /**
     * A provider with no attributes that finds no sessions.
     */
    ISessionProvider NULL = new ISessionProvider() {
        @Override
        public List<ISessionAttributeDefinition> getSessionAttributeDefinitions() {
            return List.of();
        }

        @Override
        public void getSessions(IConnector cn, HashMap<Integer, AbstractSession> sessions) {
            sessions.clear();
        }
    };

    List<ISessionAttributeDefinition> getSessionAttributeDefinitions();

    /**
     * Brings the sessions, keyed by their ID, up to date with the server.
     */
    void getSessions(IConnector cn, HashMap<Integer, AbstractSession> sessions) throws Exception;
}
