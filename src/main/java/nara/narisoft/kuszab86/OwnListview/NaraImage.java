/*
 * Shows a picture in a rounded image view as an App Inventor component, used for the image cells
 * of list rows. Picture loads the drawable from a path on the UI thread through MediaUtil. Radius
 * sets equal corner radii, and Scaling and ScalePictureToFit choose the scale type. The last path,
 * angle and scaling mode are kept in fields so the getters can return them.
 */
package nara.narisoft.kuszab86.OwnListview;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.DesignerProperty;
import com.google.appinventor.components.annotations.PropertyCategory;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.SimpleProperty;
import com.google.appinventor.components.annotations.UsesPermissions;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.common.PropertyTypeConstants;
import com.google.appinventor.components.runtime.AndroidViewComponent;
import com.google.appinventor.components.runtime.ComponentContainer;
import com.google.appinventor.components.runtime.util.AnimationUtil;
import com.google.appinventor.components.runtime.util.HoneycombUtil;
import com.google.appinventor.components.runtime.util.MediaUtil;
import com.google.appinventor.components.runtime.util.SdkLevel;
import com.google.appinventor.components.runtime.util.ViewUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.IOException;

/**
 * Component for displaying NaraImages.  The picture to display, and
 * other aspects of the NaraImage's appearance, can be specified in the
 * Designer or in the Blocks Editor.
 *
 */
@DesignerComponent(version = 3,
description = "Component for displaying NaraImages.  The picture to display, and other aspects of the NaraImage's appearance, can be specified in the Designer or in the Blocks Editor.",
category = ComponentCategory.USERINTERFACE)
@SimpleObject
@UsesPermissions(permissionNames = "android.permission.INTERNET")
public final class NaraImage extends AndroidViewComponent
{

    /**
     * The view that every setter acts on; it is public, so other code can change it directly.
     */
    public RoundedImageView view;

    /**
     * Never null, because Picture maps null to an empty string.
     */
    private String picturePath = "";

    /**
     * The last angle actually applied; it changes only when the rotation succeeds.
     */
    private double rotationAngle = 0;


    /**
     * The raw value last passed to Scaling.
     */
    private int scalingMode = 0;

    /**
     * Creates a new NaraImage component.
     */
    public NaraImage(ComponentContainer container)
    {
        super(container);
        view = new RoundedImageView(container.$context())
        {

            // Returning true for every drawable makes the view accept invalidation requests from
            // any drawable, not only its own, so such drawables redraw it. The superclass result
            // is discarded.
            @Override
            public boolean verifyDrawable(Drawable dr)
            {
                super.verifyDrawable(dr);
                return true;
                
            }

        }; 
        view.setFocusable(true);
        // The view must exist before this call, since the container adds the component's view.
        container.$add(this);

    }

    @Override
    public View getView()
    {
        return view;
    }

    /**
     * Returns the path of the NaraImage's picture.
     *
     * @return  the path of the NaraImage's picture
     */
    @SimpleProperty(
        category = PropertyCategory.APPEARANCE)
    public String Picture()
    {
        return picturePath;
    }

    /**
     * Specifies the path of the NaraImage's picture.
     *
     * @param path the path of the NaraImage's picture
     */
    @SimpleProperty()
    @DesignerProperty(editorType = PropertyTypeConstants.PROPERTY_TYPE_ASSET,
		      defaultValue = "")
    public void Picture(final String path)
    {

        picturePath = (path == null) ? "" : path;
        Activity acty = container.$context();
        // Loading and setting happen on the UI thread, where the view may be changed. The method
        // returns before the image is set.
        acty.runOnUiThread(new Runnable()
            {

                @Override
                public void run()
                {
                    Drawable drawable = null;
                    // A load failure is logged and leaves drawable null, which is still passed on.
                    // The later check compares references, so the image is applied only if
                    // picturePath still holds the string this call stored.
                    try
                    {drawable = MediaUtil.getBitmapDrawable(container.$form(), picturePath);}
                    catch (IOException ioe)
                    {Log.e("NaraImage", "Unable to load " + picturePath);}
                    // Only apply the image if the path was not changed in the meantime
                    if (path == picturePath)
                    {
                        
                        ViewUtil.setImage(view, drawable);
                    }
                }
            });
    }
    
