/*
 * Serves the system search box with suggestions drawn from the local item database. query takes
 * the typed text from the first selection argument. getSearchedItems then fetches items from a
 * listed set of sections whose title, subtitle or text contains that text. Each match becomes one
 * row of an in-memory cursor, with an icon, two text lines and intent data naming the item's guid.
 * The constructor sets up the recent-query superclass, and insert, delete and update refuse to
 * run.
 */
package cz.jalmevel.cityguide;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Log;

import cz.jalmevel.cityguide.constant.DashboardItem;
import cz.jalmevel.cityguide.constant.Icon;
import cz.jalmevel.cityguide.entity.DaoSession;
import cz.jalmevel.cityguide.entity.Item;
import cz.jalmevel.cityguide.entity.ItemDao;
import cz.jalmevel.cityguide.widget.ListItemWidget;

import java.util.List;

public class SearchSuggestionsProvider extends SearchRecentSuggestionsProvider
{
	static final String TAG = SearchSuggestionsProvider.class.getSimpleName();
	public final static String AUTHORITY = "cz.jalmevel.cityguide.SearchSuggestionsProvider";
	/**
	 * Recent-query mode flags for the superclass; the two-lines flag makes stored queries keep a
	 * second line of text.
	 */
	public final static int MODE = DATABASE_MODE_QUERIES | DATABASE_MODE_2LINES;
	/**
	 * The column order here must match the value order in createRow; "_id" gives each row the id
	 * that cursor adapters require.
	 */
	private final static String[] COLUMNS = {"_id", SearchManager.SUGGEST_COLUMN_ICON_1, SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_TEXT_2, SearchManager.SUGGEST_COLUMN_INTENT_DATA, SearchManager.SUGGEST_COLUMN_INTENT_ACTION, SearchManager.SUGGEST_COLUMN_SHORTCUT_ID };

	public SearchSuggestionsProvider()
	{
		// setupSuggestions must run before the provider handles any query, so it is called in the
		// constructor.
		setupSuggestions(AUTHORITY, MODE);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		Cursor cursor = null;
		// This is read before the try block, so selectionArgs must be non-null and hold at least
		// one element.
		String query = selectionArgs[0];
		try
		{
			cursor = new MatrixCursor(COLUMNS);
			// Row ids count up from 0 on each call and are separate from item guids, so three
			// matches get ids 0, 1 and 2.
			long guid = 0;

			// Null or empty text returns a null cursor, giving no suggestions, rather than an
			// empty cursor.
			if (query == null || query.length() < 1)
			{
				cursor = null;
			}
			else
			{
				List<Item> items = getSearchedItems(query);

				for (Item item : items)
				{
					int iconId = 0;
					// The item's section decides the icon; the null check skips the switch when
					// valueOf gives no DashboardItem.
					DashboardItem dashboardItem = DashboardItem.valueOf(item.getItemSection());
					if (dashboardItem != null)
					{
						switch (dashboardItem)
						{
							case SURVEY:
								iconId = Icon.ICON_1067.resourceId;
								break;

							case MESSAGES:
								iconId = ListItemWidget.getEnvelopeIcon(item);
								break;

							case EVENTS:
								iconId = Icon.item2ResourceId(item, false);
								break;

							default:
								iconId = Icon.item2ResourceId(item, true);
						}
					}
					// An id below 1 from any branch, or from a section with no DashboardItem,
					// falls back to ICON_1000.
					if (iconId < 1)
					{
						iconId = Icon.ICON_1000.resourceId;
					}

					((MatrixCursor) cursor).addRow(createRow(guid++, iconId, item.getTitle(), item.getSubtitle(), "item-" + item.getGuid()));
				}

			}
		}
		catch (Exception e)
		{
			// On failure the cursor built so far is still returned, holding the rows added before
			// the error, or no rows if the search itself failed.
			Log.e(TAG, "Failed to lookup " + query, e);
		}
		return cursor;
	}

	/**
	 * Needs only the shared database from Application.App, so it can run without a provider
	 * instance.
	 */
	public static List<Item> getSearchedItems(String query)
	{
		DaoSession session = Application.App.getDB().newSession();

		// An item qualifies when its section column equals one of the listed values and its title,
		// subtitle or text matches the pattern; T is the alias the DAO's raw query gives the item
		// table.
		final String where = "WHERE" + "(" + "((T." + "'" + ItemDao.Properties.ItemSection.columnName + "'" + "='1000') OR (T." + "'" + ItemDao.Properties.ItemSection.columnName + "'" + "='2000')" + " OR (T."
			+ "'" + ItemDao.Properties.ItemSection.columnName + "'" + "='" + DashboardItem.MAGAZINE.guid + "')" + " OR (T." + "'" + ItemDao.Properties.ItemSection.columnName + "'" + "='" + DashboardItem.EVENTS.guid + "')"
			+ " OR (T." + "'" + ItemDao.Properties.ItemSection.columnName + "'" + "='" + DashboardItem.BUSSTOPS.guid + "')" + " OR (T." + "'" + ItemDao.Properties.ItemSection.columnName + "'" + "='" + DashboardItem.SURVEY.guid
			+ "')" + " OR (T." + "'" + ItemDao.Properties.ItemSection.columnName + "'" + "='" + DashboardItem.MESSAGES.guid + "')" + " OR (T." + "'" + ItemDao.Properties.ItemSection.columnName + "'" + "='"
			+ DashboardItem.HIGHLIGHTS.guid + "')" + " OR (T." + "'" + ItemDao.Properties.ItemSection.columnName + "'" + "='" + DashboardItem.TOWNHALL.guid + "')" + " OR (T." + "'"
			+ ItemDao.Properties.ItemSection.columnName + "'" + "='" + DashboardItem.SOS.guid + "')" + ")" + " AND " + "((T." + "'" + ItemDao.Properties.Title.columnName + "'" + " LIKE ?)" + " OR (T."
			+ "'" + ItemDao.Properties.Subtitle.columnName + "'" + " LIKE ?)" + " OR (T." + "'" + ItemDao.Properties.Text.columnName + "'" + " LIKE ?)" + ")" + ")";

		final String orderBy = " ORDER BY " + ItemDao.Properties.Title.columnName;

		// the search text is bound as an argument, not written into the SQL
		final String like = "%" + query + "%";
		// The three ? placeholders take the same pattern in order: query "park" becomes "%park%",
		// which matches a title "City Park" because SQLite LIKE ignores ASCII case. Results come
		// back sorted by title.
		return session.getItemDao().queryRaw(where + orderBy, like, like, like);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		// The provider only answers queries; writes through the ContentProvider API throw.
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Builds one row in COLUMNS order; every row launches ACTION_SEARCH with data such as
	 * "item-42" and is never made into a shortcut.
	 */
	private Object[] createRow(Long id, int icon, String text1, String text2, String intentData)
	{
		return new Object[] { id, icon, text1, text2, intentData, Intent.ACTION_SEARCH, SearchManager.SUGGEST_NEVER_MAKE_SHORTCUT };
	}
}
