/*
 * Declares an activity on the business base activity, with no members of its own.
 */
package com.quatanor.shangke.biz.lession;

import com.quatanor.shangke.base.BizBaseActivity;

public class QuestionActivity extends BizBaseActivity {
}
