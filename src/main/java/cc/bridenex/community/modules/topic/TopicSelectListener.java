package cc.bridenex.community.modules.topic;

import cc.bridenex.community.db.tables.TTopic;

import com.mobisys.android.autocompleteview.AutoCompleteView;

class TopicSelectListener implements AutoCompleteView.AutoCompleteItemSelectionListener {

    final AddTopicActivity host;

    TopicSelectListener(AddTopicActivity addTopic) {
        host = addTopic;
    }

    @Override
    public void onItemSelection(Object o) {
        // The picked item must be a TTopic; any other object throws ClassCastException here.
        TTopic quickFilter = (TTopic) o;
        host.titleInput.setText(quickFilter.getS_title());
        host.titleInput.clearFocus();
        // Opens the picked topic by its primary key after its title is filled in and focus is
        // cleared.
        new TopicDetailsLastActivity_.IntentBuilder_(host)
                .setItemId(quickFilter.getPk_i_id())
                .start();
    }
}
