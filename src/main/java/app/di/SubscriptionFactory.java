package app.di;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.mlkit.common.model.RemoteModelManager;

import java.util.Set;

public final class SubscriptionFactory implements ComponentFactory<RemoteModelManager> {
    public static final SubscriptionFactory INSTANCE = new SubscriptionFactory();

    @Override
    public final RemoteModelManager create(ComponentContainer container) {
        // The whole Set of registrations goes straight to the RemoteModelManager constructor.
        Set set = container.setOf(RemoteModelManager.RemoteModelManagerRegistration.class);
        return new RemoteModelManager(set);
    }

    private SubscriptionFactory() {
    }
}
