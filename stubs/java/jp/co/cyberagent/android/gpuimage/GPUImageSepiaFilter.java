// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage), whose renderer needs OpenGL ES,
// which Robolectric does not have: keeps the intensity it is given.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSepiaFilter extends GPUImageFilter {

    protected float intensity;

    public GPUImageSepiaFilter(float intensity) {
        this.intensity = intensity;
    }
}
