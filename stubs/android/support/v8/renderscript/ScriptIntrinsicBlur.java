// Stand-in for the support RenderScript library, which no registry serves: a Gaussian blur
// (sigma = radius / 2, kernel of 2 * radius + 1 taps) done in plain Java, one pass across and one
// down, on each byte channel of the pixels (premultiplied, so channel order does not matter).
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {
    private final RenderScript rs;
    private Allocation input;
    private float radius = 5f;

    private ScriptIntrinsicBlur(RenderScript rs) {
        this.rs = rs;
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
        rs.checkAlive();
        return new ScriptIntrinsicBlur(rs);
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    /** @param radius greater than 0 and at most 25 */
    public void setRadius(float radius) {
        this.radius = radius;
    }

    /** Blurs the input into {@code output} (which may be the input itself). */
    public void forEach(Allocation output) {
        rs.checkAlive();
        int r = (int) Math.ceil(radius);
        double sigma = radius / 2.0;
        float[] kernel = new float[2 * r + 1];
        float sum = 0;
        for (int i = -r; i <= r; i++) {
            kernel[i + r] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
            sum += kernel[i + r];
        }
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] /= sum;
        }
        byte[] across = new byte[input.data.length];
        pass(input.data, across, kernel, true);
        pass(across, output.data, kernel, false);
    }

    private void pass(byte[] src, byte[] dst, float[] kernel, boolean horizontal) {
        int r = kernel.length / 2;
        int w = input.width;
        int h = input.height;
        int bpp = input.element.bytesPerPixel;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                for (int c = 0; c < bpp; c++) {
                    float v = 0;
                    for (int i = -r; i <= r; i++) {
                        int sx = horizontal ? Math.min(Math.max(x + i, 0), w - 1) : x;
                        int sy = horizontal ? y : Math.min(Math.max(y + i, 0), h - 1);
                        v += kernel[i + r] * (src[sy * input.stride + sx * bpp + c] & 0xff);
                    }
                    dst[y * input.stride + x * bpp + c] = (byte) Math.round(v);
                }
            }
        }
    }
}
