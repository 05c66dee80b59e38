/*
 * Declares the date helpers for day/month/year text and Date values: parsing, printing,
 * reformatting year-month-day text, and day-level checks of start and expiry dates.
 */
package eu.velnelia.infoscentrebus.service.applicatif.date;

import java.util.Date;

public interface DateConverterSA {

    Date convertToDate(String sDate);

    String dateToString(Date dateDDMMYYYY);

    String pubDateToString(Date date);

    String formateDateToString(String dateYYYYMMDD);

    boolean compareStartDate(String dateStart, Date dateToCompare);

    boolean checkExpirationDate(String dateDDMMYYY);

    boolean checkStartDateFromNow(String dateDDMMYYY);

    String getTheYear();

}
