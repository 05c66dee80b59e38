/*
 * Declares a full English date-time formatter and a parser built on it.
 */
package eu.velnelia.infoscentrebus.service.applicatif.date;

import java.text.SimpleDateFormat;
import java.util.Date;

public interface DateFormatterSA {

	SimpleDateFormat getFullDateFormatter();

	Date formatFullDate(String brutDate);

}
