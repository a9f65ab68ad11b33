/*
 * Single-method contract for handing a transport event and its context to a scheduler, with the
 * outcome reported through a callback.
 */
package transport.scheduling;

import runtime.TransportContext;
import runtime.TransportEvent;

import transport.ScheduleCallback;

public interface Scheduler {
    void schedule(TransportContext transportContext, TransportEvent event, ScheduleCallback callback);
}
