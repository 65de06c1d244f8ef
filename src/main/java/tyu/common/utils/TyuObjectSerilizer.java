package tyu.common.utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java序列化对象到文件、从文件读取。
 */
public class TyuObjectSerilizer {

	/**
	 * Replaces the file's content with aObject (null included). Returns false if it cannot be
	 * written, e.g. the folder is missing or the object is not Serializable.
	 */
	public static boolean writeObject(Object aObject, String aFilePath) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(aFilePath))) {
			out.writeObject(aObject);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns null when the file is missing or cannot be read.
	 */
	public static Object readObject(String aFilePath) {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(aFilePath))) {
			return in.readObject();
		} catch (Exception e) {
			return null;
		}
	}
}
