/*
 * Empty event that posts itself on the default EventBus.
 */
package billing;

import bus.EventBusHelper;

public class BillingRefreshEvent {

    public void post() {
        EventBusHelper.post(this);
    }
}
