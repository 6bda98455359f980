package cz.jalmevel.cityguide.constant;

import cz.jalmevel.cityguide.entity.Section;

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

	/**
	 * A null section or a section without a type is of no type.
	 */
	private static boolean is(Section section, SectionType sectionType) {
		return section != null && section.getType() != null && section.getType().intValue() == sectionType.type;
	}

	public static boolean isTitle(Section section) {
		return is(section, TITLE);
	}

	public static boolean isMapContainer(Section section) {
		return is(section, MAP_CONTAINER);
	}

	public static boolean isNextLevelSection(Section section) {
		return is(section, NEXT_LEVEL_SECTION);
	}

	public static boolean isBusDepart(Section section) {
		return is(section, BUS_DEPART);
	}

	/**
	 * A tile of the dashboard grid.
	 */
	public static boolean isDashboardItem(Section section) {
		return is(section, DASHBOARD);
	}

}
