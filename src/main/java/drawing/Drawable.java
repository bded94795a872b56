/*
 * Contract for objects first mapped into window coordinates and then painted on AWT Graphics.
 */
package drawing;

import java.awt.Graphics;

import javax.vecmath.Matrix4d;

public interface Drawable {
	public void transform(Matrix4d windowTransform);
	public void draw(Graphics g);
}
