/*
 * Loads images into ImageViews with Picasso, first turning a path string into an asset, a file on
 * external storage or a URL, and resizing each request to mWidth by mHeight pixels. Every Picture
 * overload ends in Picture(String, ImageView, boolean), which picks the source from the prefix of
 * the path and of its RealPath form. When stChache is true, a URL image is written to a disk cache
 * after a successful load, keyed by the hash of its path, and later calls read it back through
 * getCache. The placeholder mNunggu and the size fields are shared by all loads, so setting them
 * affects every later call.
 */
package nara.narisoft.kuszab86.OwnListview;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.ComponentContainer;
import com.google.appinventor.components.runtime.Image;
import com.google.appinventor.components.runtime.ReplForm;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.makeramen.roundedimageview.RoundedDrawable;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PicassoUtil extends AndroidNonvisibleComponent implements Component {

    private ComponentContainer container;
    private HashMap<String, List<ImageView>> data = new HashMap<String, List<ImageView>>();
    private Context context;
    public DiskLruImageCache mDiskCache;
    private LruCache memoryCache;
    private Activity acty;
    private BitmapDrawable bd = null;
    private Image img;
    private List<String> antrian = new ArrayList<String>();
    private List<ImageView> mListImg = new ArrayList<ImageView>();
    /**
     * Placeholder for asset, file and URL loads; it stays null until mLoading sets it.
     */
    public BitmapDrawable mNunggu;
    public boolean isRepl = false;
    /**
     * When true, URL loads check and fill mDiskCache; when false, they always go to Picasso
     * directly.
     */
    public boolean stChache = false;
    /**
     * Target size in pixels for every resize call; Picture(String, NaraImage) overwrites these,
     * and the new values stay for later calls.
     */
    public int mWidth = 50;
    public int mHeight = 50;


    public PicassoUtil(ComponentContainer container) {
        super(container.$form());
        this.container = container;
        context = container.$context();
        this.acty = (Activity)context;
        if (form instanceof ReplForm) {
            isRepl = true;
        }
        img = new Image(this.container);
        // If the Image's view has a parent, it is taken out of it, so the helper Image is never
        // shown.
        Hapus(img.getView());
        final int memClass = ((ActivityManager) context.getSystemService(
                        Context.ACTIVITY_SERVICE)).getMemoryClass();
        // One eighth of the app's memory class in bytes, e.g. a memory class of 64 gives 1024 *
        // 1024 * 64 / 8 = 8,388,608.
        final int cacheSize = 1024 * 1024 * memClass / 8;
        // Disk cache in a directory named "GridCardView" capped at 50 * 1024 * 1024 = 52,428,800
        // bytes; clearCache rebuilds it with the same arguments.
        mDiskCache = new DiskLruImageCache(context, "GridCardView", 50 * 1024 * 1024);
        memoryCache = new LruCache<String, Bitmap>(cacheSize);
    }

    /**
     * Detaches a view from its parent; a view without a parent makes the cast yield null, and the
     * resulting exception is swallowed, so the call then does nothing.
     */
    public void Hapus(View view){
        if (view != null) {
            try {
                ViewGroup parent = (ViewGroup)view.getParent();
                parent.removeView(view);
            } catch (Exception ex){

            }
        }
    }

    public void ImageLoaded(String tag,boolean isDis){

    }

    public void ImageLoadFailed(String tag){

    }

    /**
     * Changes the shared size only for positive dimensions, so a NaraImage reporting 0 or less
     * keeps the previous mWidth and mHeight; a null or empty path becomes the literal "null",
     * which later takes the URL branch.
     */
    public void Picture(final String tpath,final NaraImage mImg){
        String path = tpath;
        if (path == null || path.isEmpty()) {
            path = "null";
        }
        int mW = mImg.Width();
        int mH = mImg.Height();

        if (mW > 0) {
            mWidth = getPixel(mW);
        }
        if (mH > 0) {
            mHeight = getPixel(mH);
        }

        Picture(path,(ImageView) mImg.getView(),false);
    }

    /**
     * Scales by screen density and truncates, e.g. 50 at a density of 2.75 gives 137.5, returned
     * as 137.
     */
    public int getPixel(int valX){
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (valX * scale);
    }

    /**
     * Same path handling as the NaraImage overload but leaves mWidth and mHeight unchanged.
     */
    public void Picture(final String tpath,final ImageView mImg){
        String path = tpath;
        if (path == null || path.isEmpty()) {
            path = "null";
        }
        Picture(path,mImg,false);
    }

    /**
     * Precondition: path is non-null, since RealPath calls startsWith on it; the public overloads
     * guarantee this. isNF is not read here.
     */
    public void Picture(final String path,final ImageView imgv,boolean isNF){

        final String rpath = RealPath(path);
        if (path.startsWith("//") && !isRepl) {
            Picasso.with(context)
                    .load("file:///android_asset/"+rpath)
                    .resize(mWidth,mHeight)
                    .placeholder(mNunggu)
                    .into(imgv);
        } else if (rpath.startsWith("/")) {
            File mFile = new File(rpath);
            Picture(mFile,imgv);
        } else {
            if (stChache) {
                // The cache key is the decimal string of rpath's hashCode; remove derives its key
                // the same way, so the two must be given the same resolved path.
                if (!mDiskCache.containsKey(String.valueOf(rpath.hashCode()))) {
                    Picasso
                            .with(context)
                            .load(rpath)
                            .placeholder(mNunggu)
                            .resize(mWidth,mHeight)
                            .into(imgv, new Callback() {
                                @Override
                                public void onSuccess() {
                                    // Reads the image back from the view, so the view's drawable
                                    // must be a RoundedDrawable once Picasso has set it; any other
                                    // type makes this cast throw inside the callback.
                                    mDiskCache.put(
                                            String.valueOf(rpath.hashCode()),
                                            ((RoundedDrawable) imgv.getDrawable()).toBitmap()
                                    );
                                }

                                @Override
                                public void onError() {

                                }

                            });
                } else {
                    // Already cached: the stored bitmap is decoded and shown without going to the
                    // network.
                    getCache(rpath, imgv);
                }
            } else {
                Picasso
                        .with(context)
                        .load(rpath)
                        .placeholder(mNunggu)
                        .resize(mWidth,mHeight)
                        .into(imgv, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {

                            }

                        });
            }
        }
    }

    /**
     * The bitmap reaches the view only as the placeholder drawable of this request; the resize
     * still applies to the request.
     */
    public void Picture(final Bitmap mFile,final ImageView imgv){
        Picasso.with(context)
                .load("nulll")
                .resize(mWidth,mHeight)
                .placeholder(new BitmapDrawable(mFile))
                .into(imgv);
    }

    public void Picture(final File mFile,final ImageView imgv){
        Picasso.with(context)
                .load(mFile)
                .resize(mWidth,mHeight)
                .placeholder(mNunggu)
                .into(imgv);
    }

    /**
     * Both animations are loaded once, from the first view's context, and reused; the resources
     * are looked up by name, and a missing one gives identifier 0, which makes loadAnimation
     * throw.
     */
    private Animation mAnimationFIN,mAnimationFOUT;
	public void Fadein(View view) {
		if (mAnimationFIN == null) {
			mAnimationFIN = AnimationUtils.loadAnimation(view.getContext(),
					view.getContext().getResources().getIdentifier("fadein", "anim", view.getContext().getPackageName()));
		}
		view.startAnimation(mAnimationFIN);
	}

	public void Fadeout(View view) {
		if (mAnimationFOUT == null) {
			mAnimationFOUT = AnimationUtils.loadAnimation(view.getContext(),
					view.getContext().getResources()
                            .getIdentifier("fadeout", "anim", view.getContext().getPackageName()));
		}
		view.startAnimation(mAnimationFOUT);
	}

    /**
     * Posts to the UI thread, so the disk read and bitmap decode also run there before
     * Picture(Bitmap, ImageView) shows the result.
     */
    private void getCache(final String path, final ImageView imgv){
        acty.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bitmap cacheBmp = mDiskCache.getBitmap(String.valueOf
                        (path.hashCode()));
                Picture(cacheBmp,imgv);
            }
        });
    }

    /**
     * textToDraw picks the source and path is where to read it; "//" reads a file in the companion
     * app and an asset otherwise, "/" reads a file, and any other prefix, a missing file or a
     * failed asset read returns null.
     */
    public static Bitmap Drawing(Context context, String textToDraw,
                                 String path,boolean iRepl){
        Bitmap ImagePhoto = null;
        if (textToDraw.startsWith("//")) {
            if (iRepl) {
                File imgFile = new  File(path);
                if(imgFile.exists()) {
                    ImagePhoto = BitmapFactory.decodeFile(path);
                }
            } else {
                try {
                    InputStream ims = context.getAssets().open(path);
                    ImagePhoto= BitmapFactory.decodeStream(ims);
                    ims.close();
                } catch (Throwable ex) {
                }
            }
        } else if (textToDraw.startsWith("/")) {
            File imgFile = new  File(path);
            if(imgFile.exists()) {
                ImagePhoto = BitmapFactory.decodeFile(path);
            }
        }
        return ImagePhoto;
    }

    /**
     * The old cache is cleared and replaced by a fresh instance with the same directory name and
     * size, so later puts and lookups still work.
     */
    public void clearCache(){
        if(mDiskCache!=null){
            mDiskCache.clearCache();
            mDiskCache = new DiskLruImageCache(context,"GridCardView",50*1024*1024);
        }
    }

    public void remove(String key){
        if(mDiskCache!=null){
            mDiskCache.remove(String.valueOf(key.hashCode()));
        }
    }

    /**
     * val picks the source in Drawing and its RealPath form is the location; if Drawing returns
     * null the drawable is built around a null bitmap.
     */
    public void mLoading(String val){
        mNunggu = new BitmapDrawable(Drawing(context,val,RealPath(val),isRepl));
    }

    public String RealPath(String fileName){
        String RealPath = "";
        File sd = Environment.getExternalStorageDirectory();
        if (fileName.startsWith("file:///")) {
            RealPath = fileName.substring(7);
        } else if (fileName.startsWith("//")) {
            RealPath = fileName.substring(2);
            if (isRepl) {
                RealPath = Environment.getExternalStorageDirectory().getPath()+"/AppInventor/assets/"+RealPath;
            }
        } else if (fileName.startsWith("/")) {
            RealPath = sd + fileName;
        } else {
            RealPath = fileName;
        }
        return RealPath;
    }


}
