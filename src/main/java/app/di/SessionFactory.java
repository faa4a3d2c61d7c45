package app.di;

public final class SessionFactory implements u4.h_2 {
    public static final SessionFactory INSTANCE = new SessionFactory();

    @Override
    public final Object a(u4.e_2 container) {
        // Looks up k6.h_2 through container.b, not the a lookup other factories use.
        return new k6.d_2(container.b(k6.h_2.class));
    }

    private SessionFactory() {
    }
}
