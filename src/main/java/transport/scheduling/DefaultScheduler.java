/*
 * Schedules a transport event off the caller's thread. On the executor it looks up the backend
 * named by the context and lets that backend decorate the event. Then, inside the guard's critical
 * section, it stores the decorated event and asks the work scheduler to schedule work for that
 * context. The callback receives null on success, or the exception otherwise.
 */
package transport.scheduling;

import runtime.TransportContext;
import runtime.TransportEvent;
import runtime.TransportRuntime;

import backends.BackendRegistry;
import backends.TransportBackend;

import jobscheduling.WorkScheduler;

import persistence.EventStore;

import synchronization.SynchronizationGuard;

import transport.ScheduleCallback;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public class DefaultScheduler implements Scheduler {

    private final Executor executor;
    private final BackendRegistry backendRegistry;
    private final EventStore eventStore;
    private final WorkScheduler workScheduler;
    private final SynchronizationGuard guard;

    /**
     * The logger is named after TransportRuntime rather than this class, so its output is grouped
     * under that name.
     */
    private static final Logger logger = Logger.getLogger(TransportRuntime.class.getName());

    public DefaultScheduler(Executor executor, BackendRegistry backendRegistry, WorkScheduler workScheduler, EventStore eventStore, SynchronizationGuard guard){
        this.executor = executor;
        this.backendRegistry = backendRegistry;
        this.workScheduler = workScheduler;
        this.eventStore = eventStore;
        this.guard = guard;
    }
    @Override
    public void schedule(final TransportContext transportContext, final TransportEvent event, final ScheduleCallback callback) {
        executor.execute(()->{
            try {
                TransportBackend backend = backendRegistry.get(transportContext.getBackendName());
                // An unregistered backend name is reported to the callback as an
                // IllegalArgumentException and ends the task before anything is stored.
                if(backend == null){
                    String message = String.format("Transport backend '%s' is not registered", transportContext.getBackendName());
                    logger.warning(message);
                    callback.onSchedule(new IllegalArgumentException(message));
                    return;
                }
                TransportEvent encodeEvent = backend.decorate(event);
                // Persisting the event and scheduling work run in one critical section, so both
                // happen under the same guard.
                guard.runCriticalSection(() -> {
                    eventStore.persist(transportContext, encodeEvent);
                    workScheduler.schedule(transportContext, 1);
                    return null;
                });
                callback.onSchedule(null);
            }catch (Exception e){
                logger.warning("Error scheduling event " + e.getMessage());
                callback.onSchedule(e);
            }
        });
    }
}
