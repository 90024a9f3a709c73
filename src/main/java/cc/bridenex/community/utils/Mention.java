package cc.bridenex.community.utils;

import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;

import cc.bridenex.community.db.tables.User;

import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.mentions.MentionsEditable;
import com.linkedin.android.spyglass.ui.RichEditorView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's mention markup. In a text stored on the server (topic and comment details) a mention
 * is written as "@[id]", the id being the mentioned user's pk_i_id: "hi @[42] !". Everything else
 * is plain text. On screen the markup is replaced by the name a MentionNameResolver gives for the
 * id; names the app inserts into the editor end with U+2063 (invisible separator).
 * format makes each name a link "http://najma.example/users/<id>-<name>", which opens that
 * user's profile.
 */
public class Mention {

    static final Pattern MARKUP = Pattern.compile("@\\[(\\d+)\\]");

    public interface MentionNameResolver {
        String resolveMentionName(long userId);
    }

    /**
     * Editor text to server text: each mention in the editor becomes its markup.
     */
    public static String encode(RichEditorView editor) {
        final MentionsEditable text = editor.getText();
        List<MentionSpan> spans = new ArrayList<>(text.getMentionSpans());
        // From the last mention to the first, so the offsets still to use stay valid.
        Collections.sort(spans, new Comparator<MentionSpan>() {
            @Override
            public int compare(MentionSpan a, MentionSpan b) {
                return text.getSpanStart(b) - text.getSpanStart(a);
            }
        });
        StringBuilder out = new StringBuilder(text);
        for (MentionSpan span : spans) {
            out.replace(text.getSpanStart(span), text.getSpanEnd(span), "@[" + span.getMention().getSuggestibleId() + "]");
        }
        return out.toString();
    }

    /**
     * Server text to editor text: the names become mentions that encode writes back as markup.
     */
    public static void applyMentions(String text, RichEditorView editor, MentionNameResolver resolver) {
        editor.setText(expand(text, resolver, false));
    }

    /**
     * Server text to display text, each name a link to the user's profile.
     */
    public static CharSequence format(String text, MentionNameResolver resolver) {
        return expand(text, resolver, true);
    }

    /**
     * Server text to plain text, with the names in place of the markup.
     */
    public static String replaceMentions(String text, MentionNameResolver resolver) {
        return expand(text, resolver, false).toString();
    }

    static Spannable expand(String text, MentionNameResolver resolver, boolean asLinks) {
        SpannableStringBuilder out = new SpannableStringBuilder();
        if (text == null)
            return out;
        Matcher m = MARKUP.matcher(text);
        int last = 0;
        while (m.find()) {
            long id = Long.parseLong(m.group(1));
            String name = resolver.resolveMentionName(id);
            out.append(text, last, m.start());
            int start = out.length();
            out.append(name);
            Object span = asLinks
                    ? new URLSpan(new Uri.Builder().scheme("http").authority("najma.example").appendPath("users").appendPath(id + "-" + name).build().toString())
                    : new MentionSpan(new User(name, id, ""));
            out.setSpan(span, start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            last = m.end();
        }
        out.append(text, last, text.length());
        return out;
    }
}
