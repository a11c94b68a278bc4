package flipboard.gui.section

import flipboard.util.Log

/**
 * These values can be read anywhere, but only this file can reassign them.
 */
var sectionIdKey = "sid"
    private set

var navFromKey = "nav_from"
    private set

var showToolbarKey = "show_toolbar"
    private set

var requestCode = 20034
    private set

var limit = 600
    private set

var whiteIconsKey = "use_white_icons"
    private set

var ratio = 0.9
    private set

val log = Log.getLog("section_view_fragment")
