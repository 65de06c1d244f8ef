// Stand-in for xUtils 2 (com.lidroid.xutils): marks a method(View) that ViewUtils.inject binds as the click listener of the given views.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
	/** One or more view ids, e.g. R.id.submit_bt. */
	int[] value();
}
