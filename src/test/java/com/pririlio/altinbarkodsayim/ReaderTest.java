/*
 * Exercises the MIL900 reader in three ways. FinderActivity shows a signal percentage only for a
 * tag whose code contains the typed text. MainActivity2's lifecycle switches the UHF module and
 * reader connection, and key 134 starts and stops a thread named "MIL900 inventory".
 * MIL900V2RfidModuleManager reports its connect result to a listener. Tag replies come from
 * tagsInFront, using the constants CountingTest defines.
 */
package com.pririlio.altinbarkodsayim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.naz.serial.port.ModuleManager;
import com.pririlio.altinbarkodsayim.MIL900V2.helpers.ReaderHelper2;
import com.pririlio.altinbarkodsayim.MIL900V2.managers.IMIL900V2RfidDataActionListener;
import com.pririlio.altinbarkodsayim.MIL900V2.managers.MIL900V2RfidModuleManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


/**
 * The product finder and the reader check screen on the MIL900 reader.
 */
public class ReaderTest extends TestSupport {

    static FinderActivity openFinder() {
        startApp();
        return open(FinderActivity.class, null);
    }

    static void findsTypedCode(FinderActivity finder) throws InterruptedException {
        TextView percentage = finder.findViewById(R.id.UrunBulPercentage);
        ((EditText) finder.findViewById(R.id.UrunBulBarkod)).setText("12345");
        finder.onKeyDown(134, new KeyEvent(KeyEvent.ACTION_DOWN, 134));
        // The signal of -48 dBm shows as 52.
        waitUntil(() -> percentage.getText().toString().equals("%52"));
        finder.onKeyUp(134, new KeyEvent(KeyEvent.ACTION_UP, 134));
    }

    @Test
    public void finderShowsSignalOnlyForTagContainingTypedCode() throws Exception {
        tagsInFront(CountingTest.ABC12345, CountingTest.XY1234);
        FinderActivity finder = openFinder();

        // An empty search box matches no tag, over a few rounds of the reader.
        finder.onKeyDown(134, new KeyEvent(KeyEvent.ACTION_DOWN, 134));
        for (int i = 0; i < 15; i++)
            step();
        finder.onKeyUp(134, new KeyEvent(KeyEvent.ACTION_UP, 134));
        assertEquals("", ((TextView) finder.findViewById(R.id.UrunBulPercentage)).getText().toString());

        findsTypedCode(finder);
    }

    private static boolean inventoryRunning() {
        // The running inventory is found by its thread name.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("MIL900 inventory"));
    }

    @Test
    public void readerCheckPowersModuleReadsWhileHeldAndSwitchesOffOnPause() throws Exception {
        ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class).setup();
        // setup goes through resume, so the module is powered and the reader connected before any
        // key press.
        assertTrue(ModuleManager.newInstance().getUHFStatus());
        assertTrue(ReaderHelper2.getReader().isConnected());

        controller.get().onKeyDown(134, new KeyEvent(KeyEvent.ACTION_DOWN, 134));
        assertTrue(inventoryRunning());
        controller.get().onKeyUp(134, new KeyEvent(KeyEvent.ACTION_UP, 134));
        // Checked right after onKeyUp with no wait, so the thread must have ended by the time
        // onKeyUp returns.
        assertFalse(inventoryRunning());

        // Pausing must both power the UHF module down and disconnect ReaderHelper2's reader.
        controller.pause();
        assertFalse(ModuleManager.newInstance().getUHFStatus());
        assertFalse(ReaderHelper2.getReader().isConnected());

        // Back on screen, the trigger reads again.
        controller.resume();
        assertTrue(ReaderHelper2.getReader().isConnected());
        controller.get().onKeyDown(134, new KeyEvent(KeyEvent.ACTION_DOWN, 134));
        assertTrue(inventoryRunning());
        controller.get().onKeyUp(134, new KeyEvent(KeyEvent.ACTION_UP, 134));
        controller.pause();
    }

    @Test
    public void moduleManagerListsPortsAndReportsConnectToItsListener() {
        MIL900V2RfidModuleManager manager = new MIL900V2RfidModuleManager();
        assertNotNull(manager.getAllDevicePath());

        List<Object> connects = new ArrayList<>();
        // A dynamic Proxy implements the listener. It records the argument of each onConnect call
        // and returns null for every method, which only works for methods that return void or an
        // object.
        manager.Initialize((IMIL900V2RfidDataActionListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IMIL900V2RfidDataActionListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onConnect"))
                        connects.add(args[0]);
                    return null;
                }));
        manager.Release();
        // A single true shows that Initialize connected once and Release did not call onConnect.
        assertEquals(Arrays.asList(true), connects);
    }
}
