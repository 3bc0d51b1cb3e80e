/*
 * One shared instance, reached through getInstance, prints each status message to standard output
 * using the event's toString.
 */
package com.raldaro.toad.services;

/**
 * Shows messages to the user, on the console.
 */
public final class StatusMessageService {
    private static final StatusMessageService INSTANCE = new StatusMessageService();

    public static StatusMessageService getInstance() {
        return INSTANCE;
    }

    public void showMessage(StatusMessageEvent event) {
        System.out.println(event);
    }

    private StatusMessageService() {
    }
}
