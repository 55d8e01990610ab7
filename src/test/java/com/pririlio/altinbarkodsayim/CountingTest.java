/*
 * Drives CountingActivity through Robolectric on the MIL900 path. tagsInFront sets what the reader
 * will see, and countOf stores a new Adetli Altın count and opens its screen. holdTrigger presses
 * key 134 until the tab titles show the expected counted and remaining totals. Results are then
 * read back through SayimManager, ShopServer's recorded counts, the toast and tone shadows, and
 * the set of live timer threads. Each screen test starts the app with startApp or signIn first.
 */
package com.pririlio.altinbarkodsayim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.pririlio.altinbarkodsayim.api.SayimManager;
import com.pririlio.altinbarkodsayim.api.SayimType;
import com.pririlio.altinbarkodsayim.reader.helper.IndexedHashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import java.util.Set;
import java.util.stream.Collectors;

import shopserver.ShopServer;

/**
 * The counting screen on the MIL900 reader (IsMil900 true, as on API 21 and up).
 */
public class CountingTest extends TestSupport {
    /**
     * An EPC in hex and a signal in dBm separated by a space, as tagsInFront takes them.
     */
    static final String ABC12345 = "414243313233343500000000 -48";
    static final String XY1234 = "58593132333400000000 -61";

    /** A new count of Adetli Altın with these codes remaining, on its counting screen. */
    static CountingActivity countOf(String codes) {
        SayimManager.GetNewSayim(SayimType.AdetliAltin, codes);
        return openCounting(SayimType.AdetliAltin);
    }

    /**
     * Produces strings such as "Sayılan 1 / Kalan 1", the form the tests compare against.
     */
    static String tabs(CountingActivity counting) {
        TabLayout tabs = counting.findViewById(R.id.tabs);
        return tabs.getTabAt(0).getText() + " / " + tabs.getTabAt(1).getText();
    }

    /**
     * The key stays down until the titles match, so reading goes on for as many rounds as needed;
     * the release is sent only after the match.
     */
    static void holdTrigger(CountingActivity counting, String expectedTabs) throws InterruptedException {
        counting.onKeyDown(134, new KeyEvent(KeyEvent.ACTION_DOWN, 134));
        waitUntil(() -> tabs(counting).equals(expectedTabs));
        counting.onKeyUp(134, new KeyEvent(KeyEvent.ACTION_UP, 134));
    }

    @Test
    public void readTagsMoveListedCodesToCountedWithBeep() throws Exception {
        // ABC12345 reads as code BC012345; XY1234 is not in this count.
        tagsInFront(ABC12345, XY1234);
        startApp();
        CountingActivity counting = countOf("BC012345,BC012346");
        // Waiting for 0 / 2 first makes sure both codes are loaded before the key is pressed.
        waitUntil(() -> tabs(counting).equals("Sayılan 0 / Kalan 2"));

        // From 0 / 2 to 1 / 1: BC012345 moves from Kalan to Sayılan, while XY1234 changes neither
        // total.
        holdTrigger(counting, "Sayılan 1 / Kalan 1");
        // Any tone recorded by the ToneGenerator shadow counts as the beep.
        assertFalse(ShadowToneGenerator.getPlayedTones().isEmpty());

        // Every key release stores both lists.
        SayimManager stored = SayimManager.GetSayim(SayimType.AdetliAltin);
        // Only the keys are compared, not the stored values.
        assertEquals(codes("BC012345"), stored.GetSayilanItems().keySet());
        assertEquals(codes("BC012346"), stored.GetKalanItems().keySet());
    }

    @Test
    public void searchFiltersBothListsAndSaveKeepsHiddenCodes() throws Exception {
        tagsInFront(ABC12345);
        startApp();
        CountingActivity counting = countOf("BC012345,BC012346,AB123456");
        holdTrigger(counting, "Sayılan 1 / Kalan 2");

        ((EditText) counting.findViewById(R.id.editText)).setText("ab");
        // "ab" matches only AB123456, which is still remaining, so the tabs show the filtered
        // rows: 0 counted, 1 remaining.
        waitUntil(() -> tabs(counting).equals("Sayılan 0 / Kalan 1"));

        counting.findViewById(R.id.btnSave).performClick();
        assertTrue(counting.isFinishing());
        // The lists are read after restartProcess and startApp, so they show what btnSave
        // persisted, including the two codes the filter was hiding.
        restartProcess();
        startApp();
        SayimManager stored = SayimManager.GetSayim(SayimType.AdetliAltin);
        assertEquals(codes("BC012345"), stored.GetSayilanItems().keySet());
        assertEquals(codes("BC012346", "AB123456"), stored.GetKalanItems().keySet());
    }

