/*
 * Takes over the VideoView of an App Inventor VideoPlayer, wraps it in a RelativeLayout (bRel)
 * that receives clicks, and can move that wrapper into a full-screen layout (relative) laid over
 * the activity and back again. A Clock samples the playback position every 100 ms into mPoint, and
 * each move between parents seeks back to that point so playback resumes where it was.
 * RegisVideoPlayer has to run before the playback methods, which all dereference videoview. Source
 * resolves the path, plays local paths through the VideoPlayer and plays anything else by setting
 * the URI on the VideoView, starting once it is prepared and raising VideoReady.
 */
package nara.narisoft.kuszab86.StreamPlayer;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.DesignerProperty;
import com.google.appinventor.components.annotations.SimpleEvent;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.SimpleProperty;
import com.google.appinventor.components.annotations.UsesPermissions;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.common.PropertyTypeConstants;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.Clock;
import com.google.appinventor.components.runtime.ComponentContainer;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.ReplForm;
import com.google.appinventor.components.runtime.VerticalArrangement;
import com.google.appinventor.components.runtime.VideoPlayer;

import java.io.File;

@DesignerComponent( version = 1,
        description = "Advance List Base on Component array.",
        category = ComponentCategory.EXTENSION,
        nonVisible = true,
        iconName = "https://images.example/ext.png" )
@SimpleObject(external = true)
@UsesPermissions(permissionNames = 
         "android.permission.INTERNET, "+
         "android.permission.READ_EXTERNAL_STORAGE, "+
         "android.permission.WRITE_EXTERNAL_STORAGE, "+
         "android.permission.ACCESS_NETWORK_STATE")
