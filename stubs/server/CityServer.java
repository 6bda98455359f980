// Stand-in for the city's data server. Plain JDK program:
//     java stubs/server/CityServer.java [--port 8765] [--data stubs/server/data]
//                                       [--seed src/main/assets/Caches/database.xml]
//                                       [--https-port 8766] [--keystore stubs/server/preparator.p12]
// Every answer is built from the seed (the app's own import document, the base data) plus the
// data folder (server-side changes, media cards, files). See the section "City server stand-in" of
// the project's README.md.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CityServer {

    // ---- request / response and the route table -------------------------------------------

    /** One request: method, path, the route's regex groups and the query + form parameters. */
    static class Request {
        String method;
        String path;
        String host;
        Matcher match;
        Map<String, List<String>> params = new LinkedHashMap<>();
        /** Files of a multipart upload by part name. */
        Map<String, Upload> files = new LinkedHashMap<>();

        String param(String name) {
            List<String> values = params.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }
    }

    static class Response {
        final int status;
        final String contentType;
        final byte[] body;

        Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Response xml(String xml) {
            return new Response(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
        }

        static Response status(int status, String text) {
            return new Response(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    interface Endpoint {
        Response handle(Request request) throws Exception;
    }

    /** Routes in registration order; the first whose regex matches the whole path answers. */
    private final Map<Pattern, Endpoint> routes = new LinkedHashMap<>();

    void route(String regex, Endpoint endpoint) {
        routes.put(Pattern.compile(regex), endpoint);
    }

    // ---- data --------------------------------------------------------------------------------

    final Path dataDir;
    final Path seed;
    final Properties settings = new Properties();

    CityServer(Path dataDir, Path seed) throws IOException {
        this.dataDir = dataDir;
        this.seed = seed;
        Path props = dataDir.resolve("server.properties");
        if (Files.exists(props)) {
            try (InputStream in = Files.newInputStream(props)) {
                settings.load(in);
            }
        }

        route("/data/([^/]+)/(test/)?diff/([^/]+)/([^/]+)/database\\.xml", this::diff);
        route("/data/([^/]+)/(test/)?output/current/([^/]+)/database\\.xml", this::output);
        route("/data/([^/]+)/mediacards/(\\d+)\\.xml", this::mediaCards);
        route("/files/([^/]+)", this::file);
        route("/api/image_download", this::imageDownload);
        route("/api/promo", this::promo);
        route("/api/smartparking", this::smartparking);
        route("/api/bus_location", this::busLocation);
        route("/api/login", this::login);
        route("/api/register", this::register);
        route("/api/booking_available_terms", this::bookingAvailableTerms);
        route("/api/booking_reserve", this::bookingReserve);
        route("/api/surveys", this::surveys);
        route("/api/departs", this::departs);
        route("/api/weather", this::weather);
        route("/api/report", this::report);
        route("/api/defect_my", this::defectMy);
        route("/api/add_event", this::addEvent);
    }

    String preparator() {
        return settings.getProperty("preparator", "praha12");
    }

    int oldestDiffVersion() {
        return Integer.parseInt(settings.getProperty("oldestDiffVersion", "0"));
    }

    /** One entity of an import document: element name, guid and the other XML attributes. */
    static class Entity {
        final String name;
        final String guid;
        final Map<String, String> fields = new LinkedHashMap<>();

        Entity(String name, String guid) {
            this.name = name;
            this.guid = guid;
        }

        String key() {
            return name + "#" + guid;
        }
    }

    /** The server's view of the data: entities by name#guid, built by applying documents. */
    static class Model {
        final Map<String, Entity> entities = new LinkedHashMap<>();

        /** Applies one import document; returns the keys it touched (created, updated, deleted). */
        Set<String> apply(Path document) throws Exception {
            Set<String> touched = new LinkedHashSet<>();
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(document.toFile()).getDocumentElement();
            NodeList nodes = root.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                if (nodes.item(i).getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                Element e = (Element) nodes.item(i);
                if (e.getTagName().equals("delete")) {
                    String key = e.getAttribute("entity") + "#" + e.getAttribute("guid");
                    entities.remove(key);
                    touched.add(key);
                    continue;
                }
                Entity entity = new Entity(e.getTagName(), e.getAttribute("guid"));
                Entity existing = entities.get(entity.key());
                if (existing == null) {
                    entities.put(entity.key(), existing = entity);
                }
                NamedNodeMap attrs = e.getAttributes();
                for (int a = 0; a < attrs.getLength(); a++) {
                    Node attr = attrs.item(a);
                    if (!attr.getNodeName().equals("guid")) {
                        existing.fields.put(attr.getNodeName(), attr.getNodeValue());
                    }
                }
                touched.add(existing.key());
            }
            return touched;
        }

        Entity get(String name, String guid) {
            return entities.get(name + "#" + guid);
        }

        List<Entity> all(String name) {
            List<Entity> list = new ArrayList<>();
            for (Entity e : entities.values()) {
                if (e.name.equals(name)) {
                    list.add(e);
                }
            }
            return list;
        }
    }

    /** Numbered change documents (1.xml, 2.xml, ...) of a folder, in number order. */
    static List<Path> changes(Path dir) throws IOException {
        List<Path> list = new ArrayList<>();
        if (Files.isDirectory(dir)) {
            try (java.util.stream.Stream<Path> s = Files.list(dir)) {
                s.filter(p -> p.getFileName().toString().matches("\\d+\\.xml")).forEach(list::add);
            }
        }
        list.sort((a, b) -> Integer.compare(number(a), number(b)));
        return list;
    }

    static int number(Path change) {
        String n = change.getFileName().toString();
        return Integer.parseInt(n.substring(0, n.length() - 4));
    }

    /** The released data version: the number of the last released change (0 = the seed). */
    int currentVersion() throws IOException {
        List<Path> released = changes(dataDir.resolve("changes"));
        return released.isEmpty() ? 0 : number(released.get(released.size() - 1));
    }

    /**
     * Seed plus the released changes, plus the staged ones of data/test/changes for the test
     * channel. The keys touched by changes numbered above sinceVersion (and by every staged test
     * change) are collected into touchedSince.
     */
    Model model(boolean test, int sinceVersion, Set<String> touchedSince) throws Exception {
        Model model = new Model();
        model.apply(seed);
        for (Path change : changes(dataDir.resolve("changes"))) {
            Set<String> touched = model.apply(change);
            if (number(change) > sinceVersion) {
                touchedSince.addAll(touched);
            }
        }
        if (test) {
            for (Path change : changes(dataDir.resolve("test").resolve("changes"))) {
                touchedSince.addAll(model.apply(change));
            }
        }
        return model;
    }

    // ---- import document output --------------------------------------------------------------

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("\n", "&#10;").replace("\r", "&#13;").replace("\t", "&#9;");
    }

    /** The address the data names; answers give the server's own address instead. */
    static final String DATA_ADDRESS = "http://127.0.0.1:8765/";

    static void write(StringBuilder sb, Entity e, String host) {
        sb.append("  <").append(e.name).append(" guid=\"").append(escape(e.guid)).append('"');
        for (Map.Entry<String, String> f : e.fields.entrySet()) {
            String value = f.getValue().startsWith(DATA_ADDRESS)
                    ? "http://" + host + "/" + f.getValue().substring(DATA_ADDRESS.length()) : f.getValue();
            sb.append(' ').append(f.getKey()).append("=\"").append(escape(value)).append('"');
        }
        sb.append("/>\n");
    }

    static String document(Request r, Collection<Entity> entities, Collection<String> deletedKeys) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<import>\n");
        for (Entity e : entities) {
            write(sb, e, r.host);
        }
        for (String key : deletedKeys) {
            String[] parts = key.split("#", 2);
            sb.append("  <delete entity=\"").append(escape(parts[0])).append("\" guid=\"")
                    .append(escape(parts[1])).append("\"/>\n");
        }
        return sb.append("</import>\n").toString();
    }

    /** Content rows carry the URL of the next diff: the released version the answer brings. */
    Entity withUpdateUrl(Entity content, Request r, String language) throws IOException {
        Entity copy = new Entity(content.name, content.guid);
        copy.fields.putAll(content.fields);
        copy.fields.put("updateContentUrl", "http://" + r.host + "/data/" + preparator() + "/diff/"
                + currentVersion() + "/" + language + "/database.xml");
        return copy;
    }

    // ---- endpoints -----------------------------------------------------------------------------

    /** Everything changed after the client's version (404 for a version this server lacks). */
    Response diff(Request r) throws Exception {
        boolean test = r.match.group(2) != null;
        int since;
        try {
            since = Integer.parseInt(r.match.group(3));
        } catch (NumberFormatException e) {
            return Response.status(404, "unknown data version");
        }
        if (!r.match.group(1).equals(preparator()) || since < oldestDiffVersion() || since > currentVersion()) {
            return Response.status(404, "no diff from version " + since);
        }
        Set<String> touched = new LinkedHashSet<>();
        Model model = model(test, since, touched);
        List<Entity> changed = new ArrayList<>();
        List<String> deleted = new ArrayList<>();
        for (String key : touched) {
            Entity e = model.entities.get(key);
            if (e == null) {
                deleted.add(key);
            } else if (!e.name.equals("Content")) {
                changed.add(e);
            }
        }
        for (Entity content : model.all("Content")) {
            changed.add(withUpdateUrl(content, r, r.match.group(4)));
        }
        return Response.xml(document(r, changed, deleted));
    }

    /** The whole current data set (the developer's output / test output import). */
    Response output(Request r) throws Exception {
        if (!r.match.group(1).equals(preparator())) {
            return Response.status(404, "unknown preparator");
        }
        Model model = model(r.match.group(2) != null, Integer.MAX_VALUE, new LinkedHashSet<>());
        List<Entity> all = new ArrayList<>();
        for (Entity e : model.entities.values()) {
            all.add(e.name.equals("Content") ? withUpdateUrl(e, r, r.match.group(3)) : e);
        }
        return Response.xml(document(r, all, Collections.emptyList()));
    }

    /**
     * The media cards of one guide point, with their links: those of the data (seed and
     * changes) and those of data/mediacards.xml.
     */
    Response mediaCards(Request r) throws Exception {
        String pointGuid = r.match.group(2);
        Model model = model(false, Integer.MAX_VALUE, new LinkedHashSet<>());
        if (!r.match.group(1).equals(preparator()) || model.get("GalleryPoint", pointGuid) == null) {
            return Response.status(404, "no guide point " + pointGuid);
        }
        Path file = dataDir.resolve("mediacards.xml");
        if (Files.exists(file)) {
            model.apply(file);
        }
        List<Entity> answer = new ArrayList<>();
        for (Entity link : model.all("GalleryPointMediaCard")) {
            if (pointGuid.equals(link.fields.get("galleryPointMediaCardGalleryPoint"))) {
                Entity card = model.get("MediaCard", link.fields.get("galleryPointMediaCardMediaCard"));
                if (card != null) {
                    answer.add(card);
                }
                answer.add(link);
            }
        }
        return Response.xml(document(r, answer, Collections.emptyList()));
    }

    /**
     * A file of data/files. An image asked for with w and h (placeholders filled
     * by the app) is scaled to fit that box, or cropped to fill it with c=1.
     */
    Response file(Request r) throws Exception {
        Path file = dataDir.resolve("files").resolve(r.match.group(1)).normalize();
        if (!file.startsWith(dataDir.resolve("files")) || !Files.isRegularFile(file)) {
            return Response.status(404, "no file " + r.match.group(1));
        }
        String name = file.getFileName().toString().toLowerCase();
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".pdf") ? "application/pdf"
                : name.endsWith(".kml") ? "application/vnd.google-earth.kml+xml"
                : "application/octet-stream";
        byte[] bytes = Files.readAllBytes(file);
        if (type.startsWith("image/") && r.param("w") != null && r.param("h") != null) {
            bytes = scale(bytes, Integer.parseInt(r.param("w")), Integer.parseInt(r.param("h")),
                    "1".equals(r.param("c")), type.equals("image/png") ? "png" : "jpg");
        }
        return new Response(200, type, bytes);
    }

    static byte[] scale(byte[] bytes, int w, int h, boolean crop, String format) throws IOException {
        BufferedImage source = ImageIO.read(new java.io.ByteArrayInputStream(bytes));
        if (source == null || w <= 0 || h <= 0) {
            return bytes;
        }
        double sx = (double) w / source.getWidth();
        double sy = (double) h / source.getHeight();
        double s = crop ? Math.max(sx, sy) : Math.min(sx, sy);
        int tw = crop ? w : Math.max(1, (int) Math.round(source.getWidth() * s));
        int th = crop ? h : Math.max(1, (int) Math.round(source.getHeight() * s));
        BufferedImage target = new BufferedImage(tw, th, format.equals("png")
                ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = target.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        int dw = (int) Math.round(source.getWidth() * s);
        int dh = (int) Math.round(source.getHeight() * s);
        g.drawImage(source, (tw - dw) / 2, (th - dh) / 2, dw, dh, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(target, format, out);
        return out.toByteArray();
    }

    /**
     * Sets a file property (attribute=path) of an existing entity (element=Attribute,
     * guid) to the url given, so that the app's importer downloads it.
     */
    Response imageDownload(Request r) throws Exception {
        String element = r.param("element");
        String attribute = r.param("attribute");
        String guid = r.param("guid");
        String url = r.param("url");
        if (element == null || attribute == null || guid == null || url == null || url.isEmpty()) {
            return Response.status(406, "element, attribute, guid and url are required");
        }
        if (model(false, Integer.MAX_VALUE, new LinkedHashSet<>()).get(element, guid) == null) {
            return Response.status(404, "no " + element + " " + guid);
        }
        Entity answer = new Entity(element, guid);
        answer.fields.put(attribute, url);
        return Response.xml(document(r, Collections.singletonList(answer), Collections.emptyList()));
    }

    // ---- accounts, booking and surveys ----------------------------------------------------------

    /** A data file of entities the server keeps from what the app sends (users, reservations, votes). */
    Model load(String file) throws Exception {
        Model model = new Model();
        if (Files.exists(dataDir.resolve(file))) {
            model.apply(dataDir.resolve(file));
        }
        return model;
    }

    void save(String file, Model model) throws IOException {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<import>\n");
        for (Entity e : model.entities.values()) {
            write(sb, e, "127.0.0.1:8765");
        }
        Files.write(dataDir.resolve(file), sb.append("</import>\n").toString().getBytes(StandardCharsets.UTF_8));
    }

    static String nevl(String s) {
        return s == null ? "" : s;
    }

    /** Registration parameter -> Content property; users.xml keeps the parameter names. */
    static final String[][] USER_FIELDS = {
        {"firstname", "userFirstName"}, {"surname", "userLastName"}, {"email", "userEmail"},
        {"password", "userPassword"}, {"phone", "userPhoneNumber"}, {"street", "userStreet"},
        {"houseNumber", "userHouseNumber"}, {"landRegistryNumber", "userLandRegistryNumber"},
        {"city", "userCity"}, {"zip", "userZip"}};

    /** The app's Content row (the seed's) carrying the user's token and fields. */
    Response loggedIn(Request r, Entity user) throws Exception {
        List<Entity> contents = model(false, Integer.MAX_VALUE, new LinkedHashSet<>()).all("Content");
        Entity content = new Entity("Content", contents.isEmpty() ? "1" : contents.get(0).guid);
        content.fields.put("userToken", user.fields.get("token"));
        for (String[] field : USER_FIELDS) {
            content.fields.put(field[1], nevl(user.fields.get(field[0])));
        }
        return Response.xml(document(r, Collections.singletonList(content), Collections.emptyList()));
    }

    /** A registered user's e-mail and password give the Content with the token; else 401. */
    Response login(Request r) throws Exception {
        Entity user = load("users.xml").get("User", nevl(r.param("email")).trim().toLowerCase());
        if (user == null || !nevl(r.param("password")).equals(user.fields.get("password"))) {
            return Response.status(401, "wrong e-mail or password");
        }
        return loggedIn(r, user);
    }

    /** Stores the user and logs them in; an e-mail already registered gives 406. */
    Response register(Request r) throws Exception {
        Model users = load("users.xml");
        String email = nevl(r.param("email")).trim().toLowerCase();
        if (users.get("User", email) != null) {
            return Response.status(406, "e-mail already registered");
        }
        Entity user = new Entity("User", email);
        for (String[] field : USER_FIELDS) {
            user.fields.put(field[0], nevl(r.param(field[0])));
        }
        user.fields.put("email", email);
        user.fields.put("token", UUID.randomUUID().toString());
        users.entities.put(user.key(), user);
        save("users.xml", users);
        return loggedIn(r, user);
    }

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("d.M.yyyy");

    /**
     * The free slots of a booking queue (cinnostID) on a day: the opening hours of its weekday in
     * booking.properties ("7.MONDAY=08:00-11:00/30,13:00-15:00/30": from-to/minutes per slot) less
     * the reservations held in reservations.xml. Map of slot identifier (start) -> label.
     */
    Map<String, String> freeSlots(String queue, LocalDate day) throws Exception {
        Properties schedule = new Properties();
        if (Files.exists(dataDir.resolve("booking.properties"))) {
            try (InputStream in = Files.newInputStream(dataDir.resolve("booking.properties"))) {
                schedule.load(in);
            }
        }
        Model reservations = load("reservations.xml");
        Map<String, String> free = new LinkedHashMap<>();
        for (String hours : nevl(schedule.getProperty(queue + "." + day.getDayOfWeek())).split(",")) {
            Matcher m = Pattern.compile("\\s*(\\d+:\\d+)-(\\d+:\\d+)/(\\d+)\\s*").matcher(hours);
            if (!m.matches()) {
                continue;
            }
            LocalTime end = LocalTime.parse(m.group(2), DateTimeFormatter.ofPattern("H:mm"));
            LocalTime t = LocalTime.parse(m.group(1), DateTimeFormatter.ofPattern("H:mm"));
            for (; !t.plusMinutes(Long.parseLong(m.group(3))).isAfter(end); t = t.plusMinutes(Long.parseLong(m.group(3)))) {
                String id = t.toString();
                if (reservations.get("Reservation", queue + "/" + day.format(DAY) + "/" + id) == null) {
                    free.put(id, id + " - " + t.plusMinutes(Long.parseLong(m.group(3))));
                }
            }
        }
        return free;
    }

    /** The free slots of the day as FREE_SLOT (13) Attributes of the item (text = label, value = identifier). */
    Response bookingAvailableTerms(Request r) throws Exception {
        String item = r.param("attributeItem");
        List<Entity> slots = new ArrayList<>();
        for (Map.Entry<String, String> slot : freeSlots(r.param("cinnostID"), LocalDate.parse(r.param("day"), DAY)).entrySet()) {
            Entity a = new Entity("Attribute", String.valueOf(1_300_000_000_000L + Long.parseLong(item) * 1000 + slots.size()));
            a.fields.put("type", "13");
            a.fields.put("text", slot.getValue());
            a.fields.put("value", slot.getKey());
            a.fields.put("attributeItem", item);
            slots.add(a);
        }
        return Response.xml(document(r, slots, Collections.emptyList()));
    }

    /** Reserves a free slot; a slot that is not free (taken) gives 409. */
    Response bookingReserve(Request r) throws Exception {
        LocalDate day = LocalDate.parse(r.param("day"), DAY);
        if (!freeSlots(r.param("cinnostID"), day).containsKey(r.param("time"))) {
            return Response.status(409, "the slot is taken");
        }
        Model reservations = load("reservations.xml");
        Entity reservation = new Entity("Reservation", r.param("cinnostID") + "/" + day.format(DAY) + "/" + r.param("time"));
        for (String name : new String[] {"attributeItem", "name", "email", "phone"}) {
            reservation.fields.put(name, nevl(r.param(name)));
        }
        reservations.entities.put(reservation.key(), reservation);
        save("reservations.xml", reservations);
        return Response.xml(document(r, Collections.emptyList(), Collections.emptyList()));
    }

    /** Stores a survey's answers (survey_votes.xml); 403 to an e-mail that already voted in it. */
    Response surveys(Request r) throws Exception {
        Model votes = load("survey_votes.xml");
        String email = nevl(r.param("email")).trim().toLowerCase();
        for (Entity vote : votes.all("Vote")) {
            if (email.equals(vote.fields.get("email")) && nevl(r.param("surveyName")).equals(vote.fields.get("surveyName"))) {
                return Response.status(403, "this e-mail has already voted in this survey");
            }
        }
        Entity vote = new Entity("Vote", String.valueOf(votes.all("Vote").size() + 1));
        vote.fields.put("surveyName", nevl(r.param("surveyName")));
        vote.fields.put("email", email);
        vote.fields.put("validTo", nevl(r.param("validTo")));
        vote.fields.put("oneSignalId", nevl(r.param("oneSignalId")));
        votes.entities.put(vote.key(), vote);
        for (int i = 0; r.param("questions[" + i + "]") != null; i++) {
            Entity answer = new Entity("Answer", vote.guid + "." + i);
            answer.fields.put("vote", vote.guid);
            answer.fields.put("question", r.param("questions[" + i + "]"));
            answer.fields.put("answer", nevl(r.param("answers[" + i + "]")));
            votes.entities.put(answer.key(), answer);
        }
        save("survey_votes.xml", votes);
        return Response.status(200, "answers stored");
    }

    // ---- bus departures ------------------------------------------------------------------------

    /** Time of day of the district: departures and forecast days are counted in it. */
    static final java.time.ZoneId CITY_ZONE = java.time.ZoneId.of("Europe/Prague");

    /** Departures this many minutes ahead have their vehicle on the road: real-time delay known. */
    static final int REALTIME_MINUTES = 30;

    /** How many of the next departures one answer lists. */
    static final int DEPARTS_LISTED = 10;

    /** Attribute type BUSSTOP_DEPART of the app's data. */
    static final String BUSSTOP_DEPART = "15";

    /**
     * The next departures from a stop (busStopId) after the current time, from
     * data/timetable.txt and the current delays of the lines' vehicles in data/delays.txt, as BUSSTOP_DEPART
     * Attributes of the item (attributeItem) with the value "line;route1;route2;HH:mm;delay;
     * accessible". Delay: 1 = timetable only (no real-time data), 0 = on time, 2 = delayed (the
     * time is then the expected one). 409 for a stop the timetable does not know.
     */
    Response departs(Request r) throws Exception {
        String stop = r.param("busStopId");
        String item = r.param("attributeItem");
        if (item == null || !item.matches("-?\\d+")) {
            return Response.status(406, "attributeItem is required");
        }
        Map<String, Integer> delays = new LinkedHashMap<>();
        for (String[] f : dataLines("delays.txt")) {
            delays.put(f[0] + ";" + f[1], Integer.parseInt(f[2].trim()));
        }
        java.time.LocalDateTime now = java.time.LocalDateTime.now(CITY_ZONE).withSecond(0).withNano(0);
        List<Object[]> departures = new ArrayList<>();
        boolean known = false;
        for (String[] f : dataLines("timetable.txt")) {
            if (f.length < 6 || !f[0].equals(stop)) {
                continue;
            }
            known = true;
            Integer delay = delays.get(f[1] + ";" + f[2]);
            for (int day = 0; day <= 1; day++) {
                for (java.time.LocalTime time : departureTimes(f[5])) {
                    java.time.LocalDateTime scheduled = now.toLocalDate().plusDays(day).atTime(time);
                    boolean onTheRoad = !scheduled.isAfter(now.plusMinutes(REALTIME_MINUTES));
                    java.time.LocalDateTime expected = onTheRoad && delay != null ? scheduled.plusMinutes(delay) : scheduled;
                    if (expected.isBefore(now) || scheduled.isAfter(now.plusDays(1))) {
                        continue;
                    }
                    String flag = !onTheRoad || delay == null ? "1" : delay == 0 ? "0" : "2";
                    departures.add(new Object[] {expected, f[1] + ";" + f[2] + ";" + f[3] + ";"
                            + expected.toLocalTime() + ";" + flag + ";" + f[4]});
                }
            }
        }
        if (!known) {
            return Response.status(409, "no timetable for bus stop " + stop);
        }
        departures.sort((a, b) -> ((java.time.LocalDateTime) a[0]).compareTo((java.time.LocalDateTime) b[0]));
        List<Entity> answer = new ArrayList<>();
        for (int i = 0; i < departures.size() && i < DEPARTS_LISTED; i++) {
            // guids of their own, away from the data's: the app deletes them once shown
            Entity attribute = new Entity("Attribute", String.valueOf(9_000_000_000L + Long.parseLong(item) * 100 + i));
            attribute.fields.put("type", BUSSTOP_DEPART);
            attribute.fields.put("value", (String) departures.get(i)[1]);
            attribute.fields.put("attributeItem", item);
            answer.add(attribute);
        }
        return Response.xml(document(r, answer, Collections.emptyList()));
    }

    /** Times of a timetable row: "HH:mm,HH:mm,..." and spans "HH:mm-HH:mm/N" (every N minutes). */
    static List<java.time.LocalTime> departureTimes(String times) {
        List<java.time.LocalTime> list = new ArrayList<>();
        for (String part : times.split(",")) {
            part = part.trim();
            Matcher span = Pattern.compile("(\\d\\d:\\d\\d)-(\\d\\d:\\d\\d)/(\\d+)").matcher(part);
            if (span.matches()) {
                java.time.LocalTime t = java.time.LocalTime.parse(span.group(1));
                java.time.LocalTime end = java.time.LocalTime.parse(span.group(2));
                int every = Integer.parseInt(span.group(3));
                while (!t.isAfter(end)) {
                    list.add(t);
                    java.time.LocalTime next = t.plusMinutes(every);
                    if (next.isBefore(t)) {
                        break;
                    }
                    t = next;
                }
            } else if (!part.isEmpty()) {
                list.add(java.time.LocalTime.parse(part));
            }
        }
        return list;
    }

    /** The ';'-separated lines of a data file, without comments and blank lines. */
    List<String[]> dataLines(String name) throws IOException {
        List<String[]> lines = new ArrayList<>();
        Path file = dataDir.resolve(name);
        if (Files.exists(file)) {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    lines.add(line.split(";", -1));
                }
            }
        }
        return lines;
    }

    // ---- weather ---------------------------------------------------------------------------------

    /**
     * The weather library's forecast: the station of data/weather.txt nearest to lat/lon, its
     * forecast days (kept as day offsets: 0 = today) dated from today, as JSON.
     */
    Response weather(Request r) throws Exception {
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(r.param("lat"));
            lon = Double.parseDouble(r.param("lon"));
        } catch (NullPointerException | NumberFormatException e) {
            return Response.status(400, "lat and lon are required");
        }
        String[] nearest = null;
        double best = Double.MAX_VALUE;
        List<String[]> days = new ArrayList<>();
        List<String[]> lines = dataLines("weather.txt");
        for (String[] f : lines) {
            if (f[0].equals("station")) {
                double dLat = Double.parseDouble(f[2]) - lat;
                double dLon = (Double.parseDouble(f[3]) - lon) * Math.cos(Math.toRadians(lat));
                double distance = dLat * dLat + dLon * dLon;
                if (distance < best) {
                    best = distance;
                    nearest = f;
                }
            }
        }
        if (nearest == null) {
            return Response.status(404, "no weather station");
        }
        boolean in = false;
        for (String[] f : lines) {
            if (f[0].equals("station")) {
                in = f == nearest;
            } else if (in) {
                days.add(f);
            }
        }
        java.time.LocalDate today = java.time.LocalDate.now(CITY_ZONE);
        StringBuilder json = new StringBuilder("{\"station\":\"").append(jsonEscape(nearest[1])).append("\",\"days\":[");
        for (int i = 0; i < days.size(); i++) {
            String[] d = days.get(i);
            json.append(i == 0 ? "" : ",").append("{\"date\":\"").append(today.plusDays(Integer.parseInt(d[0])))
                    .append("\",\"condition\":\"").append(jsonEscape(d[1]))
                    .append("\",\"min\":").append(d[2]).append(",\"max\":").append(d[3])
                    .append(",\"precipitation\":").append(d[4]).append(",\"wind\":").append(d[5]).append('}');
        }
        json.append("]}");
        return new Response(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    static String jsonEscape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    // ---- HTTP plumbing -------------------------------------------------------------------------

    static void parseParams(String query, Map<String, List<String>> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                name = URLDecoder.decode(name, "UTF-8");
                value = URLDecoder.decode(value, "UTF-8");
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                // left as sent (not valid form encoding)
            }
            into.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
    }

    void handle(HttpExchange exchange) throws IOException {
        Response response;
        Request r = new Request();
        r.method = exchange.getRequestMethod();
        r.path = exchange.getRequestURI().getPath();
        // over HTTPS the data's file addresses still name the plain HTTP server
        r.host = exchange instanceof HttpsExchange ? httpHost : exchange.getRequestHeaders().getFirst("Host");
        try {
            parseParams(exchange.getRequestURI().getRawQuery(), r.params);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parseParams(new String(body, StandardCharsets.UTF_8), r.params);
            } else if (contentType != null && contentType.startsWith("multipart/form-data")) {
                parseMultipart(contentType, body, r);
            }
            response = Response.status(404, "no such endpoint");
            for (Map.Entry<Pattern, Endpoint> route : routes.entrySet()) {
                Matcher m = route.getKey().matcher(r.path);
                if (m.matches()) {
                    r.match = m;
                    response = route.getValue().handle(r);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            response = Response.status(500, String.valueOf(e));
        }
        System.out.println(r.method + " " + exchange.getRequestURI() + " " + r.params + " -> " + response.status);
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    /** host:port of the plain HTTP server. */
    String httpHost;

    public static void main(String[] args) throws Exception {
        int port = 8765;
        int httpsPort = -1;
        Path keystore = Paths.get("stubs/server/preparator.p12");
        Path data = Paths.get("stubs/server/data");
        Path seed = Paths.get("src/main/assets/Caches/database.xml");
        List<String> a = Arrays.asList(args);
        for (int i = 0; i + 1 < a.size(); i += 2) {
            switch (a.get(i)) {
                case "--port": port = Integer.parseInt(a.get(i + 1)); break;
                case "--data": data = Paths.get(a.get(i + 1)); break;
                case "--seed": seed = Paths.get(a.get(i + 1)); break;
                case "--https-port": httpsPort = Integer.parseInt(a.get(i + 1)); break;
                case "--keystore": keystore = Paths.get(a.get(i + 1)); break;
                default: throw new IllegalArgumentException("unknown option " + a.get(i));
            }
        }
        CityServer server = new CityServer(data.toAbsolutePath(), seed.toAbsolutePath());
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", server::handle);
        server.httpHost = "127.0.0.1:" + port;

        // HTTPS (the survey and promo endpoints) with the certificate the app ships as R.raw.preparator
        if (httpsPort < 0) {
            httpsPort = port + 1;
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            keys.load(in, "preparator".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "preparator".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", server::handle);
        http.start();
        https.start();
        System.out.println("HTTPS on https://127.0.0.1:" + httpsPort + "/ (key store " + keystore + ")");
        System.out.println("City server listening on http://127.0.0.1:" + port + "/ (data " + data + ")");
    }

    // ---- reward ----------------------------------------------------------------------------------

    /**
     * The reward document (data/promo.xml: the reward item 990 and its PROMO_CODE attribute)
     * with a promo code of the user's own, once per user (userId, the app's push player id). The
     * codes given are kept in data/promo_rewards.properties; a user who has had the reward gets an
     * empty answer.
     */
    Response promo(Request r) throws Exception {
        String user = r.param("userId");
        if (user == null || user.isEmpty()) {
            return Response.status(406, "userId is required");
        }
        Properties rewarded = new Properties();
        Path rewards = dataDir.resolve("promo_rewards.properties");
        if (Files.exists(rewards)) {
            try (InputStream in = Files.newInputStream(rewards)) {
                rewarded.load(in);
            }
        }
        if (rewarded.getProperty(user) != null) {
            return new Response(200, "text/xml; charset=utf-8", new byte[0]);
        }
        String code = String.format("%08X", (user + "#" + rewarded.size()).hashCode());
        Model reward = new Model();
        reward.apply(dataDir.resolve("promo.xml"));
        for (Entity attribute : reward.all("Attribute")) {
            if ("8".equals(attribute.fields.get("type"))) {
                attribute.fields.put("value", code);
            }
        }
        rewarded.setProperty(user, code);
        try (OutputStream out = Files.newOutputStream(rewards)) {
            rewarded.store(out, "promo codes given, by user id");
        }
        return Response.xml(document(r, reward.entities.values(), Collections.emptyList()));
    }

    // ---- parking availability, bus positions -----------------------------------------------------

    /**
     * For each g[itemGuid]=parkingId, a PARKING_AVAILABILITY attribute (type 7) of the item with
     * "free/total", from the lot's capacity and its occupancy in the current hour (data/parking.txt).
     * 409 when none of the lots asked for is known.
     */
    Response smartparking(Request r) throws Exception {
        Map<String, String[]> lots = new LinkedHashMap<>();
        for (String[] lot : dataLines("parking.txt")) {
            lots.put(lot[0], lot);
        }
        int hour = java.time.LocalTime.now(CITY_ZONE).getHour();
        List<Entity> answer = new ArrayList<>();
        for (Map.Entry<String, List<String>> p : r.params.entrySet()) {
            Matcher m = Pattern.compile("g\\[(\\d+)\\]").matcher(p.getKey());
            String[] lot = lots.get(p.getValue().get(0));
            if (m.matches() && lot != null) {
                int capacity = Integer.parseInt(lot[2]);
                int occupied = Math.round(capacity * Integer.parseInt(lot[3].split(",")[hour]) / 100f);
                // guids of their own, away from the data's: the app deletes them once shown
                Entity attribute = new Entity("Attribute", String.valueOf(7_000_000_000L + Long.parseLong(m.group(1))));
                attribute.fields.put("type", "7");
                attribute.fields.put("value", (capacity - occupied) + "/" + capacity);
                attribute.fields.put("attributeItem", m.group(1));
                answer.add(attribute);
            }
        }
        if (answer.isEmpty()) {
            return Response.status(409, "no known parking lot asked for");
        }
        return Response.xml(document(r, answer, Collections.emptyList()));
    }

    /**
     * An Item in section sectionGuid for every bus of the lines buses[] now on its route: the
     * line's departures from its first stop come from data/timetable.txt, its stops and running
     * times from data/routes.txt; the bus is placed between the two stops it runs between. Its icon
     * id is the icons[] value at the line's index (9000 when there is none). 409 for a line without
     * a route.
     */
    Response busLocation(Request r) throws Exception {
        String sectionGuid = r.param("sectionGuid");
        List<String> buses = r.params.getOrDefault("buses[]", Collections.emptyList());
        List<String> icons = r.params.getOrDefault("icons[]", Collections.emptyList());
        if (sectionGuid == null || buses.isEmpty()) {
            return Response.status(406, "sectionGuid and buses[] are required");
        }
        Map<String, String[]> routes = new LinkedHashMap<>();
        for (String[] route : dataLines("routes.txt")) {
            routes.put(route[0], route);
        }
        int minute = java.time.LocalTime.now(CITY_ZONE).toSecondOfDay() / 60;
        List<Entity> answer = new ArrayList<>();
        for (int i = 0; i < buses.size(); i++) {
            String[] route = routes.get(buses.get(i));
            if (route == null) {
                return Response.status(409, "no route of line " + buses.get(i));
            }
            // route: line;busStopId of the first stop;stop@lat,lng@minutes|stop@lat,lng@minutes|...
            String[] stops = route[2].split("\\|");
            for (String[] row : dataLines("timetable.txt")) {
                if (row.length < 6 || !row[0].equals(route[1]) || !row[1].equals(route[0])) {
                    continue;
                }
                for (java.time.LocalTime departure : departureTimes(row[5])) {
                    int d = departure.getHour() * 60 + departure.getMinute();
                    // a bus that left before midnight may still be on its way
                    int t = (minute - d + 24 * 60) % (24 * 60);
                    for (int s = 0; s + 1 < stops.length; s++) {
                        String[] from = stops[s].split("@"), to = stops[s + 1].split("@");
                        int t0 = Integer.parseInt(from[2]), t1 = Integer.parseInt(to[2]);
                        if (t >= t0 && t < t1) {
                            double f = (t - t0) / (double) (t1 - t0);
                            String[] a = from[1].split(","), b = to[1].split(",");
                            double lat = Double.parseDouble(a[0]) + f * (Double.parseDouble(b[0]) - Double.parseDouble(a[0]));
                            double lng = Double.parseDouble(a[1]) + f * (Double.parseDouble(b[1]) - Double.parseDouble(a[1]));
                            // guids of their own, away from the data's: the app deletes them once drawn
                            Entity bus = new Entity("Item", String.valueOf(8_000_000_000L + i * 10_000L + d));
                            bus.fields.put("title", "Linka " + route[0] + " → " + stops[stops.length - 1].split("@")[0]);
                            bus.fields.put("text", "Odjezd " + departure + ", příští zastávka " + to[0]);
                            bus.fields.put("latitude", String.format(java.util.Locale.ROOT, "%.5f", lat));
                            bus.fields.put("longitude", String.format(java.util.Locale.ROOT, "%.5f", lng));
                            bus.fields.put("iconId", i < icons.size() ? icons.get(i) : "9000");
                            bus.fields.put("itemSection", sectionGuid);
                            answer.add(bus);
                        }
                    }
                }
            }
        }
        return Response.xml(document(r, answer, Collections.emptyList()));
    }

    // ---- reports and event proposals -------------------------------------------------------------

    /** One file part of a multipart upload. */
    static class Upload {
        final String filename;
        final byte[] bytes;

        Upload(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    /** The parts of a multipart/form-data body: text parts into params, file parts into files. */
    static void parseMultipart(String contentType, byte[] body, Request r) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!b.find()) {
            return;
        }
        // ISO-8859-1 maps every byte to one char, so the file bytes come back unchanged
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + b.group(1);
        for (String part : all.split(Pattern.quote(delimiter))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headersEnd);
            String content = part.substring(headersEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Matcher name = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (filename.find()) {
                r.files.put(name.group(1), new Upload(filename.group(1), content.getBytes(StandardCharsets.ISO_8859_1)));
            } else {
                r.params.computeIfAbsent(name.group(1), k -> new ArrayList<>())
                        .add(new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Saves an uploaded file into data/files under the name given plus the upload's extension. */
    String saveUpload(Upload upload, String name) throws IOException {
        Matcher ext = Pattern.compile("\\.[A-Za-z0-9]{1,5}$").matcher(nevl(upload.filename));
        String file = name + (ext.find() ? ext.group().toLowerCase() : ".jpg");
        Files.createDirectories(dataDir.resolve("files"));
        Files.write(dataDir.resolve("files").resolve(file), upload.bytes);
        return file;
    }

    /** The report fields the app sends. */
    static final String[] REPORT_FIELDS = {"customer", "name", "desc", "latitude", "longitude", "address", "time", "userId", "category"};

    /**
     * Stores a defect or highlight report (data/reports.xml, Report guid = its number) with
     * its photo (part attachments[1]) as data/files/report_N.ext. 406 without customer or name.
     */
    Response report(Request r) throws Exception {
        if (nevl(r.param("customer")).isEmpty() || nevl(r.param("name")).isEmpty()) {
            return Response.status(406, "customer and name are required");
        }
        Model reports = load("reports.xml");
        Entity report = new Entity("Report", String.valueOf(reports.all("Report").size() + 1));
        for (String field : REPORT_FIELDS) {
            if (r.param(field) != null) {
                report.fields.put(field, r.param(field));
            }
        }
        report.fields.put("received", String.valueOf(System.currentTimeMillis()));
        Upload photo = r.files.get("attachments[1]");
        if (photo != null) {
            report.fields.put("photo", saveUpload(photo, "report_" + report.guid));
        }
        reports.entities.put(report.key(), report);
        save("reports.xml", reports);
        return Response.status(200, "report " + report.guid + " stored");
    }

    /** Attribute type DEFECT_COMMENT and the defects' section (FAULTS) of the app's data. */
    static final String DEFECT_COMMENT = "9";
    static final String FAULTS_SECTION = "7";

    /** Guids of the defects and their comments in the app, apart from the data's own. */
    static final long DEFECT_ITEMS = 8_100_000_000L;
    static final long DEFECT_COMMENTS = 8_200_000_000L;

    /**
     * The reports stored for the user (userId) as Items of the defects' section, each with
     * the comments data/defect_comments.xml holds for it (Comment: report, value, text) as
     * DEFECT_COMMENT Attributes. With defectId (the Item guid) only that defect's comments;
     * 409 when it is not one of the user's. 409 without userId.
     */
    Response defectMy(Request r) throws Exception {
        String user = r.param("userId");
        String defect = r.param("defectId");
        if (user == null || user.isEmpty()) {
            return Response.status(409, "userId is required");
        }
        Model comments = load("defect_comments.xml");
        List<Entity> answer = new ArrayList<>();
        boolean found = false;
        for (Entity report : load("reports.xml").all("Report")) {
            String item = String.valueOf(DEFECT_ITEMS + Long.parseLong(report.guid));
            if (!user.equals(report.fields.get("userId")) || (defect != null && !defect.equals(item))) {
                continue;
            }
            found = true;
            if (defect == null) {
                Entity defectItem = new Entity("Item", item);
                defectItem.fields.put("itemSection", FAULTS_SECTION);
                defectItem.fields.put("title", nevl(report.fields.get("name")));
                defectItem.fields.put("subtitle", nevl(report.fields.get("address")));
                defectItem.fields.put("text", nevl(report.fields.get("desc")));
                defectItem.fields.put("time", nevl(report.fields.get("time")));
                defectItem.fields.put("latitude", nevl(report.fields.get("latitude")));
                defectItem.fields.put("longitude", nevl(report.fields.get("longitude")));
                defectItem.fields.put("releaseDate", report.fields.get("received"));
                if (report.fields.get("photo") != null) {
                    defectItem.fields.put("thumbnailPath", DATA_ADDRESS + "files/" + report.fields.get("photo"));
                }
                answer.add(defectItem);
            }
            for (Entity comment : comments.all("Comment")) {
                if (report.guid.equals(comment.fields.get("report"))) {
                    Entity attribute = new Entity("Attribute", String.valueOf(DEFECT_COMMENTS + Long.parseLong(comment.guid)));
                    attribute.fields.put("type", DEFECT_COMMENT);
                    attribute.fields.put("value", nevl(comment.fields.get("value")));
                    attribute.fields.put("text", nevl(comment.fields.get("text")));
                    attribute.fields.put("attributeItem", item);
                    answer.add(attribute);
                }
            }
        }
        if (defect != null && !found) {
            return Response.status(409, "no defect " + defect + " of this user");
        }
        return Response.xml(document(r, answer, Collections.emptyList()));
    }

    /** The event proposal fields the app sends. */
    static final String[] EVENT_FIELDS = {"name", "type", "place", "placeNote", "latitude", "longitude", "description", "url", "dateFrom", "dateTo", "hour", "email", "phone"};

    /**
     * Stores a proposed event (data/events_proposed.xml, Event guid = its number) with its
     * photos (parts attachments[1..n]) as data/files/event_N_i.ext, named in its field photos
     * (";"-separated). 406 without name.
     */
    Response addEvent(Request r) throws Exception {
        if (nevl(r.param("name")).isEmpty()) {
            return Response.status(406, "name is required");
        }
        Model events = load("events_proposed.xml");
        Entity event = new Entity("Event", String.valueOf(events.all("Event").size() + 1));
        for (String field : EVENT_FIELDS) {
            if (r.param(field) != null) {
                event.fields.put(field, r.param(field));
            }
        }
        List<String> photos = new ArrayList<>();
        for (int i = 1; r.files.containsKey("attachments[" + i + "]"); i++) {
            photos.add(saveUpload(r.files.get("attachments[" + i + "]"), "event_" + event.guid + "_" + i));
        }
        event.fields.put("photos", String.join(";", photos));
        events.entities.put(event.key(), event);
        save("events_proposed.xml", events);
        return Response.status(200, "event " + event.guid + " stored");
    }
}
