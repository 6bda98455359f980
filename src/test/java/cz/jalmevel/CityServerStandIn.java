package cz.jalmevel;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

/**
 * Starts stubs/server/CityServer.java as its own process on a free port, with a copy of
 * stubs/server/data that a test may change, and records the request lines it logs.
 */
public class CityServerStandIn implements AutoCloseable {

    public final int port;
    public final Path data;
    private final Process process;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public CityServerStandIn() throws Exception {
        this(Paths.get("src/main/assets/Caches/database.xml"));
    }

    public CityServerStandIn(Path seed) throws Exception {
        this(seed, freePort());
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * On the port the app's server settings name (HTTPS on the next one), waiting while another
     * run of the tests holds them.
     */
    public CityServerStandIn(Path seed, int port) throws Exception {
        this.port = port;
        for (long end = System.currentTimeMillis() + 180000; ; Thread.sleep(500)) {
            try (ServerSocket http = new ServerSocket(port, 0, java.net.InetAddress.getByName("127.0.0.1"));
                 ServerSocket https = new ServerSocket(port + 1, 0, java.net.InetAddress.getByName("127.0.0.1"))) {
                break;
            } catch (IOException busy) {
                if (System.currentTimeMillis() > end) {
                    throw busy;
                }
            }
        }
        data = Files.createTempDirectory("city-data");
        Path source = Paths.get("stubs/server/data");
        try (Stream<Path> files = Files.walk(source)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path target = data.resolve(source.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process started;
        BufferedReader out;
        // another run may take the ports between the check above and the server's start: try again
        for (long end = System.currentTimeMillis() + 180000; ; Thread.sleep(500)) {
            started = new ProcessBuilder(java, "stubs/server/CityServer.java", "--port", String.valueOf(port),
                    "--data", data.toString(), "--seed", seed.toString()).redirectErrorStream(true).start();
            out = new BufferedReader(new InputStreamReader(started.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = out.readLine()) != null && !line.startsWith("City server listening")) {
                System.out.println("server: " + line);
            }
            if (line != null) {
                break;
            }
            started.waitFor();
            if (System.currentTimeMillis() > end) {
                throw new IOException("city server did not start");
            }
        }
        process = started;
        final BufferedReader output = out;
        Thread reader = new Thread(() -> {
            try {
                String l;
                while ((l = output.readLine()) != null) {
                    requests.add(l);
                }
            } catch (IOException ignored) {
                // process ended
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + port + path;
    }

    /** Writes a server-side change document into the data folder (changes/N.xml). */
    public void addChange(int number, String importBody) throws IOException {
        Files.write(data.resolve("changes").resolve(number + ".xml"),
                ("<import>\n" + importBody + "\n</import>\n").getBytes(StandardCharsets.UTF_8));
    }

    /** The request lines the server logged so far ("GET /path {params} -> status"). */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    @Override
    public void close() {
        process.destroy();
        // the ports are free for the next server only once the process is gone
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
