/*
 * Builds the unfold component by hand: ComponentBuilderFactory checks the arguments and creates
 * UnfoldComponentImpl, whose initialize wires a graph of providers once, each built from providers
 * set before it. The fold handle comes from a DoubleCheck-wrapped OptionalProvider, so it is
 * computed on the first request and reused. The back handle is built anew on each call from the
 * layout factory provider and the first handler.
 */
package app.unfold.component;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;

import config.ProgressConfig;
import progress.LayoutProvider;
import progress.ProgressHandle;
import progress.ProgressLayout;
import settings.SettingsProvider;
import settings.SettingsSource;
import com.android.systemui.unfold.progress.k;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.Optional;
import java.util.concurrent.Executor;

public abstract class UnfoldComponentFactory {
    /**
     * Returns a new builder on each call; each create call on it makes an independent component.
     */
    public static UnfoldComponent.ComponentBuilder newBuilderFactory() {
        return new ComponentBuilderFactory();
    }


    private static final class ComponentBuilderFactory implements UnfoldComponent.ComponentBuilder {
        /**
         * Every argument goes through Preconditions.checkNotNull before any provider is wired, so a
         * missing argument shows up at create time rather than on the first get of some provider.
         */
        @Override
        public UnfoldComponent create(
                Context context, ProgressConfig progressConfig, Executor executor1, Handler handler1,
                Executor executor2, Handler handler2, DisplayManager displayManager, String appName) {
            Preconditions.checkNotNull(context);
            Preconditions.checkNotNull(progressConfig);
            Preconditions.checkNotNull(executor1);
            Preconditions.checkNotNull(handler1);
            Preconditions.checkNotNull(executor2);
            Preconditions.checkNotNull(handler2);
            Preconditions.checkNotNull(displayManager);
            Preconditions.checkNotNull(appName);
            // Each component gets its own ProgressModule instance, shared by all providers wired
            // in initialize.
            return new UnfoldComponentFactory.UnfoldComponentImpl(
                    new ProgressModule(), context, progressConfig, executor1, handler1, executor2, handler2, displayManager, appName);
        }
    }

    private static final class UnfoldComponentImpl implements UnfoldComponent {
        private final UnfoldComponentFactory.UnfoldComponentImpl self;

        /**
         * Filled in by initialize; the public methods read only optionalProvider and
         * factoryProvider.
         */
        private Provider foldProvider;
        private Provider stringProvider;
        private Provider settingsProvider;
        private Provider isEnabledProvider;
        private Provider executorProvider;
        private Provider unfoldProgressProvider;
        private Provider optionalProvider;
        private Provider displayManagerProvider;
        private Provider contextProvider;
        private Provider mainHandlerProvider;
        private Provider factoryProvider;

        private final ProgressModule module;
        /**
         * Not a Provider itself; it is built from the display manager, context and main handler
         * providers and then fed to LayoutProvider.
         */
        private ProgressLayout layoutProvider;
        private SettingsSource settingsFactory;
        /**
         * Handler passed to the module when building the back progress handle.
         */
        private final Handler handler;

        private UnfoldComponentImpl(
                ProgressModule progressModule,
                Context context1,
                ProgressConfig progressConfig,
                Executor executor,
                Handler handler1,
                Executor executor1,
                Handler handler2,
                DisplayManager displayManager,
                String appName) {
            this.self = this;
            this.module = progressModule;
            this.handler = handler1;
            this.initialize(progressModule, context1, progressConfig, executor, handler1, executor1, handler2, displayManager, appName);
        }

        // Wires up the provider graph; only the first executor and the second handler are used here.
        private void initialize(
                ProgressModule progressModule,
                Context context1,
                ProgressConfig progressConfig,
                Executor executor,
                Handler handler,
                Executor executor2,
                Handler handler2,
                DisplayManager displayManager,
                String appName) {
            // InstanceFactory returns the same bound object on every get.
            this.foldProvider = InstanceFactory.create(progressConfig);
            this.stringProvider = InstanceFactory.create(appName);
            // Order matters: each provider is built from ones assigned above it, so
            // settingsFactory must follow stringProvider and settingsProvider must follow
            // settingsFactory.
            this.settingsFactory = SettingsSource.create(this.stringProvider);
            this.settingsProvider = SettingsProvider.create(this.settingsFactory);
            this.isEnabledProvider = BooleanProvider.create(progressModule);
            this.executorProvider = InstanceFactory.create(executor);
            // Built by k.a from the enabled flag and executor providers; OptionalProvider receives
            // it unresolved.
            this.unfoldProgressProvider = k.a(this.isEnabledProvider, this.executorProvider);
            // The optional handle is built through OptionalProvider from the config, the settings
            // and the progress provider, wrapped by DoubleCheck.provider.
            this.optionalProvider = DoubleCheck.provider(OptionalProvider.create(progressModule, this.foldProvider, this.settingsProvider, this.unfoldProgressProvider));
            this.displayManagerProvider = InstanceFactory.create(displayManager);
            this.contextProvider = InstanceFactory.create(context1);
            this.mainHandlerProvider = InstanceFactory.create(handler2);
            // ProgressLayout receives the three providers themselves, not their values.
            this.layoutProvider = ProgressLayout.create(this.displayManagerProvider, this.contextProvider, this.mainHandlerProvider);
            this.factoryProvider = LayoutProvider.create(this.layoutProvider);
        }

        /**
         * Not memoized: each call takes a fresh value from factoryProvider and calls
         * provideComponent again, and a null result throws.
         */
        @Override
        public ProgressHandle provideBackProgressHandle() {
            return ProgressProvider.provide(this.module, (ProgressHandle.ProgressHandleBuilder) this.factoryProvider.get(), this.handler);
        }

        /**
         * Returns the same Optional on every call, since optionalProvider is wrapped in
         * DoubleCheck.
         */
        @Override
        public Optional provideFoldProgressHandle() {
            return (Optional) this.optionalProvider.get();
        }
    }
}
