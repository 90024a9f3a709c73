/*
 * Task that setupViews posts with a 200 ms delay. It shows a one-time tooltip over the dialog's
 * image picker button. It marks the preference as seen before building the tooltip, so later
 * dialogs do not schedule it. The tooltip is stored on the dialog so an overlay click or onDismiss
 * can remove it.
 */
package app.comment.dialog;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import cc.bridenex.community.modules.app.CommunityApplication;

import ui.guide.OverlayConfig;
import ui.guide.TooltipContent;
import ui.guide.TooltipGuide;

class ShowTutorialTask implements Runnable {
    final CommentDialog commentDialog;

    ShowTutorialTask(CommentDialog commentDialog) {
        this.commentDialog = commentDialog;
    }

    @Override
    public void run() {
        // Skips when a tooltip is already set, so a second run adds no duplicate.
        if (commentDialog.tutorialView == null) {
            CommunityApplication.prefs.getGuidNewCommentImg().put(true);
            TooltipContent content = new TooltipContent();
            content.text = "بإمكانك الان اضافة صورة واحدة فقط لكل تعليق";
            content.backgroundColor = Color.parseColor("#ef1271");
            content.gravity = Gravity.BOTTOM;
            content.shadow = true;
            OverlayConfig overlay = new OverlayConfig();
            overlay.disableClick = true;
            overlay.disableClickThroughHole = true;
            overlay.backgroundColor = Color.parseColor("#aa000000");
            // This later assignment leaves disableClick false, so the overlay click listener below
            // can fire.
            overlay.disableClick = false;
            overlay.shape = OverlayConfig.Shape.Circle;
            // Tapping the overlay dismisses the tooltip and clears the dialog's reference; a
            // dismissal error is printed.
            overlay.onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentDialog.tutorialView != null) {
                        try {
                            commentDialog.tutorialView.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        commentDialog.tutorialView = null;
                    }
                }
            };
            // getActivity is read when the task runs, so the dialog must still be attached by
            // then.
            TooltipGuide tutorialView = new TooltipGuide(commentDialog.getActivity());
            tutorialView.setTrigger(TooltipGuide.Trigger.Click);
            tutorialView.content = content;
            tutorialView.overlay = overlay;


            tutorialView.showOn(commentDialog.chooseImageButton);

            commentDialog.tutorialView = tutorialView;
        }
    }
}
