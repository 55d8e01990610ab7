package com.pririlio.altinbarkodsayim.tools;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Short confirmation beeps for read tags.
 */
public class Beeper {
    private static ToneGenerator toneGenerator;

    public static void init(Context context) {
        if (toneGenerator == null)
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
    }

    /**
     * Plays the double beep for the given number of tenths of a second.
     */
    public static void beep2(int tenths) {
        toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP2, tenths * 100);
    }
}
