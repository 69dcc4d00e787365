// Stand-in for the corner-radius Glide transformation the app names (no served artifact has this
// package): all four corners rounded by the radius, through jp.wasabeef's RoundedCornersTransformation.
package imaging.transform.bitmap.rounded;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class CornerRadiusTransform extends RoundedCornersTransformation {

    public CornerRadiusTransform(int radius) {
        super(radius, 0);
    }
}
