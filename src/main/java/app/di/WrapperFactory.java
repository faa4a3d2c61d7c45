package app.di;

public final class WrapperFactory implements u4.h_2 {
    public static final WrapperFactory INSTANCE = new WrapperFactory();

    @Override
    public final Object a(u4.e_2 container) {
        // Builds a new i6.f_2 on each call from the container's k6.g_2 lookup.
        return new i6.f_2(container.a(k6.g_2.class));
    }

    private WrapperFactory() {
    }
}
