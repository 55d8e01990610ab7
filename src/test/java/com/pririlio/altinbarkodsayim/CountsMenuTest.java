/*
 * Tests CountedsActivity, reached from the main screen after signing in. It covers the four
 * category rows, the help dialog, and how Yeni Sayım and Devam Et fetch codes into SayimManager
 * before CountingActivity opens. Stored state is set up through SayimManager.update or by writing
 * to TinyDB directly. A waitUntil on the next started activity, or on grpAll being shown, marks
 * the end of each asynchronous load.
 */
package com.pririlio.altinbarkodsayim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pririlio.altinbarkodsayim.api.SayimManager;
import com.pririlio.altinbarkodsayim.api.SayimType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

public class CountsMenuTest extends TestSupport {

    /**
     * Opens the menu the way a user does, then starts the activity MainActivity asked for, so the
     * menu gets the same intent.
     */
    private CountedsActivity openCountsMenu() throws Exception {
        MainActivity main = signIn("ayse", "altin123");
        main.findViewById(R.id.btnCount).performClick();
        return open(CountedsActivity.class, shadowOf(main).getNextStartedActivity());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsFourCategoriesAndHelp() throws Exception {
        CountedsActivity counts = openCountsMenu();

        // Parallel arrays: index i of views goes with index i of titles.
        int[] views = {R.id.SayimlarAdetliAltin, R.id.SayimlarSaat, R.id.SayimlarPirlanta, R.id.SayimlarTas};
        String[] titles = {"Adetli Altın", "Saat", "Pırlanta", "Taş"};
        for (int i = 0; i < views.length; i++) {
            View sayim = counts.findViewById(views[i]);
            assertEquals(titles[i], text(sayim, R.id.SayimViewTitle));
            // With nothing stored, every row shows the zero date, 0 adet twice, and a progress bar
            // with a maximum of 100.
            assertEquals("00.00.0000 00:00", text(sayim, R.id.SayimViewDate));
            assertEquals("0 adet", text(sayim, R.id.SayimViewSayilan));
            assertEquals("0 adet", text(sayim, R.id.SayimViewKalan));
            assertEquals(100, ((ProgressBar) sayim.findViewById(R.id.SayimViewProgress)).getMax());
        }
        assertTrue(counts.findViewById(R.id.grpAll).isShown());

        counts.findViewById(R.id.SayimlarYardim).performClick();
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        assertEquals("Sayım Yardım", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString());

        // An alert's action runs once when OK closes it.
        int[] calls = {0};
        // The alert here has an empty message; only the action count matters.
        Helper.DisplayAlert(counts, "Dikkat", "", () -> calls[0]++);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets any work posted by the click run before calls[0] is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls[0]);
    }

    @Test
    public void newCountLoadsCategoryCodesAndOpensCounting() throws Exception {
        CountedsActivity counts = openCountsMenu();
        counts.findViewById(R.id.SayimlarPirlanta).findViewById(R.id.SayimViewYeniSayim).performClick();
        // The progress group is shown at once, before the fetch finishes.
        assertTrue(counts.findViewById(R.id.grpProgress).isShown());

        // peek leaves the intent in place, so getNextStartedActivity can take it on the next line.
        waitUntil(() -> shadowOf(counts).peekNextStartedActivity() != null);
        Intent counting = shadowOf(counts).getNextStartedActivity();
        assertEquals(CountingActivity.class.getName(), counting.getComponent().getClassName());
        // The extra holds the category title with its Turkish letters, here "Pırlanta".
        assertEquals("Pırlanta", counting.getStringExtra("type"));
        SayimManager pirlanta = SayimManager.GetSayim(SayimType.Pirlanta);
        // A new count puts every fetched code in Kalan and none in Sayılan.
        assertEquals(codes("PR12345", "PR12346", "PR12347"), pirlanta.GetKalanItems().keySet());
        assertEquals(0, pirlanta.sayilanAdet());
    }

