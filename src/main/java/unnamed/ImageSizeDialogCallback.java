package unnamed;

/**
 * Host of ImageSizeDialogFragment: gets the chosen position in R.array.ImageDisplaySizes, and a
 * call whenever the dialog goes away.
 */
public interface ImageSizeDialogCallback {
    void onImageSizeSelected(int size);

    void onImageSizeDialogClosed();
}
