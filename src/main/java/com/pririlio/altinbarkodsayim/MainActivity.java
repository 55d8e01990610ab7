/*
 * Launcher screen that sets up app-wide services and then shows the login form or the main menu,
 * depending on whether a login is stored in TinyDB. onCreate prepares the crash handler,
 * preferences, the beeper, the REST client and Helper.DB before it picks a layout. Login sends the
 * credentials. On HTTP 200 it stores the response, authorises the API client and swaps in the menu
 * layout within this same activity. LogOut clears the store and swaps back to the form. Both
 * screens are set with setContentView, so the matching Setup method must run after each swap to
 * bind the buttons again.
 */
package com.pririlio.altinbarkodsayim;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Group;

import com.pririlio.altinbarkodsayim.api.ApiClient;
import com.pririlio.altinbarkodsayim.api.Logger;
import com.pririlio.altinbarkodsayim.api.LoginRequest;
import com.pririlio.altinbarkodsayim.api.LoginResponse;
import com.pririlio.altinbarkodsayim.api.RestInterface;
import com.pririlio.altinbarkodsayim.reader.helper.ReaderConnector;
import com.pririlio.altinbarkodsayim.reader.helper.ReaderHelper;
import com.pririlio.altinbarkodsayim.tools.Beeper;
import com.pririlio.altinbarkodsayim.tools.PreferenceUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity {

    /**
     * True on Lollipop and later; onCreate skips the ReaderHelper setup on those devices.
     */
    public static Boolean IsMil900 = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;

    private TinyDB db;
    private RestInterface restInterface;

    /**
     * Holds the application context rather than the activity, so keeping it in a static field does
     * not hold on to the activity. It is null until onCreate runs.
     */
    private static Context mContext;

    public static Context getContext() {
        return mContext;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A failure in reader setup is logged and ignored, so startup goes on.
        try {
            if (!IsMil900)
                ReaderHelper.setContext(getApplicationContext());
        } catch (Exception e) {
            Logger.addLog(e);
        }

        mContext = getApplicationContext();
        // Sends uncaught exceptions from every thread that has no handler of its own to
        // CustomExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(mContext));

        PreferenceUtil.init(mContext);
        Beeper.init(mContext);

        restInterface = ApiClient.getClient(getApplicationContext()).create(RestInterface.class);
        db = new TinyDB(getApplicationContext());
        // Publishes this same store as Helper.DB.
        Helper.DB = db;

        // A stored login skips the form. authClient is called first, as it is after a fresh login,
        // before the menu is shown.
        if (db.objectExists("Login")) {
            ApiClient.authClient(getApplicationContext());
            setContentView(R.layout.layout_menu);
            SetupMenu();
        } else {
            setContentView(R.layout.activity_main);
            SetupLogin();
        }

        ReaderConnector.SerialPortInstance();
    }


    /**
     * Must run after each switch to activity_main, because setContentView replaces the views along
     * with their earlier listeners.
     */
    private void SetupLogin() {
        Button btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this::Login);
    }

    private void SetupMenu() {
        Button btnCount = findViewById(R.id.btnCount);
        btnCount.setOnClickListener(this::Count);
        Button btnProduct = findViewById(R.id.btnProduct);
        btnProduct.setOnClickListener(this::Product);
        Button btnLogout = findViewById(R.id.btnLogout);
        btnLogout.setOnClickListener(this::LogOut);
    }


    public void Count(View view) {
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, CountedsActivity.class);
        startActivity(intent);
    }

    public void Product(View view) {
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, FinderActivity.class);
        startActivity(intent);
    }

    /**
     * Asks for confirmation first. Only OK clears the whole TinyDB, not just the login, and then
     * returns to the login form. Because setCancelable is false, the dialog closes only through
     * its buttons.
     */
    public void LogOut(View view) {
        new AlertDialog.Builder(this)
                .setTitle("Dikkat")
                .setMessage("Oturum kapatıldığında cihaz üzerinde bulunan tamamlanmamış sayımlar silinir.")
                .setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        db.clear();
                        setContentView(R.layout.activity_main);
                        SetupLogin();
                    }
                })
                .setNegativeButton("İptal", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Hides the form and shows the spinner until a callback brings the form back or replaces it.
     * On Android, Retrofit delivers enqueue callbacks on the main thread, so the callbacks change
     * views directly.
     */
    public void Login(View view) {
        EditText mLoginUser = findViewById(R.id.txtUsername);
        EditText mLoginPassword = findViewById(R.id.txtPassword);
        TextView mLoginHata = findViewById(R.id.txtLoginError);
        Group mLoginPanel = findViewById(R.id.groupAll);
        ProgressBar mLoginProgress = findViewById(R.id.progressBar);

        mLoginPanel.setVisibility(View.INVISIBLE);
        mLoginProgress.setVisibility(View.VISIBLE);

        try {
            // Appending "" turns each Editable into a String, so empty fields are sent as empty
            // strings.
            restInterface.Login(new LoginRequest(mLoginUser.getText() + "", mLoginPassword.getText() + "")).enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    // Any code other than 200 counts as a failure, including other 2xx codes. The
                    // error body is shown as the message, and if reading it throws, a fixed
                    // connection message is shown instead.
                    if (response.code() != 200) {
                        try {
                            String errorMessage = response.errorBody().string();
                            mLoginHata.setText(errorMessage);
                            mLoginHata.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            mLoginHata.setText("Bir sorun oluştu internet bağlantınızı kontrol ediniz.");
                            mLoginHata.setVisibility(View.VISIBLE);
                        }
                        mLoginProgress.setVisibility(View.GONE);
                        mLoginPanel.setVisibility(View.VISIBLE);
                    } else {
                        // The response is cached, then saved under "Login" so the next start opens
                        // the menu. The client is authorised before the menu layout replaces the
                        // form.
                        Helper.LoginResponse = response.body();
                        Helper.SaveLogin(db, Helper.LoginResponse);
                        ApiClient.authClient(getApplicationContext());

                        setContentView(R.layout.layout_menu);
                        SetupMenu();
                    }
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    mLoginHata.setText("Bir sorun oluştu internet bağlantınızı kontrol ediniz.");
                    mLoginHata.setVisibility(View.VISIBLE);
                    mLoginPanel.setVisibility(View.VISIBLE);
                    mLoginProgress.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            // Catches only errors thrown while building or enqueuing the call.
            Logger.addLog(e);
        }
    }


    /**
     * Last-chance handler: it logs the exception, sends a report, shows a toast and ends the
     * process with status 1.
     */
    class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {

        private final Context context;

        public CustomExceptionHandler(Context context) {
            this.context = context;
        }

        public void uncaughtException(Thread t, Throwable e) {
            // String.valueOf turns a null message into "null", because Log.e rejects a null
            // message.
            Log.e(">>>>>>>>>", String.valueOf(e.getMessage()));

            e.printStackTrace();
            // An empty string stands in for the cause message when there is no cause.
            // The report is awaited, since System.exit would drop it.
            try {
                Logger.addLog2(e.getMessage(), "", e.getCause() != null ? e.getCause().getMessage() : "", e.toString(), "").get(10, TimeUnit.SECONDS);
            } catch (Exception ignored) {
            }

            Toast.makeText(this.context, "Uncaught Exception, app will exit", Toast.LENGTH_LONG).show();

            // Ends the process, so the crashed thread does not continue.
            System.exit(1);
        }
    }
}