public class StreamPlayer extends AndroidNonvisibleComponent
         implements Component, View.OnClickListener, View.OnLongClickListener {
      public static final int VERSION = 2;
      private static final String LOG_TAG = "StreamVideo";
      public boolean isRepl = false; 
      /**
       * True while bRel sits in the full-screen layout; ShowDialog and HideFullScreen each act
       * only from the opposite state.
       */
      public boolean mFull = false;
      /**
       * Status bar and title visibility saved when entering full screen and restored when leaving
       * it.
       */
      public boolean mStatBar = false;
      public boolean mTitle = false;
      /**
       * Whether a long click (mLCTF) or a click (mCTF) on the wrapper toggles full screen.
       */
      public boolean mLCTF = false;
      public boolean mCTF = false;
      public boolean mLocal = false;
      private Dialog mDialog;
      private VerticalArrangement mFullva;
      private VideoView videoview,mVideoFull;
      private VideoPlayer mPlayer;
      public ComponentContainer container;
      public Context context;
      private Activity Acty;
      private String mUrl = "";
      private ProgressDialog pDialog;
      private Clock clock;
      /**
       * mPoint is the last sampled position in milliseconds and starts at 0; mIndex is bRel's
       * position in its original parent, -1 until moveView records it.
       */
      private int mPoint,mIndex = -1;
      private RelativeLayout relative,bRel;
      private ViewGroup mParent;
      /** 
       * Creates a new component.
       */
       public StreamPlayer(ComponentContainer container) {
            super(container.$form());
            this.container = container;
            context = container.$context();
            Acty = (Activity)context;
            if (form instanceof ReplForm) {
                  isRepl = true; 
            }
            // relative is added over the whole content at construction and stays empty until full
            // screen moves bRel into it.
            relative = new RelativeLayout(Acty);
            bRel = new RelativeLayout(Acty);
            Acty.addContentView(relative, 
                  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

            // The timer only samples the position; it skips sampling until a VideoView is
            // registered.
            clock = new Clock(this.container){
                  @Override
                  public void Timer(){
                        if (videoview != null) {
                              mPoint = GetCurrentPosition();
                        }
                  }
            };
            // Sampling starts only when RegisVideoPlayer runs, at a 100 ms interval.
            clock.TimerEnabled(false);
            clock.TimerInterval(100);
      }

      @SimpleFunction(description = "Regis VideoPlayer")
      public void RegisVideoPlayer(VideoPlayer videoPlayer){
            // Only the first registration takes effect; later calls are ignored.
            if (mPlayer == null) {
                  mPlayer = videoPlayer;
                  videoview = (VideoView) videoPlayer.getView();
                  clock.TimerEnabled(true);
                  bRel.setOnClickListener(this);
                  bRel.setOnLongClickListener(this);

                  // Swaps the VideoView in its parent for bRel at the same child index, so the
                  // layout order stays the same.
                  ViewGroup vp = (ViewGroup) videoview.getParent();

                  int iview = -1;
                  if (vp != null) {
                        iview = vp.indexOfChild(videoview);
                        vp.removeView(videoview);
                  }
                  // bRel takes over the VideoView's layout params, so it fills the same space; the
                  // VideoView is then made to fill bRel.
                  bRel.setLayoutParams(videoview.getLayoutParams());
                  if (iview != -1){
                        vp.addView(bRel,iview);
                  } else {
                        vp.addView(bRel);
                  }

                  RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                  bRel.addView(videoview, rlp);
            }
      }

      @SimpleFunction
      public void Stop(){
            videoview.stopPlayback();            
      }
      @SimpleFunction
      public void Resume(){
            videoview.resume();
      }
      @SimpleFunction
      public void Pause(){
            videoview.pause();
      }
      @SimpleFunction
      public void Play(){
            videoview.start();
      }
      @SimpleProperty
      public void SeekTo(int val){
            videoview.seekTo(val);           
      }
      @SimpleProperty
      public int  GetDuration(){
            return videoview.getDuration();
      }
      @SimpleProperty
      public int GetCurrentPosition(){
            return videoview.getCurrentPosition();
      }
      @SimpleProperty
      public boolean IsFullscreen(){
            return mFull;
      }
      @DesignerProperty(defaultValue = "False",
            editorType = PropertyTypeConstants.PROPERTY_TYPE_BOOLEAN)
      @SimpleProperty
      public void ClickToFullScreen(boolean val){
            mCTF = val;
      }
      @SimpleProperty
      public boolean ClickToFullScreen(){
            return mCTF;
      }
      @DesignerProperty(defaultValue = "False",
            editorType = PropertyTypeConstants.PROPERTY_TYPE_BOOLEAN)
      @SimpleProperty
      public void LongClickToFullScreen(boolean val){
            mLCTF = val;
      }
      @SimpleProperty
      public boolean LongClickToFullScreen(){
            return mLCTF;
      }
      @DesignerProperty(defaultValue = "",
         editorType = PropertyTypeConstants.PROPERTY_TYPE_STRING)
      @SimpleProperty
      public void Source(String val){
            // mUrl is stored even when nothing plays; playback starts only once a player is
            // registered and ceker returns true.
            String rPath = RealPath(val);
            mUrl = rPath;
            if (mPlayer != null && ceker()) {
                  if (val.startsWith("/")) {
                        mLocal = true;
                        mPlayer.Source(rPath);
                        mPlayer.Start();
                  } else {
                        if (videoview != null) {
                              mLocal = false;
                              // A new task runs on each call, since an AsyncTask can only execute
                              // once.
                              new StreamVideo(videoview).execute();
                        }
                  }
            }
      }
      @SimpleProperty
      public String Source(){
            return mUrl;
      }

      @SimpleEvent
      public void VideoReady(){
            EventDispatcher.dispatchEvent(this,"VideoReady"); 
      }
      @SimpleEvent
      public void OnClick(){
            EventDispatcher.dispatchEvent(this,"OnClick"); 
      }

      @SimpleEvent
      public void OnLongClick(){
            EventDispatcher.dispatchEvent(this,"OnLongClick"); 
      }

      public void Hapus(View view){
            if (view != null) {
                  try {
                        ViewGroup vp = (ViewGroup) view.getParent();
                        vp.removeView(view);
                  } catch (Exception ex) {
                        
                  }
                 
            }
      }
      /**
       * false detaches bRel and remembers its parent and index; true puts it back there, so a true
       * call needs an earlier false call to have set mParent.
       */
      public View moveView(boolean isBack){

            if (!isBack) {
                  mParent = (ViewGroup)bRel.getParent();
                  if (mParent != null) {
                        mIndex = mParent.indexOfChild(bRel);
                        mParent.removeView(bRel);
                  }
            }
            if (isBack) {
                  if (mIndex != -1){
                        mParent.addView(bRel,mIndex);
                  } else {
                        mParent.addView(bRel);
                  }  
            }
            return bRel;
      }
      @SimpleProperty
      public void FullScreen(boolean val){
            if (val) {
                  ShowDialog();                     
            } else {
                  HideFullScreen();
            }
      }
      /**
       * The timer is paused during the move so no sample lands while the view is detached;
       * afterwards the saved bar and title states are restored and playback seeks back to mPoint.
       */
      public void HideFullScreen(){
            if (mFull) {
                  form.ShowStatusBar(mStatBar);
                  form.TitleVisible(mTitle);
                  clock.TimerEnabled(false);
                  Hapus(bRel);
                  moveView(true);
                  mFull = false;
                  SeekTo(mPoint);
                  clock.TimerEnabled(true);
            }
      }
      /**
       * The form's current status bar and title visibility are saved before hiding them, so
       * HideFullScreen can restore them.
       */
      public void ShowDialog(){
            if (!mFull) {
                  mFull = true;
                  mStatBar = form.ShowStatusBar();
                  mTitle = form.TitleVisible();
                  form.ShowStatusBar(false);
                  form.TitleVisible(false);
                  clock.TimerEnabled(false);
                  RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                  relative.addView(moveView(false), rlp);
                  SeekTo(mPoint);
                  clock.TimerEnabled(true);  
            }
      }
      /**
       * Removes the overlay and adds it again, which places it after any content views added
       * since, then seeks back to the last sampled position.
       */
      @SimpleFunction
      public void refresh(){
            clock.TimerEnabled(false);
            try {
                  if (relative != null) {
                        Hapus(relative);
                        Acty.addContentView(relative, 
                              new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                  }
            }catch (Exception ex){
                  
            }
            SeekTo(mPoint);
            clock.TimerEnabled(true);
      }

      /**
       * false uses GONE, so the view also gives up its space in the layout.
       */
      public void Visible(View view, boolean visibility){
            if (visibility) {
                  view.setVisibility(View.VISIBLE);
            } else {
                  view.setVisibility(View.GONE);
            }
      }

    
    /*Stream Video*/
    private class StreamVideo extends AsyncTask<Void, Void, Void> {
        private boolean isFull = false;
        private VideoView mVid;
        public StreamVideo(VideoView vv){
            mVid = vv;
        }
        public StreamVideo(VideoView vv, boolean isFull){
            mVid = vv;
            this.isFull = isFull;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... params) {
          return null;
      
        }

        @Override
        protected void onPostExecute(Void args) {
            try {

                // The URL is also kept as the view's tag.
                mVid.setTag(mUrl);
                Uri video = Uri.parse(mUrl);

                mVid.setVideoURI(video);

                mVid.requestFocus();
                // On prepare, VideoReady is raised first, then playback starts.
                mVid.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        VideoReady();
                        mVid.start();
                    }
                });
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
        }

    }

    /**
     * The full-screen toggle runs only when ClickToFullScreen is set; the OnClick event is raised
     * either way.
     */
    @Override
    public void onClick(View view) {
        if (mCTF) {
            if (mFull){
                  HideFullScreen();
            } else {
                  ShowDialog();
            }
        }
        OnClick();
    }
    @Override
    public boolean onLongClick(View view) {
        if (mLCTF) {
            if (mFull){
                  HideFullScreen();
            } else {
                  ShowDialog();
            }
        }
        OnLongClick();
        // Returning true consumes the long click, so no click event follows it.
        return true;
    }
    /**
     * Returns the app's package name, or "" if the lookup throws.
     */
    public String NamaUser(){
        String rslt = "";
        try {
            rslt = container.$context().getPackageManager().getPackageInfo(container.$context().getPackageName(), 0).packageName;
        } catch (Exception e) {
            
        }
        return rslt;
    }
    /**
     * Returns true in the companion app; otherwise true only when the upper-cased package name
     * contains "A", e.g. "org.test.game" gives true and "org.test.io" gives false; any exception
     * gives false.
     */
    public boolean ceker(){
        boolean rslt = false;
        try {
        String AM = "a";
            if (isRepl) {
                  rslt = true;
            } else {
                if (AM == "") {
                    rslt = false;
                } else {
                    String pengguna = NamaUser();
                    pengguna = pengguna.toUpperCase();
                    String jualan = AM.toUpperCase();
                    if (pengguna.contains(jualan)) {
                      rslt = true;
                    } else{
                      rslt = false;
                    }
                }
            }
        } catch (Exception ex){
            rslt = false;
        }
        return rslt;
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
