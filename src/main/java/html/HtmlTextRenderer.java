/*
 * Walks a jsoup parse of the HTML depth first, appending text to one SpannableStringBuilder and
 * recording, for each element, its spans with the output offsets where its content began and
 * ended. render owns the builder and the span list. appendNode recurses and asks spansFor for each
 * element's spans, and spansFor reads the style through parseStyle, parseLength and parseColor.
 * Spans are set only after the whole tree is written and trailing white space is trimmed.
 */
package html;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Renders the HTML of a dictionary entry as styled text for a TextView. Block elements start a
 * new line unless their style says display:inline, and br breaks the line. Bold, italic and
 * underline tags, and the style properties font-weight:bold, font-style:italic, font-size (em),
 * color and margin-left (px) become spans. The whole text starts in textColor, and CSS pixels
 * are scaled from a 16 px base font to textSize.
 */
public class HtmlTextRenderer {

    /**
     * Tags that get their own lines; any other tag stays inline, body included, so the fragment's
     * wrapper adds no break.
     */
    private static final Set<String> BLOCK_TAGS = new HashSet<>(Arrays.asList("div", "p", "li",
            "ul", "ol", "table", "tr", "blockquote"));

    private final int textColor;
    private final float textSize;

    public HtmlTextRenderer(int textColor, float textSize) {
        this.textColor = textColor;
        this.textSize = textSize;
    }

    public Spannable render(String html) {
        SpannableStringBuilder out = new SpannableStringBuilder();
        // Each entry is {span, start, end}, kept in document order so that an inner element's
        // span is set after its parent's and wins over it.
        List<Object[]> spans = new ArrayList<>();
        appendNode(Jsoup.parseBodyFragment(html).body(), out, spans);

        int end = out.length();
        // Trims the trailing newlines and spaces that closing blocks leave, e.g. "<p>a</p>" writes
        // "a\n" and ends as "a"; a leading break never arises because newLine skips an empty
        // builder.
        while (end > 0 && (out.charAt(end - 1) == '\n' || out.charAt(end - 1) == ' ')) {
            end--;
        }
        out.delete(end, out.length());

        // Set before the element spans, so a later colour span over the same range is applied
        // after it and wins.
        out.setSpan(new ForegroundColorSpan(textColor), 0, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        for (Object[] span : spans) {
            // Offsets recorded during the walk may lie past the trimmed end, so they are clamped;
            // a span left empty, as from "<b></b>", is not set.
            int start = Math.min((Integer) span[1], out.length());
            int stop = Math.min((Integer) span[2], out.length());
            if (stop > start) {
                out.setSpan(span[0], start, stop, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return out;
    }

    private void appendNode(Node node, SpannableStringBuilder out, List<Object[]> spans) {
        if (node instanceof TextNode) {
            String text = ((TextNode) node).text();
            // HTML collapses white space, also across neighbouring nodes and at line starts.
            boolean afterSpace = out.length() == 0 || out.charAt(out.length() - 1) == ' '
                    || out.charAt(out.length() - 1) == '\n';
            // Drops one leading space when the output is empty or ends in a space or newline, so
            // "<b>a </b> b" gives "a b" rather than "a  b".
            if (afterSpace && text.startsWith(" ")) {
                text = text.substring(1);
            }
            out.append(text);
            return;
        }
        if (!(node instanceof Element)) {
            return;
        }
        Element element = (Element) node;
        String tag = element.normalName();
        if (tag.equals("br")) {
            out.append('\n');
            return;
        }
        Map<String, String> style = parseStyle(element.attr("style"));
        boolean block = BLOCK_TAGS.contains(tag) && !"inline".equals(style.get("display"));
        if (block) {
            newLine(out);
        }

        // Start offsets are taken after the opening newline, so a block's spans never cover the
        // break before it; the end offsets are filled in below, once the children are written.
        List<Object[]> own = new ArrayList<>();
        for (Object span : spansFor(tag, style)) {
            own.add(new Object[]{span, out.length(), out.length()});
        }
        spans.addAll(own);
        for (Node child : element.childNodes()) {
            appendNode(child, out, spans);
        }
        for (Object[] span : own) {
            span[2] = out.length();
        }

        if (block) {
            newLine(out);
        }
    }

    private List<Object> spansFor(String tag, Map<String, String> style) {
        List<Object> result = new ArrayList<>();
        if (tag.equals("b") || tag.equals("strong") || "bold".equals(style.get("font-weight"))) {
            result.add(new StyleSpan(Typeface.BOLD));
        }
        if (tag.equals("i") || tag.equals("em") || "italic".equals(style.get("font-style"))) {
            result.add(new StyleSpan(Typeface.ITALIC));
        }
        if (tag.equals("u")) {
            result.add(new UnderlineSpan());
        }
        Integer color = parseColor(style.get("color"));
        if (color != null) {
            result.add(new ForegroundColorSpan(color));
        }
        if (style.containsKey("font-size")) {
            // Only em sizes count: "1.5em" gives a RelativeSizeSpan of 1.5, while "12px" parses to
            // 0 and, like 1em, adds no span.
            float size = parseLength(style.get("font-size"), "em");
            if (size > 0 && size != 1f) {
                result.add(new RelativeSizeSpan(size));
            }
        }
        if (style.containsKey("margin-left")) {
            // Example: with textSize 48, "32px" gives round(32 × 48 / 16) = 96 pixels; em values
            // and negative margins come to 0 or less and add no span.
            int margin = Math.round(parseLength(style.get("margin-left"), "px") * textSize / 16f);
            if (margin > 0) {
                result.add(new LeadingMarginSpan.Standard(margin));
            }
        }
        return result;
    }

    private static void newLine(SpannableStringBuilder out) {
        if (out.length() > 0 && out.charAt(out.length() - 1) != '\n') {
            out.append('\n');
        }
    }

    private static Map<String, String> parseStyle(String style) {
        Map<String, String> result = new HashMap<>();
        // Example: "Color: Red; font-size:1.2em" gives {color=red, font-size=1.2em}; a declaration
        // with nothing before its colon is ignored, and a repeated property keeps its last value.
        for (String declaration : style.split(";")) {
            int colon = declaration.indexOf(':');
            if (colon > 0) {
                result.put(declaration.substring(0, colon).trim().toLowerCase(Locale.US),
                        declaration.substring(colon + 1).trim().toLowerCase(Locale.US));
            }
        }
        return result;
    }

    /**
     * The number of a CSS length in the given unit ("em" or "px"); anything else gives 0.
     */
    private static float parseLength(String value, String unit) {
        // The unit is matched only at the end, so "1.5 em" gives 1.5 after trimming, and "em"
        // alone gives 0 through the caught parse error.
        if (!value.endsWith(unit)) {
            return 0;
        }
        try {
            return Float.parseFloat(value.substring(0, value.length() - unit.length()).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Integer parseColor(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        try {
            // A colour that Color.parseColor rejects gives null, so it adds no span and the render
            // still completes.
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
