// Stand-in for the multi-image-selector fork (not served): one image of a selection, with the
// members PictureBrowseDialogFragment uses.
package me.nereo.multi_image_selector.model;

public class ImageItem {
    /** Absolute path of the image file. */
    public String path;
    /** Whether the user has ticked it. */
    public boolean selected;
}
