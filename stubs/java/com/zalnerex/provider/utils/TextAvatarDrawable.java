// Stand-in for the platform SDK's text avatar (TextAvatarDrawable): a coloured circle showing the user's last name character.
package com.zalnerex.provider.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class TextAvatarDrawable extends Drawable {

    private static final int[] COLORS = {
            0xFF4A90E2, 0xFF50B37A, 0xFFF5A623, 0xFFE0605A, 0xFF8E6CD8, 0xFF3BB5B8
    };

    private final String text;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextAvatarDrawable(String userName, long userId) {
        String name = userName == null ? "" : userName.trim();
        text = name.isEmpty() ? "" : name.substring(name.offsetByCodePoints(name.length(), -1));
        circlePaint.setColor(COLORS[(int) Math.floorMod(userId, (long) COLORS.length)]);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        canvas.drawCircle(cx, cy, radius, circlePaint);
        if (!text.isEmpty()) {
            textPaint.setTextSize(radius);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2f, textPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        circlePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        circlePaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
