/*
 * Links dashboard sections, known by their guid, to the icon shown for them. An Item resolves
 * through the guid of the section it belongs to, and a Section through its own guid. Both end in a
 * scan over all constants, so a guid not listed here, such as 1 or 31, gives null.
 */
package cz.jalmevel.cityguide.constant;

import cz.jalmevel.cityguide.entity.Item;
import cz.jalmevel.cityguide.entity.Section;

public enum DashboardItem {

	GUIDE(2, Icon.ICON_102),
	NOTICEDESK(3, Icon.ICON_103),
	TOWNHALL(4, Icon.ICON_104),
	SOS(5, Icon.ICON_128),
	HIGHLIGHTS(6, Icon.ICON_106),
	FAULTS(7, Icon.ICON_107),
	ABOUT(8, Icon.ICON_108),
	SERVICES(9, Icon.ICON_109),
	EVENTS(10, Icon.ICON_110),
	MESSAGES(11, Icon.ICON_111),
	DIARY(12, Icon.ICON_112),
	WEATHER(13, Icon.ICON_113),
	TRANSPORT(14, Icon.ICON_114),
	MAGAZINE(15, Icon.ICON_115),
	SURVEY(16, Icon.ICON_116),
	FACEBOOK(17, Icon.ICON_117),
	NAMEDAYS(18, Icon.ICON_118),
	SEARCH(19, Icon.ICON_119),
	
	BEZPECNYKOLIN(20, Icon.ICON_120),
	TRAFFICRESTRICTIONS(21, Icon.ICON_121),
	SETTINGS(22, Icon.ICON_122),
	SITUATIONS(23, Icon.ICON_123),
	RESERVATIONS(24, Icon.ICON_124),
	BUSINESSMEN(25, Icon.ICON_125),
	BUSSTOPS(26, Icon.ICON_126),
	RIDIMRICANY(27, Icon.ICON_127),
	CONTACTS(28, Icon.ICON_128),
	CLEANING(29, Icon.ICON_129),
	VEREJNEZAKAZKY(30, Icon.ICON_130),
	
	LOGIN(34, Icon.ICON_134);


    public final long guid;
	public final Icon icon;
	
	private DashboardItem(long guid, Icon icon) {
		this.guid = guid;
		this.icon = icon;
	}
	
	/**
	 * Null when the item or its section guid is null; otherwise the section guid decides, so an
	 * item in section 13 maps to WEATHER.
	 */
	public static DashboardItem valueOf(Item item) {
		return item == null || item.getItemSection() == null ? null : valueOf(item.getItemSection().longValue());
	}

	public static DashboardItem valueOf(Section section) {
		return section == null ? null : valueOf(section.getGuid().longValue());
	}

	/**
	 * The first match wins; all guids listed here differ, so the order of the constants does not
	 * change the result.
	 */
	public static DashboardItem valueOf(long guid) {
		for (DashboardItem item : values()) {
			if (item.guid == guid) {
				return item;
			}
		}
		
		return null;
	}
}
