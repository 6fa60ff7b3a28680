/*
 * Wraps a third-party numeric progress bar as a B4A view that can be placed in the designer or
 * created in code. _initialize creates the bar, attaches a progress listener that raises an event
 * and registers the wrapper. DesignerCreateView copies designer properties onto the bar,
 * converting bar heights from dp to pixels, and then puts the bar in place of the base panel. The
 * remaining members get or set a single property on the wrapped bar, mapping the text-visibility
 * enum to a boolean where needed.
 */
package de.torviro;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.CustomViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.daimajia.numberprogressbar.OnProgressBarListener;

@BA.Author("SampleDev (wrapper)")
@BA.ShortName("NumberProgressBar")
@BA.Version(2.12f)
public class NumberProgressBarWrapper extends ViewWrapper<NumberProgressBar> implements Common.DesignerCustomView {
	private BA ba;
	private String eventName;
	
	public int getProgressTextColor(){
		return getObject().getTextColor();
	}
	
	public void setProgressTextColor(int color){
		getObject().setProgressTextColor(color);
	}
	
	public float getProgressTextSize(){
		return getObject().getProgressTextSize();
	}
	
	public void setProgressTextSize(float size){
		getObject().setProgressTextSize(size);
	}
	
	public int getUnreachedBarColor(){
		return getObject().getUnreachedBarColor();
	}
	
	public int getReachedBarColor(){
		return getObject().getReachedBarColor();
	}

	public int getProgress(){return getObject().getProgress();}
	
	public int getMax(){
		return getObject().getMax();
	}

	public float getReachedBarHeight(){
		return getObject().getReachedBarHeight();
	}
	
	public float getUnreachedBarHeight(){
		return getObject().getUnreachedBarHeight();
	}
	
	public void setUnreachedBarColor(int color){
		getObject().setUnreachedBarColor(color);
	}
	
	public void setReachedBarColor(int color){
		getObject().setReachedBarColor(color);
	}
	
	public void setReachedBarHeight(float height){
		getObject().setReachedBarHeight(height);
	}
	
	public void setUnreachedBarHeight(float height){
		getObject().setUnreachedBarHeight(height);
	}

	public void setMax(int max){
		getObject().setMax(max);
	}
	
	public void setSuffix(String value){getObject().setSuffix(value);}
	
	public String getSuffix(){return getObject().getSuffix();}
	
	public void setPrefix(String value){getObject().setPrefix(value);}
	
	public String getPrefix(){return getObject().getPrefix();}
	
	public void incrementProgressBy(int progress){getObject().incrementProgressBy(progress);}
	
	public void setProgress(int progress){getObject().setProgress(progress);}

	/**
	 * Callers pass a boolean; it is mapped to the library's two visibility states, Visible and
	 * Invisible.
	 */
	public void setProgressTextVisible(boolean visible){
		if(visible)
			getObject().setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Visible);
		else
			getObject().setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Invisible);
	}

	/**
	 * The boolean comes straight from the library getter, so reading back a value set through the
	 * enum setter above gives the matching true or false.
	 */
	public boolean getProgressTextVisible(){return getObject().getProgressTextVisibility();}

	@Override
	public void DesignerCreateView(PanelWrapper base, LabelWrapper lw, Map props)
	{
		// Each property is read by key and cast directly; a key that is missing or holds another
		// type makes the cast throw, so the designer definition must supply all of these. Max is
		// applied before Progress so that the progress value is set once the designer's maximum is
		// in place.
		getObject().setMax((int)props.Get("MaxProgress"));
		getObject().setProgress((int)props.Get("Progress"));
		getObject().setProgressTextColor((int)props.Get("ProgressTextColor"));
		getObject().setUnreachedBarColor((int)props.Get("UnreachedBarColor"));
		getObject().setReachedBarColor((int)props.Get("ReachedBarColor"));
		// Bar heights are entered in dp and converted here, while colours are passed through
		// unchanged and the text size is not read from the designer at all.
		getObject().setUnreachedBarHeight(dp2px((float)props.Get("UnreachedBarHeight")));
		getObject().setReachedBarHeight(dp2px((float)props.Get("ReachedBarHeight")));
		getObject().setSuffix((String)props.Get("Suffix"));
		getObject().setPrefix((String)props.Get("Prefix"));
		// The same boolean-to-enum mapping as setProgressTextVisible, applied to the designer's
		// checkbox value.
		if((boolean)props.Get("ProgressTextVisible"))
			getObject().setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Visible);
		else
			getObject().setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Invisible);

		// The base panel is replaced only after the bar is fully configured, so the bar takes the
		// panel's place in the layout already styled.
		CustomViewWrapper.replaceBaseWithView(base, getObject());
	}
	
	@Override
	public void Initialize(BA ba,String EventName) {
		_initialize(ba, null, EventName);
	}

	@BA.Hide
	@Override
	public void _initialize(BA ba, Object tag, String EventName) {
		this.eventName = EventName.toLowerCase(BA.cul);
		this.ba=ba;
		// The bar is created and set as the wrapped object before the listener is attached,
		// because the listener is set on getObject().
		NumberProgressBar view = new NumberProgressBar(ba.context);
		final String eventName1 = EventName.toLowerCase(BA.cul);
		setObject(view);
		getObject().setOnProgressBarListener(new OnProgressBarListener() {
			@Override
			public void onProgressChange(int current, int max) {
				// Every progress change raises "<prefix>_onprogresschange" with the current and
				// maximum values when that sub exists; otherwise the missing name is only logged.
				// The sender is the bar itself.
				if (ba.subExists(eventName1 + "_onprogresschange")) {
					BA.Log("lib:Raising.. " + eventName1 + "_onprogresschange()");
					ba.raiseEventFromDifferentThread(view, null, 0, eventName1 + "_onprogresschange", true, new Object[]{current, max});
				}
				else {
					BA.Log("lib: NOTFOUND '" + eventName1 + "_onprogresschange");
				}
			}
			});

		innerInitialize(ba, eventName1, true);
	}

	/**
	 * The result is scaled by density and then 0.5 is added: 1.5 dp at density 2 gives 3.5, and
	 * the float keeps that fraction.
	 */
	public float dp2px(float dpValue) {
		return dpValue * BA.density +0.5F;
	}

	/**
	 * Scales by density only, with no 0.5 added: 12 at density 1.5 gives 18.
	 */
	public float sp2px(float spValue) {
		return spValue * BA.density;
	}
}
