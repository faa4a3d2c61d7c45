/*
 * Builds a CloseGuard.Factory for a Firebase component container, so creating it needs a Cleaner
 * from that same container, such as the one DefaultsFactory makes; only the shared INSTANCE
 * exists.
 */
package app.di;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.mlkit.common.sdkinternal.Cleaner;
import com.google.mlkit.common.sdkinternal.CloseGuard;

public final class ListenerFactory implements ComponentFactory<CloseGuard.Factory> {
    public static final ListenerFactory INSTANCE = new ListenerFactory();

    @Override
    public final CloseGuard.Factory create(ComponentContainer container) {
        // Wraps the container's Cleaner in a new CloseGuard.Factory on each call.
        return new CloseGuard.Factory(container.get(Cleaner.class));
    }

    private ListenerFactory() {
    }
}
