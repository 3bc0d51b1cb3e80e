/*
 * Pairs an object with a type and runs a consumer on the object cast to that type, but only when
 * the object is an instance of it.
 */
package com.raldaro.toad.util.functions;

import java.util.function.Consumer;

/**
 * Hands an object on as the given type, when it is one.
 */
public final class InstanceOfConditionResolver<T> {
    private final Object object;
    private final Class<T> type;

    private InstanceOfConditionResolver(Object object, Class<T> type) {
        this.object = object;
        this.type = type;
    }

    public static <T> InstanceOfConditionResolver<T> of(Object object, Class<T> type) {
        return new InstanceOfConditionResolver<>(object, type);
    }

    public void isInstanceOf(Consumer<T> consumer) {
        // A null object fails this test, so the consumer never receives null.
        if (type.isInstance(object)) {
            consumer.accept(type.cast(object));
        }
    }
}
