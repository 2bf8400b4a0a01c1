/*
 * MapLibre listener whose callback c() sets the captured MutableState to true, so any composable
 * reading that state recomposes once the callback runs.
 */
package app.renvavan.sync;

public final class MapReadyListener implements org.maplibre.android.maps.D_2 {
    public final androidx.compose.runtime.MutableState ready;

    public MapReadyListener(androidx.compose.runtime.MutableState mutableState) {
        this.ready = mutableState;
    }

    @Override // org.maplibre.android.maps.D_2
    public final void c() {
        this.ready.setValue(Boolean.TRUE);
    }
}
