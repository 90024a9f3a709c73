package cc.bridenex.community.modules.topic;

import cc.bridenex.community.db.tables.TUser;

import com.mobisys.android.autocompleteview.AutoCompleteView;

/**
 * When a user is picked from the autocomplete list, stores it on the host as ticketUser, shows its
 * nickname in the input and clears the input's focus.
 */
class UserSelectListener implements AutoCompleteView.AutoCompleteItemSelectionListener {
	final AddTopicActivity host;
	
	UserSelectListener(AddTopicActivity host) {
		this.host = host;
	}
	
	@Override
	public void onItemSelection(Object object) {
		TUser user = (TUser) object;
		host.ticketUser = user;
		host.userDestInput.setText(user.getS_nickname());
		host.userDestInput.clearFocus();
	}
}
