/*
 * Builds one list row from the caller's structure description and sends its clicks, long clicks
 * and slider touches back to the caller. The constructor nests an outer vertical arrangement, a
 * drawing arrangement and the row arrangement ha. It then creates one component per structure
 * entry and appends each one that takes data to lstComp, in order. Containers register by name in
 * dataHVA so that later entries can nest inside them, which means a container must come before its
 * children. setValue fills lstComp by position from a data list, and the click handlers map view
 * ids back to those positions.
 */
package nara.narisoft.kuszab86.OwnListview;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.appinventor.components.common.HtmlEntities;
import com.google.appinventor.components.runtime.AndroidViewComponent;
import com.google.appinventor.components.runtime.Button;
import com.google.appinventor.components.runtime.CheckBox;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.HVArrangement;
import com.google.appinventor.components.runtime.HorizontalArrangement;
import com.google.appinventor.components.runtime.Label;
import com.google.appinventor.components.runtime.Slider;
import com.google.appinventor.components.runtime.VerticalArrangement;
import com.google.appinventor.components.runtime.util.YailList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomAdapterView implements View.OnClickListener,View.OnLongClickListener,RippleView.OnRippleCompleteListener,View.OnTouchListener
{
	public VerticalArrangement mItem;
	public RelativeLayout relative;
	public View view;
	public HVArrangement ha;
	public OwnListview caller;
	public int mRow=0;
	public RippleView rRipple;
	/**
	 * Components that receive row data, in creation order. A component's 1-based position here is
	 * what its view id encodes, and it is also the data index that setValue gives it.
	 */
	public List<AndroidViewComponent> lstComp=new ArrayList<AndroidViewComponent>();
	
	/**
	 * Nested containers made by cContainer, keyed by the name at index 4 of their entry.
	 */
	private HashMap<String,HVArrangement>dataHVA=new HashMap<String,HVArrangement>();
	
	public CustomAdapterView(OwnListview listview)
	{
		caller=listview;
		// mItem is created inside caller.container and detached again by Hapus at the end, so the
		// row can be handed out as a standalone list item view.
		mItem=new VerticalArrangement(caller.container);
		
		 VerticalArrangement mItemDraw=new VerticalArrangement(mItem);
		 mItemDraw.Width(Component.LENGTH_PREFERRED);
		 
		 if(caller.mVertical)  {
			 ha = new VerticalArrangement(mItemDraw);
		 } else 
		 { 
			 ha = new HorizontalArrangement(mItemDraw);
		 } 
		 ha.AlignVertical(caller.mValign);
		 ha.AlignHorizontal(caller.mHalign);
		 ha.Width(Component.LENGTH_PREFERRED);
		
		// Positive heights are dp and are converted to pixels, e.g. 50 at density 2 gives 100 px.
		// Zero and negative values pass through unchanged, so -1 and -2 act as AbsListView
		// MATCH_PARENT and WRAP_CONTENT.
		int h=caller.mHeight;
		if(caller.mHeight>0){
		 h=getPixel(caller.mHeight);
		}
		int mPadding=getPixel(caller.mPadding);
		ha.getView().setPadding(mPadding, mPadding, mPadding, mPadding);
		// Id 0 marks the row background: onClick sees id 0 and reports a plain row click rather
		// than a component click.
		ha.getView().setId(0);
		ha.getView().setOnClickListener(this);
		ha.getView().setOnLongClickListener(this);
		ha.getView().setBackgroundDrawable(createshape(caller.mItemsColor));
        // The padding value doubles as the elevation size, so a larger padding also gives larger
        // margins and shadow.
        SetElevation(ha, caller.mPadding);

        if(caller.isRipple){
	    // The ripple wraps the drawing arrangement around ha, not ha itself.
	    rRipple=RippleView.addRippleToView(mItemDraw.getView());
	    rRipple.setZooming(caller.mZoom);
	    rRipple.setRippleColor(caller.mRColor);
	    rRipple.setRippleAlpha(caller.mRalpha);
	    rRipple.setOnRippleCompleteListener(this);
        }
        
        for(int i=0;i<caller.structure.size();i++){
            YailList str=(YailList)caller.structure.getObject(i);
            // Entry types are matched by substring, ignoring case, and the first matching test
            // wins. So a type such as "IMAGEBUTTON" is built as a button, and entries that match
            // nothing are skipped.
            if(str.getString(0).toUpperCase().contains("LABEL"))
         	   cLabel(str);
        	   
        	else if(str.getString(0).toUpperCase().contains("BUTTON"))
           	   cButton(str);
        	   
        	else if(str.getString(0).toUpperCase().contains("IMAGE"))
            	   cImage(str);

        	else if(str.getString(0).toUpperCase().contains("ICON"))
            	   cIcon(str);

        	else if(str.getString(0).toUpperCase().contains("SLIDER"))
            	   cSlider(str);

        	else if(str.getString(0).toUpperCase().contains("CHECKBOX"))
            	   cCheck(str);

        	else if(str.getString(0).toUpperCase().contains("CONTAINER"))
            	   cContainer(str);
        	
        }
		
        // Detaches mItem from caller.container, because a list row must have no parent and must
        // carry AbsListView.LayoutParams.
        Hapus(mItem.getView());
		 mItem.getView().setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h));
	}

	/**
	 * Data index i goes to lstComp item i, so data needs at least as many entries as lstComp;
	 * extra entries are ignored.
	 */
	public void setValue(YailList data)
	{
		for(int i=0;i<lstComp.size();i++){
			setValue(lstComp.get(i),data.getString(i),data);
		}
	}
	
	/**
	 * The full row data is set as the tag of both the component and ha, so the click handlers
	 * receive the whole row list through view.getTag().
	 */
	private void setValue(AndroidViewComponent comp,String data,YailList tag){
		
		// Labels have ids from 2000 and take text; icons (ids from 1000) take a text color
		if(comp instanceof Label){
			if(comp.getView().getId()>=2000)
			((Label)comp).Text(data);
			else
			((Label)comp).TextColor(getInt(data));	
		}
		//Button
		else if(comp instanceof Button){
			((Button)comp).Text(data);
		}
		//image
		else if(comp instanceof NaraImage){
			// Loading is delegated to the caller's picasso helper, which receives the target
			// NaraImage.
			caller.picasso.Picture(data,(NaraImage)comp);
		}
		//check
		else if(comp instanceof CheckBox){
			((CheckBox)comp).Checked(getBool(data));
		}
		//slide
		else if(comp instanceof Slider){
			((Slider)comp).ThumbPosition(getInt(data));
		}
		
		comp.getView().setTag(tag);
		ha.getView().setTag(tag);
		
	}
	
	public void cContainer(YailList str){
        // Container entry: 1 width, 2 height, 3 parent name (empty for the row), 4 own name, 5
        // vertical flag, 6 horizontal alignment, 7 vertical alignment.
        boolean isV = getBool(str.getString(5));
		// An empty parent name places the new component directly in ha; otherwise the named
		// container must already have been built.
		HVArrangement hva = "".equals(str.getString(3))?ha:dataHVA.get(str.getString(3));
        if(isV){
        	hva = new VerticalArrangement(hva);
        	dataHVA.put(str.getString(4),hva);
        }else{
        	hva = new HorizontalArrangement(hva);
        	dataHVA.put(str.getString(4),hva);
        }
        
        int w = getInt(str.getString(1));
        int h = getInt(str.getString(2));
        hva.Width(w);
        hva.Height(h);
        hva.AlignHorizontal(getInt(str.getString(6)));
        hva.AlignVertical(getInt(str.getString(7)));

	}
	
	public void cButton(YailList str)
	{
		
        // Button entry: 1 width, 2 height, 3 parent, 4 background color, 5 bold, 6 italic, 7 font
        // size, 8 alignment, 9 text color, 10 single line, 11 font name.
        HVArrangement hva = "".equals(str.getString(3))?ha:dataHVA.get(str.getString(3));
		Button button=new Button(hva);
        int w = getInt(str.getString(1));
        int h = getInt(str.getString(2));
        button.Width(w);
        button.Height(h);
        button.BackgroundColor(getInt(str.getString(4)));
        button.FontBold(getBool(str.getString(5)));
        button.FontItalic(getBool(str.getString(6)));
        button.FontSize(getInt(str.getString(7)));
        button.TextAlignment(getInt(str.getString(8)));
        button.TextColor(getInt(str.getString(9)));
        ((TextView)button.getView()).setSingleLine(getBool(str.getString(10)));
        ((TextView)button.getView()).setTypeface(caller.Font(str.getString(11)), ((TextView)button.getView()).getTypeface().getStyle());
        
        lstComp.add(button);
        // The id is the button's 1-based position in lstComp, so onClick can look it up with no
        // offset to strip.
        button.getView().setId(lstComp.size());
        button.getView().setOnClickListener(this);
        button.getView().setOnLongClickListener(this);

	}
	public void cLabel(YailList str)
	{
		
		HVArrangement hva = "".equals(str.getString(3))?ha:dataHVA.get(str.getString(3));
		Label label=new Label(hva);
        int w = getInt(str.getString(1));
        int h = getInt(str.getString(2));
        label.Width(w);
        label.Height(h);
        label.BackgroundColor(getInt(str.getString(4)));
        label.FontBold(getBool(str.getString(5)));
        label.FontItalic(getBool(str.getString(6)));
        label.FontSize(getInt(str.getString(7)));
        label.TextAlignment(getInt(str.getString(8)));
        label.TextColor(getInt(str.getString(9)));
        // Uses the same entry layout as a button, with the text rendered as HTML.
        label.HTMLFormat(true);
        ((TextView)label.getView()).setSingleLine(getBool(str.getString(10)));
        ((TextView)label.getView()).setTypeface(caller.Font(str.getString(11)), ((TextView)label.getView()).getTypeface().getStyle());
        
        lstComp.add(label);
        // Labels add 2000, so the third component gets id 2003. setValue sets text for such ids,
        // and onClick subtracts the 2000.
        label.getView().setId(lstComp.size()+2000);
        label.getView().setOnClickListener(this);
        label.getView().setOnLongClickListener(this);

	}

	public void cIcon(YailList str)
	{
		// Icon entry: index 10 holds the glyph as HTML entities, decoded once here, and the icon
		// font comes from the caller.
		HVArrangement hva = "".equals(str.getString(3))?ha:dataHVA.get(str.getString(3));
		Label icon=new Label(hva);
        int w = getInt(str.getString(1));
        int h = getInt(str.getString(2));
        icon.Width(w);
        icon.Height(h);
        icon.BackgroundColor(getInt(str.getString(4)));
        icon.FontBold(getBool(str.getString(5)));
        icon.FontItalic(getBool(str.getString(6)));
        icon.FontSize(getInt(str.getString(7)));
        icon.TextAlignment(getInt(str.getString(8)));
        icon.TextColor(getInt(str.getString(9)));
        ((TextView)icon.getView()).setTypeface(caller.fonticon, ((TextView)icon.getView()).getTypeface().getStyle());
        ((TextView)icon.getView()).setText(HtmlEntities.decodeHtmlText(str.getString(10)));
        
        lstComp.add(icon);
        // Icons add 1000, so setValue treats their row data as a text color, not text.
        icon.getView().setId(lstComp.size()+1000);
        icon.getView().setOnClickListener(this);
        icon.getView().setOnLongClickListener(this);

	}
	
	public void cImage(YailList str)
	{
		// Image entry: 1 width, 2 height, 3 parent, 4 scaling mode, 5 corner radius.
		HVArrangement hva = "".equals(str.getString(3))?ha:dataHVA.get(str.getString(3));
        NaraImage img=new NaraImage(hva);
        int w = getInt(str.getString(1));
        int h = getInt(str.getString(2));
        img.Width(w);
        img.Height(h);
        img.Scaling(getInt(str.getString(4)));
        img.Radius(getInt(str.getString(5)));
        
        lstComp.add(img);
        img.getView().setId(lstComp.size());
        
        img.getView().setOnClickListener(this);
        img.getView().setOnLongClickListener(this);
	}
	
	public void cCheck(YailList str)
	{
		// Checkbox entry: index 8 is the text color and 9 a fixed caption. There is no alignment
		// field, and the box is always single line.
		HVArrangement hva = "".equals(str.getString(3))?ha:dataHVA.get(str.getString(3));
		CheckBox checkBox=new CheckBox(hva);
        int w = getInt(str.getString(1));
        int h = getInt(str.getString(2));
        checkBox.Width(w);
        checkBox.Height(h);
        checkBox.BackgroundColor(getInt(str.getString(4)));
        checkBox.FontBold(getBool(str.getString(5)));
        checkBox.FontItalic(getBool(str.getString(6)));
        checkBox.FontSize(getInt(str.getString(7)));
        checkBox.TextColor(getInt(str.getString(8)));
        checkBox.Text(str.getString(9));
        ((TextView)checkBox.getView()).setSingleLine(true);
        
        lstComp.add(checkBox);
        checkBox.getView().setId(lstComp.size());
        checkBox.getView().setOnClickListener(this);
        checkBox.getView().setOnLongClickListener(this);
	}
	
	public void cSlider(YailList str)
	{
		// Slider entries have no height and take their parent at index 2, then 3 and 4 colors, 5
		// max, 6 min, 7 thumb enabled.
		HVArrangement hva = "".equals(str.getString(2))?ha:dataHVA.get(str.getString(2));
		Slider slider=new Slider(hva);
        int w = getInt(str.getString(1));
        slider.Width(w);
        slider.ColorLeft(getInt(str.getString(3)));
        slider.ColorRight(getInt(str.getString(4)));
        slider.MaxValue(getInt(str.getString(5)));
        slider.MinValue(getInt(str.getString(6)));
        slider.ThumbEnabled(getBool(str.getString(7)));

        lstComp.add(slider);
        slider.getView().setId(lstComp.size());
        slider.getView().setOnClickListener(this);
        slider.getView().setOnLongClickListener(this);
        slider.getView().setOnTouchListener(this);
	}
	
	
	
	
	@Override
	public void onClick(View view)
	{
		// Strip the label (2000) and icon (1000) id offsets to get the component position
		int id=view.getId();
        if(id>=2000){
        	id=id-2000;
        }
        if(id>=1000)
        id=id-1000;
        // Rows and components are reported 1-based.
        caller.mSelidx=mRow+1;
		// For a component, the id maps back to its lstComp slot, so 2003 becomes 3 and then
		// lstComp.get(2). A checkbox reports its new checked state; a row background (id 0) or any
		// other component reports the row data tag.
		if(id != 0 && lstComp.get(id-1) instanceof CheckBox){
		caller.CheckBoxChanged(mRow+1,((CheckBox)lstComp.get(id-1)).Checked(),id);
		}else{
		caller.AfterClicked(mRow+1,view.getTag(),id);
		}
		
	}

	@Override
	public boolean onLongClick(View view)
	{
		// Passes the raw view id, so label and icon ids keep their 2000 and 1000 offsets here.
		// Returning true stops a click from also firing.
		caller.AfterLongClicked(mRow+1,view.getTag(),view.getId());
		return true;

	}

	@Override
	public void onComplete(RippleView rippleView)
	{
		
	}
	/**
	 * Converts dp to px: 8 at density 2.0 gives 16, and the cast truncates any fraction.
	 */
	public int getPixel(int valX)
	{

		return (int) (valX * caller.context.getResources()
			.getDisplayMetrics().density);
	}

	/**
	 * Case 3 pins to the bottom-left, case 4 to the bottom-right and the default to the top-left,
	 * with mw and mh as margins from those edges.
	 */
	private void setPojok(View v, int id, int w, int h, int mw, int mh)
	{
		RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(w, h);

		switch (id)
		{

			case 2:
				lparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				lparams.addRule(RelativeLayout.ALIGN_RIGHT);
				lparams.setMargins(0, mh, mw, 0);
				break;
			case 3:
				lparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lparams.setMargins(mw, 0, 0, mh);
				break;
			case 4:
				lparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lparams.setMargins(0, 0, mw, mh);
				break;
			default:
				lparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				lparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lparams.setMargins(mw, mh, 0, 0);

		}

		v.setLayoutParams(lparams);

	}
	public void Visible(AndroidViewComponent item,boolean isVisible)
	{
		if (item == null) return;
		if (isVisible)
			item.getView().setVisibility(View.VISIBLE);
		else
			item.getView().setVisibility(View.GONE);
	}
	/**
	 * Uses GONE rather than INVISIBLE, so hidden views take no space; a null view is ignored.
	 */
	public void Visible(View item,boolean isVisible)
	{
		if (item == null) return;
		if (isVisible)
			item.setVisibility(View.VISIBLE);
		else
			item.setVisibility(View.GONE);


	}
	public void Hapus(View item)
	{
		if (item == null)
			return;

		// Exceptions, such as the one a view with no parent causes, are swallowed.
		try
		{
			ViewGroup viewGroup=(ViewGroup) item.getParent();

			viewGroup.removeView(item);}
		catch (Exception ez)
		{}	
	}
	public void SetElevation(AndroidViewComponent comp, int elevation){

		// With padding 4 at density 2, pdd is 8, giving margins of left 8, top 4, right 8 and
		// bottom 12, and an elevation of 8. The cast needs
		// LinearLayout.LayoutParams, which ha has inside its vertical parent. Below API 21 nothing
		// changes.
		int pdd = getPixel(elevation);
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
		return;
		}
		LinearLayout.LayoutParams lpp = (LinearLayout.LayoutParams)comp.getView().getLayoutParams();
		lpp.setMargins(pdd, pdd/2, pdd, pdd/2+pdd);
		comp.getView().setElevation(pdd);
	}
	public GradientDrawable createshape(int bg){

		GradientDrawable shp=new GradientDrawable();
		shp.setShape(GradientDrawable.RECTANGLE);
		shp.setColor(bg);
		// The corner radius is in pixels.
		shp.setCornerRadius(5);
		return shp;
	}

	/**
	 * Unparsable or null text yields 0, e.g. "12px" gives 0.
	 */
	private int getInt(String data){
		int value=0;
		try
		{
			value=Integer.valueOf(data);
		}
		catch (Throwable o)
		{}
		return value;
	}
	
	/**
	 * Boolean.valueOf is true only for "true" in any case; everything else, including null, gives
	 * false.
	 */
	private boolean getBool(String data){
		boolean value=false;
		try
		{
			value=Boolean.valueOf(data);
		}
		catch (Throwable o)
		{}
		return value;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Only sliders register this listener, so the cast holds. Progress is read before the
		// SeekBar handles this event, and returning false lets the SeekBar still handle the drag.
		SeekBar sb=(SeekBar)v;
		
		caller.SliderChanged(mRow+1,sb.getProgress(),v.getId());
		
		return false;
	}
	
	
	
}
