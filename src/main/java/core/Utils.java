/*
 * Static helpers that refill a combo box, convert m/s to km/h, and give a signed angle between two
 * vectors.
 */
package core;

import javax.swing.JComboBox;
import javax.vecmath.Vector3d;

public class Utils {

	public static void setListData(JComboBox comboBox, Object[] listData){
		comboBox.removeAllItems();
		for (int i = 0; i < listData.length; i++){
			comboBox.addItem(listData[i]);
		}
	}

	public static double msToKmh(double ms){
		return ms*3.6;
	}

	public static double angle(Vector3d v1, Vector3d v2){
		double angle = v1.angle(v2);
		Vector3d cross = new Vector3d();
		cross.cross(v1,v2);
		if (angle == 0.0) return 0.0;
		else if (cross.z < 0) return - angle;
		return angle;
	}

}
