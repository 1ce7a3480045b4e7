package com.telraria.magicbox.reader.smil.kt;

/**
 * A SMIL text element: the id of the span in the page that is highlighted while its audio plays.
 */
public class TextTag implements SMILElementTimeControl {

    private String spanId;
    private int beginTime;
    private int endTime;
    private byte type;

    public String getSpanId() {
        return spanId;
    }

    public void setSpanId(String spanId) {
        this.spanId = spanId;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public int getEndTime() {
        return endTime;
    }

    /** Seconds, optionally followed by "s", stored in milliseconds. */
    @Override
    public void setBegin(String beginTime) {
        this.beginTime = toMillis(beginTime, this.beginTime);
    }

    @Override
    public void setEnd(String endTime) {
        this.endTime = toMillis(endTime, this.endTime);
    }

    private static int toMillis(String time, int current) {
        if (time == null) return current;
        String t = time.trim();
        if (t.endsWith("s")) t = t.substring(0, t.length() - 1);
        try {
            return (int) (Float.parseFloat(t) * 1000);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return current;
        }
    }

    @Override
    public void setType(byte type) {
        this.type = type;
    }

    @Override
    public byte getType() {
        return type;
    }
}
