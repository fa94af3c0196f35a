/*
 * Adds floating action buttons to an App Inventor screen and reports taps and screen rotations as
 * blocks events. Designer properties only store values such as colours, sizes, margins, font and
 * icon. CreateFAB reads them when it builds each button, so a change affects only buttons created
 * afterwards. Each button is kept at index id-1 in two parallel lists: one holds the view and one
 * holds its shown flag. The fade, visibility and icon-change functions reach buttons through these
 * lists. The form's resume and pause callbacks start and stop an orientation-sensor listener,
 * which raises ScreenChanged whenever the display rotation changes.
 */
package nara.narisoft.kuszab86.FAB;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.DesignerProperty;
import com.google.appinventor.components.annotations.PropertyCategory;
import com.google.appinventor.components.annotations.SimpleEvent;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.SimpleProperty;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.common.HtmlEntities;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.ComponentContainer;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.Label;
import com.google.appinventor.components.runtime.OnPauseListener;
import com.google.appinventor.components.runtime.OnResumeListener;
import com.google.appinventor.components.runtime.ReplForm;
import com.google.appinventor.components.runtime.VerticalArrangement;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Declared as a non-visible extension, but CreateFAB draws its buttons directly onto the activity
 * window rather than inside the designer layout.
 */
@DesignerComponent(version = NaraFAB.VERSION, description = "", category = ComponentCategory.EXTENSION, nonVisible = true, iconName = "https://icons.example/ext.png")
@SimpleObject(external = true)
public class NaraFAB extends AndroidNonvisibleComponent implements Component, SensorEventListener, OnPauseListener, OnResumeListener{
    public static final int VERSION = 1;
    private static final String LOG_TAG = "FAB";
    private EditText et;
    private LinearLayout.LayoutParams layoutParam;
    private boolean isRepl = false;
    private Context context;
    private  ComponentContainer container;
    private RelativeLayout relative;
    private Activity Acty;
    private LinearLayout ll2,ll2B,ll;
    private TextView tv,buttonBack,buttonToast,buttonToast2;
    private LinearLayout layout;
    private Typeface font;
    private View view;
    /**
     * ejex and ejey hold right and bottom margins already converted to pixels by MarginRight and
     * MarginBottom. elevation is in dp and is converted inside CreateFAB.
     */
    private int ejex = 0,ejey = 0,colorBG, colorFont,elevation = 12;
    /**
     * iconPath uses the prefixes understood by RealPath: a leading "//" means an asset and a
     * single "/" means external storage.
     */
    private String iconPath = "",iconCode = "&#xf085;";
    private int sizeFAB = 96,sizeIcon = 25,sizeText = 14;
    /**
     * lstView and lstVis run in parallel, and index i belongs to the button whose id is i+1. Clear
     * empties both together.
     */
    private List<View> lstView = new ArrayList<View>();
    private List<Boolean> lstVis = new ArrayList<Boolean>();
    private Animation mAnimationFIN;
    private Animation mAnimationFOUT;
    private Interpolator interpolador;


