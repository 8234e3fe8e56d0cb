/*
 * Plain stand-in for the pay SDK's SIM reader (an outside service, not rebuilt): reads the SIM
 * through TelephonyManager, as the app's ChannelUtil does.
 */
package com.tormedex.pay.mapping;

import android.content.Context;

import com.tormedex.util.ChannelUtil;

public class UtilSim {
    private final Context context;

    public UtilSim(Context context) {
        this.context = context;
    }

    public String getIMSI() {
        return ChannelUtil.getImsi(context);
    }

    public String getImei() {
        return ChannelUtil.getImei(context);
    }
}
