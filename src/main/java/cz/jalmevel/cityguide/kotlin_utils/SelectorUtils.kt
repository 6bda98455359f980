/*
 * Builds state-list drawables for dashboard buttons from a colour and a bitmap, both rounded with
 * the same radius taken from a dimension resource.
 */
package cz.jalmevel.cityguide.kotlin_utils

import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory

import cz.jalmevel.cityguide.Application
import cz.jalmevel.cityguide.R

class SelectorUtils {

    companion object {

        // Pressed state shows a rounded solid colour, the default state the rounded bitmap
        @JvmStatic
        fun dashboardButton(color : Int, bmp : Bitmap): StateListDrawable {
            val context = Application.App.getContext()
            val res = context.resources
            val rad = res.getDimension(R.dimen.dashboard_button_radius)

            val stateList = StateListDrawable()
            // Sets a 200 ms fade when leaving a state; the pressed entry must be added before the
            // empty state set, because the list uses the first matching entry and the empty set
            // matches every state.
            stateList.setExitFadeDuration(200)
            stateList.addState(intArrayOf(android.R.attr.state_pressed), roundedColorShape(rad, color))
            stateList.addState(intArrayOf(), RoundedBitmapDrawableFactory.create(Application.App.getContext().resources, bmp).apply {
                cornerRadius = rad
            })
            return stateList

        }

        /**
         * Supplies the drawable for the pressed state: a solid fill in the given colour with the
         * given corner radius.
         */
        private fun roundedColorShape(rad: Float, col: Int): GradientDrawable {
            val shape = GradientDrawable()
            shape.cornerRadius = rad
            shape.setColor(col)

            return shape
        }

    }

}
