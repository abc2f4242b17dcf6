/*
 * Fragment form of the get-started screen. It inflates the same layout as GetStartedActivity
 * without attaching it to the container. It then fills the adViewGetStarted slot with a banner
 * whose unit id is read from banner_id in the AppDelegate preferences.
 */
package com.jd.pelmezo;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import in.pelmezo.hotspot.R;

public class GetStartedFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_getstarted, container,false);
        loadBannerAd(view);
        return view;
    }
    private void loadBannerAd(View v){
        LinearLayout layout = v.findViewById(R.id.adViewGetStarted);
        AdView adView = new AdView(getActivity());
        AdRequest adRequest = new AdRequest.Builder().build();
        String banner = getActivity().getSharedPreferences("AppDelegate", Context.MODE_PRIVATE).getString("banner_id","");
        // An empty id leaves the AdView unsized and unloaded, though it is still added below.
        if(!banner.isEmpty()){
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(banner);
            adView.loadAd(adRequest);
        }
        layout.addView(adView);
    }
}