    /**
     * Puts the explanation into the second child of the dialog's layout, then presses OK.
     */
    private static AlertDialog send(CountingActivity counting, String explanation) {
        counting.findViewById(R.id.btnSend).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        LinearLayout fields = (LinearLayout) shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(1)).setText(explanation);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void sendStoresCountOnServerAndCloses() throws Exception {
        signIn("ayse", "altin123");
        tagsInFront(ABC12345);
        CountingActivity counting = countOf("BC012345,BC012346,BC012347");
        holdTrigger(counting, "Sayılan 1 / Kalan 2");

        // The size before sending is kept so the new record can be found by index.
        int before = ShopServer.sayimlar().size();
        send(counting, "Vitrin 1");
        waitUntil(counting::isFinishing);

        JsonObject sent = ShopServer.sayimlar().get(before + 1);
        assertEquals("Adetli Altın", sent.get("sayimname").getAsString());
        assertEquals("Vitrin 1", sent.get("explanation").getAsString());
        assertEquals("BC012345", sent.get("barkodes").getAsString());
        // totalquantity counts all three codes; remainingquentity is the 2 left after BC012345 was
        // read, and barkodes holds just the counted code.
        assertEquals(3, sent.get("totalquantity").getAsInt());
        assertEquals(2, sent.get("remainingquentity").getAsInt());
        // 1 is the sayimType the server receives for Adetli Altın.
        assertEquals(1, sent.get("sayimType").getAsInt());
    }

    @Test
    public void refusedSendShowsToastAndStaysOpen() throws Exception {
        // Not signed in: the server refuses the count.
        startApp();
        CountingActivity counting = countOf("BC012345");
        send(counting, "");
        // The toast is the only visible sign that the refusal was handled, so the assertions wait
        // for it.
        waitUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Bir sorun oluştu internet bağlantınızı kontrol ediniz(305).", ShadowToast.getTextOfLatestToast());
        // Unlike a successful send, a refusal leaves the screen open.
        assertFalse(counting.isFinishing());
    }

    @Test
    public void putOfListedCodeReplacesItsRow() {
        IndexedHashMap<String, String> rows = new IndexedHashMap<>();
        rows.put("BC012345", "");
        rows.put("BC012346", "");
        // Putting BC012345 again keeps it at index 0 and replaces its value, so there are still
        // two rows and getKey past the end returns null.
        rows.put("BC012345", "1.50");
        assertEquals("1.50", rows.getValue(0));
        assertEquals("BC012346", rows.getKey(1));
        assertNull(rows.getKey(2));
    }

    private static Set<Thread> timerThreads() {
        // java.util.Timer names its threads "Timer-" plus a number by default, so the prefix picks
        // them out.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).collect(Collectors.toSet());
    }

    @Test
    public void screenIsRebuiltAfterRecreationAndItsTimerEndsWhenClosed() throws Exception {
        tagsInFront(ABC12345);
        startApp();
        SayimManager.GetNewSayim(SayimType.AdetliAltin, "BC012345,BC012346");
        // Threads already running are noted first, so only timers started by this screen are
        // waited on.
        Set<Thread> before = timerThreads();
        ActivityController<CountingActivity> controller = Robolectric.buildActivity(CountingActivity.class, countingIntent(SayimType.AdetliAltin)).setup();

        // recreate replaces the activity as a configuration change would, and the key must still
        // read tags on the new instance.
        controller.recreate();
        holdTrigger(controller.get(), "Sayılan 1 / Kalan 1");

        // After full teardown every timer started since setup has to stop.
        controller.pause().stop().destroy();
        Set<Thread> timers = timerThreads();
        timers.removeAll(before);
        waitUntil(() -> timers.stream().noneMatch(Thread::isAlive));
    }
}
