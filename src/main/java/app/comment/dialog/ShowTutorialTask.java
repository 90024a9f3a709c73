package app.comment.dialog;

import android.graphics.Color;
import android.view.View;

import cc.bridenex.community.modules.app.CommunityApplication;

import j.a.d_2;
import j.a.f_2;
import j.a.k;
import j.a.t;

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
            k config = new k();
            config.a = "بإمكانك الان اضافة صورة واحدة فقط لكل تعليق";
            String colorString = "#FFFFFF";
            int textColor = Color.parseColor(colorString);
            config.b = Color.parseColor("#ef1271");
            config.e = 80;
            config.d = true;
            f_2 shapePadding = new f_2();
            shapePadding.b = true;
            shapePadding.c = true;
            shapePadding.a_3 = Color.parseColor("#aa000000");
            shapePadding.b = false;
            shapePadding.d = f_2.a.Circle;
            // A tap removes the hint and clears the reference, so the dialog's onDismiss does not
            // remove it a second time.
            shapePadding.e = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentDialog.tutorialView != null) {
                        try {
                            commentDialog.tutorialView.d();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        commentDialog.tutorialView = null;
                    }
                }
            };
            d_2 tutorialView = new d_2(commentDialog);
            tutorialView.i(t.b.Click);
            tutorialView.f = config;
            tutorialView.g = shapePadding;


            tutorialView.g(commentDialog.chooseImageButton);

            // Kept here so that onDismiss of the dialog can remove the hint.
            commentDialog.tutorialView = tutorialView;
        }
    }
}
