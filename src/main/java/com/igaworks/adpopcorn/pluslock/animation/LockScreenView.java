/*
 * Builds and drives a full-screen lock view in which the user drags a knob up from the bottom
 * center toward one of three targets: the bottom-left corner, the bottom-right corner, or the
 * upper unlock area. The constructor stores the screen size and scale factors, then builds the
 * whole view tree in code, sizing each child as a design-unit constant times widthScale or
 * heightScale. setLocked switches between an idle state (content hidden, touches off) and an
 * active state (content and dimmed background shown, touches on). onTouchEvent follows the drag:
 * each move resolves the target zone, places the knob, slides the icon and text with the finger,
 * grows a round shadow and updates the highlights. On release it either calls PlusLockActivity for
 * the chosen target and relocks, or animates everything back to rest while the releasing flag
 * blocks new touches; API level 12 and up use setY and property animators, older releases use
 * layout margins and view animations.
 */
package com.igaworks.adpopcorn.pluslock.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.igaworks.adpopcorn.pluslock.common.BitmapKeys;
import com.igaworks.adpopcorn.pluslock.common.BitmapLoader;
import com.igaworks.adpopcorn.pluslock.activity.PlusLockActivity;
import com.igaworks.adpopcorn.pluslock.widget.RoundedImageView;

/**
 * Children are added to this FrameLayout in this order: lockContainer, messageView, leftZone,
 * rightZone, the outer layout, the text-button layout, knob and dragHint. Later children draw on
 * top, so the knob and drag hint sit above everything else.
 */
public class LockScreenView extends FrameLayout
{
    /**
     * These ids are set on child views in buildViews, so findViewById on this view can reach them.
     * The progress bar uses the literal id 5 instead of a constant.
     */
    private static final int MESSAGE_ID = 2;
    private static final int TEXT_LAYOUT_ID = 4;
    private static final int BUTTON_LABEL_ID = 3;
    private static final int TITLE_TEXTVIEW_ID = 0;
    private static final int SUBTITLE_TEXTVIEW_ID = 1;
    /**
     * Current target from resolveZone: 0 none, 1 left, 2 right, 3 unlock. It is reset to 0 on
     * ACTION_DOWN, and ACTION_UP acts on the last value set by a move.
     */
    private int zone = 0;
    /**
     * Screen size in pixels. Horizontal knob positions are measured from screenWidth, for example
     * screenWidth / 2 - 73 * widthScale to center the 146-unit knob.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Multipliers that turn design units into pixels. For example, with widthScale 1.5 the
     * 440-unit content width becomes 660 px.
     */
    double widthScale;
    double heightScale;
    private Context context;
    /**
     * Chooses between two content arrangements. When true, a large icon sits above a title, a
     * progress bar and a subtitle; when false, a small icon sits beside a single subtitle in a
     * row. The return listeners read it to restore the matching textLayout params.
     */
    private boolean verticalLayout = false;
    /**
     * Selects the right-hand icon in setLockType and applyZoneState: 0 and 1 use linkIcon, 2
     * joinIcon, 6 and 7 downloadIcon, 16 playIcon, and any other value linkIcon.
     */
    private int lockType = 0;
    /**
     * Takes all vertical space above the button row through weight 1 and zero height. Before API
     * 12 its top and bottom margins are shifted to slide the content with the drag.
     */
    LinearLayout contentLayout;
    private LinearLayout textLayout;
    /**
     * Holds the growing shadow circle and the center guide image. It is hidden while locked and
     * shown by setLocked(false).
     */
    private FrameLayout lockContainer;
    /**
     * Starts at 0x0. During an upward drag it is resized to the drag length and given the radial
     * shadowDrawable, so the circle grows as the finger rises.
     */
    LinearLayout shadowLayout;
    private LinearLayout centerLayout;
    private LinearLayout leftZone;
    private LinearLayout rightZone;
    private ImageView iconView;
    TextView messageView;
    private ImageView centerImage;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private TextView titleView;
    private TextView subtitleView;
    private TextView labelView;
    private ImageView unlockIcon;
    /**
     * Y positions of iconView and textLayout captured on ACTION_DOWN (API 12 and up). Moves offset
     * from them, and release or relock returns to them.
     */
    private float iconStartY = 0;
    private float textStartY = 0;
    /**
     * moveY minus downY. It is negative while the finger is above its start point, and only those
     * negative values move the content and grow the shadow.
     */
    float dragDistance = 0;
    /**
     * Raw touch Y values: downY is fixed at ACTION_DOWN, and moveY is updated on every event
     * before it is compared with downY.
     */
    private float downY = 0;
    private float moveY = 0;
    /**
     * Guards the shadow fade so it starts once per pass beyond the 420-unit drag limit. It is
     * cleared again whenever the drag returns inside the limit and on each ACTION_DOWN.
     */
    private boolean fadeStarted = false;
    /**
     * Defaults to false, so onTouchEvent ignores touches until setLocked(false) or
     * setTouchEnabled(true) runs.
     */
    private boolean touchEnabled;
    private GradientDrawable shadowDrawable;
    private GradientDrawable highlightDrawable;
    private GradientDrawable edgeDrawable;
    /**
     * Bottom margin passed in, subtracted from the screen height to get the area that zone tests
     * and knob positions measure against.
     */
    private int bottomInset;
    /**
     * Reference height for resolveZone and the knob clamps. Example: height 1280 and bottomMargin
     * 80 give 1200.
     */
    private int usableHeight;
    /**
     * The draggable knob. It is placed purely by gravity-bottom layout params, so its position is
     * a left margin plus a bottom margin.
     */
    ImageView knob;
    private ImageView dragHint;
    /**
     * On ACTION_DOWN these hold the knob's resting left and bottom margins. During a move they
     * first hold the adjusted touch point and then, after clamping, the left and bottom margins
     * passed to layoutKnob.
     */
    int offsetX = 0;
    int offsetY = 0;
    /**
     * Set while the knob and content spring back after a release outside any target; onTouchEvent
     * rejects every event until a return listener clears it.
     */
    boolean releasing = false;
    /**
     * True once CenterShowAnimation has run a frame, false once TopMarginAnimation has. The move
     * handler uses it to start each message animation only on a state change.
     */
    boolean zoneAnimating = false;

    /**
     * Every field read by buildViews (scales, screenWidth, usableHeight, verticalLayout, lockType)
     * is assigned before buildViews runs. Moving buildViews earlier would size and place views
     * with zero values.
     */
    public LockScreenView(Context context, int lockType, int width, int height, double widthRatio, double heightRatio, int bottomMargin,
            boolean verticalLayout)
    {
        super(context);
        this.context = context;
        this.lockType = lockType;
        this.screenWidth = width;
        widthScale = widthRatio;
        heightScale = heightRatio;
        this.verticalLayout = verticalLayout;
        this.screenHeight = height;
        bottomInset = bottomMargin;
        // Stays this value unless adjustUsableHeight changes it on API levels below 13.
        usableHeight = height - bottomMargin;
        initDrawables();
        buildViews();
    }

