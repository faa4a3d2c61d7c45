/*
 * Creates an ExecutorSelector for a Firebase component container. It hands the selector a provider
 * of the MlKitThreadPool type that ProviderFactory creates, rather than a pool object.
 */
package app.di;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.mlkit.common.sdkinternal.ExecutorSelector;
import com.google.mlkit.common.sdkinternal.MlKitThreadPool;

public final class SessionFactory implements ComponentFactory<ExecutorSelector> {
    public static final SessionFactory INSTANCE = new SessionFactory();

    @Override
    public final ExecutorSelector create(ComponentContainer container) {
        // Looks up MlKitThreadPool through getProvider, not the get lookup other factories use.
        return new ExecutorSelector(container.getProvider(MlKitThreadPool.class));
    }

    private SessionFactory() {
    }
}
