/*
 * Shows one page image from a set of 604 and highlights the current entry of that page. It plays a
 * reciter's audio in step with the entries and moves the highlight as playback passes each entry's
 * endTime. Page turns are animated as a curl: touches or animateCurl move dragPoint, updateCurl
 * derives the fold geometry into shared CurlPoint fields, and onDraw clips and draws the current,
 * revealed and mirrored bitmaps from that geometry. Entries come from a per-reciter asset through
 * loadPageData, and page images come through the Main object that getContext() must be. Handlers
 * drive playback ticks, long-press word lookup, delayed prepares and the volume meter.
 */
package com.dorridex.way.Eghra_Free;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Many fields are public or package-private, and the static methods that take a Page read and
 * change them directly.
 */
public class Page extends View {
    /**
     * Surah whose audio file the player holds. preparePlayer reloads when it differs from the
     * current entry's surah, and playing the user recording sets it to -20.
     */
    public int currentAudioId;
    /**
     * Centre of the circle that clampCurlPoint keeps dragPoint inside. initCurlPoints sets it to
     * (getWidth(), 0), which is (0, 0) while the constructor runs and uses the real width after
     * the first draw.
     */
    private CurlPoint curlOrigin;
    /**
     * Set on a press in the right half, then by each move's direction (leftward is true);
     * programmatic turns set it too. animateCurl compares it with flipForward to pick the sign of
     * each step.
     */
    private boolean flipBackward;
    /**
     * True while a move gesture is bending the page. An ACTION_UP that arrives while it is false
     * is handled as a tap that selects an entry.
     */
    private boolean dragging;
    private Bitmap frontBitmap;
    private Bitmap backBitmap;
    private Bitmap nextBitmap;
    /**
     * Two slots: index 0 is the current page and index 1 the page under the curl, previous or
     * next. initViews fills both with placeholders so get and set work before any page loads, and
     * updateBitmaps derives frontBitmap, nextBitmap and backBitmap from them.
     */
    private ArrayList<Bitmap> pageBitmaps;
    /**
     * animateCurl hands it frameDelay after each step that hasn't reached an edge, so that the
     * next step can run.
     */
    private CurlAnimator curlAnimator;
    /**
     * View width captured on the first draw. It is the radius clampCurlPoint allows and the base
     * for the first curlStep, and it stays 0 until then.
     */
    private float pageWidth;
    /**
     * Last touch position. Each move resets it, so the drag deltas applied to dragPoint are per
     * event rather than measured from the press.
     */
    private CurlPoint touchDownPoint;
    /**
     * The point that drives the curl, measured from the lifted corner: x inward from that corner's
     * side edge and y inward from its top or bottom edge. updateCurl mirrors it into foldPoint;
     * (1, 1) is the rest position.
     */
    private CurlPoint dragPoint;
    private Paint shadowPaint;
    /**
     * Curl geometry recomputed by updateCurl and read by onDraw. cornerTop is where the fold line
     * crosses the top or bottom edge, cornerBack where it crosses the side edge, cornerBottom the
     * page corner being lifted, and edgeBottom the other corner on that side edge.
     */
    private CurlPoint cornerTop;
    private CurlPoint cornerBottom;
    private CurlPoint edgeBottom;
    private CurlPoint cornerBack;
    private CurlPoint backPoint;
    /**
     * Where the lifted corner is drawn. The fold line is the perpendicular bisector of the segment
     * from cornerBottom to this point.
     */
    private CurlPoint foldPoint;
    private CurlPoint foldMidPoint;
    private CurlPoint foldTopPoint;
    private CurlPoint foldBottomPoint;
    /**
     * foldTopEdgeMid and foldBottomEdgeMid lie halfway from foldPoint to cornerTop and cornerBack.
     * foldTopControl and foldBottomControl lie 1/1.33, about three quarters, of the way. The flap
     * size, wedge and shadow width are all derived from the control points.
     */
    private CurlPoint foldTopEdgeMid;
    private CurlPoint foldBottomEdgeMid;
    private CurlPoint foldTopControl;
    private CurlPoint foldBottomControl;
    /**
     * Points on the page edges beyond cornerTop and cornerBack. The curl's quadratic curves use
     * those corners as control points and meet the edges here.
     */
    private CurlPoint topEdgePoint;
    private CurlPoint bottomEdgePoint;
    /**
     * foldPoint as it was when cornerTop.x last reached 0. While cornerTop.x stays 0,
     * bottom-corner drags hold foldPoint against it.
     */
    private CurlPoint lastFoldPoint;
    /**
     * The theme's blank page scaled to the view. It is returned whenever a page image can't be
     * produced, and it is the background each loaded page is drawn onto.
     */
    private Bitmap emptyPageBitmap;
    /**
     * Theme header strip scaled to the full width and one lineHeight tall; it is drawn on each
     * line that starts a header.
     */
    private Bitmap pageHeaderBitmap;
    /**
     * Entries of the current page, filled by loadPageData; pageIndex selects one. The drawing,
     * tick and touch code index it directly, so it must hold at least one entry whenever they run.
     */
    public PageEntry[] pages;
    /**
     * Latest touch position used by the curl handling. touchX and touchY hold the same event's
     * values for the long-press check.
     */
    public CurlPoint touchPoint;
    /**
     * False until the first onDraw, which needs a laid-out size to build the theme bitmaps.
     */
    public boolean initialized;
    /**
     * True while an animated turn is running. While it is set, playbackTick retries every 300 ms
     * instead of advancing entries.
     */
    public boolean animating;
    /**
     * Index into reciterNames. It chooses both the entry asset read by loadPageData and the audio
     * folder used by preparePlayer, so the two stay on the same reciter.
     */
    public int reciterIndex = 0;
    /**
     * Each name is both an asset file stem, with editionPrefix before it and .FWP after it, and an
     * audio folder name under dataPath.
     */
    public String[] reciterNames = new String[]{"husary", "abdulbasit", "ghamidi", "parhizgar", "shatri", "balayev", "walk", "kabiri", "hedayatfar", "alikhan"};
    public int[] volumeSteps = new int[0];
    /**
     * Each value is used as reciterIndex in turn when playlistStep is 0 or more.
     */
    public int[] playlist = new int[] {4, 7, 5};
    /**
     * -1 turns off the playlist cycle.
     */
    public int playlistStep = -1;
    /**
     * End value for meterFrame and the percentage the volume bar climbs to. animateFrame stops
     * counting when meterFrame reaches it.
     */
    public int meterLevel = 0;
    /**
     * Top y of the volume bar. The page badge and the popup placement are measured from it too.
     */
    public int barTop = 0;
    /**
     * Index of the highlighted entry in pages. It is clamped or reset to 0 wherever it could run
     * past the end.
     */
    public int pageIndex = 0;
    /**
     * When true, move gestures never start a curl.
     */
    public boolean pagesFinished = false;
    /**
     * Set when a turn finishes. The next onDraw draws the page-number badge once and then clears
     * it.
     */
    private boolean badgePending = false;
    short defaultRight = 0;
    byte defaultLeft = 0;
    /**
     * Surah of the selected entry, kept in step by loadPageData and by tapping an entry.
     */
    public byte currentSurah = 0;
    /**
     * previousPageNumber and nextPageNumber are the neighbours of pageNumber, wrapping at 1 and
     * 604, as computed by prepareBitmapsForMode. loadedPageNumber is the page held in pageBitmaps
     * slot 1, which onPageBitmapReady checks.
     */
    private int previousPageNumber = 0;
    private int nextPageNumber = 0;
    private int loadedPageNumber = 0;
    /**
     * Current page, from 1 to 604. prepareBitmapsForMode wraps values outside that range and
     * loadPageData ignores them.
     */
    public int pageNumber = 1;
    /**
     * Translated text, cut down to the current entry's words by drawPageContent on each draw.
     */
    public String textLine = "";
    /**
     * Comment text fetched for the current entry; it is compared with the comment view's text
     * before being set.
     */
    public String commentText = "";
    /**
     * surahNumber and verseNumber are filled by loadPageInfo from the page info asset.
     */
    public short surahNumber = (short)1;
    public int verseNumber = 1;
    /**
     * y of the first and last highlighted lines, set by updateOffsets from the entry's lines and
     * lineHeight.
     */
    public float topOffset = 0.0f;
    public float bottomOffset = 0.0f;
    /**
     * A fifteenth of the view height once the first draw has run. The line positions on the page
     * are multiples of it.
     */
    public float lineHeight = 0.0f;
    /**
     * Degrees per radian; computeAngle and the shadow normal convert with it.
     */
    double radiansToDegrees = 57.29577951d;
    /**
     * Runs frameRunnable for animateFrame's meter frames. Playback ticks go through playerHandler
     * instead.
     */
    private final Handler playbackHandler = new Handler();
    /**
     * Set on each press. The first move past the threshold uses it to decide flipForward and load
     * the page to reveal, then clears it.
     */
    private boolean directionPending = false;
    /**
     * True when a right-hand corner is lifted; a turn finished that way lowers pageNumber, with
     * the previous page revealed. False lifts a left-hand corner and raises pageNumber.
     */
    private boolean flipForward = false;
    /**
     * Chosen on press: true for the upper half of the view, which lifts a top corner, and false
     * for a bottom one.
     */
    private boolean dragFromTop = false;
    private boolean dragFlag = false;
    /**
     * While set, onTouchEvent skips all curl and tap handling. animateCurl sets it on every step,
     * and onDraw clears it one frame after the turn ends.
     */
    private boolean touchFlag = false;
    /**
     * Set when a turn ends, so that onDraw clears touchFlag after the frame that shows the badge.
     */
    private boolean settleFlag = false;
    /**
     * Position of the latest tap, used for the entry hit test.
     */
    private float downX = -1.0f;
    private float downY = -1.0f;
    public MediaPlayer player = null;
    /**
     * Carries playbackRunnable. The paths that restart or stop audio remove pending ticks from it
     * first.
     */
    final Handler playerHandler = new Handler();
    /**
     * Player position in milliseconds, read on each tick and compared with entry times.
     */
    int playerPosition = 0;
    public boolean playing = false;
    /**
     * Divisor that onDraw applies to the distance between the fold's control points to get the
     * next curlStep.
     */
    int curlStepDivisor = 6;
    long lastPlayTime = 0;
    /**
     * Path of the reciter's audio for the current surah, built from dataPath, the reciter name,
     * the surah number and .mp3.
     */
    public String audioPath = "";
    /**
     * Cleared before each new data source is set. The second half of preparePlayer re-prepares
     * only while it is false.
     */
    public boolean audioPrepared = false;
    /**
     * Times each entry plays. repeatIndex counts plays from 1 and is set back to 1 whenever the
     * entry changes.
     */
    int repeatCount = 1;
    /**
     * When set, finishing an entry's repeats hands over to Main.onRepeatFinished instead of
     * advancing. It also lets the meter's end move on or re-prepare.
     */
    boolean autoAdvance = false;
    int repeatIndex = 1;
    final Runnable playbackRunnable = new PlaybackRunnable(this);
    /**
     * Set when nextPage runs past the last entry and turns the page. The next onDraw that draws
     * page content calls preparePlayer once and clears it.
     */
    boolean pendingPrepare = false;
    private MediaPlayer.OnCompletionListener completionListener = new PlaybackCompletionListener(this);
    private MediaPlayer.OnErrorListener errorListener = new PlaybackErrorListener(this);
    /**
     * Horizontal press position. A move farther than a tenth of the width from it sets movedEnough
     * and lets the curl start, so smaller wobbles leave the press a tap.
     */
    float touchStartX = 0.0f;
    boolean movedEnough = false;
    /**
     * True while a word highlight and its translation are up; the next release only hides it.
     */
    public boolean showingPopup = false;
    /**
     * Word under a long press. A press sets it to "st_fnd" as a pending marker, and checkLongPress
     * replaces it with the looked-up word or empties it. A release or a visible curl also empties
     * it.
     */
    public String popupText = "";
    int popupColumn = 0;
    int popupLine = 0;
    /**
     * Right and left ends of the word highlight, in 1/700 of the width; onDraw scales both by
     * getWidth() / 700.
     */
    public int popupStartX = 0;
    public int popupEndX = 0;
    /**
     * Translation shown beside the highlight; onDraw draws it once and then empties it.
     */
    public String popupTranslation = "";
    final Handler longPressHandler = new Handler();
    final Runnable longPressRunnable = new LongPressRunnable(this);
    final Handler textHandler = new Handler();
    final Runnable textRunnable = new TextUpdateRunnable(this);
    /**
     * Latest event position, written at the start of every touch event and compared with pressX
     * and pressY when the long press fires.
     */
    float touchX = 0.0f;
    float touchY = 0.0f;
    /**
     * Position of the last press. It starts far off at 1000 until the first press.
     */
    float pressX = 1000.0f;
    float pressY = 1000.0f;
    final Handler prepareHandler = new Handler();
    final Runnable prepareRunnable = new PrepareRunnable(this);
    /**
     * -1 when the meter is idle. Otherwise it is the level drawn this frame, counted up by
     * animateFrame toward meterLevel.
     */
    public int meterFrame = -1;
    private final Runnable frameRunnable = new FrameRunnable(this);
    /**
     * Time of the last meter step or draw; animateFrame waits until more than 20 ms have passed
     * since it.
     */
    long lastFrameTime = 0;
    /**
     * True only when the latest onDraw drew the volume bar. A release on the left edge checks it
     * before playing the user recording.
     */
    private boolean meterShown = false;
    /**
     * Theme drawables for the blank page and the header strip; the first onDraw picks them from
     * Main.themeIndex.
     */
    int frontDrawableId = R.drawable.page_rflip01;
    int backDrawableId = R.drawable.pageheader01_1;
    /**
     * Pixels dragPoint.x moves per animation step. The constructors set it, the first draw makes
     * it a sixth of the width, and each curl frame in onDraw recomputes it.
     */
    private int curlStep;
    /**
     * Delay handed to curlAnimator between animation steps.
     */
    private int frameDelay;

    /**
     * Code constructor. curlStep and frameDelay keep initViews' values of 100 and 1000 until the
     * first draw replaces curlStep. initViews must run first, because initCurlPoints writes to
     * dragPoint and queries player.
     */
    public Page(Context context) {
        super(context);
        initViews();
        initCurlPoints();
    }

