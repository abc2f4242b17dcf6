/*
 * Error panel that ConnectingActivity puts in its container when the joined Wi-Fi is not the
 * stored one. It inflates the same layout as ConnectingError, wires the Try Again button in code,
 * and loads a banner using the id stored in the "AppDelegate" preferences.
 */
package com.jd.pelmezo;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import in.pelmezo.hotspot.R;

public class ConnectingErrorFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_error_tryagain, container, false);

        Button button = root.findViewById(R.id.tryAgain);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TryAgainClick(view);
            }
        });
        loadBannerAd(root);

        return root;
    }
    /**
     * Restarts ConnectingActivity with a "play-ad" extra and finishes the host activity. The new
     * extras hold neither "open-ad" nor "type", so the new screen's HandleNotification takes the
     * rewarded-video path.
     */
    public void TryAgainClick(View v) {
        try {
            Intent i = new Intent(getActivity(), ConnectingActivity.class);
            i.putExtra("play-ad",false);
            startActivity(i);
            getActivity().finish();
        }
        catch (Exception e)
        {
            Log.d("", "");
        }

    }

    /**
     * Reaches preferences through getActivity(), so the fragment must be attached. With an empty
     * banner id, the view is added without loading.
     */
    private void loadBannerAd(View root) {
        LinearLayout adLayout = root.findViewById(R.id.adViewErrorConnecting);
        AdView mAdView = new AdView(getActivity());
        mAdView.setAdSize(AdSize.BANNER);
        String bannerID = getActivity().getSharedPreferences("AppDelegate", Context.MODE_PRIVATE).getString("banner_id", "");

        if(!bannerID.isEmpty()) {
            mAdView.setAdUnitId(bannerID);

            AdRequest adRequest = new AdRequest.Builder().build();
            if(mAdView.getAdSize()!=null || mAdView.getAdUnitId()!=null)
                mAdView.loadAd(adRequest);
        }
        adLayout.addView(mAdView);

    }
}
