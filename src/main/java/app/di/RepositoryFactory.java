/*
 * Creates a ModelFileHelper for a Firebase component container; it depends on the MlKitContext in
 * that container, and WrapperFactory reads the same component. Only the shared INSTANCE exists.
 */
package app.di;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.common.sdkinternal.model.ModelFileHelper;

public final class RepositoryFactory implements ComponentFactory<ModelFileHelper> {
    public static final RepositoryFactory INSTANCE = new RepositoryFactory();

    @Override
    public final ModelFileHelper create(ComponentContainer container) {
        // Builds a fresh ModelFileHelper on each call from the container's MlKitContext.
        return new ModelFileHelper(container.get(MlKitContext.class));
    }

    private RepositoryFactory() {
    }
}
