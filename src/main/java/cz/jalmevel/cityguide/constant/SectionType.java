package cz.jalmevel.cityguide.constant;

/**
 * Numeric section type stored on a Section. The codes are shared with the import data and the
 * server, so they must not change.
 */
public enum SectionType {

	DASHBOARD(1),
	TITLE(2),
	NEXT_LEVEL_SECTION(3),
	MAP_CONTAINER(4),
	BUS_DEPART(5),
	;

	public final int type;

	private SectionType(int type) {
		this.type = type;
	}

}
