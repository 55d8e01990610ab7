/*
 * Guides the user to one item: they type part of a code, and each reader hit whose code contains
 * that text plays a short tone whose pitch rises with the signal value, which is also shown as a
 * percentage. Reads come from the RFID module or a ReadingManager, chosen by
 * MainActivity.IsMil900, and all end in onBarcodeReceiver. Hits are throttled through lastCall to
 * one tone per 100 ms, and each AudioTrack made by generateTone is kept in player until the next
 * tone or onDestroy releases it.
 */
package com.pririlio.altinbarkodsayim;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pririlio.altinbarkodsayim.MIL900V2.managers.IMIL900V2RfidDataActionListener;
import com.pririlio.altinbarkodsayim.MIL900V2.managers.MIL900V2RfidModuleManager;
import com.pririlio.altinbarkodsayim.api.Logger;
import com.pririlio.altinbarkodsayim.reader.helper.ReaderHelper;
import com.pririlio.altinbarkodsayim.reader.helper.ReadingManager;

public class FinderActivity extends AppCompatActivity {

    private EditText urunBulBarkod;
    private TextView urunBulPercentage;
    private MIL900V2RfidModuleManager mil900V2RfidModuleManager;
    private ReadingManager readingManager;
    private String barkod;
    private AudioTrack player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finder);
        
        // Starts empty so no read matches until text is typed; the watcher then keeps it equal to
        // the field's text.
        barkod = "";
        urunBulBarkod = findViewById(R.id.UrunBulBarkod);
        urunBulBarkod.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                barkod = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        urunBulPercentage = findViewById(R.id.UrunBulPercentage);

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
                    // The rssi is shifted by 100 before being passed on. That shifted value sets
                    // both the tone pitch and the percentage shown.
                    onBarcodeReceiver(Helper.ASCIItoString(epc),""+(rssi+100));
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
    }

    @Override
    protected void onDestroy() {
        // Releases only the reader onCreate created for the same flag value.
        if(MainActivity.IsMil900) mil900V2RfidModuleManager.Release();
        else readingManager.Release();
        if (player != null) player.release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_F4){// scan trigger key
            if(MainActivity.IsMil900) mil900V2RfidModuleManager.startInventory(true);
            else readingManager.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_F4){// scan trigger key
            if(MainActivity.IsMil900) mil900V2RfidModuleManager.stopInventory();
            else readingManager.onKeyUp(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Builds a static 16-bit stereo track at 44100 Hz holding durationMs of a sine at freqHz, both
     * channels equal; a volume outside 0 to 1 becomes full volume. On any exception it logs and
     * returns null.
     */
    private AudioTrack generateTone(double freqHz, int durationMs, double volume)
    {
        if (volume > 1 || volume < 0)
        {
            volume = 1;
        }

        // Two shorts per frame; & ~1 keeps the count even so the loop always writes whole
        // left/right pairs. For 100 ms: 0.1 × 44100 × 2 = 8820 shorts, a 17640-byte buffer.
        int count = (int)(durationMs / 1000.0 * 44100.0 * 2.0) & ~1;
        try {
            short[] samples = new short[count];
            for (int i = 0; i < count; i += 2) {
                // i counts shorts; the frame index i / 2 keeps the tone at freqHz.
                short sample = (short) (Math.sin(2 * Math.PI * (i / 2) / (44100.0 / freqHz)) * volume * Short.MAX_VALUE);
                samples[i] = sample;
                samples[i + 1] = sample;
            }
            AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, 44100,
                    AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, count * (Short.SIZE / 8), AudioTrack.MODE_STATIC);
            // In MODE_STATIC the whole buffer is written before the caller calls play.
            track.write(samples, 0, count);
            return track;
        } catch (Exception e){
            Logger.addLog(e);
        }
        return null;
    }
    
    /**
     * Time in ms of the last tone; 0 lets the first matching read through.
     */
    long lastCall = 0;

    /**
     * Matching is case-insensitive containment: typed "ab12" matches a read "XAB123". A
     * non-numeric rssi makes Integer.valueOf throw, and the outer catch drops the read.
     */
    private void onBarcodeReceiver(String barcode,String rssi){
        try {
            String code = barcode.toUpperCase();
            Log.d("TAG>>>>>>",code);

            // The throttle is checked before matching, and lastCall is set only after a tone
            // starts, so at most one tone plays per 100 ms.
            if(lastCall + 100 > System.currentTimeMillis()) return;

            if (barkod.length() > 0 && code.contains(barkod.toUpperCase())){
               
                int rsi = Integer.valueOf(rssi);

                // The pitch follows the value passed as rssi. With IsMil900 that is the tag's rssi
                // + 100, so -60 gives 40 and a freqHz of 480.
                double value = 12 * rsi;
                
                try{
                    // The previous tone has played out, since reads within 100 ms are dropped.
                    if (player != null) player.release();
                    // If generateTone returns null, play throws and the inner catch skips the rest
                    // of the block, leaving lastCall unchanged; the percentage is still updated.
                    player = generateTone(value,100, 0.5);
                    player.play();
                    lastCall = System.currentTimeMillis();
                    if(MainActivity.IsMil900) mil900V2RfidModuleManager.ClearCache();
                    else ReaderHelper.getDefaultHelper().clearInventoryTagMap();
                } catch (Exception ignored){}
                // Shows the received value with a leading "%": with IsMil900 an rssi of -60 shows
                // "%40".
                urunBulPercentage.setText("%"+rssi);
            }
        }catch (Exception ignored){
        }
    }
}
