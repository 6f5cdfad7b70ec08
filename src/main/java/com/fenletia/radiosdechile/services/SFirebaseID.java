/*
 * When Firebase issues a new registration token, stores it in the app preferences and sends it to
 * the backend through Api.sendFirebase.
 */
package com.fenletia.radiosdechile.services;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.fenletia.radiosdechile.App;
import com.fenletia.radiosdechile.controllers.Api;

public class SFirebaseID extends FirebaseInstanceIdService {
    private static final String TAG = "ACS";


    @Override
    public void onTokenRefresh() {
        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        Log.d(TAG, "Firebase TOKEN refreshed");

        App.getPref().setFirebase(refreshedToken);
        Api.getInstance().sendFirebase(refreshedToken);
    }


}
