package com.cynemex.ai38_v2.util.pickvideo.callback;

import com.cynemex.ai38_v2.util.pickvideo.beans.Directory;

import java.util.List;

public interface FilterResultCallback<T> {
    /** Runs on the main thread with the folders that hold matching files. */
    void onResult(List<Directory<T>> directories);
}
