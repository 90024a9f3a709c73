package cc.bridenex.community.modules.customViews;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class RowCatMarketClickListener
implements
    android.view.View.OnClickListener
{

    final String appPackage;
    final RowCat rowCat;

    RowCatMarketClickListener(RowCat rowCat, String appPackage){
        this.rowCat = rowCat;
        this.appPackage = appPackage;
    }
    @Override
    public void onClick(View v) {
        // If no installed app handles the market scheme, the row's url is opened instead.
        String url = "market://details?id=" + appPackage;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from the view's context even when that
        // context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        try {
            rowCat.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            rowCat.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(rowCat.url)));
        }
    }
}
