/*
 * Wraps one Android MediaPlayer as an App Inventor non-visible component that loads, plays,
 * pauses, stops and seeks an audio source, and separately downloads a URL to a file on a
 * background AsyncTask. Source resolves the given path through RealPath and prepares the player
 * synchronously. Play starts playback and a Handler-driven loop that, while the player is playing,
 * raises OnProgress once a second and moves an optional progress dialog and a registered Slider.
 * Player buffering and completion callbacks become OnBuffering and OnCompletion events, and
 * touching the registered Slider seeks by percentage. Download shares a second progress dialog
 * with ShowDownDialog and reports through OnDownProgress and AfterDownResult.
 */
package nara.narisoft.kuszab86.StreamPlayer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.DesignerProperty;
import com.google.appinventor.components.annotations.SimpleEvent;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.SimpleProperty;
import com.google.appinventor.components.annotations.UsesPermissions;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.ComponentContainer;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.ReplForm;
import com.google.appinventor.components.runtime.Slider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@DesignerComponent(version = 1,
        category = ComponentCategory.EXTENSION,
        description = "Advance List Base on Component array.",
        nonVisible = true,
        iconName = "https://images.example/ext.png")

@SimpleObject(external = true)

@UsesPermissions(permissionNames = "android.permission.INTERNET, "
    + "android.permission.READ_EXTERNAL_STORAGE, "
    + "android.permission.WRITE_EXTERNAL_STORAGE, "
    + "android.permission.ACCESS_NETWORK_STATE")

