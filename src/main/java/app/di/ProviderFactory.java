/*
 * Creates an MlKitThreadPool for a Firebase component container without reading any other
 * component, so it has no dependencies; SessionFactory requests this pool type through a provider.
 */
package app.di;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.mlkit.common.sdkinternal.MlKitThreadPool;

public final class ProviderFactory implements ComponentFactory<MlKitThreadPool> {
    public static final ProviderFactory INSTANCE = new ProviderFactory();

    @Override
    public final MlKitThreadPool create(ComponentContainer container) {
        // Ignores the container; every call returns a new MlKitThreadPool.
        return new MlKitThreadPool();
    }

    private ProviderFactory() {
    }
}
