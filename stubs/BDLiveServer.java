/*
 * Stand-in for the BD-Live server: serves a content folder on this machine.
 * POST /BDLiveServices/service.asmx/BootLoader is answered with an update
 * listing the folder's files with their sizes: the .xml file at the top of the
 * folder as the BUMF, the .bin file there as the BUSF, every other file as a
 * resource. The files are served below /content/. Any other service request
 * (the analytics feature) is printed and answered with a status.
 * A delay, if given, passes before each answer and between 512-byte parts of
 * a file.
 *
 *   java BDLiveServer <port> <content folder> [delay ms]
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class BDLiveServer {
    private static final String STATUS_OK =
        "<?xml version=\"1.0\" encoding=\"utf-8\"?><response><statusCode id=\"100\" type=\"success\">OK</statusCode></response>";

    private final File content;
    private final int delayMillis;

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: BDLiveServer <port> <content folder> [delay ms]");
            System.exit(2);
        }
        start(Integer.parseInt(args[0]), new File(args[1]), args.length > 2 ? Integer.parseInt(args[2]) : 0);
        System.out.println("BD-Live server on localhost:" + args[0] + " serving " + new File(args[1]).getAbsolutePath());
    }

    public static HttpServer start(int port, File content, int delayMillis) throws IOException {
        final BDLiveServer service = new BDLiveServer(content, delayMillis);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/BDLiveServices/service.asmx/BootLoader", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                service.answerUpdate(exchange);
            }
        });
        server.createContext("/BDLiveServices/service.asmx/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                service.answerFeature(exchange);
            }
        });
        server.createContext("/content/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                service.serveFile(exchange);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    private BDLiveServer(File content, int delayMillis) {
        this.content = content.getAbsoluteFile();
        this.delayMillis = delayMillis;
    }

    private void answerUpdate(HttpExchange exchange) throws IOException {
        readBody(exchange);
        System.out.println("BD-Live BootLoader request for disc " + exchange.getRequestHeaders().getFirst("Disc-Id"));
        pause();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/content/";
        ArrayList files = new ArrayList();
        listFiles(content, "", files);
        StringBuffer resources = new StringBuffer();
        StringBuffer manifests = new StringBuffer();
        for (int i = 0; i < files.size(); i++) {
            String path = (String) files.get(i);
            boolean top = path.indexOf('/') < 0;
            String tag = top && path.endsWith(".xml") ? "bumfFile" : top && path.endsWith(".bin") ? "busfFile" : "resourceFile";
            StringBuffer entry = tag.equals("resourceFile") ? resources : manifests;
            entry.append('<').append(tag).append(" uri=\"").append(base).append(path)
                .append("\" fileSizeInBytes=\"").append(new File(content, path).length())
                .append("\" localStorage=\"").append(path).append("\"/>");
        }
        send(exchange, "<?xml version=\"1.0\" encoding=\"utf-8\"?><response><update version=\"1\">" + resources + manifests
            + "</update><statusCode id=\"100\" type=\"success\">OK</statusCode></response>");
    }

    private void answerFeature(HttpExchange exchange) throws IOException {
        String body = readBody(exchange);
        System.out.println("BD-Live request " + exchange.getRequestURI().getPath() + ": " + body);
        pause();
        send(exchange, STATUS_OK);
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        File file = new File(content, exchange.getRequestURI().getPath().substring("/content/".length()));
        if (!file.isFile() || !file.getCanonicalPath().startsWith(content.getCanonicalPath() + File.separator)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        pause();
        exchange.sendResponseHeaders(200, file.length());
        InputStream in = new FileInputStream(file);
        OutputStream out = exchange.getResponseBody();
        try {
            byte[] part = new byte[delayMillis > 0 ? 512 : 65536];
            int count;
            while ((count = in.read(part)) != -1) {
                out.write(part, 0, count);
                out.flush();
                if (delayMillis > 0) pause();
            }
        } catch (IOException e) {
            System.out.println("BD-Live download of " + file.getName() + " stopped: " + e.getMessage());
        } finally {
            in.close();
            exchange.close();
        }
    }

    private static void listFiles(File folder, String prefix, ArrayList files) {
        String[] names = folder.list();
        Arrays.sort(names);
        for (int i = 0; i < names.length; i++) {
            File file = new File(folder, names[i]);
            if (file.isDirectory()) {
                listFiles(file, prefix + names[i] + "/", files);
            } else {
                files.add(prefix + names[i]);
            }
        }
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            body.write(buffer, 0, count);
        }
        return body.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, String xml) throws IOException {
        byte[] bytes = xml.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private void pause() {
        if (delayMillis <= 0) return;
        try {
            Thread.sleep(delayMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
