/*
 * Produces a registration that ties CustomRemoteModel to the model manager; it is the kind of
 * object SubscriptionFactory collects with setOf when it builds RemoteModelManager.
 */
package app.di;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.inject.Provider;
import com.google.mlkit.common.internal.model.zzg;
import com.google.mlkit.common.model.CustomRemoteModel;
import com.google.mlkit.common.model.RemoteModelManager.RemoteModelManagerRegistration;

/**
 * The container hands over a Provider rather than a zzg object, and the raw cast drops its type
 * argument, so the assignment is unchecked.
 */
public final class RouterFactory implements ComponentFactory<RemoteModelManagerRegistration> {
    public static final RouterFactory INSTANCE = new RouterFactory();

    @Override
    public final RemoteModelManagerRegistration create(ComponentContainer container) {
        // Pairs the CustomRemoteModel class token with the container's zzg provider.
        return new RemoteModelManagerRegistration(
                CustomRemoteModel.class, (Provider) container.getProvider(zzg.class));
    }

    private RouterFactory() {
    }
}
