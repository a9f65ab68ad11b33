/*
 * Carries the tap-action setting and posts it on the default EventBus. SettingsPresenter reads 1
 * as auto focus and any other value as none.
 */
package events;

import bus.EventBusHelper;

public class GestureEvent {

    private final int state;

    public GestureEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void post() {
        EventBusHelper.post(this);
    }
}
