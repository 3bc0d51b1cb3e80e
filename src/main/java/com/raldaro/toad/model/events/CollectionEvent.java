package com.raldaro.toad.model.events;

/**
 * A change of an element of a collection.
 */
public class CollectionEvent {
    public final Object model;
    public final ICollectionListener.CollectionEventType type;

    public CollectionEvent(Object model, ICollectionListener.CollectionEventType type) {
        this.model = model;
        this.type = type;
    }
}
