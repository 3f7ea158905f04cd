/*
 * Callback that receives a list of FBCData in one call.
 */
package com.nf.cinterface;

import com.nf.model.FBCData;
import com.nf.model.NFList;

public interface CallBackFireBase {
    void onCallBack(NFList<FBCData> list);
}
