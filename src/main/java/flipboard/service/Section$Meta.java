package flipboard.service;

import flipboard.json.JsonSerializable;
import flipboard.model.FeedSectionLink;
import flipboard.model.Image;

public class Section$Meta extends JsonSerializable {
	public boolean magazineContributorsCanInviteOthers;

	public String campaignTarget;
	public String partnerId;
	public String ecommerceCheckoutURL;

	public boolean shouldWaitForSidebar;

	/**
	 * translated text to display when section has no items
	 */
	public String noItemsText;

	/**
	 * When true, indicates this Meta instance does not represent a real section, and should be
	 * treated as a placeholder.
	 */
	public boolean isPlaceHolder;

	/**
	 * transient keeps the flag out of the stored JSON, so a loaded Meta starts unmodified.
	 */
	transient boolean modified; // used to batch changes

	public FeedSectionLink profileSectionLink;

	/**
	 * Defaults to public; isPublicMagazine also treats null as public.
	 */
	public Section$MagazineVisibility magazineVisibility = Section$MagazineVisibility.publicMagazine;

	public Image mastheadLogoDark;
	public Image mastheadLogoLight;
}
