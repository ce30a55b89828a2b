package shape

import android.content.Context
import app.compat.R

/** A corner size of a fixed number of pixels. */
class FixedCornerSize(val size: Int)

/** The shape of an item's corners. */
class ShapeAppearance(val cornerSize: FixedCornerSize) {

    class Builder(val cornerSize: FixedCornerSize) {
        fun build(): ShapeAppearance = ShapeAppearance(cornerSize)
    }

    companion object {
        /**
         * The corner size is read from the shape appearance style, then from the overlay, each
         * where its id is not 0; defaultCornerSize stands where neither sets it.
         */
        fun builder(
            context: Context,
            shapeAppearanceResId: Int,
            overlayResId: Int,
            defaultCornerSize: FixedCornerSize
        ): Builder {
            var cornerSize = defaultCornerSize
            for (resId in intArrayOf(shapeAppearanceResId, overlayResId)) {
                if (resId == 0) continue
                val typedArray = context.obtainStyledAttributes(resId, R.styleable.ShapeAppearance)
                if (typedArray.hasValue(R.styleable.ShapeAppearance_cornerSize)) {
                    cornerSize = FixedCornerSize(
                        typedArray.getDimensionPixelSize(R.styleable.ShapeAppearance_cornerSize, 0)
                    )
                }
                typedArray.recycle()
            }
            return Builder(cornerSize)
        }
    }
}
