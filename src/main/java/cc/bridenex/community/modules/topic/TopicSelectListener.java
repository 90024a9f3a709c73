/*
 * Handles a pick from the title autocomplete in AddTopicActivity. It writes the chosen topic's
 * title into the title field, clears that field's focus and opens TopicDetailsLastActivity_ for
 * the chosen topic's id.
 */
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
        TTopic topic = (TTopic) o;
        host.titleInput.setText(topic.getS_title());
        host.titleInput.clearFocus();
        // The details screen is launched from the add screen with the selected topic's pk_i_id,
        // and the add screen itself is left open.
        new TopicDetailsLastActivity_.IntentBuilder_(host)
                .setItemId(topic.getPk_i_id())
                .start();
    }
}
