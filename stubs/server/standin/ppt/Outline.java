// Part of the PPT service stand-in (test scope; stands in for the PPT service that
// app.net.api.PptApiClient calls): an outline as the service sends and receives it.
package standin.ppt;

import java.util.ArrayList;
import java.util.List;

public class Outline {
    public String title;
    public String subTitle;
    public List<Chapter> chapters = new ArrayList<>();

    public static class Chapter {
        public String chapterTitle;
        public List<Chapter> chapterContents;

        Chapter() {
        }

        Chapter(String chapterTitle) {
            this.chapterTitle = chapterTitle;
        }
    }
}
