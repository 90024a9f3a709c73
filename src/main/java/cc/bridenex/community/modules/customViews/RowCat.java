/*
 * Shows one category row and opens its target on a tap. bindCategory copies the name, id, url and
 * selectable flag from a TCategory into fields, and shows the name and an icon tinted white.
 * onClick reads those fields. A selectable category opens its topic list and advances the
 * interstitial counter shared with comment rows. Otherwise a non-empty url is opened, and a Play
 * Store link first tries the installed app, an in-app prompt for one package, or a market link,
 * before falling back to the url itself. isAppAvailable asks the PackageManager whether a package
 * is installed.
 */
package cc.bridenex.community.modules.customViews;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.bridenex.community.R;
import cc.bridenex.community.db.tables.TCategory;
import cc.bridenex.community.modules.app.CommunityApplication;
import cc.bridenex.community.modules.app.FragmentHolderActivity_;
import cc.bridenex.community.modules.app.FragmentType;
import cc.bridenex.community.modules.app.InterstitialAdManager;
import android.app.Activity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.snackbar.Snackbar;
import com.mellevia.recycleview.RecyclableItem;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.ViewById;

@EView
public class RowCat extends LinearLayout implements RecyclableItem, View.OnClickListener {

    /**
     * Set by bindCategory and read by onClick; before any bind they hold default values.
     */
    String categoryName;
    boolean selectable;
    long categoryId;
    String url;
    @ViewById(R.id.secIcon) SimpleDraweeView iconView;
    @ViewById(R.id.name) TextView nameView;


    public RowCat(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public RowCat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    @Override
    public void bindItem(Object o, int position) {
        bindCategory((TCategory)o);
    }

    public void bindCategory(TCategory category){
        nameView.setText(category.getS_name());
        categoryName = category.getS_name();
        categoryId = category.getPk_id();
        String icon = category.getIcon();
        url = category.getS_url();
        selectable = category.isB_selectable();
        if(!TextUtils.isEmpty(icon)){
            iconView.setImageURI(Uri.parse(icon));
            // SRC_IN keeps the icon's shape and paints it white.
            iconView.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public void onClick(View v) {
        if(selectable){
            // The screen receives the title and the id as a string under these exact keys; for
            // example, id 7 is sent as "7".
            HashMap<String, Object> keyValues = new HashMap<String, Object>();
            keyValues.put("pTitle", categoryName);
            keyValues.put("pCAtId", categoryId + "");
            new FragmentHolderActivity_.IntentBuilder_(getContext())
                    .withType(FragmentType.TOPIC_FOR_CAT)
                    .withParams(keyValues).start();
            InterstitialAdManager interstitialAdManager = InterstitialAdManager.getCurrent();
            if(interstitialAdManager != null) {
                // every tenth click shows an interstitial
                Integer count = CommunityApplication.prefs.getAddViewCat().get();
                if (count > 0 && count % 10 == 0) {
                    interstitialAdManager.showAd();
                }
                CommunityApplication.prefs.getAddViewCat().put(count + 1);
            }
        }
        else if(!TextUtils.isEmpty(url)){
            // Play Store links launch the app if installed; otherwise the link itself is opened
            boolean shown = false;
            // A link is detected by substring, for example ".../details?id=a.b", and the package
            // name comes from its id parameter.
            if(url.contains("://play.google.com/") && url.contains("?id=")){
                Uri uri = Uri.parse(url);
                String packageName;
                try {
                    packageName = URLDecoder.decode(uri.getQueryParameter("id"), "UTF-8");
                    if(!TextUtils.isEmpty(packageName)){
                        boolean isAppInstalled = isAppAvailable(getContext(), packageName);
                        if(isAppInstalled){
                            // An installed app with no launch intent leaves shown false, so the
                            // url is opened instead.
                            Intent launchIntent = getContext().getPackageManager().getLaunchIntentForPackage(packageName);
                            if (launchIntent != null) {
                                getContext().startActivity(launchIntent);
                                shown = true;
                            }

                        }
                        else{
                            if("cc.bridenex.pregnancycalc".equalsIgnoreCase(packageName)){
                                // For this one package, a snackbar shows for 10000 ms, anchored to
                                // R.id.fab, and its action opens the store through
                                // RowCatMarketClickListener. The cast needs an Activity.
                                Snackbar snackBar = Snackbar.make(((Activity) getContext()).findViewById(R.id.fab),
                                        "يوجد تطبيق متخصص في مواضيع الحمل , قومي بتنزيله و الاستفادة من المواضيع الموجودة فيه", 10000);
                                snackBar.setAction("تحميل", new RowCatMarketClickListener(this, packageName));
                                snackBar.setActionTextColor(Color.GREEN);
                                snackBar.show();
                                shown = true;
                            }
                            else {
                                // NEW_TASK lets the market link start from any context.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setData(Uri.parse("market://details?id=" + packageName));
                                try {
                                    getContext().startActivity(intent);
                                    shown = true;
                                } catch (ActivityNotFoundException e) {
                                    // No app takes market links: the url below is opened instead.
                                }
                            }
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // Any path that did not mark shown, including a decode failure, a link that is not
            // from the Play Store or no app for market links, opens the url in a viewer.
            if(! shown) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                getContext().startActivity(intent);
            }
        }
    }

    /**
     * True exactly when getPackageInfo finds the package; a NameNotFoundException means false.
     */
    boolean isAppAvailable(Context context, String packageName)
    {
        PackageManager pm = context.getPackageManager();
        try
        {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }
}
