// Stand-in for the app's content server (its backend, which can't be had): a small JDK-only HTTP
// server on 127.0.0.1 that builds a sample content tree in a temporary folder when it starts and
// serves the files it built. Start it with `java stubs/server/contentserver/ContentServer.java 8787`
// or in-process with ContentServer.start(port). The port must match the app's content_server_url.
package contentserver;

import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

public class ContentServer {

    /** Theme-file marker; the same value as the app's string resource theme_file_marker. */
    public static final String MARKER = "~BPE~";
    public static final String[] CATEGORIES = {"PhotoEffects", "BokehEffects", "LightLeaks", "PhotoFilters", "LensFlare", "Creative"};
    public static final String[] THEMES = {"Aurora", "Blossom", "Cascade", "Dusk", "Ember", "Frost", "Glow", "Haze"};
    /**
     * Effect blocks given to the first mask of each effect category's themes (def.json), and to the
     * last mask too of every second theme (Blossom, Dusk, Frost, Haze), whose editor shows the edit
     * button; the other themes' m2 photo drags directly.
     */
    private static final String[] EFFECTS = {
            "\"Sepia\":{\"Status\":\"ON\"},\"BlendOverlay\":{\"Status\":\"ON\",\"Opacity\":\"120\",\"DefaultFile\":\"overlay\"}",
            "\"Blur\":{\"Status\":\"ON\",\"Value\":\"3\"},\"BlendScreen\":{\"Status\":\"ON\",\"Opacity\":\"140\",\"DefaultFile\":\"overlay\"}",
            "\"BlendLighten\":{\"Status\":\"ON\",\"Opacity\":\"160\",\"DefaultFile\":\"overlay\"}",
            "\"Grayscale\":{\"Status\":\"ON\"},\"Posterize\":{\"Status\":\"ON\",\"Value\":\"6\"}",
            "\"BlendAdd\":{\"Status\":\"ON\",\"Opacity\":\"100\",\"DefaultFile\":\"overlay\"}"};
    private static final Color[] COLORS = {new Color(0xE53935), new Color(0x8E24AA), new Color(0xFB8C00),
            new Color(0x3949AB), new Color(0x00897B), new Color(0x6D4C41), new Color(0xFDD835), new Color(0x43A047)};
    static final int W = 200, H = 280;

    private final HttpServer server;
    private final Path root;

    private ContentServer(HttpServer server, Path root) {
        this.server = server;
        this.root = root;
    }

    /** The folder the served files are in; a test may change them. */
    public Path root() {
        return root;
    }

    public void stop() {
        server.stop(0);
        System.getProperties().remove("contentserver:" + server.getAddress().getPort());
    }

    /**
     * Starts the server on the port, or hands back the one this JVM already runs there (Robolectric
     * loads this class anew for each of its sandboxes).
     */
    public static ContentServer start(int port) throws IOException {
        String key = "contentserver:" + port;
        Object[] running = (Object[]) System.getProperties().get(key);
        if (running != null) {
            return new ContentServer((HttpServer) running[0], (Path) running[1]);
        }
        System.setProperty("java.awt.headless", "true");
        final Path root = Files.createTempDirectory("content");
        build(root);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            byte[] body = file.startsWith(root) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            String name = file.getFileName() == null ? "" : file.getFileName().toString();
            exchange.getResponseHeaders().set("Content-Type", name.endsWith(".json") ? "application/json; charset=utf-8"
                    : name.endsWith(".zip") ? "application/zip" : name.endsWith(".png") ? "image/png" : "image/jpeg");
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        System.getProperties().put(key, new Object[]{server, root});
        return new ContentServer(server, root);
    }

    public static void main(String[] args) throws IOException {
        ContentServer s = start(Integer.parseInt(args[0]));
        System.out.println("Content server on http://127.0.0.1:" + args[0] + "/ serving " + s.root());
    }

    static void build(Path root) throws IOException {
        StringBuilder settings = new StringBuilder("{");
        settings.append(packs(root, "StickerCategories", "Sticker", "Stickers", new String[]{"Hearts", "Stars"}, new String[]{"s1.png", "s2.png", "s3.png"}));
        settings.append(',').append(packs(root, "ABCCategories", "ABC", "ABC", new String[]{"Classic", "Bold"}, new String[]{"A.png", "B.png", "C.png"}));
        for (int c = 0; c < CATEGORIES.length; c++) {
            String cat = CATEGORIES[c];
            settings.append(",\"").append(cat).append("\":[");
            for (int t = 0; t < THEMES.length; t++) {
                String name = THEMES[t];
                Color color = COLORS[(c + t) % COLORS.length];
                settings.append(t == 0 ? "" : ",").append("{\"").append(cat).append("\":\"").append(name).append(".zip\"}");
                write(root.resolve(cat + "/Preview/" + name + ".jpg"), image(color, "rect", "jpg"));
                write(root.resolve(cat + "/PhotoFrame/" + name + ".zip"), themeZip(name, color, c, t % 2 == 1));
            }
            settings.append(']');
        }
        write(root.resolve("appsettings/settings.json"), settings.append('}').toString().getBytes(StandardCharsets.UTF_8));
        write(root.resolve("apps.json"), ("{\"apps\":["
                + "{\"name\":\"Collage Maker\",\"package\":\"com.example.collagemaker\",\"banner\":true},"
                + "{\"name\":\"Sketch Camera\",\"package\":\"com.example.sketchcamera\",\"banner\":false},"
                + "{\"name\":\"Frame Studio\",\"package\":\"com.example.framestudio\",\"banner\":false}]}").getBytes(StandardCharsets.UTF_8));
    }

