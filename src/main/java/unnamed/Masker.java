package unnamed;

/**
 * Masks an account id (the account's e-mail) for logs and crash reports: the first letter and
 * the domain stay, the rest becomes "***".
 */
public final class Masker {
    private Masker() {
    }

    public static String mask(String accountId) {
        if (accountId == null || accountId.isEmpty()) {
            return "";
        }
        int at = accountId.indexOf('@');
        return accountId.charAt(0) + "***" + (at > 0 ? accountId.substring(at) : "");
    }
}
