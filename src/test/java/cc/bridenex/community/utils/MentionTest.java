/*
 * Checks Mention's handling of "@[id]" markup with a fixed name resolver. The markup becomes plain
 * names, a Spanned with one URLSpan per mention, or editor text that encodes back to the same
 * markup.
 */
package cc.bridenex.community.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.Spanned;
import android.text.style.URLSpan;

import com.linkedin.android.spyglass.ui.RichEditorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MentionTest {

    /**
     * Id 42 resolves to "Mona" followed by U+2063; every other id resolves to "Sara".
     */
    private final Mention.MentionNameResolver names = id -> id == 42 ? "Mona\u2063" : "Sara";

    @Test
    public void markupReadsAsNamesAndLinks() {
        String text = "hi @[42] and @[7]!";
        // The trailing U+2063 and the "!" right after @[7] pass through unchanged.
        assertEquals("hi Mona\u2063 and Sara!", Mention.replaceMentions(text, names));
        Spanned shown = (Spanned) Mention.format(text, names);
        URLSpan[] links = shown.getSpans(0, shown.length(), URLSpan.class);
        assertEquals(2, links.length);
        // The second link belongs to @[7], and its span covers exactly the resolved name.
        assertEquals("Sara", shown.subSequence(shown.getSpanStart(links[1]), shown.getSpanEnd(links[1])).toString());
        // The link path joins the id and the name with "-": 7 and "Sara" give "/users/7-Sara".
        assertEquals("/users/7-Sara", android.net.Uri.parse(links[1].getURL()).getPath());
        assertEquals("no mention", Mention.replaceMentions("no mention", names));
    }

    @Test
    public void editorTextRoundTrips() {
        RichEditorView editor = new RichEditorView(RuntimeEnvironment.getApplication());
        Mention.applyMentions("@[7] hello @[42]", editor, names);
        assertEquals("Sara hello Mona\u2063", editor.getText().toString());
        // Plain text typed after the mentions must survive encoding while the mentions turn back
        // into "@[id]".
        editor.getText().append(" #tag");
        assertEquals("@[7] hello @[42] #tag", Mention.encode(editor));
    }
}
