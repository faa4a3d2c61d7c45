package app.di;

public final class DefaultsFactory implements u4.h_2 {
    public static final DefaultsFactory INSTANCE = new DefaultsFactory();

    @Override
    public final Object a(u4.e_2 container) {
        // Ignores the container and delegates to the static k6.a_2.a().
        return k6.a_2.a();
    }

    private DefaultsFactory() {
    }
}
