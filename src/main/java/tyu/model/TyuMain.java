/*
 * Runs a manual end-to-end check. It first round-trips a sample map through Gson to JSON and back,
 * then registers and logs in with the TyuDefine test credentials. Last, it prints the names from a
 * course list, passing the same TYUStatusInfo object to every remote call.
 */
package tyu.model;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tyu.model.remote.TYUStatusInfo;
import tyu.model.remote.TyuRemoteDateAgent;

public class TyuMain {

	public static void main(String[] args){

		Gson gson = new Gson();
		Map sample = new HashMap();
		sample.put("k1", "a1");
		sample.put("k2", "a2");
		sample.put("k3", "a3");
		sample.put("k4", "a4");

		List lst = new ArrayList();
		lst.add("l1");lst.add("l2");lst.add("l3");
		sample.put("k5", lst);
		String test = gson.toJson(sample);
		System.out.println(test);

		// Gson rebuilds the map from JSON text with its own map and list types, so the printed
		// result need not keep the original key order or classes.
		Map test_obj = gson.fromJson(test, Map.class);
		System.out.println(test_obj.toString());

		HashMap values = new HashMap();
		values.put("email", TyuDefine.TEST_MAIL);
		values.put("pwd", TyuDefine.TEST_PWD);
		TYUStatusInfo requestInfo = new TYUStatusInfo();

		Map data = TyuRemoteDateAgent.doRegister(values, requestInfo);
		if(data != null){
			System.out.println(data.toString());
		}

		data = TyuRemoteDateAgent.doLogin(TyuDefine.TEST_MAIL, TyuDefine.TEST_PWD, requestInfo);
		if(data != null){
			System.out.println(data.toString());
		}

		List courses = TyuRemoteDateAgent.doGetCourseList(0,10, 0,requestInfo);
		for(Object o : courses){
			// Each list element must be a Map, and a course without a course_name prints "null".
			System.out.println(TyuDataBinder.TyuCourseBinder.getCourseName((Map)o));
		}


	}
}
