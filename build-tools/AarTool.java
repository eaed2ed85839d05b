// Build step run with the JDK's single-file launcher (no compile): unpacks the AndroidX/Material
// AARs for Maven (which puts no AAR on a class path), rewrites their res/ so that Debian's aapt v1
// (API 29 framework) accepts it, runs aapt and writes Robolectric's test_config.properties.
//   java AarTool.java unpack <downloadDir> <aarsDir> <classesDir>
//   java AarTool.java aapt <manifest> <appRes> <assets> <aarsDir> <genApp> <genLibs> <resources.ap_> <android-all.jar> <testConfigDir>
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Two modes share this class: unpack rewrites every AAR's res/ once, and aapt later reads those
 * rewritten trees plus the dropped-styleables.txt files that unpack leaves beside them, so unpack
 * must run first.
 */
public class AarTool {
    /**
     * Used twice: dumped to learn which android: attributes count as public, and passed to aapt
     * with -I as the base resource table.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * R.java files under this package's folder go to genApp and all others to genLibs; the package
     * is also removed from --extra-packages and written as android_custom_package.
     */
    static final String APP_PACKAGE = "com.calridor";
    /**
     * Manifest packages listed here are kept out of --extra-packages, so aapt writes no R class
     * for them.
     */
    static final List<String> SKIPPED_PACKAGES = List.of("androidx.cardview");
    /**
     * Seeds the extra-package set, so these packages get an R class even when no AAR declares
     * them.
     */
    static final List<String> EXTRA_PACKAGES = List.of("org.caapps.plagiarismchecker");

    public static void main(String[] args) throws Exception {
        // Any first argument other than "unpack" selects aapt mode; both modes read their paths
        // from args[1] onward.
        if (args[0].equals("unpack")) unpack(Path.of(args[1]), Path.of(args[2]), Path.of(args[3]));
        else aapt(args);
    }

