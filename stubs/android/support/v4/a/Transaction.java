/*
 * Stand-in for the support library's FragmentTransaction: hands on to
 * android.app.FragmentTransaction.
 */
package android.support.v4.a;

import android.app.FragmentTransaction;

public class Transaction {

    private final FragmentTransaction transaction;

    Transaction(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** Shows the fragment. */
    public Transaction c(h fragment) {
        transaction.show(fragment);
        return this;
    }

    /** Hides the fragment. */
    public Transaction b(h fragment) {
        transaction.hide(fragment);
        return this;
    }

    /** Commits. */
    public int b() {
        return transaction.commit();
    }
}
