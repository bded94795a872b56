package drawing;

public interface Moveable {
	/**
	 * Moves by the given delta, in metres.
	 */
	public void move(double x, double y);

	public void afterMove();
}
