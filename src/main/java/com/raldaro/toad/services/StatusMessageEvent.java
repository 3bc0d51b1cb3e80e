/*
 * Pairs a message type with its text. toString renders it as type, colon, text, which is what the
 * status service prints.
 */
package com.raldaro.toad.services;

/**
 * A message for the user.
 */
public class StatusMessageEvent {
    private final StatusMessageEventType type;
    private final String text;

    public StatusMessageEvent(StatusMessageEventType type, String text) {
        this.type = type;
        this.text = text;
    }

    @Override
    public String toString() {
        return type + ": " + text;
    }
}
