/*
 * Stand-in for the MIL900 reader of the vendor SDK. It connects on a named port; while an
 * inventory runs it reports each tag in front of the reader (TagField) to the inventory config's
 * consumers, on its own thread, round after round until stopped. The output power set is kept.
 */
package com.payne.reader;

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

import tagfield.TagField;

public class Reader {
    private static final long ROUND_MS = 100;

    private volatile String port;
    private volatile InventoryConfig inventoryConfig;
    private volatile byte[] outputPower = {30};
    private Thread inventory;

    public boolean connect(SerialPortHandle handle) {
        port = handle.getPort();
        return isConnected();
    }

    public boolean isConnected() {
        return port != null && !port.isEmpty();
    }

    public void disconnect() {
        stopInventory();
        port = null;
    }

    public void setInventoryConfig(InventoryConfig config) {
        inventoryConfig = config;
    }

    public synchronized void startInventory(boolean retryWhenFailed) {
        InventoryConfig config = inventoryConfig;
        if (config == null || inventory != null)
            return;
        if (!isConnected()) {
            config.getOnFailure().accept(new InventoryFailure("reader not connected"));
            return;
        }
        inventory = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                for (TagField.Tag tag : TagField.read())
                    config.getOnInventoryTagSuccess().accept(new InventoryTag(tag.epc.replaceAll("(..)(?!$)", "$1 "), tag.rssi));
                config.getOnInventoryTagEndSuccess().accept(new InventoryTagEnd());
                try {
                    Thread.sleep(ROUND_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "MIL900 inventory");
        inventory.start();
    }

    public synchronized void stopInventory() {
        if (inventory == null)
            return;
        inventory.interrupt();
        try {
            inventory.join(1000);
        } catch (InterruptedException ignored) {
        }
        inventory = null;
    }

    public void getOutputPower(Consumer<OutputPower> onSuccess, Consumer<Failure> onFailure) {
        if (isConnected())
            onSuccess.accept(new OutputPower(outputPower.clone()));
        else
            onFailure.accept(new Failure("reader not connected"));
    }

    public void setOutputPower(OutputPowerConfig config, Consumer<Success> onSuccess, Consumer<Failure> onFailure) {
        if (isConnected()) {
            outputPower = config.getPowers();
            onSuccess.accept(new Success());
        } else
            onFailure.accept(new Failure("reader not connected"));
    }
}
