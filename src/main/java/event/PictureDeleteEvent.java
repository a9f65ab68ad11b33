/*
 * Empty event that posts itself on the default EventBus.
 */
package event;

import bus.EventBusHelper;

public class PictureDeleteEvent {

    public void post() {
        EventBusHelper.post(this);
    }
}
