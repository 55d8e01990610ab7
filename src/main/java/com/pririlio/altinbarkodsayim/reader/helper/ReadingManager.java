/*
 * Drives continuous RFID inventory from the hardware F4 key and passes each read tag to a
 * callback. Setup fetches the shared ReaderHelper, its setting and inventory buffer, and registers
 * a local broadcast receiver; Release undoes the registration and stops both timers. Key down
 * starts a 200 ms loop of inventory rounds and key up stops it, both through startStopFF. On the
 * real-time broadcast the receiver turns each buffered EPC into a barcode string, calls the
 * callback with it and its RSSI, and then clears the buffer.
 */
package com.pririlio.altinbarkodsayim.reader.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.KeyEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pririlio.altinbarkodsayim.Helper;
import com.pririlio.altinbarkodsayim.MainActivity;
import com.pririlio.altinbarkodsayim.api.Logger;
import com.pririlio.altinbarkodsayim.reader.base.ReaderBase;

public class ReadingManager {
    private ReaderHelper mReaderHelper;
    private CustomCallBack onBarcodeReceived;
    public static boolean mIsMonitorOpen;
    private boolean mKeyF4Pressing = false;

    /**
     * Static, so every instance shares the setting and buffer last fetched by Setup; startStopFF
     * and the receiver need Setup to have run first.
     */
    private static ReaderSetting m_curReaderSetting;
    private static InventoryBuffer m_curInventoryBuffer;

    public void setOnBarcodeReceived(CustomCallBack callback)
    {
        onBarcodeReceived = callback;
    }
    
    public void Setup(CustomCallBack callback) {
        try {
            mReaderHelper = ReaderHelper.getDefaultHelper();
            mReader = mReaderHelper.getReader();


            onBarcodeReceived = callback;


            m_curReaderSetting = mReaderHelper.getCurReaderSetting();
            m_curInventoryBuffer = mReaderHelper.getCurInventoryBuffer();

            lbm = LocalBroadcastManager.getInstance(MainActivity.getContext());

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.reader.helper.refresh.inventory");
            filter.addAction("com.reader.helper.refresh.inventoryReal");
            lbm.registerReceiver(mRecv, filter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void Release() {
        if (lbm != null) {
            lbm.unregisterReceiver(mRecv);
        }

        // Removes pending runs so neither timer keeps firing after release.
        mLoopHandler.removeCallbacks(mLoopRunnable);
        mHandler.removeCallbacks(mRefreshRunnable);
    }

    private Handler mHandler = new Handler();
    private Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {

            mHandler.postDelayed(this, 200);
        }
    };

    private Handler mLoopHandler = new Handler();
    private Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {
            mReaderHelper.runLoopInventroy();
            // Queues the next round 200 ms after this one until startStopFF or Release removes it.
            mLoopHandler.postDelayed(this, 200);
        }
    };

    public void onKeyDown(int keyCode, KeyEvent key) {

        // KEYCODE_F4 is the scan trigger. The flag ignores repeated key-down events while held, so
        // inventory starts once per press.
        if (keyCode == KeyEvent.KEYCODE_F4 && !this.mKeyF4Pressing) {
            this.mKeyF4Pressing = true;
            startStopFF();
            return;
        }
    }

    public boolean onKeyUp(int keyCode, KeyEvent key) {

        // Key up clears the flag so startStopFF takes its stop branch; returning true marks F4 as
        // handled and any other key as not.
        if (keyCode == KeyEvent.KEYCODE_F4) {
            this.mKeyF4Pressing = false;
            startStopFF();
            return true;
        }
        return false;
    }

    /**
     * The branch taken depends only on mKeyF4Pressing, so a direct call acts on the last key
     * state; nothing happens when IsMil900 is set.
     */
    public void startStopFF() {
        if(!MainActivity.IsMil900) {

            // Antenna 0 is the only one in the list.
            m_curInventoryBuffer.lAntenna.clear();
            m_curInventoryBuffer.lAntenna.add((byte) 0);
            // These inventory settings are rewritten on every call, start or stop; this flag is
            // cleared again in the stop branch.
            m_curInventoryBuffer.bLoopInventoryReal = true;
            m_curInventoryBuffer.btRepeat = 1;
            m_curInventoryBuffer.bLoopCustomizedSession = false;
            m_curInventoryBuffer.btSession = 1;
            m_curInventoryBuffer.btTarget = 0;

            if (!this.mKeyF4Pressing) {
                mReaderHelper.setInventoryFlag(false);
                m_curInventoryBuffer.bLoopInventoryReal = false;
                mLoopHandler.removeCallbacks(mLoopRunnable);
                mHandler.removeCallbacks(mRefreshRunnable);
            } else {
                mReaderHelper.setInventoryFlag(true);
                // Starts a round at once; the loop then repeats it every 200 ms, and the refresh
                // timer starts after 2000 ms.
                mReaderHelper.runLoopInventroy();

                // 选择第一个天线
                m_curReaderSetting.btWorkAntenna = 0;
                // Removing before posting keeps a single pending run of each runnable even if
                // start is triggered twice.
                mLoopHandler.removeCallbacks(mLoopRunnable);
                mLoopHandler.postDelayed(mLoopRunnable, 200);
                mHandler.removeCallbacks(mRefreshRunnable);
                mHandler.postDelayed(mRefreshRunnable, 2000);
            }
        }
    }

    private LocalBroadcastManager lbm;

    private final BroadcastReceiver mRecv = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The plain refresh action is registered but not acted on here.
                if (intent.getAction().equals("com.reader.helper.refresh.inventoryReal")) {
                    // Locks the tag list so reading and clearing it happen as one step for other
                    // code synchronizing on it.
                    synchronized (m_curInventoryBuffer.lsTagList) {
                        try {
                            if (m_curInventoryBuffer.lsTagList.size() > 0) {
                                for (int i = 0; i < m_curInventoryBuffer.lsTagList.size(); i++) {

                                    InventoryBuffer.InventoryTagMap tag = m_curInventoryBuffer.lsTagList.get(i);
                                    // Each EPC field is turned into text by Helper.ASCIItoString
                                    // before reaching the callback.
                                    String barcode = Helper.ASCIItoString(tag.strEPC);
                                    onBarcodeReceived.Do(barcode, tag.strRSSI);
                                }
                            }
                        }
                        finally {
                            // Clears the buffer after every broadcast, even when a callback
                            // throws, so each batch is reported once. Errors go to the log service.
                            if(MainActivity.IsMil900) {
                                // Unlike the other branch, a failure here leaves the finally block
                                // and is logged by the outer catch.
                                m_curInventoryBuffer.clearInventoryRealResult2();
                            }
                            else {
                                try {
                                    m_curInventoryBuffer.clearInventoryRealResult();
                                }
                                catch (Exception ex) {
                                    Logger.addLog(ex);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.addLog(e);
            }
        }
    };

    private ReaderBase mReader;

    /**
     * Receives one call per buffered tag, with the decoded barcode and the RSSI text as stored in
     * the tag.
     */
    public interface CustomCallBack
    {
        void Do(String barcode, String rssi);
    }
}
