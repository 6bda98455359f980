/*
 * Maps numeric icon ids, as stored on list entries and sections, to drawable resources, with
 * ICON_1000 as the fallback for any id not listed. A HashMap built once when the enum class loads
 * backs every id lookup. The item2Icon method decides which id applies to an entry: first its own
 * icon id, then, when asked, its parent section's icon, and otherwise a dashboard icon or the
 * fallback. The resource id and Drawable methods only wrap these two lookups.
 */
package cz.jalmevel.cityguide.constant;

import android.content.Context;
import android.graphics.drawable.Drawable;

import cz.jalmevel.cityguide.Application;
import cz.jalmevel.cityguide.ListItem;
import cz.jalmevel.cityguide.R;
import cz.jalmevel.cityguide.entity.Item;
import cz.jalmevel.cityguide.entity.Section;
import cz.jalmevel.cityguide.util.DB;

import java.util.HashMap;
import java.util.Map;

/**
 * Each constant pairs an icon id with a drawable. Ids must differ because the map keys on them,
 * while drawables may repeat, as ICON_1073 reusing icon_126 shows.
 */
public enum Icon {

	ICON_102(102, R.drawable.icon_102),
	ICON_103(103, R.drawable.icon_103),
	ICON_104(104, R.drawable.icon_104),
	ICON_106(106, R.drawable.icon_106),
	ICON_107(107, R.drawable.icon_107),
	ICON_108(108, R.drawable.icon_108),
	ICON_109(109, R.drawable.icon_109),
	ICON_110(110, R.drawable.icon_110),
	ICON_111(111, R.drawable.icon_111),
	ICON_112(112, R.drawable.icon_112),
	ICON_113(113, R.drawable.icon_113),
	ICON_114(114, R.drawable.icon_114),
	ICON_115(115, R.drawable.icon_115),
	ICON_116(116, R.drawable.icon_116),
	ICON_117(117, R.drawable.icon_117),
	ICON_118(118, R.drawable.icon_118),
	ICON_119(119, R.drawable.icon_119),
	ICON_120(120, R.drawable.icon_120),
	ICON_121(121, R.drawable.icon_121),
	ICON_122(122, R.drawable.icon_122),
	ICON_123(123, R.drawable.icon_123),
	ICON_124(124, R.drawable.icon_124),
	ICON_125(125, R.drawable.icon_125),
	ICON_126(126, R.drawable.icon_126),
	ICON_127(127, R.drawable.icon_127),
	ICON_128(128, R.drawable.icon_128),
	ICON_129(129, R.drawable.icon_129),
	ICON_130(130, R.drawable.icon_130),
	ICON_131(131, R.drawable.icon_131),

	ICON_134(134, R.drawable.icon_134),
	
	/**
	 * Ids 1 and 2 form one pair. For 1074 and for 2000 to 2018, each pair uses an id and its
	 * negation: the positive id holds the drawable named with _read and the negative one the plain
	 * drawable. PROMO uses one drawable for both ids.
	 */
	ENVELOP_CLOSE(1, R.drawable.icon_message),
	ENVELOP_OPEN(2, R.drawable.icon_message_read),
	ENVELOP_OPEN_REGULAR(2000, R.drawable.icon_message_read),
	ENVELOP_CLOSE_REGULAR(-2000, R.drawable.icon_message),
	ENVELOP_OPEN_OMESTE(2001, R.drawable.icon_message_read_omeste),
	ENVELOP_CLOSE_OMESTE(-2001, R.drawable.icon_message_omeste),
	ENVELOP_OPEN_BEZPECNOST(2002, R.drawable.icon_message_read_bezpecnost),
	ENVELOP_CLOSE_BEZPECNOST(-2002, R.drawable.icon_message_bezpecnost),
	ENVELOP_OPEN_OBCAN(2003, R.drawable.icon_message_read_obcan),
	ENVELOP_CLOSE_OBCAN(-2003, R.drawable.icon_message_obcan),
	ENVELOP_OPEN_DOPRAVA(2004, R.drawable.icon_message_read_doprava),
	ENVELOP_CLOSE_DOPRAVA(-2004, R.drawable.icon_message_doprava),
	ENVELOP_OPEN_PROMO(1074, R.drawable.icon_message_promo),
	ENVELOP_CLOSE_PROMO(-1074, R.drawable.icon_message_promo),
	
	ENVELOPE_2005_OPEN(2005, R.drawable.icon_2005_read),
	ENVELOPE_2005_CLOSED(-2005, R.drawable.icon_2005),
	
