/*
 * handle serves stored profile images directly. For any other request it runs dispatch and one
 * endpoint method under the server's lock, then wraps the result, or the error code and message,
 * in a Wire.Base reply. Every JSON endpoint except login rejects a device that has not logged in.
 * Opening a study, listing or reviewing a package, and the plan and dashboard endpoints also need
 * a prior study-plan/register for the subject. Figures, stats, ranks and recommendations are
 * recomputed on each call from the user's answer list and latest-answer map. Plans, package
 * records, studies, answers and images all take ids from one shared counter.
 */
package apistandin;

/*
 * STAND-IN for CertiPrep's own API server (the one di/NetworkModule.kt names as its base URL).
 * That server can't be had, so this small HTTP server takes its place for runs and tests: it
 * serves the endpoints the app calls through IApiRepository, keeps all state in memory, loads a
 * small seed (exams, packages, questions, other learners) from the classpath resource
 * /apistandin/seed.json, and computes every reply from its requests and that state; nothing is
 * canned. Replies are the app's BaseResponse JSON: code 0 = success, otherwise an error code with
 * a message. The user is the one whose X-USER-DEVICE-ID header (sent by NetworkInterceptor) logged
 * in through api/auth/login. It listens on 127.0.0.1 only. Built on the JDK's HttpServer and Gson.
 *
 * Start: java -cp <classes>:gson-2.11.0.jar apistandin.ApiServer [port]   (default 8080)
 * Tests: ApiServer s = ApiServer.start(0); ... s.baseUrl() ... s.stop();
 */

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ApiServer {

    // ------------------------------------------------------------------ read-only views for tests

    /** One saved answer (POST api/study/question/save), as stored. */
    public record SavedAnswer(long id, long studyId, long subjectId, int packageId, long questionId,
                              Long selectedOptionId, boolean correct, Integer timeSpentSeconds,
                              String answeredAt) {}

    /** One stored purchase (POST api/users/save-purchase-history). */
    public record PurchaseHistory(String userId, String productId, String planName,
                                  String purchaseState, String purchaseToken, String orderId,
                                  String price, String currency, String savedAt) {}

    /** A user's plan for one subject; dates as yyyy-MM-dd. */
    public record PlanView(long subjectId, int dailyTarget, String startDate, String examDate) {}

    // ------------------------------------------------------------------ rules and constants

    static final String SEED_RESOURCE = "/apistandin/seed.json";
    static final String DEVICE_HEADER = "X-USER-DEVICE-ID";
    static final int DEFAULT_DAILY_TARGET = 20;
    static final int MAX_LEVEL = 7;
    static final int MAX_IMAGE_BYTES = 5 * 1024 * 1024;
    /** Same names and numbers as the app's LearnerLevel. */
    static final String[] LEVEL_NAMES = {"", "New Learner", "Active Learner", "Senior Learner",
            "Knowledge Expert", "Wisdom Master", "Professor", "Academic Legend"};
    // Error codes carried in BaseResponse.code (the HTTP status stays 200 so the app reads them).
    static final int BAD_REQUEST = 400, NO_DEVICE = 401, NOT_ENROLLED = 403, NOT_FOUND = 404,
            NOT_ALLOWED = 409, INVALID_PLAN = 422;
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final String IMAGE_ROUTE = "api/users/profile-image/";

    /** Points: 10 per correct answer, 2 per wrong one (latest answer of each question counts). */
    static int points(int answered, int correct) { return 10 * correct + 2 * (answered - correct); }

    /** Points needed to claim level+1 from level: 50 * level^2 (50, 200, 450, 800, 1250, 1800). */
    static int pointsToClaim(int level) { return 50 * level * level; }

    // ------------------------------------------------------------------ state

    private record QRef(Wire.SeedSubject subject, Wire.SeedPackage pkg, Wire.SeedQuestion q) {}

    private static final class User {
        final long id; final String deviceId; final Wire.SeedUser seed;
        String name, email, profileImage, token, language, countryCode, ipAddress;
        int level;
        LocalDateTime createdAt, lastLoginAt;
        final Map<Long, Enrolment> enrolments = new LinkedHashMap<>();
        final List<Answer> answers = new ArrayList<>();          // every answer, in order
        final Map<Long, Answer> latest = new LinkedHashMap<>();  // questionId -> latest answer
        final Map<Long, Study> studies = new LinkedHashMap<>();
        final Set<Long> races = new LinkedHashSet<>();
        final List<PurchaseHistory> purchases = new ArrayList<>();
        final Map<Long, Integer> questionCursor = new HashMap<>(); // subjectId -> next for getQuestion
        final Map<Long, Integer> hintsAsked = new HashMap<>();     // questionId -> hints served

        User(long id, String deviceId, Wire.SeedUser seed) { this.id = id; this.deviceId = deviceId; this.seed = seed; }
    }

    private static final class Enrolment {
        long planId; long subjectId; int dailyTarget; LocalDate start, exam;
        LocalDateTime enrolledAt, updatedAt;
        final Map<Integer, Long> packageRecordIds = new HashMap<>();
    }

    private static final class Study { long id, subjectId; LocalDateTime start, end, updated; }

    private record Answer(long id, long studyId, long subjectId, int pkg, long questionId,
                          Long selectedOptionId, boolean correct, Integer seconds, LocalDateTime at) {}

    private record Image(byte[] data, String contentType) {}

    private record Req(String method, String route, String prefix, Map<String, String> query,
                       byte[] body, Headers headers) {}

    private static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code, http;
        ApiError(int code, String message) { this(code, 200, message); }
        ApiError(int code, int http, String message) { super(message); this.code = code; this.http = http; }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<Long, Wire.SeedSubject> subjects = new LinkedHashMap<>();
    private final Map<Long, QRef> questions = new LinkedHashMap<>();
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, User> byDevice = new HashMap<>();
    private final Map<Long, Image> images = new HashMap<>();
    private long nextUserId = 100, nextId = 1;
    private final HttpServer http;
    private final ExecutorService pool;

    // ------------------------------------------------------------------ life cycle

    private ApiServer(int port) throws IOException {
        loadSeed();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "apistandin-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) with a fresh copy of the seed. */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    /** The Retrofit base URL to give the app, e.g. http://127.0.0.1:PORT/app/ */
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/app/"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer server = start(port);
        System.out.println("CertiPrep API stand-in listening; base URL " + server.baseUrl());
    }

    private void loadSeed() throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream(SEED_RESOURCE)) {
            if (in == null) throw new IllegalStateException("seed " + SEED_RESOURCE + " not on the classpath");
            Wire.SeedFile seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Wire.SeedFile.class);
            for (Wire.SeedSubject s : seed.subjects()) {
                subjects.put(s.id(), s);
                for (Wire.SeedPackage p : s.packages()) {
                    for (Wire.SeedQuestion q : p.questions()) {
                        if (q.options().size() < 2 || q.correct() < 0 || q.correct() >= q.options().size()
                                || !Set.of("EASY", "MEDIUM", "HARD").contains(q.difficulty())
                                || questions.put(q.id(), new QRef(s, p, q)) != null) {
                            throw new IllegalStateException("bad seed question " + q.id());
                        }
                    }
                }
            }
            for (Wire.SeedUser su : seed.users()) {
                User u = new User(su.id(), null, su);
                u.name = su.name();
                u.email = su.email();
                u.profileImage = "";
                u.level = su.level();
                u.createdAt = now();
                users.put(u.id, u);
                nextUserId = Math.max(nextUserId, su.id() + 1);
            }
        }
    }

    // ------------------------------------------------------------------ test accessors (read-only)

    /** Server id of the user this device logged in as, or null. */
    public synchronized Long userId(String deviceId) {
        User u = byDevice.get(deviceId);
        return u == null ? null : u.id;
    }

    public synchronized Set<Long> enrolledSubjectIds(String deviceId) {
        User u = byDevice.get(deviceId);
        return u == null ? Set.of() : Set.copyOf(new LinkedHashSet<>(u.enrolments.keySet()));
    }

    /** Every answer the device saved, oldest first (re-answers included). */
    public synchronized List<SavedAnswer> savedAnswers(String deviceId) {
        User u = byDevice.get(deviceId);
        if (u == null) return List.of();
        List<SavedAnswer> out = new ArrayList<>();
        for (Answer a : u.answers) {
            out.add(new SavedAnswer(a.id(), a.studyId(), a.subjectId(), a.pkg(), a.questionId(),
                    a.selectedOptionId(), a.correct(), a.seconds(), dt(a.at())));
        }
        return List.copyOf(out);
    }

    public synchronized List<PurchaseHistory> purchaseHistories(String deviceId) {
        User u = byDevice.get(deviceId);
        return u == null ? List.of() : List.copyOf(u.purchases);
    }

    public synchronized Set<Long> raceUserIds(String deviceId) {
        User u = byDevice.get(deviceId);
        return u == null ? Set.of() : Set.copyOf(u.races);
    }

    /** Level 1..7, or 0 for an unknown device. */
    public synchronized int level(String deviceId) {
        User u = byDevice.get(deviceId);
        return u == null ? 0 : u.level;
    }

    /** Points as the leaderboard ranks them, or 0 for an unknown device. */
    public synchronized int points(String deviceId) {
        User u = byDevice.get(deviceId);
        return u == null ? 0 : stats(u).points();
    }

    public synchronized PlanView studyPlan(String deviceId, long subjectId) {
        User u = byDevice.get(deviceId);
        Enrolment e = u == null ? null : u.enrolments.get(subjectId);
        return e == null ? null : new PlanView(subjectId, e.dailyTarget, e.start.toString(), e.exam.toString());
    }

    /** Ids of the study sessions the device opened (POST api/study/save), oldest first. */
    public synchronized List<Long> studyIds(String deviceId) {
        User u = byDevice.get(deviceId);
        return u == null ? List.of() : List.copyOf(u.studies.keySet());
    }

    /** The profile image URL the device's profile shows ("" when none), or null. */
    public synchronized String profileImageUrl(String deviceId) {
        User u = byDevice.get(deviceId);
        return u == null ? null : u.profileImage;
    }

    public synchronized List<Long> subjectIds() { return List.copyOf(subjects.keySet()); }

    /** Seed question ids of one package (packageId = its number in the subject, from 1), in order. */
    public synchronized List<Long> questionIds(long subjectId, int packageId) {
        Wire.SeedPackage p = pkg(subject(subjectId), packageId);
        return p.questions().stream().map(Wire.SeedQuestion::id).toList();
    }

    /** The option id that answers the question correctly (option ids are questionId*10 + 1..4). */
    public synchronized long correctOptionId(long questionId) {
        QRef r = question(questionId);
        return optionId(r.q(), r.q().correct());
    }

    /** A wrong option of the question. */
    public synchronized long wrongOptionId(long questionId) {
        QRef r = question(questionId);
        return optionId(r.q(), r.q().correct() == 0 ? 1 : 0);
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            int at = path.indexOf("/api/");
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            if (at >= 0 && method.equals("GET") && path.substring(at + 1).startsWith(IMAGE_ROUTE)
                    && !path.endsWith("/upload")) {
                serveImage(ex, path.substring(at + 1 + IMAGE_ROUTE.length()));
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            int status = 200;
            Wire.Base reply;
            try {
                if (at < 0) throw new ApiError(NOT_FOUND, 404, "No such endpoint: " + method + " " + path);
                Req r = new Req(method, path.substring(at + 1), path.substring(0, at + 1),
                        query(ex.getRequestURI().getRawQuery()), body, ex.getRequestHeaders());
                Object data;
                synchronized (this) {
                    data = dispatch(r);
                }
                reply = new Wire.Base(0, "OK", null, data);
            } catch (ApiError e) {
                status = e.http;
                reply = new Wire.Base(e.code, e.getMessage(), null, null);
            } catch (JsonParseException e) {
                reply = new Wire.Base(BAD_REQUEST, "Malformed JSON body: " + e.getMessage(), null, null);
            } catch (RuntimeException e) {
                status = 500;
                reply = new Wire.Base(500, "Internal error: " + e, null, null);
            }
            send(ex, status, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void serveImage(HttpExchange ex, String idText) throws IOException {
        Image img;
        synchronized (this) {
            img = idText.matches("\\d{1,18}") ? images.get(Long.parseLong(idText)) : null;
        }
        if (img == null) {
            byte[] b = gson.toJson(new Wire.Base(NOT_FOUND, "No image " + idText, null, null)).getBytes(StandardCharsets.UTF_8);
            send(ex, 404, "application/json; charset=utf-8", b);
        } else {
            send(ex, 200, img.contentType(), img.data());
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private Object dispatch(Req r) {
        switch (r.method() + " " + r.route()) {
            case "POST api/auth/login": return login(r);
            case "GET api/dashboard/all-subjects-enroll": return allSubjects(me(r));
            case "GET api/dashboard/exams": return enrolledExams(me(r));
            case "POST api/study-plan/register": return registerPlan(me(r), json(r));
            case "POST api/study-plan/save": return savePlan(me(r), json(r));
            case "POST api/study/save": return openStudy(me(r), json(r));
            case "GET api/study": return study(me(r), r.query());
            case "GET api/study/review": return review(me(r), r.query());
            case "POST api/study/question/save": return saveAnswer(me(r), json(r));
            case "GET api/study/question": return nextQuestion(me(r), r.query());
            case "GET api/study/ai-hint": return aiHint(me(r), r.query());
            case "GET api/leaderboard": return leaderboard(me(r));
            case "GET api/users/search-race-profiles": return search(me(r), r.query());
            case "POST api/users/save-race": return saveRace(me(r), r.query());
            case "POST api/users/cancel-race": return cancelRace(me(r), r.query());
            case "POST api/users/update-info": return updateInfo(me(r), json(r));
            case "POST api/users/profile-image/upload": return upload(me(r), r);
            case "POST api/users/claim-next-level": return claimNextLevel(me(r));
            case "POST api/users/save-purchase-history": return savePurchase(me(r), json(r));
            default: break;
        }
        if (r.method().equals("GET") && r.route().startsWith("api/dashboard/subjects/")) {
            return dashboard(me(r), pathId(r.route(), "api/dashboard/subjects/"));
        }
        if (r.method().equals("GET") && r.route().startsWith("api/study-plan/")) {
            return getPlan(me(r), pathId(r.route(), "api/study-plan/"));
        }
        throw new ApiError(NOT_FOUND, 404, "No such endpoint: " + r.method() + " " + r.route());
    }

    // ------------------------------------------------------------------ endpoints

    /** POST api/auth/login (LoginRequest) -> AuthResponse; finds or creates the device's user. */
    private Wire.Auth login(Req r) {
        String device = deviceId(r);
        JsonObject b = json(r);
        User u = byDevice.get(device);
        if (u == null) {
            u = new User(nextUserId++, device, null);
            u.name = "Learner " + u.id;
            u.email = "";
            u.profileImage = "";
            u.level = 1;
            u.createdAt = now();
            users.put(u.id, u);
            byDevice.put(device, u);
        }
        u.ipAddress = optStr(b, "ipAddress", u.ipAddress);
        u.language = optStr(b, "language", u.language);
        u.countryCode = optStr(b, "countryCode", u.countryCode);
        u.lastLoginAt = now();
        u.token = UUID.randomUUID().toString();
        return new Wire.Auth(String.valueOf(u.id), u.token, u.name, "learner" + u.id);
    }

    /** GET api/dashboard/all-subjects-enroll -> every subject, `enrolled` for this user. */
    private List<Wire.ExamCard> allSubjects(User me) {
        List<Wire.ExamCard> out = new ArrayList<>();
        for (Wire.SeedSubject s : subjects.values()) out.add(examCard(me, s));
        return out;
    }

    /** GET api/dashboard/exams -> the user's enrolled exams, in enrolment order. */
    private List<Wire.ExamCard> enrolledExams(User me) {
        List<Wire.ExamCard> out = new ArrayList<>();
        for (long sid : me.enrolments.keySet()) out.add(examCard(me, subjects.get(sid)));
        return out;
    }

    /** POST api/study-plan/register (StudyPlanRequest): enrol (idempotent) and create the plan. */
    private Wire.StudyPlan registerPlan(User me, JsonObject b) {
        Wire.SeedSubject s = subject(reqLong(b, "subjectId"));
        Enrolment e = me.enrolments.get(s.id());
        if (e == null) {
            Integer target = optInt(b, "dailyTarget");
            if (target == null || target == 0) target = DEFAULT_DAILY_TARGET; // 0 = the request's default
            LocalDate start = optDate(b, "startDate");
            if (start == null) start = today();
            LocalDate exam = optDate(b, "examDate");
            if (exam == null) exam = start.plusDays(s.examInDays());
            checkPlan(target, start, exam);
            e = new Enrolment();
            e.planId = nextId++;
            e.subjectId = s.id();
            e.dailyTarget = target;
            e.start = start;
            e.exam = exam;
            e.enrolledAt = e.updatedAt = now();
            for (Wire.SeedPackage p : s.packages()) e.packageRecordIds.put(p.number(), nextId++);
            me.enrolments.put(s.id(), e);
        }
        return plan(me, s, e);
    }

    /** POST api/study-plan/save (StudyPlanRequest): daily target and dates; omitted dates are kept. */
    private Wire.StudyPlan savePlan(User me, JsonObject b) {
        Wire.SeedSubject s = subject(reqLong(b, "subjectId"));
        Enrolment e = enrolment(me, s);
        Integer target = optInt(b, "dailyTarget");
        if (target == null) target = e.dailyTarget;
        LocalDate start = optDate(b, "startDate");
        LocalDate exam = optDate(b, "examDate");
        if (start == null) start = e.start;
        if (exam == null) exam = e.exam;
        checkPlan(target, start, exam);
        e.dailyTarget = target;
        e.start = start;
        e.exam = exam;
        e.updatedAt = now();
        return plan(me, s, e);
    }

    /** GET api/study-plan/{subjectId} */
    private Wire.StudyPlan getPlan(User me, long subjectId) {
        Wire.SeedSubject s = subject(subjectId);
        return plan(me, s, enrolment(me, s));
    }

    /** GET api/dashboard/subjects/{subjectId} */
    private Wire.DashboardDetail dashboard(User me, long subjectId) {
        Wire.SeedSubject s = subject(subjectId);
        Enrolment e = enrolment(me, s);
        Figures f = figures(me, s);
        long daysLeft = ChronoUnit.DAYS.between(today(), e.exam);
        String details = (daysLeft < 0 ? "Exam date passed" : daysLeft == 0 ? "Exam is today" : daysText(daysLeft) + " to the exam")
                + " · " + f.done + " of " + f.total
                + " questions done · daily target " + e.dailyTarget;
        List<Wire.DailyDuration> perf = new ArrayList<>();
        for (int i = 6; i >= 0; i--) {
            LocalDate d = today().minusDays(i);
            perf.add(new Wire.DailyDuration(d.toString(), round(f.secondsByDay.getOrDefault(d, 0L) / 60.0, 2)));
        }
        return new Wire.DashboardDetail(
                new Wire.UpcomingExam(dt(e.exam.atStartOfDay()), details, s.title()),
                new Wire.StudyProgress(f.progress()),
                new Wire.StudyStats(f.done + "/" + f.total, pct(f.accuracy()) + "%", durationText(f.seconds), daysText(daysLeft)),
                perf, recommendation(f, s, e), s.name());
    }

    /** POST api/study/save (StudyRequest) -> a new study session of an enrolled subject. */
    private Wire.Study openStudy(User me, JsonObject b) {
        Wire.SeedSubject s = subject(reqLong(b, "subjectId"));
        enrolment(me, s);
        Study st = new Study();
        st.id = nextId++;
        st.subjectId = s.id();
        st.start = st.updated = now();
        me.studies.put(st.id, st);
        Figures f = figures(me, s);
        return studyResponse(me, st, null, null, f.total, f.done, f.total - f.done);
    }

    /** GET api/study?subjectId&limit&packageId -> unanswered questions of the package (limit <= 0: all). */
    private Wire.Study study(User me, Map<String, String> q) {
        Wire.SeedSubject s = subject(qLong(q, "subjectId"));
        Wire.SeedPackage p = pkg(s, (int) qLong(q, "packageId"));
        enrolment(me, s);
        int limit = (int) qLongOr(q, "limit", 0);
        List<Wire.Question> remaining = new ArrayList<>();
        int open = 0;
        for (Wire.SeedQuestion sq : p.questions()) {
            if (me.latest.containsKey(sq.id())) continue;
            open++;
            if (limit <= 0 || remaining.size() < limit) remaining.add(question(s, sq));
        }
        int total = p.questions().size();
        return studyResponse(me, latestStudy(me, s.id()), remaining, null, total, total - open, open);
    }

    /** GET api/study/review?subjectId&packageId&limit -> answered questions with the user's choices. */
    private Wire.Study review(User me, Map<String, String> q) {
        Wire.SeedSubject s = subject(qLong(q, "subjectId"));
        Wire.SeedPackage p = pkg(s, (int) qLong(q, "packageId"));
        enrolment(me, s);
        int limit = (int) qLongOr(q, "limit", 0);
        List<Wire.StudyQuestion> done = new ArrayList<>();
        Answer newest = null;
        int answered = 0;
        for (Wire.SeedQuestion sq : p.questions()) {
            Answer a = me.latest.get(sq.id());
            if (a == null) continue;
            answered++;
            if (newest == null || a.id() > newest.id()) newest = a;
            if (limit <= 0 || done.size() < limit) done.add(studyQuestion(me, a, null, null));
        }
        if (newest == null) {
            throw new ApiError(NOT_FOUND, "No answered questions to review in package " + p.number()
                    + " (" + p.name() + ") of " + s.name());
        }
        int total = p.questions().size();
        return studyResponse(me, me.studies.get(newest.studyId()), null, done, total, answered, total - answered);
    }

    /** POST api/study/question/save (StudyQuestionRequest): record the answer; today's count and limit flag. */
    private Wire.StudyQuestion saveAnswer(User me, JsonObject b) {
        long studyId = reqLong(b, "studyId");
        Wire.SeedSubject s = subject(reqLong(b, "subjectId"));
        QRef r = question(reqLong(b, "questionId"));
        Long option = optLong(b, "selectedOptionId");
        Integer seconds = optInt(b, "timeSpentSeconds");
        Integer packageId = optInt(b, "packageId");
        Integer max = optInt(b, "maxFreeQuestionsPerDay");
        boolean last = optBool(b, "isLastQuestion");
        Study st = me.studies.get(studyId);
        if (st == null) throw new ApiError(NOT_FOUND, "Unknown study id " + studyId + " for this user");
        if (st.subjectId != s.id()) throw new ApiError(BAD_REQUEST, "Study " + studyId + " belongs to subject " + st.subjectId + ", not " + s.id());
        if (r.subject().id() != s.id()) throw new ApiError(BAD_REQUEST, "Question " + r.q().id() + " is not in subject " + s.id());
        if (packageId != null && packageId != r.pkg().number()) {
            throw new ApiError(BAD_REQUEST, "Question " + r.q().id() + " is in package " + r.pkg().number() + ", not " + packageId);
        }
        if (option != null && (option / 10 != r.q().id() || option % 10 < 1 || option % 10 > r.q().options().size())) {
            throw new ApiError(BAD_REQUEST, "Option " + option + " is not an option of question " + r.q().id());
        }
        if (seconds != null && seconds < 0) throw new ApiError(BAD_REQUEST, "timeSpentSeconds must not be negative");
        boolean correct = option != null && option == optionId(r.q(), r.q().correct());
        Answer a = new Answer(nextId++, studyId, s.id(), r.pkg().number(), r.q().id(), option, correct, seconds, now());
        me.answers.add(a);
        me.latest.remove(a.questionId());
        me.latest.put(a.questionId(), a);
        st.updated = a.at();
        if (last) st.end = a.at();
        int today = 0;
        for (Answer x : me.answers) if (x.at().toLocalDate().equals(today())) today++;
        boolean exceeded = max != null && max > 0 && today > max;
        return studyQuestion(me, a, exceeded, today);
    }

    /** GET api/study/question?subjectId -> one question, cycling through the subject per user. */
    private Wire.Question nextQuestion(User me, Map<String, String> q) {
        Wire.SeedSubject s = subject(qLong(q, "subjectId"));
        List<Wire.SeedQuestion> all = new ArrayList<>();
        for (Wire.SeedPackage p : s.packages()) all.addAll(p.questions());
        int i = me.questionCursor.getOrDefault(s.id(), 0);
        me.questionCursor.put(s.id(), (i + 1) % all.size());
        return question(s, all.get(i % all.size()));
    }

    /** GET api/study/ai-hint?questionId -> rules out one wrong option; never narrows to the answer. */
    private String aiHint(User me, Map<String, String> q) {
        QRef r = question(qLong(q, "questionId"));
        List<Integer> wrong = new ArrayList<>();
        for (int i = 0; i < r.q().options().size(); i++) if (i != r.q().correct()) wrong.add(i);
        // Rotate over all wrong options but one, so even several hints leave two candidates.
        if (wrong.size() < 2) return "Hint (" + r.q().difficulty().toLowerCase(Locale.ROOT) + ", " + r.pkg().name()
                + "): read every option against the exact wording of the question.";
        int asked = me.hintsAsked.merge(r.q().id(), 1, Integer::sum) - 1;
        int out = wrong.get(asked % (wrong.size() - 1));
        StringBuilder left = new StringBuilder();
        for (int i = 0; i < r.q().options().size(); i++) {
            if (i == out) continue;
            left.append(left.length() == 0 ? "" : ", ").append((char) ('A' + i));
        }
        return "Hint (" + r.q().difficulty().toLowerCase(Locale.ROOT) + ", " + r.pkg().name() + "): option "
                + (char) ('A' + out) + " (\"" + r.q().options().get(out) + "\") can be ruled out, so the answer is one of "
                + left + ". Think about what the question asks for exactly before choosing.";
    }

    /** GET api/leaderboard -> own profile, top 10 by points, the users this user races. */
    private Wire.Leaderboard leaderboard(User me) {
        List<User> ranked = ranked();
        List<Wire.UserProfile> top = new ArrayList<>();
        for (int i = 0; i < Math.min(10, ranked.size()); i++) top.add(profile(ranked.get(i), i + 1));
        List<Wire.UserProfile> race = new ArrayList<>();
        for (int i = 0; i < ranked.size(); i++) {
            if (me.races.contains(ranked.get(i).id)) race.add(profile(ranked.get(i), i + 1));
        }
        return new Wire.Leaderboard(profile(me, ranked.indexOf(me) + 1), top, race);
    }

    /** GET api/users/search-race-profiles?name -> other users whose name contains it (blank: all). */
    private List<Wire.UserProfile> search(User me, Map<String, String> q) {
        if (!q.containsKey("name")) throw new ApiError(BAD_REQUEST, "Missing query parameter 'name'");
        String term = q.get("name").trim().toLowerCase(Locale.ROOT);
        List<User> ranked = ranked();
        List<Wire.UserProfile> out = new ArrayList<>();
        for (int i = 0; i < ranked.size(); i++) {
            User u = ranked.get(i);
            if (u != me && u.name.toLowerCase(Locale.ROOT).contains(term)) out.add(profile(u, i + 1));
        }
        return out;
    }

    /** POST api/users/save-race?userId&raceUserId */
    private String saveRace(User me, Map<String, String> q) {
        User other = racePair(me, q);
        me.races.add(other.id);
        return "Racing " + other.name;
    }

    /** POST api/users/cancel-race?userId&raceUserId; the pair must have been saved. */
    private String cancelRace(User me, Map<String, String> q) {
        User other = racePair(me, q);
        if (!me.races.remove(other.id)) throw new ApiError(NOT_FOUND, "No race with user " + other.id);
        return "Race with " + other.name + " cancelled";
    }

    /** POST api/users/update-info (UserInfo): name required; empty email / null image keep the old value. */
    private Wire.UserInfo updateInfo(User me, JsonObject b) {
        String name = optStr(b, "name", "").trim();
        if (name.isEmpty()) throw new ApiError(BAD_REQUEST, "Missing field 'name'");
        if (name.length() > 40) throw new ApiError(BAD_REQUEST, "name is longer than 40 characters");
        String email = optStr(b, "email", "").trim();
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+")) throw new ApiError(BAD_REQUEST, "Invalid email '" + email + "'");
        me.name = name;
        if (!email.isEmpty()) me.email = email;
        String image = optStr(b, "profileImage", null);
        if (image != null) me.profileImage = image.trim();
        return new Wire.UserInfo(me.name, me.email, me.profileImage);
    }

    /** POST api/users/profile-image/upload (multipart part "image") -> URL that serves it back. */
    private String upload(User me, Req r) {
        String type = r.headers().getFirst("Content-Type");
        Map<String, Part> parts = multipart(type, r.body());
        Part img = parts.get("image");
        if (img == null) throw new ApiError(BAD_REQUEST, "Missing multipart part 'image'");
        if (img.data().length == 0) throw new ApiError(BAD_REQUEST, "The 'image' part is empty");
        if (img.data().length > MAX_IMAGE_BYTES) throw new ApiError(BAD_REQUEST, "Image larger than " + MAX_IMAGE_BYTES + " bytes");
        long id = nextId++;
        images.put(id, new Image(img.data(), imageType(img)));
        String host = r.headers().getFirst("Host");
        if (host == null || host.isBlank()) host = "127.0.0.1:" + port();
        me.profileImage = "http://" + host + r.prefix() + IMAGE_ROUTE + id;
        return me.profileImage;
    }

    /** POST api/users/claim-next-level: level + 1 when points reach pointsToClaim(level). */
    private String claimNextLevel(User me) {
        if (me.level >= MAX_LEVEL) throw new ApiError(NOT_ALLOWED, "Already at the top level (" + LEVEL_NAMES[MAX_LEVEL] + ")");
        int points = stats(me).points(), need = pointsToClaim(me.level);
        if (points < need) {
            throw new ApiError(NOT_ALLOWED, "Level " + (me.level + 1) + " needs " + need + " points; you have " + points);
        }
        me.level++;
        return LEVEL_NAMES[me.level];
    }

    /** POST api/users/save-purchase-history (PurchaseHistoryRequest); same purchaseToken replaces. */
    private String savePurchase(User me, JsonObject b) {
        PurchaseHistory p = new PurchaseHistory(reqStr(b, "userId"), reqStr(b, "productId"), reqStr(b, "planName"),
                reqStr(b, "purchaseState"), reqStr(b, "purchaseToken"), optStr(b, "orderId", null),
                reqStr(b, "price"), reqStr(b, "currency"), dt(now()));
        me.purchases.removeIf(x -> x.purchaseToken().equals(p.purchaseToken()));
        me.purchases.add(p);
        return "Purchase history saved (" + me.purchases.size() + " on record)";
    }

    // ------------------------------------------------------------------ computed figures

    /** Per-user, per-subject figures from the user's answers. */
    private static final class Figures {
        int total, done, correct, today;
        long seconds;
        final Map<Integer, int[]> pkg = new LinkedHashMap<>();     // number -> {total, done, correct}
        final Map<String, int[]> level = new HashMap<>();           // EASY/MEDIUM/HARD -> same
        final Map<Integer, LocalDateTime> pkgLast = new HashMap<>(); // last answer in package
        final Map<LocalDate, Long> secondsByDay = new HashMap<>();

        double progress() { return total == 0 ? 0 : round((double) done / total, 4); }
        double accuracy() { return done == 0 ? 0 : round((double) correct / done, 4); }
    }

    private Figures figures(User u, Wire.SeedSubject s) {
        Figures f = new Figures();
        for (String d : List.of("EASY", "MEDIUM", "HARD")) f.level.put(d, new int[3]);
        for (Wire.SeedPackage p : s.packages()) {
            int[] c = f.pkg.computeIfAbsent(p.number(), k -> new int[3]);
            for (Wire.SeedQuestion q : p.questions()) {
                c[0]++;
                f.level.get(q.difficulty())[0]++;
                f.total++;
            }
        }
        for (Answer a : u.latest.values()) {
            if (a.subjectId() != s.id()) continue;
            QRef r = questions.get(a.questionId());
            int ok = a.correct() ? 1 : 0;
            f.done++;
            f.correct += ok;
            f.pkg.get(a.pkg())[1]++;
            f.pkg.get(a.pkg())[2] += ok;
            f.level.get(r.q().difficulty())[1]++;
            f.level.get(r.q().difficulty())[2] += ok;
            f.pkgLast.merge(a.pkg(), a.at(), (x, y) -> x.isAfter(y) ? x : y);
        }
        for (Answer a : u.answers) {
            if (a.subjectId() != s.id()) continue;
            long sec = a.seconds() == null ? 0 : a.seconds();
            f.seconds += sec;
            f.secondsByDay.merge(a.at().toLocalDate(), sec, Long::sum);
            if (a.at().toLocalDate().equals(today())) f.today++;
        }
        return f;
    }

    private Wire.ExamCard examCard(User u, Wire.SeedSubject s) {
        Enrolment e = u.enrolments.get(s.id());
        Figures f = figures(u, s);
        List<Wire.PackageStatus> pkgs = new ArrayList<>();
        boolean premium = premium(u);
        LocalDateTime base = e == null ? now() : e.enrolledAt;
        for (Wire.SeedPackage p : s.packages()) {
            int[] c = f.pkg.get(p.number());
            LocalDateTime opens = p.opensAfterDays() > 0 ? base.toLocalDate().plusDays(p.opensAfterDays()).atStartOfDay() : base;
            LocalDateTime last = f.pkgLast.get(p.number());
            // Locks are reported, not enforced: the app may unlock a package itself (rewarded ad).
            String status = c[1] == c[0] ? "COMPLETED"
                    : c[1] > 0 ? "IN_PROGRESS"
                    : opens.isAfter(now()) ? "LOCKED"
                    : p.premium() && !premium ? "PREMIUM" : "NOT_STARTED";
            pkgs.add(new Wire.PackageStatus(e == null ? null : e.packageRecordIds.get(p.number()), u.id, s.id(),
                    e == null ? null : e.planId, c[0], c[1], status, p.number(), dt(opens),
                    c[1] == c[0] ? dt(last) : null, e == null ? null : dt(e.enrolledAt),
                    e == null ? null : dt(last != null ? last : e.enrolledAt)));
        }
        return new Wire.ExamCard(s.id(), s.name(), s.title(), e == null ? null : dt(e.exam.atStartOfDay()), s.id(),
                f.progress(), s.iconUrl(), recommendation(f, s, e), f.total, f.done, f.correct, f.accuracy(),
                e != null, pkgs);
    }

    private Wire.StudyPlan plan(User u, Wire.SeedSubject s, Enrolment e) {
        Figures f = figures(u, s);
        int[] easy = f.level.get("EASY"), hard = f.level.get("HARD");
        String foundation = "Foundation: " + easy[1] + " of " + count(easy[0], "easy question") + " answered"
                + (easy[1] > 0 ? " (" + pct((double) easy[2] / easy[1]) + "% correct). " : ". ")
                + (easy[1] < easy[0] ? "Finish them first to build the basics."
                : easy[2] * 10 < easy[1] * 7 ? "Re-read their explanations; the basics come first."
                : "Your basics are solid.");
        int remaining = f.total - f.done;
        long daysLeft = ChronoUnit.DAYS.between(today(), e.exam);
        long need = (long) Math.ceil(remaining / (double) Math.max(1, daysLeft));
        String practice = remaining == 0
                ? "Practice: every question is answered; keep " + e.dailyTarget + " a day for review until " + e.exam + "."
                : daysLeft < 0 ? "Practice: the exam date " + e.exam + " has passed with " + count(remaining, "question") + " left; set a new exam date."
                : "Practice: " + count(remaining, "question") + " left and " + daysText(daysLeft) + " to the exam, so at least " + need
                + " a day. Your target of " + e.dailyTarget
                + (e.dailyTarget >= need ? " keeps you on track." : " is too low; raise it to " + need + ".");
        String mastery = f.done == 0
                ? "Mastery: no answers yet; aim for 80% accuracy, then take on the " + count(hard[0], "hard question") + "."
                : "Mastery: " + pct(f.accuracy()) + "% accuracy over " + count(f.done, "answer") + "; " + hard[1] + " of " + count(hard[0], "hard question")
                + " answered" + (hard[1] > 0 ? " (" + pct((double) hard[2] / hard[1]) + "% correct)" : "") + ". "
                + (f.correct * 10 >= f.done * 8 ? "You are on track for the exam." : "Aim for 80% before " + e.exam + ".");
        return new Wire.StudyPlan(f.total, f.done, e.dailyTarget, day(e.start), day(e.exam), (float) f.progress(),
                foundation, practice, mastery);
    }

    /** Recommendation built from the weakest figures: no start, weak package, done, or the next package. */
    private String recommendation(Figures f, Wire.SeedSubject s, Enrolment e) {
        if (f.done == 0) {
            Wire.SeedPackage first = s.packages().get(0);
            return "Start with \"" + first.name() + "\": " + count(first.questions().size(), "question") + " waiting"
                    + (e == null ? "." : ", and your plan asks for " + e.dailyTarget + " a day.");
        }
        Wire.SeedPackage weakest = null;
        double weakAcc = 2;
        for (Wire.SeedPackage p : s.packages()) {
            int[] c = f.pkg.get(p.number());
            if (c[1] > 0 && (double) c[2] / c[1] < weakAcc) {
                weakAcc = (double) c[2] / c[1];
                weakest = p;
            }
        }
        int[] w = f.pkg.get(weakest.number());
        if (weakAcc < 0.7) {
            return "Weakest area: \"" + weakest.name() + "\" at " + pct(weakAcc) + "% (" + w[2] + " of " + w[1]
                    + " right). Review its answered questions and read the explanations.";
        }
        if (f.done == f.total) {
            return "All " + f.total + " questions answered with " + pct(f.accuracy()) + "% accuracy. Review \""
                    + weakest.name() + "\" (" + pct(weakAcc) + "%) before the exam.";
        }
        Wire.SeedPackage next = s.packages().stream().filter(p -> f.pkg.get(p.number())[1] < p.questions().size())
                .findFirst().orElseThrow();
        int[] n = f.pkg.get(next.number());
        String text = "Next: \"" + next.name() + "\", " + (n[0] - n[1]) + " of " + n[0] + " questions left.";
        if (e == null) return text;
        int todo = Math.max(0, Math.min(e.dailyTarget, f.total - f.done + f.today) - f.today);
        return text + (todo > 0 ? " Answer " + todo + " more today (daily target " + e.dailyTarget + ")."
                : " Today's target of " + e.dailyTarget + " is met.");
    }

    private record Stats(int answered, int correct, long seconds, int streak, int weekly, int packagesDone, int races) {
        int points() { return ApiServer.points(answered, correct); }
        double accuracy() { return answered == 0 ? 0 : round((double) correct / answered, 4); }
    }

    /** Seed users' figures plus everything computed from the user's own answers. */
    private Stats stats(User u) {
        Wire.SeedUser b = u.seed;
        int answered = u.latest.size(), correct = 0, packagesDone = 0;
        long seconds = 0;
        Set<LocalDate> days = new HashSet<>();
        for (Answer a : u.latest.values()) if (a.correct()) correct++;
        for (Answer a : u.answers) {
            seconds += a.seconds() == null ? 0 : a.seconds();
            days.add(a.at().toLocalDate());
        }
        for (long sid : u.enrolments.keySet()) {
            Figures f = figures(u, subjects.get(sid));
            for (int[] c : f.pkg.values()) if (c[0] == c[1]) packagesDone++;
        }
        LocalDate d = days.contains(today()) ? today() : today().minusDays(1);
        int streak = 0;
        while (days.contains(d)) {
            streak++;
            d = d.minusDays(1);
        }
        int weekly = 0;
        for (int i = 0; i < 7; i++) if (days.contains(today().minusDays(i))) weekly++;
        if (b != null) {
            answered += b.answered();
            correct += b.correct();
            seconds += b.studyMinutes() * 60L;
            streak = Math.max(streak, b.streakDays());
            weekly = Math.max(weekly, b.activeDaysThisWeek());
            packagesDone += b.packagesCompleted();
        }
        return new Stats(answered, correct, seconds, streak, weekly, packagesDone, u.races.size());
    }

    private boolean premium(User u) {
        if (u.seed != null && "PREMIUM".equalsIgnoreCase(u.seed.subscriptionType())) return true;
        return u.purchases.stream().anyMatch(p -> "PURCHASED".equalsIgnoreCase(p.purchaseState()));
    }

    private List<User> ranked() {
        List<User> all = new ArrayList<>(users.values());
        Map<Long, Integer> pts = new HashMap<>();
        for (User u : all) pts.put(u.id, stats(u).points());
        all.sort(Comparator.comparing((User u) -> -pts.get(u.id)).thenComparingLong(u -> u.id));
        return all;
    }

    private Wire.UserProfile profile(User u, int rank) {
        Stats st = stats(u);
        List<Wire.Badge> badges = List.of(
                new Wire.Badge(1, "First Answer", "🎯", "#4CAF50", "Answer your first question", st.answered(), "ANSWERS", st.answered() >= 1),
                new Wire.Badge(2, "Fifty Answers", "📚", "#2196F3", "Answer 50 questions", st.answered(), "ANSWERS", st.answered() >= 50),
                new Wire.Badge(3, "Sharpshooter", "🏹", "#FF9800", "Keep 80% accuracy over at least 10 answers", pct(st.accuracy()), "ACCURACY",
                        st.answered() >= 10 && st.accuracy() >= 0.8),
                new Wire.Badge(4, "On Fire", "🔥", "#F44336", "Study 3 days in a row", st.streak(), "STREAK", st.streak() >= 3),
                new Wire.Badge(5, "Package Master", "📦", "#9C27B0", "Complete a whole question package", st.packagesDone(), "PACKAGES", st.packagesDone() >= 1),
                new Wire.Badge(6, "Racer", "🏁", "#607D8B", "Start a race with another learner", st.races(), "RACE", st.races() >= 1));
        int medals = (int) badges.stream().filter(Wire.Badge::unlocked).count();
        boolean canClaim = u.level < MAX_LEVEL && st.points() >= pointsToClaim(u.level);
        return new Wire.UserProfile(String.valueOf(u.id), u.name, u.email, u.level, badges, st.accuracy(), st.streak(),
                premium(u) ? "PREMIUM" : "FREE", round(st.seconds() / 3600.0, 1), medals, st.weekly(),
                LEVEL_NAMES[Math.max(1, Math.min(MAX_LEVEL, u.level))], rank, canClaim,
                u.profileImage == null ? "" : u.profileImage);
    }

    // ------------------------------------------------------------------ reply builders

    private Wire.Question question(Wire.SeedSubject s, Wire.SeedQuestion q) {
        return new Wire.Question(q.id(), s.name(), q.content(), q.correct(), q.explanation(), q.difficulty(), null, options(q));
    }

    private static List<Wire.Option> options(Wire.SeedQuestion q) {
        List<Wire.Option> out = new ArrayList<>();
        for (int i = 0; i < q.options().size(); i++) {
            out.add(new Wire.Option(optionId(q, i), (int) q.id(), i + 1, q.options().get(i), i == q.correct()));
        }
        return out;
    }

    private static long optionId(Wire.SeedQuestion q, int index) { return q.id() * 10 + index + 1; }

    private Wire.StudyQuestion studyQuestion(User u, Answer a, Boolean exceeded, Integer perDay) {
        Wire.SeedQuestion q = questions.get(a.questionId()).q();
        return new Wire.StudyQuestion(a.id(), a.studyId(), u.id, a.subjectId(), a.questionId(), a.selectedOptionId(),
                a.correct(), exceeded, perDay, dt(a.at()), a.seconds(), a.pkg(), options(q), q.explanation(),
                q.content(), q.difficulty());
    }

    private Wire.Study studyResponse(User u, Study st, List<Wire.Question> remaining, List<Wire.StudyQuestion> done,
                                     int total, int totalDone, int totalRemain) {
        if (st == null) {
            return new Wire.Study(null, u.id, null, null, null, null, null, null, remaining, done, total, totalDone, totalRemain);
        }
        long seconds = 0;
        for (Answer a : u.answers) if (a.studyId() == st.id && a.seconds() != null) seconds += a.seconds();
        return new Wire.Study(st.id, u.id, st.subjectId, dt(st.start), dt(st.end), round(seconds / 60.0, 2),
                dt(st.start), dt(st.updated), remaining, done, total, totalDone, totalRemain);
    }

    private static Study latestStudy(User u, long subjectId) {
        Study out = null;
        for (Study st : u.studies.values()) if (st.subjectId == subjectId) out = st;
        return out;
    }

    // ------------------------------------------------------------------ lookups and validation

    private User me(Req r) {
        String device = deviceId(r);
        User u = byDevice.get(device);
        if (u == null) throw new ApiError(NO_DEVICE, "Unknown device " + device + ": log in first (POST api/auth/login)");
        return u;
    }

    private static String deviceId(Req r) {
        String d = r.headers().getFirst(DEVICE_HEADER);
        if (d == null || d.isBlank()) throw new ApiError(NO_DEVICE, "Missing " + DEVICE_HEADER + " header");
        return d.trim();
    }

    private Wire.SeedSubject subject(long id) {
        Wire.SeedSubject s = subjects.get(id);
        if (s == null) throw new ApiError(NOT_FOUND, "Unknown subject id " + id);
        return s;
    }

    private static Wire.SeedPackage pkg(Wire.SeedSubject s, int number) {
        for (Wire.SeedPackage p : s.packages()) if (p.number() == number) return p;
        throw new ApiError(NOT_FOUND, "Unknown package id " + number + " in subject " + s.id()
                + " (packages are numbered 1.." + s.packages().size() + ")");
    }

    private QRef question(long id) {
        QRef r = questions.get(id);
        if (r == null) throw new ApiError(NOT_FOUND, "Unknown question id " + id);
        return r;
    }

    private static Enrolment enrolment(User u, Wire.SeedSubject s) {
        Enrolment e = u.enrolments.get(s.id());
        if (e == null) {
            throw new ApiError(NOT_ENROLLED, "Not enrolled in subject " + s.id() + " (" + s.name()
                    + "); register first (POST api/study-plan/register)");
        }
        return e;
    }

    private static void checkPlan(int dailyTarget, LocalDate start, LocalDate exam) {
        if (dailyTarget < 1) throw new ApiError(INVALID_PLAN, "dailyTarget must be at least 1, was " + dailyTarget);
        if (exam.isBefore(start)) throw new ApiError(INVALID_PLAN, "examDate " + exam + " is before startDate " + start);
    }

    private User racePair(User me, Map<String, String> q) {
        long userId = qLong(q, "userId"), raceUserId = qLong(q, "raceUserId");
        if (userId != me.id) throw new ApiError(BAD_REQUEST, "userId " + userId + " is not this device's user (" + me.id + ")");
        if (raceUserId == me.id) throw new ApiError(BAD_REQUEST, "A user cannot race themselves");
        User other = users.get(raceUserId);
        if (other == null) throw new ApiError(NOT_FOUND, "Unknown user id " + raceUserId);
        return other;
    }

    private static long pathId(String route, String prefix) {
        String id = route.substring(prefix.length());
        if (!id.matches("-?\\d{1,18}")) throw new ApiError(BAD_REQUEST, "Bad id '" + id + "' in path");
        return Long.parseLong(id);
    }

    // ------------------------------------------------------------------ request parsing

    private static JsonObject json(Req r) {
        String text = new String(r.body(), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return new JsonObject();
        JsonElement e = JsonParser.parseString(text);
        if (!e.isJsonObject()) throw new ApiError(BAD_REQUEST, "Request body must be a JSON object");
        return e.getAsJsonObject();
    }

    private static JsonElement field(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e;
    }

    private static long reqLong(JsonObject o, String k) {
        Long v = optLong(o, k);
        if (v == null) throw new ApiError(BAD_REQUEST, "Missing field '" + k + "'");
        return v;
    }

    private static Long optLong(JsonObject o, String k) {
        JsonElement e = field(o, k);
        if (e == null) return null;
        try {
            return e.getAsLong();
        } catch (RuntimeException ex) {
            throw new ApiError(BAD_REQUEST, "Field '" + k + "' must be a number");
        }
    }

    private static Integer optInt(JsonObject o, String k) {
        Long v = optLong(o, k);
        return v == null ? null : (int) (long) v;
    }

    private static boolean optBool(JsonObject o, String k) {
        JsonElement e = field(o, k);
        if (e == null) return false;
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isBoolean()) throw new ApiError(BAD_REQUEST, "Field '" + k + "' must be true or false");
        return e.getAsBoolean();
    }

    private static String optStr(JsonObject o, String k, String fallback) {
        JsonElement e = field(o, k);
        if (e == null) return fallback;
        if (!e.isJsonPrimitive()) throw new ApiError(BAD_REQUEST, "Field '" + k + "' must be text");
        return e.getAsString();
    }

    private static String reqStr(JsonObject o, String k) {
        String v = optStr(o, k, null);
        if (v == null || v.isBlank()) throw new ApiError(BAD_REQUEST, "Missing field '" + k + "'");
        return v;
    }

    /** Accepts yyyy-MM-dd, optionally followed by a time (and zone), and keeps the date part. */
    private static LocalDate optDate(JsonObject o, String k) {
        String v = optStr(o, k, null);
        if (v == null || v.isBlank()) return null;
        v = v.trim();
        try {
            if (v.length() > 10 && v.charAt(10) != 'T' && v.charAt(10) != ' ') throw new IllegalArgumentException();
            return LocalDate.parse(v.length() > 10 ? v.substring(0, 10) : v);
        } catch (RuntimeException ex) {
            throw new ApiError(BAD_REQUEST, "Field '" + k + "' must be a date like 2026-12-31, was '" + v + "'");
        }
    }

    private static long qLong(Map<String, String> q, String k) {
        String v = q.get(k);
        if (v == null || v.isBlank()) throw new ApiError(BAD_REQUEST, "Missing query parameter '" + k + "'");
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException ex) {
            throw new ApiError(BAD_REQUEST, "Query parameter '" + k + "' must be a number, was '" + v + "'");
        }
    }

    private static long qLongOr(Map<String, String> q, String k, long fallback) {
        return q.containsKey(k) && !q.get(k).isBlank() ? qLong(q, k) : fallback;
    }

    private record Part(String filename, String contentType, byte[] data) {}

    /** Parses multipart/form-data into parts by field name. */
    private static Map<String, Part> multipart(String contentType, byte[] body) {
        if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            throw new ApiError(BAD_REQUEST, "Expected a multipart/form-data body");
        }
        String boundary = null;
        for (String param : contentType.split(";")) {
            String p = param.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
        }
        if (boundary == null || boundary.isEmpty()) throw new ApiError(BAD_REQUEST, "multipart body without a boundary");
        byte[] open = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new HashMap<>();
        int pos = indexOf(body, open, 0);
        while (pos >= 0) {
            int start = pos + open.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') start += 2;
            int end = indexOf(body, next, start);
            if (end < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > end) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            String name = null, filename = null, type = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    name = headerParam(line, "name");
                    filename = headerParam(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring(13).trim();
                }
            }
            if (name != null) {
                byte[] data = new byte[end - headerEnd - 4];
                System.arraycopy(body, headerEnd + 4, data, 0, data.length);
                parts.put(name, new Part(filename, type, data));
            }
            pos = end + 2;
        }
        return parts;
    }

    private static String headerParam(String line, String key) {
        for (String piece : line.split(";")) {
            String p = piece.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith(key + "=")) return p.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Content type from the bytes (PNG, JPEG, GIF, WebP), else the part's own image/* type. */
    private static String imageType(Part p) {
        byte[] d = p.data();
        if (d.length > 3 && (d[0] & 0xFF) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') return "image/png";
        if (d.length > 2 && (d[0] & 0xFF) == 0xFF && (d[1] & 0xFF) == 0xD8 && (d[2] & 0xFF) == 0xFF) return "image/jpeg";
        if (d.length > 3 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F' && d[3] == '8') return "image/gif";
        if (d.length > 11 && d[0] == 'R' && d[1] == 'I' && d[8] == 'W' && d[9] == 'E' && d[10] == 'B' && d[11] == 'P') return "image/webp";
        if (p.contentType() != null && p.contentType().startsWith("image/")) return p.contentType();
        return "application/octet-stream";
    }

    // ------------------------------------------------------------------ formatting

    private static LocalDateTime now() { return LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS); }

    private static LocalDate today() { return LocalDate.now(); }

    /** LocalDateTime text the app parses with LocalDateTime.parse (no zone). */
    private static String dt(LocalDateTime t) { return t == null ? null : t.format(DATE_TIME); }

    /**
     * Text for StudyPlanResponse's java.util.Date fields. A bare ISO date is read by Gson's default
     * Date adapter as local midnight, so Utils.convertDateToString gives the same day back in any
     * time zone (a "...T00:00:00Z" instant would shift a day west of UTC).
     */
    private static String day(LocalDate d) { return d == null ? null : d.toString(); }

    private static double round(double v, int places) {
        double f = Math.pow(10, places);
        return Math.round(v * f) / f;
    }

    private static int pct(double fraction) { return (int) Math.round(fraction * 100); }

    private static String daysText(long days) {
        return days < 0 ? "Exam date passed" : days == 0 ? "Today" : days == 1 ? "1 day" : days + " days";
    }

    private static String count(long n, String noun) { return n + " " + noun + (n == 1 ? "" : "s"); }

    private static String durationText(long seconds) {
        if (seconds < 60) return seconds + "s";
        if (seconds < 3600) return seconds / 60 + "m";
        return seconds / 3600 + "h " + (seconds % 3600) / 60 + "m";
    }
}
