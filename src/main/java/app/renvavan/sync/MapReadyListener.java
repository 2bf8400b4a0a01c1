package app.renvavan.sync;

/**
 * Flips ready to true when c() fires.
 */
public final class MapReadyListener implements org.maplibre.android.maps.D_2 {
    public final S.Y_2 ready;

    public MapReadyListener(S.Y_2 mutableState) {
        this.ready = mutableState;
    }

    @Override // org.maplibre.android.maps.D_2
    public final void c() {
        // Never reset to false here.
        this.ready.setValue(Boolean.TRUE);
    }
}
