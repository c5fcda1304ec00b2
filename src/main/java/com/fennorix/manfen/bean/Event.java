package com.fennorix.manfen.bean;

/**
 * An EventBus message: its type and what it carries (for the network state, an int; -1 is no network).
 */
public class Event {

    private int type;
    private Object data;

    public Event(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
