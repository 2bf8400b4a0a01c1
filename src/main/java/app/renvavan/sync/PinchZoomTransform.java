package app.renvavan.sync;

/**
 * Applies one pinch-zoom step: scale clamped to 1..5, offsets limited by size times (scale minus
 * 1).
 */
public final class PinchZoomTransform implements kotlin.jvm.functions.Function4 {
    public final androidx.compose.ui.input.pointer.PointerInputScope gesture;
    public final androidx.compose.runtime.MutableFloatState offsetX;
    public final androidx.compose.runtime.MutableFloatState offsetY;
    public final androidx.compose.runtime.MutableFloatState scale;

    public PinchZoomTransform(androidx.compose.ui.input.pointer.PointerInputScope gesture, androidx.compose.runtime.MutableFloatState scale, androidx.compose.runtime.MutableFloatState offsetX, androidx.compose.runtime.MutableFloatState offsetY) {
        this.gesture = gesture;
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override // kotlin.jvm.functions.Function4
    public final Object invoke(Object centroidArg, Object panArg, Object zoomArg, Object rotationArg) {
        androidx.compose.ui.geometry.Offset centroid = (androidx.compose.ui.geometry.Offset) centroidArg;
        androidx.compose.ui.geometry.Offset pan = (androidx.compose.ui.geometry.Offset) panArg;
        float zoom = (Float) zoomArg;
        ((Float) rotationArg).floatValue();
        androidx.compose.runtime.MutableFloatState scale = this.scale;
        // Scale is multiplied by zoom and clamped: 4 times 1.5 gives 6, which is stored as 5.
        scale.setFloatValue(kotlin.ranges.RangesKt.coerceIn(scale.getFloatValue() * zoom, 1.0f, 5.0f));
        androidx.compose.runtime.MutableFloatState offsetX = this.offsetX;
        // The gesture area's size: PointerInputScope.size has a mangled JVM name, so it is read as
        // the node's own bounds (0, 0, width, height).
        androidx.compose.ui.layout.LayoutCoordinates coordinates = androidx.compose.ui.node.DelegatableNodeKt.requireLayoutCoordinates((androidx.compose.ui.node.DelegatableNode) this.gesture);
        androidx.compose.ui.geometry.Rect size = coordinates.localBoundingBoxOf(coordinates, false);
        // Bounds use the new scale; with a width of 1000 at scale 2, offsetX stays within
        // -1000..1000. At scale 1 the offset is forced to 0.
        offsetX.setFloatValue(kotlin.ranges.RangesKt.coerceIn(Float.intBitsToFloat((int) (pan.getPackedValue() >> 32)) + offsetX.getFloatValue(), (-((int) size.getWidth())) * (scale.getFloatValue() - 1), ((int) size.getWidth()) * (scale.getFloatValue() - 1)));
        androidx.compose.runtime.MutableFloatState offsetY = this.offsetY;
        // Same rule for y, using the low 32 bits of pan and the height.
        offsetY.setFloatValue(kotlin.ranges.RangesKt.coerceIn(Float.intBitsToFloat((int) (pan.getPackedValue() & 4294967295L)) + offsetY.getFloatValue(), (-((int) size.getHeight())) * (scale.getFloatValue() - 1), ((int) size.getHeight()) * (scale.getFloatValue() - 1)));
        return kotlin.Unit.INSTANCE;
    }
}
