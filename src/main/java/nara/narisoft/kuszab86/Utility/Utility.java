/*
 * Offers App Inventor blocks that reshape record lists and browse the file system. setLatest and
 * setChart read fixed item positions from each record, do their work through runOnUiThread, and
 * report through the Result and ResultChart events. getSort lists a directory with folders before
 * files, as [name, path, kind, size] lists. It also sets root, which MainPath returns, and appends
 * the path to history, which GetGoBack unwinds. RealPath turns App Inventor style paths into file
 * system paths, and the JSON blocks return an empty string when they fail.
 */
package nara.narisoft.kuszab86.Utility;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.View;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.SimpleEvent;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.UsesPermissions;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.Clock;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.ComponentContainer;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.ReplForm;
import com.google.appinventor.components.runtime.util.JsonUtil;
import com.google.appinventor.components.runtime.util.YailList;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@DesignerComponent(version = 1,
        description = "",
        category = ComponentCategory.EXTENSION,
        nonVisible = true, iconName = "https://icons.example/ext.png")
@SimpleObject(external = true)
@UsesPermissions(permissionNames = "android.permission.INTERNET, android.permission.READ_EXTERNAL_STORAGE, android.permission.WRITE_EXTERNAL_STORAGE, android.permission.ACCESS_NETWORK_STATE")
public class Utility extends AndroidNonvisibleComponent implements Component, View.OnClickListener, View.OnLongClickListener {
    public static final int VERSION = 2;
    /**
     * Groups records by their item 2 and is rebuilt on each setLatest call.
     */
    public HashMap<String, List<YailList>> dataKat;
    public ComponentContainer container;
    public Context context;
    public boolean isRepl = false;
    private String root = "/";
    private static final String LOG_TAG = Utility.class.getSimpleName();
    /**
     * Holds each path listed by getSort, newest last.
     */
    private List<String> history;
    private Activity acty;

    public Utility(ComponentContainer componentContainer) {
        super(componentContainer.$form());
        history = new ArrayList<String>();
        dataKat = new HashMap<String, List<YailList>>();
        container = componentContainer;
        context = container.$context();
        // Kept as an Activity so setLatest and setChart can call runOnUiThread.
        acty = (Activity)context;
        if (form instanceof ReplForm) isRepl = true;
    }

    /**
     * Each element of list must be a YailList whose item 4 parses as a long millisecond time.
     */
    @SimpleFunction
    public void setLatest(final YailList list) {
        acty.runOnUiThread(new Runnable() {
            public void run() {
                dataKat.clear();
                List<YailList> mTopTen = new ArrayList<>();
                List<YailList> mWeek = new ArrayList<>();
                List<String> mTipe = new ArrayList<>();
                List<YailList> mKategori = new ArrayList<>();
                for (int i =0; i < list.size(); i++) {
                    YailList subList = (YailList)list.getObject(i);
                    // The first ten records (indexes 0–9) go into the top-ten list in input order.
                    if (i<=9) {
                        mTopTen.add(subList);
                    }
                    // The cutoff is now minus one week, recomputed for each record. A record is
                    // recent when item 4 is at or after the cutoff, and only the first recent
                    // record for each item-2 value is kept.
                    long miliWeek = Clock.GetMillis(Clock.AddWeeks(Clock.Now(), -1));
                    if (Long.valueOf(subList.getString(4))>=miliWeek && !mTipe.contains(subList.getString(2))) {
                        mWeek.add(subList);
                        mTipe.add(subList.getString(2));
                    }
                    // Every record, recent or not, is appended to its item-2 group.
                    List<YailList> mKat = dataKat.get(subList.getString(2));
                    if (mKat==null) mKat = new ArrayList<>();
                    mKat.add(subList);
                    dataKat.put(subList.getString(2), mKat);
                }
                // Groups are emitted only for values in mTipe, in that order. A value with no
                // recent record stays in dataKat but is left out of mKategori.
                for (int i=0; i<mTipe.size();i++) {
                    List<YailList> mFile = dataKat.get(mTipe.get(i));
                    mKategori.add(YailList.makeList(mFile));
                }

                // Index k of mTipe names both the recent record at index k of mWeek and the full
                // group at index k of mKategori.
                Result(YailList.makeList(mWeek), YailList.makeList(mTopTen), YailList.makeList(mTipe), YailList.makeList(mKategori));
            }
        });
    }

    @SimpleEvent
    public void Result(YailList mWeek, YailList mTopten, YailList mTipe, YailList mKategori) {
        EventDispatcher.dispatchEvent(this, "Result", mWeek, mTopten, mTipe, mKategori);
    }

    /**
     * Matches day j by the text "dd/" + mMonth, so j 5 with mMonth "07" looks for "05/07". Item 6
     * of a matching record must be an integer string.
     */
    @SimpleFunction
    public void setChart(final YailList list, final String mMonth) {
        acty.runOnUiThread(new Runnable() {
            public void run() {
                String mDate;
                List<YailList> mResult = new ArrayList<>();
                // Index 0 sums the records whose item 7 contains "Pemasukan", and index 1 sums all
                // others; both are reset to zero for each day.
                Object[] mTotal = new Object[2];
                for (int j = 1; j < 32; j++) {
                    mTotal[0] = 0;
                    mTotal[1] = 0;
                    if (j < 10) {
                        mDate = "0" + j + "/" + mMonth;
                    } else {
                        mDate = j + "/" + mMonth;
                    }
                    for (int i = 0; i < list.size(); i++) {
                        YailList subList = (YailList) list.getObject(i);
                        // Uses contains rather than equals, so item 1 may hold more text around
                        // the day and month.
                        if (subList.getString(1).contains(mDate)) {
                            if (subList.getString(7).contains("Pemasukan")) {
                                mTotal[0] = (Integer) mTotal[0] + Integer.valueOf(subList.getString(6));
                            } else {
                                mTotal[1] = (Integer) mTotal[1] + Integer.valueOf(subList.getString(6));
                            }
                        }
                    }
                    // Adds one pair per day, so the chart always has 31 entries, with index 0 for
                    // day 1.
                    mResult.add(YailList.makeList(mTotal));
                }
                ResultChart(YailList.makeList(mResult));
            }
        });
    }

