package app.renvavan.sync;

/**
 * Applies one pinch-zoom step: scale clamped to 1..5, offsets limited by size times (scale minus
 * 1).
 */
public final class PinchZoomTransform implements e5.g_2 {
    public final v0.u_2 gesture;
    public final S.c0_2 offsetX;
    public final S.c0_2 offsetY;
    public final S.c0_2 scale;

    public PinchZoomTransform(v0.u_2 gesture, S.c0_2 scale, S.c0_2 offsetX, S.c0_2 offsetY) {
        this.gesture = gesture;
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override // e5.g_2
    public final Object b(Object obj, Object obj2, Object obj3, Object obj4) {
        k0.b_2 centroid = (k0.b_2) obj;
        k0.b_2 pan = (k0.b_2) obj2;
        float zoom = (Float) obj3;
        ((Float) obj4).floatValue();
        S.c0_2 scale = this.scale;
        // Scale is multiplied by zoom and clamped: 4 times 1.5 gives 6, which is stored as 5.
        scale.h(R4.p_2.k(scale.g() * zoom, 1.0f, 5.0f));
        S.c0_2 offsetX = this.offsetX;
        // Bounds use the new scale; with a high C int of 1000 at scale 2, offsetX stays within
        // -1000..1000. At scale 1 the offset is forced to 0.
        offsetX.h(R4.p_2.k(Float.intBitsToFloat((int) (pan.a >> 32)) + offsetX.g(), (-((int) (((v0.G_2) this.gesture).C >> 32))) * (scale.g() - 1), ((int) (((v0.G_2) this.gesture).C >> 32)) * (scale.g() - 1)));
        S.c0_2 offsetY = this.offsetY;
        // Same rule for y, using the low 32 bits of pan and C.
        offsetY.h(R4.p_2.k(Float.intBitsToFloat((int) (pan.a & 4294967295L)) + offsetY.g(), (-((int) (((v0.G_2) this.gesture).C & 4294967295L))) * (scale.g() - 1), ((int) (((v0.G_2) this.gesture).C & 4294967295L)) * (scale.g() - 1)));
        return Q4.Unit.a;
    }
}
