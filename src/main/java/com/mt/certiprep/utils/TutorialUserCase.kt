/*
 * Builds one TapTarget spotlight for a view with a fixed style, using the caller's text as its
 * title along with the caller's id and cancelable flag.
 */
package com.mt.certiprep.utils

import android.graphics.Typeface
import android.view.View
import com.getkeepsafe.taptargetview.TapTarget
import com.mt.certiprep.R

object TutorialUserCase {
    /**
     * The id lets a tap-target listener tell which target fired. The cancelable flag decides
     * whether tapping outside the target dismisses it.
     */
    fun getTarget(id: Int, view: View, cancelable: Boolean, content: String): TapTarget {
        return TapTarget.forView(view, content)
            .id(id)
            .outerCircleColor(R.color.color343547)
            .outerCircleAlpha(0.6f)
            .targetCircleColor(R.color.white)
            .titleTextSize(26)
            .titleTextColor(R.color.white)
            .descriptionTextSize(10)
            .descriptionTextColor(R.color.colorDeActive)
            .textColor(R.color.white)
            .textTypeface(Typeface.DEFAULT_BOLD)
            .dimColor(R.color.black)
            .drawShadow(true)
            .cancelable(cancelable)
            .tintTarget(true)
            .transparentTarget(true)
            .targetRadius(60)

    }
}
