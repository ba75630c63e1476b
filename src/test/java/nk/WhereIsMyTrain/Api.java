package nk.WhereIsMyTrain;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AutoCompleteTextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.rules.ExternalResource;

import nk.WhereIsMyTrain.dataModels.StationModel;

import railapi.RailwayApiServer;

/**
 * Runs the railway API stand-in on a free port for one test, with its own data file or one the
 * test writes, and points the app at it.
 */
class Api extends ExternalResource {
    private static final String DATA = "stubs/api/railway.json";
    private HttpServer server;

    @Override
    protected void before() throws IOException {
        use(DATA);
    }

    @Override
    protected void after() {
        server.stop(0);
    }

    void use(String dataFile) throws IOException {
        if (server != null) {
            server.stop(0);
        }
        server = RailwayApiServer.start(0, dataFile);
        System.setProperty("api.url", "http://localhost:" + server.getAddress().getPort() + "/");
    }

    /** From now on every call gets an error status, as from a server that cannot serve it. */
    void answerErrors() {
        System.setProperty("api.url", "http://localhost:" + server.getAddress().getPort() + "/missing/");
    }

    /** From now on every call fails: no server answers. */
    void stop() {
        server.stop(0);
    }

    /** Serves the shipped data as changed by the test, written to a file of its own. */
    void useChanged(Consumer<JsonObject> change) throws IOException {
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(DATA)), UTF_8)).getAsJsonObject();
        change.accept(data);
        Path file = Files.createTempFile("railway", ".json");
        file.toFile().deleteOnExit();
        Files.write(file, data.toString().getBytes(UTF_8));
        use(file.toString());
    }

    /** Today as the screens first send it, plus days. */
    static String date(int days) {
        return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    }

    /** Runs the main looper until done holds, for ten seconds at most. */
    static void await(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** Types text into a station field and picks the suggestion with the code, as a user does. */
    static void pick(AutoCompleteTextView field, String text, String code) {
        field.setText(text);
        int[] at = {-1};
        await(() -> {
            for (int i = 0; i < field.getAdapter().getCount(); i++) {
                if (((StationModel) field.getAdapter().getItem(i)).getCode().equals(code)) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        field.getOnItemClickListener().onItemClick(null, null, at[0], at[0]);
    }
}
