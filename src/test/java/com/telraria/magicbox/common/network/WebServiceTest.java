package com.telraria.magicbox.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.managers.TenantManager;
import com.telraria.magicbox.authentication.model.kt.GetAESKeyResponse;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.model.MasterResponse;
import com.telraria.magicbox.common.model.ValidationError;
import com.telraria.magicbox.common.persistance.PersistenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import stubs.backend.StubServer;

/** A request made through WebManager.getService reaches its listener on each outcome. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {

    /** Records the first callback after onServiceBegin. */
    static class Listener implements WebServiceListener {
        /**
         * Stays null until a callback other than onServiceBegin arrives; requestAesKey stops
         * polling as soon as it is set.
         */
        String outcome;
        MasterResponse response;
        ValidationError[] errors;
        /**
         * Set by the success, validation and error callbacks only; the string callback records
         * nothing but the outcome.
         */
        int taskCode;
        int errorCode;

        /**
         * Nothing is recorded here: the tests look only at how the call ends.
         */
        public void onServiceBegin(int taskCode) {
        }

        public void onServiceSuccess(MasterResponse response, int taskCode) {
            outcome = "success";
            this.response = response;
            this.taskCode = taskCode;
        }

        public void onValidationError(ValidationError[] errors, int taskCode) {
            outcome = "validation";
            this.errors = errors;
            this.taskCode = taskCode;
        }

        public void onServiceSuccessStringResponse(String response, int taskCode) {
            outcome = "string";
        }

        public void onServiceError(String errorMessage, int taskCode, int errorCode) {
            outcome = "error";
            this.taskCode = taskCode;
            this.errorCode = errorCode;
        }
    }

    @Before
    public void pointTenantAtThisMachine() {
        // Where PersistenceManager reads the flag: its context is the process's first Application,
        // which under Robolectric is the first test's, not this test's.
        PersistenceManager.context.getSharedPreferences(AppConstants.SHARED_PREFERENCES_TENANT_CONFIG, Context.MODE_PRIVATE)
                .edit().putBoolean("httpsEnabled", false).commit();
        // Resets the app's web-constant instance to null, so the next request does not start from
        // one held over from an earlier test.
        MagicBoxApp.getAppInstance().setWebConstantInstance(null);
    }

    private Listener requestAesKey(int port) throws Exception {
        // The servers bind port 0 and get a free port, so the path is built for each test as host
        // and port, with no scheme.
        TenantManager.getInstance().setValues(Collections.singletonMap("ServerURLPath", "127.0.0.1:" + port));
        Listener listener = new Listener();
        // Task 8 is the call whose success the first test expects to parse into a
        // GetAESKeyResponse.
        WebManager.getService(8, listener).getData();
        // Up to 200 rounds of 25 ms, about five seconds. The sleep gives the request time to
        // finish, and idle() runs what it has posted to Robolectric's main looper. If nothing
        // arrives, outcome stays null and the caller's assertion fails.
        for (int i = 0; i < 200 && listener.outcome == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return listener;
    }

    @Test
    public void successFromTheStubServerReachesTheListener() throws Exception {
        // Port 0 lets the stub choose a free port, which server.port() then reports.
        StubServer server = StubServer.start(0);
        try {
            Listener listener = requestAesKey(server.port());
            assertEquals("success", listener.outcome);
            assertEquals(8, listener.taskCode);
            assertTrue(listener.response instanceof GetAESKeyResponse);
            assertNotNull(((GetAESKeyResponse) listener.response).getInnerObjects());
        } finally {
            server.stop();
        }
    }

    @Test
    public void http400ComesBackAsValidationErrors() throws Exception {
        // Bound to the loopback address on an ephemeral port with the default backlog, so this
        // test sets the status code itself.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Two error objects in a JSON array, which the listener must receive as two
            // ValidationError entries.
            byte[] body = "[{\"field\":\"uuid\"},{\"field\":\"tenant\"}]".getBytes(StandardCharsets.UTF_8);
            // Status 400 with the exact body length, so the client reads a complete fixed-length
            // body.
            exchange.sendResponseHeaders(400, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            Listener listener = requestAesKey(server.getAddress().getPort());
            assertEquals("validation", listener.outcome);
            assertEquals(8, listener.taskCode);
            assertEquals(2, listener.errors.length);
        } finally {
            // A delay of 0 stops the server at once, without waiting for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void serverDownComesBackAsNetworkError() throws Exception {
        // Starting and then stopping a stub yields a port with nothing listening on it, so the
        // request fails to connect.
        StubServer server = StubServer.start(0);
        int port = server.port();
        server.stop();

        Listener listener = requestAesKey(port);

        assertEquals("error", listener.outcome);
        assertEquals(8, listener.taskCode);
        assertEquals(2, listener.errorCode);
    }
}
