package app.di;

public final class ListenerFactory implements u4.h_2 {
    public static final ListenerFactory INSTANCE = new ListenerFactory();

    @Override
    public final Object a(u4.e_2 container) {
        // Wraps the container's k6.a_2 result in a new k6.b_2.a_2 on each call.
        return new k6.b_2.a_2(container.a(k6.a_2.class));
    }

    private ListenerFactory() {
    }
}
