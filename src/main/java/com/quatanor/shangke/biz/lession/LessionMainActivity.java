/*
 * Activity that only runs BaseActivity's onCreate and sets up no layout or state of its own.
 */
package com.quatanor.shangke.biz.lession;

import android.os.Bundle;

import com.quatanor.shangke.base.BaseActivity;

public class LessionMainActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

}
