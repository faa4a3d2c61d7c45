/*
 * Lists the ML Kit common components for the Firebase component runtime to build. Each entry names
 * the provided type, the dependencies the runtime resolves before calling it, and a factory
 * singleton from this package that builds the instance. SharedPrefManager supplies its own
 * prebuilt component. The last entry is a set contribution: it adds a
 * RemoteModelManagerRegistration to the set that the RemoteModelManager entry depends on, so the
 * manager receives every registration contributed this way.
 */
package app.di;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.Dependency;
import com.google.mlkit.common.internal.model.zzg;
import com.google.mlkit.common.model.RemoteModelManager;
import com.google.mlkit.common.sdkinternal.Cleaner;
import com.google.mlkit.common.sdkinternal.CloseGuard;
import com.google.mlkit.common.sdkinternal.ExecutorSelector;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.common.sdkinternal.MlKitThreadPool;
import com.google.mlkit.common.sdkinternal.SharedPrefManager;
import com.google.mlkit.common.sdkinternal.model.ModelFileHelper;

import java.util.Arrays;
import java.util.List;

/**
 * ML Kit common's components, built through this package's factories. The manifest names this
 * registrar under ML Kit's component discovery service, so MlKitContext builds RemoteModelManager
 * and the rest from it.
 */
public class CommonComponentRegistrar implements ComponentRegistrar {

    /**
     * Called by the component runtime, not by app code; required dependencies arrive as built
     * instances, while requiredProvider ones (MlKitThreadPool, zzg) arrive as providers, built
     * only when first asked for.
     */
    @Override
    public List<Component<?>> getComponents() {
        // List order does not set build order; the runtime resolves each dependency by type across
        // all registrars.
        return Arrays.asList(
                SharedPrefManager.COMPONENT,
                Component.builder(ModelFileHelper.class)
                        .add(Dependency.required(MlKitContext.class))
                        .factory(RepositoryFactory.INSTANCE)
                        .build(),
                Component.builder(MlKitThreadPool.class)
                        .factory(ProviderFactory.INSTANCE)
                        .build(),
                Component.builder(RemoteModelManager.class)
                        .add(Dependency.setOf(RemoteModelManager.RemoteModelManagerRegistration.class))
                        .factory(SubscriptionFactory.INSTANCE)
                        .build(),
                Component.builder(ExecutorSelector.class)
                        .add(Dependency.requiredProvider(MlKitThreadPool.class))
                        .factory(SessionFactory.INSTANCE)
                        .build(),
                Component.builder(Cleaner.class)
                        .factory(DefaultsFactory.INSTANCE)
                        .build(),
                Component.builder(CloseGuard.Factory.class)
                        .add(Dependency.required(Cleaner.class))
                        .factory(ListenerFactory.INSTANCE)
                        .build(),
                Component.builder(zzg.class)
                        .add(Dependency.required(MlKitContext.class))
                        .factory(WrapperFactory.INSTANCE)
                        .build(),
                Component.intoSetBuilder(RemoteModelManager.RemoteModelManagerRegistration.class)
                        .add(Dependency.requiredProvider(zzg.class))
                        .factory(RouterFactory.INSTANCE)
                        .build());
    }
}
