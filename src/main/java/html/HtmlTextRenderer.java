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
 * underline tags, font color, and the style properties font-weight, font-style, font-size (em, %
 * or px), color and margin-left become spans. The whole text starts in textColor, and CSS pixels
 * are scaled from a 16 px base font to textSize.
 */
public class HtmlTextRenderer {

    private static final Set<String> BLOCK_TAGS = new HashSet<>(Arrays.asList("div", "p", "li",
            "ul", "ol", "h1", "h2", "h3", "h4", "h5", "h6", "table", "tr", "blockquote"));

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
        while (end > 0 && (out.charAt(end - 1) == '\n' || out.charAt(end - 1) == ' ')) {
            end--;
        }
        out.delete(end, out.length());

        out.setSpan(new ForegroundColorSpan(textColor), 0, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        for (Object[] span : spans) {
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

        List<Object[]> own = new ArrayList<>();
        for (Object span : spansFor(tag, element, style)) {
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

    private List<Object> spansFor(String tag, Element element, Map<String, String> style) {
        List<Object> result = new ArrayList<>();
        String weight = style.get("font-weight");
        if (tag.equals("b") || tag.equals("strong") || tag.matches("h[1-6]")
                || "bold".equals(weight) || "bolder".equals(weight)
                || (weight != null && weight.matches("[6-9]00"))) {
            result.add(new StyleSpan(Typeface.BOLD));
        }
        if (tag.equals("i") || tag.equals("em") || tag.equals("cite") || "italic".equals(style.get("font-style"))) {
            result.add(new StyleSpan(Typeface.ITALIC));
        }
        if (tag.equals("u")) {
            result.add(new UnderlineSpan());
        }
        Integer color = parseColor(style.containsKey("color") ? style.get("color")
                : tag.equals("font") ? element.attr("color") : null);
        if (color != null) {
            result.add(new ForegroundColorSpan(color));
        }
        float size = tag.equals("big") ? 1.25f : tag.equals("small") ? 0.8f : 1f;
        if (style.containsKey("font-size")) {
            size = parseLength(style.get("font-size"), 1f / 16f, 1f);
        }
        if (size > 0 && size != 1f) {
            result.add(new RelativeSizeSpan(size));
        }
        if (style.containsKey("margin-left")) {
            int margin = Math.round(parseLength(style.get("margin-left"), textSize / 16f, textSize));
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
     * A CSS length: px are multiplied by perPx, em by perEm, and % by perEm / 100. Anything else
     * gives 0.
     */
    private static float parseLength(String value, float perPx, float perEm) {
        try {
            if (value.endsWith("px")) {
                return Float.parseFloat(value.substring(0, value.length() - 2).trim()) * perPx;
            } else if (value.endsWith("em")) {
                return Float.parseFloat(value.substring(0, value.length() - 2).trim()) * perEm;
            } else if (value.endsWith("%")) {
                return Float.parseFloat(value.substring(0, value.length() - 1).trim()) * perEm / 100f;
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return 0;
    }

    private static Integer parseColor(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        // #rgb is written out as #rrggbb, which Color.parseColor reads along with colour names.
        if (value.matches("#[0-9a-fA-F]{3}")) {
            value = "#" + value.charAt(1) + value.charAt(1) + value.charAt(2) + value.charAt(2)
                    + value.charAt(3) + value.charAt(3);
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
