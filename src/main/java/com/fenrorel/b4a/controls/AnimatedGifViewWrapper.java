/*
 * Hosts an animated GIF view inside a designer panel and turns its frame callbacks and playback
 * changes into events for the app. _initialize stores the event context, then DesignerCreateView
 * builds the GIF view, sizes it to fill the base panel and reads the starting event state from the
 * panel tag. Load, setPaused and setStopped pass the change to the view, then raise the matching
 * _load, _pause, _stop or _play event unless events are disabled. All the other members read from
 * or write to the same inner view.
 */
package com.fenrorel.b4a.controls;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;

import java.io.IOException;

@BA.Author("Jane Example (controls.example)")
@BA.ShortName("AnimatedGifView")
@BA.Version(1.20f)
public class AnimatedGifViewWrapper implements Common.DesignerCustomView {
	private BA mBa;
	private PanelWrapper mBase;
	private AnimatedGifView mGifView = null;
	private String mEventName;

	/**
	 * One flag gates every event this wrapper raises, frame events included; it can start as true
	 * from the designer tag and can be changed at any time through EventsDisabled.
	 */
	private boolean mEventsDisabled = false;

	@BA.Hide
	@Override
	public void _initialize(BA ba, Object obj, String eventName) {
		// Event names are built from the lowercased prefix, so a prefix of "Gif1" raises
		// "gif1_frame", "gif1_load" and so on.
		mEventName = eventName.toLowerCase(BA.cul);
		mBa = ba;
    }
    
	@Override
	public void DesignerCreateView(PanelWrapper base,
			LabelWrapper lw, Map props) {
		// mBa is used here and in the frame listener, so _initialize must have run before the
		// designer builds the view.
		mGifView = new AnimatedGifView(mBa.context,new AnimatedGifView.OnFrameListener() {
			@Override
			public void OnFrame(int currentFrame, int totalFrames) {
				// The sender is this wrapper, as for the other events; the check runs on every frame,
				// so toggling EventsDisabled takes effect at once.
				if (!mEventsDisabled) mBa.raiseEvent(AnimatedGifViewWrapper.this, mEventName + "_frame", currentFrame, totalFrames);
			}
		});
		
		mBase = base;
		// a designer tag of "1" starts with events disabled
		mEventsDisabled = ((String)base.getTag()).equals("1");
		
        // The view fills the panel from its top-left corner; right and bottom are then set to the
        // panel's size as well.
        base.AddView(mGifView, 0, 0, base.getWidth(), base.getHeight());
        mGifView.setBottom(base.getHeight());
        mGifView.setRight(base.getWidth());
        // The base panel is transparent, so it shows nothing behind the GIF.
        base.setColor(Colors.Transparent);
    }
	
	@BA.RaisesSynchronousEvents
	public void Load(String PathName, String FileName, boolean Paused) throws IOException {
		// mGifView is only created in DesignerCreateView, so Load and every other playback member
		// need that step to have run first.
		mGifView.setPaused(Paused);
		mGifView.setStream(File.OpenInput(PathName, FileName).getObject());
		if (!mEventsDisabled) {		
			// _load carries the frame count of the stream just set; it is followed by _pause or
			// _play to match the Paused argument.
			mBa.raiseEventFromUI(this, mEventName + "_load", mGifView.getFrames());		
			mBa.raiseEventFromUI(this, mEventName + (Paused ? "_pause" : "_play"));		
		}
	}
	
	@BA.RaisesSynchronousEvents
	public void setPaused(boolean value) {
		mGifView.setPaused(value);
		if (!mEventsDisabled) {		
			mBa.raiseEventFromUI(this, mEventName + (value ? "_pause" : "_play"));
		}
	}
	
	@BA.RaisesSynchronousEvents
	public void setStopped(boolean value) {
		mGifView.setStopped(value);
		if (!mEventsDisabled) {		
			mBa.raiseEventFromUI(this, mEventName + (value ? "_stop" : "_play"));
		}		
	}
	
	public boolean getPaused() {
		return mGifView.isPaused();
	}

	public boolean getStopped() {
		return mGifView.isStopped();
	}
	
	public int getFrame() {
		return mGifView.getFrame();
	}
	
	@BA.RaisesSynchronousEvents
	public void setFrame(int Frame) {
		mGifView.setFrame(Frame);
	}
	
	public int getFrames() {
		return mGifView.getFrames();
	}
	
	public boolean getEventsDisabled() {
		return mEventsDisabled;
	}
	
	public void setEventsDisabled(boolean value) {
		mEventsDisabled = value;
	}
	
	/**
	 * Hiding the panel also stops playback, and showing it restarts it; this calls the view
	 * directly, so no _stop or _play event is raised.
	 */
	public void setVisible(boolean value) {
		mBase.setVisible(value);
		mGifView.setStopped(!value);		
	}
	
	public boolean getVisible() {
		return mBase.getVisible();
	}
}
