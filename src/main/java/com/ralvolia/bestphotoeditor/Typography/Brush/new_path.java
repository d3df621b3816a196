/*
 * Holds one finished stroke: its Path together with the Paint it is replayed with.
 */
package com.ralvolia.bestphotoeditor.Typography.Brush;

import android.graphics.Paint;
import android.graphics.Path;

public class new_path {

    public Paint p;
    public Path path;

    public new_path(Path path, Paint p) {
        this.path=path;
        this.p=p;
    }
}