    /**
     * Registers for the form's resume and pause callbacks, so sensor listening starts on a resume
     * and stops on a pause. It does not start in this constructor.
     */
    public NaraFAB(ComponentContainer component)
    {
            super(component.$form());
            this.container = component;
            this.context = component.$context();
            if (form instanceof ReplForm) 
            {
                    isRepl = true;
            }

            Log.d(LOG_TAG, "NaraFAB built");
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION); 
            form.registerForOnResume(this);
            form.registerForOnPause(this);
     }

    @DesignerProperty(editorType = "asset", defaultValue = "")
    @SimpleProperty
    public void Icon(String name) {
        // A name such as "pics/a.png" is stored as "//pics/a.png" and read later as an asset,
        // while "/DCIM/a.png" is kept as given and resolved against external storage.
        if (name.startsWith("/"))
        {
            this.iconPath = name;
        }
        else this.iconPath  = "//" + name;
    }

    /**
     * Loads the "fadein" resource from the app's own anim resources on first use and caches it.
     * The same Animation object is then shared by every button.
     */
    public void Fadein(View v) {
        if (mAnimationFIN==null) {
            mAnimationFIN= AnimationUtils.loadAnimation(v.getContext(), v.getContext().getResources().getIdentifier("fadein", "anim", v.getContext(). getPackageName()));

        }
        v.startAnimation(mAnimationFIN);
    }
    public void Fadeout(View v) {
        if (mAnimationFOUT==null) {
            // As in Fadein, the "fadeout" animation is looked up by name in the package's
            // resources once and reused for all buttons.
            mAnimationFOUT= AnimationUtils.loadAnimation(v.getContext(), v.getContext().getResources( ).getIdentifier("fadeout", "anim", v.getContext(). getPackageName()));
        }
        v.startAnimation(mAnimationFOUT);

    }

     /**
      * Hidden views use GONE rather than INVISIBLE, so they take no layout space and cannot
      * receive taps.
      */
     public void Visible(final View v, final boolean visible) {
        if (v != null) {
            if (visible) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }
        }
    }

    @SimpleFunction(description = "")
    public void ChangeIconFade(final String text, final int times, int pos) {
        // Positions are 1-based and match the id given in CreateFAB; a position outside 1..count
        // throws IndexOutOfBoundsException.
        // The container's tag holds the icon TextView, set in CreateFAB, so the icon is reached
        // without searching the child views.
        final TextView buttonToast2 = (TextView) lstView.get(pos - 1).getTag();
        // The fade-out and fade-in each last `times` milliseconds, so a call with 300 takes about
        // 600 ms in all. The new text is set only after the icon is fully transparent, so the swap
        // is never seen.
        buttonToast2.animate().alpha(0.0f).setDuration(times).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                buttonToast2.setText(HtmlEntities.decodeHtmlText(text));
                buttonToast2
                        .animate()
                        .alpha(1.0f)
                        .setDuration(times)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                            }
                        });
            }
        });
    }

    @SimpleEvent
    public void ClickButtonFAB(int id) {
        // Carries the id assigned in CreateFAB, which is 1 for the first button created, 2 for the
        // second, and so on.
        EventDispatcher.dispatchEvent(this, "ClickButtonFAB", id);
    }

    @SimpleEvent
    public void ScreenChanged() {
        // Raised from onSensorChanged only when the display rotation changes.
        EventDispatcher.dispatchEvent(this, "ScreenChanged");
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "NaraFAB Color Backgraund")
    public int ColorBackground() {
        return colorBG;
    }
    @DesignerProperty(defaultValue = "&H00FFFFFF", editorType = "color")
    @SimpleProperty
    public void ColorBackground(int ccolor) {
        this.colorBG = ccolor;
    }
    public int ColorFont() {
        return colorFont;
    }
    @DesignerProperty(defaultValue = "&H00FFFFFF", editorType = "color")
    @SimpleProperty
    public void ColorFont(int cColorf) {
        this.colorFont = cColorf;
    }

    @DesignerProperty(defaultValue = "", editorType = "asset")
    @SimpleFunction(description = "")
    @SimpleProperty
    public void FontIcon(String fontName) {
        // In the companion, assets are read as files from the AppInventor/assets folder on
        // external storage, so the name is prefixed with "//" for RealPath. A packaged app instead
        // reads them from the APK's asset manager. A null or empty name selects the default
        // typeface.
        if (fontName != null && !fontName.isEmpty()) {
            if (isRepl) {
                font = Typeface.createFromFile(RealPath("//" + fontName));
            } else {
                font = Typeface.createFromAsset(context.getAssets(), fontName);
            }
        }
        else {
            font = Typeface.DEFAULT;
        }
    }

    @SimpleFunction
    public void Clear()
    {
        // The buttons are taken off the screen, then both lists are emptied together so that the
        // positions in them stay aligned.
        for (View v : lstView) Hapus(v);
        lstView.clear();
        lstVis.clear();    
    }
    
    @SimpleFunction(description = "")
    public void CreateFAB(){
        // FABSize is in dp, so 96 on a screen of density 2.0 becomes 192 pixels for the circle's
        // width and height.
        final int mSizeFab = getPixel(sizeFAB);
        LinearLayout.LayoutParams layout_parent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The margins go on the button alone (layout_child), so it sits at the given distance.
        layout_parent.setMargins(0, 0, 0, 0);
        LinearLayout.LayoutParams layout_child = new LinearLayout.LayoutParams(mSizeFab, mSizeFab);
        layout_child.setMargins(0, 0, ejex, ejey);
        // ll2B fills the screen and gravitates its child to the bottom-right corner, and ll2 is
        // the circular button inside it.
        ll2B = new LinearLayout(context);
        ll2B.setOrientation(LinearLayout.HORIZONTAL);
        ll2B.setLayoutParams(layout_parent);
        ll2B.setGravity(Gravity.RIGHT|Gravity.BOTTOM);
        Acty= (Activity)context;
        ll2 =new LinearLayout(context);
        ll2.setOrientation(LinearLayout.HORIZONTAL);
        ll2.setLayoutParams(layout_child);
        ll2.setGravity(Gravity.BOTTOM|Gravity.RIGHT);
        // An oval GradientDrawable in the background colour gives the button its round shape. The
        // one-pixel stroke uses the same colour, so no outline shows.
        GradientDrawable gd = new GradientDrawable(); 
        gd.setShape(GradientDrawable.OVAL);
        gd.setCornerRadius(0.0f);
        gd.setStroke(1, colorBG);
        gd.setColor(colorBG);
        ll2.setBackgroundDrawable(gd);
        // The arrangement and label are built as App Inventor components so the icon gets the
        // framework's label sizing. They start inside the screen's container and are detached by
        // Hapus below so they can be moved into ll2.
        final VerticalArrangement VA_FatherV = new VerticalArrangement(container);
        VA_FatherV.Width(-2);
        VA_FatherV.Height(-2);
        final VerticalArrangement VA_header_left = new VerticalArrangement(VA_FatherV);
        VA_header_left.Width(sizeFAB);
        VA_header_left.Height(sizeFAB);
        // centre the icon horizontally (3) and vertically (2)
        VA_header_left.AlignHorizontal(3);
        VA_header_left.AlignVertical(2);
        final Label IconTV = new Label(VA_header_left);
        IconTV.FontSize(sizeIcon);
        buttonToast = (TextView)IconTV.getView();
        Hapus(VA_FatherV.getView());

        // When no image can be loaded, the icon is drawn as a glyph from the chosen font using the
        // decoded IconCode text. Otherwise the bitmap becomes the label's background at IconSize
        // width and height.
        if (getDrawable() == null)
        {
            buttonToast.setTypeface(font);
            buttonToast.setText(HtmlEntities.decodeHtmlText(iconCode));
            buttonToast.setTextColor(colorFont);
        }
        else
        {
            IconTV.Width(sizeIcon);
            IconTV.Height(sizeIcon);
            buttonToast.setBackgroundDrawable(getDrawable());
        }

        lstView.add(ll2);
        lstVis.add(true);
        // The id equals the new list size, so the first button gets 1, which matches the 1-based
        // positions used by the other functions.
        ll2.setId(lstView.size());
        // ChangeIconFade reads the icon label from this tag.
        ll2.setTag(buttonToast);
        ll2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClickButtonFAB(v.getId());
            }
        });
        // The label gets the same id and listener as the circle, so a tap on either one raises
        // ClickButtonFAB with the same id.
        buttonToast.setId(lstView.size());
        buttonToast.setTag(buttonToast);
        buttonToast.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClickButtonFAB(v.getId());
            }
        });
        VA_FatherV.getView().setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ll2.addView(VA_FatherV.getView());
        ll2B.addView(ll2);
        relative = new RelativeLayout(Acty);
        relative.setLayoutParams(new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        relative.setGravity(Gravity.BOTTOM|Gravity.RIGHT);
        relative.setBackgroundColor(Color.TRANSPARENT);
        relative.addView(ll2B,layout_parent);
        RelativeLayout.LayoutParams relPms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        relPms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Each call adds a new full-screen overlay to the activity. Clear takes the buttons off
        // it again.
        Acty.addContentView(relative, relPms);

        // View.setElevation exists only from API 21, so older devices get no shadow.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            ll2.setElevation(getPixel(elevation));
        }

    }

    /**
     * Detaches v from its parent. If v has no parent, the cast call fails and the exception is
     * ignored, so the call quietly does nothing.
     */
    public void Hapus(View v)
    {
        if(v != null)
        {
            try
            {
                ((ViewGroup)v.getParent()).removeView(v);
            }
            catch (Exception e){}
        }
    }

    @DesignerProperty(defaultValue = "12", editorType = "non_negative_integer")
    @SimpleProperty
    public void Elevation(int value) {
        this.elevation = value;
    }

    @SimpleProperty
    public int BuildVersion()
    {
        // Reports the SDK level the app is running on.
        return Build.VERSION.SDK_INT;
    }

    @DesignerProperty(defaultValue = "96", editorType = "non_negative_integer")
    @SimpleProperty
    public void FABSize(int value) {
        this.sizeFAB = value;
    }

    @DesignerProperty(defaultValue = "fa-camera-retro", editorType = "string")
    @SimpleProperty
    public void IconCode(String value) {
        this.iconCode = value;
    }

    @DesignerProperty(defaultValue = "32", editorType = "non_negative_integer")
    @SimpleProperty
    public void IconSize(int value) {
        this.sizeIcon = value;
    }  

    @SimpleFunction(description = "")
    public void InvisibleFAB(int iTime, int pos)
    {
        // A shown button stays on screen while it fades out and is hidden when the fade ends,
        // unless VisibleFAB has marked it visible again by then. The stored flag changes only if
        // it was true, so repeated calls do nothing more.
        final LinearLayout ll = ((LinearLayout) lstView.get(pos - 1));
        // The clickable flag also serves as a marker that the delayed hide checks. VisibleFAB sets
        // it back to true, so a show issued during the fade keeps the button on screen.
        ll.setClickable(false);
        // If the button is already hidden, this leaves it GONE. If it is shown, it stays VISIBLE
        // for the duration of the fade.
        Visible(ll, getVisible(pos));

        if (getVisible(pos))
        {
            Fadeout(ll);
            // mAnimationFOUT is non-null only after Fadeout has run, so that call must come before
            // setDuration.
            mAnimationFOUT.setDuration(iTime);
            lstVis.set(pos - 1, false);
            ll.postDelayed(new Runnable() {
                public void run() {
                    Visible(ll, ll.isClickable());
                }
            }, iTime);
        }
    }

    @DesignerProperty(defaultValue = "0", editorType = "non_negative_int")
    @SimpleProperty
    public void MarginBottom(int value) {
        // Converted from dp to pixels when set, so a later change in screen density does not
        // affect a value already stored.
        this.ejey = getPixel(value);
    }

    @DesignerProperty(defaultValue = "0", editorType = "non_negative_int")
    @SimpleProperty
    public void MarginRight(int value) {
        this.ejex = getPixel(value);
    }

    @SimpleFunction
    public void VisibleFAB(int iTime, int pos) {
        LinearLayout ll = ((LinearLayout) lstView.get(pos - 1));
        // Setting the button clickable cancels any hide still pending from InvisibleFAB. The view
        // is made visible even when its stored flag is already true.
        ll.setClickable(true);
        Visible(ll, true);

        // The fade-in runs only when the button was recorded as hidden, so calling this on a
        // visible button only re-asserts visibility.
        if (getVisible(pos) == false) {
            Fadein(ll);
            mAnimationFIN.setDuration(iTime);
            lstVis.set(pos - 1, true);
        }

    }

    @SimpleFunction
    public boolean getVisible(int Position) {
        // Position is 1-based. A value of 0 or one above the number of buttons throws
        // IndexOutOfBoundsException.
        return lstVis.get(Position - 1);
    }

    public int getPixel(int valX) {
        // The result is truncated, not rounded, so 25 dp at density 1.5 gives 37 pixels.
        return (int) (valX * context.getResources().getDisplayMetrics().density);
    }

    public BitmapDrawable getDrawable() {
        BitmapDrawable drawableBG = null;
        String resolvedPath = RealPath(iconPath);
        try {
            Drawable bgImage = null;
            // For a "//" path in a packaged app, RealPath strips the prefix and leaves the asset
            // name that am.open expects. In the companion it returns a file path on external
            // storage instead.
            if (iconPath.startsWith("//")) {
                if (isRepl) {
                    bgImage = Drawable.createFromPath(resolvedPath);
                } else {
                    AssetManager am = context.getAssets();
                    InputStream is = am.open(resolvedPath);
                    bgImage = Drawable.createFromStream(is, null);
                    is.close();
                }
            }

            // A "//" path also starts with "/", so if the asset load produced nothing, the
            // resolved path is tried once more as a plain file.
            if (bgImage == null && iconPath.startsWith("/")) {
                bgImage = Drawable.createFromPath(resolvedPath);
            }
            if (bgImage != null) {
                // Any failure is caught, including a cast to BitmapDrawable of a non-bitmap
                // drawable. In that case the method returns null, and CreateFAB falls back to the
                // font glyph.
                drawableBG = (BitmapDrawable) bgImage;
            }
        } catch (Exception e) {
 
        }
        return drawableBG;
    }

    /**
     * Resizes to a width of swidth and keeps the aspect ratio. For a 400x300 bitmap and swidth
     * 100, fScale is 4 and newHeight is 75, so both scale factors come out to 0.25.
     */
    public static BitmapDrawable Scaled(Bitmap bmp, int swidth) {
        double oriWidth = bmp.getWidth();
        double fScale = oriWidth / swidth;
        int newHeight = (int) (bmp.getHeight() / fScale);

        int width = bmp.getWidth();
        int height = bmp.getHeight();
        float scaleWidth = ((float) swidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, false);

        return new BitmapDrawable(resizedBitmap);
    }

    // "file:///" -> absolute path, "//" -> asset (under AppInventor/assets in the companion), "/" -> external storage
    @SimpleFunction
    public String RealPath(String inputFile) {
        File sd = Environment.getExternalStorageDirectory();
        String outputFile;
        if (inputFile.startsWith("file:///")) {
            outputFile = inputFile.substring(7);
        } else {
            if (inputFile.startsWith("//")) {
                outputFile = inputFile.substring(2);
                if (isRepl) {
                    outputFile = Environment.getExternalStorageDirectory().getPath() +"/AppInventor/assets/" + outputFile;
                }
            } else {
                if (inputFile.startsWith("/")) {
                    // A path such as "/icons/a.png" is appended to the external storage root. Any
                    // input without a leading slash is returned unchanged.
                    outputFile = sd + inputFile;
                } else {
                    outputFile = inputFile;
                }
            }
        }
        return outputFile;
    }
    
private final SensorManager sensorManager;
private final Sensor orientationSensor;
private boolean listening;
/**
 * Starts at -1, a value no display rotation takes, so the first sensor event always raises
 * ScreenChanged.
 */
private int rotation = -1;

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The event fires when the screen's rotation differs from the one last seen (the first
        // reading included), not on every sensor sample.
        int now = ((Activity) context).getWindowManager().getDefaultDisplay().getRotation();
        if (now != rotation) {
            rotation = now;
            ScreenChanged();
        }
    }

    /**
     * This method is required by SensorEventListener, and accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void startListening() {

        // The listening flag stops a repeated resume from registering the listener twice, and
        // stops a repeated pause from unregistering a listener that is not there.
        if (!listening) {

            sensorManager.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_NORMAL);

            listening = true;
        }
    }

    private void stopListening() {

        if (listening) {

            sensorManager.unregisterListener(this);

            listening = false;
        }
    }

     @Override
    public void onResume() {
       // Sensor events are received only between a resume and the next pause, so ScreenChanged
       // does not fire while the screen is in the background.
       this.startListening();
    }

    @Override
    public void onPause() {
        this.stopListening();
    }

}
