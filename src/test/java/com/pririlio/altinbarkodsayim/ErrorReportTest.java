/*
 * Checks that Logger.addLog and the default uncaught exception handler each post a report to the
 * log service. Reports are read back from ShopServer.logReports, where each one's Command field
 * holds a JSON string that lastReport parses.
 */
package com.pririlio.altinbarkodsayim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pririlio.altinbarkodsayim.api.Logger;

import org.junit.Test;

import java.security.Permission;

import shopserver.ShopServer;

public class ErrorReportTest extends TestSupport {

    private static JsonObject lastReport() {
        JsonObject report = ShopServer.logReports().get(ShopServer.logReports().size() - 1);
        // Command is JSON inside a string, so it is parsed a second time; only the newest report
        // is used.
        return new JsonParser().parse(report.get("Command").getAsString()).getAsJsonObject();
    }

    @Test
    public void addLogPostsReportToLogService() throws Exception {
        startApp();
        int before = ShopServer.logReports().size();
        Logger.addLog(new IllegalStateException("okuyucu yanıt vermedi"));

        waitUntil(() -> ShopServer.logReports().size() > before);
        JsonObject command = lastReport();
        assertEquals(32, command.get("AppID").getAsInt());
        assertEquals("DemoStoreApp", command.get("Extra").getAsString());
        // eMsg carries the exception message unchanged, Turkish letters included.
        assertEquals("okuyucu yanıt vermedi", command.get("eMsg").getAsString());
    }

    @Test
    public void uncaughtExceptionIsReportedAndEndsApp() throws Exception {
        startApp();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof MainActivity.CustomExceptionHandler);

        SecurityManager original = System.getSecurityManager();
        int[] exitStatus = {-1};
        // checkExit records the status and throws, so the handler's System.exit returns control to
        // the test. checkPermission is empty so nothing else is blocked.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            // The outer message should appear as eMsg and the cause's message as iMsg.
            handler.uncaughtException(Thread.currentThread(), new RuntimeException("çöktü", new IllegalArgumentException("sebep")));
        } catch (SecurityException expected) {
        } finally {
            // Restored in finally, even if the handler throws something other than the
            // SecurityException.
            System.setSecurityManager(original);
        }

        // The handler ends the process with status 1.
        assertEquals(1, exitStatus[0]);
        JsonObject command = lastReport();
        assertEquals("çöktü", command.get("eMsg").getAsString());
        assertEquals("sebep", command.get("iMsg").getAsString());
    }
}
