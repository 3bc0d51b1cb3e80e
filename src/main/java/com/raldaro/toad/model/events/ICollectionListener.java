package com.raldaro.toad.model.events;

/**
 * Listens to the changes of a collection.
 */
public interface ICollectionListener {

    enum CollectionEventType {
        CHANGE
    }

    void handleEvent(CollectionEvent event);
}
