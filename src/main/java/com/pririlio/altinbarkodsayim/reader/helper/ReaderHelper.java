/*
 * Links the serial ReaderBase to the UI. setReader builds a ReaderBase whose receive thread calls
 * back into this class. New EPCs are appended to the inventory buffer under its list lock, and at
 * each round's end a local broadcast goes out only if the buffer holds tags. The dedupe set is
 * shared between that thread and callers of setInventoryFlag and clearInventoryTagMap. setContext
 * must run before the first round ends, because the broadcast uses that context. runLoopInventroy
 * sends nothing until both setReader has run and the flag is on.
 */
package com.pririlio.altinbarkodsayim.reader.helper;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pririlio.altinbarkodsayim.reader.base.ReaderBase;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The serial reader of the app. Each round's new tags go into the inventory buffer, then
 * "com.reader.helper.refresh.inventoryReal" is broadcast. A tag is reported once until
 * clearInventoryTagMap or the next start of the rounds.
 */
public class ReaderHelper {
    public static final String BROADCAST_REFRESH_INVENTORY_REAL = "com.reader.helper.refresh.inventoryReal";

    /**
     * Created lazily; getDefaultHelper is synchronized, so two first callers still share one
     * instance.
     */
    private static ReaderHelper mReaderHelper;
    private static Context mContext;

    private ReaderBase mReader;
    private final ReaderSetting m_curReaderSetting = new ReaderSetting();
    private final InventoryBuffer m_curInventoryBuffer = new InventoryBuffer();
    private final Set<String> mInventoryTagMap = ConcurrentHashMap.newKeySet();
    /**
     * volatile, so a value set by setInventoryFlag is seen by whichever thread calls
     * runLoopInventroy.
     */
    private volatile boolean mInventoryFlag = false;

    public static synchronized ReaderHelper getDefaultHelper() {
        if (mReaderHelper == null)
            mReaderHelper = new ReaderHelper();
        return mReaderHelper;
    }

    public static void setContext(Context context) {
        mContext = context;
    }

    public void setReader(InputStream in, OutputStream out) {
        mReader = new ReaderBase(in, out) {
            @Override
            protected void onInventoryTag(String epc, String rssi) {
                // add returns false for an EPC reported since the last clear, so a tag seen in
                // every round is buffered only in the first.
                if (!mInventoryTagMap.add(epc))
                    return;
                InventoryBuffer.InventoryTagMap tag = new InventoryBuffer.InventoryTagMap();
                tag.strEPC = epc;
                tag.strRSSI = rssi;
                // Taken under the same lock that clearInventoryRealResult uses to empty the list.
                synchronized (m_curInventoryBuffer.lsTagList) {
                    m_curInventoryBuffer.lsTagList.add(tag);
                }
            }

            @Override
            protected void onInventoryEnd() {
                // Only the emptiness check holds the lock, and the broadcast is sent after it is
                // released. Example: a round that reads only tags already reported adds nothing,
                // so if the list was emptied since, no broadcast is sent.
                synchronized (m_curInventoryBuffer.lsTagList) {
                    if (m_curInventoryBuffer.lsTagList.isEmpty())
                        return;
                }
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BROADCAST_REFRESH_INVENTORY_REAL));
            }
        };
    }

    public ReaderBase getReader() {
        return mReader;
    }

    public ReaderSetting getCurReaderSetting() {
        return m_curReaderSetting;
    }

    public InventoryBuffer getCurInventoryBuffer() {
        return m_curInventoryBuffer;
    }

    public void setInventoryFlag(boolean flag) {
        // Turning rounds on clears the set first, so tags from an earlier session count as new.
        // Turning them off keeps the set.
        if (flag)
            clearInventoryTagMap();
        mInventoryFlag = flag;
    }

    /**
     * Asks the reader for one inventory round while the rounds are on.
     */
    public void runLoopInventroy() {
        // Returns silently before setReader has run or while the flag is off.
        if (mInventoryFlag && mReader != null)
            mReader.realTimeInventory();
    }

    public void clearInventoryTagMap() {
        mInventoryTagMap.clear();
    }
}
