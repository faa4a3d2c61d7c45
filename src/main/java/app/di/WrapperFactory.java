/*
 * Creates the zzg component for a Firebase component container from its MlKitContext;
 * RouterFactory asks the container for a provider of this same type. Only the shared INSTANCE
 * exists.
 */
package app.di;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.mlkit.common.internal.model.zzg;
import com.google.mlkit.common.sdkinternal.MlKitContext;

public final class WrapperFactory implements ComponentFactory<zzg> {
    public static final WrapperFactory INSTANCE = new WrapperFactory();

    @Override
    public final zzg create(ComponentContainer container) {
        // Builds a new zzg on each call from the container's MlKitContext.
        return new zzg(container.get(MlKitContext.class));
    }

    private WrapperFactory() {
    }
}
