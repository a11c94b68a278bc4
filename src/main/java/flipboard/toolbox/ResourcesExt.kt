package flipboard.toolbox

import android.content.res.Resources
import android.os.Build

/**
 * The colour of a colour resource, with the theme-aware call where the platform has it.
 */
@Suppress("DEPRECATION")
fun Resources.getColorCompat(id: Int): Int =
    if (Build.VERSION.SDK_INT >= 23) getColor(id, null) else getColor(id)
