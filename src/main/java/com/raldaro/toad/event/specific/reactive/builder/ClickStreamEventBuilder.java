/*
 * Turns a click-stream event into an immutable map that holds the enum name under event and the
 * build time, in epoch milliseconds, under time.
 */
package com.raldaro.toad.event.specific.reactive.builder;

import com.raldaro.toad.event.specific.reactive.ReactiveClickStreamEvent;

import java.util.Map;

/**
 * Builds the click-stream record of a user action.
 */
public class ClickStreamEventBuilder {
    private final ReactiveClickStreamEvent event;

    public ClickStreamEventBuilder(ReactiveClickStreamEvent event) {
        this.event = event;
    }

    public Map<String, Object> build() {
        return Map.of("event", event.name(), "time", System.currentTimeMillis());
    }
}
