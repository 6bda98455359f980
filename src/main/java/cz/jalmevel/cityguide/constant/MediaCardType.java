/*
 * Maps the numeric type of a MediaCard to TEXT (1) or IMAGE (2). A null card, a null type or any
 * other number gives null.
 */
package cz.jalmevel.cityguide.constant;

import cz.jalmevel.cityguide.entity.MediaCard;

public enum MediaCardType {

	TEXT(1), IMAGE(2);
	
	public final int type; 
	
	private MediaCardType(int type) {
		this.type = type;
	}
	
	public static MediaCardType valueOf(MediaCard mediaCard) {
		return mediaCard == null ? null : valueOf(mediaCard.getType());
	}

	public static MediaCardType valueOf(Integer type) {
		if (type != null) {
			for (MediaCardType mediaCardType : values()) {
				if (mediaCardType.type == type.intValue()) {
					return mediaCardType;
				}
			}
		}
		
		return null;
	}	
	
}
