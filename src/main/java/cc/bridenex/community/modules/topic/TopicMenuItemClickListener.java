/*
 * Acts on a choice from the topic menu popup in TopicDetailsActivity. Each handled choice logs an
 * analytics event. Position 0 saves the topic and opens the editor. Position 1 opens a delete
 * dialog whose confirm handler depends on whether the current user wrote the topic. Position 2
 * opens a dialog whose texts depend on the topic's status and whose confirm handler flips it. The
 * popup is dismissed after any choice.
 */
package cc.bridenex.community.modules.topic;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import cc.bridenex.community.modules.app.Analytics;
import cc.bridenex.community.modules.user.UserSession;

import com.mellevia.Helpers.RealmHelper;

class TopicMenuItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Activity that owns the popup and the topic; it is passed on to every dialog handler.
     */
    final TopicDetailsActivity owner;

    TopicMenuItemClickListener(TopicDetailsActivity td) {
        owner = td;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0, 1 and 2 are handled below; any other position only dismisses the popup.
        if (position == 0) {
            // EDIT TOPIC
            Analytics.logEvent("EditTopic");
            // The current topic is saved through TopicSaveTransaction in a Realm transaction
            // before the editor opens with topicId.
            RealmHelper.executeTransaction(new TopicSaveTransaction(owner));
            new TopicAddActivity_.IntentBuilder_(owner).topicId(owner.topicId).start();
        } else if (position == 1) {
            // DELETE TOPIC
            Analytics.logEvent("DelTopic");
            // the author deletes the topic, anyone else only disables it
            if (UserSession.getUserId() == owner.topic.getFk_i_user_id()) {
                // Author branch: confirming runs DeleteTopicConfirmListener, and cancelling runs
                // TopicMenuCancelListener, which only dismisses the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(owner);
                builder.setTitle("\u062d\u0630\u0641 \u0627\u0644\u0645\u0648\u0636\u0648\u0639!");
                builder.setMessage("\u0645\u0648\u0636\u0648\u0639\u0643 \u064a\u0633\u062a\u0641\u064a\u062f \u0645\u0646\u0647 \u0639\u062f\u062f \u0643\u0628\u064a\u0631 \u0645\u0646 \u0627\u0644\u0639\u0636\u0648\u0627\u062a\u060c \u0648 \u062a\u0631\u0643\u0647 \u062f\u0648\u0646 \u062d\u0630\u0641 \u064a\u0633\u0627\u0639\u062f \u0627\u0644\u0639\u0636\u0648\u0627\u062a\u060c \u0647\u0644 \u062a\u0631\u064a\u062f\u064a\u0646 \u062d\u0642\u0627\u064b \u062d\u0630\u0641\u0647 \u061f");
                builder.setPositiveButton("\u0645\u0648\u0627\u0641\u0642", new DeleteTopicConfirmListener(owner))
                        .setNegativeButton("\u0625\u0644\u063a\u0627\u0621 \u0627\u0644\u0623\u0645\u0631", new TopicMenuCancelListener(owner));
                builder.create().show();
            } else {
                // Other users get a dialog with the same title and message literals as the author
                // branch; only the positive handler differs, using DisableTopicConfirmListener
                // instead.
                AlertDialog.Builder builder = new AlertDialog.Builder(owner);
                builder.setTitle("\u062d\u0630\u0641 \u0627\u0644\u0645\u0648\u0636\u0648\u0639!");
                builder.setMessage("\u0645\u0648\u0636\u0648\u0639\u0643 \u064a\u0633\u062a\u0641\u064a\u062f \u0645\u0646\u0647 \u0639\u062f\u062f \u0643\u0628\u064a\u0631 \u0645\u0646 \u0627\u0644\u0639\u0636\u0648\u0627\u062a\u060c \u0648 \u062a\u0631\u0643\u0647 \u062f\u0648\u0646 \u062d\u0630\u0641 \u064a\u0633\u0627\u0639\u062f \u0627\u0644\u0639\u0636\u0648\u0627\u062a\u060c \u0647\u0644 \u062a\u0631\u064a\u062f\u064a\u0646 \u062d\u0642\u0627\u064b \u062d\u0630\u0641\u0647 \u061f");
                builder.setPositiveButton("\u0645\u0648\u0627\u0641\u0642", new DisableTopicConfirmListener(owner))
                        .setNegativeButton("\u0625\u0644\u063a\u0627\u0621 \u0627\u0644\u0623\u0645\u0631", new TopicMenuCancelListener(owner));
                builder.create().show();
            }
        } else if (position == 2) {
            // MANAGE COMMENTS
            Analytics.logEvent("CloseTopic");
            // Title and message use the same status test as ToggleTopicStatusListener: status 1
            // picks the first text of each pair, and any other status picks the second.
            String title = owner.topic.getI_status() == 1
                    ? "\u0645\u0646\u0639 \u0627\u0644\u062a\u0639\u0644\u064a\u0642\u0627\u062a!"
                    : "\u0627\u0644\u0633\u0645\u0627\u062d \u0628\u0627\u0644\u062a\u0639\u0644\u064a\u0642 !";
            String message = owner.topic.getI_status() == 1
                    ? "\u0647\u0644 \u062d\u0642\u0627 \u062a\u0631\u064a\u062f\u064a\u0646 \u0645\u0646\u0639 \u0627\u0644\u062a\u0639\u0644\u064a\u0642 \u0639\u0644\u0649 \u0647\u0630\u0627 \u0627\u0644\u0645\u0648\u0636\u0648\u0639 \u061f\u061f \u0633\u064a\u062a\u0645 \u0645\u0634\u0627\u0647\u062f\u062a\u0647 \u0645\u0646 \u0642\u0628\u0644 \u0627\u0644\u0627\u062e\u0631\u064a\u0646 \u0648 \u0644\u0643\u0646 \u0644\u0646 \u064a\u0643\u0648\u0646 \u0628\u0627\u0633\u062a\u0637\u0627\u0639\u062a\u0647\u0645 \u0627\u0636\u0627\u0641\u0629 \u062a\u0639\u0644\u064a\u0642\u0627\u062a \u0639\u0644\u064a\u0647."
                    : "\u0633\u064a\u062a\u0645 \u0641\u062a\u062d \u0647\u0630\u0627 \u0627\u0644\u0645\u0648\u0636\u0648\u0639 \u0644\u0644\u062a\u0639\u0644\u064a\u0642 \u0639\u0644\u064a\u0647";
            AlertDialog.Builder builder = new AlertDialog.Builder(owner);
            builder.setTitle(title);
            builder.setMessage(message);
            // Confirming sends the status flip; the texts shown here were chosen from the status
            // that was current when the menu item was tapped.
            builder.setPositiveButton("\u0645\u0648\u0627\u0641\u0642", new ToggleTopicStatusListener(owner))
                    .setNegativeButton("\u0625\u0644\u063a\u0627\u0621 \u0627\u0644\u0623\u0645\u0631", new TopicMenuCancelListener(owner));
            builder.create().show();
        }
        // The popup is dismissed for every position, including unhandled ones, while any dialog
        // opened above stays on screen.
        owner.menuPopup.dismiss();
    }
}
