package com.mobvista.base;

import android.app.Dialog;
import android.content.Context;

/** Base of the SDK's plain dialogs. */
public class MessageTarget extends Dialog {
	/**
	 * Uses the default dialog theme of the given context.
	 */
	public MessageTarget(Context context) {
		super(context);
	}
}
