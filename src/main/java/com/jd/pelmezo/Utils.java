/*
 * Shows a modal message dialog built from a custom layout, fills in its title and message views,
 * and makes its close view dismiss it.
 */
package com.jd.pelmezo;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import in.pelmezo.hotspot.R;

public class Utils{

    public static void showNotificationMessage(Context context, String title, String mesg){
        LayoutInflater li = LayoutInflater.from(context);
        View promt = li.inflate(R.layout.notification_message_layout, null);

        final TextView titleTv = promt.findViewById(R.id.title);
        // A null or empty title or message leaves the layout's own text in place.
        if(title !=null && !title.equalsIgnoreCase("")){
            titleTv.setText(title);
        }
        final TextView message = promt.findViewById(R.id.messageData);
        if(mesg !=null && !mesg.equalsIgnoreCase("")){
            message.setText(mesg);
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        // Not cancelable, so back presses and outside taps do not close it; only the close view
        // does.
        alert.setCancelable(false);
        alert.setView(promt);
        // The dialog is created before the listener is set, so the listener can capture it and
        // dismiss it.
        final AlertDialog alertDialog = alert.create();
        TextView button = promt.findViewById(R.id.closeNotification);
        button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

}
