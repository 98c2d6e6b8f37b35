package unnamed;

/**
 * Host side of the account sheet (ChooseAccountFragment) and of the account and blog picker
 * (AccountPickerDialogFragment). MainActivity implements it.
 */
public interface AccountPickerCallback {
    // AccountPickerDialogFragment
    void onAccountBlogPicked(String accountId, String blogId);

    void onPickCancelled();

    // ChooseAccountFragment
    void onAccountChosen(String accountId);

    void onPickerCancelled();

    void onAddAccount();

    void onAboutApp();
}
