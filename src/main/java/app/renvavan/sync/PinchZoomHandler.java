package app.renvavan.sync;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

/**
 * Feeds each gesture into a PinchZoomTransform that shares the scale and offset states.
 */
public final class PinchZoomHandler implements PointerInputEventHandler {
    public final S.c0_2 offsetX;
    public final S.c0_2 offsetY;
    public final S.c0_2 scale;

    public PinchZoomHandler(S.c0_2 scale, S.c0_2 offsetX, S.c0_2 offsetY) {
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override // androidx.compose.ui.input.pointer.PointerInputEventHandler
    public final Object invoke(v0.u_2 gesture, U4.Continuation continuation) {
        Object result = x.G0_2.d(gesture, new x.m1_2(new PinchZoomTransform(gesture, this.scale, this.offsetX, this.offsetY), null), continuation);
        // Any finished result becomes Unit, so this returns only Unit or COROUTINE_SUSPENDED.
        if (result != V4.CoroutineSingletons.COROUTINE_SUSPENDED) {
            result = Q4.Unit.a;
        }
        if (result == V4.CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Q4.Unit.a;
    }
}
