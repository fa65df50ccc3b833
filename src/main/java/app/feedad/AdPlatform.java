/*
 * Maps each ad platform to a short code and back; fromCode returns NULL for any code it does not
 * know.
 */
package app.feedad;

public enum AdPlatform {
	NULL(""),
	MELNODEX("dd"),
	BAIDU("bd"),
	GDT("gdt"),
	TOUTIAO("tt"),
	UM("um");
	private String code = "";

	AdPlatform(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public static AdPlatform fromCode(String code) {
		// A switch on a String throws NullPointerException when code is null, instead of returning
		// NULL.
		switch (code) {
			case "dd":
				return MELNODEX;
			case "bd":
				return BAIDU;
			case "gdt":
				return GDT;
			case "tt":
				return TOUTIAO;
			case "um":
				return UM;
		}
		return NULL;
	}
}