    @SimpleEvent
    public void ResultChart(YailList mChart) {
        EventDispatcher.dispatchEvent(this, "ResultChart", mChart);
    }

    /**
     * Returns an empty string when conversion fails.
     */
    @SimpleFunction
    public String JsonEncode(Object value) {
        String s = "";
        try {
            s = JsonUtil.getJsonRepresentation(value);
        } catch (Exception e) {

        }
        return s;
    }

    /**
     * Returns an empty string, not null, when the text fails to parse.
     */
    @SimpleFunction
    public Object JsonDecode(String value) {
        Object o = "";
        try {
            o = JsonUtil.getObjectFromJson(value);
        } catch (Exception e) {

        }
        return o;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Returning true marks the long click as consumed.
     */
    @Override
    public boolean onLongClick(View view) {
        return true;
    }

    @SimpleFunction
    public String RealPath(String fileName) {
        String RealPath;
        File sd = Environment.getExternalStorageDirectory();
        if (fileName.startsWith("file:///")) {
            RealPath = fileName.substring(7);
        } else if (fileName.startsWith("//")) {
            RealPath = fileName.substring(2);
            if (isRepl) RealPath = Environment.getExternalStorageDirectory().getPath() + "/AppInventor/assets/" + RealPath;
        } else if (fileName.startsWith("/")) {
            RealPath = sd + fileName;
        } else {
            RealPath = fileName;
        }
        return RealPath;
    }

    /**
     * Adds a missing trailing slash to root itself, so later calls return the same value.
     */
    @SimpleFunction
    public String MainPath() {
        // root is set by getSort; before any listing it is "/", where GetGoBack starts too.
        if (!root.endsWith("/")) root = root + "/";
        return root;
    }

    /**
     * The last history entry is the directory shown now, so it is dropped. The entry before it is
     * also removed because getSort adds it back: [/a, /a/b] becomes [/a] after getSort("/a"). With
     * one entry or none, it lists "/".
     */
    @SimpleFunction(description = "Go To The Previous Directory")
    public YailList GetGoBack() {
        String dirPath = "/";
        if (history.size() > 0) {
            history.remove(history.size() - 1);
            if (history.size() > 0) {
                dirPath = history.get(history.size() - 1);
                history.remove(history.size()-1);
            }
            return getSort(dirPath);
        }
        return getSort(dirPath);
    }
    /**
     * RealPath("/") yields the external storage path followed by "/".
     */
    @SimpleFunction(description = "Go To Sdcard")
    public YailList GetToSDCARD() {
        return getSort(RealPath("/"));
    }
    /**
     * Sets root and history before listing, so they change even when listing fails. listFiles
     * returns null for a missing or unreadable path; the exception this causes is caught and an
     * empty list is returned. Folders and files are each sorted by File.compareTo, which orders
     * them by path.
     */
    @SimpleFunction
    public YailList getSort(String dirPath) {
        root = dirPath;
        history.add(dirPath);
        File file = new File(dirPath);
        File[] files = file.listFiles();
        List tmplst = new ArrayList();
        try {
            List<File> fold = new ArrayList<>();
            List<File> fil = new ArrayList<>();

            for (int i = 0; i < files.length; i++) {
                file = files[i];
                if (file.isDirectory()) {
                    fold.add(file);
                } else {
                    fil.add(file);
                }
            }
            Collections.sort(fold);
            Collections.sort(fil);
            for (int i = 0; i < fold.size(); i++) {
                List tmp = new ArrayList();
                tmp.add(fold.get(i).getName());
                tmp.add(fold.get(i).getAbsolutePath());
                tmp.add("Folder");
                // For a folder, the size is File.length of the directory entry itself, not the
                // total of its contents.
                tmp.add(getSize(fold.get(i)));
                tmplst.add(YailList.makeList(tmp));
            }
            for (int i = 0; i < fil.size(); i++) {
                List tmp = new ArrayList();
                tmp.add(fil.get(i).getName());
                tmp.add(fil.get(i).getAbsolutePath());
                tmp.add("File");
                tmp.add(getSize(fil.get(i)));
                tmplst.add(YailList.makeList(tmp));
            }
        } catch (Exception e) {

        }
        return YailList.makeList(tmplst);
    }

    /**
     * Divides by 1024 with truncation at each step, so 3,500,000 bytes gives 3417 KB and then 3
     * MB. Because the tests use >, exactly 1024 stays in the smaller unit.
     */
    private String getSize(File file) {
        long size = file.length();
        int akhir = (int) (size / 1024);

        String hasil = akhir + "KB";
        if (akhir > 1024) {
            hasil = (akhir / 1024) + "MB";
            akhir = akhir / 1024;
        }
        if (akhir > 1024) {
            hasil = (akhir / 1024) + "GB";
        }

        return hasil;
    }
}
