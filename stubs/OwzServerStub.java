// Stand-in for the remote scoring server that QueryHandler and OwzServer talk to: it serves the
// form page and the species list, takes multipart job uploads and computes the result (.owz) file
// from the uploaded FASTA and parameters. Run: java stubs/OwzServerStub.java [PORT] (default 8089);
// the program reaches it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OwzServerStub {

  // One byte per char both ways, so names and paths come back exactly as uploaded.
  static final Charset CS = StandardCharsets.ISO_8859_1;
  static final String DB = "hsapiens\tHomo sapiens\nmmusculus\tMus musculus\n"
      + "scerevisiae\tSaccharomyces cerevisiae\necoli\tEscherichia coli\n";
  static final String[][] PARAMS = {{"OligoAimLen", "-length"}, {"OligoMinLen", "-lmin"},
      {"OligoMaxLen", "-lmax"}, {"MinPercHom", "-minph"}, {"MaxPercHom", "-maxph"},
      {"MinHomLen", "-minlh"}, {"MaxHomFrac", "-maxfh"}, {"PseudoCounts", "-pseudocount"},
      {"DropOffProb", "-drp"}};
  /** Result files keyed by job number N (job id "Owz,N"). */
  static HashMap jobs = new HashMap();
  static int jobCount = 0;

  public static void main(String[] args) throws Exception {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
    HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
    server.createContext("/", OwzServerStub::handle);
    server.start();
    System.out.println("scoring server stub listening on port " + port);
  }

  /** Proxy requests carry the absolute URL; getPath() gives its path either way. */
  static void handle(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getRawQuery();
    String type = "text/html", out;
    int code = 200;
    if (path.endsWith(".html")) {
      out = "<html><body><h2>Oligo scoring server</h2><p>Post jobs to /cgi-bin/nph-webface</p></body></html>\n";
    }
    else if (path.endsWith("/db.txt")) {
      type = "text/plain";
      out = DB;
    }
    else if (path.endsWith("/nph-webface") && "POST".equals(ex.getRequestMethod())) {
      out = submit(ex);
    }
    else if (path.endsWith("/nph-webface")) {
      String id = null;
      for (String kv : (query == null ? "" : query).split("&")) {
        if (kv.startsWith("jobid=")) id = URLDecoder.decode(kv.substring(6), CS);
      }
      // Jobs are known by their number, whatever name stands before the comma
      out = (id == null) ? null : (String) jobs.get(id.substring(id.lastIndexOf(',') + 1));
      if (out == null) out = "<html><body>Webface: job has expired or is unknown: " + id + "</body></html>\n";
      else type = "text/plain";
    }
    else {
      code = 404;
      out = "<html><body>Not found: " + path + "</body></html>\n";
    }
    byte[] b = out.getBytes(CS);
    ex.getResponseHeaders().set("Content-Type", type + "; charset=ISO-8859-1");
    ex.sendResponseHeaders(code, b.length);
    ex.getResponseBody().write(b);
    ex.close();
  }

  /** Queues a job; the reason of an error follows the "Webface Error" line, as submitQuery reads it. */
  static String submit(HttpExchange ex) throws IOException {
    HashMap f = parseForm(ex);
    ArrayList names = new ArrayList(), seqs = new ArrayList();
    readFasta((String) f.get("FASTASUB"), names, seqs);
    String res;
    try {
      if (seqs.isEmpty()) throw new IllegalArgumentException("no FASTA sequence found in the upload");
      res = score(f, names, seqs);
    }
    catch (IllegalArgumentException e) {
      return "<html><head><title>Webface Error</title></head><body><h2>Webface Error</h2>\n<p>"
          + e.getMessage() + "</p>\n</body></html>\n";
    }
    String id = "Owz," + (++jobCount);
    jobs.put("" + jobCount, res);
    System.out.println("job " + jobCount + " queued (jobid=" + id + ")");
    return "<html><body>\n<a href=\"/cgi-bin/nph-webface?jobid=" + id + "&opt=wait\">job " + id
        + " queued</a>\n</body></html>\n";
  }

  /** multipart/form-data body to field name -> value (file fields give the file content). */
  static HashMap parseForm(HttpExchange ex) throws IOException {
    HashMap f = new HashMap();
    String body = new String(ex.getRequestBody().readAllBytes(), CS);
    String ct = ex.getRequestHeaders().getFirst("Content-Type");
    Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct == null ? "" : ct);
    if (!m.find()) return f;
    Pattern head = Pattern.compile("(?s)\\A\r?\n(.*?)\r?\n\r?\n(.*)\\z");
    Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
    for (String part : body.split("\r?\n?--" + Pattern.quote(m.group(1)))) {
      Matcher h = head.matcher(part);
      if (!h.find()) continue;
      Matcher n = name.matcher(h.group(1));
      if (n.find()) f.put(n.group(1), h.group(2));
    }
    return f;
  }

  /** Names are the first word of the header, as SimpleFastaReader keys them; empty entries are dropped. */
  static void readFasta(String text, ArrayList names, ArrayList seqs) {
    StringBuffer seq = null;
    for (String line : (text == null ? "" : text).split("\r?\n")) {
      if (line.startsWith(">")) {
        names.add(line.substring(1).trim().split(" ", 2)[0]);
        seqs.add(seq = new StringBuffer());
      }
      else if (seq != null) seq.append(line.replaceAll("\\s", "").toUpperCase());
    }
    for (int i = seqs.size() - 1; i >= 0; i--) {
      if (((StringBuffer) seqs.get(i)).length() == 0) {
        names.remove(i);
        seqs.remove(i);
      }
    }
  }

  static String score(HashMap f, ArrayList names, ArrayList seqs) {
    int len = num(f, "-length"), lmin = num(f, "-lmin"), lmax = num(f, "-lmax"), k = num(f, "-minlh");
    double drp = dnum(f, "-drp");
    boolean vary = lmin < lmax;
    int first = vary ? lmin : len; // decides how many start positions a sequence has
    // Owner of each k-mer on either strand: the index of the only sequence holding it, else -1.
    HashMap owner = new HashMap();
    for (int i = 0; i < seqs.size(); i++) {
      String s = seqs.get(i).toString();
      for (String t : new String[] {s, revComp(s)}) {
        for (int p = 0; p + k <= t.length(); p++) {
          Object o = owner.put(t.substring(p, p + k), i);
          if (o != null && (Integer) o != i) owner.put(t.substring(p, p + k), -1);
        }
      }
    }
    // Without -optTM the aim is the mean Tm of the oligos of the aim length (clamped to the end).
    double aim = 0;
    if (str(f, "-optTM").trim().length() > 0) aim = dnum(f, "-optTM");
    else {
      int cnt = 0;
      for (int i = 0; i < seqs.size(); i++) {
        String s = seqs.get(i).toString();
        for (int p = 0; p + first <= s.length(); p++, cnt++) aim += tm(s.substring(p, p + Math.min(len, s.length() - p)));
      }
      aim = cnt > 0 ? aim / cnt : 0;
    }
    StringBuffer out = new StringBuffer("Owz\nFastafile\t" + str(f, "-localpath") + "\nSpecies\t" + str(f, "-species")
        + "\nParameters\tOligoLen\tGC\tHomology\tDeltaTm\tFold\tPosition\tLowCompl\n");
    for (int i = 0; i < PARAMS.length; i++) out.append(PARAMS[i][0] + "\t" + str(f, PARAMS[i][1]) + "\n");
    out.append("RandPrim\t" + (f.containsKey("-randomprimer") ? "Yes" : "No") + "\nAimTm\t" + Math.round(aim * 10) / 10.0
        + "\nCM\tScored by the stub server from " + seqs.size() + " uploaded sequence(s)\n//\n");
    for (int i = 0; i < seqs.size(); i++) {
      String s = seqs.get(i).toString();
      int n = s.length();
      out.append("Sequence >" + names.get(i) + "\n");
      for (int p = 0; p + first <= n; p++) {
        int l = Math.min(len, n - p);
        if (vary) {
          l = lmin;
          for (int c = lmin + 1; c <= Math.min(lmax, n - p); c++) {
            if (Math.abs(tm(s.substring(p, p + c)) - aim) < Math.abs(tm(s.substring(p, p + l)) - aim)) l = c;
          }
        }
        String o = s.substring(p, p + l);
        int kn = l - k + 1, uniq = 0;
        for (int q = 0; q < kn; q++) if ((Integer) owner.get(o.substring(q, q + k)) == i) uniq++;
        HashSet tri = new HashSet();
        for (int q = 0; q + 3 <= l; q++) tri.add(o.substring(q, q + 3));
        out.append(l + "\t" + Math.round(gc(o) * 1000.0 / l) / 10.0
            + "\t" + sc(kn > 0 ? uniq / (double) kn : 1)
            + "\t" + sc(1 - Math.abs(tm(o) - aim) / 10)
            + "\t" + sc(1 - selfComp(o) / (l / 2.0))
            + "\t" + sc(Math.pow(1 - drp, n - (p + l)))
            + "\t" + sc(l > 2 ? tri.size() / (double) Math.min(64, l - 2) : 0) + "\n");
      }
    }
    return out.toString();
  }

  static int gc(String o) {
    int c = 0;
    for (int i = 0; i < o.length(); i++) if (o.charAt(i) == 'G' || o.charAt(i) == 'C') c++;
    return c;
  }

  static double tm(String o) {
    return 64.9 + 41 * (gc(o) - 16.4) / o.length();
  }

  /** Longest stretch of o whose reverse complement also lies in o. */
  static int selfComp(String o) {
    String r = revComp(o);
    int best = 0;
    int[] prev = new int[r.length() + 1];
    for (int a = 0; a < o.length(); a++) {
      int[] cur = new int[r.length() + 1];
      for (int b = 0; b < r.length(); b++) {
        if (o.charAt(a) == r.charAt(b)) best = Math.max(best, cur[b + 1] = prev[b] + 1);
      }
      prev = cur;
    }
    return best;
  }

  static String revComp(String s) {
    StringBuffer r = new StringBuffer();
    for (int i = s.length() - 1; i >= 0; i--) {
      int c = "ACGT".indexOf(s.charAt(i));
      r.append(c < 0 ? '-' : "TGCA".charAt(c));
    }
    return r.toString();
  }

  /** A 0..1 value as an integer score 0..1000. */
  static long sc(double x) {
    return Math.round(1000 * Math.max(0, Math.min(1, x)));
  }

  static String str(HashMap f, String key) {
    Object v = f.get(key);
    return v == null ? "" : (String) v;
  }

  static double dnum(HashMap f, String key) {
    try {
      return Double.parseDouble(str(f, key).trim());
    }
    catch (NumberFormatException e) {
      throw new IllegalArgumentException("missing or bad parameter " + key + ": '" + str(f, key) + "'");
    }
  }

  static int num(HashMap f, String key) {
    return (int) dnum(f, key);
  }
}
