// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage), whose renderer needs OpenGL ES,
// which Robolectric does not have: a group keeps its filters in the order they were added.
package jp.co.cyberagent.android.gpuimage;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {

    protected final List<GPUImageFilter> filters = new ArrayList<>();

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }
}
