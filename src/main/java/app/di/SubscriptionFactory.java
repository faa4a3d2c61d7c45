package app.di;

import java.util.Set;

public final class SubscriptionFactory implements u4.h_2 {
    public static final SubscriptionFactory INSTANCE = new SubscriptionFactory();

    @Override
    public final Object a(u4.e_2 container) {
        // The whole Set for j6.d_2.a_2 goes straight to the j6.d_2 constructor.
        Set set = container.d(j6.d_2.a_2.class);
        return new j6.d_2(set);
    }

    private SubscriptionFactory() {
    }
}
