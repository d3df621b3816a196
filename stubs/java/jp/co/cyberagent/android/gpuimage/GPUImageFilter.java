// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage), whose renderer needs OpenGL ES,
// which Robolectric does not have: the common base of the filters. Filters only keep the values
// they are given; nothing is rendered.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}