	ENVELOPE_2007_OPEN(2007, R.drawable.icon_2007_read),
	ENVELOPE_2007_CLOSED(-2007, R.drawable.icon_2007),

	ENVELOPE_2008_OPEN(2008, R.drawable.icon_2008_read),
	ENVELOPE_2008_CLOSED(-2008, R.drawable.icon_2008),
	
	ENVELOPE_2009_OPEN(2009, R.drawable.icon_2009_read),
	ENVELOPE_2009_CLOSED(-2009, R.drawable.icon_2009),
	
	ENVELOPE_2010_OPEN(2010, R.drawable.icon_message_read_sport),
	ENVELOPE_2010_CLOSED(-2010, R.drawable.icon_message_sport),
	
	ENVELOPE_2011_OPEN(2011, R.drawable.icon_message_read_skoda_auto),
	ENVELOPE_2011_CLOSED(-2011, R.drawable.icon_message_skoda_auto),

	ENVELOPE_2012_OPEN(2012, R.drawable.icon_message_read_lion),
	ENVELOPE_2012_CLOSED(-2012, R.drawable.icon_message_lion),
	
	ENVELOPE_2013_OPEN(2013, R.drawable.icon_message_read_kultura),
	ENVELOPE_2013_CLOSED(-2013, R.drawable.icon_message_kultura),
	
	ENVELOPE_2014_OPEN(2014, R.drawable.icon_message_read_turistika),
	ENVELOPE_2014_CLOSED(-2014, R.drawable.icon_message_turistika),
	
	ENVELOPE_2015_OPEN(2015, R.drawable.icon_message_read_umeni),
	ENVELOPE_2015_CLOSED(-2015, R.drawable.icon_message_umeni),
	
	ENVELOPE_2016_OPEN(2016, R.drawable.icon_message_read_skola),
	ENVELOPE_2016_CLOSED(-2016, R.drawable.icon_message_skola),
	
	ENVELOPE_2017_OPEN(2017, R.drawable.icon_message_read_skolka),
	ENVELOPE_2017_CLOSED(-2017, R.drawable.icon_message_skolka),
	
	ENVELOPE_2018_OPEN(2018, R.drawable.icon_message_read_knihovna),
	ENVELOPE_2018_CLOSED(-2018, R.drawable.icon_message_knihovna),

	/**
	 * ICON_1000 is the fallback: iconId2Icon returns it for unknown ids, and item2Icon returns it
	 * for entries with no more specific icon.
	 */
	ICON_1000(1000, R.drawable.icon_1000),
	ICON_1001(1001, R.drawable.icon_1001),
	ICON_1002(1002, R.drawable.icon_1002),
	ICON_1003(1003, R.drawable.icon_1003),
	ICON_1004(1004, R.drawable.icon_1004),
	ICON_1005(1005, R.drawable.icon_1005),
	ICON_1006(1006, R.drawable.icon_1006),
	ICON_1007(1007, R.drawable.icon_1007),
	ICON_1008(1008, R.drawable.icon_1008),
	ICON_1051(1051, R.drawable.icon_1051),
	ICON_1052(1052, R.drawable.icon_1052),
	ICON_1053(1053, R.drawable.icon_1053),
	ICON_1054(1054, R.drawable.icon_1054),
	ICON_1055(1055, R.drawable.icon_1055),
	ICON_1056(1056, R.drawable.icon_1056),
	ICON_1057(1057, R.drawable.icon_1057),
	ICON_1058(1058, R.drawable.icon_1058),
	ICON_1059(1059, R.drawable.icon_1059),
	ICON_1060(1060, R.drawable.icon_1060),
	ICON_1061(1061, R.drawable.icon_1061),
	ICON_1062(1062, R.drawable.icon_1062),
	ICON_1063(1063, R.drawable.icon_1063),
	ICON_1064(1064, R.drawable.icon_1064),
	ICON_1066(1066, R.drawable.icon_1066),
	ICON_1067(1067, R.drawable.icon_1067),
	ICON_1068(1068, R.drawable.icon_1068),
	ICON_1069(1069, R.drawable.icon_1069),
	ICON_1070(1070, R.drawable.icon_1070),
	ICON_1071(1071, R.drawable.icon_1071),
	ICON_1072(1072, R.drawable.icon_1072),
	/**
	 * ICON_1073 reuses the icon_126 drawable, as ICON_1157 reuses icon_108, so two ids can render
	 * the same image.
	 */
	ICON_1073(1073, R.drawable.icon_126),
	
