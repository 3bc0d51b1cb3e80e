/*
 * Gives access to the program's connections and lets listeners register for, and unregister from,
 * changes to them.
 */
package com.raldaro.toad.services;

import com.raldaro.toad.core.IConnector;
import com.raldaro.toad.model.IConnectionCollectionListener;

import java.util.Collection;

/**
 * Holds the connections of the program.
 */
public interface IConnectionService {

    Collection<IConnector> getConnections();

    void addListener(IConnectionCollectionListener listener);

    void removeListener(IConnectionCollectionListener listener);
}
