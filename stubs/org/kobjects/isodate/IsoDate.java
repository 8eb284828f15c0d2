/*
 * Stand-in for the ISO 8601 date helper that the SOAP library brings (kobjects, not served by any
 * registry here): reads an xsd:date, xsd:time or xsd:dateTime text into a Date. A text without a
 * zone is read as UTC.
 */
package org.kobjects.isodate;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class IsoDate {
  public static final int DATE = 1;
  public static final int TIME = 2;
  public static final int DATE_TIME = 3;

  private IsoDate() {}

  /** Reads text as a date (DATE), a time (TIME) or both joined by 'T' (DATE_TIME). */
  public static Date stringToDate(String text, int what) {
    Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    c.clear();
    String s = text.trim();
    int pos = 0;
    if ((what & DATE) != 0) {
      int year = Integer.parseInt(s.substring(0, 4));
      c.set(year, Integer.parseInt(s.substring(5, 7)) - 1, Integer.parseInt(s.substring(8, 10)));
      pos = 10;
      if ((what & TIME) == 0 || pos >= s.length()) {
        return c.getTime();
      }
      if (s.charAt(pos) != 'T') {
        throw new NumberFormatException("'T' expected in " + text);
      }
      pos++;
    }
    c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(s.substring(pos, pos + 2)));
    c.set(Calendar.MINUTE, Integer.parseInt(s.substring(pos + 3, pos + 5)));
    c.set(Calendar.SECOND, Integer.parseInt(s.substring(pos + 6, pos + 8)));
    pos += 8;
    if (pos < s.length() && s.charAt(pos) == '.') {
      int end = pos + 1;
      while (end < s.length() && Character.isDigit(s.charAt(end))) {
        end++;
      }
      String fraction = (s.substring(pos + 1, end) + "000").substring(0, 3);
      c.set(Calendar.MILLISECOND, Integer.parseInt(fraction));
      pos = end;
    }
    if (pos < s.length() && s.charAt(pos) != 'Z') {
      int sign = s.charAt(pos) == '-' ? -1 : 1;
      int minutes = Integer.parseInt(s.substring(pos + 1, pos + 3)) * 60
          + Integer.parseInt(s.substring(pos + 4, pos + 6));
      c.add(Calendar.MINUTE, -sign * minutes);
    }
    return c.getTime();
  }
}
