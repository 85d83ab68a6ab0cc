package com.cynemex.ai38_v2.util.pickvideo.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder and the picked-type files found directly in it. An entry with no path stands for all
 * folders.
 */
public class Directory<T> {
    private String name;
    private String path;
    private final List<T> files = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public List<T> getFiles() {
        return files;
    }

    public void addFile(T file) {
        files.add(file);
    }
}