    // ---- unpack ----------------------------------------------------------------------------
    static void unpack(Path downloads, Path aars, Path classes) throws Exception {
        Files.createDirectories(classes);
        List<Path> files;
        // Sorting fixes the processing order, which decides the winner when two AARs define a
        // macro of the same name or write the same class file.
        try (Stream<Path> s = Files.list(downloads)) { files = s.sorted().collect(Collectors.toList()); }
        List<Path> resDirs = new ArrayList<>();
        for (Path f : files) {
            String name = f.getFileName().toString();
            // A plain jar only contributes classes; it gets no folder under aarsDir.
            if (name.endsWith(".jar")) { extractClasses(Files.readAllBytes(f), classes); continue; }
            if (!name.endsWith(".aar")) continue;
            // Each AAR is unpacked into a folder named after the file without its four-character
            // ".aar" suffix, e.g. foo.aar becomes aarsDir/foo.
            Path dir = aars.resolve(name.substring(0, name.length() - 4));
            try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(f))) {
                for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                    if (e.isDirectory()) continue;
                    // readAllBytes on a ZipInputStream stops at the end of the current entry, so
                    // data holds exactly this entry.
                    byte[] data = zip.readAllBytes();
                    // Jars nested in the AAR are both expanded into classesDir and written as
                    // files into the AAR's folder.
                    if (e.getName().endsWith(".jar")) extractClasses(data, classes);
                    Path out = dir.resolve(e.getName()).normalize();
                    Files.createDirectories(out.getParent());
                    Files.write(out, data);
                }
            }
            // Only AARs with a res/ folder take part in the macro scan and the rewrite below.
            if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res"));
        }
        // Read once for all AARs; this needs aapt on the PATH and throws if the dump yields
        // nothing.
        Set<String> publicAttrs = frameworkAttrs();
        Map<String, String> macros = new HashMap<>();
        // Macro definitions from every AAR's values folders are collected before any file is
        // rewritten, so a library can use a macro defined in another; a later definition of the
        // same name replaces an earlier one.
        for (Path res : resDirs) for (Path x : xmlFiles(res, true)) {
            Matcher m = Pattern.compile("<macro name=\"([^\"]+)\">(.*?)</macro>", Pattern.DOTALL).matcher(read(x));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        // Rewriting waits for the full macro map because rewrite deletes the very macro
        // definitions that were read above.
        for (Path res : resDirs) rewrite(res, publicAttrs, macros);
    }

    static void extractClasses(byte[] jar, Path classes) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                String n = e.getName();
                // Directories and META-INF entries are skipped, except .kotlin_module files, which
                // are kept; an entry at a path already written by an earlier jar overwrites it.
                if (e.isDirectory() || (n.startsWith("META-INF/") && !n.endsWith(".kotlin_module"))) continue;
                Path out = classes.resolve(n).normalize();
                Files.createDirectories(out.getParent());
                Files.write(out, zip.readAllBytes());
            }
        }
    }

    static Set<String> frameworkAttrs() throws Exception {
        // Output and error are merged into one stream, and all of it is read before waitFor so the
        // process cannot block on a full pipe.
        Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
        Set<String> attrs = new HashSet<>();
        // Collects attribute names from lines whose flags value is exactly 0x40000000, the set
        // this tool treats as public; an attribute with any other flags value is left out.
        Matcher m = Pattern.compile("spec resource 0x\\w+ android:attr/(\\w+): flags=0x40000000")
                .matcher(new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        while (m.find()) attrs.add(m.group(1));
        p.waitFor();
        // aapt's exit code is not checked; an empty result is the only failure signal.
        if (attrs.isEmpty()) throw new IllegalStateException("no public attrs read from " + FRAMEWORK);
        return attrs;
    }

    static void rewrite(Path res, Set<String> publicAttrs, Map<String, String> macros) throws IOException {
        List<Path> folders;
        try (Stream<Path> s = Files.list(res)) { folders = s.collect(Collectors.toList()); }
        // Matches an API-level qualifier followed by another qualifier or the end, e.g. values-v31
        // gives 31 and layout-sw600dp-v13 gives 13.
        Pattern version = Pattern.compile("-v(\\d+)(-|$)");
        StringBuilder dropped = new StringBuilder();
        for (Path folder : folders) {
            Matcher v = version.matcher(folder.getFileName().toString());
            // Folders for API levels above 29 are removed whole, since the framework given to aapt
            // is API 29; values-v31 is deleted while values-v21 stays.
            if (v.find() && Integer.parseInt(v.group(1)) > 29) { deleteTree(folder); continue; }
            boolean values = folder.getFileName().toString().startsWith("values");
            for (Path x : xmlFiles(folder, false)) {
                // before is kept so only files that actually changed are written back.
                String text = read(x), before = text;
                // Macros may refer to other macros, so substitution repeats for up to ten passes;
                // an unknown name is left as is, so such a file runs all ten passes. For example
                // @macro/a whose value is @macro/b needs two passes to reach b's value.
                for (int i = 0; i < 10 && text.contains("@macro/"); i++) {
                    Matcher m = Pattern.compile("@macro/([\\w.]+)").matcher(text);
                    StringBuilder sb = new StringBuilder();
                    while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
                    m.appendTail(sb);
                    text = sb.toString();
                }
                if (values) {
                    // Macro definitions are removed once their uses have been inlined.
                    text = text.replaceAll("(?s)<macro name=\"[^\"]+\">.*?</macro>", "");
                    // Turns <id name="x"/> into <item type="id" name="x"/>.
                    text = text.replaceAll("<id (name=\"[^\"]+\")\\s*/>", "<item type=\"id\" $1/>");
                    // A dimen whose value ends in % becomes a fraction item, e.g. <dimen
                    // name="w">50%</dimen> turns into <item name="w" type="dimen"
                    // format="fraction">50%</item>.
                    text = text.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>",
                            "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
                    // Style items that set a non-public android: attribute are removed whole, in
                    // both the self-closing and the bodied form.
                    text = replace(text, "(?s)<item name=\"android:(\\w+)\"[^>]*?(/>|>.*?</item>)",
                            m -> publicAttrs.contains(m.group(1)) ? m.group() : "");
                    // Inside each declare-styleable, a non-public android: attribute is removed
                    // and recorded as the styleable's R field name (dots made underscores) plus
                    // the attribute name; a public one is reduced to a bare reference, losing any
                    // format or enum body.
                    text = replace(text, "(?s)<declare-styleable name=\"([\\w.]+)\"[^>]*>(.*?)</declare-styleable>", m -> {
                        String body = replace(m.group(2), "(?s)<attr\\b[^>]*?name=\"android:(\\w+)\"[^>]*?(/>|>.*?</attr>)", a -> {
                            if (!publicAttrs.contains(a.group(1))) {
                                dropped.append(m.group(1).replace('.', '_')).append(' ').append(a.group(1)).append('\n');
                                return "";
                            }
                            return "<attr name=\"android:" + a.group(1) + "\"/>";
                        });
                        return m.group().replace(m.group(2), body);
                    });
                } else {
                    // Outside values folders, each non-public android: attribute written with a
                    // leading space and double quotes is removed from its tag.
                    text = replace(text, "\\sandroid:(\\w+)=\"[^\"]*\"", m -> publicAttrs.contains(m.group(1)) ? m.group() : "");
                    // Every "@id/ reference becomes "@+id/ so aapt creates the id even when no
                    // resource declares it.
                    text = text.replace("\"@id/", "\"@+id/");
                }
                if (!text.equals(before)) Files.writeString(x, text);
            }
        }
        // Written beside res/ for every AAR, even when empty; aapt mode merges these files across
        // libraries.
        Files.writeString(res.resolveSibling("dropped-styleables.txt"), dropped.toString());
    }

    /**
     * Applies f to each match in turn; quoteReplacement makes $ and \ in f's result literal text
     * rather than group references.
     */
    static String replace(String text, String regex, java.util.function.Function<Matcher, String> f) {
        Matcher m = Pattern.compile(regex).matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(f.apply(m)));
        return m.appendTail(sb).toString();
    }

    // ---- aapt ------------------------------------------------------------------------------
    static void aapt(String[] a) throws Exception {
        Path manifest = Path.of(a[1]), appRes = Path.of(a[2]), assets = Path.of(a[3]), aars = Path.of(a[4]);
        Path genApp = Path.of(a[5]), genLibs = Path.of(a[6]), apk = Path.of(a[7]), androidAll = Path.of(a[8]);
        // aapt writes R.java files into this scratch folder first; they are then post-processed
        // and split between genApp and genLibs.
        Path raw = genLibs.resolveSibling("r-raw");
        // All three output folders are cleared so no R.java from an earlier run survives.
        deleteTree(raw);
        deleteTree(genApp);
        deleteTree(genLibs);
        Files.createDirectories(raw);
        Files.createDirectories(apk.getParent());
        // -m makes aapt create package folders under -J; the app's res comes first because aapt
        // lets the earliest -S folder win, and --auto-add-overlay lets the library folders that
        // follow add new resources.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", manifest.toString(), "-I", FRAMEWORK, "-J", raw.toString(),
                "-F", apk.toString(), "-S", appRes.toString()));
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        // A TreeSet keeps the package list sorted and free of duplicates.
        Set<String> packages = new TreeSet<>(EXTRA_PACKAGES);
        Map<String, List<String>> dropped = new HashMap<>();
        List<Path> libs;
        // Sorted so the order of the library -S folders is the same on each run.
        try (Stream<Path> s = Files.list(aars)) { libs = s.sorted().collect(Collectors.toList()); }
        for (Path lib : libs) {
            Path res = lib.resolve("res");
            // A library is left out when it has no res/ folder or its res/ holds no regular file
            // at all.
            if (!Files.isDirectory(res) || xmlFiles(res, true).isEmpty() && isEmptyTree(res)) continue;
            cmd.addAll(List.of("-S", res.toString()));
            // Each included library's AndroidManifest.xml must exist; the first package attribute
            // found names its R class.
            Matcher m = Pattern.compile("package=\"([\\w.]+)\"").matcher(read(lib.resolve("AndroidManifest.xml")));
            if (m.find() && !SKIPPED_PACKAGES.contains(m.group(1))) packages.add(m.group(1));
            Path d = lib.resolve("dropped-styleables.txt");
            if (Files.exists(d)) for (String line : Files.readAllLines(d)) {
                String[] p = line.split(" ");
                // Lines are "Styleable attr" pairs; anything else is ignored, and pairs from all
                // libraries are merged under one styleable key.
                if (p.length == 2) dropped.computeIfAbsent(p[0], k -> new ArrayList<>()).add(p[1]);
            }
        }
        packages.remove(APP_PACKAGE);
        cmd.addAll(List.of("--extra-packages", String.join(":", packages)));
        // inheritIO lets aapt's messages appear in the build log; a non-zero exit stops the tool.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Map<String, Integer> attrIds = new HashMap<>();
        // A null parent confines lookups to the android-all jar; any dropped name missing from
        // android.R.attr makes getField throw and stops the run.
        try (URLClassLoader loader = new URLClassLoader(new URL[]{androidAll.toUri().toURL()}, null)) {
            Class<?> attr = loader.loadClass("android.R$attr");
            for (List<String> names : dropped.values())
                for (String n : names) attrIds.put(n, attr.getField(n).getInt(null));
        }
        try (Stream<Path> s = Files.walk(raw)) {
            for (Path r : s.filter(f -> f.getFileName().toString().equals("R.java")).collect(Collectors.toList())) {
                Path rel = raw.relativize(r);
                // Routing by relative path: r-raw/com/calridor/R.java goes to
                // genApp/com/calridor/R.java, while r-raw/androidx/core/R.java goes to genLibs.
                Path out = (rel.startsWith(APP_PACKAGE.replace('.', '/')) ? genApp : genLibs).resolve(rel);
                Files.createDirectories(out.getParent());
                // Each R.java, the app's included, gets the dropped attributes put back.
                Files.writeString(out, restoreDropped(read(r), dropped, attrIds));
            }
        }
        Path config = Path.of(a[9], "com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // All paths are written absolute; the assets line appears only when the assets folder
        // exists.
        Files.writeString(config, "android_merged_manifest=" + manifest.toAbsolutePath() + "\n"
                + "android_resource_apk=" + apk.toAbsolutePath() + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n"
                + (Files.isDirectory(assets) ? "android_merged_assets=" + assets.toAbsolutePath() + "\n" : ""));
    }

    /** Puts the framework attrs dropped from declare-styleables back into R.styleable (sorted ids, renumbered indexes). */
    static String restoreDropped(String r, Map<String, List<String>> dropped, Map<String, Integer> attrIds) {
        // All int[] field names are gathered once from the original text, for belongsToLonger.
        Set<String> arrays = new HashSet<>();
        Matcher names = Pattern.compile("public static final int\\[\\] (\\w+) =").matcher(r);
        while (names.find()) arrays.add(names.group(1));
        for (Map.Entry<String, List<String>> e : dropped.entrySet()) {
            String s = e.getKey();
            Matcher arr = Pattern.compile("public static final int\\[\\] " + s + " = \\{([^}]*)\\};").matcher(r);
            // A styleable absent from this R.java is skipped, since every R.java is processed with
            // the whole dropped map.
            if (!arr.find()) continue;
            List<Integer> ids = new ArrayList<>();
            // Integer.decode reads the hex ids; an empty array gives an empty list.
            for (String v : arr.group(1).split(",")) if (!v.isBlank()) ids.add(Integer.decode(v.trim()));
            // old keeps the original order, so an old index can be mapped to the id's new
            // position.
            List<Integer> old = new ArrayList<>(ids);
            for (String n : e.getValue()) if (!ids.contains(attrIds.get(n))) ids.add(attrIds.get(n));
            // Unsigned order keeps framework ids before app ids, e.g. [0x7f040001, 0x010100d4]
            // becomes [0x010100d4, 0x7f040001].
            ids.sort(Integer::compareUnsigned);
            String joined = ids.stream().map(i -> String.format("0x%08x", i)).collect(Collectors.joining(", "));
            r = r.substring(0, arr.start(1)) + "\n            " + joined + "\n        " + r.substring(arr.end(1));
            StringBuilder extra = new StringBuilder();
            // Each existing index field is renumbered to its id's new position: with old
            // [0x7f040001] and S_foo=0, adding 0x010100d4 makes S_foo=1. Indexes past the old
            // array, and fields of a longer styleable such as S_Layout_x, stay unchanged.
            r = replace(r, "public static (final )?int " + s + "_(\\w+)\\s*=\\s*(\\d+);", m -> {
                int idx = Integer.parseInt(m.group(3));
                if (idx >= old.size() || belongsToLonger(arrays, s, m.group(2))) return m.group();
                return "public static " + (m.group(1) == null ? "" : m.group(1)) + "int " + s + "_" + m.group(2) + "=" + ids.indexOf(old.get(idx)) + ";";
            });
            // A dropped attribute with no index field yet gets one at its new position; the check
            // matches the no-space "=" form written here and above.
            for (String n : e.getValue())
                if (!r.contains(" " + s + "_android_" + n + "="))
                    extra.append("        public static final int ").append(s).append("_android_").append(n)
                            .append("=").append(ids.indexOf(attrIds.get(n))).append(";\n");
            // New fields go directly before the array declaration.
            int at = r.indexOf("public static final int[] " + s + " =");
            r = r.substring(0, at) + extra.toString().trim() + "\n        " + r.substring(at);
        }
        return r;
    }

    /** True when "S_rest" is an index of a longer styleable such as S_Layout. */
    static boolean belongsToLonger(Set<String> arrays, String s, String rest) {
        // For s = ViewGroup with ViewGroup_Layout among the arrays, rest Layout_android_x gives
        // true, while rest android_x gives false.
        return arrays.stream().anyMatch(t -> t.startsWith(s + "_") && rest.startsWith(t.substring(s.length() + 1) + "_"));
    }

    // ---- helpers ---------------------------------------------------------------------------
    static List<Path> xmlFiles(Path dir, boolean valuesOnly) throws IOException {
        // A missing folder yields an empty list.
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.walk(dir)) {
            // With valuesOnly, only XML files whose immediate folder name starts with values
            // count, e.g. values-night.
            return s.filter(f -> f.toString().endsWith(".xml"))
                    .filter(f -> !valuesOnly || f.getParent().getFileName().toString().startsWith("values"))
                    .collect(Collectors.toList());
        }
    }

    static boolean isEmptyTree(Path dir) throws IOException {
        // True when no regular file exists anywhere under dir.
        try (Stream<Path> s = Files.walk(dir)) { return s.noneMatch(Files::isRegularFile); }
    }

    static String read(Path p) throws IOException { return Files.readString(p, StandardCharsets.UTF_8); }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts each child path before its parent, so folders are empty when
            // deleted; a missing path is a no-op.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
