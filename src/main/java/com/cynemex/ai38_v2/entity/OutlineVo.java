package com.cynemex.ai38_v2.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A PPT outline: title, subtitle and chapters; each chapter holds its items (chapterContents) as
 * chapters of their own.
 */
public class OutlineVo {
    public String title;
    public String subTitle;
    public List<Chapter> chapters;

    public OutlineVo() {
    }

    /**
     * Keeps its own list of the chapters, so removing some from it leaves the caller's list as it
     * was.
     */
    public OutlineVo(String title, String subTitle, List<Chapter> chapters) {
        this.title = title;
        this.subTitle = subTitle;
        this.chapters = new ArrayList<>(chapters);
    }

    public static class Chapter {
        public String chapterTitle;
        public List<Chapter> chapterContents;

        public Chapter() {
        }
    }
}
