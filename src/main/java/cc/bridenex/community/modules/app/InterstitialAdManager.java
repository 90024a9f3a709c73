/*
 * Keeps at most one loaded interstitial ad for one activity and reloads after each use. The
 * constructor starts a load. The load callback stores the ad and attaches InterstitialAdCallback,
 * which clears interstitialAd and loads again when the ad is dismissed or fails to show. showAd
 * displays a ready ad, or starts a new load when none is ready.
 */
package cc.bridenex.community.modules.app;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.base.BaseActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialAdManager {
    /**
     * Null until a load succeeds, and null again after a dismissal, a failed show or a failed
     * load. Written by the ad callbacks and read by showAd.
     */
    InterstitialAd interstitialAd;
    Activity activity;

    public InterstitialAdManager(Activity activity) {
        this.activity = activity;

        loadAd();
    }

    /**
     * Static bridge that lets InterstitialAdCallback call the private loadAd.
     */
    static void reloadAd(InterstitialAdManager manager) {
        manager.loadAd();
    }

    /**
     * Returns the interstitialAdManager of the current activity when it is a BaseActivity, else null. Callers
     * must handle null.
     */
    public static InterstitialAdManager getCurrent() {
        Activity activity = com.blankj.utilcode.util.ActivityUtils.getTopActivity();
        InterstitialAdManager manager = null;
        if (activity instanceof BaseActivity) {
            manager = ((BaseActivity) activity).interstitialAdManager;
        }
        return manager;
    }


    public static void initAds(Context context) {
        // The completion listener is empty; nothing waits for initialization to finish.
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }

    private void loadAd() {
        // Exceptions thrown while building or starting the request are printed and swallowed,
        // leaving interstitialAd as it was.
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(activity, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd ad) {
                            interstitialAd = ad;
                            ad.setFullScreenContentCallback(new InterstitialAdCallback(InterstitialAdManager.this));
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            interstitialAd = null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showAd() {
        if (interstitialAd != null) {
            try{
                interstitialAd.show(activity);

            }catch(OutOfMemoryError outOfMemoryError){
                Toast.makeText(activity, "لايوجد مساحة كافية في ذاكرة الجهاز,قم باغلاق بعض البرامج",
                        Toast.LENGTH_LONG).show();
            }

        } else
            loadAd();

    }


}
