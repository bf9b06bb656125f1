// Stand-in for Google Play Games: the members this project calls, done locally.
package com.google.android.gms.games;

import android.util.Log;
import android.view.View;

public class GamesClient {
    private View popupView;

    GamesClient() { }

    public void setViewForPopups(View view) {
        popupView = view;
        Log.d(Games.TAG, "popup view " + view);
    }
}
