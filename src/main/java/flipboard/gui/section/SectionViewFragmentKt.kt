/*
 * Holds package-level keys, a request code, limits, a masthead tag, a ratio and a logger for
 * section view code; the private setters stop writes from outside this file.
 */
package flipboard.gui.section

import flipboard.util.Log

var sectionIdKey = "sid"
    private set

var EXTRA_NAV_FROM = "nav_from"
    private set

var showToolbarKey = "show_toolbar"
    private set

var requestCode = 20034
    private set

var limit = 600
    private set

var mastheadTag = "use_white_icons"
    private set

var overFlipRatio = 0.9
    private set

val log = Log.getLogger("section_view_fragment")
