/*
 * Shows one user as a row in a recyclable list and handles taps on it. bindItem fills the
 * @ViewById views from a TUser and remembers its id. A tap opens that user's profile. A long press
 * gives admins a menu to fetch the user's device information or to start a ban.
 */
package cc.bridenex.community.modules.user;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.base.BaseActivity;

import cc.bridenex.community.R;
import cc.bridenex.community.api.controllers.UsersController;
import cc.bridenex.community.db.tables.TUser;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mellevia.Helpers.ApiClient;
import com.mellevia.Utils.TimeAgo;
import com.mellevia.recycleview.RecyclableItem;

import java.util.HashMap;

import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.ViewById;

@EView
public class UserCellView
  extends RelativeLayout
  implements View.OnLongClickListener, RecyclableItem, View.OnClickListener
{
  public static final int DEFAULT_INT = 0;
  @ViewById(R.id.IMG_picture)
  SimpleDraweeView pictureImage;
  @ViewById(R.id.TXT_owner_name)
  TextView nameText;
  @ViewById(R.id.TXT_title)
  TextView connectionText;
  @ViewById(R.id.TXT_date)
  TextView dateText;
  @ViewById(R.id.TXT_comment_count)
  TextView commentCountText;
  @ViewById(R.id.TXT_view_count)
  TextView topicCountText;
  @ViewById(R.id.verify)
  ImageView verifiedIcon;
  @ViewById(R.id.email)
  TextView emailText;
  /**
   * Shared by every bindItem call to format the registration time; created once in initialize.
   */
  TimeAgo timeAgo;
  /**
   * Id of the last bound user, read by the click and long-click handlers. It stays 0 until
   * bindItem runs.
   */
  long userId;
  
  public UserCellView(Context context)
  {
    super(context);
    initialize();
  }
  
  public UserCellView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initialize();
  }
  
  public UserCellView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    initialize();
  }
  
  /**
   * Every constructor ends here. The null check keeps an existing TimeAgo, and the row registers
   * itself for taps and long presses.
   */
  private void initialize()
  {
    if (this.timeAgo == null) {
      this.timeAgo = new TimeAgo(getContext());
    }
    setOnClickListener(this);
    setOnLongClickListener(this);
  }
  
  /**
   * The item must be a TUser or the cast throws. A disabled user's text is the marker, a space and
   * the connection text; an enabled user's text is a leading space and the connection text.
   */
  @Override
  public void bindItem(Object item, int position)
  {
    TUser user = (TUser)item;
    this.pictureImage.setImageURI(user.getImgIcon());
    this.nameText.setText(user.getS_nickname());
    // Banned users get a red marker before their connection text
    String connectionHtml = new StringBuilder().append(!user.isB_enabled() ? "<font color='#EA4741'>(محظورة)</font>" : "").append(" ").append(user.getConnection(getContext())).toString();
    this.connectionText.setText(Html.fromHtml(connectionHtml));
    user.getPk_i_id();
    // The registration line is a fixed label followed by the user's modified time as formatted
    // through timeAgo.
    this.dateText.setText(new StringBuilder().append("تاريخ التسجيل: ").append(user.getTimeModifiedTxt(getContext(), this.timeAgo)).toString());
    this.commentCountText.setText(user.getI_comments_count() + "");
    this.topicCountText.setText(user.getI_topics_count() + "");
    if (user.isB_verified()) {
      this.verifiedIcon.setVisibility(View.VISIBLE);
    } else {
      this.verifiedIcon.setVisibility(View.GONE);
    }
    // A null or empty email shows three dashes.
    if (TextUtils.isEmpty(user.getS_email())) {
      this.emailText.setText("---");
    } else {
      this.emailText.setText(user.getS_email());
    }
    // Stored last, so the click handlers act on the user most recently bound to this recycled row.
    this.userId = user.getPk_i_id();
  }
  
  @Override
  public void onClick(View view)
  {
    new OtherUserProfileActivity_.IntentBuilder_(getContext()).withUserId(this.userId).start();
  }
  
  @Override
  public boolean onLongClick(View view)
  {
    // Only a logged-in admin gets the menu. Otherwise false is returned and the long press is not
    // consumed.
    if ((UserSession.isLoggedIn()) && (UserSession.getCurrentUser() != null) && (UserSession.getCurrentUser().isB_admin()))
    {
      CharSequence[] items = new CharSequence[] { "معلومات الجهاز", "حظر الشخص" };
      AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
      builder.setItems(items, new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
          // which is 0 for the first item, the device-info request; any other value leads to the
          // ban confirmation.
          if (which == 0)
          {
            dialog.dismiss();
            // The casts on the next lines require the context to be a BaseActivity: it shows a
            // progress message and runs the device request on its spice manager, and
            // DeviceInfoCallback receives this row and the id.
            HashMap<String, Object> params = new HashMap<>();
            params.put("i_user_id", Long.valueOf(userId));
            ((BaseActivity)UserCellView.this.getContext()).showProgress("جاري الارسال...");
            ApiClient.getService(UsersController.class).getUserDevice(((BaseActivity)UserCellView.this.getContext()).getSpiceManager(), params, new DeviceInfoCallback(UserCellView.this, userId));
            return;
          }
          dialog.dismiss();
          AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(UserCellView.this.getContext());
          confirmBuilder.setTitle("هل تريد حقا حظر/فك حظر هذا الشخص؟");
          confirmBuilder.setMessage(null);
          confirmBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
          {
            @Override
            public void onClick(DialogInterface confirmDialog, int confirmWhich)
            {
              // Here an instanceof check guards the cast; for any other context, confirming does
              // nothing.
              if ((UserCellView.this.getContext() instanceof BaseActivity)) {
                ((BaseActivity)UserCellView.this.getContext()).showBanDialog(UserCellView.this.userId);
              }
            }
          }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
          {
            @Override
            public void onClick(DialogInterface confirmDialog, int confirmWhich)
            {
              confirmDialog.dismiss();
            }
          });
          confirmBuilder.create().show();
        }
      });
      builder.create().show();
      // Returning true consumes the long press.
      return true;
    }
    return false;
  }
}
