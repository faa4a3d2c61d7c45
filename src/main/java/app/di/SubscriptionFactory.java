/*
 * Creates the RemoteModelManager for a Firebase component container from every
 * RemoteModelManagerRegistration the container holds, such as the CustomRemoteModel registration
 * that RouterFactory builds. Only the shared INSTANCE exists.
 */
package app.di;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.mlkit.common.model.RemoteModelManager;

public final class SubscriptionFactory implements ComponentFactory<RemoteModelManager> {
    public static final SubscriptionFactory INSTANCE = new SubscriptionFactory();

    @Override
    public final RemoteModelManager create(ComponentContainer container) {
        // The whole Set of registrations goes straight to the RemoteModelManager constructor.
        return new RemoteModelManager(container.setOf(RemoteModelManager.RemoteModelManagerRegistration.class));
    }

    private SubscriptionFactory() {
    }
}
