package cz.jalmevel.cityguide.constant;

/**
 * Numeric attribute type stored on an Attribute. The codes are shared with the import data and the
 * server, so they must not change. The street service types (18 and up) are the kinds of street
 * notice a user can subscribe to in the settings (SettingsUtils STREET_*_SUBSCRIBED_KEY).
 */
public enum AttributeType {

	IMAGE(1),
	ONLINE_IMAGE(2),
	ONLINE_FILE(3),
	PDF(4),
	KML(5),
	PARKING_ID(6),
	PARKING_AVAILABILITY(7),
	PROMO_CODE(8),
	DEFECT_COMMENT(9),
	GARBAGE_COLLECTION(10),
	DUSTBIN(11),
	BOOKING_QUEUE(12),
	FREE_SLOT(13),
	BUSSTOP_ID(14),
	BUSSTOP_DEPART(15),
	QUESTION(16),
	ANSWER(17),
	/** blokové čištění ulice */
	STREET_CLEANING(18),
	/** velkoobjemové kontejnery */
	STREET_CONTAINER(19),
	/** ostatní úklid ulice */
	STREET_OTHER(20),
	/** kontejnery na bioodpad */
	STREET_BIO_CONTAINER(21),
	/** kontejnery na větve */
	STREET_BRANCH_CONTAINER(22),
	;

	public final int type;

	private AttributeType(int type) {
		this.type = type;
	}

}
