package drawing;

public interface Catchable {
	/**
	 * Returns the thing caught at (x, y), in metres, or null.
	 */
	public Catchable isCatch(double x, double y);
}
