/*
 * Converts between dd/MM/yyyy text and Date values with two French-locale formatters built in
 * afterInject, which must run first. Most methods turn a parse or format failure into the sentinel
 * "KO", a null Date or false. The expiry and start checks compare whole days, while
 * compareStartDate compares a full Date with midnight of the start day.
 */
package eu.velnelia.infoscentrebus.service.applicatif.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateConverterSAImpl implements DateConverterSA {

    /**
     * The dd/MM/yyyy formatter that every method here relies on; SimpleDateFormat is lenient by
     * default, so an out-of-range day or month rolls over instead of failing.
     */
    private SimpleDateFormat sdf;

    private SimpleDateFormat sdfHoursMinute;

    protected void afterInject() {
        sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE);
        sdfHoursMinute = new SimpleDateFormat("HH:mm", Locale.FRANCE);
    }

    @Override
    public Date convertToDate(String sDate) {
        // Only ParseException is caught, so unparseable text gives null; parse reads a date from
        // the start of the text and ignores anything after it.
        Date date = null;

        try {
            date = sdf.parse(sDate);
        } catch (ParseException e) {
            date = null;
        }

        return date;

    }

    @Override
    public String dateToString(Date dateDDMMYYYY) {
        String stringDate = "KO";

        try {

            stringDate = sdf.format(dateDDMMYYYY);
        } catch (Exception e) {
            stringDate = "KO";
        }

        return stringDate;

    }

    @Override
    public String pubDateToString(Date date) {
        String stringDate = "KO";

        try {

            stringDate = sdf.format(date);
            // Both values use the day-level pattern, so this compares calendar days: a date today
            // at 14:05 yields "14:05", while a date on any other day yields its dd/MM/yyyy text.
            String todayDate = sdf.format(new Date());

            if (stringDate.equalsIgnoreCase(todayDate)) {
                stringDate = sdfHoursMinute.format(date);
            }

        } catch (Exception e) {
            stringDate = "KO";
        }

        return stringDate;

    }

    @Override
    public String formateDateToString(String dateYYYYMMDD) {
        String returnStringDate = "KO";

        try {

            // Splitting yyyy-MM-dd text on "-" gives [year, month, day], reordered to dd/MM/yyyy;
            // input without exactly three parts passes through unchanged, so dd/MM/yyyy text also
            // works.
            String sTab[] = dateYYYYMMDD.split("-");
            String sDate = dateYYYYMMDD;

            if (sTab.length == 3) {
                sDate = sTab[2] + "/" + sTab[1] + "/" + sTab[0];
            }

            Date date = convertToDate(sDate);

            returnStringDate = dateToString(date);

        } catch (Exception e) {
            returnStringDate = "KO";
        }

        return returnStringDate;

    }

    @Override
    public String getTheYear() {
        String year = "KO";

        String stringDate = sdf.format(new Date());

        if (stringDate != null) {
            String sTab[] = stringDate.split("/");

            if (null != sTab && sTab.length == 3) {
                year = sTab[2];
            }
        }
        return year;
    }

    @Override
    public boolean checkExpirationDate(String dateDDMMYYY) {
        boolean isValid = false;

        // Formatting now and parsing it back drops the time of day, leaving today's midnight, so
        // an expiry date stays valid for the whole of that day.
        String now = sdf.format(new Date());

        try {
            Date dateNow = sdf.parse(now);
            Date dateExpiration = sdf.parse(dateDDMMYYY);

            if (dateExpiration.equals(dateNow) || dateExpiration.after(dateNow)) {
                isValid = true;
            } else {
                isValid = false;
            }
        } catch (Exception e) {
            isValid = false;
        }

        return isValid;
    }

    @Override
    public boolean checkStartDateFromNow(String dateDDMMYYY) {

        boolean isValid = false;

        // Uses the same midnight of today, but here the result is true when the start day is today
        // or already past.
        String now = sdf.format(new Date());

        try {
            Date dateNow = sdf.parse(now);
            Date dateStart = sdf.parse(dateDDMMYYY);

            if (dateNow.equals(dateStart) || dateNow.after(dateStart)) {
                isValid = true;
            } else {
                isValid = false;
            }
        } catch (Exception e) {
            isValid = false;
        }

        return isValid;
    }

    @Override
    public boolean compareStartDate(String dateStart, Date dateToCompare) {
        boolean isValid = false;

        try {
            // dateToCompare keeps its time of day and is compared with midnight of dateStart, so any
            // time on that day passes. A null dateToCompare gives false.
            Date dateComparaison = sdf.parse(dateStart);

            if (dateToCompare.equals(dateComparaison) || dateToCompare.after(dateComparaison)) {
                isValid = true;
            } else {
                isValid = false;
            }

        } catch (Exception e) {
            isValid = false;
        }

        return isValid;
    }

}
