/*
 * Dependency-injection factory that builds the scheduler configuration from the clock its provider
 * supplies. It delegates to SchedulerConfigModule.config and passes the result through
 * Preconditions.checkNotNull.
 */
package transport.scheduling;

import di.Factory;
import di.Preconditions;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import inject.Provider;

import time.Clock;

public final class SchedulerConfigFactory implements Factory<SchedulerConfig> {
    private final Provider<Clock> clockProvider;

    public SchedulerConfigFactory(Provider<Clock> clockProvider) {
        this.clockProvider = clockProvider;
    }

    public static SchedulerConfig provideConfig(Clock clock) {
        return Preconditions.checkNotNull(SchedulerConfigModule.config(clock));
    }

    public static SchedulerConfigFactory create(Provider<Clock> clockProvider) {
        return new SchedulerConfigFactory(clockProvider);
    }

    @Override
    public SchedulerConfig get() {
        // The clock is fetched anew on every get, and the config is rebuilt each time rather than
        // kept by this factory.
        return provideConfig(this.clockProvider.get());
    }
}
