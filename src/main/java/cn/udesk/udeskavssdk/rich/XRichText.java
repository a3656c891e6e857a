/*
 * TextView that renders an HTML string as styled text through Html.fromHtml.
 */
package cn.udesk.udeskavssdk.rich;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 显示 HTML 富文本
 */
public class XRichText extends AppCompatTextView {

    public XRichText(Context context) {
        super(context);
    }

    public XRichText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRichText(Context context, String text) {
        CharSequence html = Html.fromHtml(text);
        // Example: a single paragraph Hi comes back as Hi followed by line breaks and is shown as
        // Hi; input of only whitespace ends as empty text.
        int end = html.length();
        // fromHtml 会在段落后留下换行，去掉末尾空白
        while (end > 0 && Character.isWhitespace(html.charAt(end - 1))) {
            end--;
        }
        setText(html.subSequence(0, end));
    }
}
