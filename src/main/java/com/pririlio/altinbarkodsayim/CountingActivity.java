/*
 * Runs one stock count: the items stored for a count type are split between a counted and a
 * remaining list, each shown on its own tab through a CounterAdapter. Reads come from either an
 * RFID module or a ReadingManager, picked by MainActivity.IsMil900, and go to onBarcodeReceiver,
 * which turns the tag into a code and moves it from remaining to counted with a beep. A Timer task
 * and the main-thread handler share the countsChanged flag to keep the tab titles in step with the
 * list sizes. The lists are written back through SayimManager.update on save, on any key release
 * and after a successful send to the server.
 */
package com.pririlio.altinbarkodsayim;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pririlio.altinbarkodsayim.MIL900V2.managers.IMIL900V2RfidDataActionListener;
import com.pririlio.altinbarkodsayim.MIL900V2.managers.MIL900V2RfidModuleManager;
import com.pririlio.altinbarkodsayim.api.ApiClient;
import com.pririlio.altinbarkodsayim.api.RestInterface;
import com.pririlio.altinbarkodsayim.api.SayimManager;
import com.pririlio.altinbarkodsayim.api.SayimType;
import com.pririlio.altinbarkodsayim.api.SayimlarDto;
import com.pririlio.altinbarkodsayim.databinding.ActivityCountingBinding;
import com.pririlio.altinbarkodsayim.reader.helper.ReadingManager;
import com.pririlio.altinbarkodsayim.tools.Beeper;
import com.pririlio.altinbarkodsayim.ui.main.CounterAdapter;
import com.pririlio.altinbarkodsayim.ui.main.CountingFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CountingActivity extends AppCompatActivity {

    private ActivityCountingBinding binding;
    private RestInterface restInterface;
    private SayimManager sayimManager;
    private CounterAdapter counted, notcounted;
    private MIL900V2RfidModuleManager mil900V2RfidModuleManager;
    private ReadingManager readingManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    TabLayout.Tab tab0, tab1;
    private EditText searchText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages' fragments are built around this screen's adapters, so they are made anew
        // from the stored count instead of being restored.
        super.onCreate(null);
        // Retrofit client used only by sendClick to publish the finished count.
        restInterface = ApiClient.getClient(getApplicationContext()).create(RestInterface.class);

        binding = ActivityCountingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Set by CountedsActivity.StartSayim from the type's name; the stored count for that type
        // supplies both lists.
        String type = getIntent().getStringExtra("type");

        sayimManager = SayimManager.GetSayim(SayimType.getFromName(type));

        // Each adapter backs one tab and is read by the title task, the send dialog and every
        // save.
        counted = new CounterAdapter(sayimManager.GetSayilanItems());
        notcounted = new CounterAdapter(sayimManager.GetKalanItems());

        TabLayout tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.view_pager);
        searchText = findViewById(R.id.editText);

        // setupWithViewPager builds one tab per page, titled by getPageTitle.
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
       
        // The same flag is checked again in onKeyDown, onKeyUp and onDestroy, so only the reader
        // created here is ever started, stopped or released. Both readers feed onBarcodeReceiver.
        if(MainActivity.IsMil900){
            mil900V2RfidModuleManager = new MIL900V2RfidModuleManager();
            mil900V2RfidModuleManager.Initialize(new IMIL900V2RfidDataActionListener() {
                @Override
                public void onConnect(boolean b) {

                }

                @Override
                public void onDisconnect() {

                }

                @Override
                public void onInventoryTag(String epc, int rssi) {
                    // The tag text is converted with Helper.ASCIItoString before matching.
                    onBarcodeReceiver(Helper.ASCIItoString(epc),""+rssi);
                }

                @Override
                public void onInventoryTagFailure(String s) {

                }

                @Override
                public void onGetPowerSuccess(int i) {

                }

                @Override
                public void onGetPowerFailure(String s) {

                }

                @Override
                public void onSetPowerSuccess(boolean b) {

                }

                @Override
                public void onSetPowerFailure(String s) {

                }
            });
        } else {
            readingManager = new ReadingManager();
            readingManager.Setup(this::onBarcodeReceiver);
        }

        Button btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this::saveClick);

        Button btnSend = findViewById(R.id.btnSend);
        btnSend.setOnClickListener(this::sendClick);

        // Fetched after setupWithViewPager has created the tabs; the title task's posted updates
        // rewrite their text.
        tab0 = tabLayout.getTabAt(0);
        tab1 = tabLayout.getTabAt(1);

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Filtering is posted to the main looper rather than run inline, and any exception
                // from the adapters is swallowed. Setting countsChanged makes the title task
                // re-read both item counts on its next tick.
                handler.post(() -> {
                    try {
                        counted.filterData(charSequence.toString());
                        notcounted.filterData(charSequence.toString());
                        countsChanged = true;
                    } catch (Exception ignored){}
                });
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

   

        // Cancelled in onDestroy so the task stops posting title updates once the screen is
        // closed.
        timer = new Timer ();
        // Runs every 100 ms on the Timer thread. The counts are read here, but the tab titles are
        // set through the main-thread handler because views may only be touched on the UI thread.
        // The flag skips title updates when nothing has changed; it is cleared before the counts
        // are read, so a change made meanwhile is shown on the next run.
        TimerTask titleTask = new TimerTask () {
            @Override
            public void run () {
                if(countsChanged) {
                    countsChanged = false;
                    int counteds = counted.getItemCount();
                    int notcounteds = notcounted.getItemCount();
                    handler.post(() -> {
                        try {
                            tab0.setText("Sayılan " + counteds);
                            tab1.setText("Kalan " + notcounteds);
                        } catch (Exception ignored){}
                    });
                }
            }
        };

        timer.scheduleAtFixedRate (titleTask, 0, 100);

        // Queued on the main looper, so it runs after onCreate returns. It applies the filter "0"
        // to both lists and then, 100 ms later, the empty filter; each step sets countsChanged so
        // the titles follow.
        handler.post(()->{
            try {
                counted.filterData("0");
                notcounted.filterData("0");
                countsChanged = true;
                // clear the filter again after a short delay
                handler.postDelayed(() -> {
                    try {
                        counted.filterData("");
                        notcounted.filterData("");
                        countsChanged = true;
                    } catch (Exception ignored){}
                }, 100);
            } catch (Exception ignored){}
        });
    }

    /**
     * Asks for a title, prefilled with the type's name, and a description, then posts a
     * SayimlarDto built from the counted barcodes and both list sizes. For example 3 counted and 7
     * remaining give remainingquentity 7 and totalquantity 10.
     */
    private void sendClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogBlackBack);
        LinearLayout layout =  new LinearLayout(this);
        layout.setBackground(getResources().getDrawable(R.drawable.border));
        layout.setOrientation(LinearLayout.VERTICAL);

        final EditText titleInput = new EditText(this);
        titleInput.setHint("Başlık");
        titleInput.setText(sayimManager.Type.getName());
        layout.addView(titleInput);

        final EditText explanationInput = new EditText(this);
        explanationInput.setHint("Açıklama");
        layout.addView(explanationInput);

        builder.setView(layout);

        builder.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                String sayimName = titleInput.getText().toString();
                String explanation = explanationInput.getText().toString();

                SayimlarDto dto = new SayimlarDto();
                dto.setBarkodes(counted.getBarcodesDelimated());
                dto.setSayimname(sayimName);
                dto.setExplanation(explanation);
                dto.setRemainingquentity(notcounted.getItemCount());
                dto.setTotalquantity(notcounted.getItemCount() + counted.getItemCount());
                dto.setSayimType(sayimManager.Type.getValue());

                restInterface.PublishSayim(dto).enqueue(new Callback<SayimlarDto>() {
                    @Override
                    public void onResponse(Call<SayimlarDto> call, Response<SayimlarDto> response) {
                        // Only an HTTP 200 stores the lists locally and closes the screen; any
                        // other code, like a network failure below, only shows a message and
                        // leaves the count open so the user can send again.
                        if (response.code() == 200) {
                            sayimManager.update(counted.getBarcodesDelimated(),notcounted.getBarcodesDelimated(),null);
                            Toast.makeText(MainActivity.getContext(), "Sayım başarılı bir şekilde kaydedildi.", Toast.LENGTH_LONG).show();
                            finish();
                        } else
                            Toast.makeText(MainActivity.getContext(), "Bir sorun oluştu internet bağlantınızı kontrol ediniz(305).", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(Call<SayimlarDto> call, Throwable t) {
                        Toast.makeText(MainActivity.getContext(), "Bir sorun oluştu internet bağlantınızı kontrol ediniz(306).", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        builder.setNegativeButton("İptal", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
        // The title is already filled in, so focus goes to the description.
        explanationInput.requestFocus();
    }

    /**
     * Stores both lists locally and closes without contacting the server.
     */
    private void saveClick(View view) {
        sayimManager.update(counted.getBarcodesDelimated(),notcounted.getBarcodesDelimated(),null);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The flag picks the reader that onCreate created; the other field stays null.
        if(MainActivity.IsMil900) mil900V2RfidModuleManager.Release();
        else readingManager.Release();
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_F4){// scan trigger key
            if(MainActivity.IsMil900) mil900V2RfidModuleManager.startInventory(true);
            else readingManager.onKeyDown(keyCode, event);

        }
        // The super call still runs, so the key event is not consumed here.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_F4){// scan trigger key
            if(MainActivity.IsMil900) mil900V2RfidModuleManager.stopInventory();
            else readingManager.onKeyUp(keyCode, event);
        }
        // Runs for every released key, not only the trigger, so the stored lists are written after
        // each scan burst or any other key press.
        sayimManager.update(counted.getBarcodesDelimated(),notcounted.getBarcodesDelimated(),null);
        return super.onKeyUp(keyCode, event);
    }

    private ViewPager viewPager;
    /**
     * Written on the main thread and read on the Timer thread, hence volatile. It starts true so
     * the first timer run sets both titles.
     */
    private volatile boolean countsChanged = true;
    private Timer timer;
    /**
     * Two fixed pages: position 0 shows the counted adapter, position 1 the remaining one.
     */
    private class PagerAdapter extends FragmentPagerAdapter {

        PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Sayılan " + counted.getItemCount();
                case 1:
                    return "Kalan " + notcounted.getItemCount();
            }
            return null;
        }

        @Override
        public Fragment getItem(int i) {
            switch (i) {
                case 0:
                    return new CountingFragment(counted);
                case 1:
                    return new CountingFragment(notcounted);
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * Finds the first run of one to five capitals followed by three to seven digits anywhere in
     * the tag text.
     */
    Pattern pattern = Pattern.compile("([A-Z]{1,5})(\\d{3,7})");

    /**
     * Turns a tag's text into the code used by the lists, or "OKUNAMADI" when no
     * letters-then-digits run is found. A three-letter prefix starting with A before five digits
     * is rewritten: "AXY12345" gives "XY" plus "012345", so "XY012345"; "XY123456" passes through
     * unchanged.
     */
    private String getBarcodeFromTag(String tag){

        Matcher matcher = pattern.matcher(tag);

        if (matcher.find()){
            if (matcher.groupCount() == 2){

                String codeAlpha = matcher.group(1);
                String codeNum = matcher.group(2);
                if (codeNum.length() == 5 && codeAlpha.length() == 3 && codeAlpha.startsWith("A")) {
                    codeNum = "0" + codeNum;
                    codeAlpha = codeAlpha.substring(1);
                }

                return codeAlpha + codeNum;

            } else return "OKUNAMADI";
        } else {
            //no match
            return "OKUNAMADI";
        }

    }

    /**
     * Synchronized, so the check-and-move on the two lists for one read finishes before another
     * read's begins.
     */
    private synchronized void onBarcodeReceiver(String barcode,String rssi){
        try {

            String code = getBarcodeFromTag(barcode);
            
            double gram = 0;
            try{
                gram = Integer.parseInt("") / 1000.0;
            } catch (Exception e){}

            // A read changes the lists only when both calls on notcounted succeed; otherwise, for
            // instance for a code not in the remaining list, it is dropped silently. Any exception
            // is swallowed too.
            if (notcounted.ContainsCode(code) && notcounted.RemoveIfExsits(code)) {
                if(gram > 0) {
                    counted.AddToList(code,String.format("%.2f",gram));
                }
                else {
                    counted.AddToList(code);
                }
                // The beep and title refresh happen only for a read that moved a code.
                Beeper.beep2(2);
                countsChanged = true;
            }
        }catch (Exception ignored){
        }
    }
}