    /**
     * Returns the drawable's own bitmap when it is a BitmapDrawable. Otherwise it renders the
     * drawable into a new ARGB_8888 bitmap at its intrinsic size.
     */
    public Bitmap toBitmap(Drawable drawable)
    {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable)
        {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }
        else
        {
            int width = drawable.getIntrinsicWidth();
            // Drawables without an intrinsic size report zero or a negative value; a 1x1 bitmap is
            // used then, because createBitmap rejects sizes below 1. The height gets the same
            // fallback below.
            width = (width <= 0) ? 1 : width;

            int height = drawable.getIntrinsicHeight();
            height = (height <= 0) ? 1 : height;

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Builds a three-layer progress drawable: bitmaps[0] as the background, a rounded shape filled
     * by tiling bitmaps[1] as the secondary progress, and a blue-to-purple gradient as the
     * progress. The array needs at least two entries; index 2 is not read. scaleFactor scales the
     * corner radius and stroke.
     */
    public Drawable createProgressDrawable(Bitmap[] bitmaps, double scaleFactor)
    {
        Drawable[] layers = new Drawable[3];
        int[] ids = new int[] { android.R.id.background, android.R.id.secondaryProgress, android.R.id.progress };
        for (int i = 0; i < 3; i++)
        {
            if (i == 0)
            {
                layers[i] = new BitmapDrawable(bitmaps[i]);
            }
            else if (i == 1)
            {
                // Eight equal corner radii of 17 * scaleFactor truncated to int. For example,
                // scale 1.5 gives 25 px on every corner.
                ShapeDrawable progressDrawable = new ShapeDrawable(new RoundRectShape(new float[] { (int) (17 * scaleFactor),
                        (int) (17 * scaleFactor), (int) (17 * scaleFactor), (int) (17 * scaleFactor), (int) (17 * scaleFactor),
                        (int) (17 * scaleFactor), (int) (17 * scaleFactor), (int) (17 * scaleFactor) }, null, null));
                BitmapShader shader = new BitmapShader(bitmaps[i], android.graphics.Shader.TileMode.REPEAT, android.graphics.Shader.TileMode.REPEAT);
                progressDrawable.getPaint().setShader(shader);
                // Gravity 3 is LEFT, so the clip reveals the shape from the left edge as the
                // ProgressBar raises the clip level with the secondary progress.
                layers[i] = new ClipDrawable(progressDrawable, 3, ClipDrawable.HORIZONTAL);
            }
            else if (i == 2)
            {
                // The filled part is a left-to-right gradient with a 4-unit white stroke and the
                // same 17-unit corners. It is clipped the same way, so it grows from the left as
                // progress rises.
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { 0xff45b0f9,
                        0xffce5abc });
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                gradientDrawable.setCornerRadius((int) (17 * scaleFactor));
                gradientDrawable.setStroke((int) (4 * scaleFactor), 0xffffffff);
                gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                layers[i] = new ClipDrawable(gradientDrawable, 3, ClipDrawable.HORIZONTAL);
            }
        }
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        // ProgressBar finds its layers through these standard ids; without them the clip drawables
        // would never receive progress levels.
        for (int i = 0; i < 3; i++)
        {
            layerDrawable.setId(i, ids[i]);
        }
        return layerDrawable;
    }

    /**
     * Loads the bar image at 440 by 40 design units, scales it to exactly that size and installs
     * the layered drawable on the bar. On a null bitmap or an exception the bar keeps its default
     * drawable.
     */
    public void applyProgressStyle(ProgressBar progressBar, Context context, double widthScaleFactor, double heightScaleFactor)
    {
        try
        {
            Bitmap bm = BitmapLoader.loadBitmap(context, "igaworks/pluslock/res/bg_progressbar.png", (int) (440 * widthScaleFactor),
                    (int) (40 * heightScaleFactor), false);
            if (bm != null)
            {
                // Scaling again enforces the exact target size with filtering, whatever size
                // loadBitmap returned.
                Bitmap bitmap = Bitmap.createScaledBitmap(bm, (int) (440 * widthScaleFactor), (int) (40 * heightScaleFactor), true);
                progressBar.setProgressDrawable(createProgressDrawable(new Bitmap[] { bitmap, bitmap, bitmap }, widthScaleFactor));
            }
        }
        catch (Exception e)
        {
            // Failures are only printed; construction goes on with an unstyled progress bar.
            e.printStackTrace();
        }
    }

