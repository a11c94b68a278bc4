/*
 * Magazine visibility, read from JSON by Gson as "public" or "private", and printed back by
 * toString as that same string.
 */
package flipboard.service;

import com.google.gson.annotations.SerializedName;

public enum Section$MagazineVisibility {
	@SerializedName("public")
	publicMagazine("public"),
	@SerializedName("private")
	privateMagazine("private");

	String value;

	Section$MagazineVisibility(String value) {
		this.value = value;
	}

	@Override
	public final String toString() {
		return value;
	}
}
