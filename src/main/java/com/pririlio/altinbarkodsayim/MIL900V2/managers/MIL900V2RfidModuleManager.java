/*
 * Drives a UHF RFID reader over a serial port and passes its results to one
 * IMIL900V2RfidDataActionListener. Initialize fixes the port and baud rate, stores the listener
 * and connects through ReaderHelper2's shared reader, which then gets the inventory consumers
 * registered on it. Release clears the listener, turns UHF status off and disconnects. Power
 * queries and inventory report back through the Consumer fields, which pass results on if a
 * listener is set. The UHF status flag held by ModuleManager is shared state: connectRFIDModule
 * skips connecting while it is on, and turns it on after a successful connect.
 */
package com.pririlio.altinbarkodsayim.MIL900V2.managers;

import com.pririlio.altinbarkodsayim.MIL900V2.helpers.ReaderHelper2;
import com.naz.serial.port.ModuleManager;
import com.naz.serial.port.SerialPortFinder;
import com.payne.connect.port.SerialPortHandle;
import com.payne.reader.base.Consumer;
import com.payne.reader.bean.receive.Failure;
import com.payne.reader.bean.receive.InventoryFailure;
import com.payne.reader.bean.receive.InventoryTag;
import com.payne.reader.bean.receive.InventoryTagEnd;
import com.payne.reader.bean.receive.OutputPower;
import com.payne.reader.bean.receive.Success;
import com.payne.reader.bean.send.InventoryConfig;
import com.payne.reader.bean.send.OutputPowerConfig;
import com.payne.reader.bean.send.PowerSingleAntenna;

public class MIL900V2RfidModuleManager {

    /**
     * Receives every callback; it may be null, and then each Consumer below drops its result.
     */
    private IMIL900V2RfidDataActionListener iMIL900V2RfidDataActionListener;
    /**
     * connectRFIDModule reads these two fields when it builds the SerialPortHandle; without
     * Initialize the port is null and the baud rate is 0.
     */
    public String Active_RFID_Port;
    public int Active_RFID_Baudrate;
    private SerialPortFinder portFinder;
    private int lowerRSSIValue;
    private int peakRSSIValue;
    /**
     * Guards startInventory so that a second start with no stopInventory in between is ignored;
     * starts as true.
     */
    boolean canStartInventory = true;
    /**
     * Clearing the listener first means results that arrive during power-down and disconnect are
     * dropped.
     */
    public void Release()
    {
        // !! Dispose Flow !!
        setIMIL900V2RfidDataActionListener(null);
        disableUHFStatus();
        disconnectRFIDModule();

    }

