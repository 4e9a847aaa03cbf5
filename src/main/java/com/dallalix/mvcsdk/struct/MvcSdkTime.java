/*
 * Holds a date and a time of day as public fields of signed Java types. All fields are zero after
 * construction, so a new instance reads as year 0, month 0, day 0 rather than a real date.
 */
package com.dallalix.mvcsdk.struct;

public class MvcSdkTime
{
    /**
     * A byte spans -128 to 127, which covers month, day, hour, minute and second; the year needs a
     * short.
     */
    public short    wYear;
    public byte     byMonth;
    public byte     byDay;
    public byte     byHour;
    public byte     byMinute;
    public byte     bySecond;

    public MvcSdkTime()
    {
        wYear = 0;
        byMonth = 0;
        byDay = 0;
        byHour = 0;
        byMinute = 0;
        bySecond = 0;
    }
    /**
     * With a capital T this does not override Object.toString, so printing or concatenating the
     * object gives the default form; this text appears only when called by name. It is a header, a
     * newline, then all six fields on one line joined by ";".
     */
    public String ToString()
    {
        return "[MvcSdkTime]-" + '\n' +
                "wYear      = " + wYear + ";" +
                "byMonth    = " + byMonth + ";" +
                "byDay      = " + byDay + ";" +
                "byHour     = " + byHour + ";" +
                "byMinute   = " + byMinute + ";" +
                "bySecond   = " + bySecond;
    }

    public short getwYear() {
        return wYear;
    }

    public void setwYear(short wYear) {
        this.wYear = wYear;
    }

    public byte getByMonth() {
        return byMonth;
    }

    public void setByMonth(byte byMonth) {
        this.byMonth = byMonth;
    }

    public byte getByDay() {
        return byDay;
    }

    public void setByDay(byte byDay) {
        this.byDay = byDay;
    }

    public byte getByHour() {
        return byHour;
    }

    public void setByHour(byte byHour) {
        this.byHour = byHour;
    }

    public byte getByMinute() {
        return byMinute;
    }

    public void setByMinute(byte byMinute) {
        this.byMinute = byMinute;
    }

    public byte getBySecond() {
        return bySecond;
    }

    public void setBySecond(byte bySecond) {
        this.bySecond = bySecond;
    }
}
