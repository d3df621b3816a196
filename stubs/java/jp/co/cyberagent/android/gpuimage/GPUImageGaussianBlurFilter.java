// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage), whose renderer needs OpenGL ES,
// which Robolectric does not have: keeps the blur size it is given.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGaussianBlurFilter extends GPUImageFilter {

    protected float blurSize;

    public GPUImageGaussianBlurFilter(float blurSize) {
        this.blurSize = blurSize;
    }
}
