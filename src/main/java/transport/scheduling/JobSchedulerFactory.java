/*
 * Dependency-injection factory for the WorkScheduler. It holds providers for the context, event
 * store, scheduler config and clock. On each get it passes their current values to
 * SchedulingModule.workScheduler and runs the result through Preconditions.checkNotNull. create
 * only wraps providers, while newInstance does the build and the check.
 */
package transport.scheduling;

import di.Factory;
import di.Preconditions;

import jobscheduling.WorkScheduler;

import persistence.EventStore;

import android.content.Context;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import inject.Provider;

import time.Clock;

public final class JobSchedulerFactory implements Factory<WorkScheduler> {
    private final Provider<Context> contextProvider;
    private final Provider<EventStore> eventStoreProvider;
    private final Provider<SchedulerConfig> configProvider;
    private final Provider<Clock> clockProvider;

    public JobSchedulerFactory(Provider<Context> contextProvider,Provider<EventStore> eventStoreProvider,Provider<SchedulerConfig> configProvider,Provider<Clock> clockProvider){
        this.contextProvider = contextProvider;
        this.eventStoreProvider = eventStoreProvider;
        this.configProvider = configProvider;
        this.clockProvider = clockProvider;
    }

    public static JobSchedulerFactory create(Provider<Context> contextProvider, Provider<EventStore> eventStoreProvider, Provider<SchedulerConfig> configProvider, Provider<Clock> clockProvider) {
        return new JobSchedulerFactory(contextProvider, eventStoreProvider, configProvider, clockProvider);
    }

    public static WorkScheduler newInstance(Context context, EventStore eventStore, SchedulerConfig config, Clock clock) {
        // The module call does the construction, and this factory only adds the checkNotNull step
        // around its result.
        return Preconditions.checkNotNull(SchedulingModule.workScheduler(context, eventStore, config, clock)) ;
    }

    @Override
    public WorkScheduler get() {
        // All four providers are queried on every call, and this factory keeps no previous result.
        return newInstance(contextProvider.get(), eventStoreProvider.get(), configProvider.get(), clockProvider.get());
    }
}
