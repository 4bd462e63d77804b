/*
 * Builds complete IATASeason objects either from a three-character id such as "W11" or from a
 * season and a year. Both public entry points validate their input, normalise the year to four
 * digits and then share create. create derives the id string, sets season and year, and computes
 * the period through getPeriod. The period runs from midnight UTC on a last Sunday of March or
 * October to midnight UTC on the next such boundary.
 */
package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.engine.ValidateContext;
import selveria.cfmu.common.iem.validation.ValidationContext;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class IATASeasonHelper
{
    /**
     * DecimalFormat is not thread-safe, so each thread gets its own. The "0000" pattern pads to at
     * least four digits.
     */
    private static final ThreadLocal<DecimalFormat> format = ThreadLocal.withInitial(() -> new DecimalFormat("0000"));
    
    private IATASeasonHelper()
    {
    }
    
    public static IATASeason createIATASeason(String id)
    {
        ValidateContext context = new ValidateContext(ValidationContext.DEFAULT, null);
        // A non-null validation result means the id breaks the IATASeasonId rules, so an invalid
        // id is rejected before it is parsed.
        if (IATASeasonIdEngine.instance.validate(id, context) != null)
        {
            throw new RuntimeException("Invalid IATASeasonId: '" + id + "'");
        }
        
        short year = Short.parseShort(id.substring(1));
        // Two-digit years below 70 map to 20xx and the rest to 19xx, so "W11" gives 2011 and "S85"
        // gives 1985.
        if (year < 70)
        {
            year += 2000;
        }
        else
        {
            year += 1900;
        }
        
        Season season = null;
        switch (id.charAt(0))
        {
            case 'S':
                season = Season.SUMMER;
                break;
            case 'W':
                season = Season.WINTER;
                break;
            default:
                // case is actually handled by IATASeasonIdEngine validation above
                break;
        }
        
        return create(season, year);
    }
    
    public static IATASeason createIATASeason(Season season, short year)
    {
        ValidateContext context = new ValidateContext(ValidationContext.DEFAULT, null);
        if (season == null)
        {
            throw new RuntimeException("Invalid Season: " + season);
        }
        // Unlike the id path, every year from 0 to 99 maps into 20xx, so 85 becomes 2085 here but
        // 1985 from "S85". Other values go to validation unchanged.
        if ((year < 100) && (year >= 0))
        {
            year += 2000;
        }
        
        // Validation runs after the adjustment, so YearEngine sees the four-digit year.
        if (YearEngine.instance.validate(year, context) != null)
        {
            throw new RuntimeException("Invalid Year: '" + Short.toString(year) + "'");
        }
        
        return create(season, year);
    }
    
    private static IATASeason create(Season season, short year)
    {
        IATASeason iataSeason = new IATASeason();
        
        StringBuilder buf = new StringBuilder();
        switch (season)
        {
            case SUMMER:
                buf.append('S');
                break;
            case WINTER:
                buf.append('W');
                break;
            default:
                break;
        }
        
        // Only the last two digits of the padded year are kept: 2011 formats as "2011" and gives
        // "11", so SUMMER 2011 yields "S11".
        String yearStr = format.get().format(year);
        yearStr = yearStr.substring(yearStr.length() - 2);
        
        buf.append(yearStr);
        
        iataSeason.setId(buf.toString());
        iataSeason.setSeason(season);
        iataSeason.setYear(year);
        
        iataSeason.setPeriod(getPeriod(season, year));
        
        return iataSeason;
    }
    
    private static DatePeriod getPeriod(Season season, short year)
    {
        // UTC keeps the season boundaries free of local time-zone offsets.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        
        long start = 0;
        long end = 0;
        
        switch (season)
        {
            case SUMMER:
                // Last Sunday of March until last Sunday of October
                
                cal.set(Calendar.YEAR, year);
                // The search starts on the month's last day and steps back at most six days to a
                // Sunday.
                cal.set(Calendar.MONTH, Calendar.MARCH);
                cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                while (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)
                {
                    cal.add(Calendar.DAY_OF_YEAR, -1);
                }
                // Calendar.getInstance starts at the current time of day, so clearing the time
                // fields is what puts each boundary at midnight.
                roundToDayStart(cal);
                // For 2011 the start is 27 March 2011 at 00:00 UTC, and the end found below is 30
                // October 2011.
                start = cal.getTimeInMillis();
                
                cal.set(Calendar.MONTH, Calendar.OCTOBER);
                cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                while (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)
                {
                    cal.add(Calendar.DAY_OF_YEAR, -1);
                }
                roundToDayStart(cal);
                end = cal.getTimeInMillis();
                
                break;
            case WINTER:
                // Last Sunday of October until next year's last Sunday of March
                
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, Calendar.OCTOBER);
                
                cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                while (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)
                {
                    cal.add(Calendar.DAY_OF_YEAR, -1);
                }
                roundToDayStart(cal);
                start = cal.getTimeInMillis();
                
                // Moving one year ahead before switching to March puts the end in the following
                // year, so W11 runs from 30 October 2011 to 25 March 2012.
                cal.add(Calendar.YEAR, 1);
                cal.set(Calendar.MONTH, Calendar.MARCH);
                cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                while (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)
                {
                    cal.add(Calendar.DAY_OF_YEAR, -1);
                }
                roundToDayStart(cal);
                end = cal.getTimeInMillis();
                
                break;
            default:
                break;
        }
        
        DatePeriod period = new DatePeriod();
        period.setStart(start);
        // The start is inclusive and the end exclusive, so a summer's end instant equals the next
        // winter's start without the two overlapping.
        period.setStartExclusive(false);
        period.setEnd(end);
        period.setEndInclusive(false);
        
        return period;
    }
    
    private static void roundToDayStart(Calendar cal)
    {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }
}
