/*
 * Pooled purchase and product record, serialized to JSON under the field names given. Create takes
 * an object from ReferencePool and clears it before setting id, productId and productType, so
 * every other field starts at zero, false or an empty string. Release through ToRecycle clears it
 * again.
 */
package com.nf.pay;

import com.alibaba.fastjson.annotation.JSONField;
import com.nf.pool.IReference;
import com.nf.pool.ReferencePool;

public class NFPayData extends IReference {
    @JSONField(name = "id")
    public int id;

    @JSONField(name = "productId")
    public String productId;

    @JSONField(name = "productType")
    public String productType;

    @JSONField(name = "price")
    public String price;

    @JSONField(name = "priceAmountMicros")
    public long priceAmountMicros;

    @JSONField(name = "currencyCode")
    public String currencyCode;

    @JSONField(name = "isPurchased")
    public boolean isPurchased;

    @JSONField(name = "orderId")
    public String orderId;

    @JSONField(name = "status")
    public int status;

    public static NFPayData Create(int id, String productId, String productType) {
        NFPayData data = ReferencePool.Acquire(NFPayData.class);
        // A freshly constructed object has null strings; clearing it here turns them into empty
        // strings, just as for a reused one.
        data.Clear();
        data.id = id;
        data.productId = productId;
        data.productType = productType;
        return data;
    }

    public void ToRecycle() {
        ReferencePool.Release(this);
    }

    @Override
    public void Clear() {
        id = 0;
        productId = "";
        productType = "";
        price = "";
        priceAmountMicros = 0;
        currencyCode = "";
        isPurchased = false;
        orderId = "";
        status = 0;
    }
}
