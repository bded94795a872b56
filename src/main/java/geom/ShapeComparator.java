/*
 * Orders shapes by ascending zIndex, so lower values sort first.
 */
package geom;

import java.util.Comparator;

public class ShapeComparator implements Comparator<Shape> {

	public int compare(Shape s1, Shape s2) {
		return Integer.compare(s1.zIndex, s2.zIndex);
	}

}
