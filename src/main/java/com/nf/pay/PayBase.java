/*
 * Base for payment libraries: mPayLibIdx tells the library apart (Google sets 1), and the abstract
 * methods start purchases and subscription checks.
 */
package com.nf.pay;

import com.nf.adapter.BaseAdapter;

public abstract class PayBase extends BaseAdapter {
    public int mPayLibIdx;

    public abstract void PurchaseInApp(int id);

    public abstract void PurchaseSubs(int id);

    public abstract void PurchaseInAppOrSubs(int id);

    public abstract void CheckSubscribeState();
}
