/*
 * No-argument function that calls notifyDone on the dialog's callback and returns Unit; if that
 * callback has not been set, it throws an uninitialized-property exception naming "callback"
 * instead.
 */
package unnamed;

final class DialogCallbackInvoker extends Lambda implements Function0 {
    final AccountDialog dialog;

    @Override
    public Object invoke() {
        DialogCallback callback = AccountDialog.access$getCallback$p(this.dialog);
        if (callback == null) {
            Intrinsics.throwUninitializedPropertyAccessException("callback");
            throw null;
        }
        callback.notifyDone();
        return Unit.INSTANCE;
    }

    DialogCallbackInvoker(AccountDialog dialog) {
        super(0);
        this.dialog = dialog;
    }
}
