/*
 * Builds the draw-feed ad source with a cache count of 3 and the video draw ad id.
 */
package ad.draw;

import app.feedad.AdIds;
import app.feedad.AdSource;

public class DrawAdFactory {

	public static AdSource create(){
		return new DrawAdData(3, AdIds.getVideoDrawAdId());
	}

}
