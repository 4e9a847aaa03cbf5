/*
 * Draws a horizontally scrollable 48-hour playback ruler: two days of hour labels and ticks, a
 * two-strip divider, and bars for the recorded segments of each day. setShowWidth fixes the scale
 * as mWidth pixels per mParentSizeTime hours, and onMeasure and every drawing step derive x
 * positions from that. Recording lists come from the hosting MainActivity's mPlayBackTimeLineData,
 * looked up by the dates the playback fragment reports. TimeLineContainer's static instance
 * decides which date fills each day slot and receives the first scroll. setShowWidth needs a
 * nonzero hour count before the view is measured or drawn.
 */
package com.dallalix.mnchd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dallalix.mnchd.entity.PlayBackTimeLineData;
import com.dallalix.mnchd.main.MainActivity;
import com.dallalix.mnchd.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class TimeLine extends View {
    /**
     * Hosting activity, set by a cast in init; it supplies the recording lists and the selected
     * dates.
     */
    private MainActivity mainActivity;

    private Paint mPaint;
    /**
     * Height from the last onMeasure; the divider sits at 0.6 of it and the record bars end near
     * 0.8 of it.
     */
    private int mHeight;

    private int mColorHeight = 40;
    private int mTimeLineHeight;
    private int mWidth;
    private int mMaxTime;//时间轴最大显示小时数，48小时
    /**
     * Number of hours that span mWidth pixels, so one hour is mWidth / mParentSizeTime pixels
     * wide.
     */
    private int mParentSizeTime;

    private HashMap<Integer, ArrayList<PlayBackTimeLineData>> mRecordTimeHashMap;

    private static long lastDrawTime = 0;
    /**
     * False until the first drawTimeLine call, which sets the container's initial scroll.
     */
    private boolean mScrolled = false;

    /**
     * Pixel width of all 48 hours; both divider strips span it.
     */
    private int mLogicalWidth;

    public TimeLine(Context context) {
        super(context);
        init(context);
    }

    public TimeLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The view must be created with a MainActivity context, otherwise this cast throws
        // ClassCastException.
        mainActivity = (MainActivity) context;
        mPaint = new Paint();
    }

    public void setShowWidth(int width, int parentSizeTime) {
        mWidth = width;
        this.mParentSizeTime = parentSizeTime;
        this.mMaxTime = 48;
        // Multiplies before the integer division to keep precision: width 1080 with 12 visible
        // hours gives 1080 * 48 / 12 = 4320.
        this.mLogicalWidth = (mWidth * mMaxTime) / parentSizeTime;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTimeLine(canvas);
        // Record bars are drawn only when the activity holds some recording data, and always on
        // top of the ruler.
        if (!mainActivity.mPlayBackTimeLineData.isEmpty()) {
            drawRecordArea(canvas);
        }
    }

    //计算字体高度
    public int getFontHeight(float fontSize) {
        mPaint.setTextSize(fontSize);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Adds 2 pixels to the ascent-to-descent height, rounded up: ascent -11.1 and descent 2.9
        // give ceil(14.0) + 2 = 16. This also leaves the given text size on the shared paint.
        return (int) Math.ceil(fm.descent - fm.ascent) + 2;
    }

    public int sp2px(float spValue) {
        final float fontScale = mainActivity.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 12 sp at
        // scale 3.0 gives 36.5, cast to 36.
        return (int) (spValue * fontScale + 0.5f);
    }

    public int getTimeHeight() {
        // Measures the container's date label with unspecified width and height, then returns its
        // current laid-out height. drawTimeLine uses it as the top margin above the hour labels.
        int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        TimeLineContainer.mTimeLineContainer.tvDate.measure(w, h);
        return TimeLineContainer.mTimeLineContainer.tvDate.getHeight();
    }

    private void drawTimeLine(Canvas canvas) {
        // Labels are 12 sp. getFontHeight sets the same size again on the shared paint.
        int fontSize = sp2px(12.0F);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(fontSize);
        int textHeight = getFontHeight(fontSize);
        int margin = getTimeHeight();
        int startPos = 0;
        // The loop runs 49 times so both ends of the 48 hours get a tick. i % 24 restarts the
        // labels for the second day, so ticks 24 and 48 both read 0:00.
        for (int i = 0; i <= 48; i++) {
            String text = i % 24 + ":00";
            float len = mPaint.measureText(text);
            // Subtracting half the text width centres each label on its tick at i * mWidth /
            // mParentSizeTime: with 90 pixels per hour, hour 3 is centred at 270. The baseline is
            // one label height below the date label's height.
            canvas.drawText(text, startPos + (float) i * mWidth / mParentSizeTime - len / 2, textHeight + margin, mPaint);
            // Each tick runs from 2 pixels under the label baseline down to the divider at 0.6 of
            // the height.
            canvas.drawLine((float) mWidth / mParentSizeTime * i + startPos, textHeight + margin + (float) 2.0, (float) mWidth / mParentSizeTime * i + startPos, (float) (mHeight * 0.6), mPaint);
        }
        // The divider is two 2-pixel strips, a dark one and then a lighter one just below it.
        mPaint.setColor(Color.argb(0xFF, 0x10, 0x13, 0x17));
        canvas.drawRect(0, (float) (mHeight * 0.6), mLogicalWidth, (float) (mHeight * 0.6 + 2.0), mPaint);
        mPaint.setColor(Color.argb(0xFF, 0x34, 0x3a, 0x43));
        canvas.drawRect(0, (float) (mHeight * 0.6 + 2.0), mLogicalWidth, (float) (mHeight * 0.6 + 4.0), mPaint);

        // The first draw sets the container's scroll to 3.5 visible widths (3780 for a width of
        // 1080); later draws keep the scroll position.
        if (!mScrolled) {
            mScrolled = true;
            TimeLineContainer.mTimeLineContainer.scrollTo((int) (3.5 * mWidth), 0);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mTimeLineHeight = mColorHeight;
        // Uses the spec's size whatever its mode, so an unspecified spec of size 0 gives a height
        // of 0 and every band collapses.
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        int totalHours = 48;
        int areaWidth;
        // Same value as mLogicalWidth but computed in float: 1080 / 12 * 48 = 4320.
        areaWidth = (int) ((float) mWidth / mParentSizeTime * totalHours);
        // Until setShowWidth supplies a nonzero width, View's default measurement is used.
        if (mWidth == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(areaWidth, mHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Forwards to View only once the layout has a nonzero right edge.
        if (right != 0) {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    //画录像区域
    public void drawRecordArea(Canvas canvas) {
        // Fills the two day slots from the three selected dates. When the container's day index is
        // 1, the current date goes in slot 1 and the next date in slot 2. When it is 2, the
        // previous date goes in slot 1 and the current date in slot 2. The Utils move flags choose
        // among three branches, and each keeps this mapping for non-null lists. Any other index
        // draws no bars.
        mPaint.setStyle(Paint.Style.FILL);
        int currentSelectDate = mainActivity.mPlayBackFragment.getCurrentSelectDate();
        int preSelectDate = mainActivity.mPlayBackFragment.getPreSelectDate();
        int nextSelectDate = mainActivity.mPlayBackFragment.getNextSelectDate();
        // Any of these lists may be null; each null case below paints a full day transparent
        // instead of drawing bars.
        ArrayList<PlayBackTimeLineData> currentRecordlist = mainActivity.mPlayBackTimeLineData.get(currentSelectDate);
        ArrayList<PlayBackTimeLineData> preRecordlist = mainActivity.mPlayBackTimeLineData.get(preSelectDate);
        ArrayList<PlayBackTimeLineData> nextRecordlist = mainActivity.mPlayBackTimeLineData.get(nextSelectDate);
        if (Utils.isLeftMoveOneDay) {
            if (TimeLineContainer.mTimeLineContainer.getCurrentTimeInDayIndex() == 1) {
                if (currentRecordlist != null) {
                    // One bar colour is used for every recorded segment. It is set before each
                    // loop because a transparent fallback may have changed the paint.
                    mPaint.setColor(Color.parseColor("#FF2bb2ff"));
                    for (int i = 0; i < currentRecordlist.size(); i++) {
                        drawTimeArea(1, currentRecordlist.get(i).getStartTime(), currentRecordlist.get(i).getEndTime(), canvas, mPaint);
                    }
                } else {
                    // Covers the whole day, 0 to 86400 seconds, with a fully transparent colour,
                    // so the default blend mode adds nothing visible.
                    mPaint.setColor(Color.TRANSPARENT);
                    drawTimeArea(1, 0, 86400, canvas, mPaint);
                }
                if (nextRecordlist != null) {
                    mPaint.setColor(Color.parseColor("#FF2bb2ff"));
                    for (int i = 0; i < nextRecordlist.size(); i++) {
                        drawTimeArea(2, nextRecordlist.get(i).getStartTime(), nextRecordlist.get(i).getEndTime(), canvas, mPaint);
                    }
                } else {
                    mPaint.setColor(Color.TRANSPARENT);
                    drawTimeArea(2, 0, 86400, canvas, mPaint);
                }
            } else if (TimeLineContainer.mTimeLineContainer.getCurrentTimeInDayIndex() == 2) {
                if (preRecordlist != null) {
                    mPaint.setColor(Color.parseColor("#FF2bb2ff"));
                    for (int i = 0; i < preRecordlist.size(); i++) {
                        drawTimeArea(1, preRecordlist.get(i).getStartTime(), preRecordlist.get(i).getEndTime(), canvas, mPaint);
                    }
                } else {
                    mPaint.setColor(Color.TRANSPARENT);
                    drawTimeArea(1, 0, 86400, canvas, mPaint);
                }
                if (currentRecordlist != null) {
                    mPaint.setColor(Color.parseColor("#FF2bb2ff"));
                    for (int i = 0; i < currentRecordlist.size(); i++) {
                        drawTimeArea(2, currentRecordlist.get(i).getStartTime(), currentRecordlist.get(i).getEndTime(), canvas, mPaint);
                    }
                } else {
                    mPaint.setColor(Color.TRANSPARENT);
                    drawTimeArea(1, 0, 86400, canvas, mPaint);
                }
            }
        } else if (Utils.isRightMoveOneDay) {
            if (TimeLineContainer.mTimeLineContainer.getCurrentTimeInDayIndex() == 1) {
                if (currentRecordlist != null) {
                    mPaint.setColor(Color.parseColor("#FF2bb2ff"));
                    for (int i = 0; i < currentRecordlist.size(); i++) {
                        drawTimeArea(1, currentRecordlist.get(i).getStartTime(), currentRecordlist.get(i).getEndTime(), canvas, mPaint);
                    }
                } else {
                    mPaint.setColor(Color.TRANSPARENT);
                    drawTimeArea(1, 0, 86400, canvas, mPaint);
                }
                if (nextRecordlist != null) {
                    mPaint.setColor(Color.parseColor("#FF2bb2ff"));
                    for (int i = 0; i < nextRecordlist.size(); i++) {
                        drawTimeArea(2, nextRecordlist.get(i).getStartTime(), nextRecordlist.get(i).getEndTime(), canvas, mPaint);
                    }
                } else {
                    mPaint.setColor(Color.TRANSPARENT);
                    drawTimeArea(2, 0, 86400, canvas, mPaint);
                }
            } else if (TimeLineContainer.mTimeLineContainer.getCurrentTimeInDayIndex() == 2) {
                if (currentRecordlist != null) {
                    mPaint.setColor(Color.parseColor("#FF2bb2ff"));
                    for (int i = 0; i < currentRecordlist.size(); i++) {
                        drawTimeArea(2, currentRecordlist.get(i).getStartTime(), currentRecordlist.get(i).getEndTime(), canvas, mPaint);
                    }
                } else {
                    mPaint.setColor(Color.TRANSPARENT);
                    drawTimeArea(1, 0, 86400, canvas, mPaint);
                }
                if (preRecordlist != null) {
                    mPaint.setColor(Color.parseColor("#FF2bb2ff"));
                    for (int i = 0; i < preRecordlist.size(); i++) {
                        drawTimeArea(1, preRecordlist.get(i).getStartTime(), preRecordlist.get(i).getEndTime(), canvas, mPaint);
                    }
                } else {
                    mPaint.setColor(Color.TRANSPARENT);
                    drawTimeArea(1, 0, 86400, canvas, mPaint);
                }
            }
        } else {
            if (TimeLineContainer.mTimeLineContainer.getCurrentTimeInDayIndex() == 1) {
                if (currentRecordlist != null) {
                    mPaint.setColor(Color.parseColor("#FF2bb2ff"));
                    for (int i = 0; i < currentRecordlist.size(); i++) {
                        drawTimeArea(1, currentRecordlist.get(i).getStartTime(), currentRecordlist.get(i).getEndTime(), canvas, mPaint);
                    }
                } else {
                    mPaint.setColor(Color.TRANSPARENT);
                    drawTimeArea(1, 0, 86400, canvas, mPaint);
                }
                if (nextRecordlist != null) {
                    mPaint.setColor(Color.parseColor("#FF2bb2ff"));
                    for (int i = 0; i < nextRecordlist.size(); i++) {
                        drawTimeArea(2, nextRecordlist.get(i).getStartTime(), nextRecordlist.get(i).getEndTime(), canvas, mPaint);
                    }
                } else {
                    mPaint.setColor(Color.TRANSPARENT);
                    drawTimeArea(1, 0, 86400, canvas, mPaint);
                }
            } else if (TimeLineContainer.mTimeLineContainer.getCurrentTimeInDayIndex() == 2) {
                if (preRecordlist != null) {
                    mPaint.setColor(Color.parseColor("#FF2bb2ff"));
                    for (int i = 0; i < preRecordlist.size(); i++) {
                        drawTimeArea(1, preRecordlist.get(i).getStartTime(), preRecordlist.get(i).getEndTime(), canvas, mPaint);
                    }
                } else {
                    mPaint.setColor(Color.TRANSPARENT);
                    drawTimeArea(1, 0, 86400, canvas, mPaint);
                }
                if (currentRecordlist == null) {
                    mPaint.setColor(Color.TRANSPARENT);
                    drawTimeArea(1, 0, 86400, canvas, mPaint);
                } else {
                    mPaint.setColor(Color.parseColor("#FF2bb2ff"));
                    for (int i = 0; i < currentRecordlist.size(); i++) {
                        drawTimeArea(2, currentRecordlist.get(i).getStartTime(), currentRecordlist.get(i).getEndTime(), canvas, mPaint);
                    }
                }
            }
        }
    }

    // dayIndex 1 draws in the first day of the line, 2 in the second
    public void drawTimeArea(int dayIndex, int starttime, int endtime, Canvas canvas, Paint p) {
        // Pixel width of 24 hours: 1080 / 12 * 24 = 2160.
        float oneDay = (((float) mWidth / mParentSizeTime) * 24);
        // Seconds since midnight scale onto oneDay: a segment from 3600 to 7200 with oneDay 2160
        // maps to 90..180.
        float startX = ((float) starttime / 86400) * oneDay;
        float endX = ((float) endtime / 86400) * oneDay;
        // A bar narrower than one pixel, such as a zero-length segment, is widened by 1 so it
        // stays visible.
        if (endX - startX < 1) {
            endX = endX + 1;
        }
        if (dayIndex == 1) {
            // Both edges shift 1 pixel right. The bar runs from 2 pixels below the 0.6 line, over
            // the lighter divider strip, to 2 pixels above 0.8 of the height.
            canvas.drawRect(startX + 1, (float) (mHeight * 0.6 + 2), endX + 1, (float) (mHeight * 0.8 - 2), p);
        }
        if (dayIndex == 2) {
            // The second day starts oneDay pixels in (2160 for a width of 1080 with 12 visible
            // hours). Any dayIndex other than 1 or 2 draws nothing.
            canvas.drawRect(oneDay + 1 + startX, (float) (mHeight * 0.6 + 2), oneDay + endX + 1, (float) (mHeight * 0.8 - 2), p);
        }
    }
}