    /** One settings key for sticker or ABC packs, and each pack's banner and item images. */
    private static String packs(Path root, String key, String itemsKey, String folder, String[] cats, String[] items) throws IOException {
        StringBuilder json = new StringBuilder("\"" + key + "\":[");
        for (int i = 0; i < cats.length; i++) {
            json.append(i == 0 ? "" : ",").append("{\"").append(key).append("\":\"").append(cats[i]).append("\",\"").append(itemsKey).append("\":[");
            write(root.resolve(folder + "/" + cats[i] + "/banner.jpg"), image(COLORS[i + 4], "rect", "jpg"));
            for (int j = 0; j < items.length; j++) {
                json.append(j == 0 ? "" : ",").append("{\"DirName\":\"").append(items[j]).append("\"}");
                write(root.resolve(folder + "/" + cats[i] + "/" + items[j]), image(COLORS[j], "oval", "png"));
            }
            json.append("]}");
        }
        return json.append(']').toString();
    }

    /**
     * A theme zip: <name>/def.json, <name>/<name>.jpg and the encoded images def.json names.
     * Masks: m1 an oval in the upper part, m2 a rectangle in the lower part; lastMaskEffects gives
     * m2 the category's effects as well.
     */
    private static byte[] themeZip(String name, Color color, int category, boolean lastMaskEffects) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            String defJson;
            if (category == CATEGORIES.length - 1) {
                defJson = "{\"THEMES\":[{\"BG\":\"BG.txt\",\"DefaultBack\":\"DefaultBack.txt\",\"Preview\":\"" + name
                        + ".jpg\",\"flag\":\"0\",\"Masks\":[{\"MaskName\":\"m1\"},{\"MaskName\":\"m2\"}]}]}";
                entry(zip, name + "/BG.txt", encoded(image(color, "holes", "png")));
                entry(zip, name + "/DefaultBack.txt", encoded(image(Color.LIGHT_GRAY, "rect", "png")));
            } else {
                defJson = "{\"THEMES\":[{\"BG\":\"BG.txt\",\"flag\":\"0\",\"Frame\":\"Frame.txt\",\"Masks\":[{\"MaskName\":\"m1\","
                        + EFFECTS[category] + "},{\"MaskName\":\"m2\"" + (lastMaskEffects ? "," + EFFECTS[category] : "") + "}]}]}";
                entry(zip, name + "/BG.txt", encoded(image(Color.DARK_GRAY, "rect", "png")));
                entry(zip, name + "/Frame.txt", encoded(image(color, "border", "png")));
                entry(zip, name + "/overlay.txt", encoded(image(color.brighter(), "rect", "png")));
            }
            entry(zip, name + "/def.json", defJson.getBytes(StandardCharsets.UTF_8));
            entry(zip, name + "/" + name + ".jpg", image(color, "rect", "jpg"));
            entry(zip, name + "/m1.txt", encoded(image(Color.WHITE, "m1", "png")));
            entry(zip, name + "/m2.txt", encoded(image(Color.WHITE, "m2", "png")));
        }
        return bytes.toByteArray();
    }

    /** Base64 text with the marker inserted before every 64 characters, as the app's theme files are. */
    static byte[] encoded(byte[] image) {
        String base64 = Base64.getEncoder().encodeToString(image);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < base64.length(); i += 64) {
            text.append(MARKER).append(base64, i, Math.min(base64.length(), i + 64));
        }
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** A W x H image holding one solid shape in the given colour on a transparent (or white JPEG) ground. */
    static byte[] image(Color color, String shape, String format) throws IOException {
        BufferedImage img = new BufferedImage(W, H, format.equals("jpg") ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        if (format.equals("jpg")) {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, W, H);
        }
        g.setColor(color);
        switch (shape) {
            case "oval":
                g.fillOval(10, 10, W - 20, H - 20);
                break;
            case "border":
                g.setStroke(new BasicStroke(24));
                g.drawRect(12, 12, W - 24, H - 24);
                break;
            case "m1":
                g.fillOval(40, 30, 120, 110);
                break;
            case "m2":
                g.fillRect(30, 170, 140, 80);
                break;
            case "holes":
                g.fillRect(0, 0, W, H);
                g.setComposite(java.awt.AlphaComposite.Clear);
                g.fillOval(40, 30, 120, 110);
                g.fillRect(30, 170, 140, 80);
                break;
            default:
                g.fillRect(0, 0, W, H);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    private static void entry(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    private static void write(Path file, byte[] data) throws IOException {
        Files.createDirectories(file.getParent());
        Files.write(file, data);
    }
}
