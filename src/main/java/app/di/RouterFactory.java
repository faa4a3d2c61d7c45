package app.di;

public final class RouterFactory implements u4.h_2 {
    public static final RouterFactory INSTANCE = new RouterFactory();

    @Override
    public final Object a(u4.e_2 container) {
        // Pairs the j6.a_2 class token with the container's i6.f_2 lookup.
        return new j6.d_2.a_2(j6.a_2.class, container.b(i6.f_2.class));
    }

    private RouterFactory() {
    }
}
