// Build step (run by exec-maven-plugin with `java build/Aapt.java <basedir>`):
// unpacks each AAR that Maven resolved (classes into target/classes, or target/test-classes for test-only ones;
// res/ into target/aar/), then runs Debian's aapt to make R and target/resources.ap_ for Robolectric.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Runs as a plain program whose only entry point is main. Any exception, including the one thrown
 * when aapt fails, ends the run before later steps.
 */
public class Aapt {
    /**
     * Passed to aapt with -I, so resources in the app and in the AARs can refer to the platform's
     * android: resources without packaging them.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // args[0] must be given, or this throws ArrayIndexOutOfBoundsException. Making it absolute
        // keeps every path handed to aapt, and every path written into the properties file,
        // independent of the working directory.
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        List<String> main = list(target.resolve("aars.txt"));
        List<String> all = list(target.resolve("aars-test.txt"));
        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new LinkedHashSet<>();
        for (String aar : all) {
            // The loop visits only the entries of aars-test.txt. One that is not also in aars.txt
            // counts as test-only, and contains compares whole path strings, so both files must
            // spell the path identically.
            boolean test = !main.contains(aar);
            // replace removes every ".aar" in the file name: "ui-kit-2.1.aar" gives "ui-kit-2.1".
            // Each AAR thus gets its own folder under target/aar.
            String name = Paths.get(aar).getFileName().toString().replace(".aar", "");
            Path out = target.resolve("aar").resolve(name);
            // Every AAR of one kind unpacks into one shared folder. When two AARs hold the same
            // class path, the later one in the list wins because copy replaces existing files.
            Path classes = target.resolve(test ? "test-classes" : "classes");
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    // Directory entries are skipped because copy creates each file's parent
                    // folders itself.
                    if (e.isDirectory()) continue;
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unjar(zip.getInputStream(e), classes);
                    } else if (n.startsWith("res/") || n.equals("AndroidManifest.xml") || n.equals("R.txt")) {
                        // Entry paths are kept, so res/values/strings.xml ends up at
                        // target/aar/<name>/res/values/strings.xml.
                        copy(zip.getInputStream(e), out.resolve(n));
                    }
                }
            }
            // Test-only AARs stop here: their classes are unpacked, but their resources and
            // package names stay out of the aapt call.
            if (test) continue;
            if (Files.isDirectory(out.resolve("res"))) resDirs.add(out.resolve("res").toString());
            Path rtxt = out.resolve("R.txt");
            // A library package is added only when the AAR ships a non-empty R.txt. In that case
            // AndroidManifest.xml must exist too, or readAllBytes throws NoSuchFileException.
            if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
                // Takes the first package="..." attribute in the manifest, and with no match the
                // AAR adds nothing. The LinkedHashSet drops repeated names and keeps first-seen
                // order.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                        .matcher(new String(Files.readAllBytes(out.resolve("AndroidManifest.xml")), "UTF-8"));
                if (m.find()) packages.add(m.group(1));
            }
        }
        Path rOut = target.resolve("generated-sources/r");
        Files.createDirectories(rOut);
        // -f overwrites existing output, -m writes R.java into folders named after its package,
        // and --auto-add-overlay lets later -S folders add resources the earlier ones lack. aapt
        // gives the leftmost -S precedence, so the app's own res wins over AAR resources.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-S", base.resolve("src/main/res").toString()));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        // Joined with ':' so that aapt also writes an R class in each library package.
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        if (Files.isDirectory(base.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString()); }
        cmd.addAll(Arrays.asList("-J", rOut.toString(), "-F", target.resolve("resources.ap_").toString()));
        // inheritIO sends aapt's output to the build log. Because a non-zero exit throws, the
        // properties file below is written only after aapt succeeds.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Robolectric reads com/android/tools/test_config.properties from the test classpath.
        // These keys give it the manifest, the resource package built above and the package of R.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.write(config, Arrays.asList(
                "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml"),
                "android_resource_apk=" + target.resolve("resources.ap_"),
                "android_custom_package=com.obbedex.app"));
    }

    /**
     * Splits on File.pathSeparator (':' on Unix, ';' on Windows). A blank file gives an empty list
     * rather than the [""] that split would return, and a missing file throws.
     */
    static List<String> list(Path file) throws IOException {
        String s = new String(Files.readAllBytes(file), "UTF-8").trim();
        return s.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(s.split(File.pathSeparator)));
    }

    /**
     * META-INF/ entries are dropped, so they never reach the classes folder. Each copy reads only
     * up to the end of the current entry, after which getNextEntry moves on.
     */
    static void unjar(InputStream in, Path dir) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
            copy(jar, dir.resolve(e.getName()));
        }
    }

    /**
     * REPLACE_EXISTING makes reruns overwrite earlier output instead of failing with
     * FileAlreadyExistsException.
     */
    static void copy(InputStream in, Path to) throws IOException {
        Files.createDirectories(to.getParent());
        Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
    }
}
