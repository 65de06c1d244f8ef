/*
 * Header view built from layout xmlID through XMLView, passing null.
 */
package com.quatanor.shangke.lib.model;

import android.content.Context;

public class OfflinePageListHeader extends XMLView {
	public OfflinePageListHeader(Context context, int xmlID) {
		super(context, xmlID, null);

	}
}
