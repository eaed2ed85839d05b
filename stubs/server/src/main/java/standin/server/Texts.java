// Stand-in for the app's backend: sentence splitting, the corpus matcher, HTML and document text.
package standin.server;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.extractor.WordExtractor;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

final class Texts {
    private Texts() {}

    /** A corpus document: title, url and normalized text. */
    record Doc(String title, String url, String norm) {}

    static final List<Doc> CORPUS = new ArrayList<>();

    static {
        for (String name : new String[] {"bees", "bread", "lighthouses", "water", "bicycles"}) {
            try (InputStream in = Texts.class.getResourceAsStream("/corpus/" + name + ".txt")) {
                String[] lines = new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n", 3);
                CORPUS.add(new Doc(lines[0].substring(6).trim(), lines[1].substring(4).trim(), " " + normalize(lines[2]) + " "));
            } catch (Exception e) {
                throw new IllegalStateException("corpus " + name, e);
            }
        }
    }

    /** Sentences: split on . ! ? followed by white space (and on blank lines), trimmed, blanks dropped. */
    static List<String> sentences(String text) {
        List<String> out = new ArrayList<>();
        for (String block : text.split("\\n\\s*\\n"))
            for (String s : block.split("(?<=[.!?])\\s+")) {
                s = s.replaceAll("\\s+", " ").trim();
                if (s.codePoints().anyMatch(Character::isLetterOrDigit)) out.add(s);
            }
        return out;
    }

    static int words(String text) {
        String t = text.trim();
        return t.isEmpty() ? 0 : t.split("\\s+").length;
    }

    static String normalize(String s) {
        return s.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{Nd}]+", " ").trim();
    }

    /** Corpus documents containing the sentence (at least 4 words, normalized). */
    static List<Doc> matches(String sentence) {
        List<Doc> out = new ArrayList<>();
        String n = normalize(sentence);
        if (n.split(" ").length < 4) return out;
        for (Doc d : CORPUS) if (d.norm.contains(" " + n + " ")) out.add(d);
        return out;
    }

    private static final Map<String, String> ENTITIES = Map.ofEntries(Map.entry("amp", "&"), Map.entry("lt", "<"),
        Map.entry("gt", ">"), Map.entry("quot", "\""), Map.entry("apos", "'"), Map.entry("nbsp", " "),
        Map.entry("ndash", "\u2013"), Map.entry("mdash", "\u2014"), Map.entry("hellip", "\u2026"),
        Map.entry("lsquo", "\u2018"), Map.entry("rsquo", "\u2019"), Map.entry("ldquo", "\u201c"),
        Map.entry("rdquo", "\u201d"), Map.entry("copy", "\u00a9"), Map.entry("eacute", "\u00e9"),
        Map.entry("egrave", "\u00e8"), Map.entry("auml", "\u00e4"), Map.entry("ouml", "\u00f6"),
        Map.entry("uuml", "\u00fc"), Map.entry("szlig", "\u00df"));

    /** Visible text of an HTML page; block elements become paragraph breaks. */
    static String htmlText(String html) {
        String t = html.replaceAll("(?is)<!--.*?-->|<(script|style|head)\\b.*?</\\1\\s*>", " ")
            .replaceAll("(?i)</?(p|div|br|li|ul|ol|h[1-6]|tr|table|section|article|header|footer|title|blockquote)\\b[^>]*>", "\n\n")
            .replaceAll("<[^>]*>", " ");
        Matcher m = Pattern.compile("&(#x[0-9a-fA-F]+|#[0-9]+|[a-zA-Z]+);").matcher(t);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String e = m.group(1), r;
            try {
                r = e.startsWith("#x") ? Character.toString(Integer.parseInt(e.substring(2), 16))
                    : e.startsWith("#") ? Character.toString(Integer.parseInt(e.substring(1)))
                    : ENTITIES.getOrDefault(e, " ");
            } catch (IllegalArgumentException ex) {
                r = " ";
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(r));
        }
        return m.appendTail(sb).toString();
    }

    /** Text of a .txt/.pdf/.docx/.doc file by its name's extension; null if unsupported. */
    static String extract(String fileName, byte[] data) throws Exception {
        String ext = fileName.toLowerCase(Locale.ROOT).replaceAll(".*\\.", "");
        switch (ext) {
            case "txt": return new String(data, StandardCharsets.UTF_8);
            case "pdf":
                try (PDDocument doc = Loader.loadPDF(data)) { return new PDFTextStripper().getText(doc); }
            case "docx":
                try (XWPFWordExtractor x = new XWPFWordExtractor(new XWPFDocument(new ByteArrayInputStream(data)))) { return x.getText(); }
            case "doc":
                try (WordExtractor x = new WordExtractor(new HWPFDocument(new ByteArrayInputStream(data)))) { return x.getText(); }
            default: return null;
        }
    }

    /** One multipart/form-data part. */
    record Part(String name, String fileName, byte[] data) {}

    static List<Part> multipart(String contentType, byte[] body) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
        List<Part> parts = new ArrayList<>();
        if (!bm.find()) return parts;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int hdrEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (hdrEnd < 0 || hdrEnd > next) break;
            String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
            int end = next - 2; // the CRLF before the delimiter
            byte[] data = java.util.Arrays.copyOfRange(body, hdrEnd + 4, Math.max(hdrEnd + 4, end));
            parts.add(new Part(param(headers, "name"), param(headers, "filename"), data));
            pos = next;
        }
        return parts;
    }

    private static String param(String headers, String key) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