    /**
     * Creates the three drawables used during a drag. shadowDrawable is a translucent white radial
     * oval behind the growing circle; highlightDrawable is a solid white oval behind the center
     * guide in zone 3; edgeDrawable is a solid white oval on whichever corner target is active.
     */
    private void initDrawables()
    {
        shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0x88ffffff, 0x44ffffff });
        shadowDrawable.setShape(GradientDrawable.OVAL);
        shadowDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        highlightDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xffffffff, 0xffffffff });
        highlightDrawable.setShape(GradientDrawable.OVAL);
        highlightDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        edgeDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xffffffff, 0xffffffff });
        edgeDrawable.setShape(GradientDrawable.OVAL);
        edgeDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    /**
     * Builds the full view tree once. Containers take LayoutParams of -1 (MATCH_PARENT) or -2
     * (WRAP_CONTENT), and the gravity integers are standard Gravity flag sums. Content, lock
     * container, message, corner zones and drag hint all start hidden or empty; setLocked and
     * onTouchEvent reveal them later.
     */
    private void buildViews()
    {
        Bitmap appIconBitmap = null;
        try
        {
            // The host app's own icon fills iconView and leftIcon. If it cannot be read, the
            // bitmap stays null and those image views are left without an image.
            Drawable appIconDrawable = context.getPackageManager().getApplicationIcon(context.getPackageName());
            appIconBitmap = toBitmap(appIconDrawable);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Gravity 80 is BOTTOM. The layout fills the screen with 26-unit side margins and stacks
        // contentLayout above the fixed-height button row.
        LinearLayout outerLayout = new LinearLayout(context);
        FrameLayout.LayoutParams outerParams = new LayoutParams(-1, -1);
        outerParams.gravity = 80;
        outerParams.leftMargin = (int) (26 * widthScale);
        outerParams.rightMargin = (int) (26 * widthScale);
        outerLayout.setLayoutParams(outerParams);
        outerLayout.setGravity(1);
        outerLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout = new LinearLayout(context);
        // Zero height with weight 1 makes the content take whatever height remains after the
        // 223-unit button row.
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams((int) (440 * widthScale), 0, 1);
        contentLayout.setLayoutParams(contentParams);
        contentLayout.setGravity(1);
        // The vertical arrangement adds a 180-unit icon and then a text column holding title,
        // progress bar and subtitle. The horizontal arrangement below adds only a 52-unit icon and
        // a subtitle.
        if (verticalLayout)
        {
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            iconView = new RoundedImageView(context, 30.0f);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams((int) (180 * widthScale), (int) (180 * widthScale));
            iconParams.topMargin = (int) (188 * heightScale);
            iconParams.bottomMargin = (int) (36 * heightScale);
            iconView.setLayoutParams(iconParams);
            contentLayout.addView(iconView);
            if (appIconBitmap != null)
            {
                iconView.setImageBitmap(appIconBitmap);
            }
            textLayout = new LinearLayout(context);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams((int) (440 * widthScale), -2);
            textLayout.setLayoutParams(textParams);
            textLayout.setGravity(1);
            textLayout.setOrientation(LinearLayout.VERTICAL);
            titleView = new TextView(context);
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-1, -2);
            titleParams.bottomMargin = (int) (12 * heightScale);
            titleView.setLayoutParams(titleParams);
            // Gravity 21 combines RIGHT (5) and CENTER_VERTICAL (16), so the title text aligns to
            // the right.
            titleView.setGravity(21);
            titleView.setId(TITLE_TEXTVIEW_ID);
            textLayout.addView(titleView);
            ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams((int) (440 * widthScale), (int) (40 * heightScale));
            progressParams.bottomMargin = (int) (24 * heightScale);
            progressBar.setLayoutParams(progressParams);
            applyProgressStyle(progressBar, context, widthScale, heightScale);
            // The literal 5 does not collide with the other ids, which are 0 to 4.
            progressBar.setId(5);
            textLayout.addView(progressBar);
            subtitleView = new TextView(context);
            LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(-1, -2);
            subtitleParams.bottomMargin = (int) (28 * heightScale);
            subtitleView.setLayoutParams(subtitleParams);
            subtitleView.setGravity(17);
            subtitleView.setId(SUBTITLE_TEXTVIEW_ID);
            textLayout.addView(subtitleView);
            contentLayout.addView(textLayout);
        }
        else
        {
            // Gravity 17 is CENTER. The text column takes zero width with weight 1 to fill the row
            // beside the icon.
            contentLayout.setOrientation(LinearLayout.HORIZONTAL);
            contentLayout.setGravity(17);
            iconView = new RoundedImageView(context, 30.0f);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams((int) (52 * widthScale), (int) (52 * widthScale));
            iconView.setLayoutParams(iconParams);
            contentLayout.addView(iconView);
            if (appIconBitmap != null)
            {
                iconView.setImageBitmap(appIconBitmap);
            }
            textLayout = new LinearLayout(context);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, -2, 1);
            textLayout.setLayoutParams(textParams);
            textLayout.setGravity(1);
            textLayout.setOrientation(LinearLayout.VERTICAL);
            subtitleView = new TextView(context);
            LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(-1, -2);
            subtitleView.setLayoutParams(subtitleParams);
            subtitleView.setGravity(17);
            subtitleView.setId(SUBTITLE_TEXTVIEW_ID);
            textLayout.addView(subtitleView);
            contentLayout.addView(textLayout);
        }
        // Content stays hidden until setLocked(false); setLocked(true) hides it again.
        contentLayout.setVisibility(View.INVISIBLE);
        outerLayout.addView(contentLayout);
        // The lock container fills its parent and stacks the shadow circle under the 210-unit
        // center layout. Both are shifted 50 units below center by their top margins.
        lockContainer = new FrameLayout(context);
        LinearLayout.LayoutParams lockContainerParams = new LinearLayout.LayoutParams(-1, -1);
        lockContainerParams.gravity = 17;
        lockContainer.setLayoutParams(lockContainerParams);
        shadowLayout = new LinearLayout(context);
        FrameLayout.LayoutParams shadowParams = new FrameLayout.LayoutParams(0, 0);
        shadowParams.gravity = 17;
        shadowParams.topMargin = (int) (50 * heightScale);
        shadowLayout.setLayoutParams(shadowParams);
        shadowLayout.setGravity(17);
        shadowLayout.setOrientation(LinearLayout.VERTICAL);
        lockContainer.addView(shadowLayout);
        centerLayout = new LinearLayout(context);
        // The square side uses widthScale for both dimensions, so it stays square whatever the
        // aspect ratio.
        FrameLayout.LayoutParams centerParams = new LayoutParams((int) (210 * widthScale), (int) (210 * widthScale));
        centerParams.gravity = 17;
        centerParams.topMargin = (int) (50 * heightScale);
        centerLayout.setLayoutParams(centerParams);
        centerLayout.setGravity(17);
        centerLayout.setOrientation(LinearLayout.VERTICAL);
        centerImage = new ImageView(context);
        LinearLayout.LayoutParams centerImageParams = new LinearLayout.LayoutParams((int) (36 * widthScale), (int) (54 * heightScale));
        centerImageParams.gravity = 17;
        centerImage.setLayoutParams(centerImageParams);
        centerLayout.addView(centerImage);
        // Loads the guide icon into the center image; applyZoneState reloads it dark in zone 3.
        setBackgroundImage(centerImage, BitmapKeys.unlockGuideIcon, false);
        lockContainer.addView(centerLayout);
        lockContainer.setVisibility(View.INVISIBLE);
        addView(lockContainer);
        // Placed 100 units below center while idle. CenterShowAnimation and TopMarginAnimation
        // replace its layout params during a drag.
        messageView = new TextView(context);
        FrameLayout.LayoutParams messageParams = new LayoutParams(-2, -2);
        messageParams.gravity = 17;
        messageParams.topMargin = (int) (100 * heightScale);
        messageView.setLayoutParams(messageParams);
        messageView.setGravity(17);
        messageView.setId(MESSAGE_ID);
        messageView.setVisibility(View.INVISIBLE);
        addView(messageView);
        // Gravity 83 is BOTTOM plus LEFT, and 85 below is BOTTOM plus RIGHT. These 148-unit
        // squares show edgeDrawable when the drag is in zone 1 or zone 2.
        leftZone = new LinearLayout(context);
        FrameLayout.LayoutParams leftZoneParams = new LayoutParams((int) (148 * widthScale), (int) (148 * widthScale));
        leftZoneParams.gravity = 83;
        leftZoneParams.leftMargin = (int) (30 * widthScale);
        leftZoneParams.bottomMargin = (int) (25 * heightScale);
        leftZone.setLayoutParams(leftZoneParams);
        leftZone.setVisibility(View.INVISIBLE);
        addView(leftZone);
        rightZone = new LinearLayout(context);
        FrameLayout.LayoutParams rightZoneParams = new LayoutParams((int) (148 * widthScale), (int) (148 * widthScale));
        rightZoneParams.gravity = 85;
        rightZoneParams.rightMargin = (int) (30 * widthScale);
        rightZoneParams.bottomMargin = (int) (25 * heightScale);
        rightZone.setLayoutParams(rightZoneParams);
        rightZone.setVisibility(View.INVISIBLE);
        addView(rightZone);
        // The button row is 223 units high. It holds the app icon on the left, the unlock icon and
        // label in the middle (weight 1) and the action icon on the right.
        LinearLayout buttonRow = new LinearLayout(context);
        LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(-1, (int) (223 * heightScale));
        buttonRow.setLayoutParams(buttonRowParams);
        buttonRow.setGravity(17);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout leftButtonLayout = new LinearLayout(context);
        LinearLayout.LayoutParams leftButtonParams = new LinearLayout.LayoutParams((int) (150 * widthScale), (int) (223 * heightScale));
        leftButtonLayout.setLayoutParams(leftButtonParams);
        leftButtonLayout.setGravity(17);
        leftButtonLayout.setOrientation(LinearLayout.VERTICAL);
        leftIcon = new RoundedImageView(context, 30.0f);
        LinearLayout.LayoutParams leftIconParams = new LinearLayout.LayoutParams((int) (52 * widthScale), (int) (52 * widthScale));
        leftIconParams.gravity = 81;
        leftIconParams.topMargin = (int) (22 * heightScale);
        leftIcon.setLayoutParams(leftIconParams);
        if (appIconBitmap != null)
        {
            leftIcon.setImageBitmap(appIconBitmap);
        }
        leftButtonLayout.addView(leftIcon);
        buttonRow.addView(leftButtonLayout);
        LinearLayout centerButtonLayout = new LinearLayout(context);
        LinearLayout.LayoutParams centerButtonParams = new LinearLayout.LayoutParams(0, (int) (223 * heightScale), 1);
        centerButtonLayout.setLayoutParams(centerButtonParams);
        centerButtonLayout.setOrientation(LinearLayout.VERTICAL);
        centerButtonLayout.setGravity(17);
        // The unlock icon is sized with widthScale on both axes (40 by 74 units) and is shown only
        // while locked.
        unlockIcon = new ImageView(context);
        FrameLayout.LayoutParams unlockIconParams = new LayoutParams((int) (40 * widthScale), (int) (74 * widthScale));
        unlockIconParams.gravity = 17;
        unlockIcon.setLayoutParams(unlockIconParams);
        setBackgroundImage(unlockIcon, BitmapKeys.unlockIcon, false);
        centerButtonLayout.addView(unlockIcon);
        labelView = new TextView(context);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(-2, (int) (40 * heightScale));
        labelParams.gravity = 17;
        labelView.setLayoutParams(labelParams);
        labelView.setGravity(17);
        labelView.setId(BUTTON_LABEL_ID);
        labelView.setTextColor(0xffffffff);
        centerButtonLayout.addView(labelView);
        buttonRow.addView(centerButtonLayout);
        LinearLayout rightButtonLayout = new LinearLayout(context);
        LinearLayout.LayoutParams rightButtonParams = new LinearLayout.LayoutParams((int) (150 * widthScale), (int) (223 * heightScale));
        rightButtonLayout.setLayoutParams(rightButtonParams);
        rightButtonLayout.setGravity(17);
        rightButtonLayout.setOrientation(LinearLayout.VERTICAL);
        rightIcon = new ImageView(context);
        LinearLayout.LayoutParams rightIconParams = new LinearLayout.LayoutParams((int) (52 * widthScale), (int) (52 * widthScale));
        rightIconParams.gravity = 81;
        rightIconParams.topMargin = (int) (22 * heightScale);
        rightIcon.setLayoutParams(rightIconParams);
        rightButtonLayout.addView(rightIcon);
        buttonRow.addView(rightButtonLayout);
        outerLayout.addView(buttonRow);
        addView(outerLayout);
        // A full-size layer with BOTTOM plus RIGHT gravity. It pins the text view with id
        // TEXT_LAYOUT_ID near the bottom-right corner, with width held between 134 and 250 units.
        LinearLayout textButtonLayout = new LinearLayout(context);
        LinearLayout.LayoutParams textButtonParams = new LinearLayout.LayoutParams(-1, -1);
        textButtonLayout.setLayoutParams(textButtonParams);
        textButtonLayout.setGravity(85);
        textButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
        TextView labelTextView = new TextView(context);
        LinearLayout.LayoutParams labelTextParams = new LinearLayout.LayoutParams(-2, -2);
        labelTextParams.bottomMargin = (int) (60 * heightScale);
        labelTextParams.rightMargin = (int) (38 * widthScale);
        labelTextView.setLayoutParams(labelTextParams);
        labelTextView.setMinHeight((int) (90 * heightScale));
        labelTextView.setMinWidth((int) (134 * widthScale));
        labelTextView.setMaxWidth((int) (250 * widthScale));
        labelTextView.setPadding((int) (15 * widthScale), 0, (int) (15 * widthScale), (int) (24 * heightScale));
        labelTextView.setGravity(17);
        labelTextView.setId(TEXT_LAYOUT_ID);
        textButtonLayout.addView(labelTextView);
        addView(textButtonLayout);
        // The knob starts at 200 units. layoutKnob and setLocked later replace its params with
        // 146-unit ones.
        knob = new ImageView(context);
        FrameLayout.LayoutParams knobParams = new LayoutParams((int) (200 * widthScale), (int) (200 * widthScale));
        knobParams.gravity = 80;
        // Example: screenWidth 720 and widthScale 1 give a left margin of 295 px.
        knobParams.leftMargin = (screenWidth / 2 - (int) (65 * widthScale));
        knobParams.bottomMargin = (int) (20 * heightScale);
        knob.setLayoutParams(knobParams);
        // The knob also gets its own touch listener, which receives the events that land on the
        // knob.
        knob.setOnTouchListener(new PanelButtonTouchListener(this));
        addView(knob);
        // Gravity 81 is BOTTOM plus CENTER_HORIZONTAL. The hint is shown on ACTION_DOWN and hidden
        // once the drag passes 30 units up, or on release.
        dragHint = new ImageView(context);
        FrameLayout.LayoutParams dragHintParams = new LayoutParams((int) (26 * widthScale), (int) (390 * heightScale));
        dragHintParams.gravity = 81;
        dragHintParams.bottomMargin = (int) (20 * heightScale);
        dragHint.setLayoutParams(dragHintParams);
        setBackgroundImage(dragHint, BitmapKeys.unlockArrowImage, false);
        dragHint.setVisibility(View.INVISIBLE);
        addView(dragHint);
        // This must run after rightIcon exists, because it loads the action icon into rightIcon.
        setLockType(lockType);
    }

    // Returns 0 for no target, 1 for the left target, 2 for the right target, 3 for the unlock area
    private int resolveZone(int x, int y)
    {
        // Worked example with both scales at 1, screenWidth 720 and usableHeight 1200: x up to 60
        // with y of 1050 or more gives 1; x of 510 or more with y of 1050 or more gives 2; y of
        // 970 or less gives 3.
        int zone = 0;
        // Inputs are the touch point after the move handler's shift of 65 units left and 35 units
        // down, not the raw finger position.
        if (x <= (int) (widthScale * 60))
        {
            if (y >= usableHeight - (int) (heightScale * 150))
            {
                zone = 1;
            }
        }
        else if (x >= screenWidth - (int) (widthScale * 150) - (int) (widthScale * 60))
        {
            // The right band starts 210 units in from the right edge (150 plus 60), which is wider
            // than the 60-unit left band.
            if (y >= usableHeight - (int) (heightScale * 150))
            {
                zone = 2;
            }
        }
        // This test runs last and would override 1 or 2. With positive scales the bands cannot
        // overlap, because 970 is always below 1050.
        if (y <= usableHeight - (int) (360.0 * heightScale) + (int) (130 * heightScale))
        {
            zone = 3;
        }
        return zone;
    }

    /**
     * Replaces the knob's params with a 146-unit square anchored to the bottom. When animate is
     * true, x and y are ignored and the knob goes to its resting spot, centered with a 20-unit
     * bottom margin; otherwise x is the left margin and y the bottom margin.
     */
    void layoutKnob(int x, int y, boolean animate)
    {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (146 * widthScale), (int) (146 * widthScale));
        params.gravity = 80;
        if (animate)
        {
            params.bottomMargin = (int) (20 * heightScale);
            // 73 is half of 146, so the knob centers on the screen. Example: 720 px wide at scale
            // 1 gives 287, so the knob spans 287 to 433.
            params.leftMargin = (screenWidth / 2 - (int) (73 * widthScale));
        }
        else
        {
            params.bottomMargin = y;
            params.leftMargin = x;
        }
        knob.setLayoutParams(params);
    }

    /**
     * Updates the visuals for a zone. States 1 and 2 hide the knob, with state 2 also loading the
     * action icon darkened; state 3 shows the knob, darkens the center guide and puts the white
     * oval behind it. Any other state shows the knob with plain images. Each branch reloads the
     * right icon with the same lockType mapping as setLockType.
     */
    private void applyZoneState(int state)
    {
        if (state == 1)
        {
            knob.setVisibility(View.INVISIBLE);
            if (lockType == 0 || lockType == 1)
            {
                setBackgroundImage(rightIcon, BitmapKeys.linkIcon, false);
            }
            else if (lockType == 2)
            {
                setBackgroundImage(rightIcon, BitmapKeys.joinIcon, false);
            }
            else if (lockType == 6 || lockType == 7)
            {
                setBackgroundImage(rightIcon, BitmapKeys.downloadIcon, false);
            }
            else if (lockType == 16)
            {
                setBackgroundImage(rightIcon, BitmapKeys.playIcon, false);
            }
            else
            {
                setBackgroundImage(rightIcon, BitmapKeys.linkIcon, false);
            }
            setBackgroundImage(centerImage, BitmapKeys.unlockGuideIcon, false);
            // Color 0 is fully transparent, which removes the zone-3 white oval.
            centerLayout.setBackgroundColor(0);
        }
        else if (state == 2)
        {
            knob.setVisibility(View.INVISIBLE);
            if (lockType == 0 || lockType == 1)
            {
                setBackgroundImage(rightIcon, BitmapKeys.linkIcon, true);
            }
            else if (lockType == 2)
            {
                setBackgroundImage(rightIcon, BitmapKeys.joinIcon, true);
            }
            else if (lockType == 6 || lockType == 7)
            {
                setBackgroundImage(rightIcon, BitmapKeys.downloadIcon, true);
            }
            else if (lockType == 16)
            {
                setBackgroundImage(rightIcon, BitmapKeys.playIcon, true);
            }
            else
            {
                setBackgroundImage(rightIcon, BitmapKeys.linkIcon, true);
            }
            setBackgroundImage(centerImage, BitmapKeys.unlockGuideIcon, false);
            centerLayout.setBackgroundColor(0);
        }
        else if (state == 3)
        {
            knob.setVisibility(View.VISIBLE);
            if (lockType == 0 || lockType == 1)
            {
                setBackgroundImage(rightIcon, BitmapKeys.linkIcon, false);
            }
            else if (lockType == 2)
            {
                setBackgroundImage(rightIcon, BitmapKeys.joinIcon, false);
            }
            else if (lockType == 6 || lockType == 7)
            {
                setBackgroundImage(rightIcon, BitmapKeys.downloadIcon, false);
            }
            else if (lockType == 16)
            {
                setBackgroundImage(rightIcon, BitmapKeys.playIcon, false);
            }
            else
            {
                setBackgroundImage(rightIcon, BitmapKeys.linkIcon, false);
            }
            setBackgroundImage(centerImage, BitmapKeys.unlockGuideIcon, true);
            centerLayout.setBackgroundDrawable(highlightDrawable);
        }
        else
        {
            knob.setVisibility(View.VISIBLE);
            if (lockType == 0 || lockType == 1)
            {
                setBackgroundImage(rightIcon, BitmapKeys.linkIcon, false);
            }
            else if (lockType == 2)
            {
                setBackgroundImage(rightIcon, BitmapKeys.joinIcon, false);
            }
            else if (lockType == 6 || lockType == 7)
            {
                setBackgroundImage(rightIcon, BitmapKeys.downloadIcon, false);
            }
            else if (lockType == 16)
            {
                setBackgroundImage(rightIcon, BitmapKeys.playIcon, false);
            }
            else
            {
                setBackgroundImage(rightIcon, BitmapKeys.linkIcon, false);
            }
            setBackgroundImage(centerImage, BitmapKeys.unlockGuideIcon, false);
            centerLayout.setBackgroundColor(0);
        }
    }

    public void reset()
    {
    }

    /**
     * On API levels below 13 (HONEYCOMB_MR2), the given height is also subtracted. Example:
     * screenHeight 1280, bottomInset 80 and height 50 give 1150. On newer levels the constructor
     * value stays.
     */
    public void adjustUsableHeight(int height)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            usableHeight = screenHeight - bottomInset - height;
        }
    }

    /**
     * Loads the image and sets it as the view's background. If the loader returns null, the view
     * keeps its current background.
     */
    private void setBackgroundImage(View view, String imagePath, boolean highlight)
    {
        Bitmap bitmap = BitmapLoader.loadBitmap(context, imagePath, 0, 0, false);
        if (bitmap != null)
        {
            if (highlight)
            {
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                // MULTIPLY with opaque black keeps each pixel's alpha but sets its color to zero,
                // so the image shows as a black silhouette of its shape.
                drawable.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.MULTIPLY);
                view.setBackgroundDrawable(drawable);
            }
            else
            {
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                view.setBackgroundDrawable(drawable);
            }
        }
    }

    public void setTouchEnabled(boolean enabled)
    {
        touchEnabled = enabled;
    }

    /**
     * Stores the type and loads the matching action icon into rightIcon with no darkening.
     */
    public void setLockType(int lockType)
    {
        this.lockType = lockType;
        if (this.lockType == 0 || this.lockType == 1)
        {
            setBackgroundImage(rightIcon, BitmapKeys.linkIcon, false);
        }
        else if (this.lockType == 2)
        {
            setBackgroundImage(rightIcon, BitmapKeys.joinIcon, false);
        }
        else if (this.lockType == 6 || this.lockType == 7)
        {
            setBackgroundImage(rightIcon, BitmapKeys.downloadIcon, false);
        }
        else if (this.lockType == 16)
        {
            setBackgroundImage(rightIcon, BitmapKeys.playIcon, false);
        }
        else
        {
            setBackgroundImage(rightIcon, BitmapKeys.linkIcon, false);
        }
    }

    /**
     * locked true returns everything to idle: touches off, content hidden, unlock icon and label
     * shown, knob image cleared and recentered, transparent background, message reset and hidden,
     * shadow shrunk to zero. locked false turns touches on, shows content, hides the unlock icon
     * and label, sets the knob image and dims the screen.
     */
    public void setLocked(boolean locked)
    {
        if (locked)
        {
            setTouchEnabled(false);
            contentLayout.setVisibility(View.INVISIBLE);
            lockContainer.setVisibility(View.INVISIBLE);
            if (unlockIcon != null)
            {
                unlockIcon.setVisibility(View.VISIBLE);
            }
            if (labelView != null)
            {
                labelView.setVisibility(View.VISIBLE);
            }
            knob.setBackgroundDrawable(null);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (146 * widthScale), (int) (146 * widthScale));
            params.gravity = 80;
            // This uses 65 rather than the 73 used for the unlocked spot. With widthScale 1 on a
            // 720 px screen, the left margin is 295 px versus 287 px.
            params.leftMargin = (screenWidth / 2 - (int) (65 * widthScale));
            params.bottomMargin = (int) (20 * heightScale);
            knob.setLayoutParams(params);
            // Fully transparent, so the idle view covers nothing visually.
            setBackgroundColor(Color.parseColor("#00000000"));
            FrameLayout.LayoutParams msgParams = new LayoutParams(-2, -2);
            msgParams.gravity = 17;
            msgParams.topMargin = (int) (100 * heightScale);
            messageView.setLayoutParams(msgParams);
            messageView.setVisibility(View.INVISIBLE);
            FrameLayout.LayoutParams shadowParams = new FrameLayout.LayoutParams(0, 0);
            shadowParams.gravity = 17;
            shadowParams.topMargin = (int) (50 * heightScale);
            // A 0x0 size hides the shadow circle even if a fade left it visible.
            shadowLayout.setLayoutParams(shadowParams);
        }
        else
        {
            setTouchEnabled(true);
            contentLayout.setVisibility(View.VISIBLE);
            lockContainer.setVisibility(View.VISIBLE);
            if (unlockIcon != null)
            {
                unlockIcon.setVisibility(View.INVISIBLE);
            }
            if (labelView != null)
            {
                labelView.setVisibility(View.INVISIBLE);
            }
            setBackgroundImage(knob, BitmapKeys.unlockOnIcon, false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (146 * widthScale), (int) (146 * widthScale));
            params.gravity = 80;
            params.leftMargin = (screenWidth / 2 - (int) (73 * widthScale));
            params.bottomMargin = (int) (20 * heightScale);
            knob.setLayoutParams(params);
            // Black at alpha 0xb3 (179 of 255) dims whatever lies behind this view while it is
            // active.
            setBackgroundColor(Color.parseColor("#b3000000"));
            FrameLayout.LayoutParams msgParams = new LayoutParams(-2, -2);
            msgParams.gravity = 17;
            msgParams.topMargin = (int) (100 * heightScale);
            messageView.setLayoutParams(msgParams);
            messageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Listener for the old-API shadow fade. An AlphaAnimation does not keep its final alpha, so
     * hiding the view on end stops it from reappearing at full opacity.
     */
    private class HideOnEndListener implements Animation.AnimationListener
    {
        private final LockScreenView owner;

        HideOnEndListener(LockScreenView view)
        {
            this.owner = view;
        }

        public void onAnimationEnd(Animation animation)
        {
            this.owner.shadowLayout.setVisibility(View.INVISIBLE);
        }

        public void onAnimationRepeat(Animation animation)
        {
        }

        public void onAnimationStart(Animation animation)
        {
        }
    }

    private class LayoutReturnListener implements Animation.AnimationListener
    {
        private final LockScreenView owner;

        LayoutReturnListener(LockScreenView view)
        {
            this.owner = view;
        }

        /**
         * Ends the old-API spring-back. Clearing releasing lets touches through again, and fresh
         * params for textLayout match the current arrangement.
         */
        public void onAnimationEnd(Animation animation)
        {
            this.owner.releasing = false;
            if (this.owner.verticalLayout)
            {
                LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams((int) (440 * this.owner.widthScale), -2);
                this.owner.textLayout.setLayoutParams(txtParams);
            }
            else
            {
                LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(0, -2, 1);
                this.owner.textLayout.setLayoutParams(txtParams);
            }
        }

        public void onAnimationRepeat(Animation animation)
        {
        }

        public void onAnimationStart(Animation animation)
        {
        }
    }

    /**
     * Old-API content slide. Each frame sets contentLayout's top margin to the fraction times
     * dragDistance and the bottom margin to its negative, which shifts the content without
     * changing its height.
     */
    private class LayoutWeightAnimation extends Animation
    {
        private final LockScreenView owner;

        LayoutWeightAnimation(LockScreenView view)
        {
            this.owner = view;
        }

        protected void applyTransformation(float interpolated, Transformation transformation)
        {
            // Example: dragDistance -200 at fraction 0.5 gives a top margin of -100 and a bottom
            // margin of 100.
            int offset = (int) (interpolated * (float) this.owner.dragDistance);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.owner.contentLayout.getLayoutParams();
            params.topMargin = offset;
            params.bottomMargin = -offset;
            this.owner.contentLayout.requestLayout();
        }
    }

    /**
     * Runs when the text spring-back ends. It clears releasing, drops the hardware layer set for
     * the animation and restores textLayout's params.
     */
    private class TextReturnListener extends AnimatorListenerAdapter
    {
        private final LockScreenView owner;

        TextReturnListener(LockScreenView view)
        {
            this.owner = view;
        }

        @Override
        public void onAnimationEnd(Animator animation)
        {
            this.owner.releasing = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                // Layer types exist only from API 11. Leaving the hardware layer on would keep an
                // offscreen buffer alive after the animation.
                this.owner.textLayout.setLayerType(View.LAYER_TYPE_NONE, null);
            }
            if (this.owner.verticalLayout)
            {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (440 * this.owner.widthScale), -2);
                this.owner.textLayout.setLayoutParams(params);
            }
            else
            {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -2, 1);
                this.owner.textLayout.setLayoutParams(params);
            }
        }
    }

    /**
     * After a property fade to alpha 0, this hides the shadow and restores alpha 1. Otherwise the
     * next drag would size a visible view that is still fully transparent.
     */
    private class ResetVisibilityListener extends AnimatorListenerAdapter
    {
        private final LockScreenView owner;

        ResetVisibilityListener(LockScreenView view)
        {
            this.owner = view;
        }

        @Override
        public void onAnimationEnd(Animator animation)
        {
            this.owner.shadowLayout.setVisibility(View.INVISIBLE);
            this.owner.shadowLayout.setAlpha(1);
        }
    }

    /**
     * Same cleanup as TextReturnListener, but it drops the hardware layer from iconView instead of
     * textLayout.
     */
    private class ResetStateListener extends AnimatorListenerAdapter
    {
        private final LockScreenView owner;

        ResetStateListener(LockScreenView view)
        {
            this.owner = view;
        }

        @Override
        public void onAnimationEnd(Animator animation)
        {
            this.owner.releasing = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                this.owner.iconView.setLayerType(View.LAYER_TYPE_NONE, null);
            }
            if (this.owner.verticalLayout)
            {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (440 * this.owner.widthScale), -2);
                this.owner.textLayout.setLayoutParams(params);
            }
            else
            {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -2, 1);
                this.owner.textLayout.setLayoutParams(params);
            }
        }
    }

    /**
     * Moves the knob between two points by calling layoutKnob every frame. The start comes from
     * the owner's offsetX and offsetY when the animation is built.
     */
    private class ButtonMoveAnimation extends Animation
    {
        private int targetY;
        private int targetX;
        private int startY;
        private int startX;
        private final LockScreenView owner;

        ButtonMoveAnimation(LockScreenView view, int y, int x)
        {
            this.owner = view;
            startY = view.offsetY;
            startX = view.offsetX;
            targetY = y;
            targetX = x;
        }

        /**
         * Example: start bottom margin 300 and target 280 give 160 at fraction 0.5 and 20 at
         * fraction 1; an overshoot interpolator above 1 pushes it briefly below 20.
         */
        protected void applyTransformation(float interpolated, Transformation transformation)
        {
            // At 0 this gives the start point, at 1 the start point less the target distances.
            int currentY = (int) ((float) startY - (float) targetY * interpolated);
            int currentX = (int) ((float) startX - (float) targetX * interpolated);
            this.owner.layoutKnob(currentX, currentY, false);
        }
    }

    /**
     * Slides the message view up as the drag enters the unlock area. Gravity 1 (horizontal center
     * only) makes topMargin measure from the top edge, not from the center.
     */
    private class CenterShowAnimation extends Animation
    {
        private final LockScreenView owner;

        CenterShowAnimation(LockScreenView view)
        {
            this.owner = view;
        }

        protected void applyTransformation(float interpolated, Transformation transformation)
        {
            this.owner.messageView.setVisibility(View.VISIBLE);
            this.owner.messageView.setGravity(17);
            // Set on every frame, so the move handler stops starting this animation after its
            // first frame has run.
            this.owner.zoneAnimating = true;
            // Starts at 65 units and, at fraction 1, subtracts the drag length less 50 units.
            // Example: heightScale 1 and dragDistance -200 give a top margin of 65 - 150 = -85.
            int offset = (int) (this.owner.heightScale * 65.0 - interpolated * ((float) Math.abs(this.owner.dragDistance) - (float) (this.owner.heightScale * 50.0)));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
            params.gravity = 1;
            params.topMargin = offset;
            this.owner.messageView.setLayoutParams(params);
        }
    }

    /**
     * Returns the message view toward center when the drag leaves zone 3 or the shadow is under
     * 120 units. It also clears zoneAnimating so CenterShowAnimation can run again.
     */
    private class TopMarginAnimation extends Animation
    {
        private final LockScreenView owner;

        TopMarginAnimation(LockScreenView view)
        {
            this.owner = view;
        }

        protected void applyTransformation(float interpolated, Transformation transformation)
        {
            this.owner.messageView.setVisibility(View.VISIBLE);
            this.owner.messageView.setGravity(17);
            this.owner.zoneAnimating = false;
            // The margin runs from 100h - 50h down to 0, each term truncated separately. Example:
            // heightScale 1 gives 50 at fraction 0, 25 at 0.5 and 0 at 1, with center gravity.
            int offset = (int) ((float) ((int) (this.owner.heightScale * 100.0) - (int) (this.owner.heightScale * 50.0)) - interpolated
                    * ((float) ((int) (this.owner.heightScale * 100.0) - (int) (this.owner.heightScale * 50.0))));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
            params.gravity = 17;
            params.topMargin = offset;
            this.owner.messageView.setLayoutParams(params);
        }
    }

    /**
     * Handles touches for the whole view. Every event is consumed unless touches are disabled or a
     * spring-back is running.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!touchEnabled)
        {
            return false;
        }
        else if (releasing)
        {
            // Blocks new drags while the knob and content are still springing back after a release
            // outside every target.
            return false;
        }
        else
        {
            // The Y coordinate is relative to this view; dragDistance compares it with downY.
            moveY = event.getY();
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                // Resets the per-drag state and the knob's resting margins. ACTION_UP uses offsetX
                // and offsetY even when no move happened.
                fadeStarted = false;
                zoneAnimating = false;
                zone = 0;
                downY = moveY;
                dragDistance = 0;
                offsetX = (screenWidth / 2 - (int) (73 * widthScale));
                offsetY = (int) (20.0 * heightScale);
                // API 12 and up read the current Y positions; older levels reset contentLayout's
                // params, since their drag shifts margins instead.
                if (Build.VERSION.SDK_INT >= 12)
                {
                    iconStartY = iconView.getY();
                    textStartY = textLayout.getY();
                }
                else
                {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (440 * widthScale), 0, 1);
                    contentLayout.setLayoutParams(params);
                }
                dragHint.setVisibility(View.VISIBLE);
            }
            else if (event.getAction() == MotionEvent.ACTION_MOVE)
            {
                // The touch point is shifted 65 units left and 35 units down before zone testing,
                // which roughly offsets the knob's size from the finger.
                offsetX = (int) event.getX();
                offsetY = (int) event.getY();
                offsetX -= (int) (65 * widthScale);
                offsetY += (int) (35 * heightScale);
                zone = resolveZone(offsetX, offsetY);
                // Negative means upward. Example: downY 1000 and moveY 800 give -200.
                dragDistance = moveY - downY;
                // More than 30 units up hides the drag hint; it stays hidden for the rest of the
                // drag.
                if (dragDistance < (-(int) (30 * heightScale)))
                {
                    dragHint.setVisibility(View.INVISIBLE);
                }
                // No target: clamp X to the screen, then turn the Y into a bottom margin. Near the
                // bottom edge the knob pins at its 20-unit rest, and the upper limit is 333 units
                // (463 minus 130).
                if (zone == 0)
                {
                    if (offsetX <= 0)
                    {
                        offsetX = 0;
                    }
                    if (offsetX >= screenWidth - (int) (150 * widthScale))
                    {
                        offsetX = screenWidth - (int) (150 * widthScale);
                    }
                    if (offsetY >= usableHeight - (int) (20.0 * heightScale))
                    {
                        offsetY = (int) (20.0 * heightScale);
                    }
                    else if (offsetY <= usableHeight - (int) ((420 + 43) * heightScale) + (int) (130 * heightScale))
                    {
                        offsetY = (int) ((420 + 43) * heightScale) - (int) (130 * heightScale);
                    }
                    else
                    {
                        // Converts the top-based Y into the bottom margin layoutKnob expects.
                        // Example: usableHeight 1200 and offsetY 1035 give a bottom margin of 165.
                        offsetY = usableHeight - offsetY;
                    }
                    applyZoneState(0);
                }
                else if (zone == 1)
                {
                    // Corner targets snap the knob to a fixed spot 20 units above the bottom,
                    // whatever the finger's position inside the target.
                    offsetX = (int) (113 * widthScale);
                    offsetY = (int) (20.0 * heightScale);
                    applyZoneState(1);
                }
                else if (zone == 2)
                {
                    offsetX = screenWidth - (int) (20.0 * widthScale) - (int) (80 * widthScale);
                    offsetY = (int) (20.0 * heightScale);
                    applyZoneState(2);
                }
                else if (zone == 3)
                {
                    // Unlock area: the same X clamp, but once the point is 380 units or more above
                    // the usable bottom, the knob locks at a centered 490-unit bottom margin.
                    if (offsetX <= 0)
                    {
                        offsetX = 0;
                    }
                    if (offsetX >= screenWidth - (int) (150 * widthScale))
                    {
                        offsetX = screenWidth - (int) (150 * widthScale);
                    }
                    if (offsetY >= usableHeight - (int) (20.0 * heightScale))
                    {
                        offsetY = (int) (20.0 * heightScale);
                    }
                    else if (offsetY <= usableHeight - (int) (380 * heightScale))
                    {
                        offsetY = (int) (490 * heightScale);
                        offsetX = (screenWidth / 2 - (int) (73 * widthScale));
                    }
                    else
                    {
                        offsetY = usableHeight - offsetY;
                    }
                    applyZoneState(3);
                }
                // The knob is moved on every move event, even in the corner zones where
                // applyZoneState has just hidden it.
                layoutKnob(offsetX, offsetY, false);
                // Only upward drags move the content and show the shadow; a downward drag puts
                // icon and text back at their start positions.
                if (dragDistance <= 0)
                {
                    if (Build.VERSION.SDK_INT >= 12)
                    {
                        iconView.setY(iconStartY + dragDistance);
                        if (verticalLayout)
                        {
                            // In the vertical arrangement the text moves 1.2 times as fast as the
                            // icon. Example: drag -200 moves the icon 200 px and the text 240 px.
                            textLayout.setY(textStartY + (int) (dragDistance * 1.2));
                        }
                        else
                        {
                            textLayout.setY(textStartY + (int) (dragDistance));
                        }
                    }
                    else
                    {
                        // Before API 12 the whole content column shifts through equal and opposite
                        // margins, so its height does not change.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (440 * widthScale), 0, 1);
                        params.topMargin = (int) dragDistance;
                        params.bottomMargin = -(int) dragDistance;
                        contentLayout.setLayoutParams(params);
                    }
                    // Within 420 units of drag the shadow tracks the finger; past that the else
                    // branch fades it out once.
                    if (dragDistance > -420 * heightScale)
                    {
                        // Example at heightScale 1: drag -200 gives a 200 px circle, and drag -400
                        // is capped at 365 px.
                        int shadowSize = (int) Math.abs(dragDistance);
                        if (shadowSize > (365 * heightScale))
                        {
                            shadowSize = (int) (365 * heightScale);
                        }
                        FrameLayout.LayoutParams shadowParams = new FrameLayout.LayoutParams(shadowSize, shadowSize);
                        shadowParams.gravity = 17;
                        shadowParams.topMargin = (int) (50 * heightScale);
                        shadowLayout.setLayoutParams(shadowParams);
                        shadowLayout.setBackgroundDrawable(shadowDrawable);
                        shadowLayout.setVisibility(View.VISIBLE);
                        // The message slides up only in zone 3 with a circle of at least 120
                        // units. zoneAnimating keeps a new animation from starting on every move.
                        if (zone == 3 && shadowSize >= (int) (120 * heightScale))
                        {
                            if (!zoneAnimating)
                            {
                                Animation anim = new CenterShowAnimation(this);
                                anim.setDuration(100);
                                messageView.startAnimation(anim);
                                anim.setInterpolator(new LinearInterpolator());
                            }
                        }
                        else
                        {
                            if (zoneAnimating)
                            {
                                Animation anim = new TopMarginAnimation(this);
                                anim.setDuration(100);
                                messageView.startAnimation(anim);
                                anim.setInterpolator(new LinearInterpolator());
                            }
                        }
                        // Re-arms the fade, so moving back inside the limit and out again fades
                        // once more.
                        fadeStarted = false;
                    }
                    else
                    {
                        if (!fadeStarted)
                        {
                            fadeStarted = true;
                            if (Build.VERSION.SDK_INT >= 12)
                            {
                                // Each animate() call returns the view's shared
                                // ViewPropertyAnimator, so the alpha, duration, interpolator and
                                // listener all configure one animation.
                                shadowLayout.animate().alpha(0.0f);
                                shadowLayout.animate().setDuration(300);
                                shadowLayout.animate().setInterpolator(new LinearInterpolator());
                                shadowLayout.animate().setListener(new com.igaworks.adpopcorn.pluslock.animation.ResetVisibilityListener(this));
                            }
                            else
                            {
                                // Old-API fade to transparent. HideOnEndListener hides the shadow
                                // when it ends, since the view returns to full alpha afterwards.
                                Animation fadeAnim = new AlphaAnimation(1.0f, 0.0f);
                                fadeAnim.setDuration(300);
                                shadowLayout.startAnimation(fadeAnim);
                                fadeAnim.setAnimationListener(new HideOnEndListener(this));
                            }
                        }
                    }
                }
                else
                {
                    if (Build.VERSION.SDK_INT >= 12)
                    {
                        iconView.setY(iconStartY);
                        textLayout.setY(textStartY);
                    }
                    else
                    {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (440 * widthScale), 0, 1);
                        contentLayout.setLayoutParams(params);
                    }
                }
                // The white oval highlights only the corner the knob is over; every other zone
                // hides both corners.
                if (zone == 1)
                {
                    leftZone.setVisibility(View.VISIBLE);
                    rightZone.setVisibility(View.INVISIBLE);
                    leftZone.setBackgroundDrawable(edgeDrawable);
                }
                else if (zone == 2)
                {
                    leftZone.setVisibility(View.INVISIBLE);
                    rightZone.setVisibility(View.VISIBLE);
                    rightZone.setBackgroundDrawable(edgeDrawable);
                }
                else
                {
                    leftZone.setVisibility(View.INVISIBLE);
                    rightZone.setVisibility(View.INVISIBLE);
                }
            }
            else if (event.getAction() == MotionEvent.ACTION_UP)
            {
                // On release the hint and both corner highlights are always cleared, whatever the
                // zone.
                dragHint.setVisibility(View.INVISIBLE);
                leftZone.setVisibility(View.INVISIBLE);
                rightZone.setVisibility(View.INVISIBLE);
                // Targets 1, 2 and 3 each call a different PlusLockActivity method and then reset
                // the zone visuals. All three fall through to the relock steps after this chain.
                if (zone == 1)
                {
                    // The static activity reference may be null; the call is skipped then, but the
                    // view still relocks below.
                    if (PlusLockActivity.plusLockActivity != null)
                    {
                        PlusLockActivity.plusLockActivity.startApplication(true);
                    }
                    applyZoneState(0);
                }
                else if (zone == 2)
                {
                    if (PlusLockActivity.plusLockActivity != null)
                    {
                        PlusLockActivity.plusLockActivity.redirectContentsScreen();
                    }
                    applyZoneState(0);
                }
                else if (zone == 3)
                {
                    if (PlusLockActivity.plusLockActivity != null)
                    {
                        PlusLockActivity.plusLockActivity.unlockScreen();
                    }
                    applyZoneState(0);
                }
                else if (zone == 0)
                {
                    // Outside every target: spring back instead of relocking. releasing stays true
                    // until a return-animation listener clears it.
                    releasing = true;
                    if (Build.VERSION.SDK_INT >= 12)
                    {
                        iconView.clearAnimation();
                        // A hardware layer makes the overshoot animation cheaper to draw;
                        // TextReturnListener removes it from textLayout when done.
                        iconView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        iconView.animate().y(iconStartY);
                        iconView.animate().setInterpolator(new OvershootInterpolator(3.5f));
                        iconView.animate().setDuration(300);
                        iconView.animate().setListener(new com.igaworks.adpopcorn.pluslock.animation.ResetStateListener(this));
                        textLayout.clearAnimation();
                        textLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        textLayout.animate().y(textStartY);
                        textLayout.animate().setInterpolator(new OvershootInterpolator(2.5f));
                        textLayout.animate().setDuration(300);
                        textLayout.animate().setListener(new TextReturnListener(this));
                        // Both animators were set up through animate() above; these start calls
                        // run them together.
                        textLayout.animate().start();
                        iconView.animate().start();
                    }
                    else
                    {
                        // Old-API path: the content slides through LayoutWeightAnimation, and
                        // LayoutReturnListener clears releasing when it ends.
                        Animation returnAnim = new LayoutWeightAnimation(this);
                        returnAnim.setDuration(300);
                        contentLayout.startAnimation(returnAnim);
                        returnAnim.setInterpolator(new OvershootInterpolator(2.5f));
                        returnAnim.setAnimationListener(new LayoutReturnListener(this));
                    }
                    // The shadow circle collapses to zero at once rather than fading.
                    FrameLayout.LayoutParams shadowParams = new FrameLayout.LayoutParams(0, 0);
                    shadowParams.gravity = 17;
                    shadowParams.topMargin = (int) (50 * heightScale);
                    shadowLayout.setLayoutParams(shadowParams);
                    // Distances from the knob's resting spot; ButtonMoveAnimation moves it from
                    // offsetX/offsetY back by them.
                    int targetY = offsetY - (int) (20.0 * heightScale);
                    // Example: offsetX 400 with rest 287 gives targetX 113; offsetY 300 with rest
                    // 20 gives targetY 280.
                    int targetX = offsetX - (screenWidth / 2 - (int) (73 * widthScale));
                    Animation moveAnim = new com.igaworks.adpopcorn.pluslock.animation.ButtonMoveAnimation(this, targetY, targetX);
                    moveAnim.setDuration(300);
                    knob.startAnimation(moveAnim);
                    moveAnim.setInterpolator(new OvershootInterpolator(2.5f));
                    // Returns early so the relock steps below run only after a target was hit.
                    return true;
                }
                // After a target action, the knob goes to its centered rest and the view returns
                // to idle through setLocked(true), which also turns touches off.
                layoutKnob(0, 0, true);
                setLocked(true);
                if (Build.VERSION.SDK_INT >= 12)
                {
                    // Icon and text return to their ACTION_DOWN positions at once, with no
                    // animation.
                    iconView.setY(iconStartY);
                    textLayout.setY(textStartY);
                }
                else
                {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (180 * widthScale), (int) (180 * widthScale));
                    params.topMargin = (int) (188 * heightScale);
                    params.bottomMargin = (int) (36 * heightScale);
                    if (verticalLayout)
                    {
                        params = new LinearLayout.LayoutParams((int) (440 * widthScale), -2);
                        textLayout.setLayoutParams(params);
                    }
                    else
                    {
                        params = new LinearLayout.LayoutParams(0, -2, 1);
                        textLayout.setLayoutParams(params);
                    }
                }
            }
            // Every event that reaches here is consumed, so this view keeps receiving the rest of
            // the gesture.
            return true;
        }
    }
}
