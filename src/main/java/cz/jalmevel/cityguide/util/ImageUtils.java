/*
 * Appends a size parameter to Google-hosted image URLs. The size is read once from resources and
 * kept in a static field; a configured size of 0 turns the parameter off.
 */
package cz.jalmevel.cityguide.util;

import cz.jalmevel.cityguide.Application;
import cz.jalmevel.cityguide.R;
import cz.jalmevel.util.StringUtils;

public class ImageUtils {
	
	/**
	 * -1 means the size has not been loaded yet.
	 */
	private static int imageSize = -1;// CACHE
	
	public static String getGoogleContentUrl(String url) {
		
		if(url != null && !StringUtils.isEmpty(url)) {
			
			if(imageSize < 0) {
				// get from config
				imageSize = Application.App.getContext().getResources().getInteger(R.integer.google_content_image_size);
			}
			if(imageSize > 0) {
				if(url.toString().contains("googleusercontent.com")) {
					try {
						// For example, a size of 400 turns "...googleusercontent.com/abc" into
						// "...googleusercontent.com/abc=s400".
						url += "=s"+imageSize;
						
					} catch (Exception e) {
					}
				}
			}
		}
		return url;
	}
	
}
