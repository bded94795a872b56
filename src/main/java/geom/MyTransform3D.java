/*
 * Transform3D subtype that adds the Serializable marker and declares no members.
 */
package geom;

import java.io.Serializable;

import javax.media.j3d.Transform3D;

public class MyTransform3D extends Transform3D implements Serializable {
}
