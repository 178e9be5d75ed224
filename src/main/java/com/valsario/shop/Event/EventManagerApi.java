/*
 * Declares the plugin-facing event bus: post an event, and add or remove a callback for an event
 * id.
 */
package com.valsario.shop.Event;

import com.valsario.shop.plugin.Plugin;

public interface EventManagerApi extends Plugin {

    boolean sendEvent(int eventId, EventParams eventParams);

    boolean registerListener(int eventId, EventCallback eventCallback);

    boolean unregisterListener(int eventId, EventCallback eventCallback);
}
