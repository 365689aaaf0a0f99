/*
 * Holds service handles fetched once in the static block from the application context, plus a
 * shared StringBuffer. openStream wraps a named asset from the current screen's AssetManager in a
 * DataInputStream; open failures propagate as IOException, and the caller owns the stream.
 */
package com.ly.a13_New.tools;

import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.ly.a13_New.MainActivity;

import java.io.DataInputStream;
import java.io.IOException;

public class DeviceTools
{
    public static final SmsManager smsManager;
    public static final WifiManager wifiManager;
    public static final ConnectivityManager connectivityManager;
    public static final TelephonyManager telephonyManager;
    public static final StringBuffer buffer;
    public static DataInputStream openStream(String assetsString) throws IOException {
    	return new DataInputStream(MainActivity.getCurrentScreen().getAssets().open(assetsString));
    }
    static{
        smsManager = SmsManager.getDefault();
        wifiManager = (WifiManager)MainActivity.getAppContext().getSystemService("wifi");
        connectivityManager = (ConnectivityManager)MainActivity.getAppContext().getSystemService("connectivity");
        telephonyManager = (TelephonyManager)MainActivity.getAppContext().getSystemService("phone");
        buffer = new StringBuffer();
    }
}
