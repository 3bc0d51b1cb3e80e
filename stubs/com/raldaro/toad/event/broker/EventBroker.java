// Stand-in for the click-stream (usage analytics) broker, an outside service: it prints what is posted.
package com.raldaro.toad.event.broker;

public final class EventBroker {
    private static final EventBroker INSTANCE = new EventBroker();

    public static EventBroker getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        System.out.println("click-stream: " + event);
    }

    private EventBroker() {
    }
}