    @SimpleProperty
    @DesignerProperty(editorType = PropertyTypeConstants.PROPERTY_TYPE_NON_NEGATIVE_INTEGER, defaultValue = "0")
    public void Radius(int rad)
    {
    	// One value is used for all four corners; RoundedImageView does the rounding.
    	view.setCornerRadius(rad,rad,rad,rad);

    }

    /**
     * The angle at which the NaraImage appears rotated.
     *
     * @param rotationAngle the rotation angle in degrees
     */
    @SimpleProperty
    @DesignerProperty(
        editorType = PropertyTypeConstants.PROPERTY_TYPE_FLOAT,
        defaultValue = "0.0")
    public void RotationAngle(double rotationAngle)
    {
        // Setting the current angle again does nothing.
        if (this.rotationAngle != rotationAngle)
        {
            // Below Honeycomb, error 3001 is reported and the stored angle is kept, so the getter
            // still returns the old angle.
            if (SdkLevel.getLevel() < SdkLevel.LEVEL_HONEYCOMB)
            {
                container.$form().dispatchErrorOccurredEvent(this, "RotationAngle",
                                                             3001);
            }
            else
            {
                HoneycombUtil.viewSetRotate(view, rotationAngle);
                this.rotationAngle = rotationAngle;
            }
        }
    }

    /**
     * The angle at which the NaraImage picture appears rotated.
     *
     * @return rotation angle in degrees
     */
    @SimpleProperty(
        category = PropertyCategory.APPEARANCE,
        description = "The angle at which the NaraImage picture appears rotated. " +
        "This rotation does not appear on the designer screen, only on the device.")
    public double RotationAngle()
    {
        return rotationAngle;
    }

    /**
     * Specifies whether to resize the NaraImage to match the NaraImageView size.
     *
     * @param scale If true, the NaraImage is resized to match the NaraImageView;
     * otherwise, the NaraImage isn't resized.
     */
    @SimpleProperty(description = "Specifies whether the NaraImage should " +
		  "be resized to match the size of the NaraImageView.")
    @DesignerProperty(
        defaultValue = "False",
        editorType = PropertyTypeConstants.PROPERTY_TYPE_BOOLEAN)
    public void ScalePictureToFit(boolean scale)
    {
        // When true the picture is stretched to the view; otherwise it is fitted whole, keeping
        // its aspect ratio. scalingMode is not changed here.
        if (scale)
            view.setScaleType(ImageView.ScaleType.FIT_XY);
        else
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * Sets a motion animation for the visible NaraImage.  This is a
     * restricted form of animation where a small number of allowed motion types can be
     * applied to NaraImages.
     * 
     * The allowable "animation" motions are:
     * 
     *  * "ScrollRightSlow"
     *  * "ScrollRight"
     *  * "ScrollRightFast"
     *  * "ScrollLeftSlow"
     *  * "ScrollLeft"
     *  * "ScrollLeftFast"
     *  * "Stop"
     */
    @SimpleProperty(
        category = PropertyCategory.APPEARANCE,
        description = "This is a limited form of animation that can attach a small " +
        "number of motion types to NaraImages.  The allowable motions " +
        "are ScrollRightSlow, ScrollRight, ScrollRightFast, " +
        "ScrollLeftSlow, ScrollLeft, ScrollLeftFast, and Stop")
    public void Animation(String animation)
    {
        // The motion names are interpreted by AnimationUtil.
        AnimationUtil.ApplyAnimation(view, animation);
    }

    /**
     * Specifies how the NaraImage is scaled inside its view:
     * 0: stretch to fill the view (FIT_XY).
     * 1: fit inside the view keeping the aspect ratio (CENTER_INSIDE).
     * Any other value: fill the view keeping the aspect ratio, cropping (CENTER_CROP).
     */
    @SimpleProperty(
        description = "This property determines how the picture scales according to " +
        "the Height or Width of the NaraImage. Scale proportionally (0) " +
        "preserves the picture aspect ratio. Scale to fit (1) " +
        "matches the NaraImage area, even if the aspect ratio changes.")
    @Deprecated
    public void Scaling(int data)
    {
        if (data == 0)
        {
       
            view.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        else if(data==1)
        {
      
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
		else {
		    view.setScaleType(ImageView.ScaleType.CENTER_CROP );
		}
        // The raw value is stored, so Scaling(7) selects CENTER_CROP and the getter then returns
        // 7.
        scalingMode = data;
    }

    /**
     * Returns the scaling mode last set.
     *
     * @return the scaling mode value
     */
    @SimpleProperty
    public int Scaling()
    {
        return scalingMode;
    }

}
