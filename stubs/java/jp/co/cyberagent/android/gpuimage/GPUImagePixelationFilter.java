// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage), whose renderer needs OpenGL ES,
// which Robolectric does not have: keeps the pixel size it is given.
package jp.co.cyberagent.android.gpuimage;

public class GPUImagePixelationFilter extends GPUImageFilter {

    protected float pixel;

    public void setPixel(float pixel) {
        this.pixel = pixel;
    }
}
