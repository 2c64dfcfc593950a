/*
 * Renders question HTML into a TextView with Html.fromHtml and recolours emphasis. fromBuilder
 * applies colour and size, works out a pixel width cap and hands it to build. build parses with an
 * image getter that calls image for each img tag, then lays a highlight colour over bold and
 * underlined runs. image decodes data URIs at once. Other sources load through Glide into a
 * placeholder that is filled, and the text is set again, when the bitmap arrives. sized scales
 * every bitmap the same way.
 */
package com.xh.questiontype.utils;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * 把题目/解析的 HTML 显示到 TextView：文字颜色与大小，强调（粗体、下划线）用高亮色，图片按最大宽度缩放（data:base64 直接解码，网络图片异步加载）
 */
public class JsoupBuilderUtils {

    /**
     * Same as the full overload with a width cap of 0, so images are limited by the TextView's own
     * width.
     */
    public static void fromBuilder(TextView textView, String html, int highlightColor, int textColor, int textSizeSp) {
        fromBuilder(textView, html, highlightColor, textColor, textSizeSp, 0);
    }

    /**
     * @param maxWidthDp 图片最大显示宽度(dp)，0 为 TextView 宽度
     */
    public static void fromBuilder(TextView textView, String html, int highlightColor, int textColor, int textSizeSp, int maxWidthDp) {
        if (textView == null) {
            return;
        }
        // Colour and size are set even for empty HTML, which just clears the text.
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        if (TextUtils.isEmpty(html)) {
            textView.setText("");
            return;
        }
        float density = textView.getResources().getDisplayMetrics().density;
        // 300 dp at density 2 gives a 600 px cap. With 0, the view's current width is used; before
        // layout that width is 0, and sized then applies no cap.
        int maxWidth = maxWidthDp > 0 ? (int) (maxWidthDp * density) : textView.getWidth();
        textView.setText(build(textView, html, highlightColor, maxWidth, density));
    }

    private static CharSequence build(TextView textView, String html, int highlightColor, int maxWidth, float density) {
        // Called once for each img tag during parsing, on the calling thread.
        Html.ImageGetter getter = source -> image(textView, source, maxWidth, density);
        Spanned spanned;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, getter, null);
        } else {
            spanned = Html.fromHtml(html, getter, null);
        }
        // The parsed result is copied into a mutable builder so spans can be added and the text
        // trimmed.
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        for (StyleSpan span : builder.getSpans(0, builder.length(), StyleSpan.class)) {
            // Tested as a bit, so bold-italic runs are highlighted too, while italic-only runs are
            // not.
            if ((span.getStyle() & Typeface.BOLD) != 0) {
                highlight(builder, span, highlightColor);
            }
        }
        for (UnderlineSpan span : builder.getSpans(0, builder.length(), UnderlineSpan.class)) {
            highlight(builder, span, highlightColor);
        }
        // Html 在段落末尾留下的换行
        while (builder.length() > 0 && builder.charAt(builder.length() - 1) == '\n') {
            builder.delete(builder.length() - 1, builder.length());
        }
        return builder;
    }

    private static void highlight(SpannableStringBuilder builder, Object span, int color) {
        // The colour covers exactly the emphasis span's range and does not grow when text is
        // inserted at either edge.
        builder.setSpan(new ForegroundColorSpan(color), builder.getSpanStart(span), builder.getSpanEnd(span),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static Drawable image(TextView textView, String source, int maxWidth, float density) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        // data: sources decode synchronously; one that cannot be decoded gives null to Html.
        if (source.startsWith("data:")) {
            Bitmap bitmap = BitmapUtils.convertBase64ToBitmap(source);
            return bitmap == null ? null : sized(textView, bitmap, maxWidth, density);
        }
        // 先放一个空的占位，图片到了再换上并刷新文字
        LevelListDrawable holder = new LevelListDrawable();
        // Zero bounds make the placeholder take no space until the bitmap arrives.
        holder.setBounds(0, 0, 0, 0);
        try {
            Glide.with(textView.getContext()).load(source).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // Runs when Glide delivers the bitmap, using the TextView and width cap
                    // captured during parsing.
                    Drawable d = sized(textView, resource, maxWidth, density);
                    // The bitmap is added as level 1, and the placeholder takes its bounds before
                    // switching level, so the next layout reserves the image's size.
                    holder.addLevel(1, 1, d);
                    holder.setBounds(d.getBounds());
                    holder.setLevel(1);
                    // Setting the same text again makes the TextView lay out the image span with
                    // the new bounds.
                    textView.setText(textView.getText());
                }
            });
        } catch (IllegalArgumentException e) {
            // If Glide rejects the load, the failure is only logged and the empty placeholder
            // stays in the text.
            QTLogUtils.w("load image failed: " + e.getMessage());
        }
        return holder;
    }

    private static Drawable sized(TextView textView, Bitmap bitmap, int maxWidth, float density) {
        BitmapDrawable d = new BitmapDrawable(textView.getResources(), bitmap);
        // Pixel size is scaled by density / 2. A 400x300 bitmap at density 3 becomes 600x450; with
        // a 500 px cap, width becomes 500 and height 450*500/600 = 375.
        int w = (int) (bitmap.getWidth() * density / 2);
        int h = (int) (bitmap.getHeight() * density / 2);
        if (maxWidth > 0 && w > maxWidth) {
            h = h * maxWidth / w;
            w = maxWidth;
        }
        // Each side is at least 1 px, so a tiny or heavily shrunk image still has non-empty
        // bounds.
        d.setBounds(0, 0, Math.max(1, w), Math.max(1, h));
        return d;
    }
}
