// Stand-in for the support RenderScript library, which no registry serves: the pixel type of an
// Allocation, here its byte count per pixel (4 for an ARGB_8888 bitmap).
package android.support.v8.renderscript;

public class Element {
    final int bytesPerPixel;

    Element(int bytesPerPixel) {
        this.bytesPerPixel = bytesPerPixel;
    }
}
