// Stand-in for the Adjust SDK: an event to track.
package com.adjust.sdk;

public class AdjustEvent {
    private final String eventToken;
    private String orderId;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getEventToken() {
        return eventToken;
    }

    public String getOrderId() {
        return orderId;
    }
}