	ICON_1102(1102, R.drawable.icon_1102),
	ICON_1104(1104, R.drawable.icon_1104),
	ICON_1103(1103, R.drawable.icon_1103),
	ICON_1105(1105, R.drawable.icon_1105),
	ICON_1106(1106, R.drawable.icon_1106),
	ICON_1107(1107, R.drawable.icon_1107),
	ICON_1108(1108, R.drawable.icon_1108),
	ICON_1110(1110, R.drawable.icon_1110),
	ICON_1112(1112, R.drawable.icon_1112),
	ICON_1113(1113, R.drawable.icon_1113),
	ICON_1114(1114, R.drawable.icon_1114),
	ICON_1115(1115, R.drawable.icon_1115),
	ICON_1116(1116, R.drawable.icon_1116),
	ICON_1117(1117, R.drawable.icon_1117),
	ICON_1118(1118, R.drawable.icon_1118),
	ICON_1119(1119, R.drawable.icon_1119),
	ICON_1120(1120, R.drawable.icon_1120),
	ICON_1121(1121, R.drawable.icon_1121),
	ICON_1122(1122, R.drawable.icon_1122),
	ICON_1123(1123, R.drawable.icon_1123),
	ICON_1124(1124, R.drawable.icon_1124),
	ICON_1125(1125, R.drawable.icon_1125),
	
	ICON_1127(1127, R.drawable.icon_1127),
	ICON_1128(1128, R.drawable.icon_1128),
	ICON_1129(1129, R.drawable.icon_1129),
	ICON_1130(1130, R.drawable.icon_1130),
	ICON_1131(1131, R.drawable.icon_1131),
	ICON_1132(1132, R.drawable.icon_1132),
	ICON_1133(1133, R.drawable.icon_1133),
	ICON_1134(1134, R.drawable.icon_1134),
	ICON_1135(1135, R.drawable.icon_1135),
	ICON_1136(1136, R.drawable.icon_1136),
	ICON_1137(1137, R.drawable.icon_1137),
	ICON_1138(1138, R.drawable.icon_1138),
	ICON_1139(1139, R.drawable.icon_1139),
	ICON_1140(1140, R.drawable.icon_1140),
	ICON_1141(1141, R.drawable.icon_1141),
	ICON_1142(1142, R.drawable.icon_1142),
	ICON_1143(1143, R.drawable.icon_1143),
	ICON_1144(1144, R.drawable.icon_1144),
	ICON_1145(1145, R.drawable.icon_1145),
	ICON_1146(1146, R.drawable.icon_1146),
	ICON_1147(1147, R.drawable.icon_1147),
	ICON_1148(1148, R.drawable.icon_1148),
	ICON_1149(1149, R.drawable.icon_1149),
	ICON_1150(1150, R.drawable.icon_1150),
	ICON_1076(1076, R.drawable.icon_1076),
	ICON_1077(1077, R.drawable.icon_1077),
	
	
	ICON_1075(1075, R.drawable.icon_1075),
	
	
	ICON_1153(1153, R.drawable.icon_1153),
	ICON_1154(1154, R.drawable.icon_1154),
	
	ICON_1155(1155, R.drawable.icon_1155),
	ICON_1156(1156, R.drawable.icon_1156),
	
	ICON_1157(1157, R.drawable.icon_108),
	ICON_1158(1158, R.drawable.icon_1158),
	
	/**
	 * Ids 1081 to 1101 point at generic button, action and marker drawables rather than numbered
	 * icon files. Several share a drawable with other constants; for example 1092 uses
	 * ic_button_phone, as ContactType.PHONE does.
	 */
	ICON_1082(1082, R.drawable.icon_button_image),
	ICON_1083(1083, R.drawable.icon_action_refresh),
	ICON_1084(1084, R.drawable.icon_action_maptype),
	ICON_1085(1085, R.drawable.ic_map_marker),
	ICON_1086(1086, R.drawable.ic_logo),
	ICON_1087(1087, R.drawable.ic_button_web),
	ICON_1089(1089, R.drawable.ic_button_remove_from_diary),
	ICON_1090(1090, R.drawable.pocet_aktualizaci_podklad),
	ICON_1081(1081, R.drawable.arrow_right),
	ICON_1088(1088, R.drawable.icon_message_promo),
	ICON_1091(1091, R.drawable.ic_button_registration),
	ICON_1092(1092, R.drawable.ic_button_phone),
	ICON_1093(1093, R.drawable.ic_button_map),
	ICON_1094(1094, R.drawable.ic_button_image),
	ICON_1095(1095, R.drawable.ic_button_email),
	ICON_1096(1096, R.drawable.ic_button_clock),
	ICON_1097(1097, R.drawable.ic_button_calendar),
	ICON_1098(1098, R.drawable.ic_button_attachment),
	ICON_1099(1099, R.drawable.ic_button_add_to_diary),
	ICON_1100(1100, R.drawable.ic_action_share),
	ICON_1101(1101, R.drawable.ic_action_search),
	ICON_1151(1151, R.drawable.icon_1151),
	ICON_1152(1152, R.drawable.icon_1152),
	;
	
