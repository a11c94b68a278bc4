package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * How a sidebar group is shown: style (e.g. "pagebox", "profile"), type (e.g. "pageboxList"),
 * the page it goes on and a background image.
 */
public class SidebarGroup$RenderHints extends JsonSerializable {
    public String style;
    public String type;
    public int pageIndex;
    public Image backgroundImage;
}
