/*
 * Builds a screen listing name days for today and the following twelve days, from a hard-coded
 * table keyed by day and month. On first creation onCreate adds a caption and a large text row for
 * each of today, tomorrow and the day after. It then adds one more caption followed by ten rows,
 * each pairing a name with its formatted date. Every name comes from getNameDay, which turns a
 * Date into a four-digit day-month key and looks it up in the map built by getNameDaysMap, falling
 * back to "?". createSection only supplies the localized caption text, and intent builds the
 * Intent that opens this screen.
 */
package cz.jalmevel.cityguide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cz.jalmevel.cityguide.constant.SectionType;
import cz.jalmevel.cityguide.entity.Item;
import cz.jalmevel.cityguide.entity.Section;
import cz.jalmevel.cityguide.widget.CaptionStaticWidget;
import cz.jalmevel.cityguide.widget.DoubleTextStaticWidget;
import cz.jalmevel.cityguide.widget.TextStaticWidget;
import cz.jalmevel.util.CalendarUtils;
import cz.jalmevel.util.Intents;
import cz.jalmevel.widget.statics.StaticWidgetListModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on the actionBar and adapter fields inherited from BaseStaticActivity, which onCreate
 * reads right after the superclass has run.
 */
public class NamedayActivity extends BaseStaticActivity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run first, because actionBar and the adapter model are used on the following lines.
		super.onCreate(savedInstanceState);
		// actionBar
		actionBar.setTitle(getString(R.string.namedays_title));
	
		// Rows are added only on a fresh start; when the activity is recreated with a saved
		// Bundle, this whole block is skipped and nothing is added here.
		if (savedInstanceState == null) {

			// Rows are appended to this model in the order they are added, so the order of add
			// calls below is the order of the page.
			StaticWidgetListModel model = adapter.getModel();
			// today
			Date dateToday = CalendarUtils.dayEnd();
			// Tomorrow and the day after are offsets of 1 and 2 days from the same base date.
			// getNameDay reads only the day of month and the month, so the time of day in these
			// dates does not change which name is found.
			Date dateToday1 = CalendarUtils.shiftDays(dateToday, 1);
			Date dateToday2 = CalendarUtils.shiftDays(dateToday, 2);
			// The Section serves only to carry the localized title and the formatted date as
			// subtitle into the caption; its empty item list is not read here. The pattern gives
			// the full weekday name, the day number followed by a dot, and the full month name, in
			// the default locale.
			Section section = createSection(R.string.today, CalendarUtils.format(dateToday, "EEEE d. MMMM"), new ArrayList<Item>());
			model.add(new CaptionStaticWidget(section.getTitle(), section.getSubtitle()));
			// Each of the first three days is a caption followed by a single name row at the
			// textSize_biggest dimension.
			model.add(new TextStaticWidget(getNameDay(dateToday), R.dimen.textSize_biggest));
			section = createSection(R.string.tomorrow, CalendarUtils.format(dateToday1, "EEEE d. MMMM"), new ArrayList<Item>());
			model.add(new CaptionStaticWidget(section.getTitle(), section.getSubtitle()));
			model.add(new TextStaticWidget(getNameDay(dateToday1), R.dimen.textSize_biggest));
			section = createSection(R.string.afterTomorrow, CalendarUtils.format(dateToday2, "EEEE d. MMMM"), new ArrayList<Item>());
			model.add(new CaptionStaticWidget(section.getTitle(), section.getSubtitle()));
			model.add(new TextStaticWidget(getNameDay(dateToday2), R.dimen.textSize_biggest));
			// following days
			section = createSection(R.string.later, "", new ArrayList<Item>());
			model.add(new CaptionStaticWidget(section.getTitle(), section.getSubtitle()));
			// The counter runs from 3 to 12 inclusive, giving ten more rows that continue directly
			// after the day after tomorrow; with i = 3 the row is three days from today.
			for (int i = 3; i < 13; i++) {
				// The shifted day is taken at its start; since the lookup key depends only on day
				// and month, this yields the same name as any other time on that day.
				Date date = CalendarUtils.dayStart(
						CalendarUtils.shiftDays(dateToday, i));
				// In this section the date sits beside the name in the same row, because the
				// shared caption above carries no per-day date.
				model.add(new DoubleTextStaticWidget(getNameDay(date), CalendarUtils.format(date, "EEEE d. MMMM"), R.dimen.textSize_biggest));
			}
		}
		

	}

	/**
	 * Every caller passes a new empty list for items, and the sub-section list is always created
	 * here, so neither list on the returned Section is null.
	 */
	private Section createSection(int titleResource, String subtitle,
			List<Item> items) {
		Section section = new Section();
		// Every section built here gets the fixed guid -1 and the TITLE type, whatever title is
		// passed.
		section.setGuid(-1L);
		section.setTitle(getString(titleResource));
		section.setSubtitle(subtitle);
		section.setType(SectionType.TITLE.type);
		section.setSectionItems(items);
		section.setSectionSections(new ArrayList<Section>());
		return section;
	}

	/**
	 * Delegates to Intents.intent with the activity_nameday string resource, so callers obtain the
	 * Intent without naming this class.
	 */
	public static Intent intent(Context context) {
		return Intents.intent(context, R.string.activity_nameday);
	}

	/**
	 * Returns the name-day text for the given date, or "?" when the table has no entry. For 28
	 * October: DAY_OF_MONTH is 28, MONTH is 9, plus 1 gives 10, so the key is "2810".
	 */
	public String getNameDay(Date date) {
		// Uses the default time zone, so the day and month read below are those of the device's
		// local calendar for that instant.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		// A new map is filled on each call, so building the page fills thirteen separate maps, one
		// per lookup.
		Map<String, String> namedays = getNameDaysMap();

		// key is day followed by month, both two digits
		int day = cal.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH counts from 0 for January, so 1 is added to match the 01 to 12 month part
		// of the keys.
		int month = cal.get(Calendar.MONTH) + 1;
		// Each part is zero-padded to two digits: 5 March gives day 5 and month 3, hence "0503";
		// day 31 of December gives "3112".
		String key = "" + String.format("%02d%02d", day, month);
		String value = namedays.get(key);
		// A date with no entry yields "?" rather than null, so the widgets always receive text.
		if (value == null) {
			value = "?";
		}

		return value;
	}

	/**
	 * Returns a new, caller-owned HashMap from four-character keys (two-digit day, then two-digit
	 * month) to display text. Some values hold several names separated by a comma, and some hold a
	 * longer phrase instead of a first name, for example under keys 0101 and 2810.
	 */
	public Map<String, String> getNameDaysMap() {
		Map<String, String> namedays = new HashMap<String, String>();
		// load in to the collection
		namedays.put("0101",
				"Den obnovy samostatného českého státu, Nový rok");
		// Entries are ordered by day and, within a day, by month from 01 to 12; the order has no
		// effect, since lookups go by key.
		namedays.put("0102", "Hynek");
		namedays.put("0103", "Bedřich");
		namedays.put("0104", "Hugo");
		namedays.put("0105", "Svátek práce");
		namedays.put("0106", "Laura");
		namedays.put("0107", "Jaroslava");
		namedays.put("0108", "Oskar");
		namedays.put("0109", "Linda, Samuel");
		namedays.put("0110", "Igor");
		namedays.put("0111", "Felix");
		namedays.put("0112", "Iva");
		namedays.put("0201", "Karina");
		namedays.put("0202", "Nela");
		namedays.put("0203", "Anežka");
		namedays.put("0204", "Erika");
		namedays.put("0205", "Zikmund");
		namedays.put("0206", "Jarmil");
		namedays.put("0207", "Patricie");
		namedays.put("0208", "Gustav");
		namedays.put("0209", "Adéla");
		namedays.put("0210", "Olívie, Oliver");
		namedays.put("0211", "Památka zesnulých");
		namedays.put("0212", "Blanka");
		namedays.put("0301", "Radmila");
		namedays.put("0302", "Blažej");
		namedays.put("0303", "Kamil");
		namedays.put("0304", "Richard");
		namedays.put("0305", "Alexej");
		namedays.put("0306", "Tamara");
		namedays.put("0307", "Radomír");
		namedays.put("0308", "Miluše");
		namedays.put("0309", "Bronislav");
		namedays.put("0310", "Bohumil");
		namedays.put("0311", "Hubert");
		namedays.put("0312", "Svatoslav");
		namedays.put("0401", "Diana");
		namedays.put("0402", "Jarmila");
		namedays.put("0403", "Stela");
		namedays.put("0404", "Ivana");
		namedays.put("0405", "Květoslav");
		namedays.put("0406", "Dalibor");
		namedays.put("0407", "Prokop");
		namedays.put("0408", "Dominik");
		namedays.put("0409", "Jindřiška");
		namedays.put("0410", "František");
		namedays.put("0411", "Karel");
		namedays.put("0412", "Barbora");
		namedays.put("0501", "Dalimil");
		namedays.put("0502", "Dobromila");
		namedays.put("0503", "Kazimír");
		namedays.put("0504", "Miroslava");
		namedays.put("0505", "Klaudie");
		namedays.put("0506", "Dobroslav");
		namedays.put("0507", "Den slovanských věrozvěstů Cyrila a Metoděje");
		namedays.put("0508", "Kristián");
		namedays.put("0509", "Boris");
		namedays.put("0510", "Eliška");
		namedays.put("0511", "Miriam");
		namedays.put("0512", "Jitka");
		// Several names in one value stay a single string, shown as-is in one row.
		namedays.put("0601", "Kašpar, Melichar, Baltazar");
		namedays.put("0602", "Vanda");
		namedays.put("0603", "Miroslav");
		namedays.put("0604", "Vendula");
		namedays.put("0605", "Radoslav");
		namedays.put("0606", "Norbert");
		namedays.put("0607", "Den upálení mistra Jana Husa");
		namedays.put("0608", "Oldřiška");
		namedays.put("0609", "Boleslav");
		namedays.put("0610", "Hanuš");
		namedays.put("0611", "Liběna");
		namedays.put("0612", "Mikuláš");
		namedays.put("0701", "Vilma");
		namedays.put("0702", "Veronika");
		namedays.put("0703", "Tomáš");
		namedays.put("0704", "Hermína, Heřman");
		namedays.put("0705", "Stanislav");
		namedays.put("0706", "Slavoj, Iveta");
		namedays.put("0707", "Bohuslava");
		namedays.put("0708", "Lada");
		namedays.put("0709", "Regína");
		namedays.put("0710", "Justýna");
		namedays.put("0711", "Saskie");
		namedays.put("0712", "Benjamín");
		namedays.put("0801", "Čestmír");
		namedays.put("0802", "Milada");
		namedays.put("0803", "Gabriela");
		namedays.put("0804", "Ema");
		namedays.put("0805", "Den vítězství");
		namedays.put("0806", "Medard");
		namedays.put("0807", "Nora");
		namedays.put("0808", "Soběslav");
		namedays.put("0809", "Mariana");
		namedays.put("0810", "Věra");
		namedays.put("0811", "Bohumír");
		namedays.put("0812", "Květoslava");
		namedays.put("0901", "Vladan");
		namedays.put("0902", "Apolena");
		namedays.put("0903", "Františka");
		namedays.put("0904", "Dušan");
		namedays.put("0905", "Ctibor");
		namedays.put("0906", "Stanislava");
		namedays.put("0907", "Drahoslava");
		namedays.put("0908", "Roman");
		namedays.put("0909", "Daniela");
		namedays.put("0910", "Štefan, Sára");
		namedays.put("0911", "Bohdan");
		namedays.put("0912", "Vratislav");
		namedays.put("1001", "Břetislav");
		namedays.put("1002", "Mojmír");
		namedays.put("1003", "Viktorie");
		namedays.put("1004", "Darja");
		namedays.put("1005", "Blažena");
		namedays.put("1006", "Gita");
		namedays.put("1007", "Libuše, Amálie");
		namedays.put("1008", "Vavřinec");
		namedays.put("1009", "Irma");
		namedays.put("1010", "Marina");
		namedays.put("1011", "Evžen");
		namedays.put("1012", "Julie");
		namedays.put("1101", "Bohdana");
		namedays.put("1102", "Božena");
		namedays.put("1103", "Anděla");
		namedays.put("1104", "Izabela");
		namedays.put("1105", "Svatava");
		namedays.put("1106", "Bruno");
		namedays.put("1107", "Olga");
		namedays.put("1108", "Zuzana");
		namedays.put("1109", "Denisa");
		namedays.put("1110", "Andrej");
		namedays.put("1111", "Martin");
		namedays.put("1112", "Dana");
		namedays.put("1201", "Pravoslav");
		namedays.put("1202", "Slavěna");
		namedays.put("1203", "Řehoř");
		namedays.put("1204", "Julius");
		namedays.put("1205", "Pankrác");
		namedays.put("1206", "Antonie");
		namedays.put("1207", "Bořek");
		namedays.put("1208", "Klára");
		namedays.put("1209", "Marie");
		namedays.put("1210", "Marcel");
		namedays.put("1211", "Benedikt");
		namedays.put("1212", "Simona");
		namedays.put("1301", "Edita");
		namedays.put("1302", "Věnceslav");
		namedays.put("1303", "Růžena");
		namedays.put("1304", "Aleš");
		namedays.put("1305", "Servác");
		namedays.put("1306", "Antonín");
		namedays.put("1307", "Markéta");
		namedays.put("1308", "Alena");
		namedays.put("1309", "Lubor");
		namedays.put("1310", "Renáta");
		namedays.put("1311", "Tibor");
		namedays.put("1312", "Lucie");
		namedays.put("1401", "Radovan");
		namedays.put("1402", "Valentýn");
		namedays.put("1403", "Rút, Matylda");
		namedays.put("1404", "Vincenc");
		namedays.put("1405", "Bonifác");
		namedays.put("1406", "Roland");
		namedays.put("1407", "Karolína");
		namedays.put("1408", "Alan");
		namedays.put("1409", "Radka");
		namedays.put("1410", "Agáta");
		namedays.put("1411", "Sáva");
		namedays.put("1412", "Lýdie");
		namedays.put("1501", "Alice");
		namedays.put("1502", "Jiřina");
		namedays.put("1503", "Ida");
		namedays.put("1504", "Anastázie");
		namedays.put("1505", "Žofie");
		namedays.put("1506", "Vít");
		namedays.put("1507", "Jindřich");
		namedays.put("1508", "Hana");
		namedays.put("1509", "Jolana");
		namedays.put("1510", "Tereza");
		namedays.put("1511", "Leopold");
		namedays.put("1512", "Radana");
		namedays.put("1601", "Ctirad");
		namedays.put("1602", "Ljuba");
		namedays.put("1603", "Herbert, Elena");
		namedays.put("1604", "Irena");
		namedays.put("1605", "Přemysl");
		namedays.put("1606", "Zbyněk");
		namedays.put("1607", "Luboš");
		namedays.put("1608", "Jáchym");
		namedays.put("1609", "Ludmila");
		namedays.put("1610", "Havel");
		namedays.put("1611", "Otmar, Mahulena");
		namedays.put("1612", "Albína");
		namedays.put("1701", "Drahoslav");
		namedays.put("1702", "Miloslava");
		namedays.put("1703", "Vlastimil");
		namedays.put("1704", "Rudolf");
		namedays.put("1705", "Aneta");
		namedays.put("1706", "Adolf");
		namedays.put("1707", "Martina");
		namedays.put("1708", "Petra");
		namedays.put("1709", "Naděžda");
		namedays.put("1710", "Hedvika");
		namedays.put("1711", "Den boje za svobodu a demokracii");
		namedays.put("1712", "Daniel");
		namedays.put("1801", "Vladislav");
		namedays.put("1802", "Gizela");
		namedays.put("1803", "Eduard");
		namedays.put("1804", "Valérie");
		namedays.put("1805", "Nataša");
		namedays.put("1806", "Milan");
		namedays.put("1807", "Drahomíra");
		namedays.put("1808", "Helena");
		namedays.put("1809", "Kryštof");
		namedays.put("1810", "Lukáš");
		namedays.put("1811", "Romana");
		namedays.put("1812", "Miloslav");
		namedays.put("1901", "Doubravka");
		namedays.put("1902", "Patrik");
		namedays.put("1903", "Josef");
		namedays.put("1904", "Rostislav");
		namedays.put("1905", "Ivo");
		namedays.put("1906", "Leoš");
		namedays.put("1907", "Čeněk");
		namedays.put("1908", "Ludvík");
		namedays.put("1909", "Zita");
		namedays.put("1910", "Michaela");
		namedays.put("1911", "Alžběta");
		namedays.put("1912", "Ester");
		namedays.put("2001", "Ilona");
		namedays.put("2002", "Oldřich");
		namedays.put("2003", "Světlana");
		namedays.put("2004", "Marcela");
		namedays.put("2005", "Zbyšek");
		namedays.put("2006", "Květa");
		namedays.put("2007", "Ilja");
		namedays.put("2008", "Bernard");
		namedays.put("2009", "Oleg");
		namedays.put("2010", "Vendelín");
		namedays.put("2011", "Nikola");
		namedays.put("2012", "Dagmar");
		namedays.put("2101", "Běla");
		namedays.put("2102", "Lenka");
		namedays.put("2103", "Radek");
		namedays.put("2104", "Alexandra");
		namedays.put("2105", "Monika");
		namedays.put("2106", "Alois");
		namedays.put("2107", "Vítězslav");
		namedays.put("2108", "Johana");
		namedays.put("2109", "Matouš");
		namedays.put("2110", "Brigita");
		namedays.put("2111", "Albert");
		namedays.put("2112", "Natálie");
		namedays.put("2201", "Slavomír");
		namedays.put("2202", "Petr");
		namedays.put("2203", "Leona");
		namedays.put("2204", "Evženie");
		namedays.put("2205", "Emil");
		namedays.put("2206", "Pavla");
		namedays.put("2207", "Magdaléna");
		namedays.put("2208", "Bohuslav");
		namedays.put("2209", "Darina");
		namedays.put("2210", "Sabina");
		namedays.put("2211", "Cecílie");
		namedays.put("2212", "Šimon");
		namedays.put("2301", "Zdeněk");
		namedays.put("2302", "Svatopluk");
		namedays.put("2303", "Ivona");
		namedays.put("2304", "Vojtěch");
		namedays.put("2305", "Vladimír");
		namedays.put("2306", "Zdeňka");
		namedays.put("2307", "Libor");
		namedays.put("2308", "Sandra");
		namedays.put("2309", "Berta");
		namedays.put("2310", "Teodor");
		namedays.put("2311", "Klement");
		namedays.put("2312", "Vlasta");
		namedays.put("2401", "Milena");
		namedays.put("2402", "Matěj");
		namedays.put("2403", "Gabriel");
		namedays.put("2404", "Jiří");
		namedays.put("2405", "Jana");
		namedays.put("2406", "Jan");
		namedays.put("2407", "Kristýna");
		namedays.put("2408", "Bartoloměj");
		namedays.put("2409", "Jaromír");
		namedays.put("2410", "Nina");
		namedays.put("2411", "Emílie");
		namedays.put("2412", "Eva, Adam");
		namedays.put("2501", "Miloš");
		namedays.put("2502", "Liliana");
		namedays.put("2503", "Marián");
		namedays.put("2504", "Marek");
		namedays.put("2505", "Viola");
		namedays.put("2506", "Ivan");
		namedays.put("2507", "Jakub");
		namedays.put("2508", "Radim");
		namedays.put("2509", "Zlata");
		namedays.put("2510", "Beáta");
		namedays.put("2511", "Kateřina");
		namedays.put("2512", "1. svátek vánoční");
		namedays.put("2601", "Zora");
		namedays.put("2602", "Dorota");
		namedays.put("2603", "Emanuel");
		namedays.put("2604", "Oto");
		namedays.put("2605", "Filip");
		namedays.put("2606", "Adriana");
		namedays.put("2607", "Anna");
		namedays.put("2608", "Luděk");
		namedays.put("2609", "Andrea");
		namedays.put("2610", "Erik");
		namedays.put("2611", "Artur");
		namedays.put("2612", "Štěpán");
		namedays.put("2701", "Ingrid");
		namedays.put("2702", "Alexandr");
		namedays.put("2703", "Dita");
		namedays.put("2704", "Jaroslav");
		namedays.put("2705", "Valdemar");
		namedays.put("2706", "Ladislav");
		namedays.put("2707", "Věroslav");
		namedays.put("2708", "Otakar");
		namedays.put("2709", "Jonáš");
		namedays.put("2710", "Zoe, Šarlota");
		namedays.put("2711", "Xenie");
		namedays.put("2712", "Žaneta");
		namedays.put("2801", "Otýlie");
		namedays.put("2802", "Lumír");
		namedays.put("2803", "Soňa");
		namedays.put("2804", "Vlastislav");
		namedays.put("2805", "Vilém");
		namedays.put("2806", "Lubomír");
		namedays.put("2807", "Viktor");
		namedays.put("2808", "Augustýn");
		namedays.put("2809", "Václav");
		namedays.put("2810", "Den vzniku samostatného československého státu");
		namedays.put("2811", "René");
		namedays.put("2812", "Bohumila");
		namedays.put("2901", "Zdislava");
		// Key 2902 exists, so 29 February in a leap year also gets a name.
		namedays.put("2902", "Horymír");
		namedays.put("2903", "Taťána");
		namedays.put("2904", "Robert");
		namedays.put("2905", "Maxmilián");
		namedays.put("2906", "Petr, Pavel");
		namedays.put("2907", "Marta");
		namedays.put("2908", "Evelína");
		namedays.put("2909", "Michal");
		namedays.put("2910", "Silvie");
		namedays.put("2911", "Zina");
		namedays.put("2912", "Judita");
		namedays.put("3001", "Robin");
		// There is no 3002 key; Calendar never yields a 30th of February, so no lookup needs one.
		namedays.put("3003", "Arnošt");
		namedays.put("3004", "Blahoslav");
		namedays.put("3005", "Ferdinand");
		namedays.put("3006", "Šárka");
		namedays.put("3007", "Bořivoj");
		namedays.put("3008", "Vladěna");
		namedays.put("3009", "Jeroným");
		namedays.put("3010", "Tadeáš");
		namedays.put("3011", "Ondřej");
		namedays.put("3012", "David");
		// Day 31 has keys only for the seven months that have 31 days: 01, 03, 05, 07, 08, 10 and
		// 12.
		namedays.put("3101", "Marika");
		namedays.put("3103", "Kvido");
		namedays.put("3105", "Kamila");
		namedays.put("3107", "Ignác");
		namedays.put("3108", "Pavlína");
		namedays.put("3110", "Štěpánka");
		namedays.put("3112", "Silvestr");

		// getNameDay only reads the returned map and keeps no reference to it after the lookup.
		return namedays;

	}

}
