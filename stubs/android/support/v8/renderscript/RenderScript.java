// Stand-in for the support RenderScript library (android.support.v8.renderscript), which no registry
// serves: the context of the scripts, which here run in plain Java on the calling thread.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {
    private boolean destroyed;

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    public void destroy() {
        destroyed = true;
    }

    void checkAlive() {
        if (destroyed) {
            throw new IllegalStateException("RenderScript destroyed");
        }
    }
}
