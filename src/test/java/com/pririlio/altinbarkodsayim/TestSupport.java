package com.pririlio.altinbarkodsayim;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.naz.serial.port.ModuleManager;
import com.pririlio.altinbarkodsayim.api.ApiClient;
import com.pririlio.altinbarkodsayim.MIL900V2.helpers.ReaderHelper2;
import com.pririlio.altinbarkodsayim.api.SayimManager;
import com.pririlio.altinbarkodsayim.api.SayimType;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/**
 * The screen tests' shared set-up: the stand-in shop server, a freshly started app process, the
 * tags in front of the reader, and waiting for the server or the reader while the main looper runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startShopServer() throws IOException {
        ShopServer.start(8089);
    }

    @Before
    public void freshDevice() throws Exception {
        restartProcess();
        MainActivity.IsMil900 = true;
        ModuleManager.newInstance().setUHFStatus(false);
        ReaderHelper2.getReader().stopInventory();
    }

    /**
     * The app's static state goes, as when its process ends; the data stored on the device stays.
     */
    static void restartProcess() throws Exception {
        Field retrofit = ApiClient.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        retrofit.set(null, null);
        Field sayimlar = SayimManager.class.getDeclaredField("Sayimlar");
        sayimlar.setAccessible(true);
        ((Hashtable<?, ?>) sayimlar.get(null)).clear();
        Helper.DB = null;
        Helper.LoginResponse = null;
    }

    /** Lets 20 ms pass, on the main looper's clock and for the reader and server threads. */
    static void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Thread.sleep(20);
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
            step();
        assertTrue("timed out", condition.getAsBoolean());
    }

    void tagsInFront(String... lines) throws IOException {
        File tags = folder.newFile();
        Files.write(tags.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
        System.setProperty("rfid.tags", tags.getPath());
    }

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Opens a screen; it is closed after the test, as the user would leave it. */
    static <T extends Activity> T open(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened)
            if (!controller.get().isDestroyed())
                controller.pause().stop().destroy();
        opened.clear();
    }

    static MainActivity startApp() {
        return open(MainActivity.class, null);
    }

    static MainActivity signIn(String user, String password) throws InterruptedException {
        MainActivity main = startApp();
        ((EditText) main.findViewById(R.id.txtUsername)).setText(user);
        ((EditText) main.findViewById(R.id.txtPassword)).setText(password);
        main.findViewById(R.id.btnLogin).performClick();
        waitUntil(() -> main.findViewById(R.id.btnCount) != null || main.findViewById(R.id.txtLoginError).isShown());
        return main;
    }

    /** What CountedsActivity.StartSayim sends to open the counting screen of a category. */
    static Intent countingIntent(SayimType type) {
        return new Intent(RuntimeEnvironment.getApplication(), CountingActivity.class).putExtra("type", type.getName());
    }

    static CountingActivity openCounting(SayimType type) {
        return open(CountingActivity.class, countingIntent(type));
    }

    static Set<String> codes(String... codes) {
        return new HashSet<>(Arrays.asList(codes));
    }
}
