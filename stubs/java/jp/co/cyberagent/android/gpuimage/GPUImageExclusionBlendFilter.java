// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage), whose renderer needs OpenGL ES,
// which Robolectric does not have: a blend filter keeps the image it is given (see
// GPUImageTwoInputFilter).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageExclusionBlendFilter extends GPUImageTwoInputFilter {
}
