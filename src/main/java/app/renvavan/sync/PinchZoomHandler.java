/*
 * Pointer-input handler that runs Compose's transform-gesture detector on the given scope with
 * pan-zoom lock off (false). It hands each gesture change to a PinchZoomTransform that shares the
 * same scale and offset states, so zoom and pan updates land directly in those float states.
 */
package app.renvavan.sync;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

public final class PinchZoomHandler implements PointerInputEventHandler {
    public final androidx.compose.runtime.MutableFloatState offsetX;
    public final androidx.compose.runtime.MutableFloatState offsetY;
    public final androidx.compose.runtime.MutableFloatState scale;

    public PinchZoomHandler(androidx.compose.runtime.MutableFloatState scale, androidx.compose.runtime.MutableFloatState offsetX, androidx.compose.runtime.MutableFloatState offsetY) {
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override // androidx.compose.ui.input.pointer.PointerInputEventHandler
    public final Object invoke(androidx.compose.ui.input.pointer.PointerInputScope gesture, kotlin.coroutines.Continuation continuation) {
        Object result = androidx.compose.foundation.gestures.TransformGestureDetectorKt.detectTransformGestures(gesture, false, new PinchZoomTransform(gesture, this.scale, this.offsetX, this.offsetY), continuation);
        // A non-suspended result is replaced by Unit, and with the check below the method returns
        // either the suspension marker or Unit, never the detector's own value.
        if (result != kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) {
            result = kotlin.Unit.INSTANCE;
        }
        if (result == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return kotlin.Unit.INSTANCE;
    }
}
