/*
 * Fills one autocomplete suggestion row from a TTopic: the user image path goes into the Fresco
 * drawee and the topic title into the text view.
 */
package cc.bridenex.community.modules.topic;

import android.view.View;
import android.widget.TextView;

import cc.bridenex.community.R;
import cc.bridenex.community.db.tables.TTopic;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mobisys.android.autocompleteview.AutoCompleteView;

class TopicItemBinder implements AutoCompleteView.AutoCompleteItemBinder {

    TopicItemBinder(AddTopicActivity context){

    }

    @Override
    public void bindItem(Object o, View view) {
        // The item must be a TTopic and the row must contain both ids below, or the cast or one of
        // the setters throws.
        final TTopic topic = (TTopic) o;
        SimpleDraweeView logo = (SimpleDraweeView) view.findViewById(R.id.IMG_picture);
        TextView name = (TextView) view.findViewById(R.id.TXT_owner_name);
        logo.setImageURI(topic.getUserImgPath());
        name.setText(topic.getS_title());
    }
}
