// Part of the PPT service stand-in (test scope; stands in for the PPT service that
// app.net.api.PptApiClient calls): writes the deck of an outline as a small real .pptx (an
// Office Open XML zip with one master, one blank layout, a theme and one slide per page: cover,
// contents, one per chapter with its items, closing page), coloured after the template.
package standin.ppt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class DeckWriter {
    private static final String NS = " xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\""
            + " xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\""
            + " xmlns:p=\"http://schemas.openxmlformats.org/presentationml/2006/main\"";
    private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n";
    private static final String REL = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/";
    private static final String CT = "application/vnd.openxmlformats-officedocument.";

    private DeckWriter() {
    }

    /** The number of pages the deck of this outline has. */
    static int pageCount(Outline outline) {
        return outline.chapters.size() + 3;
    }

    static byte[] write(Outline outline, String colorHex) throws IOException {
        List<String> slides = new ArrayList<>();
        slides.add(slide(colorHex, text(outline.title, 1200000, 2200000, 5400, true, "FFFFFF")
                + text(outline.subTitle, 1200000, 3600000, 2400, false, "FFFFFF")));
        StringBuilder contents = new StringBuilder();
        List<String> titles = new ArrayList<>();
        for (Outline.Chapter chapter : outline.chapters) {
            titles.add((titles.size() + 1) + ". " + chapter.chapterTitle);
        }
        contents.append(text("目录", 800000, 500000, 4000, true, colorHex));
        contents.append(list(titles, 1600000));
        slides.add(slide("FFFFFF", contents.toString()));
        for (Outline.Chapter chapter : outline.chapters) {
            List<String> items = new ArrayList<>();
            if (chapter.chapterContents != null) {
                for (Outline.Chapter item : chapter.chapterContents) {
                    items.add(item.chapterTitle);
                }
            }
            slides.add(slide("FFFFFF", text(chapter.chapterTitle, 800000, 500000, 3600, true, colorHex) + list(items, 1600000)));
        }
        slides.add(slide(colorHex, text("谢谢观看", 1200000, 2800000, 5400, true, "FFFFFF")));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            StringBuilder types = new StringBuilder(XML + "<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                    + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                    + "<Default Extension=\"xml\" ContentType=\"application/xml\"/>"
                    + override("/ppt/presentation.xml", "presentationml.presentation.main+xml")
                    + override("/ppt/slideMasters/slideMaster1.xml", "presentationml.slideMaster+xml")
                    + override("/ppt/slideLayouts/slideLayout1.xml", "presentationml.slideLayout+xml")
                    + override("/ppt/theme/theme1.xml", "theme+xml"));
            StringBuilder ids = new StringBuilder();
            StringBuilder rels = new StringBuilder(XML + "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                    + rel("rId1", "slideMaster", "slideMasters/slideMaster1.xml")
                    + rel("rId2", "theme", "theme/theme1.xml"));
            for (int i = 1; i <= slides.size(); i++) {
                types.append(override("/ppt/slides/slide" + i + ".xml", "presentationml.slide+xml"));
                ids.append("<p:sldId id=\"").append(255 + i).append("\" r:id=\"rId").append(i + 2).append("\"/>");
                rels.append(rel("rId" + (i + 2), "slide", "slides/slide" + i + ".xml"));
            }
            put(zip, "[Content_Types].xml", types + "</Types>");
            for (int i = 1; i <= slides.size(); i++) {
                put(zip, "ppt/slides/slide" + i + ".xml", slides.get(i - 1));
                put(zip, "ppt/slides/_rels/slide" + i + ".xml.rels", rels("rId1", "slideLayout", "../slideLayouts/slideLayout1.xml"));
            }
            put(zip, "_rels/.rels", rels("rId1", "officeDocument", "ppt/presentation.xml"));
            put(zip, "ppt/presentation.xml", XML + "<p:presentation" + NS + ">"
                    + "<p:sldMasterIdLst><p:sldMasterId id=\"2147483648\" r:id=\"rId1\"/></p:sldMasterIdLst>"
                    + "<p:sldIdLst>" + ids + "</p:sldIdLst>"
                    + "<p:sldSz cx=\"12192000\" cy=\"6858000\"/><p:notesSz cx=\"6858000\" cy=\"9144000\"/></p:presentation>");
            put(zip, "ppt/_rels/presentation.xml.rels", rels + "</Relationships>");
            put(zip, "ppt/slideMasters/slideMaster1.xml", XML + "<p:sldMaster" + NS + "><p:cSld>" + emptyTree() + "</p:cSld>"
                    + "<p:clrMap bg1=\"lt1\" tx1=\"dk1\" bg2=\"lt2\" tx2=\"dk2\" accent1=\"accent1\" accent2=\"accent2\""
                    + " accent3=\"accent3\" accent4=\"accent4\" accent5=\"accent5\" accent6=\"accent6\" hlink=\"hlink\" folHlink=\"folHlink\"/>"
                    + "<p:sldLayoutIdLst><p:sldLayoutId id=\"2147483649\" r:id=\"rId1\"/></p:sldLayoutIdLst></p:sldMaster>");
            put(zip, "ppt/slideMasters/_rels/slideMaster1.xml.rels", XML
                    + "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                    + rel("rId1", "slideLayout", "../slideLayouts/slideLayout1.xml")
                    + rel("rId2", "theme", "../theme/theme1.xml") + "</Relationships>");
            put(zip, "ppt/slideLayouts/slideLayout1.xml", XML + "<p:sldLayout" + NS + " type=\"blank\" preserve=\"1\">"
                    + "<p:cSld name=\"Blank\">" + emptyTree() + "</p:cSld><p:clrMapOvr><a:masterClrMapping/></p:clrMapOvr></p:sldLayout>");
            put(zip, "ppt/slideLayouts/_rels/slideLayout1.xml.rels", rels("rId1", "slideMaster", "../slideMasters/slideMaster1.xml"));
            put(zip, "ppt/theme/theme1.xml", theme());
        }
        return bytes.toByteArray();
    }

    /** The shapes come with id="@"; each gets its own id (2, 3, …) on the slide. */
    private static String slide(String background, String shapes) {
        StringBuilder numbered = new StringBuilder();
        int id = 2;
        int from = 0;
        for (int at = shapes.indexOf("id=\"@\""); at >= 0; at = shapes.indexOf("id=\"@\"", from)) {
            numbered.append(shapes, from, at).append("id=\"").append(id++).append('"');
            from = at + 6;
        }
        numbered.append(shapes.substring(from));
        return XML + "<p:sld" + NS + "><p:cSld><p:bg><p:bgPr><a:solidFill><a:srgbClr val=\"" + background
                + "\"/></a:solidFill><a:effectLst/></p:bgPr></p:bg><p:spTree>" + groupProps() + numbered
                + "</p:spTree></p:cSld><p:clrMapOvr><a:masterClrMapping/></p:clrMapOvr></p:sld>";
    }

    private static String text(String value, long x, long y, int size, boolean bold, String color) {
        return shape(x, y, 1000000, "<a:p>" + run(value, size, bold, color) + "</a:p>");
    }

    private static String list(List<String> lines, long y) {
        StringBuilder paragraphs = new StringBuilder();
        for (String line : lines) {
            paragraphs.append("<a:p>").append(run("• " + line, 2400, false, "333333")).append("</a:p>");
        }
        return lines.isEmpty() ? "" : shape(1000000, y, 4600000, paragraphs.toString());
    }

    private static String shape(long x, long y, long height, String paragraphs) {
        return "<p:sp><p:nvSpPr><p:cNvPr id=\"@\" name=\"Text\"/><p:cNvSpPr txBox=\"1\"/><p:nvPr/></p:nvSpPr>"
                + "<p:spPr><a:xfrm><a:off x=\"" + x + "\" y=\"" + y + "\"/><a:ext cx=\"10000000\" cy=\"" + height + "\"/></a:xfrm>"
                + "<a:prstGeom prst=\"rect\"><a:avLst/></a:prstGeom></p:spPr>"
                + "<p:txBody><a:bodyPr wrap=\"square\"/><a:lstStyle/>" + paragraphs + "</p:txBody></p:sp>";
    }

    private static String run(String value, int size, boolean bold, String color) {
        return "<a:r><a:rPr lang=\"zh-CN\" sz=\"" + size + "\"" + (bold ? " b=\"1\"" : "") + "><a:solidFill><a:srgbClr val=\""
                + color + "\"/></a:solidFill></a:rPr><a:t>" + escape(value == null ? "" : value) + "</a:t></a:r>";
    }

    private static String groupProps() {
        return "<p:nvGrpSpPr><p:cNvPr id=\"1\" name=\"\"/><p:cNvGrpSpPr/><p:nvPr/></p:nvGrpSpPr><p:grpSpPr/>";
    }

    private static String emptyTree() {
        return "<p:spTree>" + groupProps() + "</p:spTree>";
    }

    private static String theme() {
        StringBuilder colors = new StringBuilder();
        String[][] scheme = {{"dk1", "000000"}, {"lt1", "FFFFFF"}, {"dk2", "1F497D"}, {"lt2", "EEECE1"},
                {"accent1", "4F81BD"}, {"accent2", "C0504D"}, {"accent3", "9BBB59"}, {"accent4", "8064A2"},
                {"accent5", "4BACC6"}, {"accent6", "F79646"}, {"hlink", "0000FF"}, {"folHlink", "800080"}};
        for (String[] c : scheme) {
            colors.append("<a:").append(c[0]).append("><a:srgbClr val=\"").append(c[1]).append("\"/></a:").append(c[0]).append(">");
        }
        String fill = "<a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill>";
        String line = "<a:ln w=\"9525\">" + fill + "</a:ln>";
        String effect = "<a:effectStyle><a:effectLst/></a:effectStyle>";
        String font = "<a:latin typeface=\"Calibri\"/><a:ea typeface=\"\"/><a:cs typeface=\"\"/>";
        return XML + "<a:theme xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" name=\"Stand-in\"><a:themeElements>"
                + "<a:clrScheme name=\"Stand-in\">" + colors + "</a:clrScheme>"
                + "<a:fontScheme name=\"Stand-in\"><a:majorFont>" + font + "</a:majorFont><a:minorFont>" + font + "</a:minorFont></a:fontScheme>"
                + "<a:fmtScheme name=\"Stand-in\"><a:fillStyleLst>" + fill + fill + fill + "</a:fillStyleLst>"
                + "<a:lnStyleLst>" + line + line + line + "</a:lnStyleLst>"
                + "<a:effectStyleLst>" + effect + effect + effect + "</a:effectStyleLst>"
                + "<a:bgFillStyleLst>" + fill + fill + fill + "</a:bgFillStyleLst></a:fmtScheme>"
                + "</a:themeElements></a:theme>";
    }

    private static String override(String part, String type) {
        return "<Override PartName=\"" + part + "\" ContentType=\"" + CT + type + "\"/>";
    }

    private static String rel(String id, String type, String target) {
        return "<Relationship Id=\"" + id + "\" Type=\"" + REL + type + "\" Target=\"" + target + "\"/>";
    }

    private static String rels(String id, String type, String target) {
        return XML + "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                + rel(id, type, target) + "</Relationships>";
    }

    private static void put(ZipOutputStream zip, String name, String content) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
