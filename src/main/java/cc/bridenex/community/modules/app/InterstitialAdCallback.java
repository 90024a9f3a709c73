package cc.bridenex.community.modules.app;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Attached to each loaded ad. Dismissal or a failed show clears the ad and loads a new one, so
 * each ad is shown once.
 */
class InterstitialAdCallback extends FullScreenContentCallback {

    final InterstitialAdManager manager;
    InterstitialAdCallback(InterstitialAdManager interstitialAdManager) {
        manager=interstitialAdManager;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Called when fullscreen content is dismissed.
        manager.interstitialAd = null;
        // Goes through the static helper because loadAd is private to InterstitialAdManager.
        InterstitialAdManager.reloadAd(manager);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Called when fullscreen content failed to show.
        manager.interstitialAd = null;
        InterstitialAdManager.reloadAd(manager);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Called when fullscreen content is shown.
    }
}
