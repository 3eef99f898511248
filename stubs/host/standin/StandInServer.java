// Stand-in for the servers the app reaches: https://www.instagram.com (post embed pages, story
// pages, the stories graphql query, media files) and https://reports.example (the app report).
// One HTTPS server on the loopback address, port 443, with the key in stubs/server.p12; the JVM
// finds it under those names through -Djdk.net.hosts.file=stubs/hosts and trusts it through
// -Djavax.net.ssl.trustStore (surefire's argLine). It serves the posts and stories in stubs/data
// and makes, at start, a small placeholder file for each media URL they name. It speaks plain
// HTTP/1.1 over an SSLServerSocket: the JDK's HttpsServer answers 400 to the raw { } [ ] in the
// app's stories query URL.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    /** Set once the server runs: the folder holding the reports it received, one file each. */
    private static final String REPORTS_PROPERTY = "standin.server.reports";
    private static final char[] PASSWORD = "standin".toCharArray();
    private static final Pattern MEDIA_URL =
            Pattern.compile("https://www\\.instagram\\.com/media/([\\w.-]+)");
    private static final Pattern EMBED = Pattern.compile("/p/([\\w-]+)/embed/?");
    private static final Pattern STORY_PAGE = Pattern.compile("/stories/([\\w.]+)(/.*)?");
    private static final Pattern MEDIA = Pattern.compile("/media/([\\w.-]+)");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private static final String HTML = "text/html; charset=utf-8";
    private static final Gson GSON = new Gson();

    private final Map<String, JsonObject> posts = new HashMap<>();
    private final Map<String, JsonObject> stories = new HashMap<>();
    private final Map<String, byte[]> media = new HashMap<>();
    private final Path reportDir;
    private final AtomicInteger reportCount = new AtomicInteger();

    private StandInServer(Path dataDir, Path reportDir) throws IOException {
        this.reportDir = reportDir;
        StringBuilder allData = new StringBuilder();
        for (String kind : new String[]{"posts", "stories"}) {
            Map<String, JsonObject> byName = kind.equals("posts") ? posts : stories;
            try (DirectoryStream<Path> files = Files.newDirectoryStream(dataDir.resolve(kind), "*.json")) {
                for (Path file : files) {
                    String text = Files.readString(file);
                    allData.append(text);
                    String name = file.getFileName().toString().replaceFirst("\\.json$", "");
                    byName.put(name, JsonParser.parseString(text).getAsJsonObject());
                }
            }
        }
        Matcher url = MEDIA_URL.matcher(allData);
        while (url.find()) {
            media.computeIfAbsent(url.group(1), StandInServer::placeholder);
        }
    }

    /**
     * Starts the server once per JVM (every Robolectric sandbox shares it); later calls return at
     * once. It reads the data folder next to the trust store named by javax.net.ssl.trustStore.
     */
    public static synchronized void start() throws IOException, GeneralSecurityException {
        // The property is set only after the socket listens, so a start that throws leaves it
        // unset and a later call tries again.
        if (System.getProperty(REPORTS_PROPERTY) != null) {
            return;
        }
        Path keyFile = Paths.get(System.getProperty("javax.net.ssl.trustStore", "stubs/server.p12"));
        KeyStore keyStore = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = Files.newInputStream(keyFile)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        // The first TLS provider: Conscrypt inside Robolectric (where the JDK's own TLS fails to
        // start), the JDK's elsewhere. The engine sets up its classes before Robolectric could
        // install another provider.
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        tls.createSSLEngine();
        Path reportDir = Files.createTempDirectory("standin-reports");
        StandInServer server =
                new StandInServer(keyFile.toAbsolutePath().getParent().resolve("data"), reportDir);
        ServerSocket socket =
                tls.getServerSocketFactory().createServerSocket(443, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            try {
                while (true) {
                    Socket client = socket.accept();
                    daemon(() -> server.serve(client));
                }
            } catch (IOException e) {
                System.err.println("Stand-in server stopped: " + e);
            }
        });
        System.setProperty(REPORTS_PROPERTY, reportDir.toString());
    }

    /** The reports POSTed to https://reports.example/my_story/ so far, oldest first. */
    public static List<Report> reports() throws IOException {
        List<Report> reports = new ArrayList<>();
        String dir = System.getProperty(REPORTS_PROPERTY);
        if (dir == null) {
            return reports;
        }
        try (Stream<Path> files = Files.list(Paths.get(dir)).sorted()) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // Splits at the first blank line, as report wrote the file: "name: value" header
                // lines, then the body, which may itself hold blank lines.
                String[] parts = Files.readString(file).split("\n\n", 2);
                Map<String, String> headers = new LinkedHashMap<>();
                for (String line : parts[0].split("\n")) {
                    String[] header = line.split(": ", 2);
                    headers.put(header[0], header[1]);
                }
                reports.add(new Report(headers, parts[1]));
            }
        }
        return reports;
    }

    /** A received report: its request headers (names in lower case) and its body. */
    public static final class Report {
        public final Map<String, String> headers;
        public final String body;

        Report(Map<String, String> headers, String body) {
            this.headers = headers;
            this.body = body;
        }
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "stand-in server");
        thread.setDaemon(true);
        thread.start();
    }

    /** Answers one request on the connection, then closes it. */
    private void serve(Socket client) {
        // Serves one request per connection and then closes it. The method is ignored, and a body
        // is read only by Content-Length, so a chunked request body is left unread, unlike a full
        // HTTP/1.1 server.
        try (client; InputStream in = new BufferedInputStream(client.getInputStream());
             OutputStream out = client.getOutputStream()) {
            String[] requestLine = readLine(in).split(" ");
            Map<String, String> headers = new LinkedHashMap<>();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                String[] header = line.split(":", 2);
                headers.put(header[0].trim().toLowerCase(Locale.ROOT), header[1].trim());
            }
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            String target = requestLine[1];
            int query = target.indexOf('?');
            String path = query < 0 ? target : target.substring(0, query);
            // Picks the site by the Host header alone: reports.example goes to report, and any
            // other host gets the media-site routes, where an unknown path gets the 404 page.
            Response response = headers.getOrDefault("host", "").startsWith("reports.example")
                    ? report(path, headers, body)
                    : instagram(path, query < 0 ? "" : target.substring(query + 1), headers);
            response.headers.put("Content-Length", String.valueOf(response.body.length));
            response.headers.put("Connection", "close");
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(response.status).append("\r\n");
            response.headers.forEach((name, value) -> head.append(name).append(": ").append(value).append("\r\n"));
            out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
            out.write(response.body);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    private Response report(String path, Map<String, String> headers, byte[] body) throws IOException {
        if (!path.equals("/my_story/")) {
            return Response.notFound();
        }
        StringBuilder saved = new StringBuilder();
        headers.forEach((name, value) -> saved.append(name).append(": ").append(value).append('\n'));
        saved.append('\n').append(new String(body, StandardCharsets.UTF_8));
        // Zero-padded names make reports() read the files in arrival order: the first report is
        // 000001.txt, the second 000002.txt.
        String file = String.format(Locale.ROOT, "%06d.txt", reportCount.incrementAndGet());
        Files.writeString(reportDir.resolve(file), saved);
        return new Response("200 OK", "application/json", "{\"status\":\"ok\"}");
    }

    private Response instagram(String path, String query, Map<String, String> headers) {
        Matcher m;
        if ((m = EMBED.matcher(path)).matches() && posts.containsKey(m.group(1))) {
            return embedPage(posts.get(m.group(1)));
        }
        if ((m = STORY_PAGE.matcher(path)).matches() && stories.containsKey(m.group(1))) {
            JsonObject user = new JsonObject();
            user.add("id", stories.get(m.group(1)).get("id"));
            user.addProperty("username", m.group(1));
            return new Response("200 OK", HTML, "<!DOCTYPE html>\n<html><head><title>Stories</title></head><body>\n"
                    + "<script type=\"application/json\">{\"user\":" + GSON.toJson(user) + "}</script>\n"
                    + "</body></html>\n");
        }
        if (path.equals("/graphql/query/")) {
            return storiesQuery(query);
        }
        if ((m = MEDIA.matcher(path)).matches() && media.containsKey(m.group(1))) {
            return mediaFile(m.group(1), headers.get("range"));
        }
        return Response.notFound();
    }

    /** The embed page: the post's image and, unless the data says embed_only, its JSON. */
    private static Response embedPage(JsonObject post) {
        JsonObject shortcodeMedia = post.getAsJsonObject("shortcode_media");
        String owner = shortcodeMedia.getAsJsonObject("owner").get("username").getAsString();
        String image = shortcodeMedia.get("display_url").getAsString().replace("&", "&amp;");
        StringBuilder page = new StringBuilder("<!DOCTYPE html>\n<html><head><title>Instagram</title></head><body>\n")
                .append("<img class=\"EmbeddedMediaImage\" alt=\"Photo by @").append(owner)
                .append("\" src=\"").append(image).append("\" />\n");
        if (!post.has("embed_only")) {
            JsonObject data = new JsonObject();
            data.add("shortcode_media", shortcodeMedia);
            page.append("<script>window.__additionalDataLoaded('extra',").append(GSON.toJson(data))
                    .append(");</script>\n");
        }
        return new Response("200 OK", HTML, page.append("</body></html>\n").toString());
    }

    /** The stories query: the reels named in variables.reel_ids. */
    private Response storiesQuery(String query) {
        JsonArray reels = new JsonArray();
        for (String parameter : query.split("&")) {
            if (parameter.startsWith("variables=")) {
                String variables = URLDecoder.decode(parameter.substring(10), StandardCharsets.UTF_8);
                JsonObject parsed = JsonParser.parseString(variables).getAsJsonObject();
                for (JsonElement id : parsed.getAsJsonArray("reel_ids")) {
                    // An id that matches no reel adds nothing; the answer is still 200 with status
                    // ok and an empty reels_media.
                    stories.values().stream().filter(reel -> reel.get("id").equals(id)).forEach(reels::add);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("reels_media", reels);
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        answer.addProperty("status", "ok");
        return new Response("200 OK", "application/json", GSON.toJson(answer));
    }

    /** A media file, or the part a "bytes=start-[end]" Range asks for (206 with Content-Range). */
    private Response mediaFile(String name, String range) {
        byte[] bytes = media.get(name);
        String type = name.endsWith(".mp4") ? "video/mp4" : "image/jpeg";
        Matcher m = RANGE.matcher(range == null ? "" : range.trim());
        if (!m.matches()) {
            return new Response("200 OK", type, bytes);
        }
        int start = Integer.parseInt(m.group(1));
        int end = m.group(2).isEmpty() ? bytes.length - 1 : Math.min(bytes.length - 1, Integer.parseInt(m.group(2)));
        if (start > end) {
            Response response = new Response("416 Range Not Satisfiable", type, new byte[0]);
            response.headers.put("Content-Range", "bytes */" + bytes.length);
            return response;
        }
        Response response = new Response("206 Partial Content", type, Arrays.copyOfRange(bytes, start, end + 1));
        response.headers.put("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
        return response;
    }

    /** A placeholder media file: a few KB of MP4-boxed bytes, or a solid-colour JPEG. */
    private static byte[] placeholder(String name) {
        if (name.endsWith(".mp4")) {
            // 6032 bytes: a 24-byte ftyp box, then an mdat box of filler bytes derived from the
            // name, with no moov box, so it holds no playable track.
            ByteBuffer video = ByteBuffer.allocate(24 + 8 + 6000);
            video.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200)
                    .put("isommp41".getBytes(StandardCharsets.US_ASCII));
            video.putInt(8 + 6000).put("mdat".getBytes(StandardCharsets.US_ASCII));
            while (video.hasRemaining()) {
                video.put((byte) (name.hashCode() + video.position()));
            }
            return video.array();
        }
        BufferedImage image = new BufferedImage(320, 320, BufferedImage.TYPE_INT_RGB);
        // The hue comes from the name's hash, a value from 0 up to just under 1, so each media
        // name keeps the same colour in every run.
        int rgb = Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.6f, 0.85f).getRGB();
        Arrays.fill(((DataBufferInt) image.getRaster().getDataBuffer()).getData(), rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        // Drops every \r, so both CRLF and a bare LF end a line; the stream ending before \n
        // throws.
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                throw new IOException("Connection closed mid-request");
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private static final class Response {
        final String status;
        final Map<String, String> headers = new LinkedHashMap<>();
        final byte[] body;

        Response(String status, String type, byte[] body) {
            this.status = status;
            this.body = body;
            headers.put("Content-Type", type);
        }

        Response(String status, String type, String body) {
            this(status, type, body.getBytes(StandardCharsets.UTF_8));
        }

        static Response notFound() {
            return new Response("404 Not Found", HTML, "<!DOCTYPE html>\n<html><head><title>Page not found"
                    + "</title></head><body>Sorry, this page isn't available.</body></html>\n");
        }
    }
}
