package cc.bridenex.community.utils.hashtag;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes each "#tag" of a text (letters of any script, digits, '_') a coloured span that hands the
 * tag, '#' included, to the listener when tapped. Spans already in the text are kept.
 */
public class TagSelectingTextview {

    static final Pattern HASHTAG = Pattern.compile("#[\\p{L}\\p{N}_]+");

    /**
     * underline: 0 draws the tags without an underline, any other value with one.
     */
    public Spannable addClickableTags(CharSequence text, final HashtagClickListener listener, final int underline, final String color) {
        SpannableStringBuilder out = new SpannableStringBuilder(text);
        Matcher m = HASHTAG.matcher(text);
        while (m.find()) {
            final CharSequence tag = m.group();
            out.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onHashtagClick(tag);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor(color));
                    ds.setUnderlineText(underline != 0);
                }
            }, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return out;
    }
}
