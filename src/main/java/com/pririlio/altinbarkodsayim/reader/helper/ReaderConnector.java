/*
 * Opens the serial link to the UHF RFID module, hands its streams to the shared ReaderHelper and
 * then powers the module on. SerialPortInstance opens the port on first use and afterwards returns
 * the same static instance. When IsMil900 is set nothing is opened, so the port stays null.
 */
package com.pririlio.altinbarkodsayim.reader.helper;

import android.widget.Toast;

import com.pririlio.altinbarkodsayim.MainActivity;
import com.pririlio.altinbarkodsayim.api.Logger;
import com.nativec.tools.ModuleManager;
import com.nativec.tools.SerialPort;

import java.io.File;
import java.io.IOException;
import java.security.InvalidParameterException;

public class ReaderConnector {

    public static SerialPort mSerialPort;
    private static ReaderHelper mReaderHelper;

    public static SerialPort SerialPortInstance()
    {
        if(mSerialPort == null)
        {
            StartReader();
        }

        return mSerialPort;
    }

    public static void StartReader()
    {
        try {
            if(!MainActivity.IsMil900) {
                mSerialPort = new SerialPort(new File("/dev/ttyS4"), 115200, 0);

                try {
                    mReaderHelper = ReaderHelper.getDefaultHelper();
                    mReaderHelper.setReader(mSerialPort.getInputStream(), mSerialPort.getOutputStream());
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the helper cannot take the streams the method stops here; the port stays
                    // assigned but the module is not powered on.
                    return;
                }

                // A false result raises an exception that the last catch sends to the log rather
                // than to the user.
                if (!ModuleManager.newInstance().setUHFStatus(true)) {
                    throw new RuntimeException("UHF RFID power on failure,may you open in other Process and do not exit it");
                }
            }
        } catch (SecurityException e) {
            // Each failure while opening the port shows a short message asking the user to close
            // and reopen the app.
            Toast.makeText(MainActivity.getContext(),"Güvenlik Hatası. Uygulamayı Kapatıp Tekrar Açın.", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(MainActivity.getContext(),"Bilinmeyen Hata. Uygulamayı Kapatıp Tekrar Açın.", Toast.LENGTH_SHORT).show();
        }catch (InvalidParameterException e){
            Toast.makeText(MainActivity.getContext(),"Ayar Hatası. Uygulamayı Kapatıp Tekrar Açın.", Toast.LENGTH_SHORT).show();
        }catch (Exception e){
            Logger.addLog(e);
        }

    }

}
