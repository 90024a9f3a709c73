/*
 * Handles the choice made in the ban-type list that BaseActivity.showBanDialog opens. Every choice
 * adds the user id to the shared request map. Positions 0 and 2 set the type and ban flag and send
 * at once. Position 1 opens a second prompt for a day count and lets BanDurationCallback finish
 * and send the same map.
 */
package app.base;

import android.text.InputType;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import shared.util.text.TextBuilder;

import java.util.Map;

class BanTypeCallback implements MaterialDialog.ListCallbackSingleChoice {
    final long userId;
    final Map map;
    final BaseActivity activity;

    BanTypeCallback(BaseActivity activity, Map map, long userId) {
        this.activity = activity;
        this.map = map;
        this.userId = userId;
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
        // Put in before the switch so the timed-ban path, which sends later from
        // BanDurationCallback, also carries the user id.
        this.map.put("i_user_id", TextBuilder.buildString(new StringBuilder(), this.userId, ""));
        switch(position) {
            case 0:
                this.map.put("i_type", "1");
                this.map.put("b_banned", "true");
                break;
            case 1:
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this.activity);
                builder.title("حظر الجهاز");
                builder.content("مدة الحظر بالأيام (0 للحظر بدون مدة)");
                builder.inputType(InputType.TYPE_CLASS_NUMBER);
                // The prompt's callback gets this object, so it writes into the same map and
                // reaches the same activity.
                builder.input("عدد أيام الحظر", "0", false, new BanDurationCallback(this));
                builder.show();
                // Returns here so nothing is sent before the day count is entered.
                return true;
            case 2:
                this.map.put("i_type", "1");
                this.map.put("b_banned", "false");
        }

        // The list opens with nothing preselected (-1), so a negative position means no choice and
        // only a toast is shown.
        if(position < 0) {
            Toast.makeText(BaseApplication.appContext, "لم يتم الاختيار", Toast.LENGTH_SHORT).show();
        } else {
            this.activity.disableUser(this.map);
        }

        return true;
    }
}
