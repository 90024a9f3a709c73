/*
 * Binds one autocomplete row: the user's icon into IMG_picture and the nickname into
 * TXT_owner_name. The object must be a TUser, and the row must contain both views.
 */
package cc.bridenex.community.modules.topic;

import android.view.View;
import android.widget.TextView;

import cc.bridenex.community.R;
import cc.bridenex.community.db.tables.TUser;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mobisys.android.autocompleteview.AutoCompleteView;

class UserItemBinder implements AutoCompleteView.AutoCompleteItemBinder {
	UserItemBinder(AddTopicActivity host) { }
	
	@Override
	public void bindItem(Object object, View view) {
		TUser userItem = (TUser) object;
		SimpleDraweeView pic = (SimpleDraweeView) view.findViewById(R.id.IMG_picture);
		TextView name = (TextView) view.findViewById(R.id.TXT_owner_name);
		pic.setImageURI(userItem.getImgIcon());
		name.setText(userItem.getS_nickname());
	}
}
