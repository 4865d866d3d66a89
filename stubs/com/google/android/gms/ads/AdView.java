// Stand-in for the Google Mobile Ads banner: a plain empty banner that reaches no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The gray fill is this stub's own; the real banner shows a loaded ad.
        setBackgroundColor(Color.DKGRAY);
    }

    public void loadAd(AdRequest request) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
