/*
 * Parses full textual timestamps with an English-locale formatter built in afterInject.
 * formatFullDate returns null for text that does not match, or when afterInject has not run.
 */
package eu.velnelia.infoscentrebus.service.applicatif.date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatterSAImpl implements DateFormatterSA {

	private SimpleDateFormat fullDateFormatter;

	protected void afterInject() {
		fullDateFormatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzzz", Locale.ENGLISH);
	}

	@Override
	public SimpleDateFormat getFullDateFormatter() {
		return fullDateFormatter;
	}

	@Override
	public Date formatFullDate(String brutDate) {

		Date date = null;

		try {

			date = getFullDateFormatter().parse(brutDate);

		} catch (Exception e) {
			date = null;
		}

		return date;
	}

}
