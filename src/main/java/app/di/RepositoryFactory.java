package app.di;

public final class RepositoryFactory implements u4.h_2 {
    public static final RepositoryFactory INSTANCE = new RepositoryFactory();

    @Override
    public final Object a(u4.e_2 container) {
        // Builds a fresh l6.c_2 on each call from the container's k6.g_2 lookup.
        return new l6.c_2(container.a(k6.g_2.class));
    }

    private RepositoryFactory() {
    }
}
