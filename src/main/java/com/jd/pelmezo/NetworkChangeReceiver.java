/*
 * Forwards each received broadcast to ConnectivityChanged on the ConnectingActivity held in
 * ApplicationController.CurrentContext. With no context held, or another screen held, the
 * broadcast is ignored, and any exception is logged.
 */
package com.jd.pelmezo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jd.pelmezo.application.ApplicationController;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            if(ApplicationController.CurrentContext != null){
                if(ApplicationController.CurrentContext instanceof ConnectingActivity) {
                    ((ConnectingActivity)ApplicationController.CurrentContext).ConnectivityChanged();
                }
            }
        } catch (Exception ex){
            Log.d("","");
        }
    }
}
