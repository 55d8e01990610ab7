/*
 * Tests signing in on MainActivity against ShopServer on port 8089. A wrong password leaves the
 * login form up, shows the text the server sends with status 400 and stores nothing, while a right
 * one swaps in the menu and stores "Login" in TinyDB. A stored login must survive restartProcess,
 * which clears only static state, and its token must be accepted for stock requests. Signing out
 * removes the stored login so that a fresh start shows the form again.
 */
package com.pririlio.altinbarkodsayim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.pririlio.altinbarkodsayim.api.SayimManager;
import com.pririlio.altinbarkodsayim.api.SayimType;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SignInTest extends TestSupport {

    @Test
    public void rightPasswordOpensMenuAndWrongOneShowsServerText() throws Exception {
        MainActivity wrong = signIn("ayse", "yanlis");
        TextView error = wrong.findViewById(R.id.txtLoginError);
        assertEquals("Kullanıcı adı veya şifre hatalı.", error.getText().toString());
        // The form stays on screen after a refusal, so the user can try again without reopening
        // the screen.
        assertTrue(wrong.findViewById(R.id.btnLogin).isShown());
        assertFalse(new TinyDB(wrong).objectExists("Login"));

        MainActivity right = signIn("ayse", "altin123");
        assertNotNull(right.findViewById(R.id.btnCount));
        assertTrue(new TinyDB(right).objectExists("Login"));
    }

    @Test
    public void storedLoginOpensMenuAndNextRequestCarriesToken() throws Exception {
        // This sign-in leaves "Login" in TinyDB, and that is the only thing that outlives
        // restartProcess.
        signIn("mehmet", "saat456");
        restartProcess();

        // Static state such as Helper.LoginResponse and the Retrofit client is gone here, so the
        // menu can only come from the stored login.
        MainActivity main = startApp();
        assertNotNull(main.findViewById(R.id.btnCount));
        main.findViewById(R.id.btnCount).performClick();
        CountedsActivity counts = open(CountedsActivity.class, shadowOf(main).getNextStartedActivity());
        // This starts a new count in the Saat category, which makes the app call /Sayim/GetStocks.
        counts.findViewById(R.id.SayimlarSaat).findViewById(R.id.SayimViewYeniSayim).performClick();

        // The server gives stock codes only to a request with a token it gave out.
        waitUntil(() -> shadowOf(counts).peekNextStartedActivity() != null);
        assertEquals(codes("XY1234", "XY1235", "SA0042"), SayimManager.GetSayim(SayimType.Saat).GetKalanItems().keySet());
    }

    @Test
    public void signOutClearsDeviceDataAndShowsLoginForm() throws Exception {
        MainActivity main = signIn("ayse", "altin123");
        main.findViewById(R.id.btnLogout).performClick();
        // Sign-out asks for confirmation first, and only the positive button goes on.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the work posted by the dialog click finish before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(main.findViewById(R.id.btnLogin));
        assertNull(main.findViewById(R.id.btnCount));
        assertFalse(new TinyDB(main).objectExists("Login"));
        // Restarting proves that the stored login was deleted, not just that the view changed.
        restartProcess();
        assertNotNull(startApp().findViewById(R.id.btnLogin));
    }
}
