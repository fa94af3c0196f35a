/*
 * An App Inventor non-visible extension that builds a scrolling ListView inside a
 * VerticalArrangement placed in a caller-chosen arrangement, and fills it from a list of YailList
 * rows. Row layouts are described by descriptor lists from the Set* functions, and RegisHVA keeps
 * them in structure. Row data lives in m_Devices. The CustomAdapter keeps its own copy of that
 * data, refreshed only by Start, Refresh or Clear. The adapter binds each row through a
 * CustomAdapterView built with this component, which reads its public style fields. Images go
 * through PicassoUtil, and a SwipeRefresh wrapper is added only if enabled before RegisHVA runs.
 */
package nara.narisoft.kuszab86.OwnListview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.DesignerProperty;
import com.google.appinventor.components.annotations.SimpleEvent;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.SimpleProperty;
import com.google.appinventor.components.annotations.UsesLibraries;
import com.google.appinventor.components.annotations.UsesPermissions;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.AndroidViewComponent;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.ComponentContainer;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.HVArrangement;
import com.google.appinventor.components.runtime.Label;
import com.google.appinventor.components.runtime.ReplForm;
import com.google.appinventor.components.runtime.VerticalArrangement;
import com.google.appinventor.components.runtime.util.YailList;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@DesignerComponent(version = 1,
	description = "Advance List Base on Component array.",
	category = ComponentCategory.EXTENSION,
	nonVisible = true,
	iconName = "https://icons.example/ext.png")
@SimpleObject(external = true)
@UsesLibraries(libraries = "picasso.jar")
@UsesPermissions(permissionNames = "android.permission.INTERNET, android.permission.READ_EXTERNAL_STORAGE, android.permission.WRITE_EXTERNAL_STORAGE, android.permission.ACCESS_NETWORK_STATE")

