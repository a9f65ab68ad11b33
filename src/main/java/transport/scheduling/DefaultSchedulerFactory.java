package transport.scheduling;

import di.Factory;

import backends.BackendRegistry;

import jobscheduling.WorkScheduler;

import persistence.EventStore;

import synchronization.SynchronizationGuard;

import java.util.concurrent.Executor;

import inject.Provider;

/**
 * Injection factory that calls all five providers and builds a new DefaultScheduler on each get().
 */
public final class DefaultSchedulerFactory implements Factory<DefaultScheduler> {
    private final Provider<Executor> executorProvider;
    private final Provider<BackendRegistry> backendRegistryProvider;
    private final Provider<WorkScheduler> eventStoreProvider;
    private final Provider<EventStore> persisterProvider;
    private final Provider<SynchronizationGuard> guardProvider;

    public DefaultSchedulerFactory(Provider<Executor> executorProvider,Provider<BackendRegistry> backendRegistryProvider,Provider<WorkScheduler> eventStoreProvider,Provider<EventStore> persisterProvider, Provider<SynchronizationGuard> guardProvider) {
        this.executorProvider = executorProvider;
        this.backendRegistryProvider = backendRegistryProvider;
        this.eventStoreProvider = eventStoreProvider;
        this.persisterProvider = persisterProvider;
        this.guardProvider = guardProvider;
    }

    /**
     * Static entry point, equivalent to the constructor.
     */
    public static DefaultSchedulerFactory create(Provider<Executor> executorProvider, Provider<BackendRegistry> backendRegistryProvider, Provider<WorkScheduler> eventStoreProvider, Provider<EventStore> persisterProvider, Provider<SynchronizationGuard> guardProvider) {
        return new DefaultSchedulerFactory(executorProvider, backendRegistryProvider, eventStoreProvider, persisterProvider, guardProvider);

    }

    /**
     * The WorkScheduler comes before the EventStore here, matching the DefaultScheduler
     * constructor rather than this class's field order.
     */
    public static DefaultScheduler newInstance(Executor executor, BackendRegistry backendRegistry, WorkScheduler eventStore, EventStore eventPersister, SynchronizationGuard guard) {
        return new DefaultScheduler(executor, backendRegistry, eventStore, eventPersister, guard);
    }

    @Override
    public DefaultScheduler get() {
      // Providers are resolved on every call, and nothing is cached by this factory.
      return newInstance(executorProvider.get(), backendRegistryProvider.get(), eventStoreProvider.get(), persisterProvider.get(), guardProvider.get());
    }
}
