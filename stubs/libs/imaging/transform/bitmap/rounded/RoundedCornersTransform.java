// Stand-in for the rounded-corners Glide transformation the app names (no served artifact has this
// package): hands on to jp.wasabeef glide-transformations' RoundedCornersTransformation.
package imaging.transform.bitmap.rounded;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class RoundedCornersTransform extends RoundedCornersTransformation {

    public enum Corners {
        ALL(CornerType.ALL);

        final CornerType type;

        Corners(CornerType type) {
            this.type = type;
        }
    }

    public RoundedCornersTransform(int radius, int margin, Corners corners) {
        super(radius, margin, corners.type);
    }
}
