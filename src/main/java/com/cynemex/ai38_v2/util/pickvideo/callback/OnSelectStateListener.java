package com.cynemex.ai38_v2.util.pickvideo.callback;

import java.io.File;

public interface OnSelectStateListener<T> {
    /** A file was ticked (state true) or unticked; a null file means every earlier choice was dropped. */
    void OnSelectStateChanged(boolean state, T file);

    /** Preview of a file; type is its MIME type (null when not known). */
    void preview(File file, String type);
}
