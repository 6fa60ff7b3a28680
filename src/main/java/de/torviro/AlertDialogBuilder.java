/*
 * Wraps AlertDialog.Builder for B4A code, with setters that return the wrapper so calls can be
 * chained. Initialize must run first: it stores the BA and the lower-cased event name, creates the
 * builder on the current activity and sets the cancel listener. All three buttons share a single
 * click listener, so only the argument tells them apart.
 */
package de.torviro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

/**
 * Chained dialog builder: a button raises eventname_onclick(value, which) with Android's button constant
 * (positive -1, negative -2, neutral -3) as both arguments; cancelling raises eventname_oncancel.
 */
@BA.ShortName("AlertDialogBuilder")
public class AlertDialogBuilder extends AbsObjectWrapper<AlertDialog.Builder> {
	private BA ba;
	private String eventName;
	/**
	 * The listener reads ba and eventName when a button is clicked, not when it is built, so it
	 * works even though Initialize sets them after construction.
	 */
	private final DialogInterface.OnClickListener click =
			(dialog, which) -> ba.raiseEvent(this, eventName + "_onclick", which, which);

	public void Initialize(BA ba, String eventName) {
		this.ba = ba;
		this.eventName = eventName.toLowerCase(BA.cul);
		setObject(new AlertDialog.Builder(ba.currentActivity()));
		getObject().setOnCancelListener(dialog -> ba.raiseEvent(this, this.eventName + "_oncancel"));
	}

	public AlertDialogBuilder setCancelable(boolean value) {
		getObject().setCancelable(value);
		return this;
	}

	public AlertDialogBuilder setNegativeButton(CharSequence text) {
		getObject().setNegativeButton(text, click);
		return this;
	}

	public AlertDialogBuilder setPositiveButton(CharSequence text) {
		getObject().setPositiveButton(text, click);
		return this;
	}

	public AlertDialogBuilder setNeutralButton(CharSequence text) {
		getObject().setNeutralButton(text, click);
		return this;
	}

	public AlertDialogBuilder setIcon2(Drawable icon) {
		getObject().setIcon(icon);
		return this;
	}

	public AlertDialogBuilder setTitle(CharSequence title) {
		getObject().setTitle(title);
		return this;
	}

	public AlertDialogBuilder setMessage(CharSequence message) {
		getObject().setMessage(message);
		return this;
	}

	/**
	 * Builds a new dialog from the current settings and shows it right away.
	 */
	public void show() {
		getObject().show();
	}
}