    /**
     * Layout constructor. After initViews it sets curlStep to 90 and frameDelay to 55.
     * initCurlPoints then loads the entries for pageNumber 1, so pages exists before the first
     * draw.
     */
    public Page(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PageCurlView);
        this.curlStep = 90;
        this.frameDelay = 55;
        a.recycle();
        initCurlPoints();
    }

    /**
     * Returns the angle in degrees, from 0 up to 360, of the direction from (x1, y1) to (x2, y2)
     * in screen coordinates where y grows downward. The angle therefore increases clockwise, like
     * Canvas.rotate. It takes the arctangent of |dy| / |dx| and moves it into the right quadrant:
     * from (0, 0), (10, 10) gives 45, (-10, 10) gives 135 and (-10, -10) gives 225. Equal points
     * give 0.
     */
    private float computeAngle(float x1, float y1, float x2, float y2) {
        float radians = 1.0E-7f;
        boolean samePoint = ((y1 == y2 ? 1 : 0) & (x1 == x2 ? 1 : 0)) != 0;
        if(!samePoint) {
            // absX holds the y difference and radians holds the x difference, which is the
            // divisor. A zero difference on either axis nudges the first point by 1e-7 before the
            // quadrant tests. A zero x difference also leaves the divisor at 1e-7, so the
            // arctangent comes out close to 90.
            float absX = Math.abs(y2 - y1);
            if(absX == 0.0f) {
                y1 += 1.0E-7f;
                absX = 1.0E-7f;
            }

            float absY = Math.abs(x2 - x1);
            if(absY == 0.0f) {
                x1 += 1.0E-7f;
            } else {
                radians = absY;
            }

            float angle = (float)(Math.atan(absX / radians) * this.radiansToDegrees);
            if(((y1 < y2 ? 1 : 0) & (x1 > x2 ? 1 : 0)) != 0) {
                angle = 180.0f - angle;
            }

            if(((y1 > y2 ? 1 : 0) & (x1 > x2 ? 1 : 0)) != 0) {
                angle = 180.0f + angle;
            }

            if(((y1 > y2 ? 1 : 0) & (x1 < x2 ? 1 : 0)) != 0) {
                angle = 360.0f - angle;
            }

            // Folds the result into the range 0 up to 360; the 360 - angle step gives exactly 360
            // when the angle is 0.
            while(angle >= 360.0D) {
                angle -= 360.0F;
            }

            while(angle < 0.0F) {
                angle += 360.0F;
            }

            return angle;
        } else {
            return 0.0f;
        }
    }

    /**
     * Returns the x where the line through point1 and point2 reaches height newy: point1x plus i
     * times the vertical distance to newy, scaled by |dx| / |dy|. Both differences are absolute,
     * so the caller's i of 1 or -1 picks the side. Example: point1 (100, 200), point2 (150, 100),
     * newy 0 and i = 1 give 100 + 200 * 50 / 100 = 200. Points at the same height divide by zero
     * and give an infinite or NaN float.
     */
    private static float interpolateCurl(float point1x, float point1y, float point2x, float point2y, float newy, int i) {
        float dx2 = Math.abs(point1x - point2x);
        float dy2 = Math.abs(point1y - point2y);
        float length2 = Math.abs(point1y - newy);
        return point1x + i * (length2 * (dx2 / dy2));
    }

    // Returns entryIndex when the point (x in 1/700 of the width, y as line number) lies inside that entry, else -1.
    private int hitPageIndex(int x, int y, int entryIndex) {
        boolean outside = !((this.pages[entryIndex].startLine < y) & (this.pages[entryIndex].endLine > y));
        if(outside) {
            outside = !(((this.pages[entryIndex].startLine < y) & (this.pages[entryIndex].endLine == y)) & (this.pages[entryIndex].endX < x));
            if(outside) {
                outside = !(((this.pages[entryIndex].startLine == y) & (this.pages[entryIndex].endLine > y)) & (this.pages[entryIndex].startX > x));
                if(outside) {
                    outside = !(((this.pages[entryIndex].startLine == y) & (this.pages[entryIndex].endLine == y)) & (this.pages[entryIndex].endX < x) & (this.pages[entryIndex].startX > x));
                    if(outside) {
                        return -1;
                    }
                }
            }
        }

        return entryIndex;
    }

    /**
     * Keeps the curl point within pageWidth of curlOrigin. A touched point outside the circle is
     * pulled back along its direction onto the circle and returned as a new object. An animated
     * point has x clamped to origin.x ± pageWidth and y set to the circle's height at that x,
     * sqrt(pageWidth² - dx²), and the argument itself is changed. Example: pageWidth 600, origin
     * (600, 0) and x 1000 give |dx| 400 and y about 447. Callers assign the result either way.
     */
    private CurlPoint clampCurlPoint(CurlPoint corner, boolean isTouched) {
        if(Math.sqrt(Math.pow(this.curlOrigin.x - corner.x, 2.0D) + Math.pow(this.curlOrigin.y - corner.y, 2.0D)) > this.pageWidth) {
            if(isTouched) {
                CurlPoint origin = this.curlOrigin;
                CurlPoint offset = new CurlPoint(corner.page, corner.x - origin.x, corner.y - origin.y);
                float unitX = (float)(offset.x / Math.sqrt(offset.x * offset.x + offset.y * offset.y));
                float unitY = (float)(offset.y / Math.sqrt(offset.y * offset.y + offset.x * offset.x));
                CurlPoint unit = new CurlPoint(offset.page, unitX, unitY);
                CurlPoint scaled = new CurlPoint(unit.page, unit.x * this.pageWidth, unit.y * this.pageWidth);
                corner = new CurlPoint(origin.page, origin.x + scaled.x, origin.y + scaled.y);
            } else {
                if(corner.x > this.curlOrigin.x + this.pageWidth) {
                    corner.x = this.curlOrigin.x + this.pageWidth;
                } else if(corner.x < this.curlOrigin.x - this.pageWidth) {
                    corner.x = this.curlOrigin.x - this.pageWidth;
                }

                corner.y = (float)(Math.sin(Math.acos(Math.abs(corner.x - this.curlOrigin.x) / this.pageWidth)) * this.pageWidth);
            }
        }

        // Both paths then cap y at pageWidth / 1.75, even for points already inside the circle.
        // With pageWidth 600 the cap is about 342.9, so the example above ends at y 342.9.
        if(corner.y > this.pageWidth / 1.75D) {
            corner.y = this.pageWidth / 1.75F;
        }

        return corner;
    }

    /**
     * Draws the overlay for the current entry: highlight rectangles on its lines, then, when Main
     * names a translation table, a box with the entry's translated words. When a comment table is
     * named, it also puts the comment text into Main's comment view. Line positions come from
     * updateOffsets, so this must run after lineHeight exists and with pages loaded.
     */
    private void drawPageContent(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(858521344);
        // Offsets are refreshed on every draw, so a changed pageIndex lands on its own lines.
        // Main's stateRefreshPending flag is consumed here, giving one refreshState(1) each time
        // the flag is set.
        this.updateOffsets();
        if(((Main)this.getContext()).stateRefreshPending) {
            ((Main)this.getContext()).stateRefreshPending = false;
            ((Main)this.getContext()).refreshState(1);
        }

        paint.setShadowLayer(1.0F, this.lineHeight / 24.0F, this.lineHeight / 24.0F, Color.argb(30, 0, 0, 0));
        // One-line entry: a single rectangle from endX on the left to startX on the right, both
        // scaled from 1/700 of the width with integer division. Example: width 1080, endX 200 and
        // startX 600 give 308 to 925.
        if(this.pages[this.pageIndex].startLine == this.pages[this.pageIndex].endLine) {
            RectF single = new RectF(this.pages[this.pageIndex].endX * this.getWidth() / 700, this.topOffset, this.pages[this.pageIndex].startX * this.getWidth() / 700, this.topOffset + this.lineHeight);
            canvas.drawRoundRect(single, this.lineHeight / 5.0F, this.lineHeight / 5.0F, paint);
        }

        // Multi-line entry: the first line runs from its left edge to startX, the last from endX
        // to its right edge, and each line between spans both edges. Edges default to the page's
        // defaultLeft and defaultRight.
        if(this.pages[this.pageIndex].startLine < this.pages[this.pageIndex].endLine) {
            // Lines whose right or left edge differs from the page default.
            short[] rightEdgePages = {2, 2, 2, 1, 255, 545, 604, 603, 1, 602, 2, 1};
            byte[] rightEdgeLines = {8, 7, 9, 9, 2, 6, 14, 10, 10, 5, 11, 11};
            short[] rightEdges = {629, 626, 619, 613, 611, 598, 577, 569, 552, 550, 478, 473};
            short lineRight = this.defaultRight;
            short[] leftEdgePages = {2, 1, 2, 1, 2, 1, 2};
            byte[] leftEdgeLines = {8, 8, 7, 9, 6, 10, 10};
            short[] leftEdges = {69, 72, 77, 82, 130, 140, 143};
            short lineLeft = this.defaultLeft;
            // The per-line overrides apply only when editionPrefix is empty. The search doesn't
            // stop at a match, so a later row in a table wins over an earlier one.
            if(((Main)this.getContext()).editionPrefix.length() == 0) {
                for(int i = 0; i < leftEdgePages.length; i++) {
                    if(((leftEdgePages[i] == this.pageNumber ? 1 : 0) & (leftEdgeLines[i] == this.pages[this.pageIndex].startLine ? 1 : 0)) != 0) {
                        lineLeft = leftEdges[i];
                    }
                }
            }

            // Masking with 0xff reads the edge as unsigned, because defaultLeft comes from a
            // signed byte. A stored byte of -66 becomes 190, or 293 px on a 1080 px view. Right
            // edges are shorts and need no mask.
            int left = (lineLeft & 0xff) * this.getWidth() / 700;
            RectF firstLine = new RectF(left, this.topOffset, this.pages[this.pageIndex].startX * this.getWidth() / 700, this.topOffset + this.lineHeight);
            canvas.drawRoundRect(firstLine, this.lineHeight / 5.0F, this.lineHeight / 5.0F, paint);
            if(((Main)this.getContext()).editionPrefix.length() == 0) {
                for(int i = 0; i < rightEdgePages.length; i++) {
                    if(((rightEdgePages[i] == this.pageNumber ? 1 : 0) & (rightEdgeLines[i] == this.pages[this.pageIndex].endLine ? 1 : 0)) != 0) {
                        lineRight = rightEdges[i];
                    }
                }
            }

            int right = this.getWidth() * lineRight / 700;
            // The last line sits at bottomOffset. Its left end uses float division, unlike the
            // other ends, which are scaled with integers.
            RectF lastLine = new RectF(this.pages[this.pageIndex].endX * this.getWidth() / 700.0F, this.bottomOffset, right, this.bottomOffset + this.lineHeight);
            canvas.drawRoundRect(lastLine, this.lineHeight / 5.0F, this.lineHeight / 5.0F, paint);
            for(int line = this.pages[this.pageIndex].startLine + 1; line < this.pages[this.pageIndex].endLine; line++) {
                short middleRight = this.defaultRight;
                if(((Main)this.getContext()).editionPrefix.length() == 0) {
                    for(int i = 0; i < rightEdgePages.length; i++) {
                        if(((rightEdgePages[i] == this.pageNumber ? 1 : 0) & (rightEdgeLines[i] == line ? 1 : 0)) != 0) {
                            middleRight = rightEdges[i];
                        }
                    }
                }

                short middleLeft = this.defaultLeft;
                if(((Main)this.getContext()).editionPrefix.length() == 0) {
                    for(int i = 0; i < leftEdgePages.length; i++) {
                        if(((leftEdgePages[i] == this.pageNumber ? 1 : 0) & (leftEdgeLines[i] == line ? 1 : 0)) != 0) {
                            middleLeft = leftEdges[i];
                        }
                    }
                }

                int rightX = this.getWidth() * middleRight / 700;
                int leftX = (middleLeft & 0xff) * this.getWidth() / 700;
                RectF middle = new RectF(leftX, this.lineHeight * (line - 1), rightX, this.lineHeight * line);
                canvas.drawRoundRect(middle, this.lineHeight / 5.0F, this.lineHeight / 5.0F, paint);
            }
        }

        // An empty translationTable name turns the translation box off. Otherwise the entry's
        // verse text is fetched on every draw and cut down to this entry's words.
        if(((Main)this.getContext()).translationTable.compareTo("") != 0) {
            this.textLine = ((Main)this.getContext()).getVerseText(this.pages[this.pageIndex].surah, this.pages[this.pageIndex].ayah, ((Main)this.getContext()).translationFile, ((Main)this.getContext()).translationTable);
            int length = this.textLine.length();
            int spaces = 1;
            int start;
            // Finds where the entry's first word starts. spaces starts at 1 and counts each space;
            // when it equals startWord, start is the index of that space. A startWord of 1 or
            // less, or one beyond the text's words, leaves start at 0. In "a b c d", startWord 2
            // stops at index 1.
            findStart: {
                if(this.pages[this.pageIndex].startWord > 1) {
                    for(start = 0; start < this.textLine.length(); start++) {
                        if(this.textLine.charAt(start) == ' ') {
                            spaces++;
                        }

                        if(spaces == this.pages[this.pageIndex].startWord) {
                            break findStart;
                        }
                    }
                }

                start = 0;
            }

            // end becomes the index of the endWord-th space, counted from the start of the whole
            // text, so that space and everything after it are cut. Running out of text keeps the
            // full length. In "a b c d" with startWord 2 and endWord 3, end is 5 and the cut text
            // is " b c".
            int words = 0;
            int end = 0;
            while(true) {
                if(end >= this.textLine.length()) {
                    end = length;
                    break;
                }

                if(this.textLine.charAt(end) == ' ') {
                    words++;
                }

                if(words == this.pages[this.pageIndex].endWord) {
                    break;
                }

                end++;
            }

            this.textLine = this.textLine.substring(start, end);
            paint.setTextSize(this.lineHeight / 2.0F);
            paint.setAntiAlias(true);
            // Text may use the width less a thirtieth on each side; a word that would cross
            // maxWidth wraps to a new row.
            int maxWidth = this.getWidth() - this.getWidth() / 30 - this.getWidth() / 30;
            float[] widths = new float[this.textLine.length() + 2];
            paint.getTextWidths(this.textLine, widths);
            Rect textBounds = new Rect();
            paint.getTextBounds(this.textLine, 0, this.textLine.length(), textBounds);
            // rowHeight is the measured text height plus a tenth of a line, and it sets the row
            // spacing. margin, two thirds of a line, is both the left indent of each row and the
            // box's extra height.
            int rowHeight = (int)(textBounds.height() + this.lineHeight / 10.0F);
            int margin = (int)(this.lineHeight / 1.5F);
            // Characters are drawn into wordBitmap first, and each finished word is copied into
            // textBitmap at (rowX, rowY). A word that overflows therefore moves whole to the next
            // row instead of splitting.
            Bitmap textBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas textCanvas = new Canvas(textBitmap);
            Bitmap wordBitmap = Bitmap.createBitmap(this.getWidth(), rowHeight * 2, Bitmap.Config.ARGB_8888);
            Canvas wordCanvas = new Canvas(wordBitmap);
            paint.setColor(Color.WHITE);
            float rowY = 0.0F;
            float rowX = margin;
            boolean drawing = true;
            int extraRows = 0;
            int wordWidth = 0;
            // '@', '#', '$' and '%' switch the text colour, '/' before one of them resets it to white.
            for(int i = 0; i < this.textLine.length(); i++) {
                boolean marker = this.textLine.charAt(i) == '/' | this.textLine.charAt(i) == '@' | this.textLine.charAt(i) == '#'
                        | this.textLine.charAt(i) == '$' | this.textLine.charAt(i) == '%';
                if(marker) {
                    if(this.textLine.charAt(i) == '@') {
                        paint.setColor(Color.YELLOW);
                    }

                    if(this.textLine.charAt(i) == '#') {
                        paint.setColor(Color.RED);
                    }

                    if(this.textLine.charAt(i) == '$') {
                        paint.setColor(Color.GRAY);
                    }

                    if(this.textLine.charAt(i) == '%') {
                        paint.setColor(Color.CYAN);
                    }

                    if(i > 0 && this.textLine.charAt(i - 1) == '/') {
                        paint.setColor(Color.WHITE);
                    }

                    // Every marker, '/' included, is hidden by clearing drawing. The four colour
                    // markers set drawing back right after, so only they resume drawing, and text
                    // between a '/' and the next colour marker stays hidden.
                    drawing = false;
                }

                if(drawing) {
                    // Draws one character at a time at the running word width, with the baseline
                    // half a line down the word bitmap, and advances by the width getTextWidths
                    // measured for that index.
                    wordCanvas.drawText(this.textLine.substring(i, i + 1), wordWidth, this.lineHeight / 2.0F, paint);
                    wordWidth = (int)(wordWidth + widths[i]);
                }

                if(this.textLine.charAt(i) == '@' | this.textLine.charAt(i) == '#' | this.textLine.charAt(i) == '$' | this.textLine.charAt(i) == '%') {
                    drawing = true;
                }

                // A space, or the last character, ends a word, and the space belongs to the word
                // it ends. If the word would pass maxWidth from rowX, the row wraps first: with
                // maxWidth 1008, rowX 950 and a 90 px word, extraRows becomes 1 and the word
                // starts at margin one row lower. A fresh word bitmap follows.
                if(this.textLine.charAt(i) == ' ' | i + 1 == this.textLine.length()) {
                    if(wordWidth + rowX > maxWidth) {
                        extraRows++;
                        rowY += rowHeight;
                        rowX = margin;
                    }

                    textCanvas.drawBitmap(wordBitmap, rowX, rowY, null);
                    rowX += wordWidth;
                    wordWidth = 0;
                    wordBitmap = Bitmap.createBitmap(this.getWidth(), rowHeight * 2, Bitmap.Config.ARGB_8888);
                    wordCanvas = new Canvas(wordBitmap);
                }
            }

            // With no wraps the box is only margin tall, so single-row text uses the margin as its
            // height. With rowHeight 40 and margin 42 (lineHeight 64), two wraps make the box 122
            // tall.
            int boxHeight = rowHeight * extraRows + margin;
            // The box goes just below the last highlighted line. It moves above the first one when
            // it would run past the view's bottom.
            float boxTop = this.bottomOffset + this.lineHeight;
            if(boxHeight + boxTop > this.getHeight()) {
                boxTop = this.topOffset - boxHeight;
            }

            // The box spans the width less a forty-fifth on each side. It is drawn as a filled
            // dark panel, then a 2 px outline, then the text bitmap at the panel's top left.
            int boxWidth = this.getWidth() - this.getWidth() / 45 - this.getWidth() / 45;
            paint.setColor(Color.argb(235, 30, 40, 50));
            canvas.drawRoundRect(new RectF(this.getWidth() / 45, boxTop, this.getWidth() / 45 + boxWidth, boxHeight + boxTop), this.lineHeight / 5.0F, this.lineHeight / 5.0F, paint);
            paint.setColor(Color.argb(255, 173, 176, 171));
            paint.setStrokeWidth(2.0F);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(new RectF(this.getWidth() / 45, boxTop, boxWidth + this.getWidth() / 45, boxHeight + boxTop), this.lineHeight / 5.0F, this.lineHeight / 5.0F, paint);
            paint.setStrokeWidth(1.0F);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawBitmap(textBitmap, this.getWidth() / 45, boxTop, null);
        }

        // An empty commentTable name leaves the comment view alone. Otherwise a comment view that
        // isn't VISIBLE makes Main.recreate() run, and setText runs only when the shown text
        // differs from the fetched one.
        if(((Main)this.getContext()).commentTable.compareTo("") != 0) {
            this.commentText = ((Main)this.getContext()).getVerseText(this.pages[this.pageIndex].surah, this.pages[this.pageIndex].ayah, ((Main)this.getContext()).commentFile, ((Main)this.getContext()).commentTable);
            if(((Main)this.getContext()).commentView.getVisibility() != View.VISIBLE) {
                ((Main)this.getContext()).recreate();
            }

            if(((Main)this.getContext()).commentView.getText().toString().compareTo(this.commentText) != 0) {
                ((Main)this.getContext()).commentView.setText(this.commentText);
            }
        }

    }

    /**
     * Draws a meter at the left edge, a twentieth of the width wide and Main.barHeight tall,
     * filled from the bottom to level percent. Colour runs from red at 0 through yellow at 50 to
     * green at 100: above 50 red falls by 5 per point, and below it green rises by 5 per point.
     * Example: level 80 gives red 105 and green 255, and level 20 gives red 255 and green 100.
     */
    private void drawVolumeBar(Canvas canvas, int level) {
        float barWidth = this.getWidth() / 20;
        Paint volumePaint = new Paint();
        int barHeight = ((Main)this.getContext()).barHeight;
        int filled = (int)((float)barHeight * level / 100.0F);
        int colorG;
        int colorR;
        if(level > 50) {
            colorG = 255;
            colorR = 255 - (level - 50) * 5;
        } else {
            colorG = level * 5;
            colorR = 255;
        }

        float segHeight = barHeight / 20.0F;
        volumePaint.setTextSize(segHeight / 1.5F);
        volumePaint.setAntiAlias(true);
        Rect textBounds = new Rect();
        volumePaint.getTextBounds("100", 0, "100".length(), textBounds);
        volumePaint.setShadowLayer(1.0F, -1.0F, 1.0F, Color.argb(128, 0, 0, 0));

        // Twenty tick marks, one per 5 percent from the top, each coloured on the same scale as
        // the fill. Every fifth is the full bar width and labelled: 99% at the top rather than
        // 100%, then 75%, 50% and 25%.
        for(int index = 0; index < 20; ++index) {
            int percent = 100 - index * 5;
            int tickG;
            int tickR;
            if(percent > 50) {
                tickG = 255;
                tickR = 255 - (percent - 50) * 5;
            } else {
                tickR = 255;
                tickG = percent * 5;
            }

            volumePaint.setColor(Color.argb(255, tickR, tickG, 0));
            float tickLength = index % 5 == 0 ? barWidth : barWidth / 2.0F;
            canvas.drawLine(barWidth, this.barTop + index * segHeight, barWidth + tickLength, index * segHeight + this.barTop, volumePaint);
            if(index % 5 == 0) {
                int topValue = 100;
                if(index == 0) {
                    topValue = 99;
                }

                String percentLabel = String.valueOf(topValue - index * 5) + "%";
                canvas.drawText(percentLabel, barWidth, this.barTop + index * segHeight + segHeight / 1.2F, volumePaint);
            }
        }

        volumePaint.setShadowLayer(10.0F, -5.0F, 5.0F, Color.argb(128, 0, 0, 0));
        volumePaint.setStyle(Paint.Style.FILL);
        volumePaint.setColor(Color.argb(64, 255, 255, 255));
        // The translucent backdrop is drawn first, then the filled part from the bottom up, inset
        // 2 px on the left and 1 px on the right. Example: barHeight 600 at level 80 fills the
        // lowest 480 px.
        canvas.drawRect(0.0F, this.barTop, barWidth, this.barTop + barHeight, volumePaint);
        volumePaint.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
        volumePaint.setStyle(Paint.Style.FILL);
        volumePaint.setColor(Color.argb(255, colorR, colorG, 0));
        canvas.drawRect(2.0F, this.barTop + barHeight - filled, barWidth - 1.0F, this.barTop + barHeight, volumePaint);
        volumePaint.setColor(Color.BLACK);
        volumePaint.setStyle(Paint.Style.STROKE);
        volumePaint.setStrokeWidth(2.0F);
        // An outlined arrow pointing right near the bottom of the bar, spanning from 10 px above
        // the bottom to about one bar width higher.
        Path handlePath = new Path();
        int handleBottom = this.barTop + barHeight - 10;
        int handleHalf = (int)(barWidth / 2.0F);
        handlePath.moveTo(3.0F, handleBottom);
        handlePath.lineTo(barWidth - 3.0F, handleBottom - handleHalf);
        handlePath.lineTo(3.0F, handleBottom - handleHalf * 2);
        canvas.drawPath(handlePath, volumePaint);
        // Records that the bar is on screen for this frame; onDraw clears the flag before each
        // pass.
        this.meterShown = true;
    }

    /**
     * One playback tick. It drops any other queued tick, so at most one is pending from here. If
     * the entry is ending, it then repeats the entry, moves to the next one, steps the playlist or
     * turns the page. Finally it queues the next tick to wake just before the new entry ends.
     * Entry changes are reported to Main through refreshState.
     */
    static void playbackTick(Page page) {
        page.playerHandler.removeCallbacks(page.playbackRunnable);
        // During a page turn the entries aren't advanced; the tick is retried every 300 ms until
        // animating clears.
        if(page.animating) {
            page.playerHandler.postDelayed(page.playbackRunnable, 300L);
        } else {
            page.playerPosition = page.player.getCurrentPosition();
            // pageIndex is clamped first so the reads below stay in bounds: an index past the end
            // or below 0 becomes 0.
            if(page.pages.length <= page.pageIndex) {
                page.pageIndex = 0;
            }

            if(page.pageIndex < 0) {
                page.pageIndex = 0;
            }

            // ayahEnds is true when this is the page's last entry or the next entry has another
            // ayah; the playlist steps only then.
            boolean ayahEnds = page.pages.length <= page.pageIndex + 1;
            if(!ayahEnds && page.pages[page.pageIndex].ayah != page.pages[page.pageIndex + 1].ayah) {
                ayahEnds = true;
            }

            // The 210 ms lead treats the entry as finished shortly before its endTime. This
            // matches the wake-up time chosen at the bottom: a tick at endTime - 199 sees position
            // + 210 past endTime.
            if(page.playerPosition + 210 > page.pages[page.pageIndex].endTime) {
                // When playlistStep is 0 or more, each ayah end steps through playlist and
                // uses the value as the reciter index. The ayah advances only after the last
                // value: from step 0 with {4, 7, 5} it plays reciter 7, then 5, then 4 with the
                // next ayah. A playlistStep of -1 turns this off.
                if(ayahEnds & page.playlistStep >= 0) {
                    page.playlistStep++;
                    page.player.pause();
                    if(page.playlistStep >= page.playlist.length) {
                        page.playlistStep = 0;
                        page.pageIndex++;
                    }

                    page.reciterIndex = page.playlist[page.playlistStep];
                    if(page.pages.length <= page.pageIndex) {
                        page.repeatIndex = 1;
                        page.setPageAndReset(0);
                        ((Main)page.getContext()).refreshState(0);
                    }

                    ((Main)page.getContext()).selectReciter(page.reciterIndex, 0, true);
                } else {
                    // Repeats: while plays remain, the player is muted and paused, and
                    // pauseAndDelay prepares it again 300 ms later with pageIndex unchanged, so
                    // the same entry is prepared. No tick is queued here.
                    if(page.repeatIndex < page.repeatCount) {
                        page.player.setVolume(0.0F, 0.0F);
                        page.repeatIndex++;
                        page.player.pause();
                        page.pauseAndDelay();
                        return;
                    }

                    // With autoAdvance, Main decides what follows the last repeat, and no tick is
                    // queued.
                    if(page.autoAdvance) {
                        ((Main)page.getContext()).onRepeatFinished();
                        return;
                    }

                    page.pageIndex++;
                }

                // Still on this page: the new entry starts with a fresh repeat count and the
                // highlight moves to it.
                if(page.pages.length > page.pageIndex) {
                    page.repeatIndex = 1;
                    page.updateOffsets();
                    page.invalidate();
                    ((Main)page.getContext()).refreshState(1);
                }

                // At an entry whose surah differs from the previous one, with another entry after
                // it, the tick chain stops here and nothing more is queued. The && keeps the
                // pageIndex - 1 read behind the pageIndex > 0 test.
                if(((page.pages.length > page.pageIndex + 1) & (page.pageIndex > 0))
                        && page.pages[page.pageIndex].surah != page.pages[page.pageIndex - 1].surah) {
                    return;
                }
            }

            int delay;
            // Past the last entry, the view turns to the next page with entry 0 and retries after
            // 1000 ms less the lead, which is 801 ms. Otherwise the tick waits until the entry's
            // end.
            if(page.pages.length <= page.pageIndex) {
                page.repeatIndex = 1;
                page.setPageAndReset(0);
                ((Main)page.getContext()).refreshState(0);
                delay = 1000;
            } else {
                delay = page.pages[page.pageIndex].endTime - page.playerPosition;
            }

            // The next tick wakes 199 ms before the end and never sooner than 20 ms. Example:
            // endTime 12000 at position 10500 waits 1301 ms, and that tick sees 11801 + 210 =
            // 12011, past the end.
            delay -= 199;
            if(delay < 20) {
                delay = 20;
            }

            // Only a playing player keeps the chain going. Once the player is paused or stopped,
            // another path must queue the next tick.
            if(page.player.isPlaying()) {
                page.playerHandler.postDelayed(page.playbackRunnable, delay);
            }
        }
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float)Math.sqrt(dx * dx + dy * dy);
    }

    private int pageIndexAt(int eventX, int eventY) {
        int line = eventY * 15 / this.getHeight() + 1;
        int column = (int)(eventX * 700.0F / this.getWidth());
        if(this.pageIndex != this.hitPageIndex(column, line, this.pageIndex)) {
            for(int i = 0; i < this.pages.length; ++i) {
                int hit = this.hitPageIndex(column, line, i);
                if(hit >= 0) {
                    return hit;
                }
            }

            return -1;
        } else {
            return this.pageIndex;
        }
    }

    /**
     * Handles the end of the long-press delay. An empty popupText, left by a release or a curl,
     * ends it here. Otherwise the finger must not have moved more than 20 px on either axis from
     * where it went down, or a twentieth of the width on views narrower than 400 px. A larger move
     * drops the lookup.
     */
    static void checkLongPress(Page page) {
        int tolerance = 20;
        page.longPressHandler.removeCallbacks(page.longPressRunnable);
        if(page.popupText.length() > 0) {
            if(20 > page.getWidth() / 20) {
                tolerance = page.getWidth() / 20;
            }

            if((Math.abs(page.pressX - page.touchX) > tolerance) | (Math.abs(page.pressY - page.touchY) > tolerance)) {
                page.popupText = "";
            } else {
                // popupColumn holds the touched column (0 to 700) and popupLine the 1-based line,
                // both taken at ACTION_DOWN.
                page.popupText = ((Main)page.getContext()).findWordAt(page.pageNumber, page.popupColumn, page.popupLine);
                if(page.popupText.length() > 0) {
                    page.popupTranslation = "";
                    page.showingPopup = true;
                    page.invalidate();
                    // The translation is fetched 10 ms later in showWordMeaning, after this frame shows
                    // the highlight.
                    page.textHandler.postDelayed(page.textRunnable, 10L);
                }
            }
        }
    }

    /**
     * Fetches the translation of the found word and redraws. onDraw draws the translation beside
     * the highlight on one pass and then empties popupTranslation.
     */
    static void showWordMeaning(Page page) {
        page.textHandler.removeCallbacks(page.textRunnable);
        page.showingPopup = true;
        page.popupTranslation = ((Main)page.getContext()).translateWord(page.popupText);
        page.invalidate();
    }

    static void prepareAgain(Page page) {
        page.prepareHandler.removeCallbacks(page.prepareRunnable);
        page.preparePlayer();
    }

    /**
     * Returns the page image composed on the blank page with header strips added, or
     * emptyPageBitmap when it can't. The image comes from a size tier picked by view width: below
     * 270 px tier 1, below 475 tier 2, below 850 tier 3, otherwise 4, so a 720 px view reads tier
     * 3. The archive and the stored copy are both written to dataPath + "page.led" first and
     * decoded from there.
     */
    private Bitmap loadPageBitmap(int pageNumber) {
        // Before layout the width is 0, so no page is loaded until the view has been measured.
        if(this.getWidth() < 10) {
            return this.emptyPageBitmap;
        } else {
            int size = 4;
            if(this.getWidth() < 270) {
                size = 1;
            } else if(this.getWidth() < 475) {
                size = 2;
            } else if(this.getWidth() < 850) {
                size = 3;
            }

            String folderFile = ((Main)this.getContext()).editionPrefix + "pages_" + String.valueOf(size) + ".FWI";
            String archivePath = ((Main)this.getContext()).dataPath + "sys/" + folderFile;
            int downloadResult;
            // When the tier's archive exists, the page is extracted by its 0-based index.
            // Otherwise Main.readPageImage is asked to place it at the same path, and a negative
            // result starts a download of the page file and returns the blank page.
            // onPageBitmapReady reloads a slot if it is later called with this page number.
            if(new File(archivePath).exists()) {
                if(!Main.extractPage(archivePath, ((Main)this.getContext()).dataPath + "page.led", pageNumber - 1)) {
                    return this.emptyPageBitmap;
                }

                // 0 marks the archive path. A positive downloadResult from readPageImage is the
                // record that the catch below deletes when decoding fails.
                downloadResult = 0;
            } else {
                String localPath = ((Main)this.getContext()).dataPath + "page.led";
                downloadResult = ((Main)this.getContext()).readPageImage(localPath, "tab_" + ((Main)this.getContext()).editionPrefix + "page", pageNumber, size);
                if(downloadResult < 0) {
                    ((Main)this.getContext()).downloader.download(((Main)this.getContext()).serverUrl + "online/" + ((Main)this.getContext()).editionPrefix + "page_" + String.valueOf(size) + "/" + String.valueOf(pageNumber) + ".led", localPath, "tab_" + ((Main)this.getContext()).editionPrefix + "page", pageNumber, size, 1);
                    return this.emptyPageBitmap;
                }
            }

            // Views under 50 px on either side get the blank page.
            if(this.getWidth() < 50) {
                return this.emptyPageBitmap;
            } else if(this.getHeight() < 50) {
                return this.emptyPageBitmap;
            } else {
                try {
                    // The temporary file is deleted straight after decoding. A file that doesn't
                    // decode makes decodeFile return null, and the NullPointerException from
                    // image.getWidth() lands in the catch below.
                    Bitmap image = BitmapFactory.decodeFile(((Main)this.getContext()).dataPath + "page.led");
                    File imageFile = new File(((Main)this.getContext()).dataPath + "page.led");
                    imageFile.delete();
                    // The image is stretched to the view's exact size, ignoring its aspect ratio,
                    // and drawn over a full-size copy of the blank page.
                    Matrix scale = new Matrix();
                    scale.postScale((float)this.getWidth() / image.getWidth(), (float)this.getHeight() / image.getHeight());
                    Bitmap img = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), scale, true);
                    Bitmap output = Bitmap.createBitmap(this.emptyPageBitmap, 0, 0, this.getWidth(), this.getHeight());
                    Canvas pageCanvas = new Canvas(output);
                    pageCanvas.drawBitmap(img, 0.0F, 0.0F, null);
                    // Page and line of each surah header, one table per edition.
                    short[] entryPages = {1, 2, 50, 76, 106, 128, 151, 177, 187, 207, 221, 235, 249, 255, 262, 267, 282, 293,
                            305, 312, 322, 331, 341, 349, 359, 366, 376, 385, 396, 404, 411, 414, 417, 428, 434, 440,
                            445, 452, 458, 467, 477, 483, 489, 496, 498, 502, 506, 511, 515, 518, 520, 523, 525, 528,
                            531, 534, 537, 542, 545, 548, 551, 553, 554, 555, 557, 560, 562, 564, 566, 568, 570, 572,
                            574, 575, 577, 578, 580, 582, 583, 584, 586, 587, 587, 589, 590, 591, 591, 592, 593, 594,
                            595, 595, 596, 596, 597, 597, 598, 598, 599, 599, 600, 600, 601, 601, 601, 602, 602, 602,
                            603, 603, 603, 604, 604, 604};
                    byte[] entryLines = {4, 4, 1, 15, 6, 1, 1, 1, 1, 15, 7, 9, 1, 3, 1, 7, 1, 10, 1, 5, 1, 15, 15, 15, 11, 15,
                            15, 8, 8, 10, 1, 15, 15, 1, 8, 4, 15, 15, 4, 3, 1, 1, 5, 1, 15, 7, 15, 1, 7, 1, 12, 8, 15,
                            10, 5, 7, 11, 1, 7, 15, 7, 1, 7, 15, 15, 1, 1, 6, 10, 9, 5, 1, 1, 8, 6, 10, 7, 1, 8, 15, 2,
                            1, 12, 3, 2, 1, 10, 5, 3, 6, 2, 11, 6, 13, 3, 9, 4, 9, 6, 12, 4, 11, 1, 5, 11, 1, 6, 12, 1,
                            6, 11, 1, 5, 10};
                    short[] altentryPages = {1, 2, 50, 76, 106, 128, 151, 177, 187, 207, 221, 235, 249, 255, 262, 267, 282, 293,
                            305, 312, 322, 331, 341, 349, 359, 366, 376, 385, 396, 404, 411, 414, 417, 428, 434, 440,
                            445, 452, 458, 467, 477, 483, 489, 496, 498, 502, 506, 511, 515, 518, 520, 523, 525, 528,
                            531, 534, 537, 542, 545, 548, 551, 553, 554, 555, 557, 560, 562, 564, 566, 568, 570, 572,
                            574, 575, 577, 578, 580, 582, 583, 584, 586, 586, 587, 589, 590, 590, 591, 592, 593, 594,
                            594, 595, 596, 596, 597, 597, 598, 598, 599, 599, 600, 600, 601, 601, 601, 602, 602, 602,
                            603, 603, 603, 604, 604, 604};
                    byte[] altentryLines = {4, 4, 1, 15, 6, 1, 1, 1, 1, 15, 7, 9, 1, 3, 1, 7, 1, 10, 1, 5, 1, 15, 15, 15, 11, 15,
                            15, 8, 8, 10, 1, 15, 15, 1, 8, 4, 15, 15, 4, 3, 1, 1, 5, 1, 15, 7, 15, 1, 7, 1, 12, 8, 15,
                            9, 5, 7, 11, 1, 7, 15, 7, 1, 7, 15, 15, 1, 1, 6, 9, 9, 5, 1, 1, 8, 6, 9, 7, 1, 8, 15, 1, 15,
                            11, 2, 1, 15, 8, 3, 1, 4, 15, 9, 4, 11, 1, 7, 1, 6, 3, 10, 2, 10, 1, 5, 11, 1, 6, 12, 1, 6,
                            11, 1, 5, 10};
                    // An empty editionPrefix selects the first pair of tables; any other prefix
                    // uses the alt pair. Both pairs hold 114 rows, and a page may occur in several
                    // rows, each drawing its own header.
                    if(((Main)this.getContext()).editionPrefix.length() == 0) {
                        altentryLines = entryLines;
                        altentryPages = entryPages;
                    }

                    Paint headerPaint = new Paint();

                    for(int i = 0; i < 114; ++i) {
                        if(altentryPages[i] == pageNumber) {
                            float headerX = (this.getWidth() - this.pageHeaderBitmap.getWidth()) / 2.0F;
                            float y = (altentryLines[i] - 1) * this.lineHeight;
                            pageCanvas.drawBitmap(this.pageHeaderBitmap, headerX, y, null);
                            headerPaint.setTypeface(((Main)this.getContext()).symbolTypeface);
                            headerPaint.setTextSize(this.lineHeight);
                            // The header label is the character at code i + 65 followed by '@',
                            // drawn in Main's symbolTypeface, so row 0 uses 'A'. The page badge in
                            // onDraw uses surah + 64, which gives the same code for the surah
                            // numbered i + 1.
                            String text = String.valueOf((char)(i + 1 + 64)) + String.valueOf('@');
                            Rect textBounds = new Rect();
                            headerPaint.getTextBounds(text, 0, text.length(), textBounds);
                            headerPaint.setAntiAlias(true);
                            // The label is centred horizontally. Its baseline sits a line below
                            // the strip's top, lifted by the text's descent so the glyphs stay
                            // inside the strip.
                            pageCanvas.drawText(text, this.getWidth() / 2 - headerPaint.measureText(text) / 2.0F, y + this.lineHeight - textBounds.bottom, headerPaint);
                        }
                    }

                    return output;
                } catch (Exception ex) {
                    // Any failure while decoding or composing returns the blank page, and an image
                    // stored through readPageImage is deleted.
                    if(downloadResult > 0) {
                        ((Main)this.getContext()).deletePageImage("tab_" + ((Main)this.getContext()).editionPrefix + "page", downloadResult);
                    }

                    return this.emptyPageBitmap;
                }
            }
        }
    }

    /**
     * Sets up what must exist before initCurlPoints: the player with its completion and error
     * listeners, the touch and drag points, the animator and the shadow paint. It also gives
     * curlStep and frameDelay their starting values and puts two placeholder bitmaps in
     * pageBitmaps, so its slots can be set and read before a page loads.
     */
    private final void initViews() {
        this.player = new MediaPlayer();
        this.player.setOnCompletionListener(this.completionListener);
        this.player.setOnErrorListener(this.errorListener);
        this.setPadding(3, 3, 3, 3);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.touchPoint = new CurlPoint(this, 0.0F, 0.0F);
        this.dragPoint = new CurlPoint(this, 0.0F, 0.0F);
        this.touchDownPoint = new CurlPoint(this, 0.0F, 0.0F);
        this.curlAnimator = new CurlAnimator(this);
        this.shadowPaint = new Paint();
        this.shadowPaint.setColor(Color.argb(225, 175, 175, 175));
        this.shadowPaint.setAntiAlias(true);
        this.shadowPaint.setStyle(Paint.Style.FILL);
        this.curlStep = 100;
        this.frameDelay = 1000;
        this.pageBitmaps = new ArrayList<>();
        this.pageBitmaps.add(BitmapFactory.decodeResource(this.getResources(), R.drawable.tab));
        this.pageBitmaps.add(BitmapFactory.decodeResource(this.getResources(), R.drawable.tab));
    }

    /**
     * Returns the curl to rest and reloads the page's entries. It is called from the constructors,
     * the first draw and the end of every turn, so a finished turn loads entries for the new
     * pageNumber. Setting playing lets onDraw draw the highlight again. A playing player that no
     * longer matches the current entry is paused and prepared again: another surah, a position
     * outside the entry, or an entry other than the first.
     */
    private void initCurlPoints() {
        this.dragPoint.x = 1.0F;
        this.dragPoint.y = 1.0F;
        this.touchDownPoint.x = 0.0F;
        this.touchDownPoint.y = 0.0F;
        this.cornerTop = new CurlPoint(this, 1.0F, 0.0F);
        this.cornerBack = new CurlPoint(this, 0.0F, 0.0F);
        this.backPoint = new CurlPoint(this, 0.0F, 0.0F);
        this.foldPoint = new CurlPoint(this, 0.0F, 0.0F);
        this.foldMidPoint = new CurlPoint(this, 0.0F, 0.0F);
        this.foldTopPoint = new CurlPoint(this, 0.0F, 0.0F);
        this.foldBottomPoint = new CurlPoint(this, 0.0F, 0.0F);
        this.foldTopEdgeMid = new CurlPoint(this, 0.0F, 0.0F);
        this.foldBottomEdgeMid = new CurlPoint(this, 0.0F, 0.0F);
        this.foldTopControl = new CurlPoint(this, 0.0F, 0.0F);
        this.foldBottomControl = new CurlPoint(this, 0.0F, 0.0F);
        this.topEdgePoint = new CurlPoint(this, 0.0F, 0.0F);
        this.bottomEdgePoint = new CurlPoint(this, 0.0F, 0.0F);
        this.lastFoldPoint = new CurlPoint(this, 0.0F, 0.0F);
        // getWidth() is 0 during construction, so the origin reaches the right edge only when the
        // first draw calls this again.
        this.curlOrigin = new CurlPoint(this, this.getWidth(), 0.0F);
        this.loadPageData();
        this.playing = true;
        if(this.player.isPlaying()) {
            boolean outsideEntry = (this.pages[this.pageIndex].startTime > this.player.getCurrentPosition())
                    | (this.pages[this.pageIndex].endTime < this.player.getCurrentPosition());
            if((this.pages[this.pageIndex].surah != this.currentAudioId) | outsideEntry | (this.pageIndex != 0)) {
                this.pauseAndDelay();
            }
        }

    }

    /**
     * Derives the fold geometry from dragPoint. foldPoint is dragPoint mirrored into the lifted
     * corner's frame, and the fold line is the perpendicular bisector from that corner to
     * foldPoint. That line crosses the horizontal edge halfDiagonal / cos from the corner and the
     * side edge halfDiagonal / sin from it, and the helper points for the curves follow. Width
     * 600, height 900, the bottom-right corner and dragPoint (200, 100) give foldPoint (400.1,
     * 800.1), cornerTop about (475, 900) and cornerBack about (600, 650).
     */
    private void updateCurl() {
        int width = this.getWidth();
        int height = this.getHeight();
        float dy;
        float dx;
        // Top corners: foldPoint.y is the drag depth below the top edge. foldPoint.x is measured
        // from the right edge when flipForward is set, else from the left.
        if(this.dragFromTop) {
            this.foldPoint.y = this.dragPoint.y + 0.1F;
            dy = this.foldPoint.y;
            if(this.flipForward) {
                this.cornerBottom = new CurlPoint(this, width, 0.0F);
                this.edgeBottom = new CurlPoint(this, width, height);
                this.foldPoint.x = width - this.dragPoint.x + 0.1F;
                dx = width - this.foldPoint.x;
            } else {
                this.cornerBottom = new CurlPoint(this, 0.0F, 0.0F);
                this.edgeBottom = new CurlPoint(this, 0.0F, height);
                this.foldPoint.x = this.dragPoint.x + 0.1F;
                dx = this.foldPoint.x;
            }
        } else if(this.flipForward) {
            this.cornerBottom = new CurlPoint(this, width, height);
            this.edgeBottom = new CurlPoint(this, width, 0.0F);
            this.foldPoint.x = width - this.dragPoint.x + 0.1F;
            this.foldPoint.y = height - this.dragPoint.y + 0.1F;
            // After the fold has reached the far edge, recorded as cornerTop.x == 0 with
            // lastFoldPoint saved, foldPoint is held at an x no larger and a y no smaller than the
            // saved point.
            if(this.cornerTop.x == 0.0F) {
                this.foldPoint.x = Math.min(this.foldPoint.x, this.lastFoldPoint.x);
                this.foldPoint.y = Math.max(this.foldPoint.y, this.lastFoldPoint.y);
            }

            dx = width - this.foldPoint.x;
            dy = height - this.foldPoint.y;
        } else {
            this.cornerBottom = new CurlPoint(this, 0.0F, height);
            this.edgeBottom = new CurlPoint(this, 0.0F, 0.0F);
            this.foldPoint.x = this.dragPoint.x + 0.1F;
            this.foldPoint.y = height - this.dragPoint.y + 0.1F;
            if(this.cornerTop.x == 0.0F) {
                this.foldPoint.x = Math.min(this.foldPoint.x, this.lastFoldPoint.x);
                this.foldPoint.y = Math.max(this.foldPoint.y, this.lastFoldPoint.y);
            }

            dx = this.foldPoint.x;
            dy = height - this.foldPoint.y;
        }

        // halfDiagonal is half the distance from the lifted corner to foldPoint, and angle is the
        // slope of that segment; both feed the edge crossings below.
        float halfDiagonal = (float)(Math.sqrt(dx * dx + dy * dy) / 2.0);
        double angle = Math.atan(dy / dx);
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        if(this.dragFromTop) {
            this.cornerTop.y = 0.0F;
            this.cornerBack.y = (float)(halfDiagonal / sin);
            if(this.flipForward) {
                this.cornerTop.x = (float)(width - halfDiagonal / cos);
                this.cornerBack.x = width;
            } else {
                this.cornerTop.x = (float)(halfDiagonal / cos);
                this.cornerBack.x = 0.0F;
            }

            // A negative crossing is raised to 0. Reaching 0 saves foldPoint into lastFoldPoint
            // for the clamp above.
            this.cornerTop.x = Math.max(0.0F, this.cornerTop.x);
            if(this.cornerTop.x == 0.0F) {
                this.lastFoldPoint.x = this.foldPoint.x;
                this.lastFoldPoint.y = this.foldPoint.y;
            }

            this.backPoint.x = this.cornerBack.x;
            this.backPoint.y = this.cornerBack.y;
        } else if(this.flipForward) {
            this.cornerTop.x = (float)(width - halfDiagonal / cos);
            this.cornerTop.y = height;
            this.cornerBack.y = (float)(height - halfDiagonal / sin);
            this.cornerBack.x = width;
            this.cornerTop.x = Math.max(0.0F, this.cornerTop.x);
            if(this.cornerTop.x == 0.0F) {
                this.lastFoldPoint.x = this.foldPoint.x;
                this.lastFoldPoint.y = this.foldPoint.y;
            }

            this.backPoint.x = this.cornerBack.x;
            this.backPoint.y = this.cornerBack.y;
        } else {
            this.cornerTop.x = (float)(halfDiagonal / cos);
            this.cornerTop.y = height;
            this.cornerBack.y = (float)(height - halfDiagonal / sin);
            this.cornerBack.x = 0.0F;
            this.cornerTop.x = Math.max(0.0F, this.cornerTop.x);
            if(this.cornerTop.x == 0.0F) {
                this.lastFoldPoint.x = this.foldPoint.x;
                this.lastFoldPoint.y = this.foldPoint.y;
            }

            this.backPoint.x = this.cornerBack.x;
            this.backPoint.y = this.cornerBack.y;
        }

        this.backPoint.x = this.cornerBack.x;
        this.backPoint.y = this.cornerBack.y;
        // foldPoint is pushed a tenth of the view height farther along the directions from
        // cornerTop and from cornerBack. The two results are averaged into foldMidPoint, and the
        // length of that offset places foldTopPoint and foldBottomPoint beside the corners.
        int shadowLength = this.getHeight() / 10;
        float toTopX = this.foldPoint.x - this.cornerTop.x;
        float toTopY = this.foldPoint.y - this.cornerTop.y;
        int toTopLength = (int)Math.sqrt(toTopX * toTopX + toTopY * toTopY);
        float topShadowX = toTopX * shadowLength / toTopLength + this.foldPoint.x;
        float topShadowY = toTopY * shadowLength / toTopLength + this.foldPoint.y;
        float toBackX = this.foldPoint.x - this.cornerBack.x;
        float toBackY = this.foldPoint.y - this.cornerBack.y;
        int toBackLength = (int)Math.sqrt(toBackX * toBackX + toBackY * toBackY);
        float backShadowX = toBackX * shadowLength / toBackLength + this.foldPoint.x;
        float backShadowY = shadowLength * toBackY / toBackLength + this.foldPoint.y;
        this.foldMidPoint.x = topShadowX + (backShadowX - topShadowX) / 2.0F;
        this.foldMidPoint.y = (backShadowY - topShadowY) / 2.0F + topShadowY;
        float midDx = (int)(this.foldPoint.x - this.foldMidPoint.x);
        float midDy = (int)(this.foldPoint.y - this.foldMidPoint.y);
        int midLength = (int)Math.sqrt(midDx * midDx + midDy * midDy);
        this.foldTopPoint.x = this.cornerTop.x - midLength;
        this.foldTopPoint.y = this.cornerTop.y;
        this.foldBottomPoint.x = this.cornerBack.x;
        this.foldBottomPoint.y = this.cornerBack.y - midLength;
        this.foldTopEdgeMid.x = (this.cornerTop.x - this.foldPoint.x) / 2.0F + this.foldPoint.x;
        this.foldTopEdgeMid.y = (this.cornerTop.y - this.foldPoint.y) / 2.0F + this.foldPoint.y;
        this.foldBottomEdgeMid.x = (this.cornerBack.x - this.foldPoint.x) / 2.0F + this.foldPoint.x;
        this.foldBottomEdgeMid.y = (this.cornerBack.y - this.foldPoint.y) / 2.0F + this.foldPoint.y;
        this.foldTopControl.x = (this.cornerTop.x - this.foldPoint.x) / 1.33F + this.foldPoint.x;
        this.foldTopControl.y = (this.cornerTop.y - this.foldPoint.y) / 1.33F + this.foldPoint.y;
        this.foldBottomControl.x = (this.cornerBack.x - this.foldPoint.x) / 1.33F + this.foldPoint.x;
        this.foldBottomControl.y = (this.cornerBack.y - this.foldPoint.y) / 1.33F + this.foldPoint.y;
        // topEdgePoint lies along the horizontal edge past cornerTop, away from the lifted corner,
        // by half the horizontal gap between cornerTop and cornerBack. bottomEdgePoint does the
        // same along the side edge with the vertical gap. In the example above the gaps are 125
        // and 250, giving topEdgePoint x 412.5 and bottomEdgePoint y 525.
        if(this.cornerBottom.x == 0.0F) {
            this.topEdgePoint.x = this.cornerTop.x + Math.abs(this.cornerBack.x - this.cornerTop.x) / 2.0F;
        } else {
            this.topEdgePoint.x = this.cornerTop.x - Math.abs(this.cornerBack.x - this.cornerTop.x) / 2.0F;
        }

        this.topEdgePoint.y = this.cornerTop.y;
        this.bottomEdgePoint.x = this.cornerBack.x;
        if(this.cornerBottom.y == 0.0F) {
            this.bottomEdgePoint.y = this.cornerBack.y + Math.abs(this.cornerTop.y - this.cornerBack.y) / 2.0F;
        } else {
            this.bottomEdgePoint.y = this.cornerBack.y - Math.abs(this.cornerTop.y - this.cornerBack.y) / 2.0F;
        }

    }

    /**
     * frontBitmap is slot 0 and nextBitmap slot 1. backBitmap is a new left-right mirror of the
     * front page, and onDraw cuts the flap from it, so the curled-over part shows the current page
     * reversed. Scaling by -1 puts the image at negative x, and translating by the width brings it
     * back onto the bitmap.
     */
    private void updateBitmaps() {
        Bitmap front = this.pageBitmaps.get(0);
        this.frontBitmap = front;
        Bitmap back = this.pageBitmaps.get(1);
        this.nextBitmap = back;
        this.backBitmap = Bitmap.createBitmap(front.getWidth(), front.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(this.backBitmap);
        Matrix matrix = new Matrix();
        matrix.setScale(-1.0F, 1.0F);
        matrix.postTranslate((float)front.getWidth(), 0.0F);
        canvas.drawBitmap(front, matrix, null);
    }

    /**
     * Reads the current page's entries for the selected edition and reciter. Page numbers outside
     * 1 to 604 leave everything unchanged. After reading, pageIndex falls back to 0 if it no
     * longer fits, and currentSurah follows the selected entry.
     */
    public final void loadPageData() {
        if(((this.pageNumber > 604 ? 1 : 0) | (this.pageNumber > 0 ? 0 : 1)) == 0) {
            try {
                InputStream is = this.getContext().getAssets().open(((Main)this.getContext()).editionPrefix + this.reciterNames[this.reciterIndex] + ".FWP");
                // Index: 8 bytes per page (offset, entry count, line edges), then 23-byte entries.
                is.skip((this.pageNumber - 1) * 8);
                byte[] header = new byte[8];
                is.read(header);
                // Bytes 0 to 3 are the entry block's absolute offset, little-endian; masking the
                // low three bytes keeps them unsigned. Example: the bytes 0x10, 0x27, 0, 0 give
                // 10000.
                int offset = (header[0] & 0xff) + ((header[1] & 0xff) << 8) + ((header[2] & 0xff) << 16) + (header[3] << 24);
                // The entry count is read as a signed byte, so stored counts from 128 up come out
                // negative.
                byte count = header[4];
                // defaultRight and defaultLeft hold the page's default right and left highlight
                // edges, in 1/700 of the width; neither is a line number. drawPageContent masks
                // defaultLeft with 0xff.
                this.defaultRight = (short)(header[6] << 8 | header[5] & 0xff);
                this.defaultLeft = header[7];
                // The stream now sits at (pageNumber - 1) * 8 + 8, so skipping the offset less
                // that amount reaches the entry block. Page 3 with offset 10000 skips 10000 - 24 =
                // 9976.
                is.skip(offset - (this.pageNumber - 1) * 8 - 8);
                this.pages = new PageEntry[count];
                byte[] record = new byte[23];

                // Each 23-byte record is little-endian: bytes 0 to 1 entryId, 2 surah, 3 to 4
                // ayah, 5 startWord, 6 and 7 kept raw, 8 endWord unsigned, 9 to 12 startTime and
                // 13 to 16 endTime in player milliseconds. Then come 17 to 18 startX and 19 to 20
                // endX in 1/700 of the width, 21 startLine and 22 endLine.
                for(int i = 0; i < count; i++) {
                    is.read(record);
                    this.pages[i] = new PageEntry(this);
                    this.pages[i].entryId = (short)(record[1] << 8 | record[0] & 0xff);
                    this.pages[i].surah = record[2];
                    this.pages[i].ayah = (short)(record[4] << 8 | record[3] & 0xff);
                    this.pages[i].startWord = record[5];
                    this.pages[i].recordByte6 = record[6];
                    this.pages[i].recordByte7 = record[7];
                    this.pages[i].endWord = (short)(record[8] & 0xff);
                    this.pages[i].startTime = (record[9] & 0xff) + ((record[10] & 0xff) << 8) + ((record[11] & 0xff) << 16) + (record[12] << 24);
                    this.pages[i].endTime = (record[13] & 0xff) + ((record[14] & 0xff) << 8) + ((record[15] & 0xff) << 16) + (record[16] << 24);
                    this.pages[i].startX = (short)(record[18] << 8 | record[17] & 0xff);
                    this.pages[i].endX = (short)(record[20] << 8 | record[19] & 0xff);
                    this.pages[i].startLine = record[21];
                    this.pages[i].endLine = record[22];
                }

                is.close();
            } catch (IOException ex) {
                // A failed read only prints the trace. The lines after it still run with whatever
                // pages then holds: a partly filled array or the previous page's entries.
                ex.printStackTrace();
            }

            if(this.pages.length <= this.pageIndex) {
                this.pageIndex = 0;
            }

            this.currentSurah = this.pages[this.pageIndex].surah;
        }

    }

    /**
     * Reads a 3-byte record for the page from info.FWL: a little-endian short into surahNumber and
     * an unsigned byte into verseNumber. The entries in pages are untouched.
     */
    public final void loadPageInfo(int pageNumber) {
        try {
            InputStream is = this.getContext().getAssets().open("info.FWL");
            is.skip((pageNumber - 1) * 3);
            byte[] info = new byte[3];
            is.read(info);
            this.surahNumber = (short)(info[1] << 8 | info[0] & 0xff);
            this.verseNumber = info[2] & 0xff;
            is.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Jumps to pageNum with an animated turn and selects entry jumpCode. pageNumber is first set
     * one short of the target, because the forward turn adds 1 when it ends and the backward one
     * subtracts 1. Example: from page 10, goToPage(15, 0) sets 14 and turns forward to 15. Asking
     * for the current page does nothing.
     */
    public final void goToPage(int pageNum, int jumpCode) {
        if(this.pageNumber != pageNum) {
            if(this.pageNumber < pageNum) {
                this.pageNumber = pageNum - 1;
                this.setPageAndReset(jumpCode);
            } else if(this.pageNumber > pageNum) {
                this.pageNumber = pageNum + 1;
                this.flipToPage(jumpCode);
            }

        }
    }

    public final void updateOffsets() {
        this.topOffset = this.lineHeight * (this.pages[this.pageIndex].startLine - 1);
        this.bottomOffset = this.lineHeight * (this.pages[this.pageIndex].endLine - 1);
        if(this.topOffset < 0.0F) {
            this.topOffset = 0.0F;
        }

    }

    /**
     * Reloads each pageBitmaps slot that holds pageNum: slot 0 for the current page and slot 1 for
     * loadedPageNumber. Both reload when both match.
     */
    public final void onPageBitmapReady(int pageNum) {
        if(this.pageNumber == pageNum) {
            this.pageBitmaps.set(0, this.loadPageBitmap(pageNum));
            this.updateBitmaps();
            this.invalidate();
        }

        if(this.loadedPageNumber == pageNum) {
            this.pageBitmaps.set(1, this.loadPageBitmap(pageNum));
            this.updateBitmaps();
            this.invalidate();
        }

    }

    /**
     * Gets the player ready for the current entry. If the player isn't playing or holds another
     * surah, the file for this surah and reciter is loaded afresh and prepared synchronously; a
     * file Main.checkAudioFile rejects leaves the player reset. Otherwise, or after a failed load,
     * a player whose position lies outside the current entry while audioPrepared is false is
     * stopped and prepared again. New prepared and seek listeners are set on every call.
     */
    public final void preparePlayer() {
        this.player.setOnPreparedListener(new PlaybackPreparedListener(this));
        this.player.setOnSeekCompleteListener(new SeekCompleteListener(this));
        if(!this.player.isPlaying() | this.currentAudioId != this.pages[this.pageIndex].surah) {
            this.audioPath = ((Main)this.getContext()).dataPath + this.reciterNames[this.reciterIndex] + "/" + Integer.toString(this.pages[this.pageIndex].surah) + ".mp3";
            this.playerHandler.removeCallbacks(this.playbackRunnable);
            this.player.stop();
            this.player.reset();
            if(!((Main)this.getContext()).checkAudioFile(this.audioPath)) {
                return;
            }

            try {
                this.audioPrepared = false;
                // currentAudioId is updated before setDataSource, so after a failed load it still
                // names the surah that was attempted.
                this.currentAudioId = this.pages[this.pageIndex].surah;
                this.player.setDataSource(this.getContext(), Uri.parse(this.audioPath));
                this.player.prepare();
                return;
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        // Second case: the surah is already loaded. Stopping and preparing again returns the
        // loaded file to the prepared state without reloading it.
        if(!this.audioPrepared && ((this.pages[this.pageIndex].startTime > this.player.getCurrentPosition()) | (this.pages[this.pageIndex].endTime < this.player.getCurrentPosition()))) {
            this.playerHandler.removeCallbacks(this.playbackRunnable);

            try {
                this.player.stop();
                this.player.prepare();
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Re-prepares only when the number given matches the current entry's entryId.
     */
    public final void onAudioPageReady(int pageNum) {
        if(this.pages[this.pageIndex].entryId == pageNum) {
            this.preparePlayer();
        }

    }

    /**
     * Stops ticks and frees the player. The field keeps the released object, so it must not be
     * used afterwards.
     */
    public final void releasePlayer() {
        this.playerHandler.removeCallbacks(this.playbackRunnable);
        if(this.player != null) {
            if(this.player.isPlaying()) {
                this.player.stop();
            }

            this.player.reset();
            this.player.release();
        }

    }

    /**
     * Wraps pageNumber into 1 to 604 and sets its neighbours with wrap-around, so page 604's next
     * page is 1 and page 1's previous is 604. It then fills slots by mode: 1 loads the current
     * page into slot 0, 2 loads the previous page into slot 1 and 3 the next page into slot 1.
     * Mode 4 promotes slot 1 to slot 0 after a turn without reloading. Other modes only update the
     * numbers.
     */
    public final void prepareBitmapsForMode(int mode) {
        if(this.pageNumber <= 0) {
            this.pageNumber = 604;
        }

        if(this.pageNumber > 604) {
            this.pageNumber = 1;
        }

        this.nextPageNumber = this.pageNumber + 1;
        if(this.nextPageNumber > 604) {
            this.nextPageNumber = 1;
        }

        this.previousPageNumber = this.pageNumber - 1;
        if(this.previousPageNumber <= 0) {
            this.previousPageNumber = 604;
        }

        if(mode == 1) {
            this.pageBitmaps.set(0, this.loadPageBitmap(this.pageNumber));
            this.updateBitmaps();
        }

        if(mode == 2) {
            this.pageBitmaps.set(1, this.loadPageBitmap(this.previousPageNumber));
            this.updateBitmaps();
            this.loadedPageNumber = this.previousPageNumber;
        }

        if(mode == 3) {
            this.pageBitmaps.set(1, this.loadPageBitmap(this.nextPageNumber));
            this.updateBitmaps();
            this.loadedPageNumber = this.nextPageNumber;
        }

        if(mode == 4) {
            this.pageBitmaps.set(0, this.pageBitmaps.get(1));
            this.updateBitmaps();
        }

    }

    public final void stopPlayer() {
        this.player.stop();
        this.player.reset();
        this.playerHandler.removeCallbacks(this.playbackRunnable);
    }

    /**
     * Starts an animated turn to the next page and selects entry index. The next page goes into
     * slot 1, playing is cleared so no highlight shows during the turn, and animating makes
     * playbackTick wait. With both direction flags false each step is positive, and reaching the
     * far edge raises pageNumber.
     */
    public final void setPageAndReset(int index) {
        this.prepareBitmapsForMode(3);
        this.playing = false;
        this.dragging = false;
        this.flipForward = false;
        this.animating = true;
        this.flipBackward = false;
        this.pageIndex = index;
        // The corner starts 10 px in from the edge, and the first frame adds curlStep.
        this.dragPoint.x = 10.0F;
        this.dragPoint.y = 10.0F;
        this.animateCurl();
    }

    /**
     * Moves to the next entry. Past the last entry it turns to the next page with entry 0 and sets
     * pendingPrepare, so audio is prepared from onDraw after the turn rather than now. Otherwise
     * the highlight moves and preparePlayer runs at once.
     */
    public final void nextPage() {
        ++this.pageIndex;
        if(this.pages.length <= this.pageIndex) {
            this.setPageAndReset(0);
            ((Main)this.getContext()).refreshState(0);
            this.pendingPrepare = true;
        } else {
            this.updateOffsets();
            this.invalidate();
            ((Main)this.getContext()).refreshState(1);
            this.preparePlayer();
        }

    }

    /**
     * Backward counterpart of setPageAndReset: the previous page goes into slot 1 and the
     * right-hand corner lifts. With both flags true the step stays positive until the fold reaches
     * the left edge, which lowers pageNumber.
     */
    public final void flipToPage(int index) {
        this.prepareBitmapsForMode(2);
        this.playing = false;
        this.dragging = false;
        this.flipForward = true;
        this.animating = true;
        this.flipBackward = true;
        this.pageIndex = index;
        this.dragPoint.x = 10.0F;
        this.dragPoint.y = 10.0F;
        this.animateCurl();
    }

    /**
     * preparePlayer runs 300 ms later through prepareRunnable. A pending tick is dropped, so it can't time the paused
     * audio against entries that the player is about to leave, such as the next page's.
     */
    public final void pauseAndDelay() {
        this.playerHandler.removeCallbacks(this.playbackRunnable);
        this.player.pause();
        this.prepareHandler.postDelayed(this.prepareRunnable, 300L);
    }

    /**
     * Advances meterFrame, the meter's frame counter, at most once per 20 ms while it isn't -1,
     * polling every 10 ms. At meterLevel it stops. With autoAdvance the entry moves on (only when
     * meterLevel is over 70) or the page turns, then audio re-prepares.
     */
    public final void animateFrame() {
        this.playbackHandler.removeCallbacks(this.frameRunnable);
        if(this.meterFrame != -1) {
            // onDraw also stamps lastFrameTime, so a redraw restarts this wait. Example:
            // meterLevel 60 needs 60 steps, which takes more than 1.2 s.
            if(System.currentTimeMillis() - this.lastFrameTime > 20L) {
                ++this.meterFrame;
                if(this.meterFrame >= this.meterLevel) {
                    this.meterFrame = -1;
                    if(this.autoAdvance) {
                        if(this.meterLevel > 70) {
                            ++this.pageIndex;
                        }

                        if(this.pages.length <= this.pageIndex) {
                            this.repeatIndex = 1;
                            this.setPageAndReset(0);
                            ((Main)this.getContext()).refreshState(0);
                        } else {
                            this.repeatIndex = 1;
                            this.updateOffsets();
                            this.invalidate();
                            ((Main)this.getContext()).refreshState(1);
                        }

                        this.pauseAndDelay();
                    }

                    return;
                }

                // Redraws so that drawVolumeBar shows the new frame.
                this.invalidate();
                this.lastFrameTime = System.currentTimeMillis();
            }

            // Polls again every 10 ms until the meter stops; a meterFrame of -1 ends the chain.
            this.playbackHandler.postDelayed(this.frameRunnable, 10L);
        }
    }

    /**
     * One animation step. The curl moves curlStep pixels per frame. The step turns negative when
     * exactly one of flipForward and flipBackward is set, which sends the corner back.
     */
    public final void animateCurl() {
        if(this.animating) {
            int width = this.getWidth();
            // touchFlag is set on every step, not just the first, so touches stay away from the
            // curl for the whole turn.
            this.touchFlag = true;
            float curlX = this.curlStep;
            if(this.flipForward && !this.flipBackward) {
                curlX *= -1.0F;
            }

            if(!this.flipForward && this.flipBackward) {
                curlX *= -1.0F;
            }

            this.dragPoint.x += curlX;
            // On negative steps, once the vertical gap between foldPoint and cornerTop is over 1
            // px, dragPoint.y also shrinks by a third of that gap each step, bringing the corner
            // back toward its edge.
            if((curlX < 0.0F) & (Math.abs(this.foldPoint.y - this.cornerTop.y) > 1.0F)) {
                this.dragPoint.y -= Math.abs(this.foldPoint.y - this.cornerTop.y) / 3.0F;
            }

            this.dragPoint = this.clampCurlPoint(this.dragPoint, false);
            this.updateCurl();
            // Steps continue while cornerTop.x stays from 1 to width - 1; on a 600 px view, 0.5 or
            // 599.5 ends the turn.
            if(!(this.cornerTop.x < 1.0F) && !(this.cornerTop.x > width - 1)) {
                this.curlAnimator.scheduleFrame(this.frameDelay);
            } else {
                this.animating = false;
                // Only the edge that matches the direction changes the page; reaching the other
                // edge cancels the flip. Either way the curl resets, badgePending draws the page
                // badge on the next frame, and settleFlag lets touches through again after that
                // frame.
                if(!this.flipForward & this.cornerTop.x > width - 1) {
                    ++this.pageNumber;
                    this.prepareBitmapsForMode(4);
                }

                if(this.flipForward & this.cornerTop.x < 1.0F) {
                    --this.pageNumber;
                    this.prepareBitmapsForMode(4);
                }

                this.initCurlPoints();
                this.updateCurl();
                this.badgePending = true;
                this.invalidate();
                this.settleFlag = true;
            }

            // A further invalidate on every step draws the new geometry.
            this.invalidate();
        }

    }

    /**
     * Draw order: the current page first. If a curl shows, it is followed by the revealed page
     * clipped to its outline, the mirrored flap, a grey wedge, a gradient shadow along the fold,
     * the flat part of the current page again and soft edge strokes. Then come the volume bar, the
     * entry overlay, the page badge and the word popup. Each pass also drives the meter through
     * animateFrame.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        this.meterShown = false;
        // First draw only, once the view has a size. It sets the theme drawables (theme values
        // other than 0 to 3 keep the defaults), pageWidth, curlStep, the blank page, lineHeight
        // (a fifteenth of the height) and the header strip. All of these must exist before
        // prepareBitmapsForMode(1), which draws headers using lineHeight.
        if(!this.initialized) {
            this.initialized = true;
            if(((Main)this.getContext()).themeIndex == 0) {
                this.frontDrawableId = R.drawable.page_rflip01;
                this.backDrawableId = R.drawable.pageheader01_1;
            }

            if(((Main)this.getContext()).themeIndex == 1) {
                this.frontDrawableId = R.drawable.page_rflip02;
                this.backDrawableId = R.drawable.pageheader02_1;
            }

            if(((Main)this.getContext()).themeIndex == 2) {
                this.frontDrawableId = R.drawable.page_rflip03;
                this.backDrawableId = R.drawable.pageheader01_1;
            }

            if(((Main)this.getContext()).themeIndex == 3) {
                this.frontDrawableId = R.drawable.page_rflip04;
                this.backDrawableId = R.drawable.pageheader02_1;
            }

            this.pageWidth = this.getWidth();
            // The first curlStep is a sixth of the width: 100 px on a 600 px view.
            this.curlStep = (int)(this.pageWidth / 6.0F);
            Bitmap input = BitmapFactory.decodeResource(this.getResources(), this.frontDrawableId);
            Matrix matrix = new Matrix();
            matrix.postScale((float)this.getWidth() / (float)input.getWidth(), (float)this.getHeight() / (float)input.getHeight());
            this.emptyPageBitmap = Bitmap.createBitmap(input, 0, 0, input.getWidth(), input.getHeight(), matrix, true);
            this.lineHeight = this.getHeight() / 15.0F;
            Bitmap headerInput = BitmapFactory.decodeResource(this.getResources(), this.backDrawableId);
            Matrix pageHeaderMatrix = new Matrix();
            pageHeaderMatrix.postScale((float)this.getWidth() / (float)headerInput.getWidth(), this.lineHeight / (float)headerInput.getHeight());
            this.pageHeaderBitmap = Bitmap.createBitmap(headerInput, 0, 0, headerInput.getWidth(), headerInput.getHeight(), pageHeaderMatrix, true);
            this.prepareBitmapsForMode(1);
            this.initCurlPoints();
            this.updateCurl();
        }

        this.animateFrame();
        // The red fill shows only through transparent pixels of the front bitmap, which is
        // stretched over the whole view.
        canvas.drawColor(Color.RED);
        Rect rect = new Rect();
        rect.left = 0;
        rect.top = 0;
        rect.bottom = this.getHeight();
        rect.right = this.getWidth();
        Paint paint = new Paint();
        this.lastFrameTime = System.currentTimeMillis();
        canvas.drawBitmap(this.frontBitmap, null, rect, paint);

        // At rest dragPoint is (1, 1), so foldPoint sits about 1 px from the lifted corner and the
        // curl is skipped. The curl shows once foldPoint is more than a thirtieth of the width
        // away horizontally, and then any word popup is dismissed.
        if(Math.abs(this.foldPoint.x - this.cornerBottom.x) > canvas.getWidth() / 30) {
            this.popupText = "";
            this.showingPopup = false;
            // Clip outline built from the fold's curves through cornerBack and cornerTop and from
            // the lifted corner's edges; the revealed page is drawn only inside it.
            Path revealPath = new Path();
            revealPath.moveTo(this.foldBottomEdgeMid.x, this.foldBottomEdgeMid.y);
            revealPath.quadTo(this.cornerBack.x, this.cornerBack.y, this.bottomEdgePoint.x, this.bottomEdgePoint.y);
            revealPath.lineTo(this.edgeBottom.x, this.edgeBottom.y);
            revealPath.lineTo(this.cornerBottom.x, this.cornerBottom.y);
            revealPath.lineTo(this.topEdgePoint.x, this.topEdgePoint.y);
            revealPath.quadTo(this.cornerTop.x, this.cornerTop.y, this.foldTopEdgeMid.x, this.foldTopEdgeMid.y);
            revealPath.lineTo(this.foldBottomEdgeMid.x, this.foldBottomEdgeMid.y);
            canvas.save();
            canvas.clipPath(revealPath);
            canvas.drawBitmap(this.nextBitmap, null, rect, paint);
            canvas.restore();
            int width = this.getWidth();
            int height = this.getHeight();
            // A bottom control point beyond the top or bottom edge is slid along its line to that
            // edge, and backPoint is slid along the cornerBack-foldPoint line the same way. The
            // side chosen depends on whether the lifted corner is right of foldPoint.
            if(this.foldBottomControl.y < 0.0F) {
                int direction = 1;
                if(this.cornerBottom.x > this.foldPoint.x) {
                    direction = -1;
                }

                this.foldBottomControl.x = (int)interpolateCurl(this.foldBottomControl.x, this.foldBottomControl.y, this.foldTopControl.x, this.foldTopControl.y, 0.0F, direction);
                this.foldBottomControl.y = 0.0F;
                this.backPoint.x = (int)interpolateCurl(this.cornerBack.x, this.cornerBack.y, this.foldPoint.x, this.foldPoint.y, 0.0F, direction);
                this.backPoint.y = 0.0F;
            }

            if(this.foldBottomControl.y > height) {
                int direction = 1;
                if(this.cornerBottom.x > this.foldPoint.x) {
                    direction = -1;
                }

                this.foldBottomControl.x = (int)interpolateCurl(this.foldBottomControl.x, this.foldBottomControl.y, this.foldTopControl.x, this.foldTopControl.y, height, direction);
                this.foldBottomControl.y = height;
                this.backPoint.x = (int)interpolateCurl(this.cornerBack.x, this.cornerBack.y, this.foldPoint.x, this.foldPoint.y, height, direction);
                this.backPoint.y = height;
            }

            // Flap size is the distance from foldPoint to each of the two control points, capped
            // at the view's height and width. A size under 2 px on either side skips the flap and
            // the wedge.
            int cornerTopControlDist = (int)distance(this.foldPoint.x, this.foldPoint.y, this.foldTopControl.x, this.foldTopControl.y);
            int cornerBottomControlDist = (int)distance(this.foldPoint.x, this.foldPoint.y, this.foldBottomControl.x, this.foldBottomControl.y);
            if(cornerBottomControlDist > height) {
                cornerBottomControlDist = height;
            }

            if(cornerTopControlDist > width) {
                cornerTopControlDist = width;
            }

            if(!((cornerBottomControlDist < 2) | (cornerTopControlDist < 2))) {
                // Mirrored flap of the current page, drawn on the back of the curl.
                Bitmap flap = Bitmap.createBitmap(cornerTopControlDist, cornerBottomControlDist, Bitmap.Config.ARGB_8888);
                Canvas flapCanvas = new Canvas(flap);
                Path cutPath = new Path();
                Rect source = new Rect(0, 0, 0, 0);
                Rect target = new Rect(0, 0, cornerTopControlDist, cornerBottomControlDist);
                int x;
                int y;
                // Each of the four branches matches one lifted corner by cornerBottom's position.
                // The source rectangle takes the same-sized corner from the opposite side of
                // backBitmap, because that bitmap is mirrored, and cutPath marks a triangle of the
                // flap to clear. x and y place the flap at foldBottomControl for bottom corners
                // and foldTopControl for top ones, shifted left by the flap width for right-hand
                // corners.
                if((this.cornerBottom.x == 0.0F) & (this.cornerBottom.y != 0.0F)) {
                    x = (int)this.foldBottomControl.x;
                    y = (int)this.foldBottomControl.y;
                    source = new Rect(width - cornerTopControlDist, height - cornerBottomControlDist, width, height);
                    cutPath.moveTo(0.0F, 0.0F);
                    cutPath.lineTo(0.0F, cornerBottomControlDist);
                    // When the bottom control point was pinned to an edge, the triangle's far
                    // corner is pulled in by the gap between backPoint and that control point.
                    cutPath.lineTo(this.foldBottomControl.y == 0.0F ? cornerTopControlDist - Math.abs(this.backPoint.x - this.foldBottomControl.x) : cornerTopControlDist, 0.0F);
                    cutPath.lineTo(0.0F, 0.0F);
                } else {
                    y = 0;
                    x = 0;
                }

                if((this.cornerBottom.x != 0.0F) & (this.cornerBottom.y != 0.0F)) {
                    x = (int)this.foldBottomControl.x - cornerTopControlDist;
                    y = (int)this.foldBottomControl.y;
                    source = new Rect(0, height - cornerBottomControlDist, cornerTopControlDist, height);
                    cutPath.moveTo(cornerTopControlDist, 0.0F);
                    cutPath.lineTo(cornerTopControlDist, cornerBottomControlDist);
                    cutPath.lineTo(this.foldBottomControl.y == 0.0F ? Math.abs(this.backPoint.x - this.foldBottomControl.x) : 0.0F, 0.0F);
                    cutPath.lineTo(cornerTopControlDist, 0.0F);
                }

                if((this.cornerBottom.x == 0.0F) & (this.cornerBottom.y == 0.0F)) {
                    x = (int)this.foldTopControl.x;
                    y = (int)this.foldTopControl.y;
                    source = new Rect(width - cornerTopControlDist, 0, width, cornerBottomControlDist);
                    cutPath.moveTo(0.0F, 0.0F);
                    cutPath.lineTo(0.0F, cornerBottomControlDist);
                    cutPath.lineTo(this.foldBottomControl.y == height ? cornerTopControlDist - Math.abs(this.backPoint.x - this.foldBottomControl.x) : cornerTopControlDist, cornerBottomControlDist);
                    cutPath.lineTo(0.0F, 0.0F);
                }

                if((this.cornerBottom.x != 0.0F) & (this.cornerBottom.y == 0.0F)) {
                    x = (int)this.foldTopControl.x - cornerTopControlDist;
                    y = (int)this.foldTopControl.y;
                    source = new Rect(0, 0, cornerTopControlDist, cornerBottomControlDist);
                    cutPath.moveTo(cornerTopControlDist, 0.0F);
                    cutPath.lineTo(cornerTopControlDist, cornerBottomControlDist);
                    cutPath.lineTo(this.foldBottomControl.y == height ? Math.abs(this.backPoint.x - this.foldBottomControl.x) : 0.0F, cornerBottomControlDist);
                    cutPath.lineTo(cornerTopControlDist, 0.0F);
                }

                // Drawing cutPath with SRC_OUT in a transparent colour clears the pixels inside
                // the triangle, leaving only the part of the flap on the other side of it.
                flapCanvas.drawBitmap(this.backBitmap, source, target, null);
                Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
                clearPaint.setColor(Color.TRANSPARENT);
                flapCanvas.drawPath(cutPath, clearPaint);
                Rect flapSource = new Rect(0, 0, cornerTopControlDist, cornerBottomControlDist);
                Rect flapTarget = new Rect(x, y, cornerTopControlDist + x, cornerBottomControlDist + y);
                // The canvas is rotated to the fold's angle around a pivot that depends on the
                // corner. For top corners the pivot is the flap's top-left or top-right corner.
                // For bottom corners it is a point on the flap's vertical middle, with its
                // horizontal offset capped at half the flap width on the left and floored at half
                // on the right.
                canvas.save();
                if((this.cornerBottom.x == 0.0F) & (this.cornerBottom.y == 0.0F)) {
                    canvas.rotate(this.computeAngle(this.cornerTop.x, this.cornerTop.y, this.foldPoint.x, this.foldPoint.y), x, y);
                }

                if((this.cornerBottom.x != 0.0F) & (this.cornerBottom.y == 0.0F)) {
                    canvas.rotate(this.computeAngle(this.foldPoint.x, this.foldPoint.y, this.cornerTop.x, this.cornerTop.y), x + cornerTopControlDist, y);
                }

                if((this.cornerBottom.x == 0.0F) & (this.cornerBottom.y != 0.0F)) {
                    float pivotOffset = Math.abs(this.backPoint.x - this.foldBottomControl.x - cornerTopControlDist) / 2.0F;
                    if(Math.abs(pivotOffset) > flapSource.exactCenterX()) {
                        pivotOffset = flapSource.exactCenterX();
                    }

                    canvas.rotate(this.computeAngle(this.cornerTop.x, this.cornerTop.y, this.foldPoint.x, this.foldPoint.y), pivotOffset + x, y + flapSource.exactCenterY());
                }

                if((this.cornerBottom.x != 0.0F) & (this.cornerBottom.y != 0.0F)) {
                    float pivotOffset = Math.abs(this.backPoint.x - this.foldBottomControl.x - cornerTopControlDist) / 2.0F;
                    if(Math.abs(pivotOffset) < flapSource.exactCenterX()) {
                        pivotOffset = flapSource.exactCenterX();
                    }

                    canvas.rotate(this.computeAngle(this.foldPoint.x, this.foldPoint.y, this.cornerTop.x, this.cornerTop.y), pivotOffset + x, y + flapSource.exactCenterY());
                }

                canvas.drawBitmap(flap, flapSource, flapTarget, null);
                canvas.restore();
                // Grey wedge starting at foldPoint. Its other corners lie on the line through the
                // two control points, each offset vertically from its control point by a seventh
                // of that point's distance to the nearby edge point.
                Path wedge = new Path();
                wedge.moveTo(this.foldPoint.x, this.foldPoint.y);
                float topWedge = distance(this.topEdgePoint.x, this.topEdgePoint.y, this.foldTopControl.x, this.foldTopControl.y) / 7.0F;
                int side = 1;
                if(this.cornerBottom.x > this.foldPoint.x) {
                    side = -1;
                }

                if(this.cornerBottom.y < this.foldPoint.y) {
                    topWedge *= -1.0F;
                }

                wedge.lineTo(interpolateCurl(this.foldTopControl.x, this.foldTopControl.y, this.foldBottomControl.x, this.foldBottomControl.y, this.foldTopControl.y + topWedge, side), this.foldTopControl.y + topWedge);
                float bottomWedge = distance(this.bottomEdgePoint.x, this.bottomEdgePoint.y, this.foldBottomControl.x, this.foldBottomControl.y) / 7.0F;
                side = 1;
                if(this.cornerBottom.x < this.foldPoint.x) {
                    side = -1;
                }

                if(this.cornerBottom.y > this.foldPoint.y) {
                    bottomWedge *= -1.0F;
                }

                wedge.lineTo(interpolateCurl(this.foldBottomControl.x, this.foldBottomControl.y, this.foldTopControl.x, this.foldTopControl.y, this.foldBottomControl.y + bottomWedge, side), this.foldBottomControl.y + bottomWedge);
                // A pinned bottom control adds a corner at foldPoint's x and cornerBack's height.
                if((this.foldBottomControl.y < 1.0F) | (this.foldBottomControl.y >= height)) {
                    wedge.lineTo(this.foldPoint.x, this.cornerBack.y);
                }

                wedge.lineTo(this.foldPoint.x, this.foldPoint.y);
                Paint wedgePaint = new Paint();
                wedgePaint.setStyle(Paint.Style.FILL);
                wedgePaint.setColor(Color.argb(225, 175, 175, 175));
                canvas.drawPath(wedge, wedgePaint);
            }

            float backX = this.cornerBack.x;
            float backY = this.cornerBack.y;
            float topX = this.cornerTop.x;
            float topY = this.cornerTop.y;
            float controlX = this.foldTopControl.x;
            float controlY = this.foldTopControl.y;
            // Intersection of the fold line with its normal through the top control point gives the shadow width.
            CurlEdge curlEdge = new CurlEdge(this);
            CurlPoint out = new CurlPoint(this, 0.0F, 0.0F);
            float edgeAngle = this.computeAngle(backX, backY, topX, topY);
            curlEdge.center.x = controlX;
            curlEdge.center.y = controlY;
            // A radius of 1 puts normalEnd one unit from the control point, at 90 degrees to the
            // fold line, which fixes the direction of the second line.
            curlEdge.radius = 1.0F;
            float normalAngle = 90.0F + edgeAngle;
            CurlPoint normalEnd = new CurlPoint(this, 0.0F, 0.0F);
            if(curlEdge.radius == 0.0F) {
                normalEnd = curlEdge.center;
            } else {
                double radians = normalAngle / this.radiansToDegrees;
                normalEnd.x = (float)(curlEdge.center.x + curlEdge.radius * Math.cos(radians));
                normalEnd.y = (float)(Math.sin(radians) * curlEdge.radius + curlEdge.center.y);
            }

            float normalX = normalEnd.x;
            float normalY = normalEnd.y;
            float dx = backX - topX;
            // Slopes are guarded against dividing by values under 1e-6. Lines with equal slopes
            // leave out at (0, 0).
            float slope1 = (backY - topY) / (Math.abs(dx) < 1e-06 ? 1e-06F : dx);
            float c1 = backY - slope1 * backX;
            float normalDx = controlX - normalX;
            float slope2 = (controlY - normalY) / (Math.abs(normalDx) < 1e-06F ? 1e-06F : normalDx);
            float c2 = controlY - slope2 * controlX;
            float slopeDiff = slope1 - slope2;
            if(slopeDiff != 0.0F) {
                out.x = (c2 - c1) / (Math.abs(slopeDiff) < 1e-06F ? 1e-06F : slopeDiff);
                out.y = out.x * slope1 + c1;
            }

            // out is the foot of the perpendicular from foldTopControl to the fold line. The
            // control point sits about a quarter of the way from that line to foldPoint, which is
            // halfDiagonal away from it, so the strip is about half of halfDiagonal wide: 111.7
            // gives 27.7, truncated to 27 and doubled to 54.
            int shadowWidth = (int)distance(controlX, controlY, out.x, out.y) * 2;
            int diagonal = (int)distance(0.0F, 0.0F, width, height);
            if(shadowWidth >= 2) {
                // The strip is as long as the diagonal plus its own width, so once rotated it
                // reaches across the view at any angle.
                int shadowLength = diagonal + shadowWidth;
                int shadowX;
                int shadowY;
                // The strip's anchor corner depends on the lifted corner and is found with
                // interpolateCurl on the fold's edge midpoints or corners. In the two
                // bottom-corner cases a negative y is moved to -shadowWidth or to 0.
                if((this.cornerBottom.x != 0.0F) & (this.cornerBottom.y != 0.0F)) {
                    shadowX = (int)interpolateCurl(this.foldBottomEdgeMid.x, this.foldBottomEdgeMid.y, this.foldTopEdgeMid.x, this.foldTopEdgeMid.y, this.bottomEdgePoint.y, 1);
                    shadowY = (int)this.bottomEdgePoint.y;
                    if(shadowY < 0) {
                        int direction = this.foldBottomEdgeMid.y > -shadowWidth ? 1 : -1;
                        shadowX = (int)interpolateCurl(this.foldBottomEdgeMid.x, this.foldBottomEdgeMid.y, this.foldTopEdgeMid.x, this.foldTopEdgeMid.y, -shadowWidth, direction);
                        shadowY = -shadowWidth;
                    }
                } else {
                    shadowY = 0;
                    shadowX = 0;
                }

                if((this.cornerBottom.x == 0.0F) & (this.cornerBottom.y != 0.0F)) {
                    shadowX = (int)interpolateCurl(this.cornerBack.x, this.cornerBack.y, this.cornerTop.x, this.cornerTop.y, this.bottomEdgePoint.y, -1);
                    shadowY = (int)this.bottomEdgePoint.y;
                    if(shadowY < 0) {
                        int direction = this.cornerBack.y > 0.0F ? -1 : 1;
                        shadowX = (int)interpolateCurl(this.cornerBack.x, this.cornerBack.y, this.cornerTop.x, this.cornerTop.y, 0.0F, direction);
                        shadowY = 0;
                    }
                }

                if((this.cornerBottom.x == 0.0F) & (this.cornerBottom.y == 0.0F)) {
                    shadowX = (int)interpolateCurl(this.cornerBack.x, this.cornerBack.y, this.cornerTop.x, this.cornerTop.y, this.cornerTop.y - shadowWidth, 1);
                    shadowY = (int)(this.cornerTop.y - shadowWidth);
                }

                if((this.cornerBottom.x != 0.0F) & (this.cornerBottom.y == 0.0F)) {
                    shadowX = (int)interpolateCurl(this.foldBottomEdgeMid.x, this.foldBottomEdgeMid.y, this.foldTopEdgeMid.x, this.foldTopEdgeMid.y, this.foldTopEdgeMid.y - shadowWidth * 1.5F, -1);
                    shadowY = (int)(this.foldTopEdgeMid.y - shadowWidth * 1.5F);
                }

                Path flatPath = new Path();
                canvas.save();
                if(this.cornerBottom.y == 0.0F) {
                    // The strip is turned to lie along the fold: by the angle from cornerTop to
                    // cornerBack, less 90 degrees for top corners and plus 90 for bottom ones,
                    // around its anchor.
                    canvas.rotate(this.computeAngle(this.cornerTop.x, this.cornerTop.y, this.cornerBack.x, this.cornerBack.y) - 90.0F, shadowX, shadowY);
                } else {
                    canvas.rotate(90.0F + this.computeAngle(this.cornerTop.x, this.cornerTop.y, this.cornerBack.x, this.cornerBack.y), shadowX, shadowY);
                }

                GradientDrawable shadow;
                // The gradient runs light, dark, light across the strip, and its direction is
                // mirrored according to whether cornerTop lies left of cornerBack.
                if(this.cornerTop.x < this.cornerBack.x) {
                    shadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] {Color.argb(25, 125, 125, 125), Color.argb(140, 40, 40, 40), Color.argb(10, 10, 10, 10)});
                } else {
                    shadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {Color.argb(25, 125, 125, 125), Color.argb(140, 40, 40, 40), Color.argb(10, 10, 10, 10)});
                }

                Rect shadowBounds = new Rect(shadowX, shadowY, shadowX + shadowWidth, shadowY + shadowLength);
                shadow.setShape(GradientDrawable.RECTANGLE);
                shadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                shadow.setBounds(shadowBounds);
                shadow.draw(canvas);
                canvas.restore();
                canvas.save();
                // Clips to an outline that runs from the edge points around the flap's tip to the
                // side edge opposite the lifted corner, stretched shadowWidth past bottomEdgePoint
                // away from the lifted corner. The current page is redrawn there, covering the
                // part of the shadow strip that fell inside.
                if(this.bottomEdgePoint.y < this.cornerBottom.y) {
                    shadowWidth *= -1;
                }

                flatPath.moveTo(this.bottomEdgePoint.x, this.bottomEdgePoint.y + shadowWidth);
                flatPath.lineTo(this.bottomEdgePoint.x, this.bottomEdgePoint.y);
                flatPath.quadTo(this.cornerBack.x, this.cornerBack.y, this.foldBottomEdgeMid.x, this.foldBottomEdgeMid.y);
                flatPath.lineTo(this.foldPoint.x, this.foldPoint.y);
                flatPath.lineTo(this.foldTopEdgeMid.x, this.foldTopEdgeMid.y);
                flatPath.quadTo(this.cornerTop.x, this.cornerTop.y, this.topEdgePoint.x, this.topEdgePoint.y);
                flatPath.lineTo(width - this.cornerBottom.x, this.topEdgePoint.y);
                flatPath.lineTo(width - this.cornerBottom.x, this.bottomEdgePoint.y + shadowWidth);
                flatPath.lineTo(this.bottomEdgePoint.x, shadowWidth + this.bottomEdgePoint.y);
                canvas.clipPath(flatPath);
                canvas.drawBitmap(this.frontBitmap, null, new Rect(0, 0, width, height), null);
                canvas.restore();
            }

            // Four strokes of the same faint colour at 20, 15, 10 and 5 px overlap, so the fold
            // edge darkens toward its centre line. They are skipped while foldPoint is within 5 px
            // of cornerTop.
            if(!(distance(this.foldPoint.x, this.foldPoint.y, this.cornerTop.x, this.cornerTop.y) < 5.0F)) {
                Path edgePath = new Path();
                edgePath.moveTo(this.bottomEdgePoint.x, this.bottomEdgePoint.y);
                edgePath.quadTo(this.cornerBack.x, this.cornerBack.y, this.foldBottomEdgeMid.x, this.foldBottomEdgeMid.y);
                edgePath.lineTo(this.foldPoint.x, this.foldPoint.y);
                edgePath.lineTo(this.foldTopEdgeMid.x, this.foldTopEdgeMid.y);
                edgePath.quadTo(this.cornerTop.x, this.cornerTop.y, this.topEdgePoint.x, this.topEdgePoint.y);
                Paint edgePaint = new Paint();
                edgePaint.setStyle(Paint.Style.STROKE);
                edgePaint.setAntiAlias(true);
                edgePaint.setColor(Color.argb(20, 60, 60, 60));
                edgePaint.setStrokeWidth(20.0F);
                canvas.drawPath(edgePath, edgePaint);
                edgePaint.setStrokeWidth(15.0F);
                canvas.drawPath(edgePath, edgePaint);
                edgePaint.setStrokeWidth(10.0F);
                canvas.drawPath(edgePath, edgePaint);
                edgePaint.setStrokeWidth(5.0F);
                canvas.drawPath(edgePath, edgePaint);
            }

            // curlStep for the next animation step is a sixth of the distance between the control
            // points, capped at a quarter of the width and then raised to at least 50, so the
            // floor wins on views under 200 px. Example: a 900 px distance on a 600 px view gives
            // 150, and a 200 px distance gives 33, raised to 50.
            this.curlStepDivisor = 6;
            this.curlStep = (int)(distance(this.foldBottomControl.x, this.foldBottomControl.y, this.foldTopControl.x, this.foldTopControl.y) / this.curlStepDivisor);
            if(this.curlStep > this.getWidth() / 4) {
                this.curlStep = this.getWidth() / 4;
            }

            if(this.curlStep < 50) {
                this.curlStep = 50;
            }
        }

        paint.setColor(Color.RED);
        if(this.meterFrame >= 0) {
            this.drawVolumeBar(canvas, this.meterFrame);
        }

        // The entry overlay shows while the meter is idle or at its final frame, and only while
        // playing is set. Turns clear playing and the end of a turn sets it again, so no highlight
        // shows mid-turn.
        if(((this.meterFrame < 0) | (this.meterFrame > this.meterLevel - 2)) & this.playing) {
            this.curlStepDivisor = 6;
            this.drawPageContent(canvas);
            if(this.pendingPrepare) {
                this.pendingPrepare = false;
                this.preparePlayer();
            }
        }

        // touchFlag clears one draw after a turn ends, following the frame that shows the badge.
        if(this.settleFlag) {
            this.touchFlag = false;
            this.settleFlag = false;
        }

        // Badge at the bar's lower edge: the page number in a centre circle, the surah name in a
        // circle at a quarter of the width, and the character at code surah + 64 at three
        // quarters. surahNames is indexed from 0, so surah 1 reads index 0.
        if(this.badgePending) {
            this.badgePending = false;
            Paint badgePaint = new Paint();
            badgePaint.setColor(Color.argb(180, 255, 255, 255));
            badgePaint.setShadowLayer(1.0F, this.lineHeight / 24.0F, this.lineHeight / 24.0F, Color.argb(40, 0, 0, 0));
            int barHeight = ((Main)this.getContext()).barHeight;
            canvas.drawCircle(this.getWidth() / 2, this.barTop + barHeight, this.lineHeight / 1.5F, badgePaint);
            canvas.drawCircle(this.getWidth() / 4, this.barTop + barHeight, this.lineHeight, badgePaint);
            canvas.drawCircle(this.getWidth() - this.getWidth() / 4, this.barTop + barHeight, this.lineHeight, badgePaint);
            badgePaint.setColor(Color.BLACK);
            badgePaint.setTextSize(this.lineHeight / 1.7F);
            String textSample = String.valueOf(this.pageNumber);
            Rect textBounds = new Rect();
            badgePaint.getTextBounds(textSample, 0, textSample.length(), textBounds);
            int offsetX = Math.abs(textBounds.right - textBounds.left) / 2;
            badgePaint.setAntiAlias(true);
            canvas.drawText(textSample, this.getWidth() / 2 - offsetX, this.barTop + barHeight - this.lineHeight / 12.0F, badgePaint);
            ((Main)this.getContext()).refreshState(1);
            badgePaint.setTextSize(this.lineHeight / 3.6F);
            String surahName = ((Main)this.getContext()).surahNames[this.pages[this.pageIndex].surah - 1];
            canvas.drawText(surahName, this.getWidth() / 4 - badgePaint.measureText(surahName) / 2.0F, this.barTop + barHeight - this.lineHeight / 6.0F, badgePaint);
            badgePaint.setTypeface(((Main)this.getContext()).symbolTypeface);
            badgePaint.setTextSize(this.lineHeight / 1.5F);
            String glyph = String.valueOf((char)(this.pages[this.pageIndex].surah + 64));
            canvas.drawText(glyph, this.getWidth() - this.getWidth() / 4 - badgePaint.measureText(glyph) / 2.0F, barHeight + this.barTop - this.lineHeight / 8.0F, badgePaint);
        }

        // The word highlight is drawn from the stored extents for any popupText longer than one
        // character, the pending marker included.
        if(this.popupText.length() > 1) {
            Paint popup = new Paint();
            popup.setStyle(Paint.Style.FILL);
            popup.setTextSize(this.lineHeight / 1.7F);
            popup.setAntiAlias(true);
            popup.setShadowLayer(1.0F, this.lineHeight / 24.0F, this.lineHeight / 24.0F, Color.argb(40, 0, 0, 0));
            popup.setColor(Color.argb(90, 76, 150, 241));
            int top = (int)(this.lineHeight * (this.popupLine - 1));
            int right = this.popupStartX * this.getWidth() / 700;
            int xOffset = this.popupEndX * this.getWidth() / 700;
            canvas.drawRoundRect(new RectF(xOffset, top, right, (int)(top + this.lineHeight)), this.lineHeight / 5.0F, this.lineHeight / 5.0F, popup);
            if(this.popupTranslation.length() > 1) {
                ((Main)this.getContext()).onPopupShown();
                int yOffset;
                // The translation box goes a line above the word when there is at least a line of
                // room below barTop, and a line below it otherwise.
                if(top - this.barTop >= this.lineHeight) {
                    yOffset = (int)(top - this.lineHeight);
                } else {
                    yOffset = (int)(top + this.lineHeight);
                }

                popup.setColor(Color.argb(225, 255, 255, 255));
                Rect bounds = new Rect();
                popup.getTextBounds(this.popupTranslation, 0, this.popupTranslation.length(), bounds);
                int boxRight = bounds.width() + xOffset;
                // Centres the box over the word when that doesn't push it past the left edge.
                // Example: a word from 300 to 400 px with 120 px of text gives 240 + 50 = 290, so
                // the box spans 290 to 410, centred on 350.
                if(xOffset - bounds.width() / 2 > 0) {
                    int shifted = xOffset - bounds.width() / 2;
                    xOffset = (right - xOffset) / 2 + shifted;
                    boxRight = bounds.width() + xOffset;
                }

                // The box is then kept 10 px from the right edge, with its left end shifted by the
                // same amount.
                if(boxRight > this.getWidth() - 10) {
                    boxRight = this.getWidth() - 10;
                    xOffset = boxRight - bounds.width();
                }

                canvas.drawRoundRect(new RectF(xOffset, yOffset, boxRight, (int)(yOffset + this.lineHeight)), this.lineHeight / 5.0F, this.lineHeight / 5.0F, popup);
                popup.setColor(Color.BLACK);
                canvas.drawText(this.popupTranslation, xOffset, yOffset + this.lineHeight / 2.0F + bounds.height() / 2, popup);
                // Emptied after drawing, so a later redraw leaves the translation out until
                // showWordMeaning fetches it again.
                this.popupTranslation = "";
            }
        }
    }

    /**
     * Handles touches in this order: multi-finger moves, which go only to Main.onMultiTouch;
     * dismissing a showing popup on release; playing the user recording; and starting the
     * long-press timer. Unless a turn is animating, it then handles either a tap that selects an
     * entry or the press, drag and release of a curl. The return value is false for taps and popup
     * dismissals.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        this.touchX = event.getX();
        this.touchY = event.getY();
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        // Build.VERSION.SDK is a numeric string. Pointer counts are read only from level 5 on;
        // older devices count as one pointer.
        if((Integer.parseInt(Build.VERSION.SDK) >= 5 ? event.getPointerCount() : 1) > 1 && action == MotionEvent.ACTION_MOVE) {
            ((Main)this.getContext()).onMultiTouch();
        } else {
            if(action == MotionEvent.ACTION_UP) {
                this.popupText = "";
                // A release that closes a popup returns false before any tap or curl handling, so
                // it neither selects an entry nor finishes a turn.
                if(this.showingPopup) {
                    this.showingPopup = false;
                    return false;
                }
            }

            // A tap on the left edge while the volume bar is shown plays the user recording.
            boolean releasedOnBar = this.meterShown & action == MotionEvent.ACTION_UP;
            if((event.getX() < this.getWidth() / 10) & releasedOnBar) {
                try {
                    this.playerHandler.removeCallbacks(this.playbackRunnable);
                    this.player.reset();
                    this.player.setDataSource(((Main)this.getContext()).dataPath + "user.wav");
                    this.player.prepare();
                    this.player.start();
                    // -20 marks the user recording as loaded, so the next preparePlayer reloads
                    // the reciter file. On any failure the event carries on to the handling below.
                    this.currentAudioId = -20;
                    return handled;
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                } catch (SecurityException ex) {
                    ex.printStackTrace();
                } catch (IllegalStateException ex) {
                    ex.printStackTrace();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }

            // A press records its 1-based line of 15 and its column (0 to 700), and marks a
            // pending lookup with "st_fnd"; checkLongPress runs 300 ms later.
            if(action == MotionEvent.ACTION_DOWN) {
                this.popupLine = (int)(15.0F * event.getY() / this.getHeight());
                ++this.popupLine;
                this.popupColumn = (int)(event.getX() * 700.0F / this.getWidth());
                this.pressX = this.touchX;
                this.pressY = this.touchY;
                this.popupText = "st_fnd";
                this.longPressHandler.postDelayed(this.longPressRunnable, 300L);
            }

            // While touchFlag is set, from the first animation step until one draw after the turn
            // ends, nothing below runs.
            if(!this.touchFlag) {
                this.touchPoint.x = event.getX();
                this.touchPoint.y = event.getY();
                int viewWidth = this.getWidth();
                int viewHeight = this.getHeight();
                // A release with no drag is a tap. A tap outside every entry does nothing, and one
                // on the current entry goes to Main.onAyahTapped. One on another entry selects it,
                // stops the audio and resets the repeat count without restarting playback.
                if((event.getAction() == MotionEvent.ACTION_UP) & !this.dragging) {
                    this.downX = this.touchPoint.x;
                    this.downY = this.touchPoint.y;
                    int i = this.pageIndexAt((int)this.downX, (int)this.downY);
                    if(i == -1) {
                        handled = false;
                    } else if(i == this.pageIndex) {
                        this.invalidate();
                        ((Main)this.getContext()).onAyahTapped();
                        handled = false;
                    } else {
                        this.pageIndex = i;
                        this.currentSurah = this.pages[this.pageIndex].surah;
                        this.playerHandler.removeCallbacks(this.playbackRunnable);
                        if(this.player.isPlaying()) {
                            this.player.stop();
                        }

                        this.repeatIndex = 1;
                        this.updateOffsets();
                        this.invalidate();
                        ((Main)this.getContext()).refreshState(1);
                        handled = false;
                    }
                } else {
                    switch(event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // A press picks the top or bottom corner by which half of the height
                            // it lands in, and sets flipBackward for the right half. dragPoint
                            // returns to (1, 1), and the turn direction waits for the first move.
                            this.directionPending = true;
                            if(this.touchPoint.y < viewHeight / 2) {
                                this.dragFromTop = true;
                            } else {
                                this.dragFromTop = false;
                            }

                            this.touchStartX = this.touchPoint.x;
                            this.movedEnough = false;
                            this.touchDownPoint.x = this.touchPoint.x;
                            this.touchDownPoint.y = this.touchPoint.y;
                            if(this.touchDownPoint.x > viewWidth >> 1) {
                                this.dragPoint.x = 1.0F;
                                this.dragPoint.y = 1.0F;
                                this.dragFlag = false;
                                this.flipBackward = true;
                                break;
                            }

                            this.flipBackward = false;
                            this.dragFlag = true;
                            this.dragPoint.x = 1.0F;
                            this.dragPoint.y = 1.0F;
                            this.dragPoint.y = 1.0F;
                            break;
                        case MotionEvent.ACTION_UP:
                            // Release after a drag: animateCurl finishes the turn or sends the
                            // page back, depending on flipBackward from the last move.
                            this.playing = false;
                            if(this.dragFlag) {
                                this.dragFlag = false;
                            }

                            this.dragging = false;
                            this.animating = true;
                            this.animateCurl();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Until the finger has gone more than a tenth of the width from
                            // touchStartX, moves do nothing; a 1080 px view needs more than 108
                            // px.
                            if(Math.abs(this.touchPoint.x - this.touchStartX) > viewWidth / 10) {
                                this.movedEnough = true;
                            }

                            if(this.movedEnough && !this.pagesFinished) {
                                if(this.directionPending) {
                                    this.directionPending = false;
                                    // The first qualifying move fixes the direction for the whole
                                    // gesture. Moving left lifts the right-hand corner with the
                                    // previous page beneath; moving right lifts the left-hand
                                    // corner with the next page.
                                    if(this.touchPoint.x < this.touchDownPoint.x) {
                                        this.flipForward = true;
                                        this.prepareBitmapsForMode(2);
                                    } else {
                                        this.flipForward = false;
                                        this.prepareBitmapsForMode(3);
                                    }
                                }

                                this.dragging = true;
                                this.playing = false;
                                // Each move's delta is applied so that moving toward the far side
                                // grows dragPoint.x. Moving away from the lifted corner's edge
                                // grows dragPoint.y: downward for top corners and upward for
                                // bottom ones.
                                if(this.dragFromTop) {
                                    if(this.flipForward) {
                                        this.dragPoint.x -= this.touchPoint.x - this.touchDownPoint.x;
                                    } else {
                                        this.dragPoint.x -= this.touchDownPoint.x - this.touchPoint.x;
                                    }

                                    this.dragPoint.y -= this.touchDownPoint.y - this.touchPoint.y;
                                } else {
                                    if(this.flipForward) {
                                        this.dragPoint.x -= this.touchPoint.x - this.touchDownPoint.x;
                                    } else {
                                        this.dragPoint.x -= this.touchDownPoint.x - this.touchPoint.x;
                                    }

                                    this.dragPoint.y -= this.touchPoint.y - this.touchDownPoint.y;
                                }

                                // The point is held within pageWidth of curlOrigin and then kept
                                // at least 1 on each axis, so the corner can't pass the page edges
                                // it starts from.
                                this.dragPoint = this.clampCurlPoint(this.dragPoint, true);
                                if(this.dragPoint.y <= 1.0F) {
                                    this.dragPoint.y = 1.0F;
                                }

                                if(this.dragPoint.x <= 1.0F) {
                                    this.dragPoint.x = 1.0F;
                                }

                                // flipBackward follows each move, and moving left sets it. On
                                // release, animateCurl steps forward when it agrees with
                                // flipForward and back when it doesn't.
                                if(this.touchPoint.x < this.touchDownPoint.x) {
                                    this.flipBackward = true;
                                } else {
                                    this.flipBackward = false;
                                }

                                // The delta base moves with the finger, so the next event adds
                                // only its own movement.
                                this.touchDownPoint.x = this.touchPoint.x;
                                this.touchDownPoint.y = this.touchPoint.y;
                                if(this.dragFlag) {
                                    this.dragFlag = false;
                                }

                                this.updateCurl();
                                this.invalidate();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        return handled;
    }
}