	/**
	 * Filled once by the static block below, after all constants exist; keys are the boxed iconId
	 * values, and if two constants shared an id the later one would replace the earlier.
	 */
	private static final Map<Integer,Icon> map = new HashMap<Integer,Icon>();       
	  static {
	    for (Icon i : Icon.values()) {map.put(i.iconId, i);}        
	  }
	
	public final int iconId;
	public final int resourceId;
	
	private Icon(int iconId, int resourceId) {
		this.iconId = iconId;
		this.resourceId = resourceId;
	}
	
	/**
	 * Looks the id up in the map. An unknown id such as 105 falls back to the entry for 1000,
	 * which is ICON_1000, so the result is not null while that constant exists.
	 */
	public static Icon iconId2Icon(int iconId) {
		Icon icon = map.get(iconId);
		
		return icon == null ? map.get(Integer.valueOf(1000)) : icon;
	}

	/**
	 * Boxed resource id of the constant from iconId2Icon, with the icon_1000 drawable used when no
	 * constant comes back.
	 */
	public static Integer iconId2ResourceId(int iconId) {
		Icon icon = iconId2Icon(iconId);
		
		return icon == null ? Integer.valueOf(R.drawable.icon_1000) : icon.resourceId;
	}
	
	/**
	 * Resolves the resource through the given context, which must be non-null; returns null when
	 * no constant comes back.
	 */
	public static Drawable iconId2Drawable(Context context, int iconId) {
		Icon icon = iconId2Icon(iconId);
		
		return icon == null ? null : context.getResources().getDrawable(icon.resourceId);
	}
	
	/**
	 * Picks the icon for a list entry. Only a null entry gives null; every other returned value is
	 * a constant, ICON_1000 when nothing more specific applies.
	 */
	public static Icon item2Icon(ListItem item, boolean itemSection) {
		if (item == null) {
			return null;
		} else if (item.getIconId() != null) {
			return iconId2Icon(item.getIconId());
		} else if (itemSection && item instanceof Item) {
			if (((Item) item).getItemSection() == null) {
				return ICON_1000;
			} else {
				Section section = DB.loadSection(((Item) item).getItemSection().longValue());

				// A parent that cannot be loaded, or one with no icon id, leaves all three
				// branches without a return, so the method ends with ICON_1000.
				if (section == null) {
				} else if (Application.App.getContext().getResources().getBoolean(R.bool.inherite_dashboard_section_icon) && section.getType() != null && section.getType().intValue() == SectionType.DASHBOARD.type) {
					return ICON_1000;
				} else if (section.getIconId() != null) {
					return iconId2Icon(section.getIconId());
				}
			}
		} else if (itemSection && item instanceof Section) {
			if (((Section) item).getSectionSection() == null) {
				return ICON_1000;
			} else {
				Section section = DB.loadSection(((Section) item).getSectionSection().longValue());

				if (section != null && Application.App.getContext().getResources().getBoolean(R.bool.inherite_dashboard_section_icon) && section.getType() != null && section.getType().intValue() == SectionType.DASHBOARD.type) {
					return ICON_1000;
				} else if (section != null && section.getIconId() != null) {
					return iconId2Icon(section.getIconId());
				}
			}
		} else if (item instanceof Section && SectionType.isDashboardItem(((Section) item))) {
			return DashboardItem.valueOf((Section) item).icon;
		}
		
		return ICON_1000;
	}

	/**
	 * Boxed drawable resource id for the icon item2Icon picks, or null for a null entry.
	 */
	public static Integer item2ResourceId(ListItem item, boolean itemSection) {
		Icon icon = item2Icon(item, itemSection);
		
		return icon == null ? null : icon.resourceId;
	}
	
	/**
	 * Like item2ResourceId, but resolves the Drawable through the context's resources.
	 */
	public static Drawable item2Drawable(Context context, ListItem item, boolean itemSection) {
		Icon icon = item2Icon(item, itemSection);
		
		return icon == null ? null : context.getResources().getDrawable(icon.resourceId);
	}
}
