package com.pririlio.altinbarkodsayim.reader.base;

import com.pririlio.altinbarkodsayim.api.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Talks to the serial UHF reader over its streams, one text line a message: "INVENTORY" asks for
 * one round; the reader answers "TAG <EPC hex> <signal>" for each tag in front of it, then "END".
 * Replies are read on a thread of their own.
 */
public abstract class ReaderBase {
    private final OutputStream mOutStream;

    public ReaderBase(InputStream in, OutputStream out) {
        mOutStream = out;
        Thread receiver = new Thread(() -> receive(in), "ReaderBase");
        receiver.setDaemon(true);
        receiver.start();
    }

    private void receive(InputStream in) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.US_ASCII));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split(" ");
                if (parts.length == 3 && parts[0].equals("TAG"))
                    onInventoryTag(parts[1], parts[2]);
                else if (parts[0].equals("END"))
                    onInventoryEnd();
            }
        } catch (IOException e) {
            Logger.addLog(e);
        }
    }

    public synchronized void realTimeInventory() {
        try {
            mOutStream.write("INVENTORY\n".getBytes(StandardCharsets.US_ASCII));
            mOutStream.flush();
        } catch (IOException e) {
            Logger.addLog(e);
        }
    }

    protected abstract void onInventoryTag(String epc, String rssi);

    protected abstract void onInventoryEnd();
}
