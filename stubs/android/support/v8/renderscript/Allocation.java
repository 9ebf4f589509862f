// Stand-in for the support RenderScript library, which no registry serves: a copy of a bitmap's
// pixel bytes that scripts read and write, and that copyTo writes back into a bitmap.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class Allocation {
    final Element element;
    final int width;
    final int height;
    final int stride;
    final byte[] data;

    private Allocation(Bitmap bitmap) {
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        stride = bitmap.getRowBytes();
        element = new Element(stride / width);
        data = new byte[stride * height];
        bitmap.copyPixelsToBuffer(ByteBuffer.wrap(data));
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
        rs.checkAlive();
        return new Allocation(bitmap);
    }

    public Element getElement() {
        return element;
    }

    /** Writes the pixels into {@code bitmap}, which has this allocation's size and config. */
    public void copyTo(Bitmap bitmap) {
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data));
    }
}
