/*
 * Mutable holder that a called method fills with status code and message.
 */
package tyu.model.remote;

/*
 *该类用于获取那些需要传进去然后在里面修改的变量从而达到多返回值
 *并且还包含各种错误常量
 * */
public class TYUStatusInfo {
	/*
	 * 错误代码定义
	 * */
	public static int TYU_INVALID_STATUS_CODE = 1045376138;
		
	public String message = null;
	public int status = TYU_INVALID_STATUS_CODE;

}
