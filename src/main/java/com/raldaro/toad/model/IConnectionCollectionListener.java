package com.raldaro.toad.model;

import com.raldaro.toad.model.events.ICollectionListener;

/**
 * Listens to the changes of the connections.
 */
public interface IConnectionCollectionListener extends ICollectionListener {
}
