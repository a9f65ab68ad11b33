package transport.scheduling;

import di.Factory;
import di.Preconditions;

import jobscheduling.WorkScheduler;

import persistence.EventStore;

import android.content.Context;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import inject.Provider;

import time.Clock;

/**
 * Builds the WorkScheduler through SchedulingModule from the context, event store, config and
 * clock, and rejects a null result.
 */
public final class JobSchedulerFactory implements Factory<WorkScheduler> {
    private final Provider<Context> contextProvider;
    private final Provider<EventStore> backendRegistryProvider;
    private final Provider<SchedulerConfig> configProvider;
    /**
     * Supplies the Clock passed on to the work scheduler.
     */
    private final Provider<Clock> storeProvider;

    public JobSchedulerFactory(Provider<Context> contextProvider,Provider<EventStore> backendRegistryProvider,Provider<SchedulerConfig> configProvider,Provider<Clock> storeProvider){
        this.contextProvider = contextProvider;
        this.backendRegistryProvider = backendRegistryProvider;
        this.configProvider = configProvider;
        this.storeProvider = storeProvider;
    }

    public static JobSchedulerFactory create(Provider<Context> contextProvider, Provider<EventStore> backendRegistryProvider, Provider<SchedulerConfig> configProvider, Provider<Clock> storeProvider) {
        return new JobSchedulerFactory(contextProvider, backendRegistryProvider, configProvider, storeProvider);
    }

    public static WorkScheduler newInstance(Context context, EventStore backendRegistry, SchedulerConfig config, Clock store) {
        // A null WorkScheduler from the module fails here rather than at injection sites.
        return Preconditions.checkNotNull(SchedulingModule.workScheduler(context, backendRegistry, config, store)) ;
    }

    @Override
    public WorkScheduler get() {
        // Arguments must stay in the order newInstance declares: context, event store, config,
        // clock.
        return newInstance(contextProvider.get(), backendRegistryProvider.get(), configProvider.get(), storeProvider.get());
    }
}
