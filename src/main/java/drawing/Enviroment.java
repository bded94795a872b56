/*
 * Shared constants: the road's colour and a two-decimal number format.
 */
package drawing;

import java.awt.Color;
import java.text.DecimalFormat;

public class Enviroment {

	public static final Color ROAD_COLOR = Color.LIGHT_GRAY;

	public static final DecimalFormat NUM_FORMAT = new DecimalFormat("0.00");

}
