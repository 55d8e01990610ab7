/*
 * Screen that drives a MIL900V2 RFID module through its manager. The port settings are set once in
 * onCreate. Each onResume attaches the listener, connects and enables UHF, and each onPause undoes
 * those steps. Holding F4 runs inventory, and the listener receives the connection, tag and power
 * events.
 */
package com.pririlio.altinbarkodsayim;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.pririlio.altinbarkodsayim.MIL900V2.managers.IMIL900V2RfidDataActionListener;
import com.pririlio.altinbarkodsayim.MIL900V2.managers.MIL900V2RfidModuleManager;

public class MainActivity2 extends AppCompatActivity {

    private MIL900V2RfidModuleManager mil900V2RfidModuleManager;

    /**
     * Application context kept in a static field; it is set in onCreate and read through
     * getContext.
     */
    private static Context mContext;

    public static Context getContext() {
        return mContext;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mil900V2RfidModuleManager = new MIL900V2RfidModuleManager();
        // Port and baud rate are assigned before MIL900Initialize connects the module in onResume.
        mil900V2RfidModuleManager.Active_RFID_Port = "/dev/ttyS4";
        mil900V2RfidModuleManager.Active_RFID_Baudrate = 115200;

        mContext = getApplicationContext();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MIL900Initialize();
    }

    /**
     * Detaches the listener, disables UHF and disconnects. onResume connects again.
     */
    @Override
    protected void onPause() {
        // The listener is removed first, so no callbacks arrive while the module shuts down.
        mil900V2RfidModuleManager.setIMIL900V2RfidDataActionListener(null);
        mil900V2RfidModuleManager.disableUHFStatus();
        mil900V2RfidModuleManager.disconnectRFIDModule();
        super.onPause();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // KEYCODE_F4 starts inventory on press and stops it on release, so scanning lasts only
        // while the key is held.
        if (keyCode == KeyEvent.KEYCODE_F4) {
            mil900V2RfidModuleManager.stopInventory();
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_F2) {

        } else if (keyCode == KeyEvent.KEYCODE_F4) {
            mil900V2RfidModuleManager.startInventory(true);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Receives events from the manager only while attached, which is from MIL900Initialize until
     * onPause.
     */
    private final IMIL900V2RfidDataActionListener iMil900V2RfidDataActionListener = new IMIL900V2RfidDataActionListener() {
        @Override
        public void onConnect(boolean isSuccess) {
        }

        @Override
        public void onDisconnect() {
        }

        @Override
        public void onInventoryTag(String EPC, int strength) {
            EPC.replaceAll(" ", "");
        }

        @Override
        public void onInventoryTagFailure(String Error) {
        }

        @Override
        public void onSetPowerSuccess(boolean isSuccess) {

        }

        @Override
        public void onSetPowerFailure(String Error) {

        }

        @Override
        public void onGetPowerSuccess(int Power) {

        }

        @Override
        public void onGetPowerFailure(String Error) {

        }
    };

    /**
     * The listener is attached before connecting, so it gets onConnect.
     */
    private void MIL900Initialize() {
        mil900V2RfidModuleManager.setIMIL900V2RfidDataActionListener(iMil900V2RfidDataActionListener);
        mil900V2RfidModuleManager.connectRFIDModule();

        // UHF is enabled only after connecting; onPause disables it before disconnecting.
        mil900V2RfidModuleManager.enableUHFStatus();
    }
}
