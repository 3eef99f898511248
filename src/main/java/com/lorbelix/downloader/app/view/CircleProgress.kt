package com.lorbelix.downloader.app.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A download's progress over its thumbnail: a faint ring with a white arc from the top, clockwise,
 * for [progress] 0..100.
 */
class CircleProgress(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4 * resources.displayMetrics.density
        strokeCap = Paint.Cap.ROUND
    }
    private val ring = RectF()

    var progress = 0
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        // The largest circle that fits, centred, with the stroke inside the view.
        val radius = minOf(width, height) / 2f - paint.strokeWidth / 2
        ring.set(width / 2f - radius, height / 2f - radius, width / 2f + radius, height / 2f + radius)
        paint.color = 0x55FFFFFF
        canvas.drawArc(ring, 0f, 360f, false, paint)
        paint.color = Color.WHITE
        canvas.drawArc(ring, -90f, progress * 3.6f, false, paint)
    }
}
