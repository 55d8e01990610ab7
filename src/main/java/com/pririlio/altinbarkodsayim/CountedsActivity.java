/*
 * Lists four count types, each in its own SayimView panel, and lets the user open the counting
 * screen for one of them. Every panel gets the same two callbacks: ChangeLoading swaps the panel
 * group for a progress indicator, and StartSayim launches CountingActivity with the chosen count's
 * type name as the "type" extra. onResume refreshes all panels, so changes saved by the counting
 * screen show on return.
 */
package com.pririlio.altinbarkodsayim;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.pririlio.altinbarkodsayim.api.SayimManager;

public class CountedsActivity extends AppCompatActivity {
    private SayimView adetlialtin, saat, pirlanta, tas;

    private Button yardim;
    private View menuView,progress ;

    public MainActivity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counteds);
        progress = findViewById(R.id.grpProgress);
        menuView = findViewById(R.id.grpAll);

        adetlialtin = findViewById(R.id.SayimlarAdetliAltin);
        saat = findViewById(R.id.SayimlarSaat);
        pirlanta = findViewById(R.id.SayimlarPirlanta);
        tas = findViewById(R.id.SayimlarTas);

        adetlialtin.setOnProgress(this::ChangeLoading);
        adetlialtin.setOnActivityChange(this::StartSayim);
     
        saat.setOnProgress(this::ChangeLoading);
        saat.setOnActivityChange(this::StartSayim);

   
        pirlanta.setOnProgress(this::ChangeLoading);
        pirlanta.setOnActivityChange(this::StartSayim);

      
        tas.setOnProgress(this::ChangeLoading);
        tas.setOnActivityChange(this::StartSayim);

        yardim = findViewById(R.id.SayimlarYardim);
        yardim.setOnClickListener(view -> Helper.DisplayAlert(this,"Sayım Yardım","Yeni Sayım tuşuna basarak yeni bir sayım başlatabilirsiniz. Dikkat eski bir sayım varsa yeni sayım başlattığınız zaman eski sayım cihazdan silinecektir.\nEski sayıma devam etmek için Devam Et tuşuna basınız.\nSayımı bitirmek için açılan pencerede Bitir yazısına bastıktan sonra Başlık ve Açıklama alanlarını doldurup gönder tuşuna basınız. Sayım gönderildikten sonra Demo Envanter masaüstü veya mobil uygulamasından görüntülenebilir.",null));

    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, including after CountingActivity saves or sends and
        // finishes; ChangeLoading(false) then brings the panel group back if a panel left the
        // progress view showing.
        adetlialtin.updateView();
        saat.updateView();
        pirlanta.updateView();
        tas.updateView();
        ChangeLoading(false);
        super.onResume();
    }

    /**
     * Exactly one of the two groups is visible: true shows the progress view and hides the menu,
     * false does the reverse.
     */
    public void ChangeLoading(boolean show){
        progress.setVisibility(show? View.VISIBLE :View.GONE);
        menuView.setVisibility(show?View.GONE:View.VISIBLE);
    }

    /**
     * CountingActivity.onCreate turns this name back into a type with SayimType.getFromName.
     */
    public void StartSayim(SayimManager sayim){
        Intent myIntent = new Intent().setClass(this, CountingActivity.class);
        myIntent.putExtra("type",sayim.Type.getName());
        startActivity(myIntent);
    }
}