public class OwnListview
  extends AndroidNonvisibleComponent
  implements Component
{
  public static final int VERSION = 2;
  private static final String LOG_TAG = "StreamVideo";

  /**
   * True when running inside the companion (ReplForm), which changes how asset paths and fonts are
   * resolved.
   */
  public boolean isRepl = false;
  public int mHeight = 65;
  /**
   * Reset to 0 by Clear; no shown code sets it to anything else.
   */
  public int mSelidx = 0;
  private VerticalArrangement mainvsa;
  private ListView ls2;
  public boolean mVertical = false, mZoom = false, isRipple = false;
  public boolean isSwipeRefresh = false;
  public int mValign = 1, mHalign = 1;

  public int mPadding = 1, mRalpha = 45;
  /**
   * Holds the loading-image path in the "//" or "/" form that RealPath understands.
   */
  public String nunggu = "";
  public Typeface fonticon;
  public SwipeRefresh srl;


  public int mItemsColor;
  public int mSwipeBackColor;
  public int mRColor;

  public ComponentContainer container;
  public Context context ;
  public Activity Acty;
  /**
   * The editable item list. Every index-based function here works on it, not on the adapter's
   * copy.
   */
  private List m_Devices = new ArrayList();
  private CustomAdapter lvAdapter;

  /**
   * Feeds rows to the ListView from its own list, copied from m_Devices, so changes to m_Devices
   * show only after setAdapt runs.
   */
  public class CustomAdapter extends BaseAdapter {

		public List list = new ArrayList();
		/**
		 * Records the last position bound in getView.
		 */
		private int cLatest;
		/**
		 * Parallel to listOfcav: entry i is the root view of listOfcav entry i, so indexOf on a
		 * recycled view finds its CustomAdapterView.
		 */
		List<View> listOfcv = new ArrayList<View>();
		List<CustomAdapterView> listOfcav = new ArrayList<CustomAdapterView>();
		

		public CustomAdapter() {
			cLatest = 0;
		}

		/**
		 * Copies the given items rather than keeping the caller's list.
		 */
		public CustomAdapter(List val) {
			cLatest = 0;
			list.clear();
			list.addAll(val);
		}

		

		/**
		 * Replaces the whole copy and tells the ListView to rebind its visible rows.
		 */
		public void setAdapt(List val) {
			list.clear();
			list.addAll(val);
			notifyDataSetChanged();
		}

		/**
		 * idxComp is 1-based, so 1 reaches lstComp entry 0. Only item views created so far are
		 * changed, and components that are not Labels are skipped.
		 */
		public void setLabelHTML(int idxComp, boolean value) {
			for (int i = 0; i < listOfcav.size(); i++) {
				AndroidViewComponent view = listOfcav.get(i).lstComp.get(idxComp - 1);
				if (view instanceof Label) {
					((Label) view).HTMLFormat(value);
				}
			}
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A null convertView means a new row view is needed. Otherwise it is a recycled one whose
		 * CustomAdapterView is reused and rebound to the new position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			CustomAdapterView cv;
			if (convertView == null) {

				cv = new CustomAdapterView(OwnListview.this);

			
				convertView = cv.mItem.getView();
				// Both lists get their entry at the same time, which keeps their indexes aligned.
				listOfcav.add(cv);
				listOfcv.add(cv.mItem.getView());
				cv.mRow = position;
			} else {

				// Recycled row: look up the item view that was built for it
				int id = listOfcv.indexOf(convertView);
				cv = listOfcav.get(id);
				cv.mRow = position;
			}

			// Each item must be a YailList, or the cast fails.
			cv.setValue((YailList) list.get(position));
			cLatest = position;
			return convertView;

		}

		private class OnItemClickListener implements View.OnClickListener {
			private int mPosition;

			OnItemClickListener(int mposition) {

				mPosition = mposition;
			}

			public void onClick(View arg0) {

			}
		}


	}
  /**
   * Row layout descriptor passed to RegisHVA.
   */
  public YailList structure;
  public PicassoUtil picasso;
  /**
   * The container's context is cast to Activity, so it must be one.
   */
  public OwnListview(ComponentContainer container) {

	  super(container.$form());
	  this.container = container;
	  context=container.$context();
	
	Acty=(Activity)this.context;
    if(this.form instanceof ReplForm)
    isRepl = true;
    picasso = new PicassoUtil(container);


  }
 

  /**
   * Rebuilds the host arrangement on each call but reuses the same ListView and adapter. Nothing
   * is built when ceker fails.
   */
  @SimpleFunction(description = "Regis HVArrangement")
  public void RegisHVA(HVArrangement hvArrangement, YailList structure) {

	  this.structure = structure;
		if(ceker()){
		// The arrangement of an earlier call is taken off the screen, so only the new one shows.
		if (mainvsa != null) picasso.Hapus(mainvsa.getView());
		mainvsa = new VerticalArrangement(hvArrangement);
		// -2 is App Inventor's fill-parent size, and 3 is its centre horizontal alignment.
		mainvsa.Width(-2);
		mainvsa.Height(-2);
		mainvsa.AlignHorizontal(3);

		if (ls2 == null)
			ls2 = new ListView(context);

		// A transparent cache hint stops the list painting a solid colour behind rows while
		// scrolling.
		ls2.setCacheColorHint(Color.TRANSPARENT);
		// Detaches the current adapter before it is set again.
		ls2.setAdapter(null);

		// A fresh empty item list. A reused adapter still shows its old copy until Start, Refresh
		// or Clear.
		m_Devices = new ArrayList();
		if (lvAdapter == null)
			lvAdapter = new CustomAdapter(m_Devices);

		ls2.setAdapter(lvAdapter);

		// The list fills the whole arrangement.
		ViewGroup.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		ViewGroup vgmain = (ViewGroup) mainvsa.getView();
		vgmain.removeAllViews();
		// A list kept from an earlier call leaves its old parent first.
		picasso.Hapus(ls2);
		vgmain.addView(ls2, mLayoutParams);
		// Swipe refresh is added only when EnableSwipeRefresh was set before this call.
		regisSrl();
		
		}

	
  }




  @SimpleProperty()
  public int SelectedIndex(){
	  
	  return mSelidx;
	  
  }


  @SimpleFunction(description = "Add new List Item")
  public void Start(YailList list) {
	// Clear empties m_Devices and pushes the empty list to the adapter before the new items are
	// added.
	Clear();
	
  
	  m_Devices.addAll(Arrays.asList(list.toArray()));
	  	
		  // If ceker fails, the items stay in m_Devices but never reach the adapter.
		  if (ceker()) {

				if (lvAdapter == null) {
					lvAdapter = new CustomAdapter(m_Devices);
					ls2.setAdapter(lvAdapter);

				} else {
					lvAdapter.setAdapt(m_Devices);

				
			}
		}
	
	
}


  /**
   * Appends without refreshing, so call Refresh to show it.
   */
  @SimpleFunction public void AddValue(YailList value) {
	m_Devices.add(value);

}
  /**
   * index and compId are 1-based. SetValue(2, 3, v) copies row 1, sets element 2 to v and stores a
   * new YailList in its place. The change is not shown until Refresh.
   */
  @SimpleFunction public void SetValue(Object value, int index, int compId) {
	Object[] data=	((YailList)m_Devices.get(index-1)).toArray();
	data[compId-1]=value;
	m_Devices.set(index-1, YailList.makeList(data));

}
  /**
   * 1-based like SetValue, and reads m_Devices, which may differ from what is on screen.
   */
  @SimpleFunction public Object GetValue(int index, int compId) {
	 return ((YailList)m_Devices.get(index-1)).getObject(compId-1);

}
  @SimpleFunction public Object GetListValue(int index) {
	 return m_Devices.get(index-1) ;

}
  /**
   * Counts the adapter's copy, so after AddValue or Remove without Refresh it can differ from the
   * stored items.
   */
  @SimpleFunction public int Listcount() {
	 return lvAdapter.getCount();

}
  /**
   * Removes the 1-based row from m_Devices only, with no refresh.
   */
  @SimpleFunction public void Remove(int index) {
	 m_Devices.remove(index-1);

}
  /**
   * Does nothing before an adapter exists, which is the case until RegisHVA or Start creates one.
   */
  @SimpleFunction public void Refresh() {
		  if(lvAdapter!=null){
		  lvAdapter.setAdapt(m_Devices);
  
		  }
}

  /**
   * Empties the items, resets the selection and refreshes the list.
   */
  @SimpleFunction(description="Clear All Items")
  
  public void Clear(){
		  m_Devices.clear();
      mSelidx=0;  
      Refresh();


  }
  @SimpleFunction
  public void clearCache(){
   picasso.clearCache();
  }

  /**
   * The key is resolved with RealPath first, so "//name" and "/name" forms map the same way as
   * elsewhere.
   */
  @SimpleFunction(description="Clear Specified Chace on Storage")
  
  public void ClearSpecifiedChache(String key){
  picasso.remove(RealPath(key));

  }

  @DesignerProperty(defaultValue = "2", editorType = "non_negative_integer")
  @SimpleProperty()
  public void ListPadding(int val) {
  mPadding = val;
  }

  @SimpleProperty()
  public int ListPadding() {
  return mPadding;
  }
  @DesignerProperty(defaultValue = "45", editorType = "non_negative_integer")
  @SimpleProperty()
  public void RippleAlpha(int val) {
  mRalpha = val;
  
  }

  @SimpleProperty()
  public int RippleAlpha() {
  return mRalpha;
  }

  @DesignerProperty(defaultValue = "65", editorType = "integer")
  @SimpleProperty()
  public void HeightItem(int val) {
  mHeight = val;

  }

  @SimpleProperty()
  public int HeightItem() {
  return mHeight;
  }
  

  @DesignerProperty(defaultValue = "False", editorType = "boolean")
  @SimpleProperty()
  public void isVerticalArrangement(boolean val) {
  mVertical = val;

  }

  @SimpleProperty()
  public boolean isVerticalArrangement() {
  return mVertical;
  }
  @DesignerProperty(defaultValue = "False", editorType = "boolean")
  @SimpleProperty()
  public void RippleEffect(boolean val) {
  isRipple = val;

  }

  @SimpleProperty()
  public boolean RippleEffect() {
  return isRipple;
  }
  @DesignerProperty(defaultValue = "False", editorType = "boolean")
  @SimpleProperty()
  public void RippleZoom(boolean val) {
  mZoom = val;

  }

  @SimpleProperty()
  public boolean RippleZoom() {
  return mZoom;
  }

  /**
   * Stored on the PicassoUtil instance, not on this component.
   */
  @DesignerProperty(defaultValue = "False", editorType = "boolean")
  @SimpleProperty()
  public void CacheToStorage(boolean val) {
  picasso.stChache = val;
  }

  @SimpleProperty()
  public boolean CacheToStorage() {
  return picasso.stChache;
  }

  @SimpleProperty
  public int AlignHorizontal() {

  return mHalign;

  }

  @DesignerProperty(defaultValue = "1", editorType = "horizontal_alignment")
  @SimpleProperty
  public void AlignHorizontal(int alignment) {
  mHalign = alignment;
  }

  @SimpleProperty
  public int AlignVertical() {

  return mValign;

  }

  @DesignerProperty(defaultValue = "1", editorType = "vertical_alignment")
  @SimpleProperty
  public void AlignVertical(int alignment) {

  mValign = alignment;

  }


  @DesignerProperty(defaultValue = "&H00FFFFFF", editorType = "color")
  @SimpleProperty()
  public void BackItemColor(int val) {
  mItemsColor = val;

  }

  @SimpleProperty()
  public int BackItemColor() {
  return mItemsColor;
  }

  @DesignerProperty(defaultValue = "&H00FFFFFF", editorType = "color")
  @SimpleProperty()
  public void SwipeBackColor(int val) {
  mSwipeBackColor = val;

  }

  @SimpleProperty()
  public int SwipeBackColor() {
  return mSwipeBackColor;
  }

  @DesignerProperty(defaultValue = "&H00FFFFFF", editorType = "color")
  @SimpleProperty()
  public void RippleColor(int val) {
  mRColor = val;

  }

  @SimpleProperty()
  public int RippleColor() {
  return mRColor;
  }

  @DesignerProperty(defaultValue = "", editorType = "asset")
  @SimpleProperty()
  public void ImageLoading(String val) {

  // Paths without a leading "/" get "//" prepended, which RealPath treats as an asset name. For
  // example "load.gif" becomes "//load.gif".
  if (val.startsWith("/"))
  nunggu = val;
  else
  nunggu = "//" + val;

  picasso.mLoading(nunggu);

  }
  /**
   * null or empty gives the default typeface. In the companion the font is read from the assets
   * folder on external storage through RealPath; in a built app it comes from the APK assets.
   */
  public Typeface Font(String val){
	  
      return ((val != null) && !val.isEmpty()) ? (isRepl ? Typeface.createFromFile(RealPath("//" + val)) : Typeface.createFromAsset(context.getAssets(), val)) : Typeface.DEFAULT;
  }
  /**
   * Same resolution as Font, but stores the result in fonticon for icon rows.
   */
  @DesignerProperty(defaultValue = "", editorType = "asset")
  @SimpleProperty()
  public void FontIcon(String val) {
if ((val != null) && !val.isEmpty()) {

	 
if(isRepl)
 fonticon = Typeface.createFromFile(RealPath("//" +val));
 else
 fonticon = Typeface.createFromAsset(context.getAssets(), val);
 }

 else {
 fonticon = Typeface.DEFAULT;


 }


  }


  /**
   * Returns an empty string if the package lookup throws.
   */
  public String NamaUser() {
  String bal = "";

  try {

  bal = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName
  ;
  } catch (Exception e) {

  }

  return bal;

  }

  // Outside the companion, the app's package name must contain the expected key
  public boolean ceker() {


  // Any exception makes the check fail. In the companion the check is skipped and true is
  // returned.
  try {
  if (!this.isRepl) {


	  String pengguna = "a";

	if (pengguna == "")
  return false;

  if (!NamaUser().toUpperCase().contains(pengguna.toUpperCase()))
  return false;
  }
  } catch (Exception e) {
  return false;

  }
  return true;
  }


  /**
   * These events raise the block events with a row index, a value and a component id.
   */
  @SimpleEvent()
  public void AfterClicked(int idx, Object data, int compId) {
  EventDispatcher.dispatchEvent(this, "AfterClicked", idx, data, compId);
  }

  @SimpleEvent()
  public void AfterLongClicked(int idx, Object data, int compId) {
  EventDispatcher.dispatchEvent(this, "AfterLongClicked", idx, data, compId);
  }

  @SimpleEvent()
  public void SliderChanged(int idx, Object value, int compId) {
  EventDispatcher.dispatchEvent(this, "SliderChanged", idx, value, compId);
  }

  @SimpleEvent()
  public void CheckBoxChanged(int idx, boolean isChecked, int compId) {
  EventDispatcher.dispatchEvent(this, "CheckBoxChanged", idx, isChecked, compId);
  }


  public String RealPath(String fileName) {

  String RealPath = "";
  File sd = Environment.getExternalStorageDirectory();

  if (fileName.startsWith("file:///"))
  RealPath = fileName.substring(7);
  else if (fileName.startsWith("//")) {
  RealPath = fileName.substring(2);

  if (isRepl)
  RealPath = Environment.getExternalStorageDirectory().getPath() + "/AppInventor/assets/" + RealPath;
  } else if (fileName.startsWith("/")) {
  RealPath = sd + fileName;
  } else {
  RealPath = fileName;

  }
  Log.d(LOG_TAG, "RealPath= " + RealPath);
  return RealPath;

  }

  /**
   * Builds an "IMAGE" descriptor. It also raises PicassoUtil's target size to the largest image
   * seen so far, in pixels. For example, at density 2 a width of 100 gives 200, which replaces an
   * earlier 150 but not 250.
   */
  @SimpleFunction()
  public YailList SetImage(int width, int height, String container, Object scaletype, int radius) {
  Object[] data = {"IMAGE", width, height, container, scaletype, radius};
  if (picasso.mWidth < getPixel(width))
  picasso.mWidth = getPixel(width);

  if (picasso.mHeight < getPixel(height))
  picasso.mHeight = getPixel(height);

  return YailList.makeList(data);

  }
  /**
   * Converts dp to pixels and truncates. At density 1.5, 65 gives 97.5, which becomes 97.
   */
  @SimpleFunction public int getPixel(int valX) {

	 
	  return (int) (valX * context.getResources().getDisplayMetrics().density);
  }


  /**
   * Does nothing before the adapter exists.
   */
  @SimpleFunction()
  public void setLabelHTML(int idxComp, boolean value) {

	  if (lvAdapter != null)
		  lvAdapter.setLabelHTML(idxComp, value);
	
  }

  /**
   * Each Set* builder returns a list whose first element is a kind tag, followed by its arguments
   * in order. These lists make up the row structure given to RegisHVA.
   */
  @SimpleFunction()
  public YailList SetLabel(int width, int height, String container, int backColor, boolean fontBold, boolean fontItalic, int fontSize, int textAlign, int textColor, boolean singleLine, String font) {
  Object[] data = {"LABEL", width, height, container, backColor, fontBold, fontItalic, fontSize, textAlign, textColor, singleLine, font};

  return YailList.makeList(data);

  }

  @SimpleFunction()
  public YailList SetIcon(int width, int height, String container, int backColor, boolean fontBold, boolean fontItalic, int fontSize, int textAlign, int textColor, Object code) {
  Object[] data = {"Icon", width, height, container, backColor, fontBold, fontItalic, fontSize, textAlign, textColor, code};

  return YailList.makeList(data);

  }

  @SimpleFunction()
  public YailList SetButton(int width, int height, String container, int backColor, boolean fontBold, boolean fontItalic, int fontSize, int textAlign, int textColor, boolean singleLine, String font) {
  Object[] data = {"BUTTON", width, height, container, backColor, fontBold, fontItalic, fontSize, textAlign, textColor, singleLine, font};

  return YailList.makeList(data);

  }


  @SimpleFunction()
  public YailList SetCheckBox(int width, int height, String container, int backColor, boolean fontBold, boolean fontItalic, int fontSize, int textColor, String text) {
  Object[] data = {"CheckBox", width, height, container, backColor, fontBold, fontItalic, fontSize, textColor, text};

  return YailList.makeList(data);

  }

  @SimpleFunction()
  public YailList SetContainer(int width, int height, String container, String name, Object isVertical, Object alignHorizontal, Object alignVertical) {
  Object[] data = {"Container", width, height, container, name, isVertical, alignHorizontal, alignVertical};

  return YailList.makeList(data);

  }

  @SimpleFunction()
  public YailList SetSlider(int width, String container, int colorLeft, int colorRight, int maxValue, int minValue, Object enableThumb) {
  Object[] data = {"Slider", width, container, colorLeft, colorRight, maxValue, minValue, enableThumb};

  return YailList.makeList(data);

  }

  @SimpleEvent()
  
  public void SwipeRefreshing() {
  EventDispatcher.dispatchEvent(this, "SwipeRefreshing");
  }



  /**
   * Does nothing unless swipe refresh was registered by RegisHVA.
   */
  @SimpleFunction()
  
  public void CancelRefreshing() {
  if (srl != null) {
	  srl.CancelRefreshing();
  }
  

  }

  @DesignerProperty(defaultValue = "False", editorType = "boolean")
  @SimpleProperty()
  public void EnableSwipeRefresh(boolean refreshing) {
  this.isSwipeRefresh = refreshing;
  
  }

  /**
   * A new SwipeRefresh is created and registered each time this runs with swipe refresh enabled.
   */
  private void regisSrl() {
  if (isSwipeRefresh) {
	  srl = new SwipeRefresh(this);
	  srl.Register(ls2);
	  srl.BackgroundColor(mSwipeBackColor);
 
}
  }



	/**
	 * Exposes the raw ListView, which is null before the first RegisHVA that passes ceker.
	 */
	@SimpleFunction public Object getLs() {
	
	return ls2;
	}
}
