/*
 * Dependency-injection factory that holds one provider for each DefaultScheduler dependency.
 * create wraps the providers, newInstance builds a scheduler directly from ready values, and get
 * ties the two together by asking every provider for its current value and building a new
 * scheduler each time.
 */
package transport.scheduling;

import di.Factory;

import backends.BackendRegistry;

import jobscheduling.WorkScheduler;

import persistence.EventStore;

import synchronization.SynchronizationGuard;

import java.util.concurrent.Executor;

import inject.Provider;

public final class DefaultSchedulerFactory implements Factory<DefaultScheduler> {
    private final Provider<Executor> executorProvider;
    private final Provider<BackendRegistry> backendRegistryProvider;
    private final Provider<WorkScheduler> workSchedulerProvider;
    private final Provider<EventStore> eventStoreProvider;
    private final Provider<SynchronizationGuard> guardProvider;

    /**
     * Providers are only stored, not called, so no dependency is obtained until get runs.
     */
    public DefaultSchedulerFactory(Provider<Executor> executorProvider,Provider<BackendRegistry> backendRegistryProvider,Provider<WorkScheduler> workSchedulerProvider,Provider<EventStore> eventStoreProvider, Provider<SynchronizationGuard> guardProvider) {
        this.executorProvider = executorProvider;
        this.backendRegistryProvider = backendRegistryProvider;
        this.workSchedulerProvider = workSchedulerProvider;
        this.eventStoreProvider = eventStoreProvider;
        this.guardProvider = guardProvider;
    }

    public static DefaultSchedulerFactory create(Provider<Executor> executorProvider, Provider<BackendRegistry> backendRegistryProvider, Provider<WorkScheduler> workSchedulerProvider, Provider<EventStore> eventStoreProvider, Provider<SynchronizationGuard> guardProvider) {
        return new DefaultSchedulerFactory(executorProvider, backendRegistryProvider, workSchedulerProvider, eventStoreProvider, guardProvider);

    }

    public static DefaultScheduler newInstance(Executor executor, BackendRegistry backendRegistry, WorkScheduler workScheduler, EventStore eventStore, SynchronizationGuard guard) {
        return new DefaultScheduler(executor, backendRegistry, workScheduler, eventStore, guard);
    }

    @Override
    public DefaultScheduler get() {
      // Providers are queried on every call and nothing is cached here, so each get returns a new
      // DefaultScheduler. If a provider returns fresh objects, each scheduler gets its own
      // instance of that dependency.
      return newInstance(executorProvider.get(), backendRegistryProvider.get(), workSchedulerProvider.get(), eventStoreProvider.get(), guardProvider.get());
    }
}