    /**
     * Order matters. connectRFIDModule only connects while UHF status is off, so it must run
     * before enableUHFStatus. The listener is set before connecting, so it gets onConnect.
     */
    public void Initialize(IMIL900V2RfidDataActionListener listener)
    {
        // !! Initialize Flow !!
        Active_RFID_Port = "/dev/ttyS4";
        Active_RFID_Baudrate = 115200;
        setIMIL900V2RfidDataActionListener(listener);
        connectRFIDModule();
        enableUHFStatus();
    }
    public void setIMIL900V2RfidDataActionListener(IMIL900V2RfidDataActionListener iMIL900V2RfidDataActionListener) {
        this.iMIL900V2RfidDataActionListener = iMIL900V2RfidDataActionListener;
    }
    /**
     * Only the port finder is created here; nothing connects until Initialize or connectRFIDModule
     * runs.
     */
    public MIL900V2RfidModuleManager()
    {
      this.portFinder = new SerialPortFinder();
    }
    /**
     * Both port lists come from SerialPortFinder; Initialize does not consult them and uses its
     * fixed port instead.
     */
    public String[] getAllDevicePort()
    {
        return this.portFinder.getAllDevices();
    }
    public String[] getAllDevicePath()
    {
        return this.portFinder.getAllDevicesPath();
    }
    /**
     * Any exception from ModuleManager is printed and reported as false.
     */
    public boolean isUHFStatusEnabled()
    {
        try {
            return ModuleManager.newInstance().getUHFStatus();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
    /**
     * Checking the status first makes both toggles repeatable: after a successful connect the
     * status is already on, so enableUHFStatus does nothing.
     */
    public void enableUHFStatus()
    {
        if(!isUHFStatusEnabled()) {
           ModuleManager.newInstance().setUHFStatus(true);
        }
    }
    public void disableUHFStatus()
    {
        if(isUHFStatusEnabled()) {
            ModuleManager.newInstance().setUHFStatus(false);
        }
    }

    public boolean isConnectedRFIDModule()
    {
        return ReaderHelper2.getReader().isConnected();
    }

    public void ClearCache()
    {
        ReaderHelper2.getDefaultHelper().ClearMaps();
    }
    /**
     * The flag is cleared before the reader call, so if the reader throws, further starts stay
     * blocked until stopInventory; retryWhenFailed goes to the reader unchanged.
     */
    public void startInventory(boolean retryWhenFailed)
    {
        if(canStartInventory)
        {
            canStartInventory = false;
            ReaderHelper2.getReader().startInventory(retryWhenFailed);
        }
    }

    /**
     * Re-arms startInventory after telling the reader to stop, even if no inventory was running.
     */
    public void stopInventory()
    {
        ReaderHelper2.getReader().stopInventory();
        canStartInventory = true;
    }

    /**
     * Returns false only when an exception is thrown. Whether the reader really connected reaches
     * the listener through onConnect, and when UHF status is already on nothing happens and true
     * is returned.
     */
    public boolean connectRFIDModule()
    {
        try {
            if(!isUHFStatusEnabled()) {
                SerialPortHandle serialPortHandle = new SerialPortHandle(Active_RFID_Port, Active_RFID_Baudrate);
                boolean connected = ReaderHelper2.getReader().connect(serialPortHandle);
                if (connected) {
                    // The consumers are registered only after a successful connect, so tag reads
                    // and inventory failures reach the listener from then on.
                    InventoryConfig config = new InventoryConfig.Builder()
                            .setOnInventoryTagSuccess(onInventoryTagSuccess)
                            .setOnInventoryTagEndSuccess(onInventoryTagEnd)
                            .setOnFailure(onInventoryTagFailure)
                            .build();
                    ReaderHelper2.getReader().setInventoryConfig(config);
                    // After this, a later connectRFIDModule call skips connecting until
                    // disableUHFStatus or Release turns the status off.
                    ModuleManager.newInstance().setUHFStatus(true);
                }
                // onConnect fires for both outcomes, with false on a failed connect, but not when
                // the call was skipped or threw.
                if (iMIL900V2RfidDataActionListener != null)
                    iMIL900V2RfidDataActionListener.onConnect(connected);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Always returns true and leaves UHF status alone, so a later reconnect also needs
     * disableUHFStatus, as Release does.
     */
    public boolean disconnectRFIDModule()
    {
        ReaderHelper2.getReader().disconnect();
        return true;
    }

    /**
     * The result arrives through onGetRFPowerSuccess or onGetRFPowerFailure, not as a return
     * value.
     */
    public void getPower()
    {
        ReaderHelper2.getReader().getOutputPower(onGetRFPowerSuccess, onGetRFPowerFailure);
    }

    public void setRFOutputPower(int value)
    {
        // (byte)value keeps only the low 8 bits, so 30 stays 30 but 300 becomes 44.
        PowerSingleAntenna antenna = new PowerSingleAntenna.Builder().power((byte)value).build();
        OutputPowerConfig config = OutputPowerConfig.outputPower(antenna);
        ReaderHelper2.getReader().setOutputPower(config, onSetRFPowerSuccess, onSetRFPowerFailure);
    }




    /**
     * Passes the power on only when the reader returns exactly one value; for any other count,
     * such as two values, the listener gets -1.
     */
    private final Consumer<OutputPower> onGetRFPowerSuccess = outputPower -> {
        // get power success, do something
        byte[] Powers = outputPower.getOutputPower();
        if(iMIL900V2RfidDataActionListener != null)
        {
            if(Powers.length == 1 ) {
                iMIL900V2RfidDataActionListener.onGetPowerSuccess(Powers[0]);
            }
            else{ iMIL900V2RfidDataActionListener.onGetPowerSuccess(-1);}
        }
    };
    private final Consumer<Failure> onGetRFPowerFailure = failure -> {
        // get power failed, do something
        if(iMIL900V2RfidDataActionListener != null)
            iMIL900V2RfidDataActionListener.onGetPowerFailure(failure.toString());

    };

    /**
     * The Success payload is ignored; the listener always receives true.
     */
    private final Consumer<Success> onSetRFPowerSuccess = success -> {
        // set power success, do something
        if(iMIL900V2RfidDataActionListener != null)
            iMIL900V2RfidDataActionListener.onSetPowerSuccess(true);
    };

    private final Consumer<Failure> onSetRFPowerFailure = failure -> {
        // set power failed, do something
        if(iMIL900V2RfidDataActionListener != null)
            iMIL900V2RfidDataActionListener.onSetPowerFailure(failure.toString());
    };

    /**
     * Called for each tag read; EPC and RSSI are forwarded as the reader gives them, with no
     * filtering or de-duplication here.
     */
    private final Consumer<InventoryTag> onInventoryTagSuccess = tag -> {
        // inventory tag success, do something
        if(iMIL900V2RfidDataActionListener != null)
            iMIL900V2RfidDataActionListener.onInventoryTag(tag.getEpc(), tag.getRssi());
    };

    /**
     * Registered for end-of-round events but does nothing with them.
     */
    private final Consumer<InventoryTagEnd> onInventoryTagEnd = end -> {
        //degerlendirilecek, atlanabilir
        // inventory tag end, do something
    };

    private final Consumer<InventoryFailure> onInventoryTagFailure = failure -> {
        // inventory tag failed, do something
        if (iMIL900V2RfidDataActionListener != null)
            iMIL900V2RfidDataActionListener.onInventoryTagFailure(failure.toString());
    };

}
