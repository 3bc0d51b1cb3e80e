package com.raldaro.toad.event.specific.reactive;

/**
 * User actions that the click-stream records.
 */
public enum ReactiveClickStreamEvent {
    SESSIONS_TOOLBAR_CONNECTION_SELECTED
}
