/*
 * Supplies a Cleaner to Firebase components as a stateless factory; its private constructor leaves
 * INSTANCE as the only object, and ListenerFactory asks the container for a Cleaner.
 */
package app.di;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.mlkit.common.sdkinternal.Cleaner;

public final class DefaultsFactory implements ComponentFactory<Cleaner> {
    public static final DefaultsFactory INSTANCE = new DefaultsFactory();

    @Override
    public final Cleaner create(ComponentContainer container) {
        // Ignores the container and delegates to the static Cleaner.create().
        return Cleaner.create();
    }

    private DefaultsFactory() {
    }
}
