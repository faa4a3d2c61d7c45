package app.di;

public final class ProviderFactory implements u4.h_2 {
    public static final ProviderFactory INSTANCE = new ProviderFactory();

    @Override
    public final Object a(u4.e_2 container) {
        // Ignores the container; every call returns a new k6.h_2.
        return new k6.h_2();
    }

    private ProviderFactory() {
    }
}
