package app.comment.dialog;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import cc.bridenex.community.modules.app.CommunityApplication;

import ui.guide.OverlayConfig;
import ui.guide.TooltipContent;
import ui.guide.TooltipGuide;

/**
 * Shows a one-time hint anchored on the choose-image button.
 */
class ShowTutorialTask implements Runnable {
    final CommentDialog commentDialog;

    ShowTutorialTask(CommentDialog commentDialog) {
        this.commentDialog = commentDialog;
    }

    @Override
    public void run() {
        // Skips the work when a tutorial view is already attached, so a repeated post cannot
        // create a second one.
        if (commentDialog.tutorialView == null) {
            // The flag is stored before the hint is built, so it will not reappear even if showing
            // it fails.
            CommunityApplication.prefs.getGuidNewCommentImg().put(true);
            TooltipContent config = new TooltipContent();
            config.text = "بإمكانك الان اضافة صورة واحدة فقط لكل تعليق";
            String colorString = "#FFFFFF";
            int textColor = Color.parseColor(colorString);
            config.backgroundColor = Color.parseColor("#ef1271");
            config.gravity = Gravity.BOTTOM;
            config.shadow = true;
            OverlayConfig shapePadding = new OverlayConfig();
            shapePadding.disableClick = true;
            shapePadding.disableClickThroughHole = true;
            shapePadding.backgroundColor = Color.parseColor("#aa000000");
            shapePadding.disableClick = false;
            shapePadding.shape = OverlayConfig.Shape.Circle;
            // A tap removes the hint and clears the reference, so the dialog's onDismiss does not
            // remove it a second time.
            shapePadding.onClickListener = new View.OnClickListener() {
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
            TooltipGuide tutorialView = new TooltipGuide(commentDialog.getActivity());
            tutorialView.setTrigger(TooltipGuide.Trigger.Click);
            tutorialView.content = config;
            tutorialView.overlay = shapePadding;


            tutorialView.showOn(commentDialog.chooseImageButton);

            // Kept here so that onDismiss of the dialog can remove the hint.
            commentDialog.tutorialView = tutorialView;
        }
    }
}
