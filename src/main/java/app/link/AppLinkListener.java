package app.link;

// Result callback whose result is read but not acted on.
public final class AppLinkListener implements h.a.e.b {
    /**
     * Stateless, so one shared instance serves every callback.
     */
    public static final AppLinkListener instance = new AppLinkListener();

    @Override
    public final void a(final Object o) {
        final h.a.e.a appData = (h.a.e.a) o;

        int error = appData.g;
    }
}
