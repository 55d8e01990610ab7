/*
 * Custom layout for one count type, chosen by the title XML attribute. It shows the counted and
 * remaining amounts of that type's SayimManager with a progress bar, and offers to continue the
 * count or start a new one. Both buttons fetch the type's stock list from the server. A new count
 * replaces the manager with one built from that list, while continuing updates the manager
 * GetSayim returns. After a successful fetch, the resulting manager goes to the host through the
 * activity-change callback. The host must set both callbacks before either button is used, because
 * the click handlers call them without checks.
 */
package com.pririlio.altinbarkodsayim;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pririlio.altinbarkodsayim.api.ApiClient;
import com.pririlio.altinbarkodsayim.api.Logger;
import com.pririlio.altinbarkodsayim.api.RestInterface;
import com.pririlio.altinbarkodsayim.api.SayimManager;
import com.pririlio.altinbarkodsayim.api.SayimType;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SayimView extends LinearLayout {

    public TextView txtTitle;
    public TextView txtDate;
    public TextView txtSayilan;
    public TextView txtKalan;
    public Button btnDevamEt;
    public Button btnYeniSayim;
    private ProgressBar progress;

    /**
     * Read from the title styleable attribute; each click maps it to a count type through
     * SayimType.getFromName.
     */
    public String title;

    private SayimManager manager;
    /**
     * Receives true when a button starts a request, and false on the failure paths and after a
     * successful continue.
     */
    private CustomCallBack onProgress;
    /**
     * Receives the manager to work with after a successful fetch.
     */
    private CustomCallBack2 activityChange;
    private RestInterface restInterface;

    public void setOnProgress(CustomCallBack onProgress) {
        this.onProgress = onProgress;
    }

    public void setOnActivityChange(CustomCallBack2 activityChange) {
        this.activityChange = activityChange;
    }

    /**
     * Inflates view_sayim into this layout. The click listeners read title only when clicked, so
     * setting title after them still works. manager, however, must be set before updateView reads
     * it.
     */
    public SayimView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View v = inflate(context, R.layout.view_sayim, this);

        restInterface = ApiClient.getClient(context).create(RestInterface.class);
        txtTitle = v.findViewById(R.id.SayimViewTitle);
        txtDate = v.findViewById(R.id.SayimViewDate);
        txtSayilan = v.findViewById(R.id.SayimViewSayilan);
        txtKalan = v.findViewById(R.id.SayimViewKalan);
        btnDevamEt = v.findViewById(R.id.SayimViewDevamEt);
        btnYeniSayim = v.findViewById(R.id.SayimViewYeniSayim);
        progress = v.findViewById(R.id.SayimViewProgress);

        btnYeniSayim.setOnClickListener(v2 -> {
            // A warning is shown only when the stored count already has counted items; an empty
            // count is replaced at once.
            if (SayimManager.GetSayim(SayimType.getFromName(title)).sayilanAdet() > 0) {
                new AlertDialog.Builder(context)
                        .setTitle("Dikkat")
                        .setMessage("Yeni sayım başlatmak eski sayımınızdaki tüm barkodları temizler.")
                        .setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                onProgress.Do(true);
                                startNewSayim(SayimType.getFromName(title));
                            }
                        })
                        .setNegativeButton("İptal", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .setCancelable(false)
                        .show();
            } else {
                onProgress.Do(true);
                startNewSayim(SayimType.getFromName(title));
            }
        });
        btnDevamEt.setOnClickListener(v2 -> {
            onProgress.Do(true);
            startSayim(SayimType.getFromName(title));
        });

        // The TypedArray is recycled as soon as the title has been read.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SayimView);
        title = a.getString(R.styleable.SayimView_title);
        a.recycle();

        manager = SayimManager.GetSayim(SayimType.getFromName(title));

        updateView();
    }

    /**
     * The bar maximum is counted plus remaining: 30 counted and 70 left shows 30 out of 100. A
     * total of 0 is replaced by 100, so an empty count keeps a nonzero maximum.
     */
    public void updateView() {
        try {
            txtTitle.setText(manager.Type.getName());
            txtDate.setText(manager.Date);
            txtKalan.setText(manager.kalanAdet() + " adet");
            txtSayilan.setText(manager.sayilanAdet() + " adet");

            progress.setMax(100);
            int total = manager.sayilanAdet() + manager.kalanAdet();
            if (total == 0) total = 100;

            progress.setMax(total);
            progress.setProgress(manager.sayilanAdet());
        } catch (Exception ex) {
            // Any exception is logged, and fields not yet set keep their earlier values.
            Logger.addLog(ex);
        }
    }

    /**
     * The stock list arrives as a raw string body. A fresh manager is built from it and only then
     * swapped in, so a failed request leaves the old count on screen.
     */
    private void startNewSayim(SayimType type) {
        try {
            restInterface.GetStocks(type.getValue()).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // An error status brings no stock list, so the old count stays as it is.
                    if (!response.isSuccessful()) {
                        onFailure(call, null);
                        return;
                    }
                    String items = response.body();

                    SayimManager newManager = SayimManager.GetNewSayim(type, items);
                    // update receives the new manager's own Sayilan and Kalan together with the
                    // fetched list.
                    newManager.update(newManager.Sayilan, newManager.Kalan, items);

                    manager = newManager;
                    updateView();

                    activityChange.Do(manager);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    onProgress.Do(false);
                    updateView();
                }
            });
        } catch (Exception e) {
            Logger.addLog(e);
        }
    }

    /**
     * Keeps the stored count: it works on the manager GetSayim returns and passes it the fresh
     * stock list. The view's manager field is not reassigned here.
     */
    private void startSayim(SayimType type) {
        try {
            restInterface.GetStocks(type.getValue()).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (!response.isSuccessful()) {
                        onFailure(call, null);
                        return;
                    }
                    String items = response.body();

                    SayimManager newManager = SayimManager.GetSayim(type);
                    newManager.update(newManager.Sayilan, newManager.Kalan, items);

                    // Progress is reported as finished before the host gets the manager.
                    onProgress.Do(false);
                    updateView();

                    activityChange.Do(newManager);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    onProgress.Do(false);
                    updateView();
                }
            });
        } catch (Exception e) {
            Logger.addLog(e);
        }
    }

    /**
     * Reports whether a request has started (true) or ended (false).
     */
    interface CustomCallBack {
        void Do(boolean started);
    }

    interface CustomCallBack2 {
        void Do(SayimManager manager);
    }
}
