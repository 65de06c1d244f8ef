/*
 * Validates form values against regular expressions kept in a raw XML resource. regexpDate parses
 * that resource, takes the first element whose tag name equals the bean's type, and matches the
 * value against the element's pattern attribute. When the check fails, it shows a centred toast
 * made of the bean's label and the element's tip text. regeData checks beans in order and stops at
 * the first failure, so the user sees at most one such message.
 */
package com.quatanor.shangke.lib.regexp;

import android.content.Context;

import com.quatanor.R;
import com.quatanor.shangke.lib.dialog.ToastUtil;
import com.quatanor.shangke.lib.log.LogGloble;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RegexpUtils {

	/**
	 * Attribute names read from the matched XML element: the regex itself and the message suffix
	 * shown on mismatch.
	 */
	private static final String PATTERN = "pattern";
	private static final String TIP = "tip";

	public static boolean regexpDate(Context context, RegexpBean regexp) {
		boolean returnValue = false;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			// The resource is parsed again on every call, so regeData with three beans parses it
			// three times.
			Document doc = builder.parse(context.getResources().openRawResource(
					R.raw.regexplist));
			Element rootElement = doc.getDocumentElement();
			// item(0) is null when no element has this tag; a non-empty value then fails on
			// getAttribute, and the catch block shows the generic failure toast and returns false.
			Element matchingElement = (Element) rootElement
					.getElementsByTagName(regexp.getType()).item(0);

			if (regexp != null) {
				if (regexp.isRequired()) {
				// A required field that is empty or null gets a "please input" message followed by
				// its label and returns false without any pattern check.
				if("".equals(regexp.getValue()) || regexp.getValue()==null){
				  String msg=context.getResources().getString(R.string.pleaseinput)+regexp.getLable();	
             	  ToastUtil.getInstance().toastInCenter(context,msg);
               }else{
					// String.matches needs the whole value to match, so a digits-only pattern
					// rejects "12a" even though it starts with digits.
					if (regexp.getValue().matches(
							matchingElement.getAttribute(PATTERN))) {
						returnValue = true;
					} else {
						String msg=regexp.getLable()+matchingElement.getAttribute(TIP);
						ToastUtil.getInstance().toastInCenter(context,msg);
					}
				}
				} else {
					// An optional field left empty passes without being matched, so a missing tag
					// in the XML does not matter here.
					if("".equals(regexp.getValue()) || regexp.getValue() ==null){
						returnValue=true;
					 }else{
					if (regexp.getValue().matches(
							matchingElement.getAttribute(PATTERN))) {
						returnValue = true;
					} else {
						String msg=regexp.getLable()+matchingElement.getAttribute(TIP);
						ToastUtil.getInstance().toastInCenter(context,msg);
					}
				}
				}
			} else {
				ToastUtil.getInstance().toastInCenter(context,
						R.string.regexpfaile);
			}
		} catch (Exception e) {
			ToastUtil.getInstance()
					.toastInCenter(context, R.string.regexpfaile);
			LogGloble.exceptionPrint(e);
		}
		return returnValue;
	}

	/**
	 * With no beans passed, the loop never runs and the result is true.
	 */
	public static boolean regeData(Context context,RegexpBean... regexpBeans){
		boolean returnValue=true;
		for(RegexpBean regexpBean:regexpBeans){
			if(!regexpDate(context, regexpBean)){
				returnValue=false;
				break;
			}
		}
		return returnValue;
	}
}
