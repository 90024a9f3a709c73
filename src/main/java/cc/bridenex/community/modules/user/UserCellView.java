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
  TextView ownerNameText;
  @ViewById(R.id.TXT_title)
  TextView titleText;
  @ViewById(R.id.TXT_date)
  TextView dateText;
  @ViewById(R.id.TXT_comment_count)
  TextView commentCountText;
  @ViewById(R.id.TXT_view_count)
  TextView viewCountText;
  @ViewById(R.id.verify)
  ImageView verifiedIcon;
  @ViewById(R.id.email)
  TextView emailText;
  TimeAgo timeAgo;
  long userId;
  
  public UserCellView(Context paramContext)
  {
    super(paramContext);
    initialize();
  }
  
  public UserCellView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    initialize();
  }
  
  public UserCellView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    initialize();
  }
  
  /**
   * Every constructor calls this. The listeners cover the whole cell, not a single child view.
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
   * The item must be a TUser, or the cast fails. A recycled cell is fully overwritten, and userId
   * is set last, so clicks always target the most recently bound user.
   */
  @Override
  public void bindItem(Object paramObject, int paramInt)
  {
    TUser localUser = (TUser)paramObject;
    this.pictureImage.setImageURI(localUser.getImgIcon());
    this.ownerNameText.setText(localUser.getS_nickname());
    // Banned users get a red marker before their connection text
    String str = new StringBuilder().append(!localUser.isB_enabled() ? "<font color='#EA4741'>(محظورة)</font>" : "").append(" ").append(localUser.getConnection(getContext())).toString();
    // The whole string is parsed as HTML, so any markup in the connection text is rendered as
    // well.
    this.titleText.setText(Html.fromHtml(str));
    localUser.getPk_i_id();
    this.dateText.setText(new StringBuilder().append("تاريخ التسجيل: ").append(localUser.getTimeModifiedTxt(getContext(), this.timeAgo)).toString());
    this.commentCountText.setText(localUser.getI_comments_count() + "");
    this.viewCountText.setText(localUser.getI_topics_count() + "");
    if (localUser.isB_verified()) {
      this.verifiedIcon.setVisibility(0);
    } else {
      this.verifiedIcon.setVisibility(8);
    }
    // An empty or null email shows "---" instead of a blank.
    if (TextUtils.isEmpty(localUser.getS_email())) {
      this.emailText.setText("---");
    } else {
      this.emailText.setText(localUser.getS_email());
    }
    this.userId = localUser.getPk_i_id();
  }
  
  @Override
  public void onClick(View paramView)
  {
    Context localContext = getContext();
    int i = OtherUserProfileActivity_.DEFAULT_INT;
    new OtherUserProfileActivity_.IntentBuilder_(localContext).withUserId(this.userId).start();
  }
  
  @Override
  public boolean onLongClick(View paramView)
  {
    // Only a logged-in admin gets the menu. Otherwise this returns false, leaving the long press
    // unconsumed.
    if ((UserSession.isLoggedIn()) && (UserSession.getCurrentUser() != null) && (UserSession.getCurrentUser().isB_admin()))
    {
      CharSequence[] arrayOfCharSequence = new CharSequence[] { "معلومات الجهاز", "حظر الشخص" };
      AlertDialog.Builder localBuilder = new AlertDialog.Builder(getContext());
      localBuilder.setItems(arrayOfCharSequence, new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
        {
          // Index 0 is the first menu item. Any other index takes the ban confirmation path.
          if (paramAnonymousInt == 0)
          {
            paramAnonymousDialogInterface.dismiss();
            long l = UserCellView.this.userId;
            HashMap<String, Object> localHashMap = new HashMap<>();
            localHashMap.put("i_user_id", Long.valueOf(l));
            ((BaseActivity)UserCellView.this.getContext()).showProgress("جاري الارسال...");
            ApiClient.getService(UsersController.class).getUserDevice(((BaseActivity)UserCellView.this.getContext()).getSpiceManager(), localHashMap, new DeviceInfoCallback(UserCellView.this, l));
            return;
          }
          paramAnonymousDialogInterface.dismiss();
          AlertDialog.Builder localConfirmBuilder = new AlertDialog.Builder(UserCellView.this.getContext());
          localConfirmBuilder.setTitle("هل تريد حقا حظر/فك حظر هذا الشخص؟");
          localConfirmBuilder.setMessage(null);
          localConfirmBuilder.setPositiveButton(17039370, new DialogInterface.OnClickListener()
          {
            @Override
            public void onClick(DialogInterface paramAnonymous2DialogInterface, int paramAnonymous2Int)
            {
              // userId is read at confirm time, so it reflects the cell's binding at that moment.
              if ((UserCellView.this.getContext() instanceof BaseActivity)) {
                ((BaseActivity)UserCellView.this.getContext()).showBanDialog(UserCellView.this.userId);
              }
            }
          }).setNegativeButton(17039360, new DialogInterface.OnClickListener()
          {
            @Override
            public void onClick(DialogInterface paramAnonymous2DialogInterface, int paramAnonymous2Int)
            {
              paramAnonymous2DialogInterface.dismiss();
            }
          });
          localConfirmBuilder.create().show();
        }
      });
      localBuilder.create().show();
      return true;
    }
    return false;
  }
}
