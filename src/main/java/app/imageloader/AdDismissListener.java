package app.imageloader;

/**
 * Told when an ad or a load that hides the flow behind it is over.
 */
public interface AdDismissListener {
    void onDismiss();
}
