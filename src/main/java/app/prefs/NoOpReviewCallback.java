package app.prefs;

import i.f.b.f.a.g.r;

/**
 * Shared stateless listener for cases where the review flow result needs no handling.
 */
public final class NoOpReviewCallback implements i.f.b.f.a.g.a {
    public static final NoOpReviewCallback INSTANCE = new NoOpReviewCallback();
    @Override
    public final void a(r task) {}
}
