/*
 * Carries the focus-mode setting and posts it on the default EventBus. SettingsPresenter reads 0
 * as picture and any other value as video.
 */
package events;

import bus.EventBusHelper;

public class FocusModeEvent {

    private final int state;

    public FocusModeEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void post() {
        EventBusHelper.post(this);
    }
}
