/*
 * Unpacks the Android library archives and prepares sources and resources for the build. main
 * builds the aapt command step by step as it unpacks each main archive, because each library's
 * resource directory and manifest package become extra -S and --extra-packages arguments. Test
 * archives give classes only. aapt runs only after every resource directory and source link is in
 * place.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import java.util.zip.*;

// Run from the project root at generate-sources: unpacks target/aar/{main,test}/*.aar (classes, rewritten res),
// runs aapt, links src/main/java's sources less args[0] (comma-separated paths) into target/ksrc.
public class Aar {
  static final Path T = Path.of("target");

  public static void main(String[] a) throws Exception {
    Path res = T.resolve("aar/res"), ks = T.resolve("ksrc");
    // Both outputs are cleared first, so resources or links from an earlier run don't carry over,
    // and createSymbolicLink would fail on a link that already exists.
    del(res);
    del(ks);
    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
        "--no-version-vectors", "-M", "src/main/AndroidManifest.xml", "-I",
        "/usr/share/android-framework-res/framework-res.apk", "-J", "target/generated-sources/r",
        "-F", "target/resources.ap_", "-S", "src/main/res"));
    Set<String> pkgs = new LinkedHashSet<>();
    for (Path f : aars("main")) {
      Path r = res.resolve(f.getFileName().toString());
      String pkg = unpack(f, T.resolve("classes"), r);
      if (Files.isDirectory(r)) {
        cmd.addAll(List.of("-S", r.toString()));
        // A package is added only when its archive actually wrote a res directory.
        if (pkg != null) pkgs.add(pkg);
      }
    }
    for (Path f : aars("test")) unpack(f, T.resolve("aar-test-classes"), null);
    // The LinkedHashSet keeps the sorted archive order and drops duplicates; packages a.b and c.d
    // become "a.b:c.d".
    if (!pkgs.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", pkgs)));
    Files.createDirectories(T.resolve("generated-sources/r"));
    // With no argument nothing is excluded; "x/A.java,y/B.kt" skips exactly those two paths, which
    // are relative to src/main/java.
    Set<String> ex = new HashSet<>(List.of(a.length > 0 ? a[0].split(",") : new String[0]));
    link(Path.of("src/main/java"), ks, ex);
    int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
    if (rc != 0) throw new IllegalStateException("aapt failed: " + rc);
  }

  /**
   * Returns the .aar files in name order, or an empty list when the directory is missing.
   */
  static List<Path> aars(String d) throws IOException {
    Path p = T.resolve("aar").resolve(d);
    if (!Files.isDirectory(p)) return List.of();
    try (Stream<Path> s = Files.list(p)) {
      return s.filter(f -> f.toString().endsWith(".aar")).sorted().toList();
    }
  }

  // Jars' classes go to cls, res/ (rewritten for aapt v1 and API 29) to res; returns the manifest package.
  static String unpack(Path aar, Path cls, Path res) throws IOException {
    String pkg = null;
    try (ZipFile z = new ZipFile(aar.toFile())) {
      for (ZipEntry e : Collections.list(z.entries())) {
        String n = e.getName();
        if (e.isDirectory()) continue;
        if (n.equals("AndroidManifest.xml")) {
          // Takes the first package attribute found in the manifest text.
          var m = java.util.regex.Pattern.compile("package=\"([^\"]+)\"").matcher(read(z, e));
          if (m.find()) pkg = m.group(1);
        } else if (n.equals("classes.jar") || n.matches("libs/[^/]+\\.jar")) {
          jar(z.getInputStream(e), cls);
        } else if (res != null && n.startsWith("res/")) {
          String dir = n.split("/")[1];
          var v = java.util.regex.Pattern.compile("-v(\\d+)$").matcher(dir);
          // A qualifier such as values-v31 is skipped because 31 > 29, while values-v29 is kept.
          if (v.find() && Integer.parseInt(v.group(1)) > 29) continue;
          Path out = res.resolve(n.substring(4));
          Files.createDirectories(out.getParent());
          if (!n.endsWith(".xml")) {
            try (InputStream in = z.getInputStream(e)) { Files.copy(in, out); }
            continue;
          }
          // These rewrites turn each <id> into an id item, redeclare the lStar attr as float
          // android_lStar, drop the format from android: attrs, and turn percent dimens into
          // fraction items.
          String x = read(z, e)
              .replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
              .replaceAll("<attr (format=\"[^\"]*\" )?name=\"android:lStar\"\\s*/>",
                  "<attr name=\"android_lStar\" format=\"float\"/>")
              .replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"")
              .replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>",
                  "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
          // In layouts, every @id reference becomes @+id, so it also declares the id.
          if (dir.startsWith("layout")) x = x.replace("\"@id/", "\"@+id/");
          Files.writeString(out, x);
        }
      }
    }
    // Null when there is no manifest or it has no package attribute.
    return pkg;
  }

  static String read(ZipFile z, ZipEntry e) throws IOException {
    try (InputStream in = z.getInputStream(e)) { return new String(in.readAllBytes(), "UTF-8"); }
  }

  static void jar(InputStream in, Path cls) throws IOException {
    ZipInputStream j = new ZipInputStream(in);
    for (ZipEntry e; (e = j.getNextEntry()) != null; ) {
      String n = e.getName();
      // Module descriptors and jar signature files are skipped. A class that appears in two jars
      // is overwritten by the later one.
      if (e.isDirectory() || n.endsWith("module-info.class") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|MF)")) continue;
      Path out = cls.resolve(n);
      Files.createDirectories(out.getParent());
      Files.copy(j, out, StandardCopyOption.REPLACE_EXISTING);
    }
  }

  static void link(Path src, Path ks, Set<String> ex) throws IOException {
    try (Stream<Path> s = Files.walk(src)) {
      for (Path f : s.filter(Files::isRegularFile).toList()) {
        String r = src.relativize(f).toString();
        if (ex.contains(r) || !(r.endsWith(".kt") || r.endsWith(".java"))) continue;
        Path l = ks.resolve(r);
        Files.createDirectories(l.getParent());
        // The absolute target keeps the link valid from inside target/ksrc.
        Files.createSymbolicLink(l, f.toAbsolutePath());
      }
    }
  }

  static void del(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      // Reverse order deletes children before their parent directories.
      for (Path f : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(f);
    }
  }
}
