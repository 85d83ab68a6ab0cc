// Part of the PPT service stand-in (test scope; stands in for the PPT service that
// app.net.api.PptApiClient calls): builds an outline from a topic, a text or an outline text.
// It is no writer: it only arranges the lines and sentences it is given.
package standin.ppt;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class OutlineMaker {
    private static final int MAX_CHAPTERS = 20;
    /** "一、…", "第一章 …", "# …" / "## …" start a chapter. */
    private static final Pattern CHAPTER = Pattern.compile(
            "^(?:第[一二三四五六七八九十百零0-9]+[章节部分篇]|[一二三四五六七八九十百零]+[、.．]|#{1,2}\\s)\\s*(.*)$");
    /** "1. …" (not "1.1"), used as chapters when the text has no chapter marks of the first kind. */
    private static final Pattern NUMBERED = Pattern.compile("^\\d+[.、．)）](?!\\d)\\s*(.+)$");
    /** "1. …", "1.1 …", "(1) …", "- …", "### …" mark an item. */
    private static final Pattern ITEM = Pattern.compile(
            "^(?:\\d+(?:[.．]\\d+)*(?:[.、．)）](?!\\d)|(?=\\s))|[(（]\\d+[)）]|[-*•·]|#{3,6})\\s*(.+)$");
    private static final Pattern SENTENCE_END = Pattern.compile("(?<=[。！？!?；;])|(?<=\\.)\\s+");

    private OutlineMaker() {
    }

    /** The outline of a text, or null when it holds no words. */
    static Outline fromText(String text) {
        List<String> lines = new ArrayList<>();
        for (String line : text.replace("\r", "").split("\n")) {
            if (!line.trim().isEmpty()) {
                lines.add(line.trim());
            }
        }
        if (lines.isEmpty()) {
            return null;
        }
        if (lines.size() == 1 && lines.get(0).length() <= 50 && sentences(lines.get(0)).size() <= 1) {
            return fromTopic(clip(lines.get(0), 50));
        }
        for (String line : lines) {
            if (CHAPTER.matcher(line).matches()) {
                return structured(lines, CHAPTER);
            }
        }
        int numbered = 0;
        for (String line : lines) {
            if (NUMBERED.matcher(line).matches()) {
                numbered++;
            }
        }
        if (numbered >= 2) {
            return structured(lines, NUMBERED);
        }
        return fromProse(lines);
    }

    /**
     * An outline text: lines before the first chapter give the title and subtitle; every line
     * after a chapter line is an item of it. A chapter mark with no words gives an untitled
     * chapter.
     */
    private static Outline structured(List<String> lines, Pattern chapterMark) {
        Outline outline = new Outline();
        List<String> header = new ArrayList<>();
        Outline.Chapter current = null;
        for (String line : lines) {
            Matcher chapter = chapterMark.matcher(line);
            if (chapter.matches()) {
                String title = chapter.group(1).trim();
                current = new Outline.Chapter(title);
                current.chapterContents = new ArrayList<>();
                if (outline.chapters.size() < MAX_CHAPTERS) {
                    outline.chapters.add(current);
                }
            } else if (current == null) {
                header.add(line);
            } else {
                Matcher item = ITEM.matcher(line);
                current.chapterContents.add(new Outline.Chapter(item.matches() ? item.group(1).trim() : line));
            }
        }
        outline.title = header.isEmpty() ? outline.chapters.get(0).chapterTitle : header.get(0);
        outline.subTitle = header.size() > 1 ? header.get(1) : "";
        return outline;
    }

    /** A topic alone: the usual parts of a talk on it. */
    private static Outline fromTopic(String topic) {
        Outline outline = new Outline();
        outline.title = topic;
        outline.subTitle = "";
        addChapter(outline, topic + "概述", topic + "的背景", topic + "的意义");
        addChapter(outline, "现状与挑战", topic + "的现状", "面临的挑战");
        addChapter(outline, "核心内容", topic + "的核心要点", "关键方法");
        addChapter(outline, "实践与应用", "典型案例", "实施路径");
        addChapter(outline, "总结与展望", "主要结论", "未来展望");
        return outline;
    }

    /**
     * Plain text: a short first line is the title; each further paragraph is a chapter named by
     * its first sentence with its other sentences as items. A single paragraph is cut into
     * chapters of three sentences.
     */
    private static Outline fromProse(List<String> lines) {
        Outline outline = new Outline();
        List<String> paragraphs = new ArrayList<>(lines);
        String first = paragraphs.get(0);
        if (paragraphs.size() > 1 && first.length() <= 30 && sentences(first).size() <= 1) {
            outline.title = clip(first, 30);
            paragraphs.remove(0);
        } else {
            outline.title = clip(sentences(first).get(0), 20);
        }
        outline.subTitle = "";
        List<List<String>> groups = new ArrayList<>();
        if (paragraphs.size() > 1) {
            for (String paragraph : paragraphs) {
                groups.add(sentences(paragraph));
            }
        } else {
            List<String> all = sentences(paragraphs.get(0));
            for (int i = 0; i < all.size(); i += 3) {
                groups.add(all.subList(i, Math.min(i + 3, all.size())));
            }
        }
        for (List<String> group : groups) {
            if (outline.chapters.size() == MAX_CHAPTERS) {
                break;
            }
            Outline.Chapter chapter = new Outline.Chapter(clip(group.get(0), 20));
            chapter.chapterContents = new ArrayList<>();
            for (String sentence : group.subList(1, group.size())) {
                chapter.chapterContents.add(new Outline.Chapter(clip(sentence, 40)));
            }
            outline.chapters.add(chapter);
        }
        return outline;
    }

    private static void addChapter(Outline outline, String title, String... items) {
        Outline.Chapter chapter = new Outline.Chapter(title);
        chapter.chapterContents = new ArrayList<>();
        for (String item : items) {
            chapter.chapterContents.add(new Outline.Chapter(item));
        }
        outline.chapters.add(chapter);
    }

    static List<String> sentences(String text) {
        List<String> result = new ArrayList<>();
        for (String part : SENTENCE_END.split(text)) {
            if (!clip(part, Integer.MAX_VALUE).isEmpty()) {
                result.add(part.trim());
            }
        }
        if (result.isEmpty()) {
            result.add(text.trim());
        }
        return result;
    }

    /** Without its closing punctuation, and at most max characters. */
    static String clip(String text, int max) {
        String s = text.trim().replaceAll("[。！？!?；;，,.：:、\\s]+$", "");
        return s.length() > max ? s.substring(0, max) : s;
    }
}
