/*
 * Shows a user's account and device details in a set of labels. The TextView fields are filled by
 * @ViewById from the inflated children, so showInfo must run after inflation. showInfo fills the
 * device labels and the user labels separately. It skips each group whose argument is null and
 * leaves those labels unchanged.
 */
package cc.bridenex.community.modules.user;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.bridenex.community.R;
import cc.bridenex.community.db.tables.TDevice;
import cc.bridenex.community.db.tables.TUser;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.ViewById;

@EView
public class DeviceInfoView extends LinearLayout {

    @ViewById(R.id.name)
    TextView nameView;
    @ViewById(R.id.version_name)
    TextView versionView;
    @ViewById(R.id.device_type)
    TextView platformView;
    @ViewById(R.id.os_number)
    TextView osView;
    @ViewById(R.id.timezone)
    TextView timezoneView;
    @ViewById(R.id.registerDate)
    TextView registerDateView;
    @ViewById(R.id.user_type)
    TextView userTypeView;
    @ViewById(R.id.topic_count)
    TextView topicCountView;
    @ViewById(R.id.comment_count)
    TextView commentCountView;
    @ViewById(R.id.platform_name)
    TextView modelView;
    @ViewById(R.id.language)
    TextView languageView;
    @ViewById(R.id.other)
    TextView otherView;

    public DeviceInfoView(Context context) {
        super(context);
    }

    public DeviceInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeviceInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showInfo(TUser userFromDb, TDevice device) {

        if(device != null) {
            versionView.setText(device.getS_client_version_name() + "");
            platformView.setText(device.getS_client_platform_name());
            osView.setText(device.getS_client_platform_version());
            // The model name is URL-decoded; an empty or null one shows as empty text without
            // being decoded.
            modelView.setText(TextUtils.isEmpty(device.getS_model_name()) ? "" : URLDecoder.decode(device.getS_model_name()));
            timezoneView.setText(device.getS_timezone_name());

            languageView.setText(device.getS_locale());
            otherView.setText("\n" + device.getS_others() + " \n");
        }

        if (userFromDb != null) {
            nameView.setText(userFromDb.getS_nickname() + " (" + userFromDb.getPk_i_id() + ")");

            // Locale.ENGLISH keeps month names and the AM/PM marker in English whatever the device
            // language; hh is a 12-hour clock.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm aaa", Locale.ENGLISH);
            registerDateView.setText(sdf.format(userFromDb.getDt_created_date()));

            // Shows the first label when b_admin is true and the second otherwise; the disabled
            // suffix is added only when b_enabled is false.
            userTypeView.setText((userFromDb.isB_admin() ? "مشرف" : "عادي") + (userFromDb.isB_enabled() ? "" : "- معطل"));
            // Appending an empty string turns the count into text. The number alone would select
            // setText(int), which reads it as a string resource id.
            topicCountView.setText(userFromDb.getI_topics_count() + "");
            commentCountView.setText(userFromDb.getI_comments_count() + "");
        }
    }
}
