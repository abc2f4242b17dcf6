/*
 * Static helpers. One builds a failure response in the same JSON shape as a server message, and
 * the other registers an enterprise Wi-Fi network with the system.
 */
package com.jd.pelmezo.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiManager;

import com.google.gson.JsonObject;
import com.jd.pelmezo.networking.ApiResponseModel;

import java.security.cert.X509Certificate;

public class CommonUtils {

    /**
     * A failed call as ResponseParser reads an error: no HTTP status, and a body of the
     * ERROR_MSG type with the text as its message.
     */
    public static ApiResponseModel getErrorReponseModel(String message) {
        // The body comes out as {"type": ERROR_MSG, "messagelist": {"message": text}}; Gson
        // escapes quotes in the text, so any message stays valid JSON.
        JsonObject messagelist = new JsonObject();
        messagelist.addProperty("message", message);
        JsonObject error = new JsonObject();
        error.addProperty("type", AppConstants.ERROR_MSG);
        error.add("messagelist", messagelist);

        // The status code is left at 0, which no HTTP reply uses.
        ApiResponseModel apiResponseModel = new ApiResponseModel();
        apiResponseModel.setResponseData(error.toString());
        return apiResponseModel;
    }

    /**
     * Saves and enables the enterprise (EAP) configuration of a network. eapMethod is a
     * WifiEnterpriseConfig.Eap value (0 is PEAP); the parts given as null are left unset.
     */
    public static void createEapConfigAndSave(Context context, String ssid, String password, int eapMethod,
                                              Integer phase2Method, String identity, String anonymousIdentity,
                                              X509Certificate caCertificate, String domainSuffixMatch) {
        WifiEnterpriseConfig enterpriseConfig = new WifiEnterpriseConfig();
        enterpriseConfig.setEapMethod(eapMethod);
        if (phase2Method != null) {
            enterpriseConfig.setPhase2Method(phase2Method);
        }
        enterpriseConfig.setIdentity(identity);
        enterpriseConfig.setPassword(password);
        enterpriseConfig.setAnonymousIdentity(anonymousIdentity);
        if (caCertificate != null) {
            enterpriseConfig.setCaCertificate(caCertificate);
        }
        if (domainSuffixMatch != null) {
            enterpriseConfig.setDomainSuffixMatch(domainSuffixMatch);
        }

        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects an SSID wrapped in double quotes, so Cafe is stored as "Cafe".
        config.SSID = "\"" + ssid + "\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
        // Both EAP key management schemes are allowed, so the network can be joined as WPA-EAP or
        // plain 802.1X.
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
        config.enterpriseConfig = enterpriseConfig;

        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int networkId = wifiManager.addNetwork(config);
        // addNetwork returns -1 when the system refuses the config, and then nothing is enabled;
        // false means other saved networks are not disabled.
        if (networkId != -1) {
            wifiManager.enableNetwork(networkId, false);
        }
    }
}
