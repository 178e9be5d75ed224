/*
 * Receives an event id and its parameters when EventManager dispatches an event.
 */
package com.valsario.shop.Event;

public interface EventCallback {
    void onEvent2(int eventId, EventParams eventParamWrapper);
}
