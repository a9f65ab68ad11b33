/*
 * Carries the shutter-sound setting and posts it on the default EventBus. SettingsPresenter reads
 * 0 as off and any other value as on.
 */
package events;

import bus.EventBusHelper;

public class CameraSoundEvent {

    private final int state;

    public CameraSoundEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void post() {
        EventBusHelper.post(this);
    }
}