    @Test
    public void newCountAsksFirstWhenItemsAreCountedThenStartsOver() throws Exception {
        CountedsActivity counts = openCountsMenu();
        // update's first argument becomes the counted list and the second the remaining list;
        // serverErrorKeepsStoredCountAndStaysOnMenu reads TS1001 back as counted and TS1002 as
        // remaining.
        SayimManager.GetSayim(SayimType.Tas).update("TS1001", "TS1002,TS1003", null);

        counts.findViewById(R.id.SayimlarTas).findViewById(R.id.SayimViewYeniSayim).performClick();
        // Because one item is already counted, Yeni Sayım asks with a Dikkat dialog instead of
        // starting.
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Dikkat", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        waitUntil(() -> shadowOf(counts).peekNextStartedActivity() != null);
        SayimManager tas = SayimManager.GetSayim(SayimType.Tas);
        // Once confirmed, the count starts over from the fetched list, so TS1001, counted before,
        // is remaining again.
        assertEquals(0, tas.sayilanAdet());
        assertEquals(codes("TS1001", "TS1002", "TS1003"), tas.GetKalanItems().keySet());
    }

    @Test
    public void continueMergesFetchedCodesIntoStoredCount() throws Exception {
        CountedsActivity counts = openCountsMenu();
        // ZZ9999 is no longer in stock; BC012345 stays counted.
        SayimManager.GetSayim(SayimType.AdetliAltin).update("BC012345,ZZ9999", "", null);

        counts.findViewById(R.id.SayimlarAdetliAltin).findViewById(R.id.SayimViewDevamEt).performClick();
        waitUntil(() -> shadowOf(counts).peekNextStartedActivity() != null);

        SayimManager adetli = SayimManager.GetSayim(SayimType.AdetliAltin);
        // The fetched codes not already counted, BC012346, BC012347 and AB123456, become the
        // remaining list.
        assertEquals(codes("BC012345"), adetli.GetSayilanItems().keySet());
        assertEquals(codes("BC012346", "BC012347", "AB123456"), adetli.GetKalanItems().keySet());
        assertEquals("Adetli Altın", shadowOf(counts).getNextStartedActivity().getStringExtra("type"));
    }

    @Test
    public void unreadableStoredCountStartsEmptyAndNewCountWorks() throws Exception {
        // Puts a plain JSON string under the key "Taş", where a count object is expected, so the
        // menu has to cope with an entry it cannot read as a count.
        new TinyDB(RuntimeEnvironment.getApplication()).putObject("Taş", "not a count");
        CountedsActivity counts = openCountsMenu();
        View tas = counts.findViewById(R.id.SayimlarTas);
        // The unreadable entry is shown as an empty count instead of breaking the menu.
        assertEquals("0 adet", text(tas, R.id.SayimViewSayilan));

        tas.findViewById(R.id.SayimViewYeniSayim).performClick();
        waitUntil(() -> shadowOf(counts).peekNextStartedActivity() != null);
        assertEquals(codes("TS1001", "TS1002", "TS1003"), SayimManager.GetSayim(SayimType.Tas).GetKalanItems().keySet());
    }

    @Test
    public void serverErrorKeepsStoredCountAndStaysOnMenu() throws Exception {
        CountedsActivity counts = openCountsMenu();
        SayimManager.GetSayim(SayimType.Tas).update("TS1001", "TS1002", null);
        // The server no longer knows this session and answers 401.
        new TinyDB(counts).putObject("Login", Collections.singletonMap("jwtToken", "expired"));
        View tas = counts.findViewById(R.id.SayimlarTas);

        tas.findViewById(R.id.SayimViewDevamEt).performClick();
        // grpAll reappearing marks the end of the failed load.
        waitUntil(() -> counts.findViewById(R.id.grpAll).isShown());
        assertNull(shadowOf(counts).getNextStartedActivity());

        // TS1001 is counted, so Yeni Sayım asks first; after OK the fetch fails the same way.
        tas.findViewById(R.id.SayimViewYeniSayim).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(() -> counts.findViewById(R.id.grpAll).isShown());
        assertNull(shadowOf(counts).getNextStartedActivity());
        SayimManager stored = SayimManager.GetSayim(SayimType.Tas);
        // Both lists are exactly as seeded, so neither the failed Devam Et nor the failed Yeni
        // Sayım overwrote the stored count.
        assertEquals(codes("TS1001"), stored.GetSayilanItems().keySet());
        assertEquals(codes("TS1002"), stored.GetKalanItems().keySet());
    }
}
