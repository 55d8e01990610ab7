/*
 * Stand-in for the serial port and the UHF reader at its other end. The reader answers each
 * "INVENTORY" line with "TAG <EPC hex> <signal>" for every tag in front of it (TagField), then
 * "END". It reports the signal as a strength from 0 to 100: dBm + 100.
 */
package com.nativec.tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.channels.Channels;
import java.nio.channels.Pipe;
import java.nio.charset.StandardCharsets;

import tagfield.TagField;

public class SerialPort {
    private final InputStream inputStream;
    private final OutputStream outputStream;

    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        Pipe toReader = Pipe.open();
        Pipe fromReader = Pipe.open();
        inputStream = Channels.newInputStream(fromReader.source());
        outputStream = Channels.newOutputStream(toReader.sink());
        InputStream requests = Channels.newInputStream(toReader.source());
        PrintStream replies = new PrintStream(Channels.newOutputStream(fromReader.sink()), true, "US-ASCII");
        Thread reader = new Thread(() -> answer(requests, replies), "UHF reader " + device);
        reader.setDaemon(true);
        reader.start();
    }

    private static void answer(InputStream requests, PrintStream replies) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(requests, StandardCharsets.US_ASCII));
            String line;
            while ((line = in.readLine()) != null) {
                if (!line.trim().equals("INVENTORY"))
                    continue;
                StringBuilder round = new StringBuilder();
                for (TagField.Tag tag : TagField.read())
                    round.append("TAG ").append(tag.epc).append(' ').append(tag.rssi + 100).append('\n');
                replies.print(round.append("END\n"));
                replies.flush();
            }
        } catch (IOException e) {
            // The port was closed.
        }
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }
}