public class StreamingMp3Player extends AndroidNonvisibleComponent implements Component,
        View.OnClickListener, View.OnTouchListener, View.OnLongClickListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Playback dialog created lazily by ShowDialog; its max is the duration in milliseconds, so
     * its progress and secondary progress are set in milliseconds, not percent.
     */
    private ProgressDialog pDialog;
    public ComponentContainer container;
    public Context context;
    /**
     * Set only by RegisSlider, together with seekBarProgress, so both stay null until then and the
     * null checks on mSlider also guard uses of seekBarProgress.
     */
    private Slider mSlider;
    public static final int VERSION = 2;
    private static final String LOG_TAG = "StreamingMp3Player";
    public boolean isRepl = false;
    /**
     * Resolved path of the loaded source; empty means nothing is loaded or the last load failed.
     */
    private String mUrl = "";
    private MediaPlayer mediaPlayer;
    /**
     * Duration of the prepared source, read once in Source; stays 0 until a source loads and is
     * set back to 0 when loading fails. Every percent-to-milliseconds conversion divides it by
     * 100.
     */
    private int mediaFileLengthInMilliseconds = 0;
    /**
     * Runs the delayed progress updates; its queue is cleared before each new post, so at most one
     * update is pending.
     */
    private final Handler handler = new Handler();
    private SeekBar seekBarProgress;

    /**
     * Keeps the container's context for the dialogs and marks the component as running in the
     * companion when the form is a ReplForm, which changes how RealPath resolves "//" paths and
     * lets ceker pass. The player is created once here and reused for every source, so its
     * listeners are attached only once.
     */
    public StreamingMp3Player(ComponentContainer container) {
        super(container.$form());
        this.container = container;
        this.context = container.$context();
        if (this.form instanceof ReplForm) {
            isRepl = true;
        }

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }

    /**
     * Raises OnProgress, then maps the playback position to a 0..100 value for the Slider and
     * passes the raw millisecond position to the dialog. At 30000 ms of a 120000 ms source,
     * 30000/120000 is 0.25 and val is 25. The float cast keeps the fraction that integer division
     * would lose. Once playback stops, no new callback is posted, so the loop ends and restarts on
     * the next Play.
     */
    private  void primarySeekBarProgressUpdater() {
        OnProgress();

        int val = (int)(((float) mediaPlayer.getCurrentPosition()/mediaFileLengthInMilliseconds)*100);

        if(pDialog != null ){pDialog.setProgress(Position());}
        if(mSlider != null ){mSlider.ThumbPosition(val);}

        // keep updating once a second while playback runs
        if (mediaPlayer.isPlaying()) {
            Runnable notification = new Runnable() {
                public void run() {
                    primarySeekBarProgressUpdater();
                }
            };
            // A callback still waiting from an earlier pass or Play call is dropped first, so only
            // one chain runs.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(notification,1000);
        }
    }

    /**
     * Fixes the Slider range at 0..99 to match the percentage the updater writes, and makes this
     * component the change and touch listener of its underlying SeekBar so touches can seek the
     * player.
     */
    @SimpleFunction
    public void RegisSlider(Slider slider)
    {
        this.mSlider = slider;
        mSlider.MinValue(0);
        mSlider.MaxValue(99);

        this.seekBarProgress = (SeekBar) slider.getView();
        seekBarProgress.setOnSeekBarChangeListener(this);
        seekBarProgress.setOnTouchListener( this);
    }

    /**
     * Reuses one dialog across calls and refreshes its max from GetDuration each time, so calling
     * it before a source is loaded gives a max of 0.
     */
    @SimpleFunction
    public void ShowDialog(String tittle, String message) {
        if (pDialog == null) {
            pDialog = new ProgressDialog(this.context);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }

        pDialog.setMax(GetDuration());
        pDialog.setMessage( message);
        pDialog.setTitle(tittle);
        pDialog.show();
    }

    @SimpleFunction
    public void DismissDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    @DesignerProperty(defaultValue = "", editorType = "string")
    @SimpleProperty
    public void Source(String val) {
        // A new source only reloads when its resolved path differs from the current one, or when
        // nothing is set yet. Setting the same path again keeps the prepared player and its
        // position.
        if (!RealPath(val).equals(mUrl) || mUrl == "") {
            mUrl = RealPath(val);
            // Reset returns the player to the idle state that setDataSource needs, dropping any
            // source that was playing.
            mediaPlayer.reset();

            // When ceker returns false, the new path is still stored in mUrl but the player stays
            // reset with no data source.
            if (ceker()) {
                try {
                    mediaPlayer.setDataSource(mUrl);
                    // prepare is synchronous, so a remote URL blocks the calling thread until
                    // enough data is buffered.
                    mediaPlayer.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A source that fails to load is reported and forgotten, so setting it again
                    // retries.
                    form.dispatchErrorOccurredEvent(this, "Source", 701, val);
                    mUrl = "";
                }

                // Read after prepare, because the duration is only known once the player is
                // prepared; a source that failed to load has none.
                mediaFileLengthInMilliseconds = mUrl.isEmpty() ? 0 : mediaPlayer.getDuration();

            }
        }
    }

    @SimpleProperty()
    public String Source()
    {
        return mUrl;
    }

    @SimpleFunction
    public void Stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            // Prepared again, as Source prepares it, so Play after Stop plays again.
            try {
                mediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SimpleFunction
    public void Play() {
        // The isPlaying guard stops start from being called twice. The updater below always runs,
        // even if playback was already active, and replaces the chain already running.
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();

        }

        primarySeekBarProgressUpdater();
    }

    /**
     * The position is kept, so Play resumes from it; the progress loop ends on its next tick
     * because isPlaying is then false.
     */
    @SimpleFunction
    public void Pause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @SimpleProperty
    public boolean IsPlaying() {
        return mediaPlayer.isPlaying();
    }

    /**
     * Passes the milliseconds to seekTo as given, with no clamping to the duration.
     */
    @SimpleProperty
    public void Position(int milisecond) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(milisecond);
        }
    }

    @SimpleProperty()
    public int Position() {
        return mediaPlayer.getCurrentPosition();
    }

    /**
     * Returns the duration cached by the last Source load rather than querying the player.
     */
    @SimpleProperty()
    public int GetDuration() {
        return mediaFileLengthInMilliseconds;
    }

    @DesignerProperty(defaultValue = "False", editorType = "boolean")
    @SimpleProperty()
    public void Looping(boolean val) {
        // Reads and writes go straight to the player, with no field, so the getter reports the
        // player's own state.
        mediaPlayer.setLooping(val);
    }

    @SimpleProperty()
    public boolean Looping() {
        return mediaPlayer.isLooping();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Forwards the player's end-of-playback callback as the OnCompletion event.
        OnCompletion();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
            // Seekbar onTouch event handler: seeks the MediaPlayer to the seekBar primary progress position
            if (mediaPlayer.isPlaying()) {
                SeekBar sb = (SeekBar) v;
                // Divides first, in integers: a 245000 ms source gives 2450 per step, so progress
                // 40 seeks to 98000 ms.
                int playPositionInMillisecconds = (mediaFileLengthInMilliseconds / 100) * sb.getProgress();
                mediaPlayer.seekTo(playPositionInMillisecconds);
            }
       // Returning false leaves the touch to the SeekBar itself, so its thumb still moves.
       return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        OnBuffering(percent);

        // Converts the buffered percent to milliseconds for the dialog: 50 percent of a 200000 ms
        // source is 2000 * 50 = 100000.
        int pos = (mediaFileLengthInMilliseconds / 100) * percent;

        if (pDialog != null) {
            pDialog.setSecondaryProgress(pos);

        }

        if (mSlider != null) {
            // updates the SeekBar secondary progress by the current loading position
            seekBarProgress.setSecondaryProgress(percent);

        }
    }

    @SimpleEvent()
    public void OnBuffering(int percent) {
        EventDispatcher.dispatchEvent(this, "OnBuffering", percent);
    }

    @SimpleEvent()
    public void OnCompletion() {
        EventDispatcher.dispatchEvent(this, "OnCompletion");
    }

    @SimpleEvent()
    public void OnProgress() {
        EventDispatcher.dispatchEvent(this, "OnProgress");
    }

    public String RealPath(String fileName) {
        File sd = Environment.getExternalStorageDirectory();

        String RealPath = "";

        if (fileName.startsWith("file:///")) {
            RealPath = fileName.substring(7);
        }
        else if (fileName.startsWith("//")) {
            RealPath = fileName.substring(2);

            if (this.isRepl) {
                RealPath = Environment.getExternalStorageDirectory().getPath()
                        + "/AppInventor/assets/"
                        + RealPath;
            }
        }
        else if (fileName.startsWith("/")) {
            RealPath = sd + fileName;
        }
        else {
            RealPath = fileName;
        }

        return RealPath;
    }

    //DOWNLOAD------------------------------------------------------------------
    private ProgressDialog mProgressDialog;
    /**
     * Most recent task started by Download; CancelDownload acts only on this one, and a new
     * Download replaces the reference without touching an earlier task.
     */
    private DownloadTask downloadTask;
    /**
     * Raised when the user cancels the download dialog; it only reports the cancel and does not
     * stop the task.
     */
    @SimpleEvent
    public void OnDownDissmis() {
        EventDispatcher.dispatchEvent(this, "OnDownDissmis");
    }
    @SimpleEvent
    public void OnDownProgress(int percent) {
        EventDispatcher.dispatchEvent(this, "OnDownProgress", percent);
    }
    @SimpleEvent
    public void AfterDownResult(String messageIfError, String pathname) {
        EventDispatcher.dispatchEvent(this, "AfterDownResult", messageIfError, pathname);
    }
    /**
     * Shares mProgressDialog with DownloadTask, which builds the same dialog when this was never
     * called; the max is 100 because progress is published as a percentage.
     */
    @SimpleFunction
    public void ShowDownDialog(String tittle, String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this.context);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    OnDownDissmis();
                }
            });
        }

        mProgressDialog.setMax(100);
        mProgressDialog.setMessage(message);
        mProgressDialog.setTitle(tittle);
        mProgressDialog.show();
    }

    @SimpleFunction()
    public void CancelDownload() {
        if (downloadTask != null) {
            // With true, the worker thread is also interrupted; the read loop checks isCancelled
            // after each block and returns early.
            downloadTask.cancel(true);
            mProgressDialog.dismiss();
        }
    }

    @SimpleFunction()
    public void DismissDownDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Resolves the target path the same way Source does, then starts the task; the result arrives
     * later through AfterDownResult on the main thread.
     */
    @SimpleFunction()
    public void Download(String url, String pathname) {

        downloadTask = new DownloadTask(RealPath(pathname));
        downloadTask.execute(url);

    }

    /**
     * Downloads one URL into the path given at construction. doInBackground returns null for
     * success or cancellation and an error text otherwise, and onPostExecute turns that into
     * AfterDownResult.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        private String path;

        public DownloadTask(String path) {
            this.path = path;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Only prepares the dialog and resets it to 0; it appears only if ShowDownDialog shows
            // it.
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(context);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        OnDownDissmis();
                    }
                });
            }

            mProgressDialog.setProgress(0);
            mProgressDialog.setMax(100);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            int prog = progress[0];

            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            OnDownProgress(prog);
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            mProgressDialog.dismiss();
            mProgressDialog.setProgress(0);

            // An empty message marks success, and a failure gets the "Download error: " prefix.
            // For a cancelled task AsyncTask calls onCancelled instead, so no result event is
            // raised.
            if (result != null) {
                AfterDownResult("Download error: " + result, this.path);
            } else {
                AfterDownResult("", this.path);
            }
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            URL url;
            try {
                url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode() + " "
                            + connection.getResponseMessage();
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                output = new FileOutputStream(this.path);

                // Copies in 4096-byte blocks. Total is a long so that total * 100 cannot overflow
                // for large files: 2048000 bytes of 4096000 gives 50.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // stop when the task has been cancelled
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0){ // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    }
                    output.write(data, 0, count);
                }

            } catch (Exception e) {
                // Any failure, such as a malformed URL or an unwritable path, comes back as its
                // text and ends up in AfterDownResult.
                return e.toString();
            } finally {
                // Runs on every path, including the early returns for a bad status or a cancel, so
                // the streams are closed and the connection dropped each time.
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }

                if (connection != null) {
                    connection.disconnect();
                }
            }

            return null;
        }
    }


    //CEKER-----------------------------
    public String NamaUser() {
        // Reads the app's own package name through PackageManager; an empty string is returned
        // when the lookup throws.
        String rslt = "";

        try {
            rslt = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (Exception e) {

        }

        return rslt;
    }

    // outside the companion, only plays if the package name contains the expected text
    public boolean ceker() {

        try {
            String pengguna = "a";

            // Inside the companion the check is skipped and loading always proceeds. Outside it,
            // both sides are upper-cased, so the package name passes when it contains the fixed
            // text "a" in either case.
            if (!this.isRepl) {
                if (pengguna == "") {
                    return false;
                } else {
                    String jualan = this.NamaUser().toUpperCase();
                    String pekerja = pengguna.toUpperCase();

                    if (!jualan.contains(pekerja)) {
                        return false;
                    }

                }
            }

            return true;
        }
        catch (Exception erw) {
            return false;
        }
    }
}
