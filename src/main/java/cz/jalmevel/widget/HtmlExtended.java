package cz.jalmevel.widget;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import org.xml.sax.XMLReader;

/**
 * Html.fromHtml that also keeps list items, which older Html versions drop, as bulleted lines.
 */
public class HtmlExtended {

	public static Spanned fromHtml(String source) {
		return Html.fromHtml(source != null ? source : "", null, new ListTagHandler());
	}

	/**
	 * Html calls this only for tags it does not know itself.
	 */
	private static class ListTagHandler implements Html.TagHandler {
		@Override
		public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
			if ("li".equalsIgnoreCase(tag)) {
				if (opening) {
					startLine(output);
					output.append("\u2022 ");
				}
			} else if ("ul".equalsIgnoreCase(tag) || "ol".equalsIgnoreCase(tag)) {
				startLine(output);
			}
		}

		private void startLine(Editable output) {
			if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
				output.append('\n');
			}
		}
	}
}
