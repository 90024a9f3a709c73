/*
 * Finishes the timed ban: reads the day count typed into the duration prompt, puts ban type 2 and
 * its length in seconds into the shared map, then sends the map through the activity.
 */
package app.base;

import com.afollestad.materialdialogs.MaterialDialog;

class BanDurationCallback implements MaterialDialog.InputCallback {
    final BanTypeCallback banTypeCallback;

    BanDurationCallback(BanTypeCallback banTypeCallback) {
        this.banTypeCallback = banTypeCallback;
    }

    @Override
    public void onInput(MaterialDialog dialog, CharSequence input) {
        this.banTypeCallback.map.put("i_type", "2");
        this.banTypeCallback.map.put("b_banned", "true");
        int days = Integer.parseInt("" + input);
        // Days become seconds, so 7 days gives 7 * 86400 = 604800; the prefilled 0 gives 0.
        int seconds = days * 60 * 60 * 24;
        this.banTypeCallback.map.put("i_duration_time", seconds + "");
        this.banTypeCallback.activity.disableUser(this.banTypeCallback.map);
    }
}
