/*
 * Static helpers used across the app: a hex-pair decoder, an alert dialog with a callback on
 * dismissal, and storage of the login result in a TinyDB under the key "Login". MainActivity sets
 * DB during its onCreate, and getLogin both returns the stored login and caches it in the static
 * LoginResponse field.
 */
package com.pririlio.altinbarkodsayim;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.pririlio.altinbarkodsayim.api.LoginResponse;

public class Helper {

    public static Boolean IsNullOrEmptyString(String text) {
        return text == null || text.length() == 0;
    }

    public static TinyDB DB;

    /**
     * Reads the text as two-digit hex pairs after removing spaces, so "48 69" becomes the chars
     * 0x48 and 0x69, giving "Hi". Java's \p{Print} class covers printable ASCII only, so control
     * characters and anything from 0x7F upward are dropped. An odd digit count or a non-hex pair
     * throws inside the loop, and the method then returns an empty string.
     */
    public static String ASCIItoString(String code) {
        try {
            String toReturn = "";

            code = code.replaceAll(" ", "");

            for (int i = 0; i < code.length(); i += 2) {
                int c = Integer.parseInt(code.substring(i, i + 2), 16);
                toReturn += (char) c;
            }

            return toReturn.replaceAll("\\P{Print}", "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * onOkey may be null. It runs once, when the dialog is dismissed, by the OK button or otherwise.
     */
    public static void DisplayAlert(Context context, String title, String message, Callable onOkey) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (onOkey != null)
                            onOkey.call();
                    }
                })
                .show();
    }


    /**
     * Cache of the last login that was read or saved; getLogin overwrites it, and MainActivity
     * assigns it after a successful login.
     */
    public static LoginResponse LoginResponse;

    public static void SaveLogin(TinyDB db, LoginResponse loginResponse) {
        db.putObject("Login", loginResponse);
    }

    public static LoginResponse getLogin(TinyDB db) {
        // When nothing is stored, the method returns null and leaves the cached field as it was.
        if (!db.objectExists("Login"))
            return null;

        LoginResponse = db.getObject("Login", LoginResponse.class);
        return LoginResponse;
    }

    /**
     * A plain no-argument callback with no result, used by DisplayAlert.
     */
    public interface Callable {
        void call();
    }
}
